package com.alnovel.android.smoothcam.cameraapichange;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

/**
 * Base for the camera API classes. Every method is a no-op or returns a default (0, false or
 * null), so a subclass overrides only the calls it supports.
 */
public class SeparationAPI {

    public int setupFrontCamera(SharedPreferences mPrefs){
        return 0;
    }

    public void resumePreview(){

    }

    public void switchCamera(int id){

    }

    public void setPictureSize(int width, int height){

    }

    public void startRecording(int videoWidth,int videoHeight,int mode){

    }

    public void startRecordingWithParams(int videoWidth,int videoHeight,int frameRate,int mode,float exposureTime,int videoFrameRate){

    }

    public void setupBackCamera(int cameraRotationOffset,SharedPreferences mPrefs){

    }

    public void setPreviewLayout(ViewGroup.LayoutParams params){

    }

    public void addTimeLapseItems(MoveTimeLapseAddAdapter mAdapter, List<MoveTimeLapseInfo> cps){

    }

    public void setPreviewSize(Size size,boolean flag){

    }

    public void setVideoPath(String path){

    }

    public void setFocusMode(boolean flag){

    }

    /**
     * The null default means callers must handle a missing size whenever a subclass does not
     * override this.
     */
    public Size getPreviewSize(){
        return null;
    }

    public void setFilterType(int i){

    }

    public void setImagePath(String path){

    }

    public void setMirrorEnabled(boolean mirror){

    }

    public void setViewVisibility(int visibility){

    }

    public boolean isFrontCamera(){
        return false;
    }

    public void pauseView(){

    }

    public void setCameraOrientation(int orientation){

    }

    public void stopRecording(){

    }

    public boolean checkFragmentState(int position){
        return false;
    }

    public void resetFragment(){

    }

    public void releaseEngine(){

    }
}
