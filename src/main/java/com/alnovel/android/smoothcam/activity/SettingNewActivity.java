/*
 * Top-level settings menu that routes taps on three rows to sub-screens. The camera row always
 * opens SettingCameraActivity, while the gimbal and general rows open SettingGimbalActivity and
 * SettingGeneralActivity only when DeviceManageService.isConnected() is true, otherwise showing a
 * device_not_connect toast. Back closes just this screen. onCreate sets the window style, inflates
 * the layout and then binds all four views to the single onClick switch.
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

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

public class SettingNewActivity extends BaseActivity  implements View.OnClickListener{
    private LinearLayout cameraLayout;
    private LinearLayout gimbalHandlerLayout;
    private LinearLayout generalLayout;
    private RelativeLayout backLayout;


    private void initViews(){
        cameraLayout = findViewById(R.id.ll_camera);
        cameraLayout.setOnClickListener(this);
        gimbalHandlerLayout = findViewById(R.id.ll_gimbal_handler);
        gimbalHandlerLayout.setOnClickListener(this);
        generalLayout =  findViewById(R.id.ll_general);
        generalLayout.setOnClickListener(this);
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
            // The camera row has no connection check, so it opens even without a device.
            case R.id.ll_camera:
                intent = new Intent(this,SettingCameraActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_gimbal_handler:
                // The connection is checked at tap time, so a device that drops after this screen
                // opened still produces the toast instead of the sub-screen.
                if (DeviceManageService.isConnected()) {
                    intent = new Intent(this, SettingGimbalActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.show(this, R.string.device_not_connect);
                }
                break;
            case R.id.ll_general:
                if (DeviceManageService.isConnected()) {
                    intent = new Intent(this, SettingGeneralActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.show(this, R.string.device_not_connect);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);
        // Fullscreen is applied only when Bangjudge.hasNotch returns false; otherwise the status
        // bar stays visible, coloured black on API 21 and above.
        if(!Bangjudge.hasNotch(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_new);
        initViews();
    }
}
