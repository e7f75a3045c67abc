package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.protocol.CommProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J24: the gimbal's name is shown, and the rename dialog writes node 6 param 13.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingNameActivityTest {

    private GimbalLink link;
    private SettingNameActivity activity;

    @Before
    public void setUp() {
        link = GimbalLink.install();
        link.connect();
        activity = Robolectric.buildActivity(SettingNameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        link.close();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the rename dialog, types the name and taps the button. */
    private AlertDialog rename(String name, int button) {
        activity.findViewById(R.id.tv_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(button).performClick();
        return dialog;
    }

    private List<CommProtocol.cmdFrame> nameWrites() {
        List<CommProtocol.cmdFrame> frames = link.sent(17);
        frames.removeIf(frame -> frame.destination != 6);
        return frames;
    }

    @Test
    public void renameWritesTheNameToNode6Param13() {
        assertEquals("JCRGIMBAL", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        AlertDialog dialog = rename("MyCam", AlertDialog.BUTTON_POSITIVE);
        assertEquals("MyCam", link.gimbal.name);
        assertArrayEquals(new byte[]{0, 13, 5, 'M', 'y', 'C', 'a', 'm'}, nameWrites().get(0).data);
        assertEquals(activity.getString(R.string.reconnect_to_reset), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyNameOrCancelWritesNothing() {
        AlertDialog dialog = rename("", AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        dialog = rename("Other", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(0, nameWrites().size());
        assertEquals("JCRGIMBAL", link.gimbal.name);
    }
}
