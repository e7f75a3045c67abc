/*
 * Camera2 placeholder backend: every method it overrides does nothing and returns 0, false or
 * null, so selecting it leaves the preview, recording, zoom and camera setup inert. switchCamera,
 * capture, startPanorama and finishPanorama are not overridden and fall back to SeparationAPI's
 * equally empty versions.
 */
package com.alnovel.android.smoothcam.cameraapichange;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

public class Camera2_api extends SeparationAPI {

    @Override
    public int setupFrontCamera(SharedPreferences mPrefs){
        // Callers get 0 as the rotation offset, so anything rotated by it stays unrotated.
        return 0;
    }

    @Override
    public void resumePreview(){

    }

    @Override
    public void setExposure(int exposure){

    }

    @Override
    public void setPictureSize(int width, int height){

    }

    @Override
    public void startRecording(int videoWidth,int videoHeight,int mode){

    }

    @Override
    public void startRecording(int videoWidth,int videoHeight,int rotation,int mode,float speed,int orientation){

    }

    @Override
    public void setupBackCamera(int cameraRotationOffset,SharedPreferences mPrefs){

    }

    @Override
    public void setPreviewLayoutParams(ViewGroup.LayoutParams params){

    }

    @Override
    public void addLocation(MoveTimeLapseAddAdapter mAdapter, List<MoveTimeLapseInfo> cps){

    }

    @Override
    public void setPreviewSize(Size size,boolean flag){

    }

    @Override
    public void setVideoPath(String path){

    }

    @Override
    public void zoom(boolean zoomIn){

    }

    @Override
    public Size getPreviewSize(){
        // Callers must handle null here, since no preview size is ever chosen.
        return null;
    }

    @Override
    public void setFilterType(int i){

    }

    @Override
    public void setWhiteBalance(String balance){

    }

    @Override
    public void releaseCamera(boolean exit){

    }

    @Override
    public void setPreviewVisibility(int visibility){

    }

    @Override
    public boolean isFront(){
        return false;
    }

    @Override
    public void pauseView(){

    }

    @Override
    public void setZoom(int zoom){

    }

    @Override
    public void stopRecording(){

    }

    @Override
    public boolean startSlowMotion(int rotation){
        // Slow motion never reports starting, and isFront always reports a camera that is not the
        // front one.
        return false;
    }

    @Override
    public void stopSlowMotion(){

    }

    @Override
    public void releaseEngine(){

    }
}
