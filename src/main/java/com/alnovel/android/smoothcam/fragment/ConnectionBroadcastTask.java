/*
 * Sends the bytes of "connection" through the RemoteConnection returned by getInstance(), then
 * starts that connection receiving, in that order.
 */
package com.alnovel.android.smoothcam.fragment;

import com.alnovel.android.smoothcam.connection.RemoteConnection;

class ConnectionBroadcastTask implements Runnable {
    ConnectionBroadcastTask() {
    }

    @Override
    public void run() {
        RemoteConnection.getInstance().broadcast("connection".getBytes());
        RemoteConnection.getInstance().startReceiving();
    }
}
