package com.alnovel.android.smoothcam.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnovel.android.smoothcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** J39: the tutorial videos and their refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void tutorialListLoadsAndRefreshWithoutNetworkSaysSo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetworkInfo wifi = network(activity, ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        network(activity, ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.home_videos);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.home_refresh);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("28.02.2017", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("01:41", ((TextView) list.getChildAt(0).findViewById(R.id.tv_long)).getText().toString());

        pull(refresh);
        assertTrue(refresh.isRefreshing());
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        pull(refresh);
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertFalse(refresh.isRefreshing());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.network_tip), ShadowToast.getTextOfLatestToast());
    }

    /** Sets a network of the phone, named as the system names it. */
    private static NetworkInfo network(Context context, int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
        return info;
    }

    /** Pulls the list down from its top, as a finger does. */
    private static void pull(SwipeRefreshLayout refresh) {
        long down = SystemClock.uptimeMillis();
        for (int y = 0; y <= 400; y += 50) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 10 + y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 410, 0));
        // The spinner settles in a view animation; its end reaches the layout through the view's
        // onAnimationEnd, which the framework calls from its draw pass and Robolectric does not.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        try {
            Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            onAnimationEnd.setAccessible(true);
            for (int i = 0; i < refresh.getChildCount(); i++) {
                if (!(refresh.getChildAt(i) instanceof RecyclerView)) {
                    onAnimationEnd.invoke(refresh.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
