/*
 * Reads and applies the camera settings the app keeps in SharedPreferences, using the Camera and
 * Camera.Parameters that CameraEngine returns. initBackCamera and initFrontCamera write defaults
 * once per camera side, guarded by the back_default and front_default flags. setBackParameters and
 * setFrontParameters then read the stored values, set them on the parameters object and push the
 * change with applyConfigChange, which restarts the preview around setParameters. The static
 * preferences field is shared by both sides and holds whichever SharedPreferences was passed last.
 */
package com.alnovel.android.smoothcam.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.util.Log;

import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.camera.utils.CameraUtils;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

import utils.sys.PreferencesUtil;

public class CameraManager {

    /**
     * Set to the store passed in by initBackSizes, initFrontSizes, setBackParameters and
     * setFrontParameters; the reads in those methods go through it.
     */
    private static SharedPreferences preferences;

    /**
     * 自动选择大小
     */
    public static Size choosePreviewSize() {
        List<Size> capabilities = CameraEngine.q();
        // When the first read is empty, CameraEngine.a is called once and the list is read again;
        // there is no further retry, so a list that is still empty leaves result null.
        if(capabilities.size() == 0) {
            CameraEngine.a(" CameraManager choosePreviewSize");
            capabilities = CameraEngine.q();
        }
        Size result = null;
        // Keeps the first size with the largest b() value; a later size with an equal b() does not
        // replace it.
        for (Size s : capabilities) {
            if (result == null || s.b() > result.b()) {
                result = s;
            }
        }
        return result;
    }

    /**
     * Writes back-camera defaults only while back_default is false.
     */
    public static void initBackCamera(Context context, SharedPreferences sharedPreferences) {
        // The flag is read from the given store but written through PreferencesUtil with the
        // context, so both must refer to the same preferences for this guard to hold.
        boolean backCameraInited = sharedPreferences.getBoolean("back_default",false);
        Log.d("setOrder","BackCameraInited " +  backCameraInited);
        if (!backCameraInited) {
            PreferencesUtil.putPreference(context, "scene_mode", "auto");
            PreferencesUtil.putPreference(context, "white_balance", "auto");
            PreferencesUtil.putPreference(context, "exposure_compensation", "0");
            PreferencesUtil.putPreference(context, "jpeg_quality", "100");
            PreferencesUtil.putPreference(context, "gps_data", true);
            Log.d("setOrder","set back default " );
            // Sizes are written before back_default is set, so if initBackSizes throws, the flag
            // stays false and the whole block runs again on the next call.
            initBackSizes(sharedPreferences);
            PreferencesUtil.putPreference(context, "back_default", true);
        }
    }

    public static void initBackSizes(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
        // Only an absent back_picture_size triggers the writes; picture size, video size and focus
        // mode are then written together in one apply.
        String backPictureSize = preferences.getString("back_picture_size",null);
        if (backPictureSize == null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("back_picture_size", getDefaultPictureSize());
            editor.putString("back_video_size", getPreferredVideoSize());
            // focus_mode is one key shared with initFrontSizes, so on a fresh store whichever of
            // the two runs later sets it.
            editor.putString("focus_mode",getFocusMode());
            editor.apply();
        }
    }

    private static void applyGpsData(Boolean gpsData) {
        // Only an explicit false removes GPS data; true leaves the parameters as they are.
        if (gpsData.equals(false)) {
            CameraEngine.n().removeGpsData();
        }
    }

    public static void applySceneMode(String mode){
        // Unlike applyWhiteBalance, an exception from setSceneMode reaches the caller and the
        // change is not pushed.
        setSceneMode(mode);
        applyConfigChange("load HDR");
    }

    private static String getFocusMode(){
        List<String> focusModes =  CameraEngine.n().getSupportedFocusModes();
        // Falls back to continuous-video without checking that it is in the supported list.
        if (focusModes.contains("continuous-picture"))
            return "continuous-picture";
        else
            return "continuous-video";
    }

    /**
     * Any exception here, including one from reading the flag, is logged.
     */
    public static void initFrontCamera(Context context, SharedPreferences sharedPreferences) {
        try {
            boolean frontCameraInited = sharedPreferences.getBoolean("front_default", false);
            Log.d("setOrder", "FrontCameraInited " + frontCameraInited);
            if (!frontCameraInited) {
                // As on the back side, the flag is written only after the sizes succeed; if
                // initFrontSizes throws, the flag is skipped and the exception is logged below.
                initFrontSizes(sharedPreferences);
                PreferencesUtil.putPreference(context, "front_default", true);
            }
        }catch (Exception e){
            Log.d("setOrder", "initFrontCamera failed", e);
        }
    }

    public static void initFrontSizes(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
        String frontPictureSize = preferences.getString("front_picture_size",null);
        // Same once-only rule as initBackSizes, keyed on front_picture_size.
        if (frontPictureSize == null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("front_picture_size", getDefaultPictureSize());
            editor.putString("front_video_size", getPreferredVideoSize());
            editor.putString("focus_mode",getFocusMode());
            editor.apply();
        }
    }

    public static void applyWhiteBalance(String balance) {
        try {
            setWhiteBalance(balance);
            applyConfigChange("load White Balance");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String getDefaultPictureSize() {
        Camera.Size smallest = CameraUtils.a(CameraEngine.a(" CameraManager getDefaultPictureSize"));
        // A null result falls back to 1920x1080; the string has the WIDTHxHEIGHT form that
        // setPictureSize parses, e.g. width 4000 and height 3000 give "4000x3000".
        if (smallest == null) {
            return "1920" + "x" + "1080";
        } else {
            return smallest.width + "x" + smallest.height;
        }
    }

    public static void setBackParameters(Context cxt,SharedPreferences sharedPreferences) {
        // Runs first so that on a fresh store the sizes exist before they are read below; the
        // getString fallbacks only matter if they are still absent.
        CameraManager.initBackCamera(cxt,sharedPreferences);
        preferences = sharedPreferences;
        Log.d("setOrder","setBackParameters");
        // The steps share one try, so a failing step skips the ones after it (a bad picture size
        // leaves JPEG quality and GPS untouched), yet applyConfigChange still runs.
        try {
            setPictureSize(preferences.getString("back_picture_size", "1920x1080"));
            parseBackVideoSize(preferences.getString("back_video_size", "1920x1080"));
            setJpegQuality(preferences.getString("jpeg_quality", "100"));
            applyGpsData(preferences.getBoolean("gps_data", false));
        } catch (Exception e) {
            Log.d("setOrder",String.valueOf(e.getMessage()));
        }
        applyConfigChange("setBack");
        return;
    }

    public static void setSceneMode(String mode){
        CameraEngine.n().setSceneMode(mode);
    }

    private static String getPreferredVideoSize() {
        Camera.Size defaultSize = CameraEngine.n().getPreferredPreviewSizeForVideo();
        // A null preferred video size falls back to 1920x1080.
        if (defaultSize == null) {
            return "1920" + "x" + "1080";
        } else {
            return defaultSize.width + "x" + defaultSize.height;
        }
    }

    public static void setFrontParameters(Context cxt,SharedPreferences sharedPreferences) {
        // Mirrors setBackParameters with the front keys; jpeg_quality and gps_data are shared with
        // the back side.
        CameraManager.initFrontCamera(cxt,sharedPreferences);
        preferences = sharedPreferences;
        Log.d("setOrder","setFrontParameters");
        try {
            setPictureSize(preferences.getString("front_picture_size", "1920x1080"));
            parseFrontVideoSize(preferences.getString("front_video_size", "1920x1080"));
            setJpegQuality(preferences.getString("jpeg_quality", "100"));
            applyGpsData(preferences.getBoolean("gps_data",false));
        } catch (Exception e) {
            Log.d("setOrder",String.valueOf(e.getMessage()));
        }
        applyConfigChange("setFront");
        return;
    }

    /**
     * Preview is stopped around setParameters and restarted. Nothing happens without a camera;
     * errors are logged, and the preview is restarted even if setParameters fails.
     */
    private static void applyConfigChange(String desc) {
        try {
            Camera camera = CameraEngine.a(" CameraManager onConfigChanged:" + desc);
            if(camera != null){
                camera.stopPreview();
                Camera.Parameters params = CameraEngine.n();
                try {
                    camera.setParameters(params);
                } finally {
                    camera.startPreview();
                }
            }
        }catch (Exception e){
            Log.d("setOrder", "applyConfigChange " + desc + " failed", e);
        }
    }

    private static void parseBackVideoSize(String size) {
        String[] sizes = size.split("x");
    }

    /**
     * Expects "WIDTHxHEIGHT"; a missing "x" or non-numeric part throws, which setBackParameters
     * and setFrontParameters catch and log.
     */
    private static void setPictureSize(String size) {
        String[] sizes = size.split("x");
        Log.d("pictureSize","size:"+size);
        // For "1920x1080", split gives ["1920", "1080"], so width 1920 and height 1080 are set.
        CameraEngine.n().setPictureSize(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
    }

    private static void parseFrontVideoSize(String size) {
        String[] sizes = size.split("x");
    }

    private static void setJpegQuality(String sliderString) {
        // The stored string must be a plain integer such as "100"; anything else throws
        // NumberFormatException to the caller.
        CameraEngine.n().setJpegQuality(Integer.parseInt(sliderString));
    }

    private static void setWhiteBalance(String value) {
        CameraEngine.n().setWhiteBalance(value);
    }
}
