/*
 * Shows the keyframes of a moving time lapse as thumbnail rows, keeping its list in step, index
 * for index, with the location list held by MobileTimeDelayMessige. Adding or resetting a keyframe
 * grabs one camera preview frame and turns it into a bitmap. An add appends a new keyframe; a
 * reset replaces the clicked one. Deleting removes the entry from both lists. Tapping a thumbnail
 * makes it the only selected keyframe and passes its index and stored Location to the callback.
 */
package com.alnovel.android.smoothcam.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.ixnono.magicfilter.camera.CameraEngine;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class MoveTimeLapseAddAdapter extends BaseQuickAdapter<MoveTimeLapseInfo, BaseViewHolder> {
    /**
     * Actions for capturePreviewFrame: ACTION_ADD appends a keyframe, and any other value replaces
     * the one at clickedPosition.
     */
    public static int ACTION_ADD = 0;
    public static int ACTION_RESET = 1;

    private PictureSerlectCallback callback;  //  点击图片时的回调

    public MoveTimeLapseAddAdapter(List<MoveTimeLapseInfo> moveTimeLapseInfos, PictureSerlectCallback callback) {
        super(R.layout.recycle_item_moveshow_addphoto, moveTimeLapseInfos);
        this.callback = callback;
        items = moveTimeLapseInfos;
    }
   /**
    * Set by the reset button and read later, when the preview frame arrives, so the frame replaces
    * whichever row was clicked last.
    */
   private int clickedPosition = 0 ;
    /**
     * The same list object passed to the constructor; the click handlers edit it in place and pass
     * it back through setNewData.
     */
    public List<MoveTimeLapseInfo> items;

    @Override
    public void setNewData(@Nullable List<MoveTimeLapseInfo> data) {
        super.setNewData(data);
    }

    /**
     *  recycleview adapter  点击事件代理
     */
    @Override
    protected void convert(BaseViewHolder holder, MoveTimeLapseInfo item) {


        holder.getView(R.id.iv_movetime_reset).setOnClickListener(v -> {
      // 此时会调用一次相机预览，得到一个预览图并且刷新数据显示
          clickedPosition = keyframeIndex(holder) ;
            if (clickedPosition < 0) {
                return;
            }
            capturePreviewFrame(items,this,ACTION_RESET);
            // Runs right after the capture is requested, before the frame callback swaps in the
            // new bitmap.
            MobileTimeDelayMessige.getInstance().updateLocationAt(clickedPosition) ;
        });

        holder.getView(R.id.iv_movetime_delete).setOnClickListener(v->{
            int index = keyframeIndex(holder);
            if (index < 0) {
                return;
            }
            items.remove(index) ;
            // Uses the same index in both lists, which keeps the keyframe and location lists
            // parallel.
            MobileTimeDelayMessige.getInstance().removeLocation(index);
            setNewData(items);
        });


        ((TextView) holder.getView(R.id.iv_movetime_index)).setText(keyframeIndex(holder)+1+"" ) ;

        ImageView iv_movetime_show = (ImageView)holder.getView(R.id.iv_movetime_show);
        iv_movetime_show.setImageBitmap(item.getBitmap());

        iv_movetime_show.setSelected(item.getSelect());
        iv_movetime_show.setOnClickListener(v->{
            if (keyframeIndex(holder) < 0) {
                return;
            }
        // 设置当前位置被选中
            clearSelection();
            item.setSelect(true);
        // 通过接口回调到界面,可以让预览移动到当前位置
            callback.onPictureSelected(keyframeIndex(holder), (Location) MobileTimeDelayMessige.getInstance().getLocations().get(keyframeIndex(holder)));
            setNewData(items);

       // 此时重新刷新一次数据列表
            items.add(new MoveTimeLapseInfo() );
            items.remove(items.size() - 1) ;
        });

    }
    /**
     *  开启预览，执行拍照，更新数据
     */
    public void capturePreviewFrame(List<MoveTimeLapseInfo> tempData , MoveTimeLapseAddAdapter addAdapter ,int action){
        // 1、启动相机预览
        Camera  camera =  CameraEngine.a(" CameraActivity onCreate");
        camera.startPreview();
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera  camera) {
                // The one-shot callback took the camera's only callback slot: give the frames back
                // to the camera view (recording, tracking).
                CameraEngine.B();
         // Wrap the NV21 preview frame
                Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
                final int w = size.width;  //宽度
                final int h = size.height;
                final YuvImage image = new YuvImage(bytes, ImageFormat.NV21, w, h, null);

         // Compress to JPEG and decode into a bitmap
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Encodes the full frame at JPEG quality 80, then decodes it back so the row can
                // show a Bitmap.
                image.compressToJpeg(new Rect(0, 0, w, h), 80, os);

                byte[] tmp = os.toByteArray();
                Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
                if(action == ACTION_ADD){
                    if(tempData.size()==0){
                        // The first keyframe starts selected, with time 2 and speed 5; later ones
                        // copy the time and speed of the selected keyframe, or of the last one
                        // when none is selected.
                        tempData.add ( new MoveTimeLapseInfo( bmp, 2,5,true));
                    }else {
                        tempData.add ( new MoveTimeLapseInfo(bmp,  getSelectedTime(tempData),getSelectedSpeed(tempData),false));
                    }
                    // Both branches read the newest keyframe, because with one entry index 0 is
                    // also the last, so the new location gets that keyframe's time and speed.
                    MobileTimeDelayMessige.getInstance().addLocation(tempData.size()>1?tempData.get(tempData.size()-1).getTime():tempData.get(0).getTime()
                            ,tempData.size()>1?tempData.get(tempData.size()-1).getSpeed():tempData.get(0).getSpeed() );
                }else{
                    // Keeps the old time, speed and selection flag and swaps only the picture.
                    tempData.set(clickedPosition , new MoveTimeLapseInfo(bmp,  tempData.get(clickedPosition).getTime(),tempData.get(clickedPosition).getSpeed(),tempData.get(clickedPosition).getSelect()) );
                }
                addAdapter.setNewData(tempData);
// Select the added or reset frame
                if(tempData.size()>1){
                    if(action == ACTION_ADD){
                        clearSelection();
                        tempData.get(tempData.size()-1).setSelect(true);
                    }else{
                        clearSelection();
                        tempData.get(clickedPosition).setSelect(true);
                    }
                }
            }
        });

    }

    /**
     * The row's index in the keyframe list: its adapter position less the header (the add button)
     * in front of the keyframes.
     */
    private int keyframeIndex(BaseViewHolder holder) {
        // Worked: one header and three keyframes give 4 items, so adapter position 2 maps to index
        // 1; a holder with no position maps below zero.
        return holder.getAdapterPosition() - (getItemCount() - items.size());
    }

    public interface PictureSerlectCallback{
        void onPictureSelected(int position , Location location);
    }


    private int getSelectedTime(List<MoveTimeLapseInfo>  tempData){
        if(tempData!=null&&tempData.size()>0){
            for(MoveTimeLapseInfo temp :tempData){
                if(temp.getSelect()){
                    return temp.getTime();
                }
            }
            return tempData.get(tempData.size()-1).getTime();
        }
        // These defaults apply only to a null or empty list; capturePreviewFrame calls this only
        // when the list has entries.
        return 2;
    }
    private int getSelectedSpeed(List<MoveTimeLapseInfo>  tempData){
        if(tempData!=null&&tempData.size()>0){
            for(MoveTimeLapseInfo temp :tempData){
                if(temp.getSelect()){
                    return temp.getSpeed();
                }
            }
            return tempData.get(tempData.size()-1).getSpeed();
        }
        return 0;
    }
   private void clearSelection(){
        // Clears the flags on the items field, not on the list passed to capturePreviewFrame.
        for(int i =0;i<items.size();i++){
            items.get(i).setSelect(false);
        }
   }

}
