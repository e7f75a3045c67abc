package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J33: the music picker lists the phone's songs (MediaStore audio over 800 kB) and returns the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class VideoMusicActivityTest {

    /** The phone's media store, holding two songs and a short sound. */
    public static class Media extends MediaFiles.MediaRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            assertEquals(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{AudioColumns.DISPLAY_NAME, AudioColumns.ARTIST,
                    AudioColumns.DATA, AudioColumns.DURATION, AudioColumns.SIZE});
            cursor.addRow(new Object[]{"Band-Anthem.mp3", "<unknown>", "/music/anthem.mp3", 185000, 4000000L});
            cursor.addRow(new Object[]{"beep.ogg", "System", "/music/beep.ogg", 300, 9000L});
            cursor.addRow(new Object[]{"Lullaby.mp3", "Singer", "/music/lullaby.mp3", 62000, 1200000L});
            return cursor;
        }
    }

    @Test
    public void listsSongsAndReturnsTheChosenOne() {
        Robolectric.setupContentProvider(Media.class, "media");
        VideoMedia.playersPrepare();
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        VideoMusicActivity activity = Robolectric.buildActivity(VideoMusicActivity.class).setup().get();
        VideoMedia.settle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lullaby.mp3", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Singer", ((TextView) row.findViewById(R.id.tv_singer)).getText().toString());
        assertEquals("01:02", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Anthem.mp3", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Band", ((TextView) first.findViewById(R.id.tv_singer)).getText().toString());

        row.findViewById(R.id.iv_picture).performClick(); // plays the song
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
        activity.findViewById(R.id.iv_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/music/lullaby.mp3", shadowOf(activity).getResultIntent().getStringExtra("MusicPath"));
    }
}
