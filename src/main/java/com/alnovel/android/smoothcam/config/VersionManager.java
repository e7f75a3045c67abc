/*
 * Tracks firmware versions of the five device modules and compares them with a release list on an
 * FTP server. update rebuilds the lists and starts UpdateDeviceInfoThread, which asks each module
 * for its status through queryStatus, blocking on a semaphore per request. The first good reply
 * from module 1 in a cycle records product code and version and starts fetchReleaseVersion, whose
 * thread reads the release folder and then, on another thread, the update list. compareDevices
 * needs both devicesReady and updatesReady, so whichever side finishes last runs it, once per
 * cycle. downloadFirmwareFile and needsFirmwareUpdate rely on the release data fetched this way.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.DeviceInfo;
import com.alnovel.android.smoothcam.bean.UpdateInfo;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.FTPService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

import utils.io.JSONUtil;
import utils.sys.DateUtil;
import utils.sys.PreferencesUtil;

/**
 * 1.获取本地设备软件，bootloader版本信息；
 * 2.获取本地产品型号信息，产品版本号信息；
 * 3.通过产品信息与服务器信息 配对最新软件版本信息；
 *
 */

public class VersionManager {

    /**
     * Taken from the crc field of module 1's status reply.
     */
    private int deviceType = 0;
    /**
     * Set from the sequence field of module 1's replies, both in queryStatus and in
     * UpdateDeviceInfoThread.
     */
    private int appVersion = 0;

    /**
     * Replaced with an empty list by resetState and with the parsed server list by
     * fetchUpdateInfo; that parsed list may be null.
     */
    public List<UpdateInfo> updateList;
    /**
     * Indexes into deviceList of modules whose server release is newer, rebuilt on each
     * compareDevices pass.
     */
    public List<Integer> newVersionIds;

    public List<DeviceInfo> deviceList;

    /**
     * Set by fetchUpdateInfo and cleared by resetCompare; one of the two conditions compareDevices
     * waits for.
     */
    public boolean updatesReady;

    public boolean needsUpdate = true;

    /**
     * True once compareDevices has finished a pass; it blocks further passes until resetCompare
     * clears it.
     */
    private boolean compared;

    /**
     * Set by resetState and consumed right after by update to trigger resetCompare.
     */
    private boolean initialized;

    private String productCode;

    private String productVersion;

    private String releaseVersion;

    private int bootVersion;

    /**
     * Counts every response handler call since the last resetCompare, whether the status was good
     * or not.
     */
    private int ackCount;

    private FTPService ftpService;

    private static VersionManager instance;

    private boolean downloadDone;

    /**
     * Set by UpdateDeviceInfoThread once the reply count reaches the layout mode.
     */
    private boolean devicesReady;

    /**
     * Keeps update from starting a second UpdateDeviceInfoThread while one runs; cleared in the
     * thread's finally block.
     */
    private boolean updatingDevices;

    private void fetchReleaseVersion(final String fileName){
        final FTPService ftpService = new FTPService();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // retries-- > 0 starting at 4 gives four attempts; success breaks out, and an
                // exception is printed before the next try.
                int retries = 4;
                while (retries-- > 0) {
                    try {
                        String strTmp = ftpService.readRemoteFile(CameraConstants.getFirmwareDir(productCode,productVersion), CameraConstants.getConfigFileName(fileName));
                        releaseVersion = JSONUtil.getString(strTmp, "releaseversion", "");
                        // The release version plus a path separator becomes the folder passed on.
                        // The call only starts another thread, so a failure there does not cause a
                        // retry here.
                        fetchUpdateInfo(releaseVersion + File.separator,"firmware");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    private void fetchUpdateInfo(final String dir,final String fileName){
        final FTPService ftpService = new FTPService();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String file = CameraConstants.getConfigFileName(fileName);
                int retries = 4;
                while (retries-- > 0) {
                    try {
                        String strTmp = ftpService.readRemoteFile(CameraConstants.getFirmwareFilePath(productCode,productVersion,dir),file);
                        // Gson parses only the devices_release_01 value into the list.
                        // updatesReady is set before compareDevices is called, because that method
                        // needs it.
                        strTmp = JSONUtil.getString(strTmp,"devices_release_01","");
                        updateList = new Gson().fromJson(strTmp,new TypeToken<List<UpdateInfo>>(){}.getType());
                        updatesReady = true;
                        Log.d("VersionManager","network_ready_compare");
                        compareDevices();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    private void initDeviceList(Context context) {

        // The order fixes the index used everywhere else: 0 main_controller, 1 to 3 motor1 to
        // motor3, 4 bluetooth. CameraConstants.mapIndex turns an index into the protocol address.
        DeviceInfo device0 = new DeviceInfo();
        device0.setDeviceName(context.getString(R.string.main_controller));

        DeviceInfo device1 = new DeviceInfo();
        device1.setDeviceName(context.getString(R.string.motor1));

        DeviceInfo device2 = new DeviceInfo();
        device2.setDeviceName(context.getString(R.string.motor2));

        DeviceInfo device3 = new DeviceInfo();
        device3.setDeviceName(context.getString(R.string.motor3));

        DeviceInfo device4 = new DeviceInfo();
        device4.setDeviceName(context.getString(R.string.bluetooth));

        deviceList.add(device0);
        deviceList.add(device1);
        deviceList.add(device2);
        deviceList.add(device3);
        deviceList.add(device4);
    }

    public static VersionManager getInstance() {
        // The class-level lock makes two threads calling at once get the same instance.
        synchronized (VersionManager.class) {
            if (instance == null) {
                instance = new VersionManager();
            }
            return instance;
        }
    }

    private void resetState(Context context) {
        // Because this always sets initialized, update runs resetCompare right after, so every new
        // cycle starts with a cleared comparison and a null productCode.
        initialized = true;
        deviceList = new ArrayList<DeviceInfo>();
        updateList = new ArrayList<UpdateInfo>();
        newVersionIds = new ArrayList<Integer>();
        initDeviceList(context);
    }

    /**
     * Synchronized because both the status thread and the FTP thread call it; the compared check
     * inside the lock keeps it to one pass per cycle.
     */
    private synchronized void compareDevices() {
        if (compared)
            return;

        Log.d("VersionManager", "getDeviecs: " + devicesReady + "   getUpdates: " + updatesReady);
        // If either source is missing, the side that finishes later calls this again.
        if(!devicesReady || !updatesReady || updateList == null)
            return;

        newVersionIds = new ArrayList<Integer>();
        for (int i = 0; i < deviceList.size(); i++) {

            int deviceVersion = deviceList.get(i).getDeviceSoftVersion();

            int deviceBootVersion = Math.abs(deviceList.get(i).getBootloader());

            // Entry i of the server list is the release of module i; a newer one is flagged.
            int releaseVersion = versionNumber(updateList.get(i).getCurrentversion());
            if (DeviceManageService.isConnected() && releaseVersion > deviceVersion){
                deviceList.get(i).setDeviceNewVersion(releaseVersion);
                newVersionIds.add(i);
            }
        }
        compared = true;
    }

    /**
     * A release version as the list shows it, "a.b.c.d" with one byte each (as the status reply
     * carries it), e.g. "1.0.0.2" gives 0x01000002.
     */
    private static int versionNumber(String version) {
        int number = 0;
        for (String part : version.split("\\.")) {
            // Each part is masked to its low byte and shifted in from the right. With more than
            // four parts the leading ones fall off, e.g. "1.2.3.4.5" gives 0x02030405; a
            // non-numeric part throws NumberFormatException.
            number = (number << 8) | (Integer.parseInt(part.trim()) & 0xFF);
        }
        return number;
    }

    private void resetCompare() {
        Log.d("VersionManager", "setcompare");
        compared = false;
        updatesReady = false;
        devicesReady = false;
        ackCount = 0;
        // A null productCode lets the next reply from module 1 record product data again and fetch
        // the release list again.
        productCode = null;
    }

    public int getBootVersion() {
        return bootVersion;
    }

    /**
     * Shared with the response handler, which writes it before releasing the semaphore;
     * queryStatus returns whatever it holds then, which is null when the reply was not a success.
     */
    private CommProtocolCmd.statusRequestAck statusAck;
    public CommProtocolCmd.statusRequestAck queryStatus(final int deviceId) {
        // Starts with no permits, so acquire below waits until the handler has run once.
        final Semaphore semaphore = new Semaphore(0);

        ProtocolService service = ProtocolService.getInstance();
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = null;
        frame.frameType = 0;
        frame.cmdId = 4;
        frame.destination = deviceId;
        frame.source = 0;
        statusAck = null;
        service.sendRequest(frame, new ProtocolService.cmdRequestHandler() {

            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int status) {

                if (status == 1) {
                    statusAck = new CommProtocolCmd.statusRequestAck(recvFrame.data);
                    // Only the first successful reply from device 1 in a cycle fills the product
                    // fields and starts the release fetch.
                    if (productCode == null  && deviceId == 1) {
                        Log.d("VersionManager", "productcode = " + new String(statusAck.productCode) + "; versioncode = " + new String(statusAck.dataD));
                        productCode = new String(statusAck.productCode);
                        productVersion = new String(statusAck.dataD);
                        deviceType = statusAck.crc;
                        bootVersion = statusAck.counter;
                        appVersion = statusAck.sequence;
                        Log.i("firmware_app","handle: "+statusAck.sequence);
                        // Product version "0003" sets layout mode 4; any other product version
                        // sets 5.
                        CameraConstants.setLayoutMode(productVersion.equals("0003") ? 4 : 5);

                        Log.d("VersionManager","getDeviceDir");
                        fetchReleaseVersion("releaseversion");
                    }
                } else {
                    Log.d("VersionManager", "result:" + status);
                }

                // Counted and released on every handler call, so a failed status also unblocks the
                // caller.
                ackCount++;
                semaphore.release();
                return 0;
            }

        }, 10, 300);

        try {
            semaphore.acquire();// 阻塞，等待回应
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return statusAck;
    }

    public boolean downloadFirmwareFile(final int fileIndex, final Activity activity, final FTPService.DownLoadProgressListener listener){
        // The caller's thread waits on this until the download thread succeeds or uses up its
        // attempts.
        final Semaphore semaphore = new Semaphore(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = CameraConstants.getEncFileName(fileIndex);
                int retries = 4;
                downloadDone = false;
                // Up to four attempts, each with a fresh FTPService, stopping at the first
                // success.
                while (retries-- > 0 && !downloadDone) {
                    ftpService = new FTPService();
                    try {
                        Log.d("VersionManager",CameraConstants.getFirmwareFilePath(productCode,productVersion,releaseVersion + File.separator));
                        // The remote folder is built from productCode, productVersion and
                        // releaseVersion, so the release fetch must have completed first.
                        if (ftpService.downloadFile(CameraConstants.getFirmwareFilePath(productCode,productVersion,releaseVersion + File.separator), CameraConstants.getFilesDirPath(activity.getApplication()), fileName, listener)) {
                            Thread.sleep(80);
                            downloadDone = true;
                        }else {
                            downloadDone = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                semaphore.release();
            }
        }).start();

        try {
            // 阻塞，等待回应
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // downloadDone is an instance field, so this returns the value the download thread left in
        // it.
        return downloadDone;
    }

    public boolean needsFirmwareUpdate(final Context context){

        // Needs updateList to hold at least layoutMode entries. No stored version for the first
        // entry counts as a first run: all current versions are stored and an update is reported.
        if(PreferencesUtil.getPreference(context,updateList.get(0).getName(), "nothing").equals("nothing")){
            for(int i=0;i<CameraConstants.layoutMode;i++){
                UpdateInfo updateInfo = updateList.get(i);
                String versionName = updateInfo.getName();
                String version = updateInfo.getCurrentversion();
                PreferencesUtil.putPreference(context,versionName,version);
            }
            return true;
        }

        for(int i=0;i<CameraConstants.layoutMode;i++) {
            // Names are firmware_ plus the mapped index as two hex digits, e.g. mapIndex 10 gives
            // firmware_0a.enc; any missing file forces an update. The cast requires an Activity
            // context.
            String fileName = "firmware" + String.format("_%02x", CameraConstants.mapIndex(i)) + ".enc";
            File file = new File(CameraConstants.getFilesDirPath(((Activity)context).getApplication()) + "/" + fileName);
            if (!file.exists()){
                return true;
            }
        }

        // Collects the indexes whose stored version equals the server version. Fewer than
        // layoutMode matches means at least one version changed, so all current versions are
        // stored and true is returned.
        List<Integer> raw = new ArrayList<Integer>(CameraConstants.layoutMode);
        for (int i = 0; i < CameraConstants.layoutMode; i++) {
            UpdateInfo updateInfo = updateList.get(i);

            String versionName = updateInfo.getName();
            String version = updateInfo.getCurrentversion();

            String versionLocal = (String)PreferencesUtil.getPreference(context,versionName,"nothing");
            if(versionLocal.equals(version)){
                raw.add(i);
            }
        }
        Collections.sort(raw,new Comparator<Integer>(){
            @Override
            public int compare(Integer a, Integer b){
                return b.compareTo(a);
            }
        });
        if(raw.size() < CameraConstants.layoutMode){
            for(int i=0;i<CameraConstants.layoutMode;i++){
                UpdateInfo updateInfo = updateList.get(i);
                String versionName = updateInfo.getName();
                String version = updateInfo.getCurrentversion();
                PreferencesUtil.putPreference(context,versionName,version);
            }
            return true;
        }else {
            return false;
        }
    }
    //初始化
    public void start(Context context) {
        Log.d("VersionManager","start");
        this.update(context);
    }

    //版本监测是否完成
    public boolean isCompared(){
        return compared;
    }

    //获取设备数据
    public List<DeviceInfo> getDeviceList(){
        return deviceList;
    }

    //初始化，添加设备
    public void update(Context context) {
        // A running UpdateDeviceInfoThread makes this a no-op, so lists in use are not replaced.
        if (updatingDevices) {
            return;
        }
        // Discards lists and compare results from the previous cycle.
        resetState(context);
        needsUpdate = true;
        Log.d("VersionManager","update");
        if(initialized){
            initialized = false;
            resetCompare();
        }
        // While disconnected nothing is queried, and the lists stay freshly reset.
        if(!DeviceManageService.isConnected() || compared || updatingDevices){
            return;
        }else {
            // Set here as well as in the thread, so a second update between start() and run() is
            // already refused.
            updatingDevices = true;
            new UpdateDeviceInfoThread().start();
        }
    }

    private class UpdateDeviceInfoThread extends Thread{
        public void run(){
            try {
                updatingDevices = true;
                Log.d("VersionManager","UpdateDevice");
                int size = deviceList.size();
                Log.i("VersionManager","size:"+size);
                for (int i = 0; i < size; i++) {
                    /* 产品版本为 0003 时移除第二个设备，size 随之减一 */
                    if(i == 1 && productVersion != null && productVersion.equals("0003") && deviceList.size() == 5){
                        // productVersion comes from a reply earlier in this cycle or a previous
                        // one, since resetCompare does not clear it. Example: [main, motor1,
                        // motor2, motor3, bluetooth] becomes [main, motor2, motor3, bluetooth],
                        // size 4, and the loop ends after i = 3.
                        deviceList.remove(i);
                        size--;
                        Log.i("VersionManager","product:"+productVersion+"  size:"+size);
                    }

                    // Each query blocks this thread until its reply handler runs.
                    int id = CameraConstants.mapIndex(i);
                    CommProtocolCmd.statusRequestAck statusAck =  queryStatus(id);
                    // i < size keeps writes inside the list after a removal has shrunk it.
                    if(statusAck != null && i < size){

                        Log.i("VersionManager","id:"+id+"  version:"+statusAck.sequence);
                        if (id == 1) appVersion = statusAck.sequence;
                        deviceList.get(i).setDeviceSoftVersion(statusAck.sequence);
                        deviceList.get(i).setBootloader(statusAck.counter);
                        deviceList.get(i).setIsBootLoader(statusAck.ready);
                        // Only index 0 gets the product code and version; the other entries get
                        // "0".
                        if(i == 0){
                            deviceList.get(i).setDeviceFactory(productCode+":"+productVersion);
                        }else {
                            deviceList.get(i).setDeviceFactory("0");
                        }
                    }else {
                        Log.i("VersionManager","id:"+id+"  status:"+statusAck);
                    }
                }
                // Compared only once the versions of all replies are stored in the list.
                if (ackCount == CameraConstants.layoutMode && DeviceManageService.isConnected()) {
                    // ackCount includes failed replies; e.g. layout mode 4 with four queries
                    // answered gives 4 and passes.
                    devicesReady = true;
                    Log.d("VersionManager","local_ready_compare");
                    compareDevices();
                }
                // A nonzero value from queryParam(1) is formatted as a duration and stored as the
                // used time of list entry 1.
                int usedTime = DeviceControl.queryParam(1);
                if (usedTime != 0 && deviceList.size() > 1){
                    deviceList.get(1).setDeviceUsedTime(DateUtil.formatDuration(usedTime));
                }
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                // Cleared even after an exception, so update can start a new cycle.
                updatingDevices = false;
            }
        }
    }
    /**
     * The last sequence value recorded for module 1.
     */
    public int getAppVersion(){
        return appVersion;
    }

    public String getProductCode(){
        return productCode;
    }

    public int getDeviceType(){
        return deviceType;
    }

    public String getProductVersion(){
        return productVersion;
    }
}
