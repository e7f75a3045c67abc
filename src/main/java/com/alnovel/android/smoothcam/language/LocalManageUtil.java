/*
 * Maps a stored language index, kept through SPUtil, to a Locale and pushes it into the app's
 * resource configuration and the JVM default locale. Index 0 means follow the system: it resolves
 * to the locale snapshot that saveSystemLocale stores in SPUtil's in-memory field. applyLanguage
 * therefore takes that snapshot first; otherwise index 0 would resolve to SPUtil's initial
 * English. setLanguage persists a new index and then reapplies the application configuration.
 */
package com.alnovel.android.smoothcam.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alnovel.android.smoothcam.R;

import java.util.Locale;

public class LocalManageUtil {
    /**
     * Always sets the JVM default. On API 17+ it returns a new Context built by
     * createConfigurationContext and leaves the passed context unchanged. Below API 17 it mutates
     * the passed context's resources in place and returns that same context.
     */
    private static Context updateContextLocale(Context context, Locale targetLocale) {
        // 先设置默认Locale
        Locale.setDefault(targetLocale);

        // 更新配置
        Resources resources = context.getResources();
        // Copying keeps the resources' live configuration untouched on the API 17+ path, where
        // only the new context should see the locale.
        Configuration configuration = new Configuration(resources.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(targetLocale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = targetLocale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }

    /**
     * Returns a label for the stored index. Index 0 and any value outside 1-13 give the
     * followsystem string resource. Indices 1-13 give fixed literal names that do not change with
     * the current locale.
     */
    public static String getLanguageName(Context context) {
        int select = SPUtil.getInstance(context).getLanguageSelect();
        if (select == 0) {
            return context.getString(R.string.followsystem);
        }else if (select == 3){
            return "English";
        } else if (select == 1) {
            return "\u7b80\u4f53\u4e2d\u6587";
        } else if (select == 2) {
            return "\u7e41\u9ad4\u4e2d\u6587";
        } else if (select == 4) {
            return "\u65e5\u672c\u8a9e";
        } else if (select == 5) {
            return "P\u0443\u0441\u0441\u043a\u0438\u0439";
        } else if (select == 6) {
            return "Deutsch";
        } else if (select == 7) {
            return "\u0423\u043a\u0440\u0430\u0457\u043d\u0430";
        } else if (select == 8) {
            return "Fran\u00e7ais";
        } else if (select == 9) {
            return "\ud55c\uad6d\uc5b4";
        } else if (select == 10) {
            return "Espa\u00f1ol";
        } else if (select == 11) {
            return "lingua italiana";
        } else if (select == 12) {
            return "Portugu\u00eas";
        } else if (select == 13) {
            return "Nederland";
        } else {
            return  context.getString(R.string.followsystem);
        }

    }

    /**
     * The index is saved synchronously before updateResourcesLocale reads it back through
     * getLocale. Only the application resources are updated, so an existing Context obtained from
     * createLocalizedContext keeps its old locale.
     */
    public static void setLanguage(Context context, int select) {
        // 保存语言设置
        SPUtil.getInstance(context).setLanguageSelect(select);

        updateResourcesLocale(context);
    }

    /**
     * Index 0 returns the in-memory system snapshot. Any index outside 0-13 falls back to
     * Locale.SIMPLIFIED_CHINESE.
     */
    public static Locale getLocale(Context context) {
        int select = SPUtil.getInstance(context).getLanguageSelect();
        Locale targetLocale;

        if (select == 0) {
            // 系统模式
            targetLocale = getSavedLocale(context);
        }
        else if (select == 3) {
            //选择英语
            targetLocale = Locale.ENGLISH;
        }else if (select == 1) {
            //选择简体中文
            targetLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (select == 2) {
            //选择繁体中文
            targetLocale = Locale.TRADITIONAL_CHINESE;
        } else if (select == 4) {
            //选择日语
            targetLocale = Locale.JAPANESE;
        } else if (select == 5) {
            //选择俄语
            targetLocale = new Locale("ru","RU");
        } else if (select == 6) {
            //选择德语
            targetLocale = new Locale("de");
        } else if (select == 7) {
            //选择乌克兰语
            targetLocale = new Locale("uk","UA");
        } else if (select == 8) {
            //选择法语
            targetLocale = new Locale("fr","FR");
        } else if (select == 9) {
            //选择韩语
            targetLocale = new Locale("ko","KR");
        } else if (select == 10) {
            //选择西班牙语
            targetLocale = new Locale("es","ES");
        } else if (select == 11) {
            //选择意大利语
            targetLocale = new Locale("it","IT");
        } else if (select == 12) {
            //选择葡萄牙
            targetLocale = new Locale("pt","PT");
        } else if (select == 13) {
            //选择荷兰
            targetLocale = new Locale("nl","NL");
        } else {
            targetLocale = Locale.SIMPLIFIED_CHINESE;
        }

        return targetLocale;
    }

    /**
     * Reads SPUtil's in-memory field, not SharedPreferences, so it stays English in each process
     * until saveSystemLocale runs.
     */
    public static Locale getSavedLocale(Context context) {
        return SPUtil.getInstance(context).getCurrentLocale();
    }

    /**
     * The Context returned by createLocalizedContext is discarded here. Its lasting effect is the
     * Locale.setDefault call, plus the in-place resources update below API 17. The snapshot must
     * come first, because updateResourcesLocale overwrites the defaults that saveSystemLocale
     * reads.
     */
    public static void applyLanguage(Context context) {
        saveSystemLocale(context);
        createLocalizedContext(context);
        updateResourcesLocale(context);
    }

    public static void saveSystemLocale(Context context) {
        Locale locale;
        // On API 24+ the first entry of the default LocaleList is the top preferred locale; older
        // versions only expose Locale.getDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            locale = LocaleList.getDefault().get(0);
        } else{
            locale = Locale.getDefault();
        }
        Log.d("LocalManageUtil",locale.getLanguage());
        SPUtil.getInstance(context).setCurrentLocale(locale);
    }

    /**
     * Edits the application resources' Configuration object in place and applies it with
     * updateConfiguration, so it affects every component sharing those resources.
     */
    public static void updateResourcesLocale(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(context);
        // The legacy field covers versions below N. On N+, setLocales on the next lines replaces
        // it with a one-entry list.
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // The returned Context is not kept; the effective change comes from
            // updateConfiguration below.
            context.getApplicationContext().createConfigurationContext(configuration);
            Locale.setDefault(locale);
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * On API 17+ only the returned Context carries the locale, so callers must use it instead of
     * the one they passed.
     */
    public static Context createLocalizedContext(Context context) {
        Locale locale = getLocale(context);
        return updateContextLocale(context, locale);
    }
}
