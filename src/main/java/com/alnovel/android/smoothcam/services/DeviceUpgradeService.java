/*
 * Runs a firmware upgrade of one device as a step-by-step state machine on a background thread.
 * startUpgrade records the device id and file path, sets the first step and starts a worker that
 * calls runStateMachine about once per millisecond. Each step usually sends one request through
 * ProtocolService, blocks on a semaphore until the callback fills an ack field, then picks the
 * next step. The file is read past its 64-byte header and sent in packages whose maximum size
 * comes from the device's transmit-start ack. Step changes and progress go to the eventHandler,
 * and any failure goes through the error step to idle, which ends the worker.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class DeviceUpgradeService {
    final  String logTag = "DeviceUpgradeService";
    /**
     * Payload size, set by openFirmware to the file length minus the header; it is sent in the
     * transmit-start request and is the progress denominator.
     */
    private long                        m_firmware_size;
    /**
     * Sum of the package lengths sent since the last transmit start.
     */
    private long                        m_transmit_bytes;
    /**
     * Written by startUpgrade, which sets the first step, and then by the worker after each step;
     * a new run is accepted only while this is idle or error.
     */
    private upgradeStep                 state = upgradeStep.UPGAREDE_IDLE;
    private serviceThread               worker = null;
    /**
     * Overwritten by every startUpgrade call before the worker starts.
     */
    private int                         m_device_id = 15;
    private String                      m_firmware_path = null;
    private InputStream                 m_firmware_stream = null;
    /**
     * Set from the transmit-start ack; readPackage sizes its buffer with it, so it must be set
     * before the first read.
     */
    private int                         m_package_size_max = 0;
    /**
     * Reset together with the sequence counter at transmit start and incremented together with it
     * once per accepted package, so both hold the same value.
     */
    private int                         m_package_index = 0;
    private int                         m_package_sequnce = 0;
    /**
     * Not null unless setEventListener is given null, because the constructor installs a
     * do-nothing handler.
     */
    private eventHandler                m_event_listener = null;
    /**
     * Filled by the requestStatus callback; stays null if no valid ack arrives.
     */
    private CommProtocolCmd.statusRequestAck    m_request_ack;

    /**
     * One state machine step per pass, with a 1 ms pause; the idle step clears running, so the
     * loop ends after the pass that reaches idle.
     */
    private class serviceThread extends Thread {
        public boolean running = true;
        public void requestStop() {
            running = false;
        }
        @Override
        public void run() {
            while(running) {
                runStateMachine();
                try {
                    Thread.sleep(1);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d(logTag, "serviceThread stop.");
        }
    }
    public DeviceUpgradeService() {
        Log.d(logTag, "DeviceUpgradeService create()");
        // A default handler lets runStateMachine notify without null checks when no listener is
        // set.
        m_event_listener = new eventHandler();
    }
    /**
     * A successful run visits these in order, skipping DEV_ENTER_UPGRADE when the device already
     * reports ready; ERR always leads to UPGAREDE_IDLE, which ends the worker.
     */
    public enum upgradeStep {
        UPGRADE_STEP_REQUEST_DEV_TEST_ENV,
        UPGRADE_STEP_REQUEST_DEV_STATE,
        UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE,
        UPGRADE_STEP_REQUEST_TRANSMIT_START,
        UPGRADE_STEP_REQUEST_TRANSMIT,
        UPGRADE_STEP_REQUEST_TRANSMIT_END,
        UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE,
        UPGRADE_STEP_ERR,
        UPGAREDE_IDLE
    }
    /**
     * Progress is 0 at the start of most steps, per mille while packages are sent, and 1000 for
     * idle, error and exit.
     */
    public static class eventHandler {
        public void onStepChanged(upgradeStep new_step, int progress) {}// will called back on a worker thread.

    }


    public void    setEventListener(eventHandler handler)
    {
        m_event_listener = handler;
    }

    /**
     * Returns false without side effects if a run is in progress or the previous worker is still
     * alive; an error state is accepted because the worker moves from error to idle on its own.
     */
    public boolean startUpgrade(int device_id, String firmware_path) {
        if ((state != upgradeStep.UPGAREDE_IDLE &&
            state != upgradeStep.UPGRADE_STEP_ERR) || (worker != null && worker.isAlive()))
            return false;
        m_device_id = device_id;
        m_firmware_path = firmware_path;
        state = upgradeStep.UPGRADE_STEP_REQUEST_DEV_TEST_ENV;
        worker = new serviceThread();
        worker.start();
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        // Clears the loop flag so a still-running worker ends after its current pass.
        worker.running = false;
        Log.d(logTag, "DeviceUpgradeService finalize()");
        super.finalize();
    }

    /**
     * Sends the device-state request and blocks until the callback releases the semaphore; returns
     * the parsed ack when the callback sees result 1, otherwise null. The other request methods
     * follow the same pattern.
     */
    private    CommProtocolCmd.statusRequestAck requestStatus(int device_id) {
        final Semaphore semaphore = new Semaphore(0);
        final  ProtocolService service = ProtocolService.getInstance();
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        // Cleared first so a failed request returns null instead of an ack from an earlier call.
        m_request_ack = null;
        frame.data = null;
        frame.frameType = 0;
        frame.cmdId = 4; // request device state
        frame.destination = device_id;
        frame.source = 0;
        service.sendRequest(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                String message;
                if (result == 1) {
                    m_request_ack = new CommProtocolCmd.statusRequestAck(frame.data);
                    message = "Device requestAck get. device_id = " +
                            frame.source + " firmware version = " + m_request_ack.sequence +
                            " product_code = " + new String(m_request_ack.productCode);
                } else {
                    message = "getDeviceStatus:" + (result == 0);
                }
                Log.d(logTag, message);
                semaphore.release();
                return 0;
            }
        }, 5, 500);
        try {
            // If interrupted, the method returns whatever the field holds at that moment, which
            // may still be null.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");

        }
        return m_request_ack;
    }


    private    CommProtocolCmd.enterUpgradeAck m_enter_upgrade_ack;

    /**
     * Same blocking pattern as requestStatus; a non-null result is enough for the caller to move
     * on, and the ack's contents are not checked.
     */
    private    CommProtocolCmd.enterUpgradeAck enterUpgrade(int device_id) {
        final Semaphore semaphore = new Semaphore(0);
        final  ProtocolService service = ProtocolService.getInstance();
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        m_enter_upgrade_ack = null;
        frame.data = null;
        frame.frameType = 0;
        frame.cmdId = 5; // enter upgrade mode
        frame.destination = device_id;
        frame.source = 0;
        service.sendRequest(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {
                    m_enter_upgrade_ack = new CommProtocolCmd.enterUpgradeAck(frame.data);
                }
                semaphore.release();
                return 0;
            }
        }, 5, 500);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");

        }
        return m_enter_upgrade_ack;
    }
    private    CommProtocolCmd.exitUpgradeAck m_exit_upgrade_ack;
    /**
     * Same blocking pattern; the caller ignores the result and goes to idle either way.
     */
    private    CommProtocolCmd.exitUpgradeAck exitUpgrade(int device_id) {
        final Semaphore semaphore = new Semaphore(0);
        final  ProtocolService service = ProtocolService.getInstance();
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        m_exit_upgrade_ack = null;
        frame.data = null;
        frame.frameType = 0;
        frame.cmdId = 9; // exit upgrade mode
        frame.destination = device_id;
        frame.source = 0;
        service.sendRequest(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {
                    m_exit_upgrade_ack = new CommProtocolCmd.exitUpgradeAck(frame.data);
                }
                semaphore.release();
                return 0;
            }
        }, 5, 500);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");

        }
        return m_exit_upgrade_ack;
    }

    private    CommProtocolCmd.transmitStartAck    m_transmit_start_ack;

    /**
     * Tells the device the payload size and returns its ack, which carries the maximum package
     * size; the last sendRequest argument is 2000 here instead of 500.
     */
    private    CommProtocolCmd.transmitStartAck startTransmit(int device_id) {
        final Semaphore semaphore = new Semaphore(0);
        final  ProtocolService service = ProtocolService.getInstance();
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        m_transmit_start_ack = null;
        // The long size is cast to int for the request body.
        frame.data = new CommProtocolCmd.transmitStart((int)m_firmware_size).toBytes();
        frame.frameType = 0;
        frame.cmdId = 6; // transmit start
        frame.destination = device_id;
        frame.source = 0;
        service.sendRequest(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {
                    m_transmit_start_ack = new CommProtocolCmd.transmitStartAck(frame.data);
                }
                semaphore.release();
                return 0;
            }
        }, 5, 2000);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");

        }
        return m_transmit_start_ack;
    }

    private    CommProtocolCmd.transmitEndAck    m_transmit_end_ack;

    /**
     * Same blocking pattern; the caller also needs a status of 0 in the ack.
     */
    private    CommProtocolCmd.transmitEndAck endTransmit(int device_id) {
        final Semaphore semaphore = new Semaphore(0);
        final  ProtocolService service = ProtocolService.getInstance();
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        m_transmit_end_ack = null;
        frame.data = null;
        frame.frameType = 0;
        frame.cmdId = 8; // transmit end
        frame.destination = device_id;
        frame.source = 0;
        service.sendRequest(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {
                    m_transmit_end_ack = new CommProtocolCmd.transmitEndAck(frame.data);
                }
                semaphore.release();
                return 0;
            }
        }, 5, 500);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");

        }
        return m_transmit_end_ack;
    }
    private    CommProtocolCmd.firmwareTransmitingAck m_firmware_trasmiting_ack;

    /**
     * Sends one package and blocks until an ack whose offset equals package_index arrives, or
     * until a non-1 result is reported.
     */
    private    CommProtocolCmd.firmwareTransmitingAck transmitFirmware(int device_id, int package_index, int package_sequence, byte[] data) {
        final Semaphore semaphore = new Semaphore(0);
        final  ProtocolService service = ProtocolService.getInstance();
        // Final copy so the anonymous callback can compare it with the ack offset.
        final int final_index = package_index;
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        m_firmware_trasmiting_ack = null;
        frame.data = new CommProtocolCmd.firmwareTransmiting(package_index, package_sequence, data).toBytes();
        frame.frameType = 0;
        frame.cmdId = 7; // transmit firmware package
        frame.destination = device_id;
        frame.source = 0;
        service.sendRequest(frame, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame frame, int result) {
                if (result == 1) {
                    m_firmware_trasmiting_ack = new CommProtocolCmd.firmwareTransmitingAck(frame.data);
                    if (m_firmware_trasmiting_ack != null && m_firmware_trasmiting_ack.offset == final_index) {
                        semaphore.release();
                        return 0;
                    }else {
                        // ack for another package: keep waiting
                        m_firmware_trasmiting_ack = null;
                        // The semaphore is not released on this path, so the caller stays blocked
                        // until a matching ack or a failure result arrives.
                        return 1;
                    }
                }else {
                    // Any result other than 1 releases the caller with the field still null, which
                    // sends the state machine to error.
                    semaphore.release();
                    Log.d(logTag, "getDeviceStatus: Semaphore error  " + result);
                    return 0;
                }
            }
        }, 5, 500);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");

        }
        return m_firmware_trasmiting_ack;
    }

    /**
     * Does nothing when no stream is open; clearing the field lets a later run open the file
     * again.
     */
    private void closeFirmware() {
        if (m_firmware_stream == null)
            return;
        try {
            m_firmware_stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_firmware_stream = null;
    }

    /**
     * Returns false when no path is set, the file is missing or it cannot be opened; on success
     * the stream is positioned at the payload.
     */
    private boolean openFirmware() {
        if (m_firmware_path == null)
            return false;
        File file = new File(m_firmware_path);
        if (file != null && file.exists() == false) {
            Log.e(logTag, "Firmware not exist.");
            return false;
        }
        // the first 64 bytes of the file are a header and are not transmitted
        m_firmware_size = file.length() - 64;
        Log.e(logTag, "Firmware size = " + m_firmware_size);
        try {
            m_firmware_stream = new FileInputStream(m_firmware_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            m_firmware_stream = null;
        }
        if (m_firmware_stream == null)
            return false;
        try {
            // Skipping the header here makes the first package start at the payload, matching the
            // size above; a 10,064-byte file gives 10,000 bytes to send.
            m_firmware_stream.skip(64);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return m_firmware_stream != null;
    }

    /**
     * Returns up to m_package_size_max bytes, an empty array at end of file (read's -1 becomes 0),
     * or null on an I/O error, which the caller treats as failure.
     */
    private byte[] readPackage() {
        byte[] buf = new byte[m_package_size_max];
        int read = 0;
        try {
            read = m_firmware_stream.read(buf, 0, buf.length);
            if (read < 0)
                read = 0;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Trimmed to the bytes actually read, so the last package is shorter; with a 256-byte
        // limit and 600 payload bytes the reads give 256, 256, 88, then 0.
        byte[] new_buf = new byte[read];
        System.arraycopy(buf, 0, new_buf, 0, new_buf.length);
        return new_buf;
    }

    /**
     * Handles the current step once and stores the next one; steps that call the device block this
     * worker thread until their ack or failure arrives.
     */
    private void runStateMachine() {
        upgradeStep newStep = state;
        switch (state) {
            case UPGAREDE_IDLE: {
                closeFirmware();
                m_event_listener.onStepChanged(upgradeStep.UPGAREDE_IDLE, 1000);
                // Stops the worker and returns before the final assignment, so the state stays
                // idle for the next startUpgrade.
                worker.requestStop();
                return;
            }
            case UPGRADE_STEP_REQUEST_DEV_TEST_ENV: {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_TEST_ENV");
                // A failed link test ends the run before any upgrade request is sent.
                if (ProtocolService.getInstance().testConnectionQuality(m_device_id)){
                    Log.d(logTag, "Comunication test ok.");
                    newStep = upgradeStep.UPGRADE_STEP_REQUEST_DEV_STATE;
                }else {
                    Log.d(logTag, "Comunication test faild.");
                    newStep = upgradeStep.UPGRADE_STEP_ERR;
                }
            }
            break;
            case UPGRADE_STEP_REQUEST_DEV_STATE: {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_STATE");
                m_event_listener.onStepChanged(upgradeStep.UPGRADE_STEP_REQUEST_DEV_STATE,0);
                CommProtocolCmd.statusRequestAck requestAck = requestStatus(m_device_id);
                if (requestAck != null) {
                    Log.d(logTag, "Get device requestAck success.");
                    // A device already in upgrade mode goes straight to transmit start.
                    if (requestAck.ready)
                        newStep = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START;
                    else
                        newStep = upgradeStep.UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE;
                }else
                    newStep = upgradeStep.UPGRADE_STEP_ERR;
            }
            break;
            case UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE: {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE");
                CommProtocolCmd.enterUpgradeAck requestAck = enterUpgrade(m_device_id);
                if (requestAck != null) {
                    Log.d(logTag, "Get device requestAck success.");
                    try {
                        // 500 ms pause after the device enters upgrade mode, before the
                        // transmit-start request.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    newStep = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START;

                }else
                    newStep = upgradeStep.UPGRADE_STEP_ERR;
            }
            break;
            case UPGRADE_STEP_REQUEST_TRANSMIT_START: {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_TRANSMIT_START");
                m_event_listener.onStepChanged(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START,0);
                // The file is opened before transmit start because the request carries
                // m_firmware_size, which openFirmware sets.
                if (!openFirmware()) {
                    newStep = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }
                CommProtocolCmd.transmitStartAck requestAck = startTransmit(m_device_id);
                if (requestAck != null) {
                    Log.d(logTag, "Start transmit firmware success.");
                    // All transfer counters are reset here, so a retried transfer starts again
                    // from package 0.
                    m_package_size_max = requestAck.size;
                    m_package_index = 0;
                    m_package_sequnce = 0;
                    m_transmit_bytes = 0;
                    Log.d(logTag, "m_package_size_max = " + m_package_size_max);
                    newStep = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT;
                } else
                    newStep = upgradeStep.UPGRADE_STEP_ERR;
            }
            break;
            case UPGRADE_STEP_REQUEST_TRANSMIT: {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_TRANSMIT");
                // Each pass of this step sends exactly one package.
                byte[] data = readPackage();
                if (data == null) {
                    newStep = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }
                if (data.length > 0) {
                    // The sequence counter goes to the package_index parameter and the index
                    // counter to package_sequence; both counters hold the same value.
                    CommProtocolCmd.firmwareTransmitingAck requestAck = transmitFirmware(m_device_id, m_package_sequnce, m_package_index, data);
                    if (requestAck == null)
                        newStep = upgradeStep.UPGRADE_STEP_ERR;
                    else {
                        Log.d(logTag, "Device return  code = " + requestAck.status + " m_package_sequnce = " + m_package_sequnce + " m_package_index = " + m_package_index + " m_receive_index = " + requestAck.length);
                        if (requestAck.status != 0) {
                            // A non-zero status is tolerated while the index is below the device's
                            // reported length: it is logged and the package counts as sent;
                            // otherwise the run fails.
                            if (m_package_index < requestAck.length)
                                Log.i(logTag, "Device return error code = " + requestAck.status + " m_package_index = " + m_package_index + " m_receive_index = " + requestAck.length);
                            else {
                                Log.d(logTag, "Device return error code = " + requestAck.status);
                                newStep = upgradeStep.UPGRADE_STEP_ERR;
                                break;
                            }
                        }
                        m_package_sequnce += 1;
                        m_package_index += 1;
                        m_transmit_bytes += data.length;
                        // progress in per mille
                        m_event_listener.onStepChanged(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT,(int)(m_transmit_bytes*1000/m_firmware_size));
                        // Returning keeps the state on transmit, so the next pass reads the next
                        // package.
                        return;
                    }
                }
                else {
                    // An empty read means end of file, so the transfer is closed.
                    Log.d(logTag, "Firmware transmit end.");
                    newStep = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_END;
                }
            }
            break;
            case UPGRADE_STEP_REQUEST_TRANSMIT_END: {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_TRANSMIT_END");
                m_event_listener.onStepChanged(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_END,0);
                CommProtocolCmd.transmitEndAck requestAck = endTransmit(m_device_id);
                // Both a missing ack and a non-zero status fail the run.
                if (requestAck != null && requestAck.status == 0) {
                    Log.d(logTag, "Transmit end success.");
                    newStep = upgradeStep.UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE;
                } else
                    newStep = upgradeStep.UPGRADE_STEP_ERR;
            }
            break;
            case UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE: {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE");
                m_event_listener.onStepChanged(upgradeStep.UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE,1000);
                // The exit result is not checked; the run ends in idle even if the device does not
                // answer.
                exitUpgrade(m_device_id);
                Log.d(logTag, "Exit upgrade mode success.");
                newStep = upgradeStep.UPGAREDE_IDLE;
                try {
                    // 1 s pause before the idle step closes the file and stops the worker.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            break;
            case UPGRADE_STEP_ERR: {
                Log.d(logTag, "UPGRADE_STEP_ERR");
                // Reports the failure with progress 1000; the next pass runs the idle step, which
                // closes the file and stops the worker.
                m_event_listener.onStepChanged(upgradeStep.UPGRADE_STEP_ERR,1000);
                newStep = upgradeStep.UPGAREDE_IDLE;
            }
            break;
        }
        // Every step except the idle step and a sent package ends here; steps that keep the
        // current state store it again.
        state = newStep;
    }
}
