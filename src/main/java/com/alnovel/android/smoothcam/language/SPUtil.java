/*
 * Process-wide singleton. The language index is persisted in a private SharedPreferences file,
 * while the saved system locale lives only in memory and starts as English in each process.
 */
package com.alnovel.android.smoothcam.language;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class SPUtil {
    private static volatile SPUtil instance;
    private final SharedPreferences prefs;
    private final String prefsName = "language_setting";
    private final String selectKey = "language_select";
    private final String systemLanguageKey = "system_language";

    private Locale currentLocale = Locale.ENGLISH; // 当前有效语言

    public SPUtil(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Uses double-checked locking over the volatile field; only the first caller's Context opens
     * the preferences, and later contexts are ignored.
     */
    public static SPUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil(context);
                }
            }
        }
        return instance;
    }

    public int getLanguageSelect() {
        // Returns 0, meaning follow system, when no index was ever saved.
        return prefs.getInt(selectKey, 0);
    }

    public void setLanguageSelect(int select) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectKey, select);
        // commit writes synchronously, so the value is stored before callers reapply the locale.
        editor.commit();
    }

    public void setCurrentLocale(Locale locale) {
        this.currentLocale = locale;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }
}
