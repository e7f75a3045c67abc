/*
 * Remote-control screen that drives a camera on another device through RemoteConnection. It shows
 * that device's image stream in a WebView. A background loop turns joystick motion into framed
 * control commands every 100 ms, and the buttons send text actions for capture, camera switch and
 * mode checks. Replies arrive as DataServerEvent on the main thread, and those replies, not the
 * button taps, flip the recording flag and start or stop the on-screen timer. The push loop runs
 * while the shared volatile connected flag is true: the JoystickTouch constructor sets it, onPause
 * clears it and onResume restarts the loop.
 */
package com.alnovel.android.smoothcam.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ModeNewAdapter;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.view.RemoteJoystick;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.network.NetWorkUtil;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class RemoteControlActivity extends BaseActivity implements View.OnClickListener {

    private String tag = RemoteControlActivity.class.getSimpleName();

    private WebView webView;
    private TextView socketStatusText;
    private RemoteJoystick joystickView;

    private ImageView takePictureView;
    private ImageView cameraModeView;

    private ImageView cameraSwitchView;

    private LinearLayout cameraModeLayout;

    private Button exitButton;

    private ListView cameraModeList;

    /**
     * Toggled only in onRemoteDataReceive; while true, the mode list refuses changes and the
     * camera switch button only shows a toast.
     */
    private boolean recording;
    /**
     * Cleared for 1000 ms by debounceSwitch; while false, taps on the capture and camera switch
     * buttons are ignored.
     */
    private boolean switchEnabled = true;
    /**
     * Ranges over 1 to 4, one more than the mode list position, and picks which "actionN" text the
     * capture button sends.
     */
    private int currentMode = 1;

    private boolean cameraModeShown;

    private Timer clockTimer;
    TextView shotTimeText;


    /**
     * Volatile because the push thread reads it while the main thread writes it in onPause,
     * onResume and the JoystickTouch constructor.
     */
    private volatile boolean connected;

    private JoystickTouch joystickTouch;

    /**
     * Sends the list index, not the mode number: picking row 2 broadcasts
     * "action_camera_api_check2" while currentMode becomes 3.
     */
    private void sendCameraApiCheck(int mode) {
        Log.i("remote_mode_change", String.format(Locale.CHINA, "action_camera_api_check%d", mode));
        RemoteConnection.getInstance().broadcast(String.format(Locale.CHINA, "action_camera_api_check%d", mode).getBytes());
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, e.g. 3725 gives "01:02:05"; hours
     * above 99 print with more digits.
     */
    final String formatDuration(int mElapsed){

        return String.format(Locale.CHINA, "%02d:%02d:%02d",
                mElapsed / 3600, mElapsed % 3600 / 60, mElapsed % 60);
    }

    private void initViews() {
        //连接显示
        socketStatusText = (TextView) findViewById(R.id.tv_socket);

        // The same address extra is used for the status text and as the host of the image URL
        // built below.
        String remoteAddress = getIntent().getStringExtra("address");

        socketStatusText.setText(String.format("connected to:%s", remoteAddress));

        shotTimeText = (TextView) findViewById(R.id.tv_shot_time);



        //手柄
        joystickView = (RemoteJoystick) findViewById(R.id.view_joystick);
        // Sizes the joystick to a 4:3 width of the screen height, e.g. a 1080 px tall screen gives
        // 1440 px, at full height and centered.
        int width = ScreenUtil.getScreenHeight() * 640 / 480;
        RelativeLayout.LayoutParams joystickLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        joystickLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        joystickView.setLayoutParams(joystickLayoutParams);
        // Building JoystickTouch starts the push thread at once, so commands can flow as soon as
        // the views exist.
        joystickTouch = new JoystickTouch();
        joystickView.setJoystickEvent(joystickTouch);

        //显示画面
        webView = (WebView) findViewById(R.id.wv_show);
        WebSettings webSettings = webView.getSettings();
        //支持通过JS打开新窗口

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用支持ViewPort meta tag
        webSettings.setUseWideViewPort(true);
        // 默认是View大小
        webSettings.setLoadWithOverviewMode(true);

        // The page's image points at this host on port 8080, so the remote's stream fills the
        // view.
        String dev_url = "http://" + getIntent().getStringExtra("address");

        StringBuffer sb = new StringBuffer();
        sb.append("<html>")
                .append("<head>")
                .append("<meta http-equiv='Content-Type' content='text/html'; charset='UTF-8'>")
                .append("<style type='text/css'>")
                .append(".response-img {" +
                        "max-height: 100%;" +
                        "}")
                .append("#box {" +
                        "width: 100%;" +
                        "height: 100%;" +
                        "display: table;" +
                        "text-align: center;" +
                        "background: #000;" +
                        "}" +
                        "#box span {" +
                        "display: table-cell;" +
                        "vertical-align: middle;" +
                        "}")
                .append("</style>")
                .append("<title>")
                .append("</title>")
                .append("</head>")
                .append("<body style='text-align: center;margin: 0; padding: 0' >")
                .append("<div id='box'>")
                .append("<span>")
                .append("<img src='" + dev_url + ":8080' class='response-img' style='height: 100%'/>")
                .append("</span>")
                .append("</div>")
                .append("</body>")
                .append("</html>");
        String html = sb.toString();
        // Loads the built page with no base URL; the black table box centers the image both ways
        // and scales it to full height.
        webView.loadDataWithBaseURL(null,html,"text/html","UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {

            // Any load error, including the stream image failing, shows the disconnect tip and
            // reveals the exit button.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                socketStatusText.setText(R.string.tip_remote_disconnect);
                exitButton.setVisibility(View.VISIBLE);
            }
        });



        //切换摄像头
        cameraSwitchView = (ImageView) findViewById(R.id.iv_camera_switch);
        cameraSwitchView.setOnClickListener(this);
        //拍摄按钮
        takePictureView = (ImageView) findViewById(R.id.take_picture);
        takePictureView.setOnClickListener(this);

        //模式按钮
        cameraModeView = (ImageView) findViewById(R.id.camera_mode);
        cameraModeView.setOnClickListener(this);

        //选择模式界面
        cameraModeLayout = (LinearLayout) findViewById(R.id.rl_camera_mode);

        cameraModeList = (ListView) findViewById(R.id.lv_camera_mode);
        // Places the list 80 dp wide, left of the mode layout, bottom-aligned and lifted by a
        // fifth of the screen height plus 16 dp, e.g. 216 px plus 16 dp on a 1080 px tall screen.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.LEFT_OF, cameraModeLayout.getId());
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.bottomMargin = ScreenUtil.getScreenHeight() / 5 + DensityUtil.dpToPx(this, 16);

        cameraModeList.setLayoutParams(p);
        cameraModeList.setAdapter(new ModeNewAdapter(this, 2));
        cameraModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A mode change is refused while recording and the list stays open.
                if (recording) {
                    Toast.makeText(RemoteControlActivity.this, R.string.recording_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Choosing the mode already active only closes the panel and sends nothing.
                if (i + 1 == currentMode) {
                    cameraModeLayout.setVisibility(View.GONE);
                    cameraModeList.setVisibility(View.GONE);
                    cameraModeShown = false;
                    return;
                }
                //先检测api是否足够
                sendCameraApiCheck(i);
                switch (i) {
                    case 0:
                        currentMode = 1;
                        takePictureView.setImageResource(R.drawable.button_take_photo);
                        cameraModeView.setImageResource(R.drawable.icon_xiangji);
                        break;
                    case 1:
                        currentMode = 2;
                        takePictureView.setImageResource(R.drawable.icon_luxiang);
                        cameraModeView.setImageResource(R.drawable.icon_shexiang);
                        break;
                    case 2:
                        currentMode = 3;
                        takePictureView.setImageResource(R.drawable.icon_luxiang);
                        cameraModeView.setImageResource(R.drawable.icon_yanshipaizhao);
                        break;
                    case 3:
                        currentMode = 4;
                        takePictureView.setImageResource(R.drawable.icon_luxiang);
                        cameraModeView.setImageResource(R.drawable.icon_mandongzuo);
                        break;
                }
                cameraModeLayout.setVisibility(View.GONE);
                cameraModeList.setVisibility(View.GONE);
                cameraModeShown = false;
            }
        });

        exitButton = (Button) findViewById(R.id.bt_exit);
        exitButton.setOnClickListener(this);

    }

    /**
     * Joystick callbacks store the latest position in plain fields, and the inner pushThread reads
     * those fields on its own schedule.
     */
    class JoystickTouch extends RemoteJoystick.JoystickEvent {

        pushThread pushWorker = null;

        private int joystickX = 0;
        private int joystickY = 0;
        private boolean joystickChanged = false;

        JoystickTouch() {
            pushWorker = new pushThread();
            connected = true;
            pushWorker.start();

        }

        @Override
        public void onJoystickMoved(int x, int y) {
            // Doubles the reported offsets, e.g. a move of (10, -5) is stored as 20 and -10.
            this.joystickX = (x *2);
            this.joystickY = (y * 2);
            this.joystickChanged = true;
        }

        /**
         * Starts a new loop only if the old one was stopped; replacing pushWorker makes any older
         * thread fail its loop test and end.
         */
        void restart() {
            if (!connected) {
                pushWorker = new pushThread();
                connected = true;
                pushWorker.start();
            }
        }

        @Override
        protected void finalize() throws Throwable {
            connected = false;
            super.finalize();
        }

        private class pushThread extends Thread {
            @Override
            public void run(){
                // Runs until connected is cleared or a newer thread has replaced this one as
                // pushWorker.
                while (connected && pushWorker == this){
                    if(NetWorkUtil.isWIFI(RemoteControlActivity.this)){
                        // Sends whenever the stick is off center, so a held stick repeats every
                        // 100 ms; the changed flag makes a return to (0, 0) send one last frame
                        // before the loop goes quiet.
                        if (joystickChanged || joystickX != 0 || joystickY != 0){
                            joystickChanged = false;
                            // The y value is negated and passed before x, e.g. stored (20, -10)
                            // becomes customControl(0, 10, 20, 1).
                            CommProtocolCmd.customControl rawData = new CommProtocolCmd.customControl(0, -joystickY, joystickX, 1);

                            CommProtocol.cmdFrame comm = new CommProtocol.cmdFrame();
                            comm.data = (rawData).toBytes();
                            comm.frameType = 0;
                            comm.cmdId = 12;
                            comm.destination = 1;
                            comm.source = 0;

                            // packFrame wraps the command bytes and header fields into one frame,
                            // which is broadcast as is.
                            byte[] bytedata = CommProtocol.packFrame(comm);
                            RemoteConnection.getInstance().broadcast(bytedata);
                            Log.d("Joystick_event", "x = " + joystickX +
                                    "  y = " + joystickY);
                        }
                    }

                    // The 100 ms sleep sets the send rate; an interrupt is only logged and the
                    // loop keeps going.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d("Joystick_event", "InterruptedException");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts at 00:00:00. The counter advances by one on each 1000 ms tick.
     */
    private void startShotTimer(){
        clockTimer = new Timer();
        shotTimeText.setVisibility(View.VISIBLE);
        // The counter lives in the task and is advanced inside the posted runnable, so each tick
        // displays and increments it on the UI thread.
        TimerTask shotTimeCounterTask = new TimerTask() {
            int elapsed = 0;
            @Override
            public void run() {
                shotTimeText.post(new Runnable() {
                    @Override
                    public void run() {
                        shotTimeText.setText(formatDuration(elapsed++));
                    }
                });

            }
        };
        // With no initial delay the first tick shows 00:00:00 at once.
        clockTimer.schedule(shotTimeCounterTask, 0, 1000);
    }

    /**
     * Needs clockTimer from an earlier startShotTimer; the last time stays visible for 800 ms
     * before the text is hidden.
     */
    private void stopShotTimer(){
        clockTimer.cancel();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                shotTimeText.setVisibility(View.INVISIBLE);
            }
        }, 800);
    }

    /**
     * Blocks the capture and camera switch buttons for one second by clearing switchEnabled and
     * restoring it on a delayed handler post.
     */
    public void debounceSwitch(){
        switchEnabled = false;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                switchEnabled = true;
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_mode:
                if (cameraModeShown) {
                    cameraModeLayout.setVisibility(View.GONE);
                    cameraModeList.setVisibility(View.GONE);
                    cameraModeShown = false;
                } else {
                    cameraModeLayout.setVisibility(View.VISIBLE);
                    cameraModeList.setVisibility(View.VISIBLE);
                    cameraModeShown = true;
                }
                break;
            case R.id.take_picture:
                if (!switchEnabled){
                    return;
                }

                // Sends "action" plus the current mode number on a new thread each time, keeping
                // the send off the main thread.
                switch (currentMode) {
                    case 1:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().broadcast("action1".getBytes());
                            }
                        }).start();
                        break;
                    case 2:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().broadcast("action2".getBytes());
                            }
                        }).start();
                        break;
                    case 3:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().broadcast("action3".getBytes());
                            }
                        }).start();
                        break;
                    case 4:
                        // Only mode 4 capture is debounced; the other modes can be tapped
                        // repeatedly.
                        debounceSwitch();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RemoteConnection.getInstance().broadcast("action4".getBytes());
                            }
                        }).start();
                        break;
                }
                break;
            case R.id.iv_camera_switch:
                if (!switchEnabled){
                    return;
                }
                // The debounce is armed even when the switch is then refused because recording is
                // on.
                debounceSwitch();
                if (recording) {
                    Toast.makeText(this, R.string.recording, Toast.LENGTH_SHORT).show();
                    break;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RemoteConnection.getInstance().broadcast("action0".getBytes());
                    }
                }).start();
                break;
            case R.id.bt_exit:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        // Goes fullscreen only when Bangjudge.hasNotch reports no notch.
        if (!Bangjudge.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Registers before the views are built; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_remote_control);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after the first recording start, hence the null check.
        if (clockTimer != null) {
            clockTimer.cancel();
        }
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the joystick push loop. onResume starts it again.
        connected = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteDataReceive(DataServerEvent data_event) {
        String action = new String(data_event.getData());
        // These are the same action texts the buttons send; the remote's reply drives the local
        // feedback.
        switch (action) {
            //客户端退出
            case "action_exit":
                socketStatusText.setText(R.string.tip_remote_disconnect);
                exitButton.setVisibility(View.VISIBLE);
                break;
            //拍照
            case "action1":
                // Fades the capture button in over 80 ms as feedback for a photo.
                ObjectAnimator animator = ObjectAnimator.ofFloat(takePictureView, "alpha", 0f, 1f);
                animator.setDuration(80);
                animator.start();
                break;
            //录视频
            case "action2":
                // Each reply toggles: the first "action2" starts the timer, the next stops it, and
                // modes 3 and 4 follow the same pattern.
                if (recording) {
                    stopShotTimer();
                } else {
                    Log.i("remote_take_video", "success");
                    startShotTimer();
                }
                recording = !recording;
                break;
            case "action3":
                Log.i("remote_take_time_lapse", "success");
                if (recording) {
                    stopShotTimer();
                } else {
                    startShotTimer();
                }
                recording = !recording;
                break;
            case "action4":
                if (recording) {
                    stopShotTimer();
                } else {
                    startShotTimer();
                }
                recording = !recording;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate, connected is still true, so restart does nothing; it only restarts
        // the loop after onPause has cleared the flag.
        if (joystickTouch != null) {
            joystickTouch.restart();
        }
    }
}
