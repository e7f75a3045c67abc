/*
 * Reads the duration metadata of an audio or video source with MediaMetadataRetriever and releases
 * the retriever on every path.
 */
package utils.sys;

import android.media.MediaMetadataRetriever;

/** 
 * Class: MediaUtil
 * Description: 音视频文件处理
 */
public class MediaUtil {
    /** 
     * Description: 提取音视频时长<br>
     * @param dataSource  数据源
     * @return duration
     */
    public static String extractDuration(String dataSource) {
        // Returned unchanged when setDataSource or extraction throws, so an empty string marks
        // failure.
        String extractMetadata = "";
        MediaMetadataRetriever mMetadataRetriever = null;
        try {
            mMetadataRetriever = new MediaMetadataRetriever();
            mMetadataRetriever.setDataSource(dataSource);
            // The platform gives this value in milliseconds as a decimal string, or null when the
            // source has no duration.
            extractMetadata = mMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release runs in finally, so native resources are freed even after a failure; errors
            // from release itself are only printed.
            if (mMetadataRetriever != null) {
                try {
                    mMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return extractMetadata;
    }

}
