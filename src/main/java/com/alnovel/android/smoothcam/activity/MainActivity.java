/*
 * Hosts the app's three main screens in a non-swiping pager and switches them from a bottom tab
 * bar. Each tab change posts a ColorEvent that this activity also receives, recoloring the status
 * bar, toolbar, bottom bar and background. Startup runs initEnvironment (background service,
 * device check, OpenCV, ShareSDK, version check) before the layout is bound, and then initViews
 * builds the tabs. A manager toggle in the title bar flips managerMode and broadcasts MediaEvent,
 * while incoming MediaEvent types adjust the edit icon. Leaving asks for confirmation and then
 * shuts down the connections and the service.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.sharesdk.framework.ShareSDK;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.databinding.ActivityMainBinding;
import com.alnovel.android.smoothcam.event.BackChangeEvent;
import com.alnovel.android.smoothcam.event.ColorEvent;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.event.WindowEvent;
import com.alnovel.android.smoothcam.fragment.DeviceConnectFragment;
import com.alnovel.android.smoothcam.fragment.LibraryFragment;
import com.alnovel.android.smoothcam.fragment.MyFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.rxpermissions2.RxPermissions;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import utils.sys.StatusBarUtil;
import utils.sys.SysInfoUtil;
import utils.sys.ToastUtil;

/**
 * 主页面，使用FragmentPagerAdapter设置滑动界面效果。
 */
@SuppressLint("WrongConstant")
public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "MainActivity";
    private ActivityMainBinding binding;
    //列表数据
    private ArrayList<Fragment> fragments;
    //滑动组件
    private NoScrollViewPager viewPager;
    //顶部任务bar
    private Toolbar toolbar;
    /**
     * cornerText and editText are both bound to the same tv_manager view in initViews, so a change
     * through either reference affects one widget.
     */
    private TextView cornerText;

    //图标数组
    private List<ChangeColorIconWithTextView> indicators = new ArrayList<>();

    /**
     * True while the title-bar manager toggle is in its selection state; reset to false on every
     * onResume and on a MediaEvent of type 5.
     */
    private boolean managerMode;
    //标题栏
    private TextView titleText;
    /**
     * Delete icon shown only in manager mode; its image swaps between selected and plain drawables
     * on MediaEvent types 13 and 17.
     */
    private ImageView editIcon;
    private TextView editText;
    CoordinatorLayout coordinatorLayout;
    //底部导航栏
    private LinearLayout bottomHurdle;
    /**
     * The three pages are kept as fields so the fragments list and the tab indices refer to the
     * same instances: index 0 device connect, 1 library, 2 my page.
     */
    private Fragment deviceConnectFragment;
    private Fragment libraryFragment;
    private Fragment myFragment;
    // ua2返回遮罩
    private LinearLayout uaBackShade;

    //需要动态申请的权限
    private static final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS};

    /**
     * OpenCv引擎加载
     */
    private BaseLoaderCallback openCvCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // Only SUCCESS is handled here, by logging; every other status goes to the base class
            // handling.
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    /**
     * 在此完成所有软件的初始化。
     */
    private void initEnvironment() {
        // 启动后台服务
        Intent intent = new Intent(MainActivity.this, DeviceManageService.class);
        // The service is started before the device check, so it is already running even if the
        // activity finishes below.
        startService(intent);

        //判断当前设备是否能够使用此软件
        if (SysInfoUtil.isUnsupported()) {
            ToastUtil.show(this, getString(R.string.support_tip));
            // finish() does not leave this method, so the OpenCV, ShareSDK and version steps below
            // still run on an unsupported device.
            finish();
        }

        // 启动OpenCv
        if (!OpenCVLoader.initDebug()) {
            // initDebug tries to load the OpenCV libraries bundled with the app; when that fails,
            // loading is handed to the asynchronous loader, which reports back through
            // openCvCallback.
            Log.e(TAG, "OpenCVLoader.initDebug() != true");
            OpenCVLoader.initAsync("3.1.0", this, openCvCallback);
        } else {
            // When the bundled load succeeds the callback is invoked directly, so both paths end
            // in onManagerConnected.
            openCvCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        }


        // activity内初始化SharedSDK
        ShareSDK.initSDK(this);

        // 版本监测
        VersionManager.getInstance().start(MainActivity.this);
    }

    /**
     * <底部三个界面切换>
     * 与初始化相关的操作。
     */
    private void initViews() {
        // Requires binding, which onCreate sets just before calling this method.
        cornerText = binding.tvManager;
        cornerText.setTextColor(Style.managerTextColor);
        coordinatorLayout = binding.coordinatorLayout;
        coordinatorLayout.setBackgroundColor(Style.deviceBackgroundColor);
        titleText = binding.tvTitle;
        editIcon = binding.ivDelete;
        editText = binding.tvManager;
        titleText.setText(R.string.device_connect);
        //添加底部tab
        indicators.add(binding.idIndicatorOne);
        indicators.add(binding.idIndicatorTwo);
        // List order is the tab index used in onClick: the fourth indicator view sits at index 2
        // and maps to the third page.
        indicators.add(binding.idIndicatorFour);
        // 添加相应的fragment
        deviceConnectFragment = new DeviceConnectFragment();
        libraryFragment = new LibraryFragment();
        myFragment = new MyFragment();
        //将切换下标的界面集和到滑动列表
        fragments = new ArrayList<>();
        // Page order must match the indicators list, because onClick selects indicator i together
        // with page i.
        fragments.add(deviceConnectFragment);
        fragments.add(libraryFragment);
        fragments.add(myFragment);
        viewPager = findViewById(R.id.view_container);
        //禁止滑动
        viewPager.setNoScroll(true);
        //设置界面缓存数量
        viewPager.setOffscreenPageLimit(3);
        // With all three pages within the offscreen limit of 3, the pager keeps every fragment
        // alive, so switching tabs does not recreate them.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));

        // 最开始显示第一个tab
        indicators.get(0).setIconSelect(true);
        // toolbar and bottomHurdle must be assigned before the ColorEvent post below, because
        // onSkinOpen runs synchronously on this thread and writes to both.
        bottomHurdle = (LinearLayout) findViewById(R.id.home_bottom_hurdle);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText.setTextColor(Style.deviceTitleColor);
        // Zero toolbar and bottom backgrounds mean onSkinOpen applies only the three colors here;
        // the tab clicks pass background resources too. Under the UA3 style nothing receives this,
        // since onCreate skips registration.
        EventBus.getDefault().post(new ColorEvent(Style.deviceStatusBarColor, Style.deviceToolbarColor, Style.deviceBottomColor, 0, 0));
    }
    // Fragment Pager Adapter
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem returns the instances stored in fragments rather than creating new ones, and
         * getCount follows the list size.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 重置底部图标的选中状态。
     */
    private void resetIndicators() {
        // Clears every tab's selection so the caller can then select exactly one.
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setIconSelect(false);
        }
    }

    /**
     * 主界面退出响应，确认后停止连接和后台服务并关闭界面。
     */
    @Override
    public void onBackPressed() {
        // The dialog replaces the default back behavior; only the positive button tears down and
        // finishes.
        new AlertDialog.Builder(this).setTitle(R.string.quit_tip).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 停止接受心跳信号
                HeartBeatConnection.getInstance().stop();
                // 停止接收socket信号
                RemoteConnection.getInstance().stopReceiving();
                try{
                    // shutdown is wrapped so that a failure is only logged and the activity still
                    // finishes.
                    DeviceManageService.getInstance().shutdown();// 关闭后台服务
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()), e);
                }
                MainActivity.this.finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // Cancel does nothing beyond closing the dialog, leaving the activity running.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * 处理界面视图响应事件。
     */
    public void onClick(View view) {
        // Dispatches by view id, and ids not listed are ignored. Tabs 0 and 2 switch at once,
        // while the library tab switches only after the storage permission result arrives.
        switch (view.getId()) {
            case R.id.tv_manager:
                // Toggling posts MediaEvent(false) or MediaEvent(true) so subscribers leave or
                // enter selection mode; the delete icon is hidden on leaving and shown on
                // entering.
                if (managerMode) {
                    managerMode = false;
                    editText.setText(R.string.manager);
                    editIcon.setImageResource(R.drawable.icon_quedingshan);
                    editIcon.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new MediaEvent(false));
                } else {
                    managerMode = true;
                    editText.setText(R.string.cancel);
                    editIcon.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MediaEvent(true));
                }
                break;
            case R.id.iv_delete:

                // The delete itself is left to MediaEvent subscribers; this activity only posts
                // the request.
                EventBus.getDefault().post(new MediaEvent(1));

                break;
            case R.id.id_indicator_one:
                resetIndicators();
                editIcon.setVisibility(View.INVISIBLE);
                // The manager controls are hidden on the device and my pages and made visible only
                // on the library page.
                editText.setVisibility(View.INVISIBLE);
                indicators.get(0).setIconSelect(true);
                viewPager.setCurrentItem(0);
                titleText.setText(R.string.device_connect);
                EventBus.getDefault().post(new ColorEvent(Style.deviceStatusBarColor, Style.deviceToolbarColor, Style.deviceBottomColor, Style.deviceToolbarBackground, Style.deviceBottomBackground));
                titleText.setTextColor(Style.deviceTitleColor);
                if (coordinatorLayout != null) {
                    coordinatorLayout.setBackgroundColor(Style.deviceBackgroundColor);
                }
                break;
            case R.id.id_indicator_two:
                // 需要权限
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    resetIndicators();
                                    // The delete icon reappears only if manager mode was still on
                                    // when the library tab was left.
                                    if (managerMode) {
                                        editIcon.setVisibility(View.VISIBLE);
                                    }
                                    editText.setVisibility(View.VISIBLE);
                                    indicators.get(1).setIconSelect(true);
                                    viewPager.setCurrentItem(1);
                                    titleText.setText(R.string.moments);
                                    EventBus.getDefault().post(new ColorEvent(Style.libraryStatusBarColor, Style.libraryToolbarColor, Style.libraryBottomColor, Style.libraryToolbarBackground, Style.libraryBottomBackground));
                                    titleText.setTextColor(Style.libraryTitleColor);
                                    if (coordinatorLayout != null) {
                                        coordinatorLayout.setBackgroundColor(Style.libraryBackgroundColor);
                                    }
                                } else {
                                    ToastUtil.show(MainActivity.this, R.string.request_storage_permission);
                                }
                            }

                        });
                break;
            case R.id.id_indicator_four:
                resetIndicators();
                editIcon.setVisibility(View.INVISIBLE);
                editText.setVisibility(View.INVISIBLE);
                indicators.get(2).setIconSelect(true);
                viewPager.setCurrentItem(2);
                EventBus.getDefault().post(new ColorEvent(Style.myStatusBarColor, Style.myToolbarColor, Style.myBottomColor, Style.myToolbarBackground, Style.myBottomBackground));
                titleText.setTextColor(Style.myTitleColor);
                if (coordinatorLayout != null) {
                    coordinatorLayout.setBackgroundColor(Style.myBackgroundColor);
                }
                // The UA2 style titles this page as settings; every other style uses the my-center
                // title.
                if (Style.currentStyle == Style.styles.UA2) {
                    titleText.setText(R.string.setting);
                } else {
                    titleText.setText(R.string.my_center);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        if (Style.currentStyle != Style.styles.UA6) {
            StatusBarUtil.setStatusBarLightMode(this); //顶栏文字黑色亮色
        }
        // 注册eventBus事件
        if (Style.currentStyle != Style.styles.UA3) {
            EventBus.getDefault().register(this);
        }

        // 进行所有环境和数据状态初始化工作
        initEnvironment();

        //创建绑定activity
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // initViews reads binding, so it must run only after setContentView has assigned it.
        binding.setActivity(this);
        //设置控件与对象属性映射关系
        initViews();
    }


    @Override
    protected void onDestroy() {
        // Also stops the ShareSDK instance initialized in initEnvironment.
        super.onDestroy();
        // 注销订阅
        EventBus.getDefault().unregister(this);
        // shareSDK销毁
        ShareSDK.stopSDK(this);

    }


    /**
     * 根据媒体管理事件更新管理按钮的状态。
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent event) {
        // Handles only MediaEvent types 13, 5, 6 and 17, and ignores the rest. Type 5 resets
        // manager mode like the toggle's off branch but posts no new event. POSTING mode runs this
        // on the thread that posted.
        if (event.getType() == 13) {
            editIcon.setImageResource(R.drawable.icon_quedingshan_selelcted);
        } else if (event.getType() == 5) {
            editIcon.setImageResource(R.drawable.icon_quedingshan);
            editText.setText(R.string.manager);
            editIcon.setVisibility(View.INVISIBLE);
            managerMode = false;
        } else if (event.getType() == 6) {
            editIcon.setVisibility(View.VISIBLE);
        } else if (event.getType() == 17) {
            editIcon.setImageResource(R.drawable.icon_quedingshan);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground leaves manager mode and broadcasts MediaEvent(false), so
        // subscribers also drop their selection state.
        managerMode = false;
        editText.setText(R.string.manager);
        editIcon.setImageResource(R.drawable.icon_quedingshan);
        editIcon.setVisibility(View.INVISIBLE);
        EventBus.getDefault().post(new MediaEvent(false));
    }




    /**
     * 监听切换事件，进行状态栏和顶部、底部栏更新。
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSkinOpen(ColorEvent event) {
        // The status bar color is set on API 21 and above even when it is zero; the other four
        // fields use zero to mean leave unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(event.getStatusBarColor());
        }
        if (event.getToolbarColor() != 0) {
            toolbar.setBackgroundColor(event.getToolbarColor());
        }
        if (event.getBottomColor() != 0) {
            bottomHurdle.setBackgroundColor(event.getBottomColor());
        }
        if (event.getToolbarBackground() != 0) {
            // A nonzero background resource is applied after the color, so it replaces the color
            // set above it.
            toolbar.setBackgroundResource(event.getToolbarBackground());
        }
        if (event.getBottomBackground() != 0) {
            bottomHurdle.setBackgroundResource(event.getBottomBackground());
        }
    }

    /**
     * 监听背景切换事件，进行状态栏和遮罩更新。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatschange(BackChangeEvent event) {
        // The shade view is looked up once, on the first event, and then cached.
        if (uaBackShade == null) {
            uaBackShade = findViewById(R.id.ua2_back_shade);
        }

        // Value 1 shows the shade and value 2 hides it; other values change nothing. Below API 21
        // only the visibility changes.
        if (event.getValue() == 1) {
            uaBackShade.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            getWindow().setStatusBarColor(Color.parseColor("#654901"));
        } else if (event.getValue() == 2) {
            uaBackShade.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            // Hiding restores the device page status bar color whatever tab is current.
            getWindow().setStatusBarColor(Style.deviceStatusBarColor);
        }
    }

    /**
     * 界面焦点发生变化时发送焦点事件。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change to EventBus subscribers as a WindowEvent.
        EventBus.getDefault().post(new WindowEvent(hasFocus));
    }

}
