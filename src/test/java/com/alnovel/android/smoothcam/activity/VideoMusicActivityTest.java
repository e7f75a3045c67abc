package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J33: the music picker lists the phone's songs (MediaStore audio over 800 kB) and returns the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class VideoMusicActivityTest {

    /** Puts a sound into the phone's media store, as the phone's own apps do. */
    private static void song(String name, String artist, int durationMs, long size) {
        ContentValues values = new ContentValues();
        values.put(AudioColumns.DISPLAY_NAME, name);
        values.put(AudioColumns.TITLE_KEY, name.toLowerCase()); // as the store fills it in, for the picker's order
        values.put(AudioColumns.ARTIST, artist);
        values.put(AudioColumns.DURATION, durationMs);
        values.put(AudioColumns.SIZE, size);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void listsSongsAndReturnsTheChosenOne() {
        song("Band-Anthem.mp3", "<unknown>", 185000, 4000000L);
        song("beep.ogg", "System", 300, 9000L);
        song("Lullaby.mp3", "Singer", 62000, 1200000L);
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
        // the path the store gave the song
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("MusicPath").contains("/Music/Lullaby"));
    }
}
