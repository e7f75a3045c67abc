/*
 * Builds a panorama on the IntentService worker thread. Each temporary capture is loaded with
 * OpenCV and fed to PanoramicAlgorithm, with progress up to 80 posted on the EventBus, and the
 * stitched image is written to a new output path. A zero result from getPano leads to a media scan
 * of that path, a progress event of 100 and a successful StitchEvent carrying the path. Any other
 * result posts a failed StitchEvent.
 */
package com.alnovel.android.smoothcam.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.ProgressEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.panorama.PanoramicAlgorithm;
import com.ixnono.magicfilter.utils.MagicParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class HandlerService extends IntentService {
    private static Mat[] images;
    private int imageCount;
    private int stitchResult;
    public HandlerService() {
        super("HandlerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The copy gives the loop a fixed list of paths to work through.
        List<String> pictureList = new ArrayList(CameraConstants.getPanoTempImages());
        //拼接全景图
        imageCount = pictureList.size();
        images = new Mat[imageCount];
        Log.i("pictureSize", String.valueOf(imageCount));

        PanoramicAlgorithm.init();
        for (int i = 0; i < imageCount; i++) {
            String picName = pictureList.get(i);
            images[i] = Imgcodecs.imread(picName);
            PanoramicAlgorithm.addPic(images[i]);
            // Loading covers 0 to 80 percent by integer division, so with 3 images the events
            // carry 26, 53 and 80. An empty list posts no progress.
            EventBus.getDefault().post(new ProgressEvent((i + 1)*80 / imageCount));
        }
        // Every image goes through release() only after all of them have been passed to addPic, and
        // before getPano runs.
        for (Mat image : images) {
            image.release();
        }

        final String panoramaImage = CameraConstants.createOutputFilePath(3);
        stitchResult = PanoramicAlgorithm.getPano(panoramaImage);
        CameraConstants.scanMediaFiles(this, CameraConstants.getPanoTempImages());
        //拼接全景图发送Event
        if(stitchResult == 0){
            MediaScannerConnection.scanFile(MagicParams.a,new String[]{panoramaImage},null,new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
            EventBus.getDefault().post(new ProgressEvent(100));
            EventBus.getDefault().post(new StitchEvent(true, panoramaImage));
        }else{
            EventBus.getDefault().post(new StitchEvent(false));
        }
    }
}
