package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.language.LocalManageUtil;
import com.alnovel.android.smoothcam.language.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** J35: choosing the language stores it, and the restarted screens come up in that locale. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private final Locale systemLocale = Locale.getDefault();
    private final LocaleList systemLocales = LocaleList.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    @After
    public void tearDown() {
        newProcess();
    }

    /** What a new process starts with: the system locale and no SPUtil yet. */
    private void newProcess() {
        ReflectionHelpers.setStaticField(SPUtil.class, "instance", null);
        Locale.setDefault(systemLocale);
        LocaleList.setDefault(systemLocales);
        Resources resources = app.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocales(systemLocales);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static RecyclerView.ViewHolder row(LanguageActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rl_recycle);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Taps the row labelled label and confirms; the screen then restarts the app. */
    private void choose(String label) {
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rl_recycle);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(screen, i);
            if (((TextView) holder.itemView.findViewById(R.id.language)).getText().toString().equals(label)) {
                holder.itemView.findViewById(R.id.version_bar).performClick();
            }
        }
        // The screen ends the process with System.exit(0); here that call is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.findViewById(R.id.tv_sure).performClick();
            fail("the process should have ended");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        ShadowProcess.clearKilledProcesses();
        newProcess();
    }

    private int storedChoice() {
        return app.getSharedPreferences("language_setting", Context.MODE_PRIVATE).getInt("language_select", -1);
    }

    private static Locale screenLocale(BaseActivity screen) {
        return screen.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void deutschThenFollowSystemAreStoredAndRestartInThatLocale() {
        choose("Deutsch");
        assertEquals(6, storedChoice());
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals("de", screenLocale(screen).getLanguage());
        assertTrue(((CheckBox) row(screen, 6).itemView.findViewById(R.id.checkbox)).isChecked());

        choose(app.getString(R.string.followsystem));
        assertEquals(0, storedChoice());
        screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(systemLocale.getLanguage(), screenLocale(screen).getLanguage());
        assertTrue(((CheckBox) row(screen, 0).itemView.findViewById(R.id.checkbox)).isChecked());
        assertTrue(!((CheckBox) row(screen, 6).itemView.findViewById(R.id.checkbox)).isChecked());
    }

    /** Each row's position is the stored value; its name checks that row again, each in a locale of its own. */
    @Test
    public void everyStoredLanguageChecksItsOwnRowInItsOwnLocale() {
        Set<String> locales = new HashSet<>();
        for (int select = 0; select < 14; select++) {
            LocalManageUtil.setLanguage(app, select);
            LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            if (select > 0) {
                locales.add(screenLocale(screen).toLanguageTag());
            }
            for (int i = 0; i < 14; i++) {
                assertEquals("select " + select + ", row " + i, i == select,
                        ((CheckBox) row(screen, i).itemView.findViewById(R.id.checkbox)).isChecked());
            }
            screen.findViewById(R.id.iv_back).performClick();
            assertTrue(screen.isFinishing());
        }
        assertEquals(13, locales.size());
    }
}
