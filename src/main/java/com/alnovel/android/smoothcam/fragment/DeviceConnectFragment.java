/*
 * Finds nearby Bluetooth LE gimbals, lists them, connects to the one the user taps and then opens
 * CameraActivity. onCreate may start a first scan; LE scan results are filtered on a worker thread
 * and posted through the handler to handleFoundDevice, which fills the shared devices list shown
 * by DeviceAdapter. scanTimeoutRunnable ends each scan's UI phase after five seconds.
 * Style.currentStyle picks the layout and decides whether the list lives in the root view or in a
 * bottom popup. The connection handler installed in onResume turns service messages into UI
 * updates and the jump to the camera screen.
 */
package com.alnovel.android.smoothcam.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.event.BackChangeEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.event.WindowEvent;
import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.welcome.PuctureRollUA2;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.StateInformation;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.view.LoadingDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.AppUtil;
import utils.sys.ScanRecord;
import utils.sys.ToastUtil;

/**
 * Many view fields here point either into the root layout or into the UA2 popup, and dismissPopup
 * nulls the popup ones, so code that touches them checks for null first.
 */
@SuppressLint("WrongConstant")
public class DeviceConnectFragment extends Fragment {

    private View rootView;
    /**
     * The one list backing every DeviceAdapter made here; it is cleared in place and never
     * replaced, so every adapter keeps seeing the current contents.
     */
    private List<BluetoothDevice> devices;
    /**
     * True from setScanning(true) until the timeout or setScanning(false); handleFoundDevice adds
     * new devices only while it is true.
     */
    private boolean scanning;
    private Handler handler;
    private DeviceAdapter deviceAdapter;
    private Button searchAgainButton;
    private Button enterCameraButton;
    private boolean started;
    /**
     * Set in onResume and cleared in onPause; scan results are dropped and the auto-launch of the
     * camera is skipped while it is false.
     */
    private boolean resumed;
    /**
     * The row that shows the connected device, with its name and disconnect button, from the root
     * layout or from the popup.
     */
    private View connectedItem;
    private boolean connectionReady;
    private TextView connectedName;
    private ListView deviceListView;
    /**
     * Smoothed RSSI per device address, updated in handleFoundDevice and cleared whenever a scan
     * restarts or the fragment pauses.
     */
    private Map<String, Integer> rssiMap;
    /**
     * Only ever switched from false to true, on the first visible WindowEvent.
     */
    private boolean windowFocused;
    /**
     * Opened by each TimerIntervalEvent and closed again by handleFoundDevice, so scan results get
     * through at most once per event.
     */
    private boolean scanEnabled;
    private BluetoothAdapter bluetoothAdapter;
    LocationManager locationManager;
    private LoadingDialog loadingDialog;
    /**
     * Holds the only pending connection timeout; showConnectDialog cancels the old one before
     * scheduling a new one.
     */
    private Timer connectTimer;
    private PopupWindow popupWindow;//ua2连接窗口
    /**
     * Status line under the search area; in UA2 it belongs to the popup and is null while no popup
     * is open.
     */
    private TextView hintText;
    /**
     * Blocks a second tap on the popup search icon while its rotation runs;
     * updateSearchIconRotation resets it.
     */
    private boolean popupSearching;
    private ImageView popupSearchIcon;

    private PuctureRollUA2 pictureRoll;//ua2手机图片滚动资源
    private Animation rotateFirstAnim2;
    private LinearLayout listViewPosition;
    private Animation rotateFirstAnim1;
    private Animation rotateFirstAnim;
    private Animation failOutAnim;
    private Animation failInAnim;
    private SearchViewAnimation searchAnimation;
    private LinearLayout searchTipLayout;
    private LinearLayout parentLayout;
    private LinearLayout mainLayout;


    /**
     * The first scan uses three separate start animations; later scans reuse rotateSecondAnim.
     */
    private boolean firstAnimation = true;
    private View popupView;
    private Animation rotateSecondAnim;//图标动画资源
    private ImageView iconFront;
    private ImageView iconAdv;
    private ImageView iconBackSecond;
    private ImageView iconBack;
    /**
     * Records 0 for an address each time an already listed device is seen again; it is cleared
     * together with the list.
     */
    private Map<String, Integer> deviceStateMap;
    /**
     * Indexed by getStatusText: index 0 is shown while searching, 1 when a scan found devices, and
     * 2 when it found none or after a disconnect.
     */
    private int[] statusStrings = {R.string.tv_searching, R.string.yisouduodao, R.string.tv_search_fail};

    /**
     * Posted five seconds after each scan starts. It flips the UI from searching to results but
     * does not stop the LE scan itself; only setScanning(false) does that.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("_______________Fragment", "fx scanRunnable");
            scanning = false;
            searchAgainButton.setVisibility(View.VISIBLE);
            // For UA3 and NORMAL it shows the list header with a count, for example "(3)" when
            // three devices are listed.
            if (Style.currentStyle == Style.styles.UA3 || Style.currentStyle == Style.styles.NORMAL) {
                LinearLayout ll_device = (LinearLayout) rootView.findViewById(R.id.ll_device);
                TextView tv_device = (TextView) rootView.findViewById(R.id.tv_device);
                ll_device.setVisibility(View.VISIBLE);
                tv_device.setText(getActivity().getResources().getString(R.string.device_list) + "(" + devices.size() + ")");
                rootView.findViewById(R.id.view_container).setVisibility(View.VISIBLE);
            }
            if (deviceListView != null) {
                deviceListView.setVisibility(View.VISIBLE);
            }
            // The enter-camera button comes back only when there is no live connection.
            if (!DeviceManageService.isConnected()) {
                enterCameraButton.setVisibility(View.VISIBLE);
            }

            // With an empty list the icons go to state 1 and the hint shows the failure text;
            // otherwise the hint shows the found text and the state is 0.
            if (devices.size() == 0) {
                updateViewState(1);
                if (hintText != null) {
                    hintText.setText(getStatusText(2));
                }
            } else {
                if (hintText != null) {
                    hintText.setText(getStatusText(1));
                }
                updateViewState(0);
            }
        }
    };

    /**
     * Dispatches one state code to every animation: 0 to 2 are the settled states, 3 is scanning
     * and 5 restarts the search animation. Each helper returns early when its views are absent in
     * the current style.
     */
    private void updateViewState(int position) {
        updateSearchView(position);
        updateIconAnimation(position);
        if (Style.currentStyle == Style.styles.UA2) {
            updateSearchIconRotation(position);
        }
    }

    private void updateSearchView(int position) {
        if (searchAnimation == null) {
            return;
        }
        // Code 5 runs the search animation; any other code is passed on as its progress value.
        if (position == 5) {
            searchAnimation.startAnimation();
        } else {
            searchAnimation.setProgress(position);
        }
    }

    // ua2 动画 方法
    private void updateSearchIconRotation(int position) {
        // Only the UA2 popup has this icon, so the method does nothing when no popup is open.
        // Leaving state 3 also clears popupSearching, so the icon can start a search again.
        if (popupView == null || popupSearchIcon == null) {
            return;
        }
        if (3 == position) {
            popupSearching = true;
            Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
            popupSearchIcon.startAnimation(rotateAnim);
        } else {
            popupSearching = false;
            popupSearchIcon.clearAnimation();
        }
    }

    /**
     * Only KB and UA1 bind iconAdv in initViews, so in every other style this returns right away.
     * Codes 4 and 5 change nothing here.
     */
    private void updateIconAnimation(int position) {
        if (null == iconAdv) {
            return;
        }
        if (position == 0 || position == 1 || position == 2) {
            // Acting only when iconAdv is hidden keeps repeated calls, such as the timeout
            // followed by onResume, from replaying the fade-in.
            if ((iconAdv.getVisibility() == View.INVISIBLE) || iconAdv.getVisibility() == View.GONE) {
                iconAdv.setVisibility(View.VISIBLE);
                iconAdv.startAnimation(failInAnim);
                //停止扫描动画
                iconBack.setVisibility(View.INVISIBLE);
                iconBackSecond.setVisibility(View.INVISIBLE);
                iconFront.setVisibility(View.INVISIBLE);

                // The old rotations are cleared before the fade-out starts, so the rotating icons
                // stop instead of running on under the result icon.
                iconBack.clearAnimation();
                iconBackSecond.clearAnimation();
                iconFront.clearAnimation();

                iconBack.startAnimation(failOutAnim);
                iconBackSecond.startAnimation(failOutAnim);
                iconFront.startAnimation(failOutAnim);
                // In KB the device list is hidden while the result icon is shown; the second and
                // later scans show it again below.
                if (Style.currentStyle == Style.styles.KB) {
                    listViewPosition.setVisibility(View.GONE);
                }
            }
        } else if (position == 3) {
            // Only a visible iconAdv is swapped for the rotating icons, so a second code 3 during
            // a running scan does not restart them.
            if (iconAdv.getVisibility() == View.VISIBLE) {
                iconAdv.setVisibility(View.INVISIBLE);

                iconAdv.startAnimation(failOutAnim);
                iconBack.setVisibility(View.VISIBLE);
                iconBackSecond.setVisibility(View.VISIBLE);
                iconFront.setVisibility(View.VISIBLE);
                // The first scan gives each of the three icons its own start animation; the flag
                // then switches every later scan to the shared rotateSecondAnim.
                if (firstAnimation) {
                    iconBack.startAnimation(rotateFirstAnim);
                    iconBackSecond.startAnimation(rotateFirstAnim1);
                    iconFront.startAnimation(rotateFirstAnim2);
                    firstAnimation = false;
                } else {
                    iconBack.startAnimation(rotateSecondAnim);
                    iconBackSecond.startAnimation(rotateSecondAnim);
                    iconFront.startAnimation(rotateSecondAnim);
                    if (Style.currentStyle == Style.styles.KB) {
                        listViewPosition.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Starting clears all scan data, schedules the five-second timeout and starts the LE scan.
     * Stopping only stops the scan; the caller removes the timeout.
     */
    private void setScanning(boolean enable) {
        if (enable) {
            updateViewState(3);
            // The old results are cleared and the adapter notified before the scan starts, so no
            // entry from an earlier scan stays on screen.
            devices.clear();
            deviceAdapter.notifyDataSetChanged();
            deviceStateMap.clear();
            rssiMap.clear();
            if (hintText != null) {
                hintText.setText(getStatusText(0));
            }
            if (Style.currentStyle != Style.styles.UA2) {
                searchAgainButton.setVisibility(View.GONE);
                enterCameraButton.setVisibility(View.INVISIBLE);
            }
            // The timeout only updates the UI; the LE scan keeps running until onPause calls
            // setScanning(false).
            handler.postDelayed(scanTimeoutRunnable, 5000);
            // The flag is set before the scan starts, so a result that arrives at once still finds
            // scanning true in handleFoundDevice.
            scanning = true;
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            // Clearing the flag also stops handleFoundDevice from adding any result that is still
            // queued on the handler.
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * Called on every onResume, so each resume starts the interval again after onStop cancelled
     * it.
     */
    private void startRxTimer() {
        // Stopped again by RxTimerUtil.cancelInterval() in the stop step further down.
        RxTimerUtil.startInterval(100, 5);
    }

    /**
     * Runs on an EventBus background thread and only reopens the scanEnabled gate; the next
     * matching scan result then reaches handleFoundDevice.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getRefreshedSignal(TimerIntervalEvent distanceEvent) {
        scanEnabled = true;
        distanceEvent.getInterval();
    }
    /**
     * Turns an adapter position into the index of an on-screen row. For example, position 7 with
     * first visible row 4 gives child 3; a negative index means the row has scrolled above the
     * top.
     */
    public void updateView(int position, BluetoothDevice device) {
        if (device == null) return;

        Log.i("_______________Fragment", "fx updateView");
        final int start = deviceListView.getFirstVisiblePosition();
        int index = position - start;
        if (index >= 0) {
            View view = deviceListView.getChildAt(index);
            if (view == null) return;
        }
    }

    /**
     * Runs on a worker thread. It adds gimbals that are already connected at the system level and
     * so may not advertise during the scan. The list is changed only through handler.post, because
     * the adapter reads it on the UI thread.
     */
    private void addConnectedDevices() {
        Log.i("_______________Fragment", "fx addConnectedDevices");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getConnectionState and isConnected are hidden framework methods, so they are reached
            // through reflection. If a lookup fails, the catch below ends the method without
            // adding anything.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(mBluetoothAdapter, (Object[]) null);
            // Bonded devices are checked only when the adapter reports a connected profile.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + bondedDevices.size());
                for (final BluetoothDevice device : bondedDevices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "connected:" + device.getName());
                        // The same three name prefixes that the scan callback accepts.
                        if (device.getName() != null && (device.getName().startsWith("JCROBOT") || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER"))) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The HID variant is kept out of the list, but the adapter is
                                    // still notified.
                                    if (!device.getName().equals("STABILIZER_HID")) {
                                        devices.add(device);
                                    }
                                    deviceAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any reflection or invocation failure is only printed, and the list stays as it was.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the screen to its idle, not-connected layout after a disconnect or a lost link. It
     * does nothing while a scan is running, so the scan UI is not overwritten.
     */
    private void changeViewStatus() {
        Log.i("_______________Fragment", "fx changeViewStatus");
        if (scanning) {
            return;
        }
        if (windowFocused) {
            devices.size();
        }
        enterCameraButton.setVisibility(View.VISIBLE);
        if (connectedItem != null) {
            connectedItem.setVisibility(View.GONE);
        }
        // KB skips state 1 here and keeps its current icon state.
        if (Style.currentStyle != Style.styles.KB) {
            updateViewState(1);
        }
        if (deviceListView != null) {
            deviceListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the connecting dialog and arms an eight-second timeout. If the dialog is still up when
     * the time runs out, the attempt is treated as failed.
     */
    private void showConnectDialog() {
        Log.i("_______________Fragment", "fx checkDialog");
        // The dialog is created lazily and then reused by every later call and by dismissDialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog().createDialog(getContext());
        }
        loadingDialog.showDialog();
        // A previous timeout is cancelled, so a repeated call restarts the eight seconds rather
        // than stacking a second timeout.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new Timer();
        // 连接超时后关闭对话框并断开
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When connected, disconnected or stopped, the dialog is hidden through
                // dismissDialog, so this check turns the timeout into a no-op.
                if (loadingDialog.isShowing()) {
                    loadingDialog.hideDialog();
                    // TimerTask runs on the Timer's own thread, so the toast is sent to the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getContext(), R.string.tip_retry_connect);
                        }
                    });
                    // Drops the half-open connection so that the next tap starts a fresh connect.
                    DeviceManageService.getInstance().disconnect();
                }
            }
        }, 8000);
    }

    /**
     * Drops any current connection, makes sure Bluetooth and location are on, and then starts a
     * new scan. Each missing prerequisite sends the user to the matching prompt, and the scan
     * itself is not started on this call.
     */
    private void startSearch() {
        // An existing connection is dropped first, so the screen never lists devices while still
        // linked to one.
        if (DeviceManageService.isConnected()) {
            DeviceManageService.getInstance().disconnect();
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is what onActivityResult checks; when the user agrees, it starts the
            // scan there.
            startActivityForResult(enableBtIntent, 1);
        } else if (!AppUtil.isLocationEnabled(getActivity())) {
            // The app's own config.LocationManager shows the dialog, not the android.location
            // class used by updateLocation.
            com.alnovel.android.smoothcam.config.LocationManager.showLocationDialog(getActivity());
        } else {
            // A second call during a running scan changes nothing, so the five-second timeout is
            // not doubled.
            if (!scanning) {
                if (DeviceManageService.isConnected()) {
                    DeviceManageService.getInstance().disconnect();
                }

                if (connectedItem != null) {
                    connectedItem.setVisibility(View.GONE);
                }
                if (deviceListView != null) {
                    deviceListView.setVisibility(View.VISIBLE);
                }
                // The worker adds its devices through handler.post. Those posts run only after
                // this UI-thread call returns, which is after setScanning(true) below has cleared
                // the list, so they are not wiped out.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        addConnectedDevices();
                    }
                }).start();
                setScanning(true);
            }
        }
    }

    /**
     * Handles the reply to the enable-Bluetooth request from startSearch or startScanDelayed. It
     * starts a scan after consent, but unlike startSearch it does not check location again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("_______________Fragment", "fx onActivityResult");
        if (requestCode != 1) {
            Log.e("_______________Fragment", "wrong request code");
        } else {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), R.string.bluetooth_opened, Toast.LENGTH_SHORT).show();
                    // Waits 200 ms after Bluetooth reports on before starting the LE scan.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setScanning(true);
                        }
                    }, 200);
                } else {
                    Log.d("_______________Fragment", "BT not enabled");
                    Toast.makeText(getActivity(), R.string.bluetooth_request, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.d("_______________Fragment", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Null-safe because the dialog is created only on the first showConnectDialog.
     */
    private void dismissDialog() {
        Log.i("_______________Fragment", "fx dismissDialog");
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * Used only to pick a provider for a last-known fix, so coarse accuracy and low power are
     * enough.
     */
    private Criteria createCriteria() {
        Criteria criteria = new Criteria();
        //模糊精度
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        //不要求收费
        criteria.setCostAllowed(false);
        //是否需要得到方向
        criteria.setBearingRequired(false);
        //不要求得到海拔
        criteria.setAltitudeRequired(false);
        //低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Stores the last known position in StateInformation, longitude first and then latitude. It
     * does nothing if the fragment is detached, both location permissions are denied, or no fix is
     * cached.
     */
    private void updateLocation() {
        Activity mcontext = this.getActivity();
        if (mcontext == null) {
            return;
        }
        locationManager = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers; with none enabled the result is
        // null.
        String provider = locationManager.getBestProvider(createCriteria(), true);
        // 获取Location
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The lookup goes ahead when either the fine or the coarse permission is granted.
            return;
        }
        Location location = null;
        try {
            // getLastKnownLocation throws IllegalArgumentException for a null or unknown provider;
            // catching it leaves location null, so the method returns below.
            location = locationManager.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) {

        }

        if (location == null) {
            return;
        }
        // Longitude goes into locationX and latitude into locationY.
        StateInformation.locationX = location.getLongitude();
        StateInformation.locationY = location.getLatitude();
    }

    /**
     * Closes the UA2 popup and forgets every view that belonged to it, so the null checks
     * elsewhere skip those views until showPopupWindow builds new ones.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // The list view is dropped too, which makes the else branch of handleFoundDevice stop
        // calling updateView.
        hintText = null;
        deviceListView = null;
        connectedName = null;
        connectedItem = null;
        popupSearchIcon = null;
        popupView = null;
        popupSearching = false;
        // Paired with the BackChangeEvent(1) posted when the popup opens.
        EventBus.getDefault().post(new BackChangeEvent(2));
    }

    /**
     * Binds the buttons and picks each style's views and animations. It must run after initLists,
     * because the adapter is built over the devices list made there.
     */
    private void initViews() {
        searchAgainButton = rootView.findViewById(R.id.but_search_again);
        searchAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M onward, LE scanning needs coarse location at runtime, so the
                // search stops with a toast when it is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_location_permission);
                        return;
                    }
                }
                // UA2 searches from inside the popup; every other style searches in place.
                if (Style.currentStyle == Style.styles.UA2) {
                    showPopupWindow();
                } else {
                    startSearch();
                }
            }
        });

        // The adapter is created before any list is bound, because initDeviceList, here or in
        // showPopupWindow, attaches this instance.
        deviceAdapter = new DeviceAdapter(getContext(), devices);

        enterCameraButton = rootView.findViewById(R.id.but_enter_camera);

        // Only non-UA2 layouts carry the hint, list and connected row in the root view; UA2 gets
        // them from the popup.
        if (Style.currentStyle != Style.styles.UA2) {
            searchAgainButton.setBackgroundResource(Style.searchIconRes);
            hintText = rootView.findViewById(R.id.tv_hint);
            if (hintText != null) {
                hintText.setTextColor(Style.overlayColor);
            }
            enterCameraButton.setBackgroundResource(Style.enterIconRes);
            initDeviceList(rootView);
            connectedItem = rootView.findViewById(R.id.item_connected);
            connectedName = rootView.findViewById(R.id.name);
            // Tapping the connected row goes straight to the camera; it assumes the connection is
            // already up.
            connectedItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateViewState(5);
                    startActivity(new Intent(getContext(), CameraActivity.class));
                }
            });

            // The red background is applied only for UA3.
            Button disconnect = connectedItem.findViewById(R.id.disconnect);
            if (Style.currentStyle == Style.styles.UA3) {
                disconnect.setBackgroundResource(R.drawable.button_shape_red);
            }
            disconnect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (DeviceManageService.isConnected()) {
                        DeviceManageService.getInstance().disconnect();
                    }
                    // Shows the failure text at once; the service's disconnect message later
                    // resets the rest of the UI through changeViewStatus.
                    hintText.setText(getStatusText(2));
                }
            });
        } else {
            if (Style.currentStyle == Style.styles.UA3) {
            }
        }
        // Enter-camera shows the connect dialog and opens CameraActivity, so the eight-second
        // timeout starts even though no device was chosen here.
        enterCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera, audio, storage and coarse-location permissions are checked in that
                // order, and only the first missing one is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_camera_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_audio_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_storage_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_location_permission);
                        return;
                    }
                    showConnectDialog();
                    startActivity(new Intent(getContext(), CameraActivity.class));
                } else {
                    // Below Android M, permissions are granted at install, so no runtime check is
                    // needed.
                    showConnectDialog();
                    startActivity(new Intent(getContext(), CameraActivity.class));
                }
            }
        });
        // Only KB and UA1 bind the icon views and animations; every other style leaves them null
        // and updateIconAnimation skips them.
        if (Style.currentStyle == Style.styles.KB || Style.currentStyle == Style.styles.UA1) {
            iconAdv = rootView.findViewById(R.id.kb_icon_adv);
            iconBack = rootView.findViewById(R.id.kb_icon_iback);
            iconBackSecond = rootView.findViewById(R.id.kb_icon_iback1);
            iconFront = rootView.findViewById(R.id.kb_icon_ifront);
            rotateSecondAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_second);
            rotateSecondAnim.setInterpolator(new LinearInterpolator());
            rotateFirstAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first);
            rotateFirstAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first1);
            rotateFirstAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first2);
            rotateFirstAnim.setInterpolator(new LinearInterpolator());
            failOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_fail_out);
            failInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_fail_in);
            listViewPosition = rootView.findViewById(R.id.list_view_posion);
        } else if (Style.currentStyle == Style.styles.UA2) {
            // UA2 has no search animation, so updateSearchView returns early for it.
            searchAnimation = null;
            // The roll is given four entries, all of the same image.
            List<Integer> photos = new ArrayList<Integer>();//ua2图片滚动资源
            photos.add(R.drawable.ua2_icon_yuntai1);
            photos.add(R.drawable.ua2_icon_yuntai1);
            photos.add(R.drawable.ua2_icon_yuntai1);
            photos.add(R.drawable.ua2_icon_yuntai1);
            pictureRoll = rootView.findViewById(R.id.ua2_picture_roll);
            pictureRoll.setImages(photos);
            pictureRoll.refresh();
        } else if (Style.currentStyle == Style.styles.UA3) {
            // UA3 also uses the search animation and sets a red background.
            searchAnimation = rootView.findViewById(R.id.seart_ciew_animation);
            LinearLayout ll = rootView.findViewById(R.id.ll_main);
            String selectColor = "#D9212A";
            ll.setBackgroundColor(Color.parseColor(selectColor));
        } else if (Style.currentStyle == Style.styles.UA6) {
            // UA6 sets a dark background, swaps the side icons and matches the enter button text
            // to the background colour.
            searchAnimation = rootView.findViewById(R.id.seart_ciew_animation);
            mainLayout = rootView.findViewById(R.id.ll_main);
            String selectColor = "#ff1B1B1B";
            mainLayout.setBackgroundColor(Color.parseColor(selectColor));
            ImageView iconLeft = rootView.findViewById(R.id.ivLeft);
            iconLeft.setImageResource(R.drawable.icon_shouji1);
            ImageView iconRight = rootView.findViewById(R.id.ivRight);
            iconRight.setImageResource(R.drawable.icon_yuntai);
            enterCameraButton.setTextColor(Color.parseColor(selectColor));
        } else if (Style.currentStyle == Style.styles.UA7) {
            // UA7 only sets its background colour and binds no search animation, so
            // updateSearchView does nothing in this style.
            mainLayout = rootView.findViewById(R.id.ll_main);
            String selectColor = "#ffFF6600";
            mainLayout.setBackgroundColor(Color.parseColor(selectColor));
        } else {
            // Styles without a branch above, NORMAL among them, only bind the search animation.
            searchAnimation = rootView.findViewById(R.id.seart_ciew_animation);
        }
    }
//ua2 蓝牙连接窗口
    private void showPopupWindow() {
        // Builds the UA2 popup and points the shared view fields at its views, so the scan and
        // connection code drives the popup instead of the root layout.
        EventBus.getDefault().post(new BackChangeEvent(1));
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.ua2_pupop_window, null, false);
        // The popup list uses the same adapter and click listener as the root list, so the same
        // devices list appears in it.
        initDeviceList(popupView);

        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // The content view takes focus itself while the window is set not to take it.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);// 不允许window抢占监听
        popupWindow.setOutsideTouchable(false);// 不允许外部事件
        popupWindow.setTouchable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable lets the popup layout show without any default window
        // background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.showPopAnimation);
        // The popup is anchored to the bottom of the fragment's root view.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        ImageView closePup = (ImageView) popupView.findViewById(R.id.ua2_close_pup);
        closePup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popupSearchIcon = (ImageView) popupView.findViewById(R.id.ua2_icon_search);
        popupSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a second tap during a search do nothing; the flag is cleared
                // again when the view state leaves 3.
                if (!popupSearching) {
                    popupSearching = true;
                    startSearch();
                }
            }
        });
        // From here on, status text goes to the popup until dismissPopup nulls it.
        hintText = (TextView) popupView.findViewById(R.id.tv_hint);
        connectedItem = popupView.findViewById(R.id.rl_content);
        // Tapping the connected row opens the camera and closes the popup, which also clears the
        // popup view fields.
        connectedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateViewState(5);
                startActivity(new Intent(getContext(), CameraActivity.class));
                dismissPopup();
            }
        });
        connectedName = (TextView) popupView.findViewById(R.id.name);
        Button disconnect = (Button) popupView.findViewById(R.id.disconnect);
        // Only disconnects; the service's disconnected message then updates the view through
        // changeViewStatus.
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceManageService.isConnected()) {
                    DeviceManageService.getInstance().disconnect();
                }
            }
        });

        // When a connection already exists, the popup opens on the connected row and hides the
        // list.
        if (DeviceManageService.isConnected()) {
            connectedItem.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.GONE);
            connectedName.setText(Device.getDevice().getName());
        }
    }


    /**
     * Binds a list found in the given view, either the root layout or the popup, to the shared
     * adapter and click handler.
     */
    private void initDeviceList(View view) {
        deviceListView = (ListView) view.findViewById(R.id.new_devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(deviceClickListener);
    }

    /**
     * Called from onViewCreated before initViews, which needs these collections to build the
     * adapter.
     */
    private void initLists() {
        devices = new ArrayList<BluetoothDevice>();
        rssiMap = new HashMap<String, Integer>();
        deviceStateMap = new HashMap<String, Integer>();
    }

    /**
     * Valid for indexes 0 to 2 only, and needs an attached activity to read the resources.
     */
    private String getStatusText(int i) {
        return getActivity().getResources().getString(statusStrings[i]);
    }

    /**
     * Connects to the tapped device, or goes straight to the camera if that gimbal is already
     * connected. Any exception inside is swallowed, so a failure leaves the screen as it was.
     */
    private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("_______________Fragment", "fx mDeviceClickListener");
            try {
                // Location is not checked here, because scanning already needed it to fill the
                // list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_camera_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_audio_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_storage_permission);
                        return;
                    }
                }
                // Adapter positions match list indexes, because the adapter wraps this same list.
                BluetoothDevice msBluetoothDevice = devices.get(position);
                if (msBluetoothDevice == null) {
                    return;
                }
                // Stores the tapped device in Device; the checks and the connect call below read
                // it back from there.
                Device.setBluetoothDevice(msBluetoothDevice);
                Log.i("_______________Fragment", msBluetoothDevice.getAddress());
                // Already connected: only names with the gimbal prefixes open the camera; any
                // other name ends the tap with no action.
                if (DeviceManageService.isConnected() && Device.getDevice().getName() != null) {
                    if (!Device.getDevice().getName().startsWith("JCROBOT") && !Device.getDevice().getName().startsWith("JCRGIMBAL") && !Device.getDevice().getName().startsWith("STABILIZER")) {
                        return;
                    }
                    dismissDialog();
                    startActivity(new Intent(getActivity(), CameraActivity.class));
                    if (Style.currentStyle == Style.styles.UA2) {
                        dismissPopup();
                    }
                    return;
                }
                // Starts the service if it has no instance yet.
                if (DeviceManageService.getInstance() == null) {
                    getActivity().startService(new Intent(getActivity(), DeviceManageService.class));
                }
                // With no device stored, only the dialog and its timeout are shown.
                if (Device.getDevice() == null) {
                    showConnectDialog();
                    return;
                }
                // A true result only means the attempt started. The dialog waits for the "Ble
                // device connected." message in onResume's handler, which opens the camera, or for
                // the eight-second timeout.
                if (!DeviceManageService.getInstance().connect(Device.getDevice().getAddress())) {
                    Log.d("_______________Fragment", "m_uart_service.connect(deviceAddress) == false");
                    Toast.makeText(getActivity(), R.string.connect_fail, Toast.LENGTH_SHORT).show();
                } else {
                    showConnectDialog();
                }

            } catch (Exception localException) {
            }
        }
    };

    /**
     * Called by the system for each LE advertisement while the scan runs. Parsing and filtering
     * happen on a new worker thread, and matches are posted to the UI-thread handler.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            // Results are dropped unless a TimerIntervalEvent has reopened the gate and the
            // fragment is resumed.
            if (!scanEnabled || !resumed) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
                    if (record == null) {
                        return;
                    }
                    // Advertisements that carry manufacturer data under company identifier 89 pass
                    // only when those bytes, read as text, start with "JC"; the name is not
                    // checked for them, so it may be null.
                    if (record.getManufacturerSpecificData(89) != null) {
                        byte[] manufacturerData = record.getManufacturerSpecificData(89);
                        if (!new String(manufacturerData).startsWith("JC")) {
                            return;
                        }
                    } else if (device == null || device.getName() == null || device.getAddress() == null) {
                        // Without that data, the device needs a non-null name and address with one
                        // of the three gimbal prefixes.
                        return;
                    } else if (!(device.getName().startsWith("JCROBOT") || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER"))) {
                        return;
                    }
                    // The handler was created on the main thread in onCreate, so handleFoundDevice
                    // runs there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleFoundDevice(device, rssi);
                        }
                    });
                }
            }).start();
        }
    };

    /**
     * Runs on the UI thread, posted from the scan worker thread. It dedupes by address, smooths RSSI and adds new devices
     * only while a scan is active.
     */
    private void handleFoundDevice(BluetoothDevice device, int rssi) {
        if (device == null) {
            return;
        }
        // Closing the gate here means only one result is handled per TimerIntervalEvent.
        scanEnabled = false;
        int deviceIndex = -1;
        // A linear search by address finds a device that is already listed and marks it as seen
        // again.
        for (int i = 0; i < devices.size(); i++) {
            BluetoothDevice dev = devices.get(i);
            if (dev != null && dev.getAddress().equals(device.getAddress())) {
                deviceStateMap.put(dev.getAddress(), 0);
                deviceIndex = i;
                break;
            }
        }
        if (rssiMap.containsKey(device.getAddress())) {
            // An exponential moving average with weight 0.08 for the new reading. For example,
            // stored -60 and new -80 give -80*0.08 + -60*0.92 = -61.6, which the int cast
            // truncates to -61.
            rssi = (int) (rssi * 0.08 + rssiMap.get(device.getAddress()) * 0.92);
            rssiMap.put(device.getAddress(), rssi);
        } else {
            rssiMap.put(device.getAddress(), rssi);
        }
        // A detached fragment still updates the RSSI map, but touches no list or views.
        if (getActivity() == null) {
            return;
        }
        // New addresses are added only while scanning, so results still queued after the scan
        // stops are ignored.
        if (deviceIndex < 0 && scanning) {
            // The HID variant is never listed, so every later report of it lands here again and is
            // skipped again.
            if (!"STABILIZER_HID".equals(device.getName())) {
                devices.add(device);
            }
            // Already on the UI thread, so runOnUiThread runs the notify at once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // A known device only triggers updateView, and only while a scan runs and a list view
            // exists.
            if (devices.size() > 0 && scanning && deviceListView != null) {
                updateView(devices.indexOf(device), device);
            }
        }
    }

    /**
     * 更新定位 如果定位成功 更新数据结构里的定位值
     */
    private void startScanDelayed() {
        updateLocation();
        // After 200 ms it makes the same Bluetooth and location checks as startSearch. UA2 does
        // not scan automatically and waits for the popup search icon.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Log.i("_______________Fragment", "onClick - BT not enabled yet");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                } else if (!AppUtil.isLocationEnabled(getActivity())) {
                    com.alnovel.android.smoothcam.config.LocationManager.showLocationDialog(getActivity());
                } else {
                    if (Style.currentStyle == Style.styles.UA2) {
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                addConnectedDevices();
                            }
                        }).start();
                        setScanning(true);
                    }
                }
            }
        }, 200);
    }

    /**
     * appPush events are received on the main thread and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGimInfo(CommProtocolCmd.appPush push) {
    }

    /**
     * Only ever sets windowFocused to true; nothing in the code sets it back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowFocusChanged(WindowEvent event) {
        Log.i("_______________Fragment", "on WindowFocusChanged");
        if (event.isVisible() && !windowFocused) {
            windowFocused = true;
        }
    }

    /**
     * Undoes the EventBus registration made in onCreate and cancels a pending connect timeout, so
     * its task does not run against a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        Log.i("_______________Fragment", "onDestroy");
        super.onDestroy();
    }

    /**
     * Stops the scan and its timeout, then resets the list so that a later resume starts empty.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("_______________Fragment", "onPause");
        resumed = false;
        // setScanning(false) alone does not cancel the pending timeout, so the timeout is removed
        // on the next line.
        setScanning(false);
        handler.removeCallbacks(scanTimeoutRunnable);
        deviceAdapter = null;
        devices.clear();
        deviceStateMap.clear();
        rssiMap.clear();
        // The new adapter wraps the same cleared list and is reattached when a list view exists.
        deviceAdapter = new DeviceAdapter(getContext(), devices);
        if (deviceListView != null) {
            deviceListView.setAdapter(deviceAdapter);
        }
        // Leaves the animations ready for the next resume.
        updateViewState(5);
    }

    /**
     * Restarts the refresh timer and shows either the connected device or the idle list, then
     * installs the handler that reacts to connection messages from the service.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        startRxTimer();
        searchAgainButton.setVisibility(View.VISIBLE);
        // With a live connection and a known device, the list is hidden and the connected row with
        // its name is shown.
        if (DeviceManageService.isConnected()) {
            // When connected but no device is stored, this returns before the message handler
            // below is installed.
            if (Device.getDevice() == null) {
                return;
            }
            connectionReady = false;
            if (deviceListView != null) {
                deviceListView.setVisibility(View.INVISIBLE);
            }
            enterCameraButton.setVisibility(View.VISIBLE);
            if (connectedItem != null) {
                connectedItem.setVisibility(View.VISIBLE);
                connectedName.setText(Device.getDevice().getName());
                // hintText is null-checked only through connectedItem: both come from the same
                // layout, or both are cleared by dismissPopup.
                hintText.setText(getActivity().getResources().getString(R.string.connect_to) + Device.getDevice().getName());
            }
            updateViewState(0);
        } else {
            connectionReady = true;
            changeViewStatus();
            if (deviceListView != null) {
                deviceListView.setVisibility(View.VISIBLE);
            }
            updateViewState(1);
        }
        // Runs after either branch, so the search animation restarts on every resume.
        updateViewState(5);
        // Installed on every resume that reaches this line. Unknown message strings map to -1 and
        // are ignored, like codes 1 and 3.
        DeviceManageService.setEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void handleMessage(final String message) {
                super.handleMessage(message);
                int pos = -1;
                switch (message) {
                    case "Ble device connecting.":
                        pos = 1;
                        break;
                    case "Ble device connected.":
                        pos = 0;
                        break;
                    case "Ble device disconnecting.":
                        pos = 3;
                        break;
                    case "Ble device disconnected.":
                        pos = 2;
                        break;
                    case "Ble device lost.":
                        pos = 4;
                        break;
                    default:
                        break;
                }
                // Messages that arrive after the fragment has detached are dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                switch (pos) {
                    // On connect, the delay check and version update start; the camera opens only
                    // when the fragment is resumed, so a connect that completes in the background
                    // does not open it.
                    case 0: {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobileTimeDelayConnection.getInstance().startCheck();
                                VersionManager.getInstance().update(getContext());

                                connectionReady = true;
                                if (resumed) {
                                    DeviceConnectFragment.this.startActivity(new Intent(getActivity(), CameraActivity.class));
                                }
                            }
                        });
                        break;
                    }
                    case 1:
                        break;
                    // Disconnected and lost, codes 2 and 4, get the same handling: close the
                    // dialog and return to the idle layout.
                    case 2: {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                changeViewStatus();
                                Log.i("_______________Fragment", "device disconnected");
                            }
                        });
                        break;
                    }
                    case 3: {
                        break;
                    }
                    // Same handling as a disconnect.
                    case 4: {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                changeViewStatus();
                                Log.i("_______________Fragment", "device lost");
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the dialog and stops the refresh interval that onResume started.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i("_______________Fragment", "onStop");
        started = false;
        dismissDialog();
        RxTimerUtil.cancelInterval();
    }

    /**
     * UA2 uses its own layout. Every other style adds the layout returned by Style.inflateLayout
     * to the parent container and pushes the search tip down by Style.alpha.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (Style.currentStyle == Style.styles.UA2) {
            rootView = inflater.inflate(R.layout.ua2_fragent_search_device, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_device_connect, container, false);
            parentLayout = rootView.findViewById(R.id.parentLinnearyout);

            // Style.inflateLayout returns the style-specific part, which is appended to the shared
            // parent layout.
            View inFromLayout = Style.inflateLayout(getActivity());
            parentLayout.addView(inFromLayout);
            searchTipLayout = rootView.findViewById(R.id.device_search_tip_layout);
            LinearLayout.MarginLayoutParams lp = (LinearLayout.MarginLayoutParams) searchTipLayout.getLayoutParams();
            // Only the top margin is set, using the value of Style.alpha.
            lp.setMargins(0, Style.alpha, 0, 0);
            searchTipLayout.setLayoutParams(lp);
        }

        return rootView;
    }

    /**
     * initLists must run before initViews, which builds the adapter over the devices list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLists();
        initViews();
    }

    /**
     * Registers with EventBus, finds the Bluetooth adapter and starts a first scan when the camera
     * permission is already granted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("_______________Fragment", "onCreate");
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(getContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        // The handler is bound to the main thread, and later scan, timeout and list updates are
        // posted through it.
        handler = new Handler();
        // Without the camera permission, no scan starts automatically; the user has to tap search.
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startScanDelayed();
        }
    }

    /**
     * List adapter over the fragment's devices list. It draws BluetoothDevice items as device rows
     * and any other item as plain text.
     */
    class DeviceAdapter extends BaseAdapter {
        /**
         * Holds the caller's list itself, so changes made by the fragment show up after
         * notifyDataSetChanged.
         */
        List<?> items;
        Context context;
        LayoutInflater inflater = null;

        public DeviceAdapter(Context context, List<?> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id changes whenever the list is cleared or reordered.
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder in their tag and sets every child's
         * visibility on each bind, so a reused row keeps nothing from its last item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A recycled row already carries its holder, so findViewById is not called again.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();

                convertView = inflater.inflate(R.layout.device_connect_item2, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.pairedView = (TextView) convertView.findViewById(R.id.paired);
                viewHolder.ipView = (TextView) convertView.findViewById(R.id.tv_ip);
                viewHolder.rssiView = (ImageView) convertView.findViewById(R.id.iv_rssi);
                convertView.setTag(viewHolder);
            }
            if (items.get(position) instanceof BluetoothDevice) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.pairedView.setVisibility(View.VISIBLE);

                BluetoothDevice msBluetoothDevice = (BluetoothDevice) items.get(position);

                viewHolder.nameView.setText(msBluetoothDevice.getName());

                // Bonded devices show the paired label and hide the signal icon; unbonded ones do
                // the reverse.
                if (msBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.i("_______________Fragment", "device::" + msBluetoothDevice.getName());
                    viewHolder.pairedView.setVisibility(View.VISIBLE);
                    viewHolder.pairedView.setText(R.string.paired);
                    viewHolder.rssiView.setVisibility(View.GONE);
                } else {
                    viewHolder.pairedView.setVisibility(View.GONE);
                    viewHolder.rssiView.setVisibility(View.VISIBLE);
                }
                viewHolder.ipView.setVisibility(View.GONE);
            } else {
                // Non-device items must be CharSequence, because they are cast and shown in the
                // text view.
                viewHolder.nameView.setVisibility(View.GONE);
                viewHolder.pairedView.setVisibility(View.GONE);

                viewHolder.ipView.setVisibility(View.VISIBLE);
                viewHolder.ipView.setText((CharSequence) items.get(position));
            }

            return convertView;
        }

        /**
         * Caches the four child views of one row.
         */
        private class ViewHolder {
            private TextView nameView;
            private TextView pairedView;
            private TextView ipView;
            private ImageView rssiView;
        }
    }
}
