/*
 * About screen that shows the app's version name, with a back icon that closes it. onCreate first
 * sets white status and navigation bars with dark status icons, then inflates the layout through
 * DataBindingUtil and fills tv_version from getVersionName. Style.currentStyle then adjusts the
 * screen: UA2 reveals an about bar that opens BPIPLActivity and recolours the screen through
 * applyStyle, while UA6 replaces the version text with a fixed label.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

public class VersionActivity extends BaseActivity{
    TextView versionText;
    ImageView backIcon;
    LinearLayout aboutBar;
    LinearLayout visionBackground;

    /**
     * Reads versionName for this app's own package; if the package manager throws
     * NameNotFoundException, the literal "error" is returned instead.
     */
    public String getVersionName(Context context){
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "error";
        }
        return info.versionName;
    }
    /**
     * Runs after the layout is inflated and after onCreate's white bar setup, so it overrides that
     * setup. It makes the appbar and status bar black and clears the light-status-bar flag, so the
     * icons turn light on the dark bar.
     */
    public void applyStyle() {
        ViewGroup addCustomAppbarLayout = (ViewGroup) this.findViewById(R.id.appbar);
        addCustomAppbarLayout.setBackgroundColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        TextView tvName = (TextView) this.findViewById(R.id.tv_title);
        tvName.setTextColor(Color.WHITE);
        visionBackground = findViewById(R.id.vision_background);
        visionBackground.setBackgroundColor(Color.parseColor("#ffb700"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        int barColor = Color.parseColor("#ffffff");
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor and
        // setNavigationBarColor to take effect. Translucent status is cleared because it would
        // override the chosen colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(barColor);
            window.setNavigationBarColor(barColor);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LIGHT_STATUS_BAR
                // gives dark icons that stay readable on the white bar; this replaces any earlier
                // visibility flags.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // requestFeature must come before content is set, which is why this branch runs before
            // setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        DataBindingUtil.setContentView(this, R.layout.activity_version);
        versionText = findViewById(R.id.tv_version);
        backIcon =findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        versionText.setVisibility(View.VISIBLE);
        versionText.setText(getVersionName(this));
        if (Style.currentStyle == Style.styles.UA2) {
            aboutBar = findViewById(R.id.about_bar);
            aboutBar.setVisibility(View.VISIBLE);
            aboutBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(VersionActivity.this, BPIPLActivity.class));
                    finish();
                }
            });
            applyStyle();
        } else if (Style.currentStyle == Style.styles.UA6) {
            versionText.setText("Contoso Gimbal v.1.0");
        }
    }
}
