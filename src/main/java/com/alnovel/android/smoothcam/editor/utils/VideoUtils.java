/*
 * Static media helpers: format millisecond durations as mm:ss, list device audio from MediaStore,
 * read a video file's path, size, rotation and length into a VideoInfo, and join up to three
 * frames into one thumbnail. videoList and currentVideo are shared static fields that
 * queryAudioList replaces on each call. createVideoInfo uses one shared retriever, so calls from
 * several threads would share that one instance.
 */
package com.alnovel.android.smoothcam.editor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import utils.video.media.VideoInfo;

/**
 * 工具类
 */

public class VideoUtils {

    public static List<VideoInfo> videoList;

    public static VideoInfo currentVideo;

    private static MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Whole hours are dropped by the modulo: 3,725,000 ms is 3725 s, which leaves 125 s and
     * formats as "02:05".
     */
    public static String formatDuration(int duration)  {
        duration = duration/1000;
        int duration_s = (int) (duration%3600);
        int minute = duration_s/60;
        int second = (int) (duration_s%60);
        return (minute<10 ? "0"+minute:minute)+":"+(second<10?"0"+second:second);
    }

    /**
     * Despite the VideoInfo type, each entry is an audio track. The rows come sorted by title key.
     */
    public static List<VideoInfo> queryAudioList(Context context)   {
        //声明集合
        videoList = new ArrayList<>();

        //获取ContentResolver对象
        ContentResolver resolver = context.getContentResolver();

        //创建游标对象
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.AudioColumns.TITLE_KEY);

        //开始遍历
        if (cursor != null)   {
            while (cursor.moveToNext()) {
                //新建对象并给对象赋值
                currentVideo = new VideoInfo();

                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                currentVideo.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                currentVideo.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));

                currentVideo.title = name;
                currentVideo.artist = artist;

                // Only files over 800,000 bytes are kept. A name such as "A-B.mp3" gives artist
                // "A" and title "B.mp3", and any text after a second hyphen is lost.
                if (size > 800*1000)   {
                    if (name.contains("-")) {
                        String[] str = name.split("-");
                        currentVideo.artist = str[0];
                        currentVideo.title = str[1];
                    }   else    currentVideo.title = name;

                    videoList.add(currentVideo);
                }
            }
            cursor.close();
        }
        return videoList;
    }

    /**
     * Every call gives a new random uuid, so re-reading the same path yields a clip with a
     * different identity. If any of the four metadata keys is missing, parseInt throws
     * NumberFormatException.
     */
    public static VideoInfo createVideoInfo(String sourcePath)   {
        VideoInfo videoInfo = new VideoInfo();
        retriever.setDataSource(sourcePath);

        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        videoInfo.path = sourcePath;
        videoInfo.uuid = UUID.randomUUID();
        videoInfo.rotation = Integer.parseInt(rotation);
        videoInfo.width = Integer.parseInt(width);
        videoInfo.height = Integer.parseInt(height);
        videoInfo.duration = Integer.parseInt(duration);
        return videoInfo;
    }

    /**
     * Frames are taken at 0 s, the middle second and the last whole second. The middle uses
     * integer division, so ceil has no effect: a 7 s video gives frames at 0, 3 and 7. Under 1 s
     * there is only one frame.
     */
    public static Bitmap createCombinedThumbnail(String url)   {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(url);
            // 取得视频的长度(单位为秒)
            String stime = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int videoTime = Integer.valueOf(stime) / 1000;

            //创建集合
            List<Bitmap> lb = new ArrayList<>();

            //开始抓取
            for (int i = 0; i <= videoTime; i++) {
                if (i==0 || i==Math.ceil(videoTime/2) || i==videoTime)
                lb.add(metaRetriever.getFrameAtTime(i * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST));
            }

            //开始拼接
            int width = lb.get(0).getWidth();
            int height = lb.get(0).getHeight();
            for (int i = 1; i < lb.size(); i++) {
                if (height < lb.get(i).getHeight())
                    height = lb.get(i).getHeight();
                width += lb.get(i).getWidth();
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(lb.get(0), 0, 0, paint);
            int tempValue = 0;
            // Each frame's x offset adds up the widths of frames 1 to i. Three frames 640 wide
            // land at x 0, 640 and 1280 in a 1920-wide bitmap.
            for (int i = 1; i < lb.size(); i++) {
                tempValue += lb.get(i).getWidth();
                canvas.drawBitmap(lb.get(i), tempValue, 0, paint);
            }
            return bitmap;
        }  catch (Throwable throwable) {
            // Any failure reaches the caller unwrapped, and the finally block still releases the
            // retriever.
            throw sneakyThrow(throwable);
        }  finally {
            try {
                metaRetriever.release();
            } catch (IOException e) {
            }
        }
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
