/*
 * Shows a dialog that runs a Bluetooth LE scan and lists matching gimbal devices, then reports the
 * one the user picks. Each scan result goes from leScanCallback to a worker pool, where the
 * scanAllowed gate and debounceScan() let about one result through per 100 ms. A name or
 * manufacturer-data filter comes next, and onDeviceFound() smooths the signal and adds new devices
 * on the UI thread. onResume() builds the pool, starts scanning and adds bonded devices that are
 * already connected. onPause() shuts the pool down, stops scanning and clears the list. The
 * devices list is read by the adapter and written from worker and UI threads, so writers lock on
 * the fragment. A tap stores the device in Device, posts a BleEvent with its address and dismisses
 * the dialog.
 */
package com.alnovel.android.smoothcam.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.event.BleEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.ScanRecord;
import utils.sys.ScreenUtil;

@SuppressLint("WrongConstant")
public class DeviceListFragment extends DialogFragment {

    private static final String TAG = "DeviceListFragment";

    /**
     * Only showDialog writes this, and it holds the instance that call created, not this one.
     */
    private DeviceListFragment dialogFragment;
    private BluetoothAdapter bluetoothAdapter;
    private TextView emptyView;
    private ImageView searchButton;
    private TextView searchTip;
    private ImageView closeButton;
    private ListView deviceListView;
    private Handler handler;
    private DeviceAdapter adapter;
    /**
     * The same list object backs the adapter, and writers lock on this fragment because scan
     * workers and the UI thread both change it.
     */
    private List<BluetoothDevice> devices;
    /**
     * Smoothed signal strength per device address; refreshItem reads it, so each address must be
     * stored here before that call.
     */
    private Map<String, Integer> rssiMap;
    /**
     * An address is put here with value 0 each time an already-listed device is seen again;
     * onPause() empties it.
     */
    private Map<String, Integer> seenAddresses;

    /**
     * True from scanLeDevice(true) until the delayed stop, scanLeDevice(false) or onPause();
     * onDeviceFound only adds devices while it is true.
     */
    private boolean scanning;
    private ExecutorService executor;
    private View dialogView;

    private Timer timer;
    /**
     * The debounce gate that scan workers check first; debounceScan() clears it for 100 ms, and
     * getRefreshedSignal sets it back early.
     */
    private boolean scanAllowed = true;

    /**
     * Runs on a pool thread and is synchronized on the fragment, so the list scan and the map
     * update do not interleave with other writers.
     */
    private synchronized void onDeviceFound(final BluetoothDevice device, int rssi) {
        boolean newDevice = false;
        // newDevice turns true when the address is already in the list, and that sighting is
        // recorded in seenAddresses.
        for (BluetoothDevice existDevice : devices) {
            if (existDevice.getAddress().equals(device.getAddress())) {
                newDevice = true;
                seenAddresses.put(existDevice.getAddress(), 0);
                break;
            }
        }

        if (rssiMap.containsKey(device.getAddress())) {
            // Exponential smoothing that keeps 92% of the old value: an old -60 and a new -70 give
            // -55.2 + -5.6 = -60.8, which the int cast truncates to -60.
            rssiMap.put(device.getAddress(),
                    (int) (0.92 * rssiMap.get(device.getAddress()) + 0.08 * rssi));
        } else {
            rssiMap.put(device.getAddress(), rssi);
        }

        // Both branches below need getActivity(), so when it returns null the device is only counted in
        // rssiMap.
        if (getActivity() == null) {
            return;
        }
        // A device not yet listed is added only while a scan runs; every other case goes to
        // refreshItem.
        if (!newDevice && scanning) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The contains check is repeated under the lock because several posted
                    // runnables for one address can queue before the first one adds it;
                    // STABILIZER_HID is never listed.
                    synchronized (DeviceListFragment.this) {
                        if (!"STABILIZER_HID".equals(device.getName()) && !devices.contains(device)) {
                            devices.add(device);
                        }
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            if (devices.size() > 0) {
                // When the device is not in the list, indexOf gives -1, so refreshItem gets a
                // negative position and does nothing.
                refreshItem(devices.indexOf(device), device);
            }
        }
    }

    /**
     * Needs the inflated dialog view; the search button starts a new scan only when none is
     * running.
     */
    private void initViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.empty);
        searchTip = (TextView) view.findViewById(R.id.tv_search_tip);
        searchButton = (ImageView) view.findViewById(R.id.iv_search);
        closeButton = (ImageView) view.findViewById(R.id.close);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "ivSearch clicked  " + scanning);
                if (!scanning) {
                    scanLeDevice(true);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    /**
     * With enable true, this posts a stop after 1,000,000 ms (about 16.7 minutes) and then starts
     * scanning. With false, it stops at once. Each call posts its own delayed stop, and onPause()
     * removes it.
     */
    private void scanLeDevice(final boolean enable) {
        Log.d(TAG, "scanLeDevice  " + enable);
        if (enable) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // On the timed stop, an empty result brings back the search button and tip so
                    // the user can start again.
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    if (devices.size() == 0) {
                        searchButton.setVisibility(View.VISIBLE);
                        searchTip.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }, 1000000);
            // scanning is set before startLeScan so that onDeviceFound sees it as true for the
            // first results.
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        Log.d(TAG, "scanLeDevice function exit");
    }

    /**
     * Called by the platform for each advertisement; it does no filtering itself and hands the
     * work to the executor.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    // The isShutdown check stops a new task after onPause(), because a shut-down
                    // pool rejects execute with an exception.
                    if (!executor.isShutdown()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Results that arrive while the gate is closed are dropped before
                                // debounceScan, so they do not restart the timer.
                                if (!scanAllowed) {
                                    return;
                                }
                                Log.i(TAG, "run: mLeScanCallback");
                                debounceScan();
                                ScanRecord data = ScanRecord.parseFromBytes(scanRecord);
                                if (getActivity() == null) {
                                    return;
                                }
                                // With data under key 89, the bytes read as a String must start
                                // with "JC", and the name is then not checked.
                                if (data.getManufacturerSpecificData(89) != null) {
                                    byte[] manufacturerSpecificData = data.getManufacturerSpecificData(89);
                                    String str = new String(manufacturerSpecificData);
                                    if (!str.startsWith("JC")) {
                                        return;
                                    }
                                } else if (device.getName() == null || !device.getName().startsWith("JCROBOT") &&
                                        !device.getName().startsWith("JCRGIMBAL") && !device.getName().startsWith("STABILIZER")) {
                                    return;
                                }
                                onDeviceFound(device, rssi);
                            }
                        });
                    }
                }
            };

    /**
     * Turns a list position into a visible row: position 5 with the first visible row at 3 gives
     * child 2. Negative results, for rows above the screen or -1, are skipped.
     */
    public void refreshItem(int position, BluetoothDevice device) {
        int firstVisiblePosition = deviceListView.getFirstVisiblePosition();
        int visiblePosition = position - firstVisiblePosition;
        if (visiblePosition >= 0) {
            View itemView = deviceListView.getChildAt(visiblePosition);
            // This unboxes without a null check, which holds when called from onDeviceFound
            // because that method stores the address first.
            int rssi = rssiMap.get(device.getAddress());
            if (itemView == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Calls BluetoothAdapter.getConnectionState and BluetoothDevice.isConnected through
     * reflection. Only when the adapter reports STATE_CONNECTED does it add bonded, connected
     * devices whose names have a gimbal prefix. Any exception, including a missing method, is
     * caught and printed, and the list stays as it was.
     */
    private void checkConnectedDevices() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method m_getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            m_getConnectionState.setAccessible(true);
            int state = (int) m_getConnectionState.invoke(mBluetoothAdapter, (Object[]) null);

            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    Method m_isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    m_getConnectionState.setAccessible(true);
                    boolean isConnected = (boolean) m_isConnected.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "connected:" + device.getName());
                        if (device.getName() != null && (device.getName().startsWith("JCROBOT") ||
                                device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER"))) {
                            if (!device.getName().equals("STABILIZER_HID")) {
                                // Locks the same monitor as onDeviceFound, because pool threads
                                // may be writing the list while onResume runs this.
                                synchronized (DeviceListFragment.this) {
                                    DeviceListFragment.this.devices.add(device);
                                }
                            }
                            emptyView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs arguments that hold "angle", as showDialog sets them. Views and the Handler are built
     * here, before onResume starts scanning, so the delayed stop and the list are ready by then.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        final int deviceAngle = getArguments().getInt("angle");
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_device_list, null);
        // Bound to the thread that runs this method, so the delayed stop posted by scanLeDevice
        // runs there too.
        handler = new Handler();
        initViews(dialogView);
        populateList();
        if (deviceAngle != 0)
            dialogView.setRotation(deviceAngle);
        // Hands the dialog view to EventBus subscribers after any rotation is applied.
        EventBus.getDefault().post(new SettingGimbalEvent(1, dialogView));
        dialog.setView(dialogView);

        Dialog dia = dialog.create();
        // The dialog is shown before its window is changed, and the size set below then overrides
        // the built-in size.
        dia.show();

        Window dialogWindow = dia.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        //设置窗口大小
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Both sides use the screen width, so the dialog is square: a 1080 px wide screen gives
        // 810 by 810.
        p.width = ScreenUtil.getScreenWidth() * 3 / 4;
        p.height = ScreenUtil.getScreenWidth() * 3 / 4;
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setAttributes(p);
        return dia;
    }

    // populate the listview with scanned devices
    private void populateList() {
        Log.d(TAG, "populateList");
        // The adapter is bound to this same devices list, so additions only need
        // notifyDataSetChanged. onPause() relies on this when it clears the list.
        devices = new ArrayList<BluetoothDevice>();
        // Both maps are keyed by device address.
        rssiMap = new HashMap<String, Integer>();
        seenAddresses = new HashMap<String, Integer>();
        adapter = new DeviceAdapter(getContext(), devices);
        deviceListView = (ListView) dialogView.findViewById(R.id.new_devices);
        deviceListView.setAdapter(adapter);
        // Rows map one to one onto devices, so itemClickListener can index the list by position.
        deviceListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shut down first so that the callback stops queueing work; tasks already queued may still
        // run, which is why the clear below takes the lock.
        executor.shutdown();
        scanLeDevice(false);
        // Null removes every pending callback and message, including the delayed stops posted by
        // scanLeDevice(true).
        handler.removeCallbacksAndMessages(null);
        adapter = null;
        synchronized (this) {
            devices.clear();
            seenAddresses.clear();
            rssiMap.clear();
        }

        // A fresh adapter over the same emptied list makes the ListView drop its old rows.
        adapter = new DeviceAdapter(getContext(), devices);
        deviceListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new pool each time, because onPause() shuts the previous one down and a shut-down executor
        // cannot be reused.
        executor = Executors.newFixedThreadPool(5);
        scanLeDevice(true);
        // Runs after the scan starts; devices it finds are added straight to the list on this
        // thread.
        checkConnectedDevices();
    }

    @Override
    public void onStop() {
        super.onStop();
        // timer stays null until a first result passes the gate.
        if (timer != null) {
            timer.cancel();
        }
        bluetoothAdapter.stopLeScan(leScanCallback);

        RxTimerUtil.cancelInterval();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes devices directly because the adapter is built over that same list.
            BluetoothDevice device = devices.get(position);

            Device.setBluetoothDevice(device);
            Log.e(TAG, device.getAddress());
            // Scanning stops before the BleEvent is posted; dismissing then leads to the onPause()
            // cleanup.
            bluetoothAdapter.stopLeScan(leScanCallback);
            EventBus.getDefault().post(new BleEvent(device.getAddress()));
            getDialog().dismiss();
        }
    };

    /**
     * Cached in each row's tag so a recycled row skips the findViewById calls.
     */
    private class ViewHolder {
        private TextView nameView;
        private TextView pairedView;
        private TextView ipView;
    }

    /**
     * Keeps the list reference it is given rather than a copy, so changes to devices show after
     * notifyDataSetChanged. Items may be BluetoothDevice or CharSequence, and each kind has its
     * own row layout.
     */
    class DeviceAdapter extends BaseAdapter {

        Context context;
        List<?> items;
        LayoutInflater inflater;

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
            // The id is just the position, so it is not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, as set in the branch
            // below.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.device_connect_item1, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.pairedView = (TextView) convertView.findViewById(R.id.paired);
                holder.ipView = (TextView) convertView.findViewById(R.id.tv_ip);
                convertView.setTag(holder);
            }

            if (items.get(position) instanceof BluetoothDevice) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.pairedView.setVisibility(View.VISIBLE);
                BluetoothDevice device = (BluetoothDevice) items.get(position);
                holder.nameView.setText(device.getName());

                // The paired label is shown only for BOND_BONDED; otherwise it is hidden, so a
                // recycled row loses any earlier label.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.i(TAG, "device::" + device.getName());
                    holder.pairedView.setVisibility(View.VISIBLE);
                    holder.pairedView.setText(R.string.paired);
                } else {
                    holder.pairedView.setVisibility(View.GONE);
                }
                holder.ipView.setVisibility(View.GONE);

            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.pairedView.setVisibility(View.GONE);
                holder.ipView.setVisibility(View.VISIBLE);
                // Any item that is not a BluetoothDevice is cast to CharSequence and shown in the
                // ip view.
                holder.ipView.setText((CharSequence) items.get(position));
            }
            return convertView;

        }
    }

    /**
     * EventBus delivers this off the main thread; it reopens the scan gate at once, which ends any
     * 100 ms pause early.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getRefreshedSignal(TimerIntervalEvent intervalEvent) {
        scanAllowed = true;
        Log.i("refreshsignal", "refreshing");
        intervalEvent.getInterval();
    }

    /**
     * Each call cancels the previous Timer and starts a new one with its own thread.
     */
    private void debounceScan() {
        // Trace: results at 0, 40 and 150 ms. The one at 0 closes the gate until 100 ms, the one
        // at 40 is dropped, and the one at 150 gets through.
        scanAllowed = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanAllowed = true;
            }
        }, 100);
    }

    /**
     * Builds and shows a new instance rather than this one, passing the rotation under "angle" for
     * onCreateDialog, and adds it to the back stack with a null name and the tag "".
     */
    public DeviceListFragment showDialog(int angle, FragmentManager fragmentManager) {
        dialogFragment = new DeviceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("angle", angle);
        dialogFragment.setArguments(bundle);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.addToBackStack((String) null);
        dialogFragment.show(ft, "");
        return dialogFragment;
    }
}
