/*
 * Stand-in for VideoHandle.EpDraw (EpMedia, not served by Maven Central): a picture drawn over a
 * video at (picX, picY) in video pixels, scaled to picWidth x picHeight, shown from second start to
 * second end (always when end is not after start).
 */
package VideoHandle;

public class EpDraw {
    final String picPath;
    final int picX;
    final int picY;
    final float picWidth;
    final float picHeight;
    final boolean isAnimation;
    final int start;
    final int end;

    public EpDraw(String picPath, int picX, int picY, float picWidth, float picHeight, boolean isAnimation, int start, int end) {
        this.picPath = picPath;
        this.picX = picX;
        this.picY = picY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.isAnimation = isAnimation;
        this.start = start;
        this.end = end;
    }
}
