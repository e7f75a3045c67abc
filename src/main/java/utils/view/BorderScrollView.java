/*
 * A ScrollView that tells a listener, after each scroll change, when its first child's bottom or
 * its top is reached.
 */
package utils.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class BorderScrollView extends ScrollView {

    public interface OnBorderListener {
        void onBottomReached();

        void onTopReached();

    }

    private OnBorderListener listener;
    private View contentView;

    protected BorderScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        checkBorder();
    }

    private void checkBorder() {
        // Bottom is tested first, so content no taller than the view reports bottom, not top, even
        // at scroll 0.
        if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (listener != null) {
                listener.onBottomReached();
            }
        } else if (getScrollY() == 0) {
            if (listener != null) {
                listener.onTopReached();
            }
        }
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        // The first child is captured once, when a non-null listener is set; until then
        // checkBorder skips the bottom test.
        if (contentView == null) {
            contentView = getChildAt(0);
        }
    }
}
