/*
 * Shows a bottom-half dialog whose rows are filled by three sources and returns the tapped row to
 * the caller as an activity result. onResume starts a 10-second LE scan, a reflective check for
 * connected bonded devices, a remote broadcast on a worker thread and a repeating timer. Scan
 * callbacks move to the UI thread and feed onDeviceFound, which smooths RSSI and adds new rows or
 * refreshes existing ones. Remote strings arrive as DataServerEvent. Each timer event with id 5
 * ages every Bluetooth row and drops stale ones. onPause stops the scan and empties the list, the
 * maps and the adapter, so each return to the screen starts empty.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.ScanRecord;
import utils.sys.ScreenUtil;

/**
 * This Activity appears as a dialog. It lists connected devices, devices
 * detected in the area by scanning and remote devices. When a device is chosen
 * by the user, its address is sent back to the parent
 * Activity in the result Intent.
 */
@SuppressLint("WrongConstant")
public class DeviceListActivity extends BaseActivity  {
    /**
     * Taken from BluetoothManager in onCreate; every scan start and stop goes through it.
     */
    private BluetoothAdapter bluetoothAdapter;       //蓝牙适配器
    /**
     * Created in onCreate on the UI thread, so the delayed scan stop runs there;
     * scanLeDevice(false) clears every callback posted to it.
     */
    private Handler handler;       //工作时线程
    private DeviceAdapter deviceAdapter;
    private ListView deviceListView;   //我的设备列表
    /**
     * True while an LE scan runs; the search icon starts a new scan only when it is false.
     */
    private boolean scanning;          //是否在扫描状态
    /**
     * Shared with DeviceAdapter. It holds BluetoothDevice rows from scans and from the connected
     * check, and String rows from remote data; getView, onItemClick and the aging loop branch on
     * the element type.
     */
    private List<Object> devices;
    /**
     * Maps a device address to its smoothed RSSI in dBm. onDeviceFound writes it; updateRssi and
     * getView read it.
     */
    private Map<String, Integer> rssiMap;
    /**
     * Maps a device address to the number of timer ticks since the device was last re-seen.
     * onDeviceFound resets it to 0 and getRefreshedSignal raises it.
     */
    private Map<String, Integer> missedScanMap;
    private TextView emptyView;
    private TextView searchTipView;
    private ImageView searchIcon;
    private TextView enterCameraView;
    private ImageView closeButton;

    /**
     * 开始扫描、停止扫描
     */
    private void scanLeDevice(final boolean enable) {
        Log.d("DeviceListActivity","scanLeDevice  " + enable);
        if (enable) {
            // Posts a task that ends the scan after 10 * 1000 = 10,000 ms. If nothing
            // was found by then, it shows the search icon and tip again so the user can rescan.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    if (devices.size() == 0) {
                        searchIcon.setVisibility(View.VISIBLE);
                        searchTipView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }, 10 * 1000);
            // The flag is set before the scan starts, so a tap on the search icon during the scan
            // does nothing, and the icon and tip stay hidden until the timeout decides whether to
            // show them.
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            searchTipView.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
        } else {
            scanning = false;
            // Passing null removes every pending callback and message, including the 10-second
            // stop posted above, so an old timeout cannot end a later scan early.
            handler.removeCallbacksAndMessages(null);
            bluetoothAdapter.stopLeScan(leScanCallback);
        }

        Log.d("DeviceListActivity","scanLeDevice function exit");
    }

    private void startRssiTimer() {
        // The second argument, 5, is the id that getRefreshedSignal accepts;
        // RxTimerUtil.cancelInterval in onStop ends this interval.
        RxTimerUtil.startInterval(100,5);
    }
    //检测蓝牙的已连接设备，但这些设备不一定连接了本app
    private void checkConnectedDevices() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getConnectionState is reached by reflection. If that lookup, the isConnected lookup
            // or either call fails, the catch below prints the exception and the list keeps
            // whatever was added before the failure.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState",(Class[])null);
            method.setAccessible(true);
            int state = (int) method.invoke(btAdapter, (Object[])null);
            // Bonded devices are examined only when the adapter reports a connected state. Each
            // one goes through the reflective isConnected call, and only names with one of the
            // three prefixes are added.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH","BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> bondedDevices = btAdapter.getBondedDevices();
                Log.i("BLUETOOTH","devices:"+bondedDevices.size());
                for (BluetoothDevice device : bondedDevices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH","connected:"+device.getName());
                        if(device.getName()!=null&&(device.getName().startsWith("JCROBOT")||device.getName().startsWith("JCRGIMBAL")||device.getName().startsWith("STABILIZER"))) {
                            // The device is added without an rssiMap entry, so getView leaves its
                            // RSSI text as the layout or a recycled row has it.
                            devices.add(device);
                            deviceAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void connectRemote()
    {
        // Runs on a new thread so the broadcast of the bytes of "connection" and the
        // startReceiving call do not run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteConnection.getInstance().broadcast("connection".getBytes());
                RemoteConnection.getInstance().startReceiving();
            }
        }).start();
    }

    /**
     * Called on the UI thread for each accepted scan result. If the address is already listed, its
     * missed-scan count goes back to 0 and only its RSSI text is refreshed; otherwise the device
     * is appended and the adapter notified.
     */
    private void onDeviceFound(BluetoothDevice device, int rssi) {
        boolean isNew = true;
        for (Object device1 : devices) {
            if (!(device1 instanceof BluetoothDevice)) continue;
            BluetoothDevice device2 = (BluetoothDevice) device1;
            if (!device2.getAddress().equals(device.getAddress())) continue;
            isNew = false;
            missedScanMap.put(device2.getAddress(), 0);
            break;
        }
        // Smooth the signal strength of devices already seen
        if (rssiMap.containsKey(device.getAddress())) {
            // Exponential smoothing that keeps 92% of the old value. With old -60 and new -80, the
            // result is -80*0.08 + -60*0.92 = -61.6, which the int cast truncates to -61.
            rssi = (int) (rssi * 0.08 + (rssiMap.get(device.getAddress()).intValue()) * 0.92);
            rssiMap.put(device.getAddress(), rssi);
        } else {
            // The first reading of an address is stored unsmoothed.
            rssiMap.put(device.getAddress(), rssi);
        }
        if (isNew) {
            devices.add(device);
            emptyView.setVisibility(View.GONE);
            deviceAdapter.notifyDataSetChanged();
        } else {
            if (devices.size() > 0) {
                // indexOf finds the row because BluetoothDevice equality compares addresses.
                updateRssi(devices.indexOf(device), device);
            }
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Every advertisement is parsed. A record with manufacturer-specific data under id 89
            // is judged only by whether that data, read as a String in the platform charset,
            // starts with "JC", and the name test below is then skipped.
            ScanRecord scanRecord1 = ScanRecord.parseFromBytes(scanRecord);
            Log.d("DeviceListActivity", "device name:" + device.getName() + "\n   manufactor data:" + scanRecord1 );
            if (scanRecord1.getManufacturerSpecificData(89)!=null) {
                byte[] bytes = scanRecord1.getManufacturerSpecificData(89);
                String nameStr= new String(bytes);
                if(!nameStr.startsWith("JC")) return;
                // The callback is not assumed to run on the UI thread, so onDeviceFound is posted
                // there, keeping changes to the list and the adapter on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceFound(device, rssi);
                    }
                });
            } else if (device.getName()!=null&&(device.getName().startsWith("JCROBOT")||device.getName().startsWith("JCRGIMBAL")||device.getName().startsWith("STABILIZER"))){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceFound(device, rssi);
                    }
                });
            }
        }
    };

    // On selecting a item from the list
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row type decides the result. A Bluetooth row is handed to
            // Device.setBluetoothDevice and returns its address under
            // BluetoothDevice.EXTRA_DEVICE; a String row returns the string itself under
            // "address".
            Bundle extras = new Bundle();
            if(devices.get(position) instanceof BluetoothDevice){
                BluetoothDevice device = (BluetoothDevice) devices.get(position);
                Device.setBluetoothDevice(device);
                extras.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
                Log.e("DeviceListActivity", device.getAddress());
            }
            else {
                String address = (String) devices.get(position);
                extras.putString("address",address);
            }
            // Only the scan is stopped here. Its pending timeout is removed later by
            // scanLeDevice(false) in onPause, which follows finish.
            bluetoothAdapter.stopLeScan(leScanCallback);
            // Return the chosen address to the caller
            Intent intent = new Intent();
            intent.putExtras(extras);
            // Set result and finish this activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Binds the empty view, tip, search icon, close button and enter-camera link; it must run
     * after setContentView because it uses findViewById.
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty);
        searchTipView = findViewById(R.id.tv_search_tip);
        searchIcon = findViewById(R.id.iv_search);
        closeButton=findViewById(R.id.close);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DeviceListActivity","ivSearch clicked  " + scanning);
                // A tap during a running scan does nothing. After a timed-out scan, a tap starts a
                // new 10-second scan and shows the empty view again.
                if (!scanning) {
                    scanLeDevice(true);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.this.finish();
            }
        });
        enterCameraView = findViewById(R.id.tv_enter_camera);
        // The link becomes visible only when the "request" extra is missing or 0; with any other
        // value, its visibility stays as the layout sets it.
        if (getIntent().getIntExtra("request", 0) == 0) {
            enterCameraView.setVisibility(View.VISIBLE);
        }
        enterCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera screen and closes this dialog without setResult, so the caller
                // gets the default cancelled result.
                startActivity(new Intent(DeviceListActivity.this, CameraActivity.class));
                finish();
            }
        });
    }

    /**
     * Creates the list and both maps and gives the adapter the same list instance, so later
     * changes to devices show after notifyDataSetChanged. onResume and the callbacks rely on this
     * having run in onCreate.
     */
    private void populateList() {
        Log.d("DeviceListActivity", "populateList");

        devices = new ArrayList<>();
        rssiMap = new HashMap<>();
        missedScanMap = new HashMap<>();
        deviceAdapter = new DeviceAdapter(this,devices);
        // Find and set up the device ListView
        deviceListView = (ListView) findViewById(R.id.new_devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Updates one row's RSSI text in place instead of rebinding the whole list. ListView keeps
     * children only for visible rows, counted from the first visible position: row 7, with row 5
     * first visible, is child 2. A row above the window gives a negative offset and a row below
     * gives a null child; both are skipped, and getView draws them when they scroll in.
     */
    public void updateRssi(int position, BluetoothDevice device) {
        int visiblePosition = deviceListView.getFirstVisiblePosition();
        int offset = position - visiblePosition;
        if (offset < 0) {
            return;
        }
        View view = deviceListView.getChildAt(offset);
        String addr = device.getAddress();
        int rssi = rssiMap.get(addr).intValue();
        if (view == null) {
            return;
        }
        TextView tx = (view.findViewById(R.id.rssi));
        tx.setText(String.valueOf("Rssi = " + rssi + " dBm"));
    }

    /**
     * Class ViewHolder for storing the child view references while scrolling
     */
    private class ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView rssiView;
        private TextView pairedView;
        private TextView ipView;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Binds each row of the shared list and reads rssiMap from the enclosing activity; row ids are
     * just positions.
     */
    class DeviceAdapter extends BaseAdapter{
        Context context;
        List<?> items;
        LayoutInflater inflater;
        public DeviceAdapter(Context context,List<?> items){
            this.context=context;
            inflater=LayoutInflater.from(context);
            this.items=items;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so the child lookups
            // happen only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.device_connect_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.rssiView = (TextView) convertView.findViewById(R.id.rssi);
                holder.addressView = (TextView) convertView.findViewById(R.id.address);
                holder.pairedView = (TextView) convertView.findViewById(R.id.paired);
                holder.ipView = convertView.findViewById(R.id.tv_ip);
                convertView.setTag(holder);
            }
            // Rows are recycled across both item kinds, so each branch sets the visibility of
            // every field. Bluetooth rows show name, address, RSSI and paired; String rows show
            // only the IP text.
            if(items.get(position) instanceof BluetoothDevice){
                holder.addressView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.pairedView.setVisibility(View.VISIBLE);
                holder.rssiView.setVisibility(View.VISIBLE);
                BluetoothDevice device = (BluetoothDevice) items.get(position);
                if (rssiMap.get(device.getAddress()) != null) {
                    // The smoothed value is narrowed to a byte and written only when it is 0 or
                    // below; for example, -61 stays -61.
                    byte rssi = (byte) rssiMap.get(device.getAddress()).intValue();
                    if (rssi <= 0) {
                        holder.rssiView.setText(String.valueOf("Rssi = " + rssi + " dBm"));
                    }
                }
                holder.addressView.setText(device.getAddress());
                holder.nameView.setText(device.getName());
                // The paired label shows only for bonded devices.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.i("DeviceListActivity","device::"+device.getName());
                    holder.pairedView.setVisibility(View.VISIBLE);
                    holder.pairedView.setText(R.string.paired);
                } else {
                    holder.pairedView.setVisibility(View.GONE);
                }
                holder.ipView.setVisibility(View.GONE);
            }else {
                holder.addressView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.pairedView.setVisibility(View.GONE);
                holder.rssiView.setVisibility(View.GONE);
                holder.ipView.setVisibility(View.VISIBLE);
                String address = (String) items.get(position);
                holder.ipView.setText(address);
            }
            return convertView;
        }
    }

    /**
     * Ages every Bluetooth row once per timer event with id 5; String rows are not aged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshedSignal(TimerIntervalEvent refreshedSignal) {
        if (refreshedSignal.getId() == 5) {
            // Drop devices that have not been seen for more than 30 ticks
            Iterator<Object> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Object device = iterator.next();
                if (device instanceof BluetoothDevice) {
                    // A device not re-seen since it was added has no map entry, so its count
                    // starts at 0.
                    int miss = 0;
                    if(missedScanMap.get(((BluetoothDevice) device).getAddress())!=null){
                        miss = missedScanMap.get(((BluetoothDevice) device).getAddress());
                    }
                    // Each tick either raises the count or removes the row. With the count reset
                    // to 0 at the last sighting, ticks 1 to 31 raise it to 31, and the 32nd tick
                    // without a sighting removes the device.
                    if (miss > 30) {
                        iterator.remove();
                        // Removal happens on the UI thread, and the adapter is notified on the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        missedScanMap.put(((BluetoothDevice) device).getAddress(), miss + 1);
                    }
                }

            }
        }
    }

    /**
     * Turns the window into a sheet at the bottom, full width and half the screen height, so a
     * height of 1920 gives 960. This is done once the decor view is attached, when its layout
     * params are the window's params.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtil.getScreenHeight() / 2;
        getWindowManager().updateViewLayout(view, lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DeviceListActivity", "onCreate");
        // Registered before the views exist and unregistered in onDestroy, so timer and
        // remote-data events arrive for the whole life of the activity.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_device_list);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter means there is no Bluetooth; returning here skips setting up the views
        // and the list.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Touches outside the dialog do not close it.
        setFinishOnTouchOutside(false);
        //Initializing the handler instance.
        handler = new Handler();

        // Views must be bound before populateList and before onResume starts the scan that updates
        // them.
        initViews();
        populateList();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Leaving the screen stops the scan, cancels its pending timeout and empties the list and both
     * maps. It then puts a new adapter on the same list, so the next onResume starts with an empty
     * list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        scanLeDevice(false);
        deviceAdapter = null;
        devices.clear();
        missedScanMap.clear();
        rssiMap.clear();
        deviceAdapter = new DeviceAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * Adds the event data, read as a String in the platform charset, as one row unless an equal
     * string is already listed; these rows are never aged out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteDataReceive(DataServerEvent event)
    {
        if(!devices.contains(new String(event.getData()))) {
            devices.add(new String(event.getData()));
            deviceAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Each return to the screen starts a scan, checks connected devices, asks for remote entries
     * and restarts the aging timer, in that order, on the list that onPause emptied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scanLeDevice(true);
        checkConnectedDevices();
        connectRemote();
        startRssiTimer();
    }

    /**
     * The scan and the aging timer stop once the dialog is hidden; onPause has already run by
     * then.
     */
    @Override
    public void onStop() {
        super.onStop();
        bluetoothAdapter.stopLeScan(leScanCallback);
        RxTimerUtil.cancelInterval();
    }

}
