/*
 * Common camera interface whose behavior Camera1_api or Camera2_api supplies. It is a concrete
 * class rather than abstract, so each method has a default: void ones do nothing, setupFrontCamera
 * returns 0, getPreviewSize returns null, and isFront and startSlowMotion return false. A subclass
 * that skips an override therefore compiles and silently does nothing for that call instead of
 * failing.
 */
package com.alnovel.android.smoothcam.cameraapichange;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

public class SeparationAPI {

    public int setupFrontCamera(SharedPreferences mPrefs){
        return 0;
    }

    public void resumePreview(){

    }

    public void setExposure(int exposure){

    }

    public void switchCamera(){

    }

    /**
     * Default capture takes no picture; only subclasses that override it, such as Camera1_api,
     * write a file.
     */
    public void capture(int cameraOrientation, int screenRotation, int mediaType){

    }

    public void startPanorama(){

    }

    public void finishPanorama(){

    }

    public void setPictureSize(int width, int height){

    }

    /**
     * Of the two overloads, only the three-argument one gets no rotation, speed or orientation; in
     * Camera1_api it alone creates the output path.
     */
    public void startRecording(int videoWidth,int videoHeight,int mode){

    }

    public void startRecording(int videoWidth,int videoHeight,int rotation,int mode,float speed,int orientation){

    }

    public void setupBackCamera(int cameraRotationOffset,SharedPreferences mPrefs){

    }

    public void setPreviewLayoutParams(ViewGroup.LayoutParams params){

    }

    public void addLocation(MoveTimeLapseAddAdapter mAdapter, List<MoveTimeLapseInfo> cps){

    }

    public void setPreviewSize(Size size,boolean flag){

    }

    public void setVideoPath(String path){

    }

    public void zoom(boolean zoomIn){

    }

    public Size getPreviewSize(){
        return null;
    }

    public void setFilterType(int i){

    }

    public void setWhiteBalance(String balance){

    }

    public void releaseCamera(boolean exit){

    }

    public void setPreviewVisibility(int visibility){

    }

    public boolean isFront(){
        return false;
    }

    public void pauseView(){

    }

    public void setZoom(int zoom){

    }

    public void stopRecording(){

    }

    public boolean startSlowMotion(int rotation){
        return false;
    }

    public void stopSlowMotion(){

    }

    public void releaseEngine(){

    }
}
