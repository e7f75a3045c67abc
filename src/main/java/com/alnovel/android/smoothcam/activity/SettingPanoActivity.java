/*
 * Lets the user pick one of three picture sizes, stored under the shared-preferences key
 * pano_picture_size as "WIDTHxHEIGHT" strings. On start, showSelectedIcon reads the stored value,
 * defaulting to 1280x720, and shows the check icon of the row whose width matches. Every tap goes
 * through onClick, which first hides all three icons, then shows and saves the chosen one, and
 * closes the screen. prefs is set in onCreate before initViews, which calls showSelectedIcon and
 * so depends on it.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

public class SettingPanoActivity extends BaseActivity  implements View.OnClickListener{
    private SharedPreferences prefs;
    private String pictureSize;

    private LinearLayout lowLayout;
    private LinearLayout middleLayout;
    private LinearLayout highLayout;
    private ImageView lowIcon;
    private ImageView middleIcon;
    private ImageView highIcon;
    private RelativeLayout backLayout;
    private TextView finishText;

    private void savePictureSize( String size){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pano_picture_size", size);
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // a later getString in the same process sees the new size.
        editor.apply();
    }

    private void initViews(){
        highLayout = findViewById(R.id.ll_pano_high);
        highLayout.setOnClickListener(this);
        highIcon =  findViewById(R.id.iv_high);

        middleLayout = findViewById(R.id.ll_pano_middle);
        middleLayout.setOnClickListener(this);
        middleIcon =  findViewById(R.id.iv_middle);
        lowLayout = findViewById(R.id.ll_pano_low);
        lowLayout.setOnClickListener(this);
        lowIcon =  findViewById(R.id.iv_low);
        showSelectedIcon();

        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);

        finishText =  findViewById(R.id.tv_finish);
        finishText.setOnClickListener(this);


    }

    private void showSelectedIcon() {
        // Only the width before the "x" chooses the icon: "1920x1080" splits to {"1920","1080"}
        // and shows highIcon. The stored value must start with an integer, and a width other than
        // 1920, 1280 or 800 changes no icon.
        pictureSize = prefs.getString("pano_picture_size", "1280x720");
        String[] arr = pictureSize.split("x");
        int i = Integer.valueOf(arr[0]);
        switch (i){
            case 1920:
                highIcon.setVisibility(View.VISIBLE);
                break;
            case 1280:
                middleIcon.setVisibility(View.VISIBLE);
                break;
            case 800:
                lowIcon.setVisibility(View.VISIBLE);
                break;
        }
    };

    private void hideAllIcons(){
        highIcon.setVisibility(View.INVISIBLE);
        middleIcon.setVisibility(View.INVISIBLE);
        lowIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Icons are hidden before the switch, so back and finish taps also clear the check mark
        // just before the screen closes.
        hideAllIcons();
        switch (v.getId()){
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_finish:
                Intent intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ll_pano_high:
                highIcon.setVisibility(View.VISIBLE);
                savePictureSize("1920x1080");
                break;
            case R.id.ll_pano_middle:
                middleIcon.setVisibility(View.VISIBLE);
                savePictureSize("1280x720");
                break;
            case R.id.ll_pano_low:
                lowIcon.setVisibility(View.VISIBLE);
                savePictureSize("800x480");
                break;
        }
        // Every tap, whether or not it selects a size, closes this screen after the switch; for
        // tv_finish this follows the CameraActivity start.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);
        if(!Bangjudge.hasNotch(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_pano);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        initViews();
    }
}
