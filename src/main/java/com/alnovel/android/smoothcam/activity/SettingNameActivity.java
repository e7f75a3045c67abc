package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;

/**
 * Shows the connected device's name; tapping it opens the rename dialog. Finish returns to the
 * camera screen.
 */
public class SettingNameActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView finishText;
    TextView nameText;



    private void initViews(){
        nameText = findViewById(R.id.tv_name);
        // While disconnected, the name view keeps the text from its layout.
        if (DeviceManageService.isConnected()) {
            nameText.setText(Device.getDevice().getName());
        }
        finishText =  findViewById(R.id.tv_finish);
        finishText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_finish:
                // CLEAR_TOP reuses the existing camera screen and closes the settings screens
                // above it.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tv_name:
                // The rename dialog: OK ($1) writes the name and Cancel ($2) closes; both dismiss
                // the dialog themselves.
                EditText editText = new EditText(this);
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.model).setView(editText)
                        .setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null).show();
                SettingNameActivity$1 ok = new SettingNameActivity$1();
                ok.editText = editText;
                ok.activity = this;
                ok.dialog = dialog;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ok);
                SettingNameActivity$2 cancel = new SettingNameActivity$2();
                cancel.dialog = dialog;
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancel);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.hasNotch(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_device_name);
        initViews();
    }
}
