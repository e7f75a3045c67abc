/*
 * Settings screen whose version row opens UpgradeActivity and whose name row opens
 * SettingNameActivity, each only while DeviceManageService.isConnected() reports a connection;
 * otherwise a device_not_connect toast appears. Back closes just this screen, while Finish returns
 * to CameraActivity. onCreate styles the window before it inflates the layout, and initViews then
 * binds click handlers to the four views, all routed through the single onClick switch.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

public class SettingGeneralActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView finishText;
    private LinearLayout deviceVersionLayout;
    private LinearLayout deviceNameLayout;


    /**
     * Must run after setContentView, since findViewById searches the inflated layout; each bound
     * view sends its taps to onClick below.
     */
    private void initViews(){
        deviceVersionLayout = findViewById(R.id.ll_device_version);
        deviceVersionLayout.setOnClickListener(this);
        deviceNameLayout = findViewById(R.id.ll_device_name);
        deviceNameLayout.setOnClickListener(this);
        finishText =  findViewById(R.id.tv_finish);
        finishText.setOnClickListener(this);
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_finish:
                intent = new Intent(this, CameraActivity.class);
                // CLEAR_TOP closes every activity stacked above an existing CameraActivity in the
                // task, so the settings screens opened on top of it are dropped instead of a
                // second camera screen being pushed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ll_device_version:
                if (DeviceManageService.isConnected()) {
                    intent = new Intent(this, UpgradeActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.show(this, R.string.device_not_connect);
                }
                break;
            case R.id.ll_device_name:
                if (DeviceManageService.isConnected()) {
                    intent = new Intent(this, SettingNameActivity.class);
                    startActivityForResult(intent, 1);
                }else {
                    ToastUtil.show(this, R.string.device_not_connect);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop (API 21), hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.hasNotch(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_general);
        initViews();
    }
}
