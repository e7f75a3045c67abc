/*
 * Makes each subclass the single listener of NetworkReceiver, registered for connectivity
 * broadcasts from onCreate to onDestroy, and shows a toast on each change saying whether the
 * network is connected or disconnected.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.broadcast.NetworkReceiver;

import utils.sys.ToastUtil;

/**
 * 基础界面
 */
public class BasicActivity extends BaseActivity implements NetworkReceiver.NetEvent  {

    private NetworkReceiver networkReceiver = new NetworkReceiver();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  设置网络监听
        NetworkReceiver.event = this;
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static listener is taken back on resume, so the activity in the foreground gets the
        // change.
        NetworkReceiver.event = this;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        // Cleared only if no other activity has taken the listener since, so a later activity's
        // registration is kept.
        if (NetworkReceiver.event == this) {
            NetworkReceiver.event = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetChange(boolean isConnect) {
        ToastUtil.show(this,isConnect?"网络已连接":"网络已断开");
    }

}
