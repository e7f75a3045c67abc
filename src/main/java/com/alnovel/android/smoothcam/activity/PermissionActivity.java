package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions WelcomeActivity checks, then opens MainActivity as WelcomeActivity
 * does. While one is refused the screen stays, names it, and asks again when tapped.
 */
public class PermissionActivity extends BaseActivity {

    private static final int REQUEST_CODE = 1;
    private static final String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int[] tips = new int[]{R.string.request_camera_permission,
            R.string.request_audio_permission,
            R.string.request_storage_permission,
            R.string.request_location_permission};

    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipText = new TextView(this);
        tipText.setGravity(Gravity.CENTER);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMissing();
            }
        });
        setContentView(tipText);
        requestMissing();
    }

    /**
     * Opens MainActivity when all are granted, otherwise asks for the missing ones.
     */
    private void requestMissing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            startActivity(new Intent(PermissionActivity.this, MainActivity.class));
            finish();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                for (int j = 0; j < PermissionActivity.permissions.length; j++) {
                    if (PermissionActivity.permissions[j].equals(permissions[i])) {
                        tipText.setText(tips[j]);
                    }
                }
                return;
            }
        }
        requestMissing();
    }
}
