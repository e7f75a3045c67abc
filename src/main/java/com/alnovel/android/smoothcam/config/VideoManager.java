/*
 * Records video into a file with MediaRecorder, using the Camera returned by CameraEngine.a.
 * startRecording stores the requested size and orientation and calls prepareRecorder.
 * prepareRecorder unlocks the camera, picks a CamcorderProfile by frame height, overrides size and
 * frame rate, then starts recording; on any failure it releases the recorder, locks the camera
 * again and returns false. stopRecording releases the recorder. The static instance keeps
 * recorder, camera and settings between these calls.
 */
package com.alnovel.android.smoothcam.config;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;

import com.ixnono.magicfilter.camera.CameraEngine;

import java.io.IOException;

/**
 * 视频录制
 */
public class VideoManager {

    private String tag = VideoManager.class.getSimpleName();

    private MediaRecorder recorder;

    private Camera camera;

    /**
     * True from startRecording until stopRecording, even when preparing fails.
     */
    private boolean recording;

    private int videoWidth;
    private int videoHeight;
    private int orientation;
    private String outputPath;

    private static VideoManager instance;

    public static VideoManager getInstance(){
        if (instance == null){
            instance = new VideoManager();
        }
        return instance;
    }

    public boolean startRecording(int videoWidth,int videoHeight,int orientation) {
        // If either dimension is zero, 3840x2160 is used, which prepareRecorder treats as the 2160
        // case.
        if (videoWidth == 0 || videoHeight == 0){
            this.videoWidth = 3840;
            this.videoHeight = 2160;
        }else {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        this.orientation = orientation;
        this.recording = true;

        // Returns prepareRecorder's result, which is false when any setup step failed.
        return prepareRecorder();
    }

    /**
     * Any RuntimeException from stop, reset or release is printed; recorder is set to null only
     * when reset and release succeed.
     */
    public void releaseRecorder() {

        try {
            // stop throws when nothing was recorded, e.g. after a failed prepare; the exception is
            // printed and reset and release still run. With recorder already null, both blocks
            // catch the NullPointerException, so a second call only prints.
            recorder.stop();
        }catch (RuntimeException r){
            r.printStackTrace();
        }
        try {
            recorder.reset(); // clear recorder configuration
            recorder.release(); // release the recorder object
            recorder = null;
        }catch (RuntimeException r){
            r.printStackTrace();
        }
    }

    public boolean prepareRecorder() {

        try {
            Log.d(tag, "prepare width:" + videoWidth);

            camera = CameraEngine.a(" VideoManager startRecording");

            recorder = new MediaRecorder();
            //正在录制的时候，并不锁住Camera
            camera.unlock();
            recorder.reset();
            // setCamera must follow unlock, and both sources must be set before setProfile, as
            // MediaRecorder's call order requires.
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            CamcorderProfile profile = null;
            // Each branch walks down from the requested quality to the best one the device has;
            // 480P is taken without a hasProfile check, and 1088 is accepted alongside 1080.
            if (videoHeight == 2160){
                if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)){
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
                }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)){
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)){
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                }else {
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                }
            }else if (videoHeight == 1080 || videoHeight == 1088){
                if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)){
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                }else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)){
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                }else {
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                }

            }else if (videoHeight == 720){
                if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)){
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                }else {
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                }
            }else {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            }

            // setProfile sets size and frame rate too; the calls below override those with the
            // requested size (the profile's size when 4K falls back) and 30 fps, keeping the
            // profile's codecs and bitrates.
            recorder.setProfile(profile);
            // Example: a 3840x2160 request on a device with only 1080P gets the 1080P profile's
            // frame size instead of 3840x2160.
            if (videoHeight == 2160 && profile.videoFrameHeight < videoHeight) {
                recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            } else {
                recorder.setVideoSize(videoWidth, videoHeight);
            }

            // The path from CameraConstants.createOutputFilePath(2) is kept in outputPath.
            outputPath = CameraConstants.createOutputFilePath(2);
            recorder.setOutputFile(outputPath);
            //视频方向
            recorder.setOrientationHint(orientation);

            recorder.setVideoFrameRate(30);

            recorder.prepare();
            recorder.start();

            Log.i(tag, "startRecording2: ");
            CameraEngine.B();
        } catch (IllegalStateException e) {
            Log.d(tag, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            // Each failure path releases the recorder and locks the camera again so the app can
            // use it, then returns false.
            releaseRecorder();
            camera.lock();
            return false;
        } catch (IOException e) {
            Log.d(tag, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            camera.lock();
            return false;
        }catch (Exception e){
            releaseRecorder();
            camera.lock();
            Log.d(tag, "Exception preparing MediaRecorder: " + e.getMessage());
            return false;
        }
        return true;
    }

    public void stopRecording() {
        // Cleared before release, so the flag is false even if release prints an error.
        recording = false;
        releaseRecorder();
    }
}
