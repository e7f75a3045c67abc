/*
 * Shows a checkable list of language names and, on confirmation, stores the chosen index through
 * LocalManageUtil and restarts the app in a fresh process. loadLanguages must run before
 * initViews, because the adapter is given the languages list and each row compares itself with
 * currentLanguage. Tapping a row only changes currentLanguage and redraws the checks; nothing is
 * stored until the confirm button is pressed.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.language.LocalManageUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 切换语言页面
 */
public class LanguageActivity extends BaseActivity {

    private BaseQuickAdapter adapter;
    /**
     * A name's position in this list is the index passed to LocalManageUtil.setLanguage, so the
     * entries must keep their order; index 0 is the follow-system entry.
     */
    private List<String> languages;

    /**
     * Name of the checked row. It starts as LocalManageUtil.getLanguageName and changes on each
     * row tap.
     */
    private String currentLanguage;

    /**
     * If currentLanguage matches no entry, no language is stored, but the app is still restarted.
     */
    private void confirmLanguage() {
        for (int i = 0; i < languages.size(); i++) {
            if (currentLanguage.equals(languages.get(i))) {
                LocalManageUtil.setLanguage(this, i);
                break;
            }
        }
        Intent restartIntent = new Intent(this, MainActivity.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restartIntent);
        finish();
        // Killing the process also resets the static flag in BaseActivity. The new process saves
        // the system locale again, and every screen it creates gets the chosen language.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLanguage();
            }
        });
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_language, languages) {
            @Override
            protected void convert(BaseViewHolder holder, final String item) {
                holder.setText(R.id.language, item);
                // Only the row whose name equals currentLanguage is checked.
                holder.setChecked(R.id.checkbox, currentLanguage.equals(item));
                holder.getView(R.id.version_bar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentLanguage = item;
                        // notifyDataSetChanged rebinds every row, so the old check is cleared and
                        // the new one is set.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        RecyclerView view = findViewById(R.id.rl_recycle);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);
    }

    private void loadLanguages() {
        languages = new ArrayList<>();
        languages.add(getResources().getString(R.string.followsystem));
        languages.add("简体中文");
        languages.add("繁體中文");
        languages.add("English");
        languages.add("日本語");
        languages.add("Pусский");
        languages.add("Deutsch");
        languages.add("Україна");
        languages.add("Français");
        languages.add("한국어");
        languages.add("Español");
        languages.add("lingua italiana");
        languages.add("Português");
        languages.add("Nederland");
        currentLanguage = LocalManageUtil.getLanguageName(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置白色状态栏
        Window window = getWindow();
        // Gives white status and navigation bars. On API 23 and later, the light-status-bar flag
        // makes the status icons dark so they stay visible on white.
        int barColor = Color.parseColor("#ffffff");
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(barColor);
            window.setNavigationBarColor(barColor);
            if (Build.VERSION.SDK_INT >= 23) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Below API 21 the title bar is removed instead; requestFeature has to run before
            // setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_language);
        loadLanguages();
        initViews();
    }

}
