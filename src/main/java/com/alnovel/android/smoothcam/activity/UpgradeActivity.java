/*
 * Shows the device modules with their firmware versions and runs version queries, firmware
 * downloads, single-module or all-module upgrades, and a connection stability test. A query asks
 * VersionManager to update. refreshVersionInfo then polls every second until versions are
 * compared, the network drops, or a 5-second Timer sets versionFetched. Download and upgrade work
 * runs on worker threads. These report to messageHandler or to a DeviceStatusEventHandler, which
 * update the UI on the main thread. UpgradeAllThread upgrades modules one at a time, blocking on
 * upgradeSemaphore until each module's exit or error step releases it. Shared fields carry
 * progress and failure between these threads.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.DeviceInfoAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.DeviceUpgradeService;
import com.alnovel.android.smoothcam.services.FTPService;
import com.alnovel.android.smoothcam.view.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

import utils.network.NetWorkUtil;
import utils.sys.ToastUtil;

/**
 * 固件升级界面
 */
@SuppressLint("WrongConstant")
public class UpgradeActivity extends BasicActivity implements View.OnClickListener {
    final String logTag = "activity_upgrade";
    private RelativeLayout backLayout;
    private TextView finishView;
    private ProgressDialog progressDialog;
    private ListView deviceList;
    private View footerView;
    private Button upgradeAllButton;
    private Button stableCheckButton;

    /**
     * True while an upgrade-all request is in progress; tells the download-finished message
     * whether to resume the all-module sequence or the single-module upgrade.
     */
    private boolean upgradeAllPending;
    /**
     * Firmware index and status view saved by upgradeDevice, so a single upgrade can resume with
     * them once a firmware download has finished.
     */
    private int firmwareType;
    private TextView statusView;

    /**
     * Set for a single upgrade of firmware index 6 or for the last module of the sequence; in the
     * idle step it makes the screen disconnect and leave instead of re-reading versions.
     */
    private boolean bleUpgrade;
    /**
     * Fires once, 5 seconds after being armed; replaced on each arm and cancelled in onPause.
     */
    private Timer timeoutTimer;

    /**
     * Set by the timeout timer, not by a completed query. While it is false and the comparison is
     * unfinished, refreshVersionInfo keeps polling. It is cleared at each new query and when a
     * poll ends.
     */
    private boolean versionFetched;
    /**
     * False between onPause and onResume; stops refreshVersionInfo polling and blocks onNetChange
     * queries.
     */
    private boolean visible;

    /**
     * Upgrade-all progress in percent committed for finished modules; 100 is what the idle step
     * takes as the end of the whole run.
     */
    private int progress;

    /**
     * Download progress in percent for the firmware files already finished, added to the current
     * file's share.
     */
    private int progressOffset;

    /**
     * Package-visible so UpgradeRetryListener can create and show it.
     */
    LoadingDialog loadingDialog;
    private SwipeRefreshLayout refreshLayout;


    private DeviceInfoAdapter deviceAdapter;
    /**
     * Set by the error step before it releases the semaphore, so the waiting upgrade thread sees
     * it and stops the sequence.
     */
    private boolean upgradeFailed;

    private FTPService.DownLoadProgressListener downloadListener = null;

    /**
     * Starts with no permits. Each module's exit or error step releases one, and the all-module
     * thread acquires one per module, so modules run one at a time.
     */
    private Semaphore upgradeSemaphore = new Semaphore(0);

    public UpgradeActivity() {
        visible = true;
    }

    /**
     * Main-thread receiver for worker threads: 1 download failed, 2 download finished, 3 stability
     * test progress, 4 stability test result.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("WrongConstant")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressOffset = 0;
                    upgradeAllButton.setClickable(true);
                    Toast.makeText(UpgradeActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    break;
                case 2:
                    dismissProgressDialog();
                    progressOffset = 0;
                    upgradeAllButton.setClickable(true);
                    Toast.makeText(UpgradeActivity.this, R.string.download_finished, Toast.LENGTH_SHORT).show();
                    // The single-module path returns here and skips the flag reset below;
                    // upgradeDevice clears the flag itself.
                    if (!upgradeAllPending){
                        upgradeDevice(firmwareType, statusView);
                        return;
                    }else {
                        // The upgrade-all path re-enters startUpgradeAll, which checks again
                        // whether firmware must be downloaded before starting the sequence.
                        startUpgradeAll();
                    }
                    break;
                case 3:
                    // arg1 runs from 2 to 200 in steps of 2 and is halved to a percent, e.g. 100
                    // shows 50.
                    setDialogProgress(msg.arg1 / 2);
                    return;
                case 4:
                    dismissProgressDialog();
                    String resultstr;
                    // Passes only with more than 180 successes, i.e. at most 19 failures. For
                    // example, 10 failures gives 190 successes and a rate of 190 / 2 = 95%. The
                    // test stops at 20 failures, which always lands in the failure message.
                    if (200 - msg.arg1 > 180) {
                        resultstr = "200次测试，失败次数为：" + msg.arg1 + "  成功率：" + ((200 - msg.arg1) / 2) + "%";
                    } else {
                        resultstr = "失败次数超过20次，测试未通过";
                    }
                    new AlertDialog.Builder(UpgradeActivity.this)
                            .setTitle(R.string.test_result)
                            .setMessage(resultstr)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                    stableCheckButton.setClickable(true);
                    return;
                default:
                    return;
            }
            // Reached only after message 1 or the upgrade-all branch of message 2.
            upgradeAllPending = false;
        }
    };


    /**
     * 根据百分比递增进度条
     */
    private void advanceProgress(int percent, int total) {
        // percent is on a 0..1000 scale per module, and dividing by total * 10 gives that module's
        // share of 100. With 3 modules, 500 adds 16 and 1000 adds 33 to the shown value.
        int adv = (percent / (total * 10));
        setDialogProgress(progress + adv);

        // Only a finished module (1000) commits its share, so partial steps don't accumulate. With
        // 3 modules, committed progress goes 33, 66, then 67 through the bump below. The third
        // module then ends at exactly 100, which the idle step waits for.
        if (percent == 1000) {
            progress += adv;
            if (progress == 66 && VersionManager.getInstance().newVersionIds.size() == 3) {
                progress = 67;
            }
        }
    }

    /**
     * 根据bytes递增进度条
     */
    private void updateProgressFromBytes(long downBytes, int total) {
        // The value is cast to int before dividing and is scaled by the number of entries in
        // updateList. progressOffset adds the share of files already downloaded.
        setDialogProgress((int) downBytes / (total * 10) + progressOffset);
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog(String title) {
        // Each call creates a new dialog and replaces the field, so later progress and dismiss
        // calls act on the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage(title);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void setDialogProgress(int percent) {
        progressDialog.setProgress(percent);
    }

    /**
     * Re-arming cancels the previous timer, so only the latest 5-second deadline sets
     * versionFetched.
     */
    final void startTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            // Runs on the Timer thread; setting versionFetched makes the next refreshVersionInfo
            // poll stop waiting.
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.hideDialog();
                }
                versionFetched = true;

            }
        }, 5000);
    }

    /**
     * 销毁进度对话框
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.sr_refresh);
        deviceList = findViewById(R.id.list_device);


        // The footer holds the upgrade-all and stability-check buttons, which are looked up from
        // it below.
        footerView = getLayoutInflater().inflate(R.layout.device_list_footer,
                null);
        deviceList.addFooterView(footerView);
        // Filled from VersionManager's device list and reloaded through setDevices when a query
        // completes.
        deviceAdapter = new DeviceInfoAdapter(this,
                VersionManager.getInstance().getDeviceList());
        deviceList.setAdapter(deviceAdapter);


        downloadListener = new FTPService.DownLoadProgressListener() {


            @Override
            public void onProgress(String fileName, long progress, File file) {
                Log.e(logTag, fileName + "  process:" + progress);
                // Each reported value goes through updateProgressFromBytes, scaled by the current
                // number of update entries.
                updateProgressFromBytes(progress, VersionManager.getInstance().updateList.size());
            }

        };

        upgradeAllButton = footerView.findViewById(R.id.button_upgrade_all);
        upgradeAllButton.setOnClickListener(this);
        stableCheckButton = footerView.findViewById(R.id.button_stable_check);
        stableCheckButton.setOnClickListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.accent, R.color.vpi__background_holo_dark,
                R.color.app_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same query sequence as onCreate, onNetChange and the retry prompt, but without
                // the loading dialog; the spinner stops when polling ends.
                versionFetched = false;
                VersionManager.getInstance().update(UpgradeActivity.this);
                startTimeoutTimer();
                refreshVersionInfo();

            }
        });

        finishView = findViewById(R.id.tv_finish);
        finishView.setOnClickListener(this);

        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

    }

    /**
     * The row of the module at this list position, in the version list of the second row. Looked
     * up on the UI thread, so never while the lists lay out their rows.
     */
    private View moduleRow(final int position) {
        FutureTask<View> row = new FutureTask<View>(new Callable<View>() {
            @Override
            public View call() {
                ListView versionList = deviceList.getChildAt(1).findViewById(R.id.lv_version);
                return versionList.getChildAt(position);
            }
        });
        // The calling worker thread blocks in get until the UI thread has run the lookup. When
        // called on the UI thread itself, runOnUiThread runs the task at once, so get returns
        // without waiting.
        runOnUiThread(row);
        try {
            return row.get();
        } catch (Exception e) {
            // A missing list or row makes call throw; the exception arrives here wrapped and is
            // rethrown unchecked to the caller.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Used by both footer buttons, but re-enables only the upgrade-all button.
     */
    @SuppressLint("WrongConstant")
    private void showDeviceNotConnected() {
        Toast.makeText(UpgradeActivity.this, R.string.device_not_connect,
                Toast.LENGTH_SHORT).show();
        upgradeAllButton.setClickable(true);
    }

    /**
     * Ends in one of four ways: no new versions, versions present but needsUpdate false, firmware
     * still to download, or start of the all-module thread. Only the last two keep the button
     * disabled. The download path comes back here through message 2.
     */
    private void startUpgradeAll() {
        int resId;

        if (VersionManager.getInstance().newVersionIds.size() == 0) {
            resId = R.string.upgrade_no_tip;
        } else {

            if (VersionManager.getInstance().needsUpdate) {
                if (VersionManager.getInstance().needsFirmwareUpdate(UpgradeActivity.this)) {
                    resId = R.string.download_hold_on;
                    // Shown before the download thread reports its progress to it.
                    showProgressDialog(getString(resId));
                    new DownloadFirmwareThread().start();
                } else {
                    new UpgradeAllThread(VersionManager.getInstance().newVersionIds).start();
                    resId = R.string.upgrade_hold_on;
                    showProgressDialog(getString(resId));
                }
                // Stays disabled until the download fails, the sequence ends, or an error step
                // re-enables it.
                upgradeAllButton.setClickable(false);
                return;
            }
            // New versions exist but VersionManager does not allow the update.
            resId = R.string.version_limit_tip;
        }

        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        upgradeAllButton.setClickable(true);
    }


    /**
     * Polls until VersionManager has compared versions, the network is gone, or the timeout has
     * set versionFetched, then reports the outcome once.
     */
    final void refreshVersionInfo() {

        // Polling stops while paused; onResume does not restart it.
        if (!visible) {
            return;
        }
        if (VersionManager.getInstance().isCompared() || !NetWorkUtil.isNetworkAvailable(this)
                || versionFetched) {
            loadingDialog.hideDialog();
            refreshLayout.setRefreshing(false);

            if (!NetWorkUtil.isNetworkAvailable(this)) {
                ToastUtil.show(this, R.string.network_tip);
            } else if (!versionFetched) {
                ToastUtil.show(
                        this,
                        R.string.version_get_success);


                deviceAdapter.setDevices(VersionManager.getInstance()
                        .getDeviceList());
            } else if (!VersionManager.getInstance().isCompared()) {
                // The timeout ended a query that did not finish.
                showRetryPrompt();
            }
            // Clears the timeout flag so the next query starts fresh.
            versionFetched = false;
        } else {
            // new Handler() binds to the calling thread's looper, so the poll repeats on that
            // thread every second.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    refreshVersionInfo();
                }
            }, 1000);
        }

    }

    /**
     * Offers to query the versions again (UpgradeRetryListener) or to leave this screen
     * (UpgradeLeaveListener).
     */
    private void showRetryPrompt() {
        // getButton returns buttons only once the dialog is shown, so the listeners are set after
        // show. They replace the default handling that would dismiss the dialog, and they dismiss
        // it themselves.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.connect_fail)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        UpgradeRetryListener retry = new UpgradeRetryListener();
        retry.dialog = dialog;
        retry.activity = this;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(retry);
        UpgradeLeaveListener leave = new UpgradeLeaveListener();
        leave.dialog = dialog;
        leave.activity = this;
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(leave);
    }

    /**
     * 下载各模块固件文件下载
     *
     */
    private class DownloadFirmwareThread extends Thread {


        /**
         * Downloads one file per module in layoutMode order; the first failure posts message 1 and
         * stops. With layoutMode 5, the offset grows by 20 after each of the first four files, so
         * the fifth file's progress is added to 80.
         */
        @Override
        public void run() {
            for (int i = 0; i < CameraConstants.layoutMode; i++) {
                int type = CameraConstants.mapIndex(i);
                if (!VersionManager.getInstance().downloadFirmwareFile(type, UpgradeActivity.this, downloadListener)) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    messageHandler.sendMessage(msg);
                    return;
                } else {
                    Log.d("activity_upgrade", "firmware download success.");
                    if (i < CameraConstants.layoutMode - 1) {
                        progressOffset += 100 / CameraConstants.layoutMode;
                    }
                }
            }
            Message msg = Message.obtain();
            msg.what = 2;
            // Sent as message 2 after 600 ms; the handler closes the dialog and resumes the
            // pending upgrade.
            messageHandler.sendMessageDelayed(msg, 600);
        }
    }

    /**
     * Upgrades the modules whose list positions are in upgradeList one after another, waiting on
     * upgradeSemaphore for each to end; a failure stops the rest.
     */
    public class UpgradeAllThread extends Thread {
        List<Integer> upgradeList;

        public UpgradeAllThread(List<Integer> upgradeList) {
            this.upgradeList = upgradeList;
        }

        /**
         * Runs on the UI thread; locks the button with each module's label while the sequence runs
         * and unlocks it at the end.
         */
        private void setUpgradeButtonState(final int resId, final boolean enable) {
            UpgradeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Button) footerView.findViewById(R.id.button_upgrade_all)).setText(resId);
                    footerView.findViewById(R.id.button_upgrade_all).setClickable(enable);

                }
            });
        }

        public void run() {
            // The heartbeat is paused for the whole sequence; it restarts after the last module or
            // in the error step.
            HeartBeatConnection.getInstance().stop();
            // Takes any leftover permits, e.g. from single-module upgrades that released
            // with nobody waiting, so each acquire below waits for the current module.
            upgradeSemaphore.drainPermits();
            upgradeFailed = false;

            // Position 0 maps to firmware index 1, file firmware_01.enc, in both layouts.
            if (upgradeList.contains(0)) {
                setUpgradeButtonState(R.string.upgrade_imu, false);

                DeviceUpgradeService deviceUpgradeService = new DeviceUpgradeService();
                // Kind 2 makes the handler spread the dialog progress over all modules through
                // advanceProgress.
                TextView textView = moduleRow(0).findViewById(R.id.textView_imu_state);
                deviceUpgradeService
                        .setEventListener(new DeviceStatusEventHandler(
                                textView, 2));
                String updateFileName = "firmware"
                        + String.format("_%02x",
                        1) + ".enc";
                deviceUpgradeService.startUpgrade(1, CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName);

                try {
                    // Waits until this module's exit or error step releases a permit.
                    upgradeSemaphore.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // Returns without restarting the heartbeat; the error step has already restarted
                // it if the device is still connected.
                if (upgradeFailed) {
                    upgradeFailed = false;
                    return;
                }

            }
            // With layoutMode 5, positions 1, 2, 3 and 4 carry firmware indices 2, 3, 4 and 6.
            // With layoutMode 4, positions 1, 2 and 3 carry indices 3, 4 and 6, so this step runs
            // only in layout 5.
            if (upgradeList.contains(1) && CameraConstants.layoutMode == 5) {
                setUpgradeButtonState(R.string.upgrade_motor1, false);
                try {
                    // Each later module starts 1 second after the previous one ended.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                DeviceUpgradeService deviceUpgradeService2 = new DeviceUpgradeService();
                TextView textView2 = (TextView) moduleRow(1).findViewById(R.id.textView_imu_state);

                deviceUpgradeService2
                        .setEventListener(new DeviceStatusEventHandler(
                                textView2, 2));
                String updateFileName2 = "firmware"
                        + String.format("_%02x", 2) + ".enc";
                deviceUpgradeService2
                        .startUpgrade(2, CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName2);

                try {
                    upgradeSemaphore.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (upgradeFailed) {
                    upgradeFailed = false;
                    return;
                }

            }
            if ((upgradeList.contains(2) && CameraConstants.layoutMode == 5)
                    || (upgradeList.contains(1) && CameraConstants.layoutMode == 4)) {
                setUpgradeButtonState(R.string.upgrade_motor2, false);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                DeviceUpgradeService deviceUpgradeService2 = new DeviceUpgradeService();
                TextView textView2 = (TextView) moduleRow(2).findViewById(R.id.textView_imu_state);

                deviceUpgradeService2
                        .setEventListener(new DeviceStatusEventHandler(
                                textView2, 2));
                String updateFileName2 = "firmware"
                        + String.format("_%02x", 3) + ".enc";

                Log.i("update_file:", CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName2);
                deviceUpgradeService2
                        .startUpgrade(3, CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName2);

                try {
                    upgradeSemaphore.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (upgradeFailed) {
                    upgradeFailed = false;
                    return;
                }

            }
            if ((upgradeList.contains(3) && CameraConstants.layoutMode == 5)
                    || (upgradeList.contains(2) && CameraConstants.layoutMode == 4)) {
                setUpgradeButtonState(R.string.upgrade_motor3, false);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                DeviceUpgradeService deviceUpgradeService2 = new DeviceUpgradeService();
                TextView textView2 = (TextView) moduleRow(3).findViewById(R.id.textView_imu_state);

                deviceUpgradeService2
                        .setEventListener(new DeviceStatusEventHandler(
                                textView2, 2));
                String updateFileName2 = "firmware"
                        + String.format("_%02x", 4) + ".enc";

                deviceUpgradeService2
                        .startUpgrade(4, CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName2);

                try {
                    upgradeSemaphore.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (upgradeFailed) {
                    upgradeFailed = false;
                    return;
                }
            }
            // The final module; bleUpgrade makes the idle step disconnect and leave the screen
            // instead of re-reading versions.
            if (upgradeList.contains(4) && CameraConstants.layoutMode == 5
                    || upgradeList.contains(3) && CameraConstants.layoutMode == 4) {
                bleUpgrade = true;
                setUpgradeButtonState(R.string.upgrade_ble, false);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                DeviceUpgradeService deviceUpgradeService2 = new DeviceUpgradeService();
                TextView textView2 = (TextView) moduleRow(
                        CameraConstants.layoutMode == 5 ? 4 : 2).findViewById(R.id.textView_imu_state);

                deviceUpgradeService2
                        .setEventListener(new DeviceStatusEventHandler(
                                textView2, 2));
                String updateFileName2 = "firmware"
                        + String.format("_%02x", 6) + ".enc";

                deviceUpgradeService2
                        .startUpgrade(6, CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName2);

                try {
                    upgradeSemaphore.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                if (upgradeFailed) {
                    bleUpgrade = false;
                    upgradeFailed = false;
                    return;
                }

            }

            // The finished label is shown for 1 second. The button then returns to its normal
            // label and is enabled, and the heartbeat resumes.
            setUpgradeButtonState(R.string.upgrade_finished, false);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            setUpgradeButtonState(R.string.upgrade_all_hint, true);

            HeartBeatConnection.getInstance().start();
        }

    }

    /**
     * Receives one DeviceUpgradeService's step reports and posts most UI work with runOnUiThread,
     * updating the module's status text, the progress dialog and the shared upgrade state. Kind 1
     * is a single-module upgrade; kind 2 is part of the upgrade-all sequence.
     */
    private class DeviceStatusEventHandler extends
            DeviceUpgradeService.eventHandler {
        private TextView statusView = null;
        private int upgradeKind;

        public DeviceStatusEventHandler(TextView statusView, int kind) {
            this.statusView = statusView;
            this.upgradeKind = kind;
        }

        @Override
        public void onStepChanged(
                final DeviceUpgradeService.upgradeStep step, final int value) {
            // Cases that build a runnable break to the common runOnUiThread call at the end; the
            // transmit case posts its own and returns.
            Runnable runnable = null;
            switch (step) {
                case UPGRADE_STEP_REQUEST_TRANSMIT_START:
                    runnable = new Runnable() {
                        public void run() {
                            statusView.setText(R.string.prepare);
                        }
                    };
                    break;
                case UPGRADE_STEP_REQUEST_TRANSMIT:
                    UpgradeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusView.setText(R.string.upgrade);
                            // 单个模块升级直接显示进度，全部升级按模块数量分摊进度
                            if (upgradeKind == 1) {
                                // value is on a 0..1000 scale, e.g. 450 shows 45%.
                                setDialogProgress(value / 10);
                            } else {
                                advanceProgress(value, VersionManager.getInstance().newVersionIds.size());
                            }
                        }
                    });
                    return;
                case UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE:
                    runnable = new Runnable() {
                        public void run() {
                            statusView.setText(R.string.finished);
                            statusView.setClickable(true);
                            // Wakes the upgrade-all thread waiting for this module; the status
                            // text is hidden 800 ms later.
                            upgradeSemaphore.release();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @SuppressLint("WrongConstant")
                                        public void run() {
                                            statusView.setVisibility(View.GONE);
                                        }
                                    }, 800);

                        }
                    };

                    break;
                case UPGRADE_STEP_ERR:
                    runnable = new Runnable() {
                        @SuppressLint("WrongConstant")
                        public void run() {
                            statusView.setText(R.string.fail);
                            statusView.setClickable(true);
                            upgradeAllButton.setText(R.string.upgrade_all_hint);
                            upgradeAllButton.setClickable(true);

                            // Set before the release, so the thread that wakes from acquire reads
                            // it and stops the sequence.
                            upgradeFailed = true;

                            upgradeSemaphore.release();

                            dismissProgressDialog();
                            // Clears committed progress so the next run starts from zero.
                            progress = 0;

                            // Restarts the heartbeat the sequence paused if the device is still
                            // connected; otherwise reports an abnormal disconnect.
                            if (!HeartBeatConnection.getInstance().isRunning() && DeviceManageService.isConnected()) {
                                HeartBeatConnection.getInstance().start();
                                Toast.makeText(UpgradeActivity.this, R.string.upgrade_error_tip, Toast.LENGTH_SHORT).show();

                            } else {
                                ToastUtil.show(UpgradeActivity.this, R.string.abnormal_disconnect_tip);
                            }
                        }
                    };
                    break;
                case UPGAREDE_IDLE:
                    Log.d("DeviceStatusEventHandle", "idle state");
                    // Completion test: 100 committed percent for the sequence, or a single upgrade
                    // reporting 1000. Other idle reports are ignored.
                    if (progress == 100
                            || (upgradeKind == 1 && value == 1000)) {
                        progress = 0;
                        dismissProgressDialog();
                        upgradeAllButton.setClickable(true);

                        if (!bleUpgrade) {
                            // Posted to the main looper 2 seconds later. It re-queries versions
                            // with the loading dialog, polling and timeout, so the list shows the
                            // new versions.
                            new Handler(UpgradeActivity.this.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VersionManager.getInstance().update(UpgradeActivity.this);
                                    loadingDialog.showDialog();
                                    versionFetched = false;
                                    refreshVersionInfo();
                                    startTimeoutTimer();
                                }

                            }, 2000);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // After the final module the device is disconnected. On
                                    // confirm, the user goes to the permission screen if any of
                                    // the four permissions is missing, or otherwise to the main
                                    // screen; this screen finishes in either case.
                                    DeviceManageService.getInstance()
                                            .disconnect();

                                    if (!upgradeFailed)
                                        Toast.makeText(UpgradeActivity.this, R.string.upgrade_finished, Toast.LENGTH_SHORT).show();

                                    new AlertDialog.Builder(UpgradeActivity.this).setMessage(R.string.update_ble_tip)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    boolean flag = true;
                                                    String[] permissions = new String[]{
                                                            Manifest.permission.CAMERA,
                                                            Manifest.permission.RECORD_AUDIO,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                                    };

                                                    for (String permission : permissions) {
                                                        if (ContextCompat.checkSelfPermission(UpgradeActivity.this, permission)
                                                                != PackageManager.PERMISSION_GRANTED) {
                                                            flag = false;
                                                            startActivity(new Intent(UpgradeActivity.this, PermissionActivity.class));
                                                            UpgradeActivity.this.finish();
                                                            break;
                                                        }
                                                    }

                                                    if (flag) {
                                                        startActivity(new Intent(UpgradeActivity.this, MainActivity.class));
                                                        UpgradeActivity.this.finish();
                                                    }
                                                }
                                            }).show();


                                }
                            });
                        }
                        // Cleared after either branch, so later idle reports act normally.
                        bleUpgrade = false;
                    }
                    break;
                default:
                    break;
            }

            if (runnable != null) {
                UpgradeActivity.this.runOnUiThread(runnable);
            }
        }

    }

    /**
     * Runs up to 200 status queries on the calling thread and counts those that return null,
     * stopping early at 20 failures. Returns the failure count, from 0 to 20.
     */
    public int testConnectionQuality() {
        int errorCounter = 0;
        int testCount = 200;
        while (testCount-- > 0) {
            if (testCount % 2 == 0) {
                Message msg = Message.obtain();
                msg.what = 3;
                // After the decrement, testCount runs from 199 down to 0, so every second pass
                // posts an even arg1 from 2 to 200, e.g. 100 halfway.
                msg.arg1 = 200 - testCount;
                messageHandler.sendMessage(msg);
            }
            if (VersionManager.getInstance().queryStatus(1) == null) {
                errorCounter++;
                if (errorCounter >= 20) {
                    break;
                }
            }
        }
        Log.d(logTag, "testConnectionQuality error counter = " + errorCounter);
        return errorCounter;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_upgrade_all:
                // Marks the upgrade-all path so message 2 resumes it after a download; the button
                // stays disabled until an outcome re-enables it.
                upgradeAllPending = true;
                upgradeAllButton.setClickable(false);
                if (!DeviceManageService.isConnected()) {
                    showDeviceNotConnected();
                    break;
                }

                // Default message while versions are not ready yet; replaced by the network tip
                // when offline.
                int msgId = R.string.read_state_wait;

                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    msgId = R.string.network_tip;


                } else if (VersionManager.getInstance().updatesReady) {
                    startUpgradeAll();
                    return;
                }

                Toast.makeText(this,
                        msgId,
                        Toast.LENGTH_SHORT).show();
                upgradeAllButton.setClickable(true);

                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish:
                // CLEAR_TOP returns to an existing CameraActivity in the back stack and closes the
                // activities above it.
                Intent intent = new Intent(UpgradeActivity.this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.button_stable_check:
                if (!DeviceManageService.isConnected()) {
                    showDeviceNotConnected();
                    break;
                }

                // Disabled until message 4 shows the result; the query loop runs on its own thread
                // and reports back through messageHandler.
                stableCheckButton.setClickable(false);
                showProgressDialog(getString(R.string.start_check));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int errorCount = testConnectionQuality();


                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.arg1 = errorCount;
                        messageHandler.sendMessage(msg);

                    }
                }).start();
                break;
        }
    }

    /**
     * Starts a single-module upgrade for the given firmware index and shows its state in the given
     * view. If firmware must be downloaded first, the saved index and view let message 2 call back
     * here once the download ends. Otherwise the device must be connected and the local file must
     * exist.
     */
    public void upgradeDevice(int index, final TextView textView) {
        upgradeAllPending = false;
        firmwareType = index;
        statusView = textView;
        if (NetWorkUtil.isNetworkAvailable(UpgradeActivity.this)) {
            if (VersionManager.getInstance().needsFirmwareUpdate(UpgradeActivity.this)) {
                showProgressDialog(getString(R.string.download_hold_on));
                new DownloadFirmwareThread().start();
            } else {
                if (!DeviceManageService.isConnected()) {
                    showDeviceNotConnected();
                    return;
                }

                // e.g. index 6 gives firmware_06.enc in the app's files directory; %02x is
                // lowercase hex, so index 10 would give firmware_0a.enc.
                String updateFileName = "firmware" + String.format("_%02x", index) + ".enc";

                boolean exist = new File(CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName).exists();
                if (exist) {
                    Log.d(logTag, "textView_upgrade onClick");
                    // Index 6 marks the upgrade whose idle step disconnects and leaves the screen.
                    bleUpgrade = index == 6;
                    upgradeFailed = false;
                    DeviceUpgradeService deviceUpgradeService = new DeviceUpgradeService();
                    deviceUpgradeService
                            .setEventListener(new DeviceStatusEventHandler(
                                    textView, 1));

                    // Shown before startUpgrade so the step reports have a dialog to update.
                    showProgressDialog(getString(R.string.upgrade_hold_on));

                    deviceUpgradeService
                            .startUpgrade(index, CameraConstants.getFilesDirPath(getApplication()) + "/" + updateFileName);
                } else {
                    Toast.makeText(UpgradeActivity.this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                    textView.setClickable(true);
                }
            }
        } else {
            Toast.makeText(UpgradeActivity.this, R.string.network_tip, Toast.LENGTH_SHORT).show();
            // The offline path re-enables the upgrade-all button, not the module's view.
            upgradeAllButton.setClickable(true);

        }

    }

    /**
     * Uses a black status bar on API 21+ and fullscreen unless Bangjudge.hasNotch reports a notch.
     * It then builds the views and starts the first version query with the loading dialog, the
     * polling loop and the 5-second timeout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        if (!Bangjudge.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_upgrade);

        initViews();

        // loadingDialog must exist before refreshVersionInfo and the timer use it.
        loadingDialog = new LoadingDialog().createDialog(this);
        loadingDialog.showDialog();
        refreshVersionInfo();
        startTimeoutTimer();

    }


    /**
     * On reconnection while visible, restarts the version query the same way onCreate does.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onNetChange(boolean bIsConnect) {
        if (bIsConnect && visible) {
            versionFetched = false;
            VersionManager.getInstance().update(this);
            loadingDialog.showDialog();
            refreshVersionInfo();
            startTimeoutTimer();
        }
    }

    @Override
    protected void onPause() {
        // visible false ends polling at its next tick, and cancelling the timer keeps a pending
        // timeout from setting versionFetched while paused.
        super.onPause();
        visible = false;

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        if (loadingDialog.isShowing())
            loadingDialog.hideDialog();

    }

    @Override
    protected void onResume() {
        // Only re-allows polling; a new query starts only on refresh, reconnection, retry or an
        // upgrade's idle step.
        super.onResume();
        visible = true;
    }
}
