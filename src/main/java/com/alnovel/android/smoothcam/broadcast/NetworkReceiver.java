package com.alnovel.android.smoothcam.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utils.network.NetWorkUtil;

/**
 * Hears connectivity changes and tells the listener in event whether the phone is now online.
 * The sticky broadcast delivered at registration is not a change, so it is not passed on.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public static NetEvent event;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || event == null) {
            return;
        }
        event.onNetChange(NetWorkUtil.isConnected(context));
    }

    public interface NetEvent {
        void onNetChange(boolean isConnect);
    }
}
