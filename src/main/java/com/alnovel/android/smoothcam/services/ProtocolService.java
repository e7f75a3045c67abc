/*
 * Runs a command protocol over a pluggable device port. A background thread polls the port every 5
 * ms, passes received bytes to CommProtocol and ages pending requests. Frames that the protocol
 * hands back through its execute handler are decoded in dispatchFrame. Each goes to a matching
 * pending request, or else to every registered cmdHandler with the same command id and frame type.
 * Requests from sendRequest are sent from the polling thread and resent on each timeout until a
 * handler accepts a reply or the retries run out; the handler then gets a null frame and 0. The
 * first instance constructed becomes the singleton.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/*---------------------------------------------------------------------------*\
 * 服务说明：这是一个服务单例，包含了协议具体内容，通过注册设备实现功能。
\*---------------------------------------------------------------------------*/
public class ProtocolService {

    /**
     * Subclasses override handle for one command id and frame type. This default only logs, and
     * dispatchFrame ignores the return value.
     */
    public static class cmdHandler {
        public int cmdId = 0;
        public int frameType = 0;
        public cmdHandler next = null;

        public cmdHandler(int cmd_id,int ftype){
            cmdId = cmd_id;
            frameType = ftype;
        }

        public int handle(CommProtocol.cmdFrame frame) {
            Log.d("ProtocolService","cmdFrame:" + frame + "cmd_id(" + cmdId + ")does not have handle.");
            return 1;
        }
    }

    /**
     * On a reply, the return value of handle decides what happens to the request: 0 removes it,
     * and anything else leaves it pending so it is resent when its timeout runs out.
     */
    public static class cmdRequestHandler {
        public cmdHandler handler = null;

        public cmdRequestHandler() {

        }

        // result is 1 when a reply arrived, 0 when all retries timed out
        public int handle(CommProtocol.cmdFrame frame,int result) {
            Log.d("ProtocolService","cmdFrame:" + frame + "does not have handle.");
            return 1;
        }
    }

    public static class cmdRequest {
        /**
         * Time until the next send, counted down in the 5 ms steps the polling thread assumes.
         * retryCount is the number of sends still allowed.
         */
        public int timeLeft;
        public CommProtocol.cmdFrame frame = null;
        public cmdRequestHandler handler = null;
        public cmdRequest next = null;
        public int retryCount;
        public int timeout;

        public cmdRequest(CommProtocol.cmdFrame frame, cmdRequestHandler handler, int retryCount, int timeout) {
            this.frame = frame;
            this.handler = handler;
            this.retryCount = retryCount;
            this.timeout = timeout;
        }
    }

    /**
     * Callers subclass this and pass it to setDevicePort. The polling thread treats a null or
     * empty read as no data.
     */
    public static class devicePort {
        public void write(byte[] bytes){
            Log.e("ProtocolService","Not regist the ble write function.");
        }

        public byte[] read() {
            Log.e("ProtocolService","Not regist the ble read function.");
            return null;
        }
    }

    private CommProtocol protocol = null;
    private devicePort port = null;
    private protocolThread thread = null;
    private static ProtocolService instance = null;
    private class protocolThread extends Thread {
        private boolean running = true;

        @Override
        public void run() {
            super.run();
            // Until a port is set, the loop only sleeps, so no request is sent or aged.
            // processRequests(5) assumes each pass takes 5 ms and ignores the time spent in read.
            while (running) {
                if(port != null) {
                    byte [] bluetooth_message_bytes = port.read();
                    if(bluetooth_message_bytes != null && bluetooth_message_bytes.length != 0) {
                        protocol.receiveBytes(bluetooth_message_bytes);
                    }
                    processRequests(5);
                }

                try {
                    sleep(5);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Logs and returns null until a ProtocolService has been constructed.
     */
    public static ProtocolService getInstance() {
        if(instance == null) {
            Log.e("ProtocolService","No service.");
        }
        return instance;
    }

    public ProtocolService() {
        // A second construction logs and returns early, leaving that object without protocol,
        // thread or lists. The first instance stays the singleton.
        if(instance != null){
            Log.e("ProtocolService","protocol service init error, there has another handle exist!");
            return;
        }

        instance = this;
        protocol = new CommProtocol();
        protocol.setExcuteCmdHandler(new CommProtocol.excuteCmdHandler() {
            @Override
            public void execute(byte[] bytes, int length) {
                ProtocolService.this.dispatchFrame(bytes,length);
            }
        });
        // The thread starts before the lists below are created. It touches them only once port is
        // non-null.
        thread = new protocolThread();
        thread.start();

        handlers = new ArrayList<cmdHandler>();
        requests = new ArrayList<cmdRequest>();
    }
    private List<cmdHandler> handlers;
    private List<cmdRequest> requests;


    /**
     * timeLeft 0 makes the next polling pass send the frame at once, and an object that is already
     * queued is not added again.
     */
    private void addRequest(cmdRequest temp) {
        temp.next = null;
        temp.timeLeft = 0;
        synchronized(requests) {
            if(!requests.contains(temp)) {
                requests.add(temp);
            }
        }
    }

    private void dispatchFrame(byte[] recv_bytes, int length) {
        // At least 6 bytes are needed: five header bytes plus one trailing byte that is not copied
        // into data.
        if(recv_bytes == null || length < 5 + 1 || length > recv_bytes.length) {
            Log.e("ProtocolService","dispatchFrame: invalid frame length " + length);
            return;
        }
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        // Example: byte 2 = 0x31 gives source 1 and destination 3. Byte 3 = 0x84 gives cmdId 4
        // with frameType 1, while 0x04 gives the same id with frameType 0.
        frame.source = recv_bytes[2] & 0x0F;
        frame.destination = (recv_bytes[2] >> 4) & 0x0F;
        frame.cmdId = recv_bytes[3] & 0x7F;
        frame.frameType = (recv_bytes[3] & 0x80) == 0x80 ? 1 : 0;
        // data is bytes 5 to length-2, so for length 10 it is the 4 bytes at indexes 5 to 8. Byte
        // 4 is not read.
        frame.data = new byte[length - 5 - 1];
        System.arraycopy(recv_bytes,5,frame.data,0,frame.data.length);

        // a reply goes to the pending request sent to its source with the same command
        synchronized(requests) {
        if(requests != null && requests.size() > 0) {
            for(cmdRequest request : requests) {
                cmdRequestHandler t = request.handler;
                // A reply matches when it has the request's command id and comes back from the
                // request's destination to its source. Replies from another device, or for another
                // command, fall through to the handlers.
                if(request.frame.cmdId == frame.cmdId && request.frame.destination == frame.source && request.frame.source == frame.destination && frame.frameType == 1) {
                    if(t.handle(frame,1) == 0) {
                        removeRequest(request);
                    }
                    // Returning at once means a matched reply never reaches registered handlers,
                    // and the loop does not go on over a list that removeRequest may just have
                    // changed.
                    return;
                }
            }
        }
        }

        synchronized(handlers) {
            if(handlers != null && handlers.size() > 0) {
                // Every handler registered for this command id and frame type is called, in
                // registration order.
                for(int i = 0; i < handlers.size(); i++) {
                    if(handlers.get(i).cmdId == frame.cmdId &&
                            handlers.get(i).frameType == frame.frameType ) {
                        handlers.get(i).handle(frame);
                    }
                }
            }
        }
    }

    private boolean removeRequest(cmdRequest request) {
        synchronized(requests) {
            if(requests != null && requests.size() > 0 && requests.contains(request)) {
                requests.remove(request);
                return true;
            }
            return false;
        }
    }

    private final Semaphore semaphore = new Semaphore(1);
    /**
     * Example with retry 1 and timeout 200: the first pass sends, leaving retryCount 0 and
     * timeLeft 200. Forty passes later timeLeft reaches 0, and with no sends left the handler gets
     * the timeout. So retry_count counts total sends, not extra ones.
     */
    private void processRequests(int elapsedTime) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(requests != null && requests.size() > 0) {
            for(int i = 0; i < requests.size(); i++) {
                cmdRequestHandler t = requests.get(i).handler;

                if(requests.get(i).timeLeft > 0)
                    requests.get(i).timeLeft -= elapsedTime;

                if(requests.get(i).timeLeft <= 0) {
                    if(requests.get(i).retryCount <= 0) {
                        t.handle(null,0);
                        removeRequest(requests.get(i));
                        //never know what will happen if remove a request in the loop. Be careful
                        //This may make coordinate wrong and cause the cycle can not exit normally.
                        break;
                    }

                    requests.get(i).retryCount--;
                    sendFrame(requests.get(i).frame);
                    requests.get(i).timeLeft = requests.get(i).timeout;
                }
            }
        }
        semaphore.release();
    }
    // Queues a request that is resent every timeout until answered or out of retries.
    public int sendRequest(CommProtocol.cmdFrame frame,ProtocolService.cmdRequestHandler handler, int retry_count, int timeout) {
        // Always returns 0. The frame is not written here but on the polling thread's next pass.
        this.addRequest(new cmdRequest(frame,handler,retry_count,timeout));
        return 0;
    }
    /**
     * Packs the frame with CommProtocol.packFrame and writes it. With no port set, the frame is
     * dropped without notice.
     */
    public void sendFrame(CommProtocol.cmdFrame frame) {
        if(port != null) {
            byte frame_bytes[] = CommProtocol.packFrame(frame);
            port.write(frame_bytes);
        }
    }
    public void addHandler(cmdHandler handler) {
        synchronized(handlers) {
            if(handlers.contains(handler)) {
                return;
            }
            handlers.add(handler);
        }
    }
    public void setDevicePort(devicePort d_port) {
        port = d_port;
    }
    /**
     * Writes the bytes as given, without packing them into a frame.
     */
    public void writeBytes(byte[] bytes) {
        port.write(bytes);
    }
    /**
     * Blocks the caller until a status reply or a timeout, sending command 4 once from source 0 to
     * dest, and returns the parsed ack or null. On timeout the handler is called from
     * processRequests on the polling thread, so waiting here from that thread would never return.
     */
    private CommProtocolCmd.statusRequestAck getDeviceStatus(int dest){
        final CommProtocolCmd.statusRequestAck[] ack_data = {null};
        final Semaphore semaphore = new Semaphore(0);
        final int[] err = new int[1];

        ProtocolService service = ProtocolService.getInstance();
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();

        frame.data = null;
        frame.frameType = 0;
        frame.cmdId = 4;
        frame.destination = dest;
        frame.source = 0;
        service.sendRequest(frame, new cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame result ,int error_id) {
                err[0] = error_id;
                String error = "";
                if(error_id == 1) {
                    CommProtocolCmd.statusRequestAck bt_ack = new CommProtocolCmd.statusRequestAck(result.data);
                    ack_data[0] = bt_ack;
                    error = "Device state get. device_id = " + result.source + " firmware version = " + bt_ack.sequence + " product_code = " + new String(bt_ack.productCode);
                } else {
                    error = "getDeviceStatus:" + (err[0] == 0);
                }
                Log.d("ProtocolService",error);
                semaphore.release();
                // Returning 0 removes the request once a reply has been handled.
                return 0;
            }
        }, 1, 200);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("ProtocolService","getDeviceStatus: Semaphore error");
        }
        return ack_data[0];
    }
    /**
     * Sends up to 50 status requests and stops early on the 11th failure. It returns true only
     * when fewer than 10 failed, so 9 failures give true and 10 give false.
     */
    public boolean testConnectionQuality(int device_id){
        int retry_counter = 50;
        int error_counter = 0;
        while (retry_counter-- > 0){
            CommProtocolCmd.statusRequestAck ack_data = getDeviceStatus(device_id);
            if(ack_data == null) {
                error_counter++;
                if(error_counter > 10) {
                    break;
                }
            }
        }
        Log.d("ProtocolService","testConnectionQuality error counter = " + error_counter);
        return  error_counter < 10 ? true:false;
    }

    public boolean removeHandlerById(int  cmd_id,int frame_type){
        synchronized(handlers) {
            if(handlers != null && handlers.size() > 0) {
                for(int i = 0; i < handlers.size(); i++) {
                    if(handlers.get(i).cmdId == cmd_id &&
                            handlers.get(i).frameType == frame_type  ) {
                        // Only the first handler with this command id and frame type is removed.
                        handlers.remove(i);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean removeHandler(cmdHandler handler) {
        synchronized(handlers){
            if(handlers.contains(handler))
            {
                return handlers.remove(handler);
            }
            return false;
        }
    }
}
