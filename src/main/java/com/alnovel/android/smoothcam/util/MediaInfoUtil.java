/*
 * Builds a list of labelled detail rows for a captured media file so they can be displayed.
 * getMediaInfoItems picks a reader by file suffix: photos are read through EXIF tags, and
 * everything else through the platform metadata retriever. Each reader adds a row only for values
 * that are present. Device maker and model come from SysInfoUtil for videos, and for photos that
 * lack those tags. Each reader catches its read failures and returns the rows built before the
 * error, which can be an empty list.
 */
package com.alnovel.android.smoothcam.util;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.sys.SysInfoUtil;

/**
 * 媒体详细信息获取工具
 */
public class MediaInfoUtil {
    /**
     * Log tag used for the file path that is logged before EXIF is read.
     */
    private static String TAG="MediaInfoUtil";
    /**
     * 获取媒体详细信息
     */
    public static List<MediaInfoItem> getMediaInfoItems(String filepath, Context context){
        // The suffix test ignores case and matches only "jpg", so "photo.JPG" is read as an image,
        // while ".jpeg", ".png" or any other name goes to getVideoInfo.
        if(filepath.toLowerCase().endsWith("jpg"))
             return  getImageInfo(filepath,context);
        else return getVideoInfo(filepath,context);
    }
    /**
     * 获取些视频相关信息
     */
    public static List<MediaInfoItem> getVideoInfo(String filepath, Context context ) {
        // Rows are appended in display order: name, resolution, date, maker, model, bitrate.
        List<MediaInfoItem> list=new ArrayList<MediaInfoItem>();
        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        try {
            // A path the retriever cannot open makes setDataSource throw IllegalArgumentException,
            // which is caught below, so the caller gets an empty list.
            retriever.setDataSource(filepath);
            //文件名字
            list.add(new MediaInfoItem(context.getString(R.string.file_name),new File(filepath).getName()));
            //分辨率
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width  = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Resolution is shown only when both dimensions are reported, width first, for example
            // "1920x1080".
            if(height!=null&&width!=null){
                list.add(new MediaInfoItem(context.getString(R.string.videos_resolution),width + "x" + height));
            }
            //日期
            String date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if(date!=null){
                // Only the first eight characters of the date string are kept, which is the length
                // of the placeholder "xxxxxxxx"; a shorter value is shown as the literal text
                // "null".
                date=date.length()>=("xxxxxxxx").length() ? date.substring(0, "xxxxxxxx".length())
                        : "null";
                list.add(new MediaInfoItem(context.getString(R.string.time),date));
            }
            //制造 和 型号
            list.add(new MediaInfoItem(context.getString(R.string.maker),SysInfoUtil.getMaker()));
            list.add(new MediaInfoItem(context.getString(R.string.model),SysInfoUtil.getModel()));
            //码率
            String bit_rate=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if(bit_rate!=null){
                // Integer division turns the bitrate into whole megabits, so "12500000" prints
                // "12Mbps" and any value under one million prints "0Mbps". A non-numeric value
                // throws NumberFormatException, which the generic handler below catches after the
                // earlier rows were already added.
                int bitrate=Integer.valueOf(bit_rate);
                bitrate/=1000000;//换算成Mbps
                list.add(new MediaInfoItem(context.getString(R.string.bitrate),String.valueOf(bitrate+"Mbps")));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            try {
                // The retriever is released on every path, including after an exception, and a
                // failure while releasing is only printed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    public static List<MediaInfoItem> getImageInfo(String filepath, Context context ) {
        List<MediaInfoItem> list=new ArrayList<MediaInfoItem>();
        try {
            Log.i(TAG,"FPATH:"+filepath);
            // If the file cannot be read, the constructor throws IOException, and the handler
            // below returns the list as it stands, which is still empty at this point.
            ExifInterface exif=new ExifInterface(filepath);
            list.add(new MediaInfoItem(context.getString(R.string.file_name),new File(filepath).getName()));
            //光圈
            String aperture=exif.getAttribute(ExifInterface.TAG_APERTURE_VALUE);
            if(aperture!=null)
                list.add(new MediaInfoItem(context.getString(R.string.aperture),aperture));
            //曝光时间
            String exposure_time=exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if(exposure_time!=null)
                list.add(new MediaInfoItem(context.getString(R.string.exposure_time),exposure_time));
            //is_flash 是否闪光
            String flash=exif.getAttribute(ExifInterface.TAG_FLASH);
            if(flash!=null)
                list.add(new MediaInfoItem(context.getString(R.string.flash),flash));
            //焦距
            String focal_length=exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if(focal_length!=null)
                list.add(new MediaInfoItem(context.getString(R.string.focal_length),focal_length));
            //分辨率
            String height=exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String width=exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            if(height!=null&&width!=null)
                list.add(new MediaInfoItem(context.getString(R.string.photo_resolution),width+"x"+height));
            //获取 iso 和时间
            String iso=exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            // The time row is always added: the EXIF date-time when present, otherwise the first
            // eight characters of the file name. It is placed before the ISO row even though ISO
            // is read first.
            String time=exif.getAttribute(ExifInterface.TAG_DATETIME);
            //设置时间  如果给出了 时间则取 没有给出从文件中获取
            if(time!=null)
                list.add(new MediaInfoItem(context.getString(R.string.time),time));
            else
                list.add(new MediaInfoItem(context.getString(R.string.time),new File(filepath).getName().substring(0,8)));
            // The ISO label is the literal "ISO:" rather than a string resource.
            if(iso!=null)
                list.add(new MediaInfoItem("ISO:",iso));
            //制造商
            String maker=exif.getAttribute(ExifInterface.TAG_MAKE);
            // Maker and model rows are always added, using the device values when the photo
            // carries no such tag.
            if(maker!=null)
                list.add(new MediaInfoItem(context.getString(R.string.maker),maker));
            else
                list.add(new MediaInfoItem(context.getString(R.string.maker),SysInfoUtil.getMaker()));
            //型号
            String model=exif.getAttribute(ExifInterface.TAG_MODEL);
            if(model!=null)
                list.add(new MediaInfoItem(context.getString(R.string.model),model));
            else
                list.add(new MediaInfoItem(context.getString(R.string.model),SysInfoUtil.getModel()));
            //白平衡
            String white_balance=exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            if(white_balance!=null)
                list.add(new MediaInfoItem(context.getString(R.string.white_balance_title),white_balance))
                ;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

}
