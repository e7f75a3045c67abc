/*
 * Builds protocol frames and hands them to the ProtocolService singleton. User-parameter reads and
 * writes go out as command 17, addressed to the parameter index; tracking offsets go out as
 * command 16; rotate-point sub-commands (clear, record, custom record, start) go out as command 23
 * to destination 1. Every method except trackPosition creates a zero-permit Semaphore, gives
 * sendRequest a handler that stores the reply and releases it, then acquires, so the caller blocks
 * until the handler has run. moveToPointAndGetAck chains clearPoints, sendMoveCommand and
 * startAndGetAck, running each step only when the previous one succeeded. rotateToCustomPoint and
 * runDeviceCommand report through the static callback set by setCallBack.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

/**
 * Static helpers that build command frames for ProtocolService. Most of them block the calling
 * thread until the reply handler runs. A user param's ack passes back to its own call; the other
 * results pass back through static fields, so only one request of each of those kinds is expected
 * in flight at a time.
 */
public class DeviceControl {

    /**
     * Reads sub-parameter 0 from the device addressed by param_index and decodes the ack's value
     * bytes as a 32-bit integer. A missing ack (a failed reply or an interrupted wait) gives 0, so
     * to the caller a stored 0 and a failure look the same.
     */
    public static int queryParam(int param_index){
        CommProtocolCmd.userParamAck userParamAck = readUserParam(param_index,0);
        if (userParamAck!=null){
            return CommProtocolCmd.readInt32Exact(userParamAck.value);
        }
        return 0;
    }

    /**
     * Differs from writeUserParam only in the first userParam argument (1 here, 0 there) and the
     * null payload. param_index is not put in the payload but becomes the frame destination, while
     * param goes into the payload.
     */
    public static CommProtocolCmd.userParamAck readUserParam(int param_index, int param) {
        // This call's own ack: the settings screen writes from the UI thread while its reader
        // thread reads, and neither may take the other's.
        final CommProtocolCmd.userParamAck[] paramAck = {null};
        // Starts with no permits, so the acquire below waits for the handler's single release. A
        // release that lands before acquire is kept as a permit, so a fast reply cannot be missed.
        final Semaphore semaphore = new Semaphore(0);
        ProtocolService protocolService = ProtocolService.getInstance();
        final CommProtocolCmd.userParam read_cmd = new CommProtocolCmd.userParam(1,param,null);

        int cmd_dest_device = param_index;// to device
        int cmd_from_device = 0;// from client
        CommProtocol.cmdFrame write_frame = new CommProtocol.cmdFrame();
        write_frame.data = read_cmd.toBytes();
        write_frame.frameType = 0;//nor reply
        write_frame.cmdId = 17;//0x11;
        write_frame.destination = cmd_dest_device;
        write_frame.source = cmd_from_device;

        ProtocolService.cmdRequestHandler handler = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                // Any result other than 1 leaves the ack null but still releases, so a failed
                // request returns null instead of blocking forever.
                if (result == 1) {// success
                    paramAck[0] = new CommProtocolCmd.userParamAck(recvFrame.data);
                }
                semaphore.release();
                return 0;
            }
        };

        protocolService.sendRequest(write_frame, handler, 3, 200);
        try {
            // If interrupted, this returns the ack if it has arrived by then, usually null.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return paramAck[0];
    }
    /**
     * Builds the same frame as readUserParam, with the first userParam argument 0 and data as
     * payload. Returns the device's ack, or null when the reply result was not 1 or the wait was
     * interrupted.
     */
    public static CommProtocolCmd.userParamAck writeUserParam(int param_index, int param, byte[] data) {
        // This call's own ack, as in readUserParam.
        final CommProtocolCmd.userParamAck[] paramAck = {null};
        final Semaphore semaphore = new Semaphore(0);
        ProtocolService protocolService = ProtocolService.getInstance();
        final CommProtocolCmd.userParam write_cmd = new CommProtocolCmd.userParam(0,param,data);

        int cmd_dest_device = param_index;// to device
        int cmd_from_device = 0;// from client
        CommProtocol.cmdFrame write_frame = new CommProtocol.cmdFrame();
        write_frame.data = write_cmd.toBytes();
        write_frame.frameType = 0;//nor reply
        write_frame.cmdId = 17;//0x11;
        write_frame.destination = cmd_dest_device;
        write_frame.source = cmd_from_device;

        ProtocolService.cmdRequestHandler handler = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                if (result == 1) {// success
                    paramAck[0] = new CommProtocolCmd.userParamAck(recvFrame.data);
                }
                semaphore.release();
                return 0;
            }
        };

        protocolService.sendRequest(write_frame, handler, 3, 200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return paramAck[0];
    }

    /**
     * Static, so all callers share one tracking mode and one threshold. The threshold starts at 0
     * and only moves in steps of 2, so it stays even and lands exactly on its bounds of 0 and 200.
     */
    private static boolean tracking = false;
    private static float trackingThreshold = 0f;
    /**
     * Each call first moves the threshold one step (toward 0 when not tracking, toward 200 when
     * tracking) and only then may flip the mode, so the call that flips still used the old
     * direction. It then subtracts the threshold from each axis and sends the result without
     * waiting for a reply.
     */
    public static void trackPosition(float sx, float sy){
        // the dead zone shrinks while not tracking and grows back up to 200 while tracking
        if (tracking==false){
            if (trackingThreshold>0){
                trackingThreshold-=2;
            }

            // Tracking starts only when both axes are within ±100, and stops only when either axis
            // goes past ±200. Inputs between 100 and 200 therefore keep whichever mode is current.
            if (Math.abs(sx)<100&&Math.abs(sy)<100){
                tracking = true;
            }
        }else{
            if (trackingThreshold<200){
                trackingThreshold+=2;
            }
            if (Math.abs(sx)>200||Math.abs(sy)>200){
                tracking = false;
            }
        }

        // Inputs inside ±threshold give 0; outside, the threshold is taken off the magnitude, so
        // the output rises from 0 at the edge. Example: with threshold 40, sx -90 and sy 25 give
        // pan -50 and tilt 0. The int cast truncates toward zero.
        int panOffset = 0;
        int tiltOffset =  0;
        if (sx> trackingThreshold){
            panOffset= (int)( sx- trackingThreshold);
        }else if(sx<- trackingThreshold){
            panOffset= (int)( sx+ trackingThreshold);
        }

        if (sy>trackingThreshold){
            tiltOffset= (int)( sy- trackingThreshold);
        }else if(sy<- trackingThreshold){
            tiltOffset= (int)( sy+ trackingThreshold);
        }
        // Sent with sendFrame rather than sendRequest, so no reply is awaited and nothing blocks.
        CommProtocolCmd.trackingControl control= new CommProtocolCmd.trackingControl(panOffset, tiltOffset);
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = control.toBytes();
        frame.frameType = 0;//nor reply
        frame.cmdId = 16;//0x10;
        frame.source = 0;
        frame.destination = 1;
        ProtocolService.getInstance().sendFrame(frame);
    }

    /**
     * Filled only by startAndGetAck's handler and cleared at the top of that method, so a start
     * whose reply result is not 1 returns null rather than an earlier ack.
     */
    private static CommProtocolCmd.RotatePointAck lastRotateAck = null;
    /**
     * Sub-command 5 with explicit coordinates. callBack must be set beforehand because the handler
     * dereferences it. On success the callback fires only when status is 0; on failure it gets
     * null and result 0.
     */
    public static void rotateToCustomPoint(final int pitch,int yaw,int speed,int delay_time,final int  index){
        final Semaphore semaphore = new Semaphore(0);
        final CommProtocolCmd.RotatePointCustom cmd = new CommProtocolCmd.RotatePointCustom(CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_RECORD_CUSTOM.getValue(),
                pitch,
                yaw,
                speed,
                delay_time,
                index
        );
        final CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = cmd.toBytes();
        frame.frameType = 0;//nor reply
        frame.cmdId = 23;//0x17;
        frame.source = 0;
        frame.destination = 1;
        // A nonzero status still releases the semaphore, so the caller returns with nothing
        // reported.
        ProtocolService.cmdRequestHandler handler = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                Log.i("device_write", "handle:result: "+result);
                if (result==1){
                    CommProtocolCmd.RotatePointAck recv = new CommProtocolCmd.RotatePointAck(recvFrame.data);
                    if (recv.status==0){
                        CommProtocolCmd.INDEX_NUMBER p = Mobile_Time_Lapse_Photography.toIndexNumber(index);
                       callBack.onRotateResult(new CommProtocolCmd.RotatePointAck(recvFrame.data),1,p);
                    }
                }else{
                    CommProtocolCmd.INDEX_NUMBER p = Mobile_Time_Lapse_Photography.toIndexNumber(index);
                    callBack.onRotateResult(null,0,p);
                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getInstance().sendRequest(frame, handler,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void setCallBack(Device_Call_Back callBack) {
        DeviceControl.callBack = callBack;
    }

    /**
     * A single receiver for every rotate result; setCallBack replaces it. The handlers in
     * rotateToCustomPoint and runDeviceCommand call it with no null check.
     */
    private static Device_Call_Back callBack ;

    /**
     * Receives result 1 with the parsed ack, or result 0 with null, plus the point index the
     * request was for.
     */
    public interface Device_Call_Back {
        void onRotateResult(CommProtocolCmd.RotatePointAck data,int result,CommProtocolCmd.INDEX_NUMBER index);
    }

    /**
     * Sends the given sub-command with no coordinates (the one-argument RotatePointCustom). Unlike
     * rotateToCustomPoint, it reports every result-1 reply whatever its status and passes the
     * caller's INDEX_NUMBER through unchanged. callBack must be set first.
     */
    public static void runDeviceCommand(final CommProtocolCmd.CMD_TO_DEVICE record, final CommProtocolCmd.INDEX_NUMBER index){
        final Semaphore semaphore = new Semaphore(0);
        final CommProtocolCmd.RotatePointCustom cmd = new CommProtocolCmd.RotatePointCustom(
                record.getValue()
        );
        final CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = cmd.toBytes();
        frame.frameType = 0;//nor reply
        frame.cmdId = 23;//0x17;
        frame.source = 0;
        frame.destination = 1;
        ProtocolService.cmdRequestHandler handler = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                if (result==1){
                    callBack.onRotateResult(new CommProtocolCmd.RotatePointAck(recvFrame.data),1,index);
                }else{
                    callBack.onRotateResult(null,0,index);
                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getInstance().sendRequest(frame, handler,3,200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared result flags, written by the reply handlers and read after acquire returns.
     * clearPoints only ever sets clearOk to true, so the reset in moveToPoint is what lets a later
     * clear report false.
     */
    private static boolean clearOk=false,moveOk=false;
    /**
     * Clears the recorded points, then records one custom point with delay 0; index -1 selects the
     * custom branch of sendMoveCommand. No start sub-command is sent here; true means both replies
     * had result 1 and status 0, and moveToPointAndGetAck adds the start.
     */
    public static boolean moveToPoint(final int euler_pitch, final int euler_yaw, final int rotate_speed) {
        if(clearPoints()){
            clearOk = false;
          return  sendMoveCommand(euler_pitch, euler_yaw, rotate_speed, 0, -1);
        }
        return false;
    }
    /**
     * Makes three blocking round trips in order: clear, record, start. Returns null if clear or
     * record fails or the start reply's result is not 1. The returned ack's status is not checked,
     * so callers must inspect it.
     */
    public static CommProtocolCmd.RotatePointAck moveToPointAndGetAck(final int euler_pitch, final int euler_yaw, final int rotate_speed) {
        if(moveToPoint(euler_pitch,euler_yaw,rotate_speed)){
            moveOk= false;
            return startAndGetAck();
        }
        return null;
    }
    /**
     * Sub-command 3. Success needs result 1 and status 0 in the ack.
     */
    public static boolean clearPoints() {
        final Semaphore semaphore = new Semaphore(0);
        Log.i("panotest", "clear");
        final CommProtocolCmd.RotatePointCustom cmd = new CommProtocolCmd.RotatePointCustom(
                CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_CLEAR.getValue()
        );
        final CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = cmd.toBytes();
        frame.frameType = 0;//nor reply
        frame.cmdId = 23;//0x17;
        frame.source = 0;
        frame.destination = 1;
        ProtocolService.cmdRequestHandler handler = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                if (result == 1) {
                    CommProtocolCmd.RotatePointAck rotatePointAck = new CommProtocolCmd.RotatePointAck(recvFrame.data);
                    if (rotatePointAck.status == 0) {
                        clearOk = true;
                        Log.i("panotest", "clearok");
                    }
                }else{
                    Log.i("panotest", "clearfail  "+result);

                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getInstance().sendRequest(frame, handler, 3, 200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return clearOk;
    }

    /**
     * Index -1 selects RECORD_CUSTOM with pitch, yaw, speed and zero for both delay and index,
     * ignoring delay_time. Any other index selects RECORD with speed, delay and index, ignoring
     * pitch and yaw. Example: moveToPoint(10, 20, 5) builds the custom command (10, 20, 5, 0, 0).
     */
    private static boolean sendMoveCommand(int euler_pitch, int euler_yaw, int rotate_speed, int delay_time, int index) {
        Log.i("movingPointRecord", "euler_pitch:"+euler_pitch+"/euler_yaw:"+euler_yaw+"/rotate_speed:"+rotate_speed+"/delay_time:"+delay_time+"/index:"+index);
        final Semaphore semaphore = new Semaphore(0);
        // Reset on entry, so a failed or nonzero-status reply returns false rather than a previous
        // success.
        moveOk = false;
        Log.i("panotest", "moving");
        final CommProtocolCmd.RotatePointCustom cmd;
        if (index!=-1){
            cmd = new CommProtocolCmd.RotatePointCustom(
                    CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_RECORD.getValue(),
                    rotate_speed,
                    delay_time,
                    index
            );
        }else{
            cmd = new CommProtocolCmd.RotatePointCustom(
                    CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_RECORD_CUSTOM.getValue(),
                    euler_pitch,
                    euler_yaw,
                    rotate_speed,
                    0,
                    0
            );
        }

        final CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = cmd.toBytes();
        Log.d("lllllllll", Arrays.toString(cmd.toBytes()));
        frame.frameType = 0;//nor reply
        frame.cmdId = 23;
        frame.source = 0;
        frame.destination = 1;
        ProtocolService.cmdRequestHandler handler = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                if (result == 1) {
                    CommProtocolCmd.RotatePointAck rotatePointAck = new CommProtocolCmd.RotatePointAck(recvFrame.data);
                    if (rotatePointAck.status == 0) {
                        Log.i("panotest", "movingok");
                        moveOk = true;
                    }
                }else {
                    Log.i("panotest", String.valueOf(result));

                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getInstance().sendRequest(frame, handler, 3, 200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return moveOk;
    }
    private static CommProtocolCmd.RotatePointAck startAndGetAck() {
        lastRotateAck = null;
        final Semaphore semaphore = new Semaphore(0);
        Log.i("panotest", "start");
        final CommProtocolCmd.RotatePointCustom cmd = new CommProtocolCmd.RotatePointCustom(
                CommProtocolCmd.CMD_TO_DEVICE.CMD_ROTATE_POINTS_START.getValue()
        );
        final CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.data = cmd.toBytes();
        frame.frameType = 0;//nor reply
        frame.cmdId = 23;//0x17;
        frame.source = 0;
        frame.destination = 1;
        ProtocolService.cmdRequestHandler handler = new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame recvFrame, int result) {
                if (result == 1) {
                    CommProtocolCmd.RotatePointAck rotatePointAck = new CommProtocolCmd.RotatePointAck(recvFrame.data);
                    lastRotateAck = rotatePointAck;
                }
                semaphore.release();
                return 0;
            }
        };
        ProtocolService.getInstance().sendRequest(frame, handler, 3, 200);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return lastRotateAck;
    }
}
