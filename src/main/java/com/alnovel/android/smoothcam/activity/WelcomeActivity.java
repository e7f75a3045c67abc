/*
 * Shows a style-dependent splash, sets the video output directory, and then sends the user to a
 * first-run picture roll, a permission screen or the main screen. onCreate resolves the saved
 * output path, stores it in TextureMovieEncoder.a and starts either a GIF, a view animation or a
 * static image with a 2000 ms delay. When the GIF or view animation ends, it posts handler message
 * 1 if the stored entry state is still the first-run value, and message 0 otherwise. Message 1
 * records that the first run is done and shows the picture roll, whose button posts message 0.
 * Message 0 checks four runtime permissions and opens PermissionActivity or MainActivity,
 * finishing this screen.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.anim.SimpleAnim;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.welcome.GifView;
import com.alnovel.android.smoothcam.function.welcome.PuctureRoll;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.video.ApplicationUtils;

public class WelcomeActivity extends BaseActivity {

    private SharedPreferences prefs;

    private ImageView welcomeImage;

    /**
     * Set by the first picture-roll button click so that later clicks post no more message 0,
     * which would otherwise start the next Activity again.
     */
    boolean navigated = false;
    private String entreState;
    /**
     * Preference key for the entry state; a missing value reads as firstValue, so a fresh install
     * counts as a first entry.
     */
    private String firstEntreKey = "first_entre";

    /**
     * Preference key under which the chosen output directory is saved; onCreate falls back to
     * stabilizerPath when it is missing.
     */
    public static String defaultFilePathKey = "default_file_path";

    /**
     * Both default paths are built once, when the class loads, from the primary external storage
     * root.
     */
    public static String stabilizerPath = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Stabilizer";
    public static  String dcimCameraPath = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "DCIM/Camera";

    /**
     * Returns dir + "/Android/data/<package>/cache/"; for dir "/storage/AB12" and this app's
     * package it yields "/storage/AB12/Android/data/com.alnovel.android.smoothcam/cache/". The
     * returned string depends only on dir and the package name.
     */
    public static String buildAppCachePath(String dir, Context context) {
        StringBuilder sb = new StringBuilder();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            externalCacheDir.exists();
        }
        sb.append(dir);
        sb.append("/Android/data/")
                .append(context.getPackageName())
                .append("/cache");
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Calls the StorageManager method getVolumePaths by reflection; any exception is printed and
     * null is returned, which onCreate treats like a single volume.
     */
    public static String[] getStorageVolumePaths(final Context context) {
        String[] paths = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            paths = (String[])storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Message 0 routes to the next screen; message 1 shows the first-run picture roll. Both are
     * posted from animation callbacks, a delayed send or the roll button.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {

           if (message.what == 0) {
               boolean permissionPassed = true;
               String [] permissions = new String[]{Manifest.permission.CAMERA,
                       Manifest.permission.RECORD_AUDIO,
                       Manifest.permission.WRITE_EXTERNAL_STORAGE,
                       Manifest.permission.ACCESS_COARSE_LOCATION};
               // Stops at the first permission not granted, so PermissionActivity is started once,
               // and finish() keeps Back from returning to the splash.
               for (String _p: permissions) {
                   int result = ContextCompat.checkSelfPermission(WelcomeActivity.this, _p);
                   if (result != PackageManager.PERMISSION_GRANTED) {
                       // go to permission Activity
                       startActivity(new Intent(WelcomeActivity.this, PermissionActivity.class));
                       finish();
                       permissionPassed = false;
                       break;
                   }
               }
               // Reached with permissionPassed true only when all four permissions are granted.
               if (permissionPassed) {
                   startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                   finish();
               }

            } else if (message.what == 1) {
               if (gifView != null) {
                   gifView.setVisibility(View.GONE);
               }

                // Written before the roll is shown, so a later launch skips the roll even if the
                // user leaves partway through it.
                prefs.edit().putString(firstEntreKey, "notfirst").apply();

                loadWelcomePictures();
                PuctureRoll puctureRoll = (PuctureRoll) findViewById(R.id.welcome_picture_roll);

                // pictureIds was filled by loadWelcomePictures just above, so it holds three ids
                // for the current style.
                puctureRoll.setImages(pictureIds);
                puctureRoll.setVisibility(View.VISIBLE);
                if (Style.currentStyle == Style.styles.UA3) {
                    puctureRoll.setHasPoint(false);
                }
                puctureRoll.setRollback(new PuctureRoll.Rollback() {
                    @Override
                    public void onButtonClick(final int index) {
                        if (!navigated) {
                            navigated = true;
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                puctureRoll.refresh();
                // startBackground is set only by showStartAnimation, so it stays null for the GIF
                // styles and the white background is then skipped.
                if (startBackground != null) {
                    startBackground.setBackgroundColor(0xFFFFFFFF);
                }
            }
        }
    };

    private GifView gifView;
    private ViewGroup startBackground;
    private List<Integer> pictureIds;
    private String defaultLanguage = "zh_CN";
    private String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after the content is set.
        super.onCreate(savedInstanceState);
        ApplicationUtils.init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Locale string such as "zh_CN" or "fr_FR"; loadWelcomePictures matches on its prefix.
        language = Locale.getDefault().toString();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        entreState = prefs.getString(firstEntreKey, firstValue);// 取出是否第一次进入的变量
        welcomeImage = (ImageView) this.findViewById(R.id.welcome_image);

        // A saved path other than the two defaults is taken to live on the second storage volume.
        // It is kept only if at least two volumes exist and the app cache folder on volume 1
        // exists; e.g. volumes ["/storage/emulated/0", "/storage/AB12"] check
        // "/storage/AB12/Android/data/<package>/cache/". Otherwise stabilizerPath is used.
        String filepath = prefs.getString(defaultFilePathKey, stabilizerPath);
        if (!filepath.equals(stabilizerPath) && !filepath.equals(dcimCameraPath)) {
            String[] volumePaths = getStorageVolumePaths(WelcomeActivity.this);
            if (volumePaths != null && volumePaths.length > 1) {
                String cachePath = buildAppCachePath(volumePaths[1], WelcomeActivity.this);
                if (!new File(cachePath).exists()) {
                    filepath = stabilizerPath;
                }
            } else {
                filepath = stabilizerPath;
            }
        }
        // Assigned before any animation starts, so it is set before either next Activity can be
        // opened.
        TextureMovieEncoder.a = filepath;
        CTAG.log("i","mess");
        Log.i("手机型号","activity.WelcomeActivity " + getDeviceModel() + "系统语言："+ language + "刘海屏："+Bangjudge.hasNotch(this));
        // NORMAL and UA3 play a GIF; UA1, UA2, UA4 and KB run the view animation; UA6 and UA7 show
        // a still image and jump straight to message 0, so those styles never show the roll or
        // write the entry-state key.
        switch (Style.currentStyle) {
            case NORMAL:
                gifView = (GifView) this.findViewById(R.id.gifview);
                gifView.setVisibility(View.VISIBLE);
                gifView.loadResource(R.drawable.startpage);
                gifView.setFrameAnimation(new GifView.frameAnimation() {
                    @Override
                    public void onAnimationFinished() {
                        // The entry state was read once in onCreate, so this compares against the
                        // value from before the roll wrote "notfirst".
                        if (entreState.equals(firstValue)) { // 第一次进入则跳到ViewPager界面
                            handler.sendEmptyMessage(1);
                        } else { // 否则跳到主界面
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                gifView.refresh();
                break;
            case UA1:
                showStartAnimation();
                break;
            case UA2:
                showStartAnimation();
                break;
            case UA3:
                gifView = (GifView) this.findViewById(R.id.gifview);
                gifView.setVisibility(View.VISIBLE);
                gifView.loadResource(R.drawable.ua3_startpage);
                gifView.setFrameAnimation(new GifView.frameAnimation() {
                    @Override
                    public void onAnimationFinished() {
                        if (entreState.equals(firstValue)) { // 第一次进入则跳到ViewPager界面
                            handler.sendEmptyMessage(1);
                        } else { // 否则跳到主界面
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                gifView.refresh();
                break;
            case UA4:
                showStartAnimation();
                break;
            case UA6:
                welcomeImage.setImageResource(Style.startPageRes);
                welcomeImage.setVisibility(View.VISIBLE);
                // Fixed 2000 ms display of the still start page before the permission check.
                handler.sendEmptyMessageDelayed(0, 2000);
                break;
            case UA7:
                welcomeImage.setImageResource(Style.startPageRes);
                welcomeImage.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(0, 2000);
                break;
            case KB:
                showStartAnimation();
                break;
        }
    }

    /**
     * Adds three drawable ids, chosen by style, then by notch or language. It reads language, so
     * it must run after onCreate has set it.
     */
    private void loadWelcomePictures() {
        pictureIds = new ArrayList<Integer>();
        if (Style.currentStyle == Style.styles.UA1) {
            if (Bangjudge.hasNotch(this)) {
                pictureIds.add(R.drawable.ua1_long_1);
                pictureIds.add(R.drawable.ua1_long_2);
                pictureIds.add(R.drawable.ua1_long_3);
            } else {
                pictureIds.add(R.drawable.ua1_namol_1);
                pictureIds.add(R.drawable.ua1_namol_2);
                pictureIds.add(R.drawable.ua1_nomal_3);
            }
        } else if (Style.currentStyle == Style.styles.UA2) {
                pictureIds.add(R.drawable.ua2_wel_01);
                pictureIds.add(R.drawable.ua2_wel_02);
                pictureIds.add(R.drawable.ua2_wel_03);
        } else if (Style.currentStyle == Style.styles.UA4) {
            pictureIds.add(R.drawable.ua4_wel_ha_01);
            pictureIds.add(R.drawable.ua4_wel_ha_02);
            pictureIds.add(R.drawable.ua4_wel_ha_03);
        } else if (Style.currentStyle == Style.styles.UA3) {
            // Prefix match: "fr_FR" selects the French set, while "fr_CA" or "en_US" gets the
            // English set.
            if (language.startsWith("fr_FR")) {
                pictureIds.add(R.drawable.ua3_wel_fa_01);
                pictureIds.add(R.drawable.ua3_wel_fa_02);
                pictureIds.add(R.drawable.ua3_wel_fa_03);
            } else {
                pictureIds.add(R.drawable.ua3_wel_en_01);
                pictureIds.add(R.drawable.ua3_wel_en_02);
                pictureIds.add(R.drawable.ua3_wel_en_03);
            }
        }  else {
            // In the default branch the trailing-underscore images go with zh_CN on notched
            // screens and with other languages on non-notched screens; the plain names go the
            // other way.
            if (language.startsWith(defaultLanguage)) {
                if (Bangjudge.hasNotch(this)) {
                    pictureIds.add(R.drawable.guidance4_);
                    pictureIds.add(R.drawable.guidance5_);
                    pictureIds.add(R.drawable.guidance6_);
                } else {
                    pictureIds.add(R.drawable.guidance1);
                    pictureIds.add(R.drawable.guidance2);
                    pictureIds.add(R.drawable.guidance3);
                }
            } else {
                if (Bangjudge.hasNotch(this)) {
                    pictureIds.add(R.drawable.guidance4);
                    pictureIds.add(R.drawable.guidance5);
                    pictureIds.add(R.drawable.guidance6);
                } else {
                    pictureIds.add(R.drawable.guidance1_);
                    pictureIds.add(R.drawable.guidance2_);
                    pictureIds.add(R.drawable.guidance3_);
                }
            }
        }
    }

    /**
     * Only used for the device-model log line in onCreate.
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages, such as the 2000 ms delayed message 0, so no Activity is started
        // from a destroyed splash.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sentinel entry-state value; instance initializers run before onCreate, so it is set before
     * it is read there as a default.
     */
    private String firstValue = "first";

    /**
     * Only onAnimationEnd acts, with the same first-run check as the GIF callbacks.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (entreState.equals(firstValue)) { // 第一次进入则跳到ViewPager界面
                handler.sendEmptyMessage(1);
            } else { // 否则跳到主界面
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Picks the container and start-page resource by style and animates that container. For UA1
     * and UA4 the logo is set on a child ImageView, while UA2, KB and the fallback branch set it
     * as the container background.
     */
    public void showStartAnimation() {
        if(Style.currentStyle == Style.styles.KB){
            startBackground = (ViewGroup) findViewById(R.id.logo);
            startBackground.setBackgroundResource(Style.startPageRes);
        } else {
            if (Style.currentStyle == Style.styles.UA1) {
                startBackground = (ViewGroup) findViewById(R.id.start_bark_pic);
                ImageView startLogo = (ImageView) findViewById(R.id.start_back_icon);
                startLogo.setImageResource(Style.startPageRes);
                startLogo.setVisibility(View.VISIBLE);
            } else if (Style.currentStyle == Style.styles.UA2) {
                startBackground = (ViewGroup) findViewById(R.id.start_bark_pic);
                startBackground.setBackgroundResource(Style.startPageRes);
            } else if (Style.currentStyle == Style.styles.UA4 || Style.currentStyle == Style.styles.UA6) {
                startBackground = (ViewGroup) findViewById(R.id.start_bark_pic);
                ImageView startLogo = (ImageView) findViewById(R.id.welcome_image);
                startLogo.setImageResource(Style.startPageRes);
                startLogo.setVisibility(View.VISIBLE);
            } else {
                startBackground = (ViewGroup) findViewById(R.id.start_bark_pic);
                startBackground.setBackgroundResource(Style.startPageRes);
            }
        }
        // The container is made visible before the logo animation starts, since its listener
        // drives the navigation.
        startBackground.setVisibility(View.VISIBLE);
        Animation animation = SimpleAnim.loadLogoAnimation(this);
        animation.setAnimationListener(animationListener);    // 开启动画监听
        startBackground.startAnimation(animation);
    }
}
