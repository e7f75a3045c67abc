/*
 * Runs the camera screen for a phone held in a gimbal. It shows the preview and takes photos,
 * videos, slow motion, plain and moving time lapses and gimbal-driven panoramas through a
 * SeparationAPI object, and it steers the gimbal over Bluetooth through DeviceControl,
 * DeviceManageService and ProtocolService. Input arrives from layout clicks, EventBus subscribers
 * (gimbal pushes, timer ticks, touches, settings), two Handlers, an accelerometer listener and an
 * OrientationEventListener that switches the UI between portrait (0) and landscape (90) by
 * rotating and moving registered views. Shared mutable fields hold the mode: captureMode 1 is
 * photo and 2 is video, videoMode 0 to 3 picks normal, slow motion, time lapse or moving time
 * lapse, and shootingMode picks single shot (below 10), panorama (10 to 19) or the rest. Preview
 * frames feed an object tracker whose results become rate-limited gimbal moves, and on Wi-Fi they
 * also feed an MJPEG stream.
 */
package com.alnovel.android.smoothcam.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.adapter.HorizontalPickerAdapter;
import com.alnovel.android.smoothcam.adapter.ModeAdapter;
import com.alnovel.android.smoothcam.adapter.ModeItemAdapter;
import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.CardBean;
import com.alnovel.android.smoothcam.bean.Communication;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.Camera1_api;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.LocationManager;
import com.alnovel.android.smoothcam.config.TimerManager;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.databinding.LayoutMovetimelapseTipBinding;
import com.alnovel.android.smoothcam.databinding.SimpleOnListChangedCallback;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.BleEvent;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.event.Camera2Event;
import com.alnovel.android.smoothcam.event.CameraItemEvent;
import com.alnovel.android.smoothcam.event.CameraModeEvent;
import com.alnovel.android.smoothcam.event.DataClientEvent;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.event.PanoramaEvent;
import com.alnovel.android.smoothcam.event.SelectEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.android.smoothcam.event.TimeLapseEvent;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.fragment.DeviceListFragment;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.alnovel.android.smoothcam.fragment.device.GimbalCalibrationFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.publictool.TimeDelayed;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.alnovel.android.smoothcam.tool.CalculateTool;
import com.alnovel.android.smoothcam.tool.FileOpration;
import com.alnovel.android.smoothcam.tool.StateInformation;
import com.alnovel.android.smoothcam.tool.VedioSizeTool;
import com.alnovel.android.smoothcam.util.MJpegHttpStreamer;
import com.alnovel.android.smoothcam.util.MemoryOutputStream;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.alnovel.android.smoothcam.util.TrackingUtil;
import com.alnovel.android.smoothcam.util.YUVutils;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.view.LoadingDialog;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.event.FocusEvent;
import com.ixnono.magicfilter.event.MagicViewEvent;
import com.ixnono.magicfilter.event.SavePicture;
import com.ixnono.magicfilter.event.ZoomEvent;
import com.ixnono.magicfilter.utils.Size;
import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;

import utils.io.SDCardUtil;
import utils.network.NetWorkUtil;
import utils.sys.AppUtil;
import utils.sys.DateUtil;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

/**
 * Fields are shared across the UI thread, EventBus posting and background threads, the tracker
 * callbacks and the protocol handler thread. Only sendMove and the moveHandler block synchronize,
 * both on this activity. Everything else relies on runOnUiThread or mainHandler to reach views.
 */
@SuppressLint("WrongConstant")
@TargetApi(21)
public class CameraActivity extends BaseActivity implements ObjectTrackingManager.TrackingDataAvilable, SensorEventListener {
    /**
     * Static so that code outside this activity can reach the current preview view. bindViews
     * assigns it, initViews hands it to Camera1_api, and the tracking code maps rectangles against
     * it. onDestroy calls f() on it.
     */
    public static MagicCameraView cameraView;
    /**
     * Set to true in onCreate only when the memory class is at least 128 or the large memory class
     * at least 512, and the back camera reports full HD support. Nothing in this class sets it
     * back to false.
     */
    public static boolean highPerformance;
    /**
     * deviceCallback writes cmd, result, status and index into this object before interrupting
     * commandThread. This class never assigns the field, so it must be set before a rotate result
     * arrives.
     */
    public static Communication communication;
    /**
     * Set to the newest instance in onCreate. scanMediaFile and showToast read it, and onDestroy
     * compares it to this so that an older instance being destroyed does not tear down the
     * callbacks of a newer one.
     */
    private static Context appContext;
    /**
     * deviceCallback interrupts this thread after it stores a rotate result, which wakes whatever
     * thread is waiting on the acknowledgement.
     */
    public static Thread commandThread;
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Returned by setupFrontCamera and passed on to the tracking view and to takePhoto.
     * onMagicView only recomputes a front-camera touch rectangle for the values 90 and 270.
     */
    private int cameraOrientation;
    private List<MyItem> videoModeItems;
    private ImageView objectLockIcon;
    private int gimbalRollAngle;
    private ImageView shutterFlashView;
    private int gimbalTiltAngle;
    private LoadingDialog loadingDialog;
    private ImageView phoneBatteryIcon;
    private int panoramaIndex;
    private View rollAutoView;
    private ImageView settingsCloseIcon;
    private int videoSizeLevel;
    private int panoramaSetIndex;
    private View rollManualView;
    private ImageView gimbalSettingIcon;
    private int pictureModeIndex;
    private View overlayView;
    private ImageView cameraSettingIcon;
    private int videoMode;
    private RelativeLayout overlayContainer;
    private ImageView batteryIcon;
    /**
     * Buffer handed out by ObjectTrackingManager for each frame. frameCallback fills it with luma
     * before giving it back through updateFrame.
     */
    private byte[] yuvFrame;
    /**
     * Picks the photo action in handleTake: 0 to 3 are single shots (3 always with a 10 s timer),
     * 10 to 12 are the three panorama sets, and 20 or 21 only show a toast. onCameraItemChange and
     * onCameraModeChange are the only writers.
     */
    private int shootingMode;
    private RelativeLayout bottomBar;
    private ImageView gimbalBatteryIcon;
    private int cameraItemIndex;
    private RelativeLayout settingPanel;
    private ImageView batteryGimbalIcon;
    /**
     * 0 when the device is held upright and 90 when it lies on its side, as set by
     * OrientationDetector. takeSlowMotion and toggleVideoRecording overwrite it on one device
     * model, and many branches refuse gimbal features unless it is 90.
     */
    private int screenRotation;
    private RelativeLayout modePanel;
    private ImageView statusIcon;
    /**
     * 0 means no grid. Any positive value is passed to griddingView.setShape, and the view is then
     * added over the preview. onResume reloads it from the "gridding_status" preference.
     */
    private int griddingStatus;
    private RelativeLayout trackLayout;
    private ImageView trackIcon;
    /**
     * The rectangle last given to the tracker. onTrackingRect compares each new result with it to
     * detect a lost object, and cancelTracking clears it.
     */
    private ObjectTracking.TrackingRect trackingRect;
    private int beautyLevel;
    private RelativeLayout settingMask;
    private ImageView toolIcon;
    private int filterIndex;
    private RelativeLayout recordingBar;
    private ImageView modeIconCopy;
    /**
     * Which camera settings list is open. 0 selects by beautyLevel and any other value selects by
     * filterIndex (see initViews and onSettingChange).
     */
    private int settingType;
    private RelativeLayout cameraModeBar;
    private ImageView flashIcon;
    /**
     * Follow level from the last gimbal push. 0, 1 and 2 each select one state icon, and
     * refreshGimbalState rebuilds the follow-mode list from it.
     */
    private int gimbalState;
    private RelativeLayout zoomPanel;
    private ImageView gimbalStateIcon;
    /**
     * Base exposure set by BeautyEvent type 3. Beauty levels add exposureIndex * 6 on top of it,
     * and turning beauty off restores it alone.
     */
    private int beautyParam;
    private RelativeLayout controlPanel;
    private RangeSeekBar zoomSeekBar;
    /**
     * -1, 0 or 1, derived from the beauty level in onBeauty. focusView.adjustZoom also receives
     * it.
     */
    private int exposureIndex;
    private RelativeLayout rotatedPanel;
    private SwitchCompat modeSwitch;
    /**
     * The latest pan/tilt target, written by sendMove and read by moveHandler, always under the
     * activity lock. Values lie roughly in -1000..1000 (see onTrackingRect).
     */
    private float panTarget;
    private int flashMode;
    private RelativeLayout leftControls;
    private RecyclerView modeList;
    private float tiltTarget;
    /**
     * Yaw list for the running panorama, chosen in handleTake. The pitch list below stays null for
     * shootingMode 10 and 11, so takePanoramaStep sends pitch 0 for those.
     */
    private int[] panoramaYawAngles;
    private RelativeLayout rightControls;
    private RecyclerView modeItemList;
    private int[] panoramaPitchAngles;
    private RelativeLayout bottomControls;
    private RecyclerView cameraList;
    private RelativeLayout topControls;
    private RecyclerView cameraSettingList;
    private View manualView;
    /**
     * Drag extent of the last object-selection touch. Release only starts tracking when both
     * deltas exceed 50 px.
     */
    private float touchDeltaY;
    private LinearLayout statusBar;
    private RecyclerView gimbalList;
    private float touchDeltaX;
    private LinearLayout batteryStatus;
    private RecyclerView gimbalSettingList;
    private CarouselPicker manualAEPicker;
    private float speedValue;
    private AbsoluteLayout manualLayout;
    private RecyclerView timeList;
    private CarouselPicker manualCEPicker;
    /**
     * The rotation last applied to the layout. It starts at 0, so a first portrait reading causes
     * no relayout. It is a double compared with the int screenRotation.
     */
    private double lastOrientation;
    private LinearLayout topBar;
    private RecyclerView speedList;
    private CarouselPicker manualSMPicker;
    /**
     * Raw roll offset read from gimbal user parameter (1, 4). It is shown divided by 10 as
     * degrees, and each manual tap changes it by 1, which displays as 0.1°.
     */
    private double gimbalAngle;
    private TrackingView trackingView;
    private ModeAdapter modeAdapter;
    private CarouselPicker manualABPicker;
    private FocusView focusView;
    private ModeItemAdapter modeItemAdapter;
    private CarouselPicker manualWBPicker;
    /**
     * The phone's left/right tilt in degrees, rounded to 0.1 by onSensorChanged. The automatic
     * roll panel uses it.
     */
    private double gimbalDegree;
    private GriddingView griddingView;
    private CameraAdapter cameraAdapter;
    private FrameLayout slowMotionContainer;
    private CameraAdapter cameraSettingAdapter;
    private FrameLayout previewContainer;
    private CameraAdapter gimbalAdapter;
    private TextView timeText;
    private CameraAdapter gimbalSettingAdapter;
    TextView toastView;
    private SensorManager sensorManager;
    /**
     * True once a tracking target is set, either by a face in onFaceRects or by a touch release in
     * onMagicView. While false, onTrackingRect only parks the gimbal.
     */
    private boolean trackingStarted;
    private TextView hintView;
    private OrientationDetector orientationDetector;
    /**
     * Set by exit before the camera is released, so that getGimInfo ignores gimbal pushes while
     * the screen is finishing.
     */
    private boolean exiting;
    private TextView countdownText;
    private ActivityCameraBinding binding;
    /**
     * True between onResume and onPause. getGimInfo only updates icons and reacts to gimbal
     * buttons while it is set, and OrientationDetector ignores readings while it is cleared.
     */
    private boolean resumed;
    private TextView settingTitle;
    private ProtocolService.cmdHandler cmdHandler;
    /**
     * True while any recording runs: normal video, slow motion or either time lapse. onClick,
     * exit, switchCamera and the gimbal mode button refuse most actions while it is set.
     */
    private boolean recording;
    private TextView storageText;
    private ObjectTracking.TrackingRect touchTrackingRect;
    private boolean countdownActive;
    private TextView resolutionText;
    private SharedPreferences prefs;
    /**
     * Whether a gimbal zoom button currently drives a repeating 40 ms zoom interval. With this
     * flag, the interval starts once when the button goes down and is cancelled once when it comes
     * up.
     */
    private boolean zoomOutActive;
    private TextView totalTimeText;
    private BroadcastReceiver batteryReceiver;
    private boolean zoomInActive;
    private TextView finalTimeText;
    private CommProtocolCmd.appPush gimbalPush;
    /**
     * Set in onStop and cleared in onResume after setupCamera, so the first preview size applied
     * after a stop is passed to setPreviewSize with true.
     */
    private boolean stopped;
    private TextView countdownLabel;
    private Size previewSize;
    /**
     * Whether the camera settings sub-list replaces the main camera list. updatePortraitLayout and
     * the setting-panel click restore this choice.
     */
    private boolean cameraSettingOpen;
    private ImageView bluetoothIcon;
    /**
     * Selection from the plain time-lapse duration picker: the localized "free" string means no
     * limit, anything else is a number of minutes.
     */
    private String timeLimit;
    /**
     * Set when face tracking is chosen in landscape. The first face reported by onFaceRects then
     * becomes the tracking target, and the flag is cleared.
     */
    private boolean faceLockPending;
    private ImageView modeIcon;
    /**
     * Selection from the plain time-lapse speed picker. "1/2" and anything unparsable become 0.5
     * in speedValue.
     */
    private String speedString;
    private boolean gimbalSettingOpen;
    private ImageView shutterButton;
    private boolean cameraSettingMode;
    private ImageView arrowIcon;
    /**
     * Turns true 500 ms after onCreate. A landscape switch before then waits another 500 ms so
     * that views have sizes when initRotationViews measures them.
     */
    private boolean viewsReady;
    private ImageView albumIcon;
    private boolean pendingCapture;
    private ImageView faceTrackIcon;
    private boolean beautyEnabled;
    private ImageView objectTrackIcon;
    /**
     * Copy of beautyEnabled taken when recording starts, so that the delayed start 20 ms later
     * picks the same 1280x720 path the resolution label already shows.
     */
    private boolean lowResMode;
    private ImageView trackCloseIcon;
    /**
     * A single thread that runs focusView.updateFocus in order, off the UI thread. onDestroy shuts
     * it down.
     */
    private ExecutorService singleExecutor;
    private boolean hdrEnabled;
    private ImageView followIcon;
    private ImageView trackMenuIcon;
    private SeparationAPI cameraApi;
    private ImageView trackBarIcon;
    private int previewWidth;
    private int timerSeconds;
    private ImageView trackBarEndIcon;
    private int previewHeight;
    private int countdownSeconds;
    private List<MyItem> photoModeItems;
    private ImageView faceLockIcon;
    /**
     * 1 for photo and 2 for video. The activity starts in photo mode, and the mode switch and
     * gimbal button bit5 toggle it.
     */
    private int captureMode = 1;
    /**
     * Number of shots in each panorama set, indexed by panoramaSetIndex: 0 for shootingMode 10, 1
     * for 11, 2 for 12.
     */
    private int[] panoramaCounts = {5, 8, 9};
    /**
     * Cleared for 1500 ms by pauseShutterBriefly. This debounces the screen shutter, the camera
     * switch, gimbal button bit0 and the remote shutter actions.
     */
    private boolean buttonEnabled = true;
    /**
     * False from takePhoto until savePicture. While it is false, onClick ignores every tap and
     * takePhoto refuses to start another capture.
     */
    private boolean photoReady = true;
    /**
     * True means a one-finger drag adjusts the focus view. False (after object tracking is chosen
     * in landscape) means a drag draws a box to track.
     */
    private boolean objectTrackAllowed = true;
    /**
     * Cleared by takePhoto and set again by MagicViewEvent type 6. While it is false, the album
     * and mode panel refuse to open.
     */
    private boolean photoSavable = true;
    /**
     * Views that only rotate. In landscape each one animates to its stored angle, and in portrait
     * it returns to 0. Dialogs add themselves when shown, and cancelCountdown removes the
     * countdown text.
     */
    private List<RotationView> rotationViews = new ArrayList<>();
    /**
     * Views that rotate and also shift by stored x/y offsets in landscape. In portrait all three
     * values are reset to 0.
     */
    private List<RotationView> rotatedViews = new ArrayList<>();
    /**
     * Only filled by initRotationViews, and OrientationDetector checks it for recordingBar so that
     * the landscape offsets are computed once.
     */
    private List<View> rotatableViews = new ArrayList<>();
    /**
     * Total length of a moving time lapse in ms, from CameraTool.totalDelay. It schedules the
     * automatic stop and drives the remaining-time label, and 0 means none is running.
     */
    private int timeLapseDuration = 0;
    private String defaultPointCount = "3";
    /**
     * Playback speed chosen for a moving time lapse, parsed with Float.valueOf when recording
     * starts and when the final length is computed.
     */
    private String speedValueText = "0.5";
    private String defaultIntervalAngle = "0.1\u00b0";
    private int screenWidth = ScreenUtil.getScreenWidth();
    private int screenHeight = ScreenUtil.getScreenHeight();
    /**
     * Index of the location whose interval the time picker edits. It is set by tapping a location
     * or by adding one.
     */
    private int selectedLocationIndex = 0;
    /**
     * Bound by the moving time-lapse layout through setActivity(this): running shows the
     * calculated times, advanced shows the per-location time picker, and preview is a toggled
     * flag.
     */
    public ObservableBoolean timeLapseRunningFlag = new ObservableBoolean(false);
    public ObservableBoolean timeLapseAdvanced = new ObservableBoolean(false);
    public ObservableBoolean timeLapsePreview = new ObservableBoolean(false);
    public ObservableList<MoveTimeLapseInfo> moveTimeLapseList = new ObservableArrayList<>();
    /**
     * Kept so that a new moving time-lapse dialog can unregister the previous dialog's callback
     * before adding its own to the shared list.
     */
    private SimpleOnListChangedCallback<ObservableList<MoveTimeLapseInfo>> moveTimeLapseCallback;
    /**
     * Receives rotate acknowledgements. With result 1 it copies cmd and status from the ack;
     * otherwise both are 0. It stores everything in communication, then interrupts commandThread
     * to wake its waiter.
     */
    private DeviceControl.Device_Call_Back deviceCallback = new DeviceControl.Device_Call_Back() {
        @Override
        public void onRotateResult(CommProtocolCmd.RotatePointAck rotatePointAck, int result, CommProtocolCmd.INDEX_NUMBER index_number) {
            int cmd = 0;
            int status;
            if (result == 1) {
                cmd = rotatePointAck.cmd;
                status = rotatePointAck.status;
            } else {
                status = 0;
            }
            communication.setCmd(cmd);
            communication.setResult(result);
            communication.setStatus(status);
            communication.setIndex(index_number.getValue());
            Thread thread = CameraActivity.commandThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
    };
    /**
     * OpenCV loader callback. Status 0 is the library's success code and is only logged; any other
     * status goes to the base class handling.
     */
    private BaseLoaderCallback openCvCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            if (status != 0) {
                super.onManagerConnected(status);
            } else {
                Log.i("CameraActivity", "OpenCV loaded successfully");
            }
        }
    };
    /**
     * Runs for each preview frame. The frame is first streamed if a streamer exists, then its luma
     * is copied into the tracker's buffer and handed to the tracker. When the tracker returns no
     * buffer, the frame is skipped for tracking.
     */
    private MagicCameraView.OnFrameBack frameCallback = new MagicCameraView.OnFrameBack() {
        @Override
        public void a(ByteBuffer buffer, int width, int height) {
            // The Wi-Fi remote's preview stream gets every frame as a JPEG.
            if (previewStreamer != null) {
                streamFrame(buffer, width, height);
            }
            yuvFrame = ObjectTrackingManager.getInstance().getFrameBuffer(width, height);
            if (yuvFrame == null) {
                return;
            }
            YUVutils.extractLuma(yuvFrame, buffer, width, height);
            ObjectTrackingManager.getInstance().updateFrame(yuvFrame, width, height);
        }
    };
    /**
     * The camera side of the Wi-Fi remote: the preview as MJPEG over HTTP on port 8080, each frame
     * compressed into previewJpeg first.
     */
    private MJpegHttpStreamer previewStreamer;
    /**
     * One 1 MiB output buffer reused for every streamed frame. streamFrame rewinds it with
     * setCount(0) before each compression.
     */
    private final MemoryOutputStream previewJpeg = new MemoryOutputStream(1 << 20);

    /**
     * Encodes one RGBA frame as a JPEG at quality 60 and pushes it with the current
     * elapsedRealtime. A frame is dropped when compression fails. The bitmap is recycled every
     * time.
     */
    private void streamFrame(ByteBuffer buffer, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // duplicate() gives copyPixelsFromBuffer its own position, so the original buffer's
        // position is left untouched for extractLuma afterwards.
        bitmap.copyPixelsFromBuffer(buffer.duplicate());
        previewJpeg.setCount(0);
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 60, previewJpeg)) {
            previewStreamer.pushFrame(previewJpeg.getBuffer(), previewJpeg.getCount(), SystemClock.elapsedRealtime());
        }
        bitmap.recycle();
    }

    /**
     * Flash state cycled by the flash icon in the UA2 style only: 0, 1, 2, then back to 0.
     */
    private int flashState = 0;
    /**
     * Set in onStop when a zoom calculator exists, so that onResume restarts it once.
     */
    private boolean resumeCalc = false;
    /**
     * How many more times moveHandler repeats the current target before going idle. onTrackingRect
     * sets it to 3 to send (0, 0) three times when tracking stops.
     */
    private int lostFrames = 0;
    private boolean trackingLost = false;
    private int noTrackCount = 0;
    private boolean moveRequested = false;
    /**
     * True when no 1002 message is pending. sendMove only schedules one when idle, so at most one
     * move loop runs.
     */
    private boolean moveIdle = true;
    /**
     * Gap between gimbal move commands. It starts at 100 ms and becomes 200 ms once the Bluetooth
     * signal level reported by DeviceManageService exceeds 55. This class never lowers it again.
     */
    private int sendIntervalMs = 100;
    /**
     * Rate limiter for tracking moves. Each 1002 message sends the latest target and schedules the
     * next one, until no new target has arrived since the last send. Trace with lostFrames 3: it
     * sends, count 2; sends, count 1; sends and clears moveRequested; the fourth message goes
     * idle.
     */
    Handler moveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Locks the same monitor as the synchronized sendMove, so the target pair and the
            // flags are read consistently.
            if (msg.what == 1002) synchronized (CameraActivity.this) {
                if (moveRequested) {
                    if (lostFrames > 1) {
                        lostFrames--;
                    } else {
                        moveRequested = false;
                    }
                    DeviceControl.trackPosition(panTarget, tiltTarget);
                    if (DeviceManageService.getInstance().getSignalLevel() > 55 && sendIntervalMs != 200) {
                        sendIntervalMs = 200;
                    }
                    // The tracking box is only shown while moves come from a real target. Once
                    // trackingLost is set, the idle branch hides it instead.
                    if (!trackingLost) {
                        runOnUiThread(() -> trackingView.setVisibility(View.VISIBLE));
                    }
                    moveHandler.sendEmptyMessageDelayed(1002, sendIntervalMs);
                } else {
                    moveIdle = true;
                    if (trackingLost) {
                        runOnUiThread(() -> trackingView.setVisibility(View.INVISIBLE));
                    }
                }
            }
        }
    };
    /**
     * True while the manual-settings panel is attached. onSettingChange type 3 will not inflate a
     * second copy.
     */
    private boolean manualShown = false;
    /**
     * Set while a panorama step sequence is active, and cleared by stopPanorama or after the last
     * step.
     */
    private boolean panoramaRunning = false;
    private AlertDialog stitchDialog = null;
    /**
     * Created lazily from the first gimbal push with a non-zero speed. It turns gimbal zoom
     * commands into a value that timer type 3 applies.
     */
    private CalculateTool calcTool = null;
    private int lastGimbalValue = 0;
    /**
     * Callback for TimeDelayed timers, moved to the UI thread. Type 3 applies the calculator value
     * and, when it changed, schedules a type 4 check 100 ms later carrying that value. Type 4
     * stops timer 3 once that value is still current and differs from the last gimbal command.
     * Type 5 is the 5 s panorama acknowledgement timeout.
     */
    private TimeDelayed.TimeBack timeBackCallback = new TimeDelayed.TimeBack() {
        @Override
        public void onTimerFired(int value, int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == 3) {
                        if (calcTool == null) {
                            return;
                        }
                        Log.i("CameraActivity", "ctool.getResult() " + calcTool.getValue());
                        CameraEngine.c(calcTool.getValue());
                        if (lastZoom != calcTool.getValue()) {
                            try {
                                TimeDelayed.schedule(100, 0, calcTool.getValue(), 4);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            lastZoom = calcTool.getValue();
                        }
                    } else if (type == 4) {
                        if (value == calcTool.getValue() && value != lastGimbalValue) {
                            lastZoom = lastGimbalValue;
                            TimeDelayed.cancelTimer(3);
                        }
                    } else if (type == 5 && cmdHandler != null
                            && ProtocolService.getInstance().removeHandler(cmdHandler)) {
                        showToast(R.string.communication_failure);
                        EventBus.getDefault().post(new PanoramaEvent(false));
                    }
                }
            });
        }
    };
    /**
     * Last zoom value applied through timer type 3. A gimbal push with the same command returns
     * early in getGimInfo.
     */
    private int lastZoom = 0;
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Starts recording a moving time lapse at speedValueText. If the locations add up
                // to a positive duration, a delay event type 8 stops the recording after that many
                // ms.
                case 0: {
                    Float speed = Float.valueOf(speedValueText);
                    takeTimeLapse(speed.floatValue());
                    timeLapseDuration = CameraTool.totalDelay(MobileTimeDelayMessige.getInstance().getLocations());
                    if (timeLapseDuration > 0) {
                        RxTimerUtil.startDelay(timeLapseDuration, 8);
                    }
                    recording = true;
                    setControlsVisible(false);
                    return;
                }
                // Ends the moving time lapse with the message text from obj as a toast, and
                // removes its setup overlay.
                case 1: {
                    timeLapseDuration = 0;
                    String text = (String) message.obj;
                    ToastAnim.show(toastView, text);
                    moveTimeLapseList.clear();
                    timeLapseRunningFlag.set(false);
                    overlayContainer.removeView(overlayView);
                    overlayView = null;
                    return;
                }
                // Shows the controls again and starts a Mobile_Time_Lapse_Photography with no
                // location list, then shows the tracking buttons.
                case 2: {
                    timeLapseDuration = 0;
                    setControlsVisible(true);
                    startTimeLapseMoving();
                    trackLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Shows a toast. While recording, handleTake stops the recording and returns;
                // otherwise any pending start message 0 is dropped and the tail resets the mode.
                case 3:
                    ToastAnim.show(toastView, getString(R.string.locked_rotor));
                    if (recording) {
                        handleTake();
                        return;
                    }
                    mainHandler.removeMessages(0);
                    break;
                // Sent when Bluetooth disconnects or is lost. It only stops a running moving
                // time-lapse recording.
                case 4:
                    if (captureMode == 2 && videoMode == 3 && recording) {
                        timeLapseDuration = 0;
                        handleTake();
                        ToastAnim.show(toastView, "\u84dd\u7259\u65ad\u5f00\u8fde\u63a5\uff0c\u6444\u5f71\u7ec8\u6b62");
                    }
                    return;
                // OrientationDetector sends this on every reading. In portrait, with moving time
                // lapse chosen but not recording, the setup overlay is dropped and the tail resets
                // the mode.
                case 5:
                    if (screenRotation == 0 && captureMode == 2 && videoMode == 3 && !recording) {
                        moveTimeLapseList.clear();
                        timeLapseRunningFlag.set(false);
                        overlayContainer.removeView(overlayView);
                        overlayView = null;
                        trackLayout.setVisibility(View.INVISIBLE);
                        break;
                    }
                    return;
                case 6:
                    MobileTimeDelayConnection.getInstance().start(mainHandler);
                    return;
                case 7:
                    if (DeviceManageService.instance != null) {
                        DeviceManageService.getInstance().disconnect();
                    }
                    closeTimeLapseTip();
                    return;
                // Sent by onMagicView so that the panels are closed on the main thread.
                case 9:
                    closePanels();
                    return;
                default:
                    return;
            }
            videoMode = 0;
            followIcon.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Builds the manual-settings panel with five carousel pickers (AE, CE, SM, AB, WB). Only AE is
     * shown at first, and the radio group swaps which one is visible. Placement for a 1080x2160
     * screen: portrait is 1080x270 at y 1630; landscape keeps the size but moves to x 360 and the
     * vertical middle minus 50 dp.
     */
    private void showManualMode() {
        manualShown = true;
        manualView = getLayoutInflater().inflate(R.layout.manual_mode, null);
        int manualWidth = ScreenUtil.getScreenWidth();
        int manualHeight = ScreenUtil.getScreenWidth() / 4;
        AbsoluteLayout.LayoutParams lp = screenRotation == 0
                ? new AbsoluteLayout.LayoutParams(manualWidth, manualHeight, 0, ScreenUtil.getScreenHeight() / 4 * 3 + 10)
                : new AbsoluteLayout.LayoutParams(manualWidth, manualHeight, manualWidth / 3, ScreenUtil.getScreenHeight() / 2 - DensityUtil.dip2px(this, 50));
        manualView.setLayoutParams(lp);
        manualView.setRotation(screenRotation);
        // Registered to turn 90° in landscape, like the other overlays.
        rotationViews.add(new RotationView(manualView, 90));
        manualLayout.addView(manualView);
        manualAEPicker = (CarouselPicker) manualView.findViewById(R.id.rv_manual_AE);
        manualCEPicker = (CarouselPicker) manualView.findViewById(R.id.rv_manual_CE);
        manualSMPicker = (CarouselPicker) manualView.findViewById(R.id.rv_manual_SM);
        manualABPicker = (CarouselPicker) manualView.findViewById(R.id.rv_manual_AB);
        manualWBPicker = (CarouselPicker) manualView.findViewById(R.id.rv_manual_WB);
        List<String> aeList = VedioSizeTool.getExposureList();
        List<String> ceList = VedioSizeTool.getEffectList(CameraEngine.i());
        List<String> smList = CameraEngine.r();
        List<String> abList = CameraEngine.p();
        List<String> wbList = CameraEngine.t();
        // The numbers 2 to 6 tell initManualPicker which current value to preselect and which
        // setter to call when the page changes.
        initManualPicker(aeList, manualAEPicker, 2);
        initManualPicker(ceList, manualCEPicker, 3);
        initManualPicker(smList, manualSMPicker, 4);
        initManualPicker(abList, manualABPicker, 5);
        initManualPicker(wbList, manualWBPicker, 6);
        manualAEPicker.setVisibility(View.VISIBLE);
        ((ImageView) manualView.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeManualMode();
            }
        });
        RadioGroup radioGroup = (RadioGroup) manualView.findViewById(R.id.manual_radiogroup);
        radioGroup.check(R.id.manual_btn_AE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ViewGroup picker;
                switch (checkedId) {
                    case R.id.manual_btn_AB:
                        hideManualPickers();
                        picker = manualABPicker;
                        break;
                    case R.id.manual_btn_AE:
                        hideManualPickers();
                        picker = manualAEPicker;
                        break;
                    case R.id.manual_btn_CE:
                        hideManualPickers();
                        picker = manualCEPicker;
                        break;
                    case R.id.manual_btn_SM:
                        hideManualPickers();
                        picker = manualSMPicker;
                        break;
                    case R.id.manual_btn_WB:
                        hideManualPickers();
                        picker = manualWBPicker;
                        break;
                    default:
                        return;
                }
                picker.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true when the mode panel was open, so callers treat the tap as used. On closing it
     * also starts what the chosen mode needs: the stitch tip dialog for panoramas, the setup
     * overlay for time lapses, or a fallback to normal video when a moving time lapse cannot
     * start.
     */
    private boolean closeModePanel() {
        if (modePanel.getVisibility() == View.VISIBLE) {
            modePanel.setVisibility(View.INVISIBLE);
            arrowIcon.setRotation(0);
            bottomBar.setBackgroundColor(0);
            cameraModeBar.setVisibility(View.VISIBLE);
            bluetoothIcon.setVisibility(View.VISIBLE);
            // shootingMode 10 to 19 are the panorama sets. Type 0 hides the panorama line in the
            // dialog.
            if (captureMode == 1 && shootingMode > 9 && shootingMode < 20) {
                showStitchFailDialog(0);
            }
            if (captureMode == 2 && videoMode > 1) {
                if (videoMode == 3) {
                    // A moving time lapse needs both a connected gimbal and landscape. The
                    // location list is reset only when the setup overlay opens.
                    if (DeviceManageService.isConnected()) {
                        if (screenRotation == 90) {
                            showMoveTimeLapseTip();
                            MobileTimeDelayMessige.getInstance().resetLocations();
                            return true;
                        }
                        ToastAnim.show(toastView, getString(R.string.phone_horizontally));
                        videoMode = 0;
                    } else {
                        ToastAnim.show(toastView, getString(R.string.connect_to_bluetooth_first));
                        videoMode = 0;
                        modeAdapter.setItems(videoModeItems);
                        modeAdapter.selectItem(videoMode);
                    }
                    followIcon.setVisibility(View.VISIBLE);
                } else if (videoMode == 2) {
                    showTimeLapseTip();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Refused in slow motion. Otherwise, when the menu is closed, it stretches the bar from its
     * left edge and reveals the face and object buttons only after the animation ends.
     */
    private void openTrackMenu() {
        if (captureMode == 2 && videoMode == 1) {
            ToastAnim.show(toastView, getString(R.string.not_support_tip));
        } else if (trackMenuIcon.getVisibility() == View.INVISIBLE) {
            trackBarIcon.setVisibility(View.VISIBLE);
            trackBarEndIcon.setVisibility(View.VISIBLE);
            followIcon.setImageResource(R.drawable.foloow);
            followIcon.animate().rotation(45);
            trackBarIcon.setPivotX(0);
            trackBarIcon.animate().scaleX(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    trackBarIcon.setVisibility(View.INVISIBLE);
                    trackBarEndIcon.setVisibility(View.INVISIBLE);
                    trackMenuIcon.setVisibility(View.VISIBLE);
                    followIcon.setVisibility(View.INVISIBLE);
                    trackCloseIcon.setRotation(0);
                    trackCloseIcon.setVisibility(View.VISIBLE);
                    faceTrackIcon.setVisibility(View.VISIBLE);
                    objectTrackIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Passing null instead of a location list starts the thread without new points. Message 2 uses
     * this after a moving time lapse ends.
     */
    private void startTimeLapseMoving() {
        new Mobile_Time_Lapse_Photography(null, mainHandler).start();
    }

    /**
     * Refused while recording. Otherwise it releases the camera with true, unlike onStop which
     * passes false, and finishes the activity.
     */
    private void exit() {
        if (recording) {
            ToastAnim.show(toastView, getString(R.string.recording_tip));
        } else {
            exiting = true;
            cameraApi.releaseCamera(true);
            finish();
        }
    }

    /**
     * Returns every registered view to its unrotated place. The settings panel gets full screen
     * width with its current width as height, because the panel is sized with swapped sides in
     * landscape. The sub-list state saved in cameraSettingOpen or gimbalSettingOpen is shown
     * again.
     */
    private void updatePortraitLayout() {
        statusBar.setOrientation(LinearLayout.VERTICAL);
        if (modePanel.getVisibility() == View.VISIBLE) {
            arrowIcon.setRotation(180);
        }
        for (RotationView rView : rotationViews) {
            rView.getView().animate().rotation(0);
        }
        for (RotationView rView : rotatedViews) {
            rView.getView().setRotation(0);
            rView.getView().setTranslationX(0);
            rView.getView().setTranslationY(0);
        }
        // The panel's width is measured before the new params are set. In landscape it becomes the
        // side that is now the height.
        int panelWidth = settingPanel.getWidth();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, panelWidth);
        param.addRule(RelativeLayout.BELOW, R.id.ll_setting);
        param.topMargin = DensityUtil.dip2px(this, 0.6f);
        settingPanel.setLayoutParams(param);
        if (cameraSettingMode) {
            settingsCloseIcon.setVisibility(cameraSettingOpen ? View.VISIBLE : View.INVISIBLE);
            cameraSettingList.setVisibility(cameraSettingOpen ? View.VISIBLE : View.INVISIBLE);
            cameraList.setVisibility(cameraSettingOpen ? View.INVISIBLE : View.VISIBLE);
            if (cameraSettingOpen) {
                int listHeight = cameraList.getHeight();
                cameraSettingList.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, listHeight));
            }
        } else {
            settingsCloseIcon.setVisibility(gimbalSettingOpen ? View.VISIBLE : View.INVISIBLE);
            gimbalSettingList.setVisibility(gimbalSettingOpen ? View.VISIBLE : View.INVISIBLE);
            gimbalList.setVisibility(gimbalSettingOpen ? View.INVISIBLE : View.VISIBLE);
            if (gimbalSettingOpen) {
                int listHeight = gimbalList.getHeight();
                gimbalSettingList.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, listHeight));
            }
        }
        switch (captureMode) {
            case 1:
                modeSwitch.setThumbResource(R.drawable.qiehuan_camera);
                break;
            case 2:
                modeSwitch.setThumbResource(R.drawable.qiehuan_video);
                break;
        }
        // updateFocus runs on the single executor, and true means portrait.
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                focusView.updateFocus(true);
            }
        });
        // Only item views currently attached to the two mode lists are rotated. Items bound later
        // keep whatever rotation they get from the adapters.
        rotateModeItems(0);
        if (manualView != null && manualView.getVisibility() == View.VISIBLE) {
            int manualWidth = ScreenUtil.getScreenWidth();
            int manualHeight = ScreenUtil.getScreenWidth() / 4;
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(manualWidth, manualHeight, 0, ScreenUtil.getScreenHeight() / 4 * 3 + 10);
            manualView.setLayoutParams(lp);
        }
    }

    /**
     * Rotates and shifts every registered view for landscape and places the settings panel, sized
     * with swapped sides, along the bottom end. Trace for a 1080 px wide screen at density 3: the
     * 250 dp panel is 750 px, so rightMargin is 165 and bottomMargin is about -165 + 168 + 2 = 5.
     */
    private void updateLandscapeLayout() {
        statusBar.setOrientation(LinearLayout.HORIZONTAL);
        int gap = DensityUtil.dip2px(this, 56);
        if (modePanel.getVisibility() == View.VISIBLE) {
            arrowIcon.setRotation(180);
        }
        for (RotationView rView : rotationViews) {
            rView.getView().animate().rotation(rView.getRotation());
        }
        for (RotationView rView : rotatedViews) {
            // Zero entries are skipped, so a RotationView that only stores some offsets leaves the
            // other values as they are.
            if (rView.getRotation() != 0) {
                rView.getView().setRotation(rView.getRotation());
            }
            if (rView.getxMove() != 0) {
                rView.getView().setTranslationX(rView.getxMove());
            }
            if (rView.getyMove() != 0) {
                rView.getView().setTranslationY(rView.getyMove());
            }
        }
        int panelHeight = settingPanel.getHeight();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(panelHeight, screenWidth);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_END);
        param.rightMargin = (screenWidth - DensityUtil.dip2px(this, 250)) / 2;
        param.bottomMargin = -param.rightMargin + gap + DensityUtil.dip2px(this, 0.6f);
        settingPanel.setLayoutParams(param);
        switch (captureMode) {
            case 1:
                modeSwitch.setThumbResource(R.drawable.qiehuan_camera_shu);
                break;
            case 2:
                modeSwitch.setThumbResource(R.drawable.qiehuan_video_shu);
                break;
        }
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                focusView.updateFocus(false);
            }
        });
        rotateModeItems(270);
        if (manualView != null && manualView.getVisibility() == View.VISIBLE) {
            int manualWidth = ScreenUtil.getScreenWidth();
            int manualHeight = ScreenUtil.getScreenWidth() / 4;
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(manualWidth, manualHeight, manualWidth / 3,
                    ScreenUtil.getScreenHeight() / 2 - DensityUtil.dip2px(this, 50));
            manualView.setLayoutParams(lp);
        }
    }

    /**
     * Called when the remaining time of a moving time lapse reaches zero. It waits 500 ms on a new
     * thread, then on the UI thread stops a running recording and queues one message 2, removing
     * any queued one first.
     */
    private void finishTimeLapseMoving() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recording) {
                            stopRecording();
                            mainHandler.removeMessages(2);
                            mainHandler.sendEmptyMessage(2);
                        }
                        recordingBar.setVisibility(View.INVISIBLE);
                        setControlsVisible(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Only acts when the gimbal side of the settings panel is active and the gimbal is connected.
     * It rebuilds the follow-mode list and the state icon from gimbalState.
     */
    private void refreshGimbalState() {
        if (!cameraSettingMode && DeviceManageService.isConnected()) {
            gimbalAdapter.setItems(CameraConstants.getFollowModeItems(this, gimbalState));
            switch (gimbalState) {
                case 0:
                    gimbalStateIcon.setImageResource(R.drawable.icon_state_sunding);
                    break;
                case 1:
                    gimbalStateIcon.setImageResource(R.drawable.icon_state_bangensui);
                    break;
                case 2:
                    gimbalStateIcon.setImageResource(R.drawable.icon_state_quangensui);
                    break;
            }
        }
    }

    /**
     * Reapplies the whole camera state after open, resume or a camera switch: camera facing, video
     * path, grid, white balance, beauty and preview size. It returns true in every path.
     */
    private boolean setupCamera() {
        if (isFrontCamera()) {
            cameraOrientation = cameraApi.setupFrontCamera(prefs);
            trackingView.setOrientation(cameraOrientation);
        } else {
            cameraApi.setupBackCamera(flashMode, prefs);
        }
        // The "hdr" video path is only used with the back camera and the hdr scene mode
        // preference.
        if (hdrEnabled && !isFrontCamera()) {
            cameraApi.setVideoPath("hdr");
        } else {
            cameraApi.setVideoPath("auto");
        }
        // The grid is always removed first, so adding it again cannot fail because the view
        // already has a parent.
        previewContainer.removeView(griddingView);
        if (griddingStatus > 0) {
            griddingView.setShape(griddingStatus);
            previewContainer.addView(griddingView);
        }
        if (filterIndex > 0) {
            cameraApi.setWhiteBalance(CameraConstants.getCameraSettingItems(this, 1, filterIndex, beautyEnabled).get(filterIndex).getValue());
        }
        // onBeauty subscribes in POSTING mode, so these events run synchronously before
        // setupCamera continues.
        if (beautyEnabled) {
            EventBus.getDefault().post(new BeautyEvent(1, 1));
            EventBus.getDefault().post(new BeautyEvent(2, beautyLevel));
        } else {
            EventBus.getDefault().post(new BeautyEvent(1, 0));
        }
        // On the UI thread runOnUiThread runs the block at once, so when called from onResume the
        // preview size is applied while stopped still holds its onStop value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewSize = cameraApi.getPreviewSize();
                applyPreviewSize(previewSize, true);
            }
        });
        return true;
    }

    /**
     * Short-circuit order: it closes the settings panel if open, else the mode panel if open. An
     * open overlay is only reported, not closed. A true result tells callers to ignore the current
     * tap.
     */
    private boolean closePanels() {
        return closeSettingPanel() || closeModePanel() || isOverlayShown();
    }

    /**
     * Shows the connecting dialog. One second later a 5 s delay event type 2 is scheduled, and
     * onTimerDelay case 2 then gives up on the connection if the dialog is still showing, about 6
     * s after the tap.
     */
    private void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog().createDialog(this);
        }
        loadingDialog.getDialogView().setRotation(screenRotation);
        rotationViews.add(new RotationView(loadingDialog.getDialogView(), 90));
        loadingDialog.showDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxTimerUtil.startDelay(5000, 2);
            }
        }, 1000);
    }

    /**
     * A 200 dp square dialog with transparent background. Confirm updates the Bluetooth icon,
     * hides the gimbal battery status and disconnects. Cancel only dismisses.
     */
    private void showDisconnectDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_disconnect_tip, null);
        dialogView.setRotation(screenRotation);
        rotationViews.add(new RotationView(dialogView, 90));
        AlertDialog disconnectDlg = new AlertDialog.Builder(this).create();
        disconnectDlg.setView(dialogView);
        disconnectDlg.show();
        Window dialogWindow = disconnectDlg.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = DensityUtil.dip2px(this, 200);
        params.height = DensityUtil.dip2px(this, 200);
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        TextView disconnectTip = (TextView) dialogView.findViewById(R.id.tv_disconnect);
        disconnectTip.setText(R.string.disconnect_device_tip);
        TextView confirmInfo = (TextView) dialogView.findViewById(R.id.tv_confirm);
        confirmInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("CameraActivity", "onClick -- tv_confirm -- 1");
                bluetoothIcon.setImageResource(R.drawable.blueoothdisconnection);
                batteryStatus.setVisibility(View.GONE);
                DeviceManageService.getInstance().disconnect();
                disconnectDlg.dismiss();
            }
        });
        TextView cancelInfo = (TextView) dialogView.findViewById(R.id.tv_cancel);
        cancelInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectDlg.dismiss();
            }
        });
    }

    /**
     * Builds the moving time-lapse setup overlay from its data binding: a location list with an
     * add header, count and interval carousels, a playback speed picker, a per-location h/m/s
     * picker and the calculate, advanced, preview and start buttons. The overlay is half the
     * screen width wide and seven eighths of it high. All edits go to the location list of
     * MobileTimeDelayMessige.
     */
    private void showMoveTimeLapseTip() {
        LayoutMovetimelapseTipBinding tipBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_movetimelapse_tip, null, false);
        tipBinding.setActivity(this);
        overlayView = tipBinding.getRoot();
        int tipWidth = ScreenUtil.getScreenWidth() / 2;
        int tipHeight = ScreenUtil.getScreenWidth() * 7 / 8;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tipWidth, tipHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayView.setLayoutParams(params);
        overlayView.setRotation(screenRotation);
        rotationViews.add(new RotationView(overlayView, 90));
        overlayContainer.addView(overlayView);
        totalTimeText = tipBinding.tvTotalTime;
        // Looked up through the activity, which works only because the overlay was already added
        // to the window hierarchy above.
        finalTimeText = (TextView) findViewById(R.id.tv_ultimately_time);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(0);
        tipBinding.rvLocations.setLayoutManager(manager);
        List<String> numberDatas = Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10");
        List<String> intervalDatas = Arrays.asList("0.1\u00b0", "0.2\u00b0", "0.5\u00b0", "1\u00b0", "2\u00b0", "5\u00b0", "10\u00b0");
        List<String> speedDatas = Arrays.asList("0.5", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "45", "60");
        // Action type 0 edits the selected location's time index and 1 its interval index. They
        // start at items 2 and 5.
        initLocationPicker(numberDatas, tipBinding.pickerTime, 0);
        initLocationPicker(intervalDatas, tipBinding.pickerInterval, 1);
        setupHorizontalPicker(tipBinding.rvSpeed, speedDatas);
        TimePickerView timePickerView = createTimePicker(tipBinding.layoutTimePicker);
        MoveTimeLapseAddAdapter adapter = new MoveTimeLapseAddAdapter(moveTimeLapseList, new MoveTimeLapseAddAdapter.PictureSerlectCallback() {
            @Override
            public void onPictureSelected(int serial, Location location) {
                // Tapping a location loads its advanced h/m/s into the time picker, or zeros the
                // picker for a location without advanced setup. Only hours, minutes and seconds
                // are shown, so the zero date fields do not matter.
                Calendar calendar = Calendar.getInstance();
                selectedLocationIndex = serial;
                if (location.isAdvanced_setup()) {
                    timeLapseAdvanced.set(true);
                    calendar.set(0, 0, 0, location.getH(), location.getM(), location.getS());
                    timePickerView.setDate(calendar);
                } else {
                    calendar.set(0, 0, 0, 0, 0, 0);
                    timePickerView.setDate(calendar);
                    timeLapseAdvanced.set(false);
                }
            }
        });
        adapter.setHeaderView(createAddLocationHeader(moveTimeLapseList, adapter, tipBinding.rvLocations, tipBinding.pickerTime, tipBinding.pickerInterval, timePickerView));
        tipBinding.rvLocations.setAdapter(adapter);
        createSpeedPicker(tipBinding.layoutSpeedPicker);
        tipBinding.ivClose.setOnClickListener(view -> closeTimeLapseTip());
        tipBinding.tvCancel.setOnClickListener(view -> closeTimeLapseTip());
        tipBinding.tvCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least two locations are needed. Trace: a total of 60000 ms at speed "2" gives
                // 60000 / 2 / 30 = 1000 for the final length passed to formatDuration.
                if (MobileTimeDelayMessige.getInstance().getLocations().size() < 2) {
                    ToastAnim.show(toastView, getString(R.string.scenic_spot_number_min));
                } else {
                    timeLapseRunningFlag.set(true);
                    double totalMs = CameraTool.totalDelay(MobileTimeDelayMessige.getInstance().getLocations());
                    String total = CameraTool.formatDuration(totalMs);
                    totalTimeText.setText(total);
                    String finalTime = CameraTool.formatDuration(totalMs / Float.valueOf(speedValueText).floatValue() / 30.0);
                    finalTimeText.setText(finalTime);
                }
            }
        });
        tipBinding.tvCalculateClose.setOnClickListener(view -> timeLapseRunningFlag.set(false));
        tipBinding.tvAdvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching advanced off clears the flag on the selected location. Switching it on
                // zeros the picker, and a zero selection is ignored by the picker listener.
                if (timeLapseAdvanced.get()) {
                    List<Location> locationList = MobileTimeDelayMessige.getInstance().getLocations();
                    if (locationList != null && locationList.size() > selectedLocationIndex) {
                        locationList.get(selectedLocationIndex).setAdvanced_setup(false);
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(0, 0, 0, 0, 0, 0);
                    timePickerView.setDate(calendar);
                }
                timeLapseAdvanced.set(!timeLapseAdvanced.get());
            }
        });
        tipBinding.tvPreview.setOnClickListener(view -> timeLapsePreview.set(!timeLapsePreview.get()));
        tipBinding.tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the gimbal sequence over the configured locations and closes the overlay.
                // videoMode stays at 3, so the messages that follow are read as a moving time
                // lapse.
                new Mobile_Time_Lapse_Photography(MobileTimeDelayMessige.getInstance().getLocations(), mainHandler).start();
                moveTimeLapseList.clear();
                timeLapseRunningFlag.set(false);
                overlayContainer.removeView(overlayView);
                overlayView = null;
                trackLayout.setVisibility(View.INVISIBLE);
            }
        });
        // All dialogs share moveTimeLapseList, so the callback of an earlier dialog is removed
        // before this one is added.
        if (moveTimeLapseCallback != null) {
            moveTimeLapseList.removeOnListChangedCallback(moveTimeLapseCallback);
        }
        // Whenever the list changes, the carousels are moved to the stored time and interval of
        // each selected entry, so the last selected entry wins.
        moveTimeLapseCallback = new SimpleOnListChangedCallback<ObservableList<MoveTimeLapseInfo>>() {
            @Override
            public void onChanged(ObservableList<MoveTimeLapseInfo> item) {
                for (int i = 0; i < item.size(); i++) {
                    if (item.get(i).getSelect()) {
                        tipBinding.pickerTime.setCurrentItem(item.get(i).getTime());
                        tipBinding.pickerInterval.setCurrentItem(item.get(i).getSpeed());
                    }
                }
            }
        };
        moveTimeLapseList.addOnListChangedCallback(moveTimeLapseCallback);
    }

    /**
     * Builds the plain time-lapse overlay with a speed picker and a duration picker. The duration
     * list starts with the localized "free" entry followed by minute counts, and confirm starts
     * the recording.
     */
    private void showTimeLapseTip() {
        overlayView = getLayoutInflater().inflate(R.layout.layout_timelapse_tip, null);
        int tipWidth = ScreenUtil.getScreenWidth() / 2;
        int tipHeight = ScreenUtil.getScreenWidth() * 7 / 8;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tipWidth, tipHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayView.setLayoutParams(params);
        overlayView.setRotation(screenRotation);
        rotationViews.add(new RotationView(overlayView, 90));
        overlayContainer.addView(overlayView);
        totalTimeText = (TextView) overlayView.findViewById(R.id.tv_total);
        speedList = (RecyclerView) overlayView.findViewById(R.id.rv_speed);
        timeList = (RecyclerView) overlayView.findViewById(R.id.rv_time);
        List<String> speedDatas = Arrays.asList("1/2", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "45", "60");
        List<String> timeDatas = Arrays.asList(getString(R.string.free), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "40", "50", "120", "180", "240", "300");
        setupHorizontalPicker(speedList, speedDatas);
        setupHorizontalPicker(timeList, timeDatas);
        ((ImageView) overlayView.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTimeLapseTip();
            }
        });
        ((TextView) overlayView.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoMode 2 starts recording at speedValue. A limit other than free schedules a
                // delay event type 8 after limit × 60000 ms, so "5" stops after 300000 ms. Mode 3
                // without a gimbal connection returns before the overlay closes.
                int mode = videoMode;
                if (mode != 2) {
                    if (mode == 3 && !DeviceManageService.isConnected()) {
                        ToastAnim.show(toastView, getString(R.string.device_not_connect));
                        return;
                    }
                } else {
                    takeTimeLapse(speedValue);
                    if (timeLimit != null && !timeLimit.equals(getString(R.string.free))) {
                        RxTimerUtil.startDelay(Integer.parseInt(timeLimit) * 1000 * 60, 8);
                    }
                }
                overlayContainer.removeView(overlayView);
                overlayView = null;
                recording = true;
            }
        });
    }

    /**
     * Ends any normal or time-lapse recording and falls back to normal video mode, cancelling the
     * tick interval and every TimerManager timer.
     */
    private void stopRecording() {
        videoMode = 0;
        followIcon.setVisibility(View.VISIBLE);
        modeIcon.setImageResource(R.drawable.video_icon_select_normal);
        cameraApi.stopRecording();
        RxTimerUtil.cancelInterval();
        TimerManager.cancelTimers();
        shutterButton.setImageResource(R.drawable.video_camerakey);
        recording = false;
    }

    /**
     * The front camera never counts. For the back camera it depends on
     * Camera1_api.isFullHdSupported.
     */
    private boolean isHighPerformanceSupported() {
        if (isFrontCamera()) {
            return false;
        }
        return Camera1_api.isFullHdSupported();
    }

    /**
     * pauseShutterBriefly runs even when the switch is refused, so the buttons stay locked for
     * 1500 ms either way. Tracking is cancelled first because the new camera's frames would not
     * match the old target.
     */
    private void switchCamera() {
        pauseShutterBriefly();
        if (recording) {
            ToastAnim.show(toastView, getString(R.string.recording_tip));
        } else if (captureMode == 2 && videoMode == 1) {
            ToastAnim.show(toastView, getString(R.string.tips_slow_motion_not_support));
        } else {
            cancelTracking(0);
            cameraApi.switchCamera();
            setupCamera();
        }
    }

    /**
     * One panorama step. It requires a connected gimbal, landscape rotation 90, and no overload
     * flag in the last push. Any failed precondition aborts the whole panorama. The rotation runs
     * on a new thread because moveToPointAndGetAck waits for its acknowledgement.
     */
    private void takePanoramaStep() {
        // Each failed check calls stopPanorama, which shows the controls again and discards the
        // frames already taken.
        if (!DeviceManageService.isConnected()) {
            ToastAnim.show(toastView, getString(R.string.device_not_connect));
            stopPanorama();
            return;
        }
        if (screenRotation != 90) {
            ToastAnim.show(toastView, getString(R.string.take_pano_tip));
            stopPanorama();
            return;
        }
        if (gimbalPush.flag2) {
            ToastAnim.show(hintView, getString(R.string.tip_current_overload));
            stopPanorama();
            return;
        }
        panoramaRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCmdHandler();
                // panoramaIndex is read for pitch and then post-incremented for yaw, so both
                // angles come from the same step and the index counts moves sent.
                CommProtocolCmd.RotatePointAck ack = DeviceControl.moveToPointAndGetAck(panoramaPitchAngles == null ? 0
                        : panoramaPitchAngles[panoramaIndex], panoramaYawAngles[panoramaIndex++], 600);
                if (ack != null && ack.status == 0) {
                    // Trace for set 0 (5 shots): the moves that leave the index at 1 to 5
                    // re-register the push handler and restart the 5 s timeout. The next call
                    // leaves it at 6 and finishes by opening PanoramaActivity. The handler is
                    // removed before being added so it is never registered twice.
                    if (panoramaIndex <= panoramaCounts[panoramaSetIndex]) {
                        ProtocolService.getInstance().removeHandler(cmdHandler);
                        ProtocolService.getInstance().addHandler(cmdHandler);
                        try {
                            TimeDelayed.cancelTimer(5);
                            TimeDelayed.schedule(5000, 0, 0, 5);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else {
                        panoramaRunning = false;
                        cameraApi.finishPanorama();
                        setControlsVisible(true);
                        panoramaIndex = 0;
                        Intent intent = new Intent(CameraActivity.this, PanoramaActivity.class);
                        startActivity(intent);
                    }
                } else {
                    PanoramaStartFailToast startFail = new PanoramaStartFailToast();
                    startFail.activity = CameraActivity.this;
                    runOnUiThread(startFail);
                    stopPanorama();
                }
            }
        }).start();
    }

    /**
     * Toggles the self-timer. The first call hides the controls and shows a large rotating "Ns"
     * label, and a 1000 ms interval of type 2 counts it down in onTimerInterval. A second call
     * cancels the countdown and shows the controls again.
     */
    private void startCountdown() {
        if (!countdownActive) {
            setControlsVisible(false);
            closePanels();
            countdownSeconds = timerSeconds;
            countdownActive = true;
            countdownText = new TextView(this);
            countdownText.setTextColor(getResources().getColor(R.color.primary));
            countdownText.setTextSize(68);
            countdownText.setText(String.format(Locale.CHINA, "%ds", countdownSeconds));
            countdownText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            countdownText.setRotation(screenRotation);
            rotationViews.add(new RotationView(countdownText, 270));
            previewContainer.addView(countdownText);
            RxTimerUtil.startInterval(1000, 2);
        } else {
            setControlsVisible(true);
            cancelCountdown();
        }
    }

    /**
     * Toggles slow-motion recording. Controls are shown or hidden from the final recording state,
     * so a failed start leaves them visible.
     */
    private void takeSlowMotion() {
        Log.i("CameraActivity", "takeSlowMotion: ");
        if (recording) {
            trackLayout.setVisibility(View.VISIBLE);
            cameraApi.stopSlowMotion();
            shutterButton.setImageResource(R.drawable.video_camerakey);
            RxTimerUtil.cancelInterval();
            recording = false;
        } else {
            trackLayout.setVisibility(View.INVISIBLE);
            // On this device model the field itself is mirrored (0 becomes 360, 90 becomes 270)
            // before the angle below is taken from it.
            if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                screenRotation = 360 - screenRotation;
            }
            // The angle is |screenRotation − 90|: 90 in portrait and 0 in landscape, or 270 and
            // 180 after the mirroring above.
            if (cameraApi.startSlowMotion(Math.abs(screenRotation - 90))) {
                RxTimerUtil.startInterval(1000, 1);
                shutterButton.setImageResource(R.drawable.ic_leftbar_video_release);
                recordingBar.setVisibility(View.VISIBLE);
                resolutionText.setText(CameraConstants.getSlowMotionResolution());
                storageText.setText(String.valueOf(SDCardUtil.getAvailableSize() + "GB"));
                timeText.setText(StringUtil.formatTime(0L));
                recording = true;
            }
        }
        setControlsVisible(!recording);
    }

    /**
     * Toggles normal video recording and always returns true. Controls are hidden when starting
     * and shown when stopping, then recording is flipped.
     */
    private boolean toggleVideoRecording() {
        closePanels();
        if (recording) {
            shutterButton.setImageResource(R.drawable.video_camerakey);
            cameraApi.stopRecording();
            RxTimerUtil.cancelInterval();
        } else {
            lowResMode = beautyEnabled;
            shutterButton.setImageResource(R.drawable.ic_leftbar_video_release);
            recordingBar.setVisibility(View.VISIBLE);
            Size targetSize = CameraConstants.getCaptureSize(captureMode, this, isFrontCamera());
            // lowResMode records at 1280x720 with mode 1 and factor 0.5. Otherwise the capture
            // size comes from CameraConstants for the current camera.
            if (lowResMode) {
                resolutionText.setText("1280x720 30fps");
            } else {
                resolutionText.setText(String.format(Locale.ENGLISH, "%dx%d 30fps", targetSize.a(), targetSize.b()));
            }
            timeText.setText(StringUtil.formatTime(0L));
            storageText.setText(String.valueOf(SDCardUtil.getAvailableSize() + "GB"));
            // The start is delayed 20 ms after the recording bar is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxTimerUtil.startInterval(1000, 1);
                    // Back camera: 90 in portrait and 0 in landscape. Front camera: 270 in
                    // portrait and 0 otherwise. The special model: 270 in portrait and 180
                    // otherwise.
                    int videoOrientation = 270;
                    if (lowResMode) {
                        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                            screenRotation = 270;
                        }
                        cameraApi.startRecording(1280, 720, screenRotation, 1, 0.5f, 0);
                    } else {
                        if (isFrontCamera()) {
                            if (screenRotation != 0) {
                                videoOrientation = 0;
                            }
                        } else if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                            if (screenRotation != 0) {
                                videoOrientation = 180;
                            }
                        } else if (screenRotation == 0) {
                            videoOrientation = 90;
                        } else {
                            videoOrientation = 0;
                        }
                        cameraApi.startRecording(targetSize.b(), targetSize.a(), screenRotation, 0, 0.0f, videoOrientation);
                    }
                }
            }, 20);
        }
        setControlsVisible(recording);
        recording ^= true;
        return true;
    }

    /**
     * Closes either time-lapse overlay and returns to normal video mode with the follow button
     * visible.
     */
    private void closeTimeLapseTip() {
        videoMode = 0;
        modeIcon.setImageResource(R.drawable.video_icon_select_normal);
        overlayContainer.removeView(overlayView);
        overlayView = null;
        moveTimeLapseList.clear();
        timeLapseRunningFlag.set(false);
        followIcon.setVisibility(View.VISIBLE);
    }

    private boolean isOverlayShown() {
        return overlayView != null;
    }

    /**
     * getScrollIndex gives the first visible item, and two more gives the item centred in the
     * five-wide view.
     */
    private int getCenterPosition(RecyclerView recyclerView) {
        return getScrollIndex(recyclerView) + 2;
    }

    /**
     * Shows an options picker in parentView with 360 whole values, each paired with tenths "0.0"
     * to "0.9". Both listeners are empty, so selections are not read back here.
     */
    private OptionsPickerView createSpeedPicker(ViewGroup parentView) {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
            }
        }).setLayoutRes(R.layout.pickerview_custom_speed, new CustomListener() {
            @Override
            public void customLayout(View v) {
            }
        }).setDecorView(parentView)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(0xFF565656)
                .setBgColor(0x7D000000)
                .setContentTextSize(10)
                .setOutSideCancelable(false)
                .build();
        ArrayList<CardBean> cardItem = new ArrayList<>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        for (int i = 0; i < 360; i++) {
            CardBean cardBean = new CardBean(String.valueOf(i));
            ArrayList<String> options3Items = new ArrayList<>();
            for (int c = 0; c < 10; c++) {
                options3Items.add("0." + c);
            }
            options2Items.add(options3Items);
            cardItem.add(cardBean);
        }
        pvCustomOptions.setPicker(cardItem, options2Items);
        pvCustomOptions.setKeyBackCancelable(false);
        pvCustomOptions.show();
        return pvCustomOptions;
    }

    /**
     * Starts a time-lapse recording at the given speed, with 0 meaning 0.5. The capture size is
     * passed in the opposite order in portrait than in landscape.
     */
    private void takeTimeLapse(float speed) {
        setControlsVisible(false);
        Log.i("CameraActivity", "takeTimeLapse: ");
        RxTimerUtil.startInterval(1000, 1);
        shutterButton.setImageResource(R.drawable.ic_leftbar_video_release);
        recordingBar.setVisibility(View.VISIBLE);
        resolutionText.setText(CameraConstants.getVideoSizeLabel(this, isFrontCamera()));
        storageText.setText(String.valueOf(SDCardUtil.getAvailableSize() + "GB"));
        timeText.setText(StringUtil.formatTime(0L));
        Size targetSize = CameraConstants.getCaptureSize(captureMode, this, isFrontCamera());
        Log.i("CameraActivity", "takeTimeLapse: " + targetSize.b() + "/" + targetSize.a() + "/" + screenRotation + "/" + (speed == 0 ? 0.5f : speed));
        if (screenRotation != 0) {
            cameraApi.startRecording(targetSize.b(), targetSize.a(), screenRotation, 2, speed == 0 ? 0.5f : speed, 0);
        } else {
            Log.i("CameraActivity", "takeTimeLapse: " + screenRotation);
            cameraApi.startRecording(targetSize.a(), targetSize.b(), screenRotation, 2, speed == 0 ? 0.5f : speed, 0);
        }
    }

    /**
     * Keeps only the newest target. If no move loop is pending it starts one at once, otherwise
     * the running loop picks up the new values on its next tick.
     */
    private synchronized void sendMove(float pan, float tilt) {
        Log.i("timer_send", "sendData(int x, int y)");
        panTarget = pan;
        tiltTarget = tilt;
        moveRequested = true;
        if (moveIdle) {
            moveHandler.sendEmptyMessageDelayed(1002, 0);
            moveIdle = false;
        }
    }

    private void setupList(RecyclerView recyclerView, int style, RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // LinearLayoutManager orientation: 0 is horizontal and 1 vertical.
        linearLayoutManager.setOrientation(style);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Turns a RecyclerView into a snapping picker. When scrolling stops, the centred adapter
     * position maps to data index position − 4, clamped to the first and last entry, and that
     * value is stored in the field that matches this picker. Trace: centre 6 selects dataList[2],
     * and centre 2 snaps back to dataList[0].
     */
    private void setupHorizontalPicker(final RecyclerView picker, final List<String> dataList) {
        picker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final HorizontalPickerAdapter pickerAdapter = new HorizontalPickerAdapter(dataList, this);
        picker.setAdapter(pickerAdapter);
        picker.scrollToPosition(2);
        pickerAdapter.setSelectedPosition(4);
        picker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the value is read only once the scroll
                // has settled.
                if (newState == 0) {
                    int pos = getCenterPosition(picker);
                    int actual = getScrollIndex(picker);
                    int select;
                    if (pos < 4) {
                        pickerAdapter.setSelectedPosition(4);
                        picker.scrollToPosition(6);
                        select = 0;
                    } else if (pos > dataList.size() + 3) {
                        pickerAdapter.setSelectedPosition(dataList.size() + 3);
                        picker.scrollToPosition(dataList.size() - 1 + 2);
                        select = dataList.size() - 1;
                    } else {
                        pickerAdapter.setSelectedPosition(pos);
                        picker.scrollToPosition(actual);
                        select = pos - 4;
                    }
                    // Identity decides the target: the plain time-lapse speed list, its duration
                    // list, or any other picker, which is the moving time-lapse speed.
                    if (picker.equals(speedList)) {
                        speedString = dataList.get(select);
                    } else if (picker.equals(timeList)) {
                        timeLimit = dataList.get(select);
                    } else {
                        speedValueText = dataList.get(select);
                        String finalTime = CameraTool.formatDuration((double) CameraTool.totalDelay(MobileTimeDelayMessige.getInstance().getLocations())
                                / Float.valueOf(speedValueText).floatValue() / 30.0);
                        finalTimeText.setText(finalTime);
                    }
                    parseSpeed:
                    {
                        // "1/2", null or an unparsable string leaves speedValue at 0.5.
                        if (speedString != null && !speedString.equals("1/2")) {
                            try {
                                speedValue = Float.parseFloat(speedString);
                                break parseSpeed;
                            } catch (Exception e) {
                            }
                        }
                        speedValue = 0.5f;
                    }
                    if (timeLimit != null && !timeLimit.equals(getString(R.string.free))) {
                        Matcher matcher = Pattern.compile("[^0-9]").matcher(timeLimit);
                        // Non-digits are stripped before parsing. Trace: limit "10" at speed 2
                        // gives 10 × 2 / 2 = 10, and at 0.5 gives 40. A result of 0 or less shows
                        // 1.
                        int fixedTime = new BigDecimal(Integer.parseInt(matcher.replaceAll("").trim()) * 2 / speedValue).intValue();
                        if (picker.equals(speedList) || picker.equals(timeList)) {
                            totalTimeText.setText(DateUtil.formatDuration(fixedTime <= 0 ? 1 : fixedTime));
                        }
                    } else if (picker.equals(speedList) || picker.equals(timeList)) {
                        totalTimeText.setText(R.string.time_unlimit);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Keeps the preview's aspect at full screen width: height = width × b() / a(). With a() 1920,
     * b() 1080 and a 1080 px wide screen the height is 607, centred.
     */
    private void resizePreview(Size size) {
        if (size == null) {
            return;
        }
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(new DisplayMetrics());
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        int height = screenSize.x * size.b() / size.a();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenSize.x, height);
        lp.gravity = Gravity.CENTER;
        cameraApi.setPreviewLayoutParams(lp);
    }

    /**
     * stopped tells the camera whether the activity is coming back from onStop. The view is only
     * resized when asked.
     */
    private void applyPreviewSize(Size size, boolean resize) {
        cameraApi.setPreviewSize(size, stopped);
        if (resize) {
            resizePreview(size);
        }
    }

    /**
     * Fills one manual carousel with the values it offers, preselects the item that matches the
     * camera's current value (case-insensitive) in blue, and on page change recolours the items
     * and calls the setter chosen by actionType (2 to 6). Only type 2 has its meaning in this
     * class: it parses the value as an exposure integer.
     */
    private void initManualPicker(List<String> dataList, CarouselPicker carouselPicker, int actionType) {
        Log.i("CameraActivity", "initManual: " + dataList);
        final List<CarouselPicker.TextItem> textItems = new ArrayList<>();
        for (String item : dataList) {
            textItems.add(new CarouselPicker.TextItem(item, 5));
        }
        CarouselPicker.CarouselViewAdapter carouselViewAdapter = new CarouselPicker.CarouselViewAdapter(this, textItems, 0);
        carouselPicker.setAdapter(carouselViewAdapter);
        final List<CarouselPicker.TextItem> textItemList = carouselViewAdapter.getItems();
        String setting = "";
        switch (actionType) {
            case 2:
                setting = "" + CameraEngine.e();
                break;
            case 3:
                setting = CameraEngine.f();
                break;
            case 4:
                setting = CameraEngine.o();
                break;
            case 5:
                setting = CameraEngine.b();
                break;
            case 6:
                setting = CameraEngine.g();
                break;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).equalsIgnoreCase(setting)) {
                carouselPicker.setCurrentItem(i);
                TextView currentView = textItemList.get(i).getTextView();
                if (currentView != null) {
                    currentView.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        }
        carouselPicker.refreshItems();
        carouselPicker.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("CameraActivity", "onPageSelected: " + position);
                for (int i = 0; i < textItemList.size(); i++) {
                    textItemList.get(i).getTextView().setTextColor(getResources().getColor(R.color.white));
                    if (i == position) {
                        textItemList.get(position).getTextView().setTextColor(getResources().getColor(R.color.blue));
                    }
                }
                // Pages past the data list are recoloured but never applied.
                if (position >= dataList.size()) {
                    return;
                }
                switch (actionType) {
                    case 2:
                        cameraApi.setExposure(Integer.parseInt(dataList.get(position)));
                        break;
                    case 3:
                        CameraEngine.c(dataList.get(position));
                        break;
                    case 4:
                        CameraEngine.d(dataList.get(position));
                        break;
                    case 5:
                        CameraEngine.b(dataList.get(position));
                        break;
                    case 6:
                        CameraEngine.e(dataList.get(position));
                        break;
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so background callers such as the panorama step thread can use it.
     */
    private void setControlsVisible(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftControls.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                rightControls.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                bottomControls.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                topControls.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Opens the settings panel for the side picked by cameraSettingMode, hides the other side's
     * lists, and shows either the sub-list (show) or the main list. Nothing happens if the panel
     * is already visible. The title and the active icon follow the chosen side.
     */
    private void openSettingPanel(boolean show, String title) {
        Log.i("CameraActivity", ": ivBattery");
        ViewGroup hiddenList = cameraSettingMode ? gimbalList : cameraList;
        ViewGroup hiddenSettingList = cameraSettingMode ? gimbalSettingList : cameraSettingList;
        ViewGroup shownList = cameraSettingMode ? cameraList : gimbalList;
        ViewGroup shownSettingList = cameraSettingMode ? cameraSettingList : gimbalSettingList;
        ImageView activeIconView = cameraSettingMode ? cameraSettingIcon : gimbalSettingIcon;
        int activeIcon = cameraSettingMode ? R.drawable.icon_sleceted_camerseting : R.drawable.icon_sleceted_gimbal;
        if (settingPanel.getVisibility() == View.INVISIBLE) {
            refreshGimbalState();
            hiddenList.setVisibility(View.INVISIBLE);
            hiddenSettingList.setVisibility(View.INVISIBLE);
            if (show) {
                settingsCloseIcon.setVisibility(View.VISIBLE);
                shownSettingList.setVisibility(View.VISIBLE);
            } else {
                settingsCloseIcon.setVisibility(View.INVISIBLE);
                shownList.setVisibility(View.VISIBLE);
            }
            topBar.setBackgroundColor(Color.parseColor("#b3000000"));
            settingPanel.setVisibility(View.VISIBLE);
            settingTitle.setText(title);
            bluetoothIcon.setVisibility(View.INVISIBLE);
            controlPanel.setVisibility(View.INVISIBLE);
            activeIconView.setImageResource(activeIcon);
        }
    }

    /**
     * Asks the media scanner to index a saved file. It returns false without broadcasting when no
     * CameraActivity has been created yet.
     */
    public static boolean scanMediaFile(String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        Context context = CameraActivity.appContext;
        if (context != null) {
            context.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * Integer division of the horizontal scroll offset by the fixed item width. An offset of 450
     * with 150 px items gives 3.
     */
    private int getScrollIndex(RecyclerView recyclerView) {
        double offset = (double) recyclerView.computeHorizontalScrollOffset();
        return (int) (offset / HorizontalPickerAdapter.getItemWidth());
    }

    /**
     * Shows an hours/minutes/seconds picker inside parentView. Each change is written into the
     * selected location and marks it advanced, but an all-zero selection is ignored, so a location
     * never becomes advanced with no interval.
     */
    private TimePickerView createTimePicker(ViewGroup parentView) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(0, 0, 0, 0, 0, 0);
        TimePickerView pvCustomOptions = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                int intervalTimeH = date.getHours();
                int intervalTimeM = date.getMinutes();
                int intervalTimeS = date.getSeconds();
                if (intervalTimeH == 0 && intervalTimeM == 0 && intervalTimeS == 0) {
                    return;
                }
                List<Location> locationList = MobileTimeDelayMessige.getInstance().getLocations();
                if (locationList != null && locationList.size() > selectedLocationIndex) {
                    Location location = locationList.get(selectedLocationIndex);
                    location.setAdvanced_setup(true);
                    location.setH(intervalTimeH);
                    location.setM(intervalTimeM);
                    location.setS(intervalTimeS);
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
            }
        }).setType(new boolean[]{false, false, false, true, true, true})
                .setLabel("", "", "", "h", "m", "s")
                .setDate(selectedDate)
                .setDecorView(parentView)
                .isCyclic(true)
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(0xFF565656)
                .setBgColor(0x7D000000)
                .setContentTextSize(10)
                .build();
        pvCustomOptions.setKeyBackCancelable(false);
        pvCustomOptions.show();
        return pvCustomOptions;
    }

    /**
     * Brings back the plain follow button and explains with a toast why the chosen tracking mode
     * did not start.
     */
    private void showFollowTip(String title) {
        followIcon.setRotation(0);
        followIcon.setImageResource(R.drawable.following);
        followIcon.setVisibility(View.VISIBLE);
        ToastAnim.show(toastView, title);
    }

    /**
     * Fills a moving time-lapse carousel. Type 0 (time) starts on item 2 and type 1 (interval) on
     * item 5. A page change writes the position into the first selected entry of moveTimeLapseList
     * and into the matching MobileTimeDelayMessige location.
     */
    private void initLocationPicker(final List<String> dataList, final CarouselPicker carouselPicker, final int actionType) {
        final List<CarouselPicker.TextItem> textItems = new ArrayList<>();
        for (String item : dataList) {
            textItems.add(new CarouselPicker.TextItem(item, 4));
        }
        CarouselPicker.CarouselViewAdapter carouselViewAdapter = new CarouselPicker.CarouselViewAdapter(this, textItems, 0);
        carouselPicker.setAdapter(carouselViewAdapter);
        final List<CarouselPicker.TextItem> textItemList = carouselViewAdapter.getItems();
        if (actionType == 0) {
            carouselPicker.setCurrentItem(2);
            textItemList.get(2).getTextView().setTextColor(getResources().getColor(R.color.blue));
        } else if (actionType == 1) {
            carouselPicker.setCurrentItem(5);
            textItemList.get(5).getTextView().setTextColor(getResources().getColor(R.color.blue));
        }
        carouselPicker.refreshItems();
        carouselPicker.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("CameraActivity", "onPageSelected: " + position);
                for (int i = 0; i < textItemList.size(); i++) {
                    textItemList.get(i).getTextView().setTextColor(getResources().getColor(R.color.gray_line));
                    if (i == position) {
                        textItemList.get(position).getTextView().setTextColor(getResources().getColor(R.color.blue));
                    }
                }
                if (actionType == 0 || actionType == 1) {
                    for (int i = 0; i < moveTimeLapseList.size(); i++) {
                        if (moveTimeLapseList.get(i).getSelect()) {
                            if (actionType == 1) {
                                moveTimeLapseList.get(i).setSpeed(position);
                                MobileTimeDelayMessige.getInstance().setSpeedAt(i, position);
                            } else {
                                moveTimeLapseList.get(i).setTime(position);
                                MobileTimeDelayMessige.getInstance().setTimeAt(i, position);
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Compares the current videoMode with the new mode, so it must run before videoMode is
     * changed. Leaving slow motion removes the fragment; entering it hides the normal preview and
     * shows Camera2VideoFragment.
     */
    private void switchSlowMotionFragment(int mode) {
        if (videoMode == 1 && mode != 1) {
            getSupportFragmentManager().beginTransaction().remove(Camera2VideoFragment.newInstance()).commit();
            slowMotionContainer.setVisibility(View.GONE);
        } else if (videoMode != 1 && mode == 1) {
            cameraApi.setPreviewVisibility(View.GONE);
            slowMotionContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(slowMotionContainer.getId(), Camera2VideoFragment.newInstance()).commit();
        }
    }

    private void rotateModeItems(int rotation) {
        int childCount = modeList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            modeList.getChildAt(i).setRotation(rotation);
        }
        int itemCount = modeItemList.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            modeItemList.getChildAt(i).setRotation(rotation);
        }
    }

    /**
     * Collapses the tracking menu and then acts on the choice when the animation ends: 0 closes, 1
     * arms face lock, 2 switches touches to object selection. Face and object tracking both need
     * landscape (90), and face lock also needs API 21.
     */
    private void closeTrackMenu(final int type) {
        if (trackMenuIcon.getVisibility() != View.INVISIBLE) {
            trackCloseIcon.animate().rotation(-45);
            trackMenuIcon.setVisibility(View.INVISIBLE);
            faceTrackIcon.setVisibility(View.INVISIBLE);
            objectTrackIcon.setVisibility(View.INVISIBLE);
            trackBarIcon.setVisibility(View.VISIBLE);
            trackBarEndIcon.setVisibility(View.VISIBLE);
            trackBarIcon.animate().scaleX(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    trackCloseIcon.setVisibility(View.INVISIBLE);
                    trackBarIcon.setVisibility(View.INVISIBLE);
                    trackBarEndIcon.setVisibility(View.INVISIBLE);
                    if (type == 0) {
                        followIcon.setRotation(0);
                        followIcon.setImageResource(R.drawable.following);
                        followIcon.setVisibility(View.VISIBLE);
                        faceLockPending = false;
                    } else if (type == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (screenRotation == 90) {
                                faceLockIcon.setVisibility(View.VISIBLE);
                                ToastAnim.show(toastView, getString(R.string.face_lock_open));
                                faceLockPending = true;
                            } else {
                                showFollowTip(getString(R.string.face_lock_tip));
                            }
                        } else {
                            showFollowTip(getString(R.string.not_support_version));
                        }
                    } else if (type == 2) {
                        if (screenRotation == 90) {
                            objectLockIcon.setVisibility(View.VISIBLE);
                            objectTrackAllowed = false;
                            ToastAnim.show(toastView, getString(R.string.object_lock_open));
                        } else {
                            showFollowTip(getString(R.string.object_track_tip));
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a 240 dp square tip dialog and keeps it in stitchDialog so that handleTake can dismiss
     * it before a new panorama. Type 1 also shows the panorama line.
     */
    private void showStitchFailDialog(int type) {
        View dialogContent = getLayoutInflater().inflate(R.layout.layout_stitch_fail_tip, null);
        dialogContent.setRotation(screenRotation);
        rotationViews.add(new RotationView(dialogContent, 90));
        stitchDialog = new AlertDialog.Builder(this).create();
        stitchDialog.setView(dialogContent);
        stitchDialog.show();
        Window dialogWindow = stitchDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = DensityUtil.dip2px(this, 240);
        params.height = DensityUtil.dip2px(this, 240);
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        TextView panoramaTip = (TextView) dialogContent.findViewById(R.id.tv_pano);
        panoramaTip.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        TextView confirmInfo = (TextView) dialogContent.findViewById(R.id.tv_confirm);
        confirmInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("CameraActivity", "onClick -- tv_confirm -- 2");
                if (stitchDialog != null) {
                    stitchDialog.dismiss();
                }
                stitchDialog = null;
            }
        });
    }

    /**
     * Resolves the text through appContext and posts a CameraToast to the UI thread. An empty
     * string shows nothing.
     */
    private void showToast(int message) {
        final String content = appContext.getString(message);
        if (content != null && !content.equals("")) {
            CameraToast toast = new CameraToast();
            toast.activity = this;
            toast.message = content;
            runOnUiThread(toast);
        }
    }

    /**
     * Drops the tracking target and restores the follow button. A type above 1 is treated as a
     * string resource id for a toast, so 0 is silent. The drawn box is cleared 200 ms after the
     * tracker reset is requested.
     */
    private void cancelTracking(int type) {
        trackingRect = null;
        objectTrackAllowed = true;
        trackingStarted = false;
        faceLockPending = false;
        resetTrackIcons();
        if (type > 1) {
            ToastAnim.show(toastView, getString(type));
        }
        ObjectTrackingManager.getInstance().requestReset();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackingView.drawRect(new ObjectTracking.TrackingRect(0, 0, 0, 0), false);
            }
        }, 200);
    }

    /**
     * Returns false while an earlier capture has not reached savePicture. Callers pass 1 for
     * normal shots and 5 for panorama frames.
     */
    private boolean takePhoto(int actionCode) {
        Log.i("CameraActivity", "takePhoto getPicture= " + photoReady);
        if (!photoReady) {
            return false;
        }
        cameraApi.capture(cameraOrientation, screenRotation, actionCode);
        photoReady = false;
        photoSavable = false;
        return true;
    }

    /**
     * Computes the landscape offsets of the big panels from their measured sizes, so it needs
     * laid-out views (see viewsReady). Screen height is corrected first: the navigation bar height
     * is added when the height is not a multiple of 10 on models outside Bangjudge's special list,
     * and half of it is removed on notched screens.
     */
    private void initRotationViews() {
        int panelCenter = (screenWidth + controlPanel.getHeight()) / 2;
        int halfPanel = controlPanel.getHeight() / 2;
        int iconOffset = halfPanel - albumIcon.getHeight() / 2;
        int buttonApart = DensityUtil.dip2px(this, 184);
        int gap = DensityUtil.dip2px(this, 56);
        if (ScreenUtil.hasNavigationBar(this)) {
            int navigationHeight = ScreenUtil.getNavigationBarHeight(this);
            if (screenHeight % 10 != 0 && !Bangjudge.isInSpecialModels()) {
                screenHeight += navigationHeight;
            }
        }
        if (Bangjudge.hasNotch(this)) {
            screenHeight -= ScreenUtil.getNavigationBarHeight(this) / 2;
        }
        rotatedViews.add(new RotationView(rotatedPanel, screenWidth - DensityUtil.dip2px(this, 50), 0, 90));
        rotatedViews.add(new RotationView(controlPanel, screenWidth / 2 - halfPanel - DensityUtil.dip2px(this, 16) + iconOffset,
                screenHeight - DensityUtil.dip2px(this, 116) - panelCenter, 90));
        rotatedViews.add(new RotationView(bottomBar, 0, -screenHeight + buttonApart, 180));
        rotatedViews.add(new RotationView(topBar, 0, screenHeight - gap, 180));
        // These entries mark that the offsets were computed, so OrientationDetector does not add
        // the panels twice.
        rotatableViews.add(recordingBar);
        rotatableViews.add(cameraModeBar);
        rotatableViews.add(zoomPanel);
        rotatedViews.add(new RotationView(recordingBar, -(screenWidth - recordingBar.getHeight() - 36) / 2,
                -(screenHeight - recordingBar.getHeight() - DensityUtil.dip2px(this, 144)) / 2, 90));
        rotatedViews.add(new RotationView(cameraModeBar, (cameraModeBar.getHeight() - cameraModeBar.getWidth()) / 2,
                -screenHeight + DensityUtil.dip2px(this, 56) * 2 + (cameraModeBar.getWidth() + cameraModeBar.getHeight()) / 2, 90));
        rotatedViews.add(new RotationView(zoomPanel, -(screenWidth - recordingBar.getHeight()) / 2, -(screenHeight - DensityUtil.dip2px(this, 400)) / 2, 90));
    }

    /**
     * Stops the tick interval and removes the countdown label together with its rotation entry.
     * The loop runs backwards so removals do not shift entries not yet checked.
     */
    private void cancelCountdown() {
        RxTimerUtil.cancelInterval();
        for (int i = rotationViews.size() - 1; i >= 0; i--) {
            if (rotationViews.get(i).getView() == countdownText) {
                rotationViews.remove(i);
            }
        }
        previewContainer.removeView(countdownText);
        countdownActive = false;
        Log.i("countdown", "canceled");
    }

    /**
     * Ends a panorama and shows the controls again. Stored frames are reset only when at least one
     * step was sent.
     */
    private void stopPanorama() {
        setControlsVisible(true);
        panoramaRunning = false;
        cameraApi.finishPanorama();
        if (panoramaIndex != 0) {
            CameraConstants.resetPanorama(this, CameraConstants.getPanoramaPath());
            panoramaIndex = 0;
        }
    }

    /**
     * Used when video mode is switched on while slow motion is still the selected video mode.
     */
    private void showSlowMotionFragment() {
        if (videoMode == 1) {
            cameraApi.setPreviewVisibility(View.GONE);
            slowMotionContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(slowMotionContainer.getId(), Camera2VideoFragment.newInstance()).commit();
        }
    }

    private void closeManualMode() {
        if (manualView != null && manualView.getVisibility() == View.VISIBLE) {
            manualShown = false;
            manualLayout.removeView(manualView);
            manualView = null;
        }
    }

    /**
     * Returns true when the panel was open. Closing also restores the idle icons and slides any
     * open sub-list back.
     */
    private boolean closeSettingPanel() {
        if (settingPanel.getVisibility() == View.VISIBLE) {
            topBar.setBackgroundResource(R.drawable.bg_gradient_1);
            settingPanel.setVisibility(View.INVISIBLE);
            controlPanel.setVisibility(View.VISIBLE);
            bluetoothIcon.setVisibility(View.VISIBLE);
            cameraSettingIcon.setImageResource(R.drawable.icon_camerasetting);
            gimbalSettingIcon.setImageResource(R.drawable.camera_gimbal_normal);
            closeSettingSubList();
            return true;
        }
        return false;
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * Shutter dispatch for the current mode, shared by the screen button, gimbal button bit0, the
     * remote and the time-lapse messages. It always locks the buttons for 1500 ms first.
     */
    private void handleTake() {
        Log.i("CameraActivity", "handleTake: ");
        pauseShutterBriefly();
        if (captureMode == 1) {
            // Below 10 is a single shot. A timer of 0 shoots at once, anything else starts the
            // countdown.
            if (shootingMode < 10) {
                if (timerSeconds == 0) {
                    takePhoto(1);
                } else {
                    startCountdown();
                }
            } else if (shootingMode < 20) {
                if (isFrontCamera()) {
                    ToastAnim.show(toastView, getString(R.string.front_not_support_tip));
                    return;
                }
                // The angle lists are cleared and chosen again for every panorama, so shootingMode
                // 10 and 11 never keep pitch angles from set 12.
                panoramaYawAngles = null;
                panoramaPitchAngles = null;
                if (stitchDialog != null) {
                    stitchDialog.dismiss();
                    stitchDialog = null;
                }
                switch (shootingMode) {
                    case 10:
                        panoramaYawAngles = CameraConstants.horizontalOffsets;
                        panoramaSetIndex = 0;
                        break;
                    case 11:
                        panoramaYawAngles = CameraConstants.wideHorizontalOffsets;
                        panoramaSetIndex = 1;
                        break;
                    case 12:
                        panoramaYawAngles = CameraConstants.rollAngles;
                        panoramaPitchAngles = CameraConstants.tiltOffsets;
                        panoramaSetIndex = 2;
                        break;
                    default:
                        break;
                }
                CameraConstants.resetPanorama(this, CameraConstants.getPanoramaPath());
                cameraApi.startPanorama();
            } else if (shootingMode < 30 && (shootingMode == 20 || shootingMode == 21)) {
                ToastAnim.show(toastView, "\u6682\u672a\u5b9e\u73b0");
            }
        } else if (captureMode == 2) {
            switch (videoMode) {
                case 0:
                    toggleVideoRecording();
                    break;
                case 1:
                    takeSlowMotion();
                    break;
                case 2:
                    // Time lapse: a running recording is stopped.
                    if (recording) {
                        stopRecording();
                        setControlsVisible(true);
                    }
                    recordingBar.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    // Moving time lapse: stops the recording and queues one message 2, which
                    // restarts the gimbal sequence without locations.
                    if (recording) {
                        stopRecording();
                        mainHandler.removeMessages(2);
                        mainHandler.sendEmptyMessage(2);
                    }
                    recordingBar.setVisibility(View.INVISIBLE);
                    setControlsVisible(true);
                    break;
            }
        }
    }

    private void resetTrackIcons() {
        faceLockIcon.setVisibility(View.INVISIBLE);
        objectLockIcon.setVisibility(View.INVISIBLE);
        trackMenuIcon.setVisibility(View.INVISIBLE);
        trackBarIcon.setVisibility(View.INVISIBLE);
        trackBarEndIcon.setVisibility(View.INVISIBLE);
        trackCloseIcon.setVisibility(View.INVISIBLE);
        faceTrackIcon.setVisibility(View.INVISIBLE);
        objectTrackIcon.setVisibility(View.INVISIBLE);
        followIcon.setRotation(0);
        followIcon.setImageResource(R.drawable.following);
        followIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the sub-list out by the main list's width and the main list back to 0, for whichever
     * side is active.
     */
    private void closeSettingSubList() {
        settingsCloseIcon.setVisibility(View.INVISIBLE);
        if (cameraSettingMode) {
            cameraList.setVisibility(View.VISIBLE);
            cameraSettingList.animate().translationX(cameraList.getWidth());
            cameraList.animate().translationX(0);
            cameraSettingOpen = false;
        } else {
            gimbalList.setVisibility(View.VISIBLE);
            gimbalSettingList.animate().translationX(gimbalList.getWidth());
            gimbalList.animate().translationX(0);
            gimbalSettingOpen = false;
        }
    }

    private void hideManualPickers() {
        manualAEPicker.setVisibility(View.INVISIBLE);
        manualCEPicker.setVisibility(View.INVISIBLE);
        manualSMPicker.setVisibility(View.INVISIBLE);
        manualABPicker.setVisibility(View.INVISIBLE);
        manualWBPicker.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the zoom bar, the five list adapters and the photo/video switch, and creates
     * cameraApi last. The zoom bar only applies changes while visible and hides again 2 s after
     * the last change (delay type 4).
     */
    private void initViews() {
        zoomSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                if (zoomSeekBar.getVisibility() == View.VISIBLE) {
                    cameraApi.setZoom((int) min);
                    RxTimerUtil.startDelay(2000, 4);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        photoModeItems = CameraConstants.getModeItems(this, 0);
        videoModeItems = CameraConstants.getModeItems(this, 1);
        modeItemAdapter = new ModeItemAdapter(this, CameraConstants.getShootModeItems(this, 0));
        setupList(modeItemList, 0, modeItemAdapter);
        cameraAdapter = new CameraAdapter(this, CameraConstants.getMainMenuItems(this));
        setupList(cameraList, 1, cameraAdapter);
        gimbalAdapter = new CameraAdapter(this, CameraConstants.getFollowModeItems(this, -1));
        setupList(gimbalList, 1, gimbalAdapter);
        modeAdapter = new ModeAdapter(this, photoModeItems);
        setupList(modeList, 0, modeAdapter);
        int settingIndex = settingType == 0 ? beautyLevel : filterIndex;
        cameraSettingAdapter = new CameraAdapter(this, CameraConstants.getCameraSettingItems(this, settingType, settingIndex, beautyEnabled));
        setupList(cameraSettingList, 1, cameraSettingAdapter);
        gimbalSettingAdapter = new CameraAdapter(this, CameraConstants.getSceneModeItems(this));
        setupList(gimbalSettingList, 1, gimbalSettingAdapter);
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An open panel cancels the switch: it is flipped back, which calls this listener
                // again with the previous state.
                if (closePanels()) {
                    modeSwitch.setChecked(!isChecked);
                    return;
                }
                if (isChecked) {
                    captureMode = 2;
                    shutterButton.setImageResource(R.drawable.video_camerakey);
                    modeIcon.setImageResource(CameraConstants.getVideoIconRes(videoMode));
                    modeAdapter.setItems(videoModeItems);
                    modeItemList.setVisibility(View.INVISIBLE);
                    if (screenRotation == 0) {
                        modeSwitch.setThumbResource(R.drawable.qiehuan_video);
                    } else {
                        modeSwitch.setThumbResource(R.drawable.qiehuan_video_shu);
                    }
                    // Video mode shows the slow-motion fragment at once when slow motion is still
                    // the chosen video mode. Photo mode removes it and resets to normal video.
                    if (Build.VERSION.SDK_INT >= 21) {
                        showSlowMotionFragment();
                    }
                } else {
                    captureMode = 1;
                    shutterButton.setImageResource(R.drawable.camerakey);
                    modeIcon.setImageResource(CameraConstants.getSelectIconRes(shootingMode));
                    modeAdapter.setItems(photoModeItems);
                    modeItemList.setVisibility(View.VISIBLE);
                    if (screenRotation == 0) {
                        modeSwitch.setThumbResource(R.drawable.qiehuan_camera);
                    } else {
                        modeSwitch.setThumbResource(R.drawable.qiehuan_camera_shu);
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        switchSlowMotionFragment(0);
                    }
                    videoMode = 0;
                    followIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        cameraApi = new Camera1_api(this, cameraView);
    }

    /**
     * Creates the push handler for command 23 once and reuses it. Each frame reports elapsed
     * seconds while recording, and gimbal state 2 or 3 is turned into a success or failure event
     * for a panorama (photo) or a time lapse (video). Only state 2 unregisters the handler. Every
     * frame is answered with an empty frame of type 1.
     */
    private void initCmdHandler() {
        if (cmdHandler == null) {
            cmdHandler = new ProtocolService.cmdHandler(23, 0) {
                @Override
                public int handle(CommProtocol.cmdFrame cmdframe) {
                    Log.i("lllllllll", " " + Arrays.toString(cmdframe.data));
                    CommProtocolCmd.RotatePointPush push = new CommProtocolCmd.RotatePointPush(cmdframe.data);
                    if (recording) {
                        // timestamp / 1000 is posted as the elapsed seconds of a time lapse, so
                        // 65000 shows as 65.
                        int elapsed = push.timestamp;
                        EventBus.getDefault().post(new TimeLapseEvent(1, elapsed / 1000));
                    }
                    switch (push.state) {
                        case 2:
                            if (captureMode == 1) {
                                EventBus.getDefault().post(new PanoramaEvent(true));
                            } else if (captureMode == 2) {
                                EventBus.getDefault().post(new TimeLapseEvent(0, true));
                            }
                            ProtocolService.getInstance().removeHandler(cmdHandler);
                            CTAG.log("removeCmdHandler1");
                            break;
                        case 3:
                            if (captureMode == 1) {
                                EventBus.getDefault().post(new PanoramaEvent(false));
                            } else if (captureMode == 2) {
                                EventBus.getDefault().post(new TimeLapseEvent(0, false));
                            }
                            CTAG.log("removeCmdHandler2");
                            break;
                    }
                    // answer frame: swap source and target of the received frame
                    CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                    frame.data = null;
                    frame.frameType = 1;
                    frame.cmdId = 23;
                    frame.destination = cmdframe.source;
                    frame.source = cmdframe.destination;
                    ProtocolService.getInstance().sendFrame(frame);
                    return 0;
                }
            };
        }
    }

    /**
     * Copies the bound views into fields, registers the views that rotate in landscape, and adds
     * the focus and tracking views over the preview. The grid view is created here but only added
     * by setupCamera or a grid selection. The frame callback is attached last, after the tracking
     * view it uses exists.
     */
    private void bindViews() {
        ActivityCameraBinding binding = this.binding;
        modeList = binding.modeList;
        modeItemList = binding.modeItemList;
        cameraList = binding.cameraList;
        cameraSettingList = binding.cameraSettingList;
        gimbalList = binding.gimbalList;
        gimbalSettingList = binding.gimbalSettingList;
        flashIcon = binding.flashIcon;
        // Only the UA2 style gets a flash toggle here. It calls CameraEngine.b with 0 and then
        // with the new state, and posts a FlashEvent so the icon follows.
        if (Style.currentStyle == Style.styles.UA2) {
            flashIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flashState = flashState == 0 ? 1 : flashState == 1 ? 2 : 0;
                    CameraEngine.b(0);
                    CameraEngine.b(flashState);
                    EventBus.getDefault().post(new FlashEvent(flashState));
                }
            });
        }
        phoneBatteryIcon = binding.phoneBatteryIcon;
        bluetoothIcon = binding.bluetoothIcon;
        albumIcon = binding.albumIcon;
        faceTrackIcon = binding.faceTrackIcon;
        objectTrackIcon = binding.objectTrackIcon;
        trackCloseIcon = binding.trackCloseIcon;
        followIcon = binding.followIcon;
        trackMenuIcon = binding.trackMenuIcon;
        trackBarIcon = binding.trackBarIcon;
        trackBarEndIcon = binding.trackBarEndIcon;
        faceLockIcon = binding.faceLockIcon;
        objectLockIcon = binding.objectLockIcon;
        gimbalSettingIcon = binding.gimbalSettingIcon;
        cameraSettingIcon = binding.cameraSettingIcon;
        shutterButton = binding.shutterButton;
        modeIcon = binding.modeIcon;
        arrowIcon = binding.arrowIcon;
        settingsCloseIcon = binding.settingsCloseIcon;
        shutterFlashView = binding.shutterFlashView;
        batteryIcon = binding.batteryIcon;
        batteryGimbalIcon = binding.batteryGimbalIcon;
        statusIcon = binding.statusIcon;
        trackIcon = binding.trackIcon;
        toolIcon = binding.toolIcon;
        modeIconCopy = modeIcon;
        settingMask = binding.settingMask;
        recordingBar = binding.recordingBar;
        cameraModeBar = binding.cameraModeBar;
        zoomPanel = binding.zoomPanel;
        overlayContainer = binding.overlayContainer;
        controlPanel = binding.controlPanel;
        rotatedPanel = binding.rotatedPanel;
        bottomBar = binding.bottomBar;
        settingPanel = binding.settingPanel;
        modePanel = binding.modePanel;
        leftControls = binding.leftControls;
        rightControls = binding.rightControls;
        bottomControls = binding.bottomControls;
        topControls = binding.topControls;
        toastView = binding.toastView;
        hintView = binding.hintView;
        settingTitle = binding.settingTitle;
        timeText = binding.timeText;
        storageText = binding.storageText;
        resolutionText = binding.resolutionText;
        countdownLabel = (TextView) findViewById(R.id.tv_count_down);
        manualLayout = (AbsoluteLayout) findViewById(R.id.manual_relativelayout);
        topBar = binding.topBar;
        cameraView = binding.cameraView;
        slowMotionContainer = binding.slowMotionContainer;
        previewContainer = binding.previewContainer;
        zoomSeekBar = binding.zoomSeekBar;
        modeSwitch = binding.modeSwitch;
        rotatedViews.add(new RotationView(toastView, -screenWidth / 2 + DensityUtil.dip2px(this, 48), -screenHeight / 2 + DensityUtil.dip2px(this, 88), 90));
        rotatedViews.add(new RotationView(hintView, screenWidth / 2 - DensityUtil.dip2px(this, 48), screenHeight / 2 - DensityUtil.dip2px(this, 98), 90));
        rotationViews.add(new RotationView(albumIcon, 270));
        rotationViews.add(new RotationView(cameraSettingIcon, 270));
        rotationViews.add(new RotationView(gimbalSettingIcon, 270));
        rotationViews.add(new RotationView(batteryIcon, 270));
        rotationViews.add(new RotationView(batteryGimbalIcon, 270));
        rotationViews.add(new RotationView(statusIcon, 270));
        rotationViews.add(new RotationView(trackIcon, 270));
        rotationViews.add(new RotationView(toolIcon, 270));
        rotationViews.add(new RotationView(modeIcon, 270));
        rotatedViews.add(new RotationView(settingPanel, 90));
        focusView = new FocusView(this);
        previewContainer.addView(focusView);
        trackingView = new TrackingView(this);
        previewContainer.addView(trackingView);
        griddingView = new GriddingView(this);
        trackLayout = (RelativeLayout) findViewById(R.id.rl_track);
        statusBar = (LinearLayout) findViewById(R.id.status_bar);
        gimbalBatteryIcon = (ImageView) findViewById(R.id.iv_battery2);
        gimbalStateIcon = (ImageView) findViewById(R.id.iv_flash2);
        batteryStatus = (LinearLayout) findViewById(R.id.battery_status);
        cameraView.setFrameback(frameCallback);
    }

    private boolean isFrontCamera() {
        return cameraApi.isFront();
    }

    /**
     * Returns the list header that adds a location. It refuses at 10 entries, and it refuses a
     * point whose pitch and yaw both lie within 50 of the previous location. The previous entry is
     * given the latest gimbal push if it has none. The new entry becomes the selected one, and the
     * time picker is reset.
     */
    public View createAddLocationHeader(List<MoveTimeLapseInfo> collection, MoveTimeLapseAddAdapter adapter, RecyclerView recyclerView,
                                        CarouselPicker timeCarouselPicker, CarouselPicker speedCarouselPicker, TimePickerView timePickerView) {
        View header = getLayoutInflater().inflate(R.layout.recycle_item_moveshow_addphoto_head, null);
        header.setOnClickListener(view -> {
            if (collection.size() == 10) {
                ToastAnim.show(toastView, getString(R.string.most_five_location));
                return;
            }
            if (gimbalPush != null && collection.size() != 0) {
                if (collection.get(collection.size() - 1).getAppPush() == null) {
                    collection.get(collection.size() - 1).setAppPush(gimbalPush);
                }
                double pitch = MobileTimeDelayMessige.getInstance().getPitch();
                double yaw = MobileTimeDelayMessige.getInstance().getYaw();
                Location lastLocation = MobileTimeDelayMessige.getInstance().getLocations()
                        .get(MobileTimeDelayMessige.getInstance().getLocations().size() - 1);
                // Both differences must be under 50 to refuse, so moving far on a single axis is
                // enough.
                if (Math.abs(lastLocation.getPitch() - pitch) < 50 && Math.abs(lastLocation.getYall() - yaw) < 50) {
                    ToastAnim.show(toastView, getString(R.string.scenic_spot_angle));
                    return;
                }
            }
            cameraApi.addLocation(adapter, collection);
            selectedLocationIndex = collection.size();
            if (collection.size() > 0) {
                recyclerView.smoothScrollToPosition(collection.size());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(0, 0, 0, 0, 0, 0);
            timePickerView.setDate(calendar);
            timeLapseAdvanced.set(false);
        });
        return header;
    }

    @Override
    public void onTrackingRect(ObjectTracking.TrackingRect trackingRect) {
        if (this.trackingRect != null) {
            // Growth beyond 1.5 times along the longer side counts as a lost object. An old box of
            // 100x60 followed by a width of 160 cancels tracking.
            if ((this.trackingRect.width > this.trackingRect.height && trackingRect.width > this.trackingRect.width * 1.5)
                    || (this.trackingRect.height > this.trackingRect.width && trackingRect.height > this.trackingRect.height * 1.5)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelTracking(0);
                        showToast(R.string.object_loss);
                    }
                });
            }
        }
        if (!trackingStarted) {
            // Only on the first call after tracking stops: lostFrames 3 makes moveHandler send (0,
            // 0) three times.
            if (!trackingLost) {
                trackingLost = true;
                lostFrames = 3;
                sendMove(0, 0);
            }
            return;
        }
        trackingLost = false;
        lostFrames = 0;
        if (trackingRect.x == 0 && trackingRect.y == 0 && trackingRect.width == 0 && trackingRect.height == 0) {
            noTrackCount++;
            // The box is hidden exactly when the 20th empty result in a row arrives. Any real
            // rectangle resets the count.
            if (noTrackCount == 20) {
                runOnUiThread(() -> trackingView.setVisibility(View.INVISIBLE));
            }
            return;
        }
        noTrackCount = 0;
        previewHeight = CameraEngine.d().a;
        previewWidth = CameraEngine.d().b;
        boolean front = isFrontCamera();
        int centerX = trackingRect.x + trackingRect.width / 2;
        int centerY = trackingRect.y + trackingRect.height / 2;
        ObjectTracking.TrackingRect actualRect = TrackingUtil.mapToView(trackingRect, cameraView, front);
        trackingView.updateRect(actualRect, true);
        if (trackingRect.height == 0 && trackingRect.width == 0 && trackingRect.x == 0 && trackingRect.y == 0) {
            DeviceControl.trackPosition(0, 0);
        } else if (trackingRect.x >= 0 && trackingRect.y >= 0) {
            // The centre is scaled onto 0..2000 and shifted, so the frame centre maps to 0 and the
            // edges to about ±1000.
            int x2k = ObjectTrackingManager.getInstance().scaleFromWidth(centerX, 2000) - 1000;
            int y2k = ObjectTrackingManager.getInstance().scaleFromHeight(centerY, 2000) - 1000;
            // In landscape the frame axes are swapped for the gimbal, and the front camera mirrors
            // both signs compared with the back camera.
            if (screenRotation == 90) {
                if (front) {
                    sendMove(y2k, -x2k);
                } else {
                    sendMove(-y2k, x2k);
                }
            } else if (screenRotation == 180) {
                sendMove(x2k, y2k);
            }
        }
    }

    @Override
    public void onFaceRects(List<Rect> faces) {
        if (faceLockPending) {
            trackingView.setDrawPosition(faces);
            if (faces.size() > 0) {
                ObjectTrackingManager.getInstance().setTargetRect(faces.get(0));
                faceLockPending = false;
                trackingStarted = true;
            }
        } else {
            trackingView.setDrawPosition(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectBle(BleEvent bleEvent) {
        String mac = bleEvent.getMessage();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        Log.d("CameraActivity", "device.address=" + device + ",name=" + device.getName() + ",mserviceValue" + device);
        if (!DeviceManageService.getInstance().connect(mac)) {
            ToastAnim.show(toastView, getString(R.string.connect_fail));
        } else {
            showLoadingDialog();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // swallow Enter key events
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGimInfo(CommProtocolCmd.appPush app_push) {
        if (exiting || null == app_push) {
            Log.i("CameraActivity", "getGimInfo: null == app_push");
            return;
        }
        this.gimbalPush = app_push;
        gimbalRollAngle = (int) app_push.angleA;
        gimbalTiltAngle = (int) app_push.angleB;
        if (resumed) {
            if (gimbalState != app_push.level) {
                gimbalState = app_push.level;
                switch (gimbalState) {
                    case 0:
                        gimbalStateIcon.setImageResource(R.drawable.icon_state_sunding);
                        break;
                    case 1:
                        gimbalStateIcon.setImageResource(R.drawable.icon_state_bangensui);
                        break;
                    case 2:
                        gimbalStateIcon.setImageResource(R.drawable.icon_state_quangensui);
                        break;
                }
                if (settingPanel.getVisibility() == View.VISIBLE) {
                    refreshGimbalState();
                }
            }
            // sign 1 shows charging. Otherwise sequence picks the level icon: 75 falls in the 70
            // to 89 band and shows icon_yuntai_battery_80.
            if (app_push.sign == 1) {
                gimbalBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_charging));
            } else if (app_push.sequence >= 90) {
                gimbalBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_100));
            } else if (app_push.sequence >= 70) {
                gimbalBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_80));
            } else if (app_push.sequence >= 50) {
                gimbalBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_60));
            } else if (app_push.sequence >= 30) {
                gimbalBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_40));
            } else if (app_push.sequence >= 10) {
                gimbalBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_20));
            } else {
                gimbalBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_off));
            }
            // Gimbal buttons are ignored while a panorama is in progress.
            if (panoramaIndex != 0) {
                return;
            }
            // bit0 is the shutter. Camera switch (bit4) and mode toggle (bit5) are only read when
            // the shutter bit is clear.
            if (app_push.bit0) {
                if (buttonEnabled) {
                    handleTake();
                }
            } else {
                if (app_push.bit4) {
                    switchCamera();
                }
                if (app_push.bit5) {
                    if (recording) {
                        ToastAnim.show(toastView, getString(R.string.recording_tip));
                    } else if (captureMode == 1) {
                        // setChecked triggers the switch listener, which performs the actual mode
                        // change.
                        captureMode = 2;
                        shutterButton.setImageResource(R.drawable.video_camerakey);
                        modeSwitch.setChecked(true);
                    } else if (captureMode == 2) {
                        captureMode = 1;
                        closeManualMode();
                        shutterButton.setImageResource(R.drawable.camerakey);
                        modeSwitch.setChecked(false);
                    } else {
                        ToastAnim.show(toastView, getString(R.string.tip_mode_not_support));
                    }
                }
            }
            // bit3 and bit2 are held-down zoom buttons. They run a 40 ms interval of type 4 or 3,
            // which onTimerInterval turns into zoom(false) or zoom(true).
            if (app_push.bit3) {
                if (!zoomOutActive) {
                    RxTimerUtil.startInterval(40, 4);
                    zoomOutActive = true;
                }
            } else if (zoomOutActive) {
                RxTimerUtil.cancelInterval();
                zoomOutActive = false;
            }
            if (app_push.bit2) {
                if (!zoomInActive) {
                    RxTimerUtil.startInterval(40, 3);
                    zoomInActive = true;
                }
            } else if (zoomInActive) {
                RxTimerUtil.cancelInterval();
                zoomInActive = false;
            }
            // Pushes longer than 7 bytes carry flag1 (mode changing); when set, it only shows a hint.
            if (app_push.length > 7 && app_push.flag1) {
                ToastAnim.show(hintView, getString(R.string.tip_mode_changing));
            }
        }
        // A non-zero speed means zoom follows the gimbal's command value. An unchanged command
        // returns early, a command already matched by the camera cancels timer 3, and otherwise
        // the calculator is updated and timer 3 is rescheduled.
        if (app_push.speed != 0) {
            if (calcTool == null) {
                calcTool = new CalculateTool(app_push.command, 30);
            }
            if (lastZoom == app_push.command) {
                return;
            }
            Log.i("CameraActivity", "ctool.getResult() " + calcTool.getValue() + "::" + app_push.command);
            if (calcTool.getValue() == CameraEngine.n().getZoom() && lastGimbalValue == app_push.command) {
                TimeDelayed.cancelTimer(3);
                return;
            }
            calcTool.update(app_push.command);
            lastGimbalValue = app_push.command;
            try {
                TimeDelayed.schedule(30, 20, lastGimbalValue, 3);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLapseMovingState(TimeLapseEvent lapseEvent) {
        Log.i("CameraActivity", "getLapseMovingState: ");
        switch (lapseEvent.getCount()) {
            case 0:
                Log.i("timelapse test", String.valueOf(lapseEvent.isEnabled()));
                if (recording) {
                    cameraApi.stopRecording();
                    RxTimerUtil.cancelInterval();
                    shutterButton.setImageResource(R.drawable.video_camerakey);
                    recording ^= true;
                }
                recordingBar.setVisibility(View.INVISIBLE);
                break;
            case 1:
                timeText.setText(StringUtil.formatTime(lapseEvent.getInterval()));
                storageText.setText(String.valueOf(SDCardUtil.getAvailableSize() + "GB"));
                break;
        }
    }

    /**
     * Delivered on the posting thread, which may be the protocol thread. The failure handling and
     * the toast below are moved to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getPanoMovingState(PanoramaEvent panoramaEvent) {
        if (!panoramaEvent.isEnabled()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopPanorama();
                    ToastAnim.show(toastView, getString(R.string.locked_rotor));
                    setupCamera();
                }
            });
        } else {
            Log.i("panotest", String.valueOf(panoramaIndex));
            // The "pano_picture_size" preference is split on 'x' into two integers, "1280x720" by
            // default.
            String[] sizeParts = prefs.getString("pano_picture_size", "1280x720").split("x");
            cameraApi.setPictureSize(Integer.parseInt(sizeParts[0]), Integer.parseInt(sizeParts[1]));
            takePhoto(5);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // panoramaIndex already counts the move just made, so the second frame of set
                    // 0 shows "2/5".
                    ToastAnim.show(toastView, getString(R.string.take_picture_now) + panoramaIndex + "/" + panoramaCounts[panoramaSetIndex]);
                }
            });
        }
    }

    /**
     * Locks the shutter and camera switch for 1500 ms.
     */
    public void pauseShutterBriefly() {
        buttonEnabled = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonEnabled = true;
            }
        }, 1500);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is the Bluetooth enable prompt from onClick and 3 the location prompt.
        switch (requestCode) {
            case 1:
                break;
            case 2:
                if (resultCode != RESULT_OK) {
                    Log.d("CameraActivity", "BT not enabled");
                    ToastAnim.show(toastView, getString(R.string.bluetooth_request));
                }
                break;
            case 3:
                if (resultCode != RESULT_OK) {
                    Log.d("CameraActivity", "GPS not enabled");
                } else {
                    ToastAnim.show(toastView, getString(R.string.gps_opened));
                }
                break;
            default:
                Log.e("CameraActivity", "wrong request code");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBeauty(BeautyEvent beautyEvent) {
        switch (beautyEvent.getType()) {
            case 1:
                cameraApi.setFilterType(beautyEvent.getValue());
                if (beautyEvent.getValue() == 1) {
                    beautyEnabled = true;
                    cameraApi.setPreviewSize(new Size(1280, 720), true);
                } else {
                    beautyEnabled = false;
                    cameraApi.setExposure(beautyParam);
                    Size size = cameraApi.getPreviewSize();
                    cameraApi.setPreviewSize(size, true);
                }
                break;
            case 2:
                if (beautyEnabled) {
                    beautyLevel = beautyEvent.getValue();
                    switch (beautyLevel) {
                        case 2:
                            exposureIndex = 0;
                            break;
                        case 3:
                            exposureIndex = 1;
                            break;
                        default:
                            exposureIndex = -1;
                            break;
                    }
                    Log.i("exposure_setting", "position:" + beautyLevel + " " + exposureIndex);
                    cameraApi.setExposure(exposureIndex * 6 + beautyParam);
                }
                break;
            case 3:
                beautyParam = beautyEvent.getValue();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCalibrationEvent(CalibrationEvent calibrationEvent) {
        switch (calibrationEvent.getStep()) {
            case 1:
                rotationViews.add(new RotationView(calibrationEvent.getView(), 270));
                break;
            case 2:
                ToastAnim.show(toastView, getString(R.string.device_calibration_start));
                break;
            case 3:
                ToastAnim.show(toastView, getString(R.string.device_calibration_success));
                break;
            case 4:
                ToastAnim.show(toastView, getString(R.string.device_calibration_fail));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCamera2(Camera2Event camera2Event) {
        if (captureMode != 2 || videoMode != 1) {
            setupCamera();
            cameraApi.setPreviewVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraItemChange(CameraItemEvent cameraEvent) {
        cameraItemIndex = cameraEvent.getIndex();
        switch (cameraEvent.getIndex()) {
            case 0:
                timerSeconds = 0;
                switch (pictureModeIndex) {
                    case 0:
                        shootingMode = 0;
                        break;
                    case 1:
                        shootingMode = 10;
                        break;
                    case 2:
                        shootingMode = 20;
                        break;
                }
                break;
            case 1:
                switch (pictureModeIndex) {
                    case 0:
                        shootingMode = 1;
                        timerSeconds = 2;
                        break;
                    case 1:
                        shootingMode = 11;
                        timerSeconds = 0;
                        break;
                    case 2:
                        shootingMode = 21;
                        timerSeconds = 0;
                        break;
                }
                break;
            case 2:
                switch (pictureModeIndex) {
                    case 0:
                        shootingMode = 2;
                        timerSeconds = 5;
                        break;
                    case 1:
                        shootingMode = 12;
                        timerSeconds = 0;
                        break;
                }
                break;
            case 3:
                shootingMode = 3;
                timerSeconds = 10;
                break;
        }
        closeModePanel();
        modeIcon.setImageResource(CameraConstants.getSelectIconRes(shootingMode));
    }

    /**
     * Actions from the Wi-Fi remote (RemoteControlActivity on the controller phone) go to the
     * handlers of the gimbal's buttons: action0 switches the camera, action1..4 are the shutter of
     * the current mode. Each one handled is echoed back, which the controller takes as done.
     * action_camera_api_check%d picks the remote's mode by its list position (0 photo, 1 video,
     * 2 time lapse, 3 slow motion) through the mode switch and the mode handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteAction(DataClientEvent dataClientEvent) {
        String action = new String(dataClientEvent.getData());
        switch (action) {
            case "action0":
                switchCamera();
                break;
            case "action1":
            case "action2":
            case "action3":
            case "action4":
                if (!buttonEnabled) {
                    return;
                }
                handleTake();
                break;
            // Unknown actions and mode checks return here without the echo below.
            default:
                if (action.startsWith("action_camera_api_check")) {
                    // A non-numeric suffix throws NumberFormatException, and a position above 3
                    // has no entry in the array below.
                    int position = Integer.parseInt(action.substring("action_camera_api_check".length()));
                    modeSwitch.setChecked(position != 0);
                    if (position != 0) {
                        onCameraModeChange(new CameraModeEvent(new int[]{0, 0, 2, 1}[position]));
                    }
                }
                return;
        }
        RemoteConnection.getInstance().sendPacket(dataClientEvent.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraModeChange(CameraModeEvent cameraModeEvent) {
        if (captureMode == 1 && cameraModeEvent.getMode() == pictureModeIndex) {
            return;
        } else if (captureMode == 2 && cameraModeEvent.getMode() == videoMode) {
            closeModePanel();
            return;
        }
        // Runs before videoMode changes, as switchSlowMotionFragment needs the old value.
        if (captureMode == 2 && Build.VERSION.SDK_INT >= 21) {
            switchSlowMotionFragment(cameraModeEvent.getMode());
        }
        switch (cameraModeEvent.getMode()) {
            case 0:
                if (captureMode != 1) {
                    videoMode = 0;
                    modeIcon.setImageResource(R.drawable.video_icon_select_normal);
                    followIcon.setVisibility(View.VISIBLE);
                } else {
                    pictureModeIndex = 0;
                    shootingMode = 0;
                    modeItemAdapter.setItems(CameraConstants.getShootModeItems(this, 0));
                    modeIcon.setImageResource(R.drawable.icon_danpai);
                }
                break;
            case 1:
                if (captureMode == 1) {
                    pictureModeIndex = 1;
                    shootingMode = 10;
                    modeItemAdapter.setItems(CameraConstants.getShootModeItems(this, 1));
                    modeIcon.setImageResource(R.drawable.icon_select_180);
                } else {
                    closeManualMode();
                    videoMode = 1;
                    modeIcon.setImageResource(R.drawable.video_icon_select_slo);
                    focusView.setVisibility(View.INVISIBLE);
                    cancelTracking(0);
                    followIcon.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (captureMode == 1) {
                    pictureModeIndex = 2;
                    shootingMode = 20;
                    modeItemAdapter.setItems(CameraConstants.getShootModeItems(this, 2));
                    modeIcon.setImageResource(R.drawable.icon_select_cbg_cdyx);
                } else {
                    closeManualMode();
                    videoMode = 2;
                    modeIcon.setImageResource(R.drawable.video_icon_select_ysvideo);
                    cancelTracking(0);
                    followIcon.setVisibility(View.GONE);
                }
                break;
            case 3:
                videoMode = 3;
                modeIcon.setImageResource(R.drawable.video_icon_select_ysmove);
                cancelTracking(0);
                followIcon.setVisibility(View.GONE);
                closeManualMode();
                break;
        }
        // Video choices close the panel at once, which also opens the time-lapse setup. Photo
        // choices reset the item index and keep the panel open for the item list.
        if (captureMode == 2) {
            closeModePanel();
        } else {
            cameraItemIndex = 0;
        }
    }

    /**
     * Click handler bound in the layout. Guards in order: a capture in progress, a running
     * countdown (only the shutter passes), an open panel (the tap only closes it), and recording
     * (only shutter, tracking and Bluetooth buttons pass).
     */
    public void onClick(View view) {
        if (!photoReady) {
            return;
        }
        if (countdownActive && view.getId() != R.id.rl_take_picture) {
            return;
        }
        if (closePanels()) {
            return;
        }
        if (recording && view.getId() != R.id.rl_take_picture && view.getId() != R.id.iv_track
                && view.getId() != R.id.iv_close && view.getId() != R.id.iv_face_close
                && view.getId() != R.id.iv_object_close && view.getId() != R.id.iv_face
                && view.getId() != R.id.iv_object && view.getId() != R.id.iv_battery) {
            ToastAnim.show(toastView, getString(R.string.recording_tip));
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_start:
                takeTimeLapse(1.0f);
                break;
            case R.id.iv_battery:
                // Bluetooth and location must both be on before the device list opens. When
                // connected, the same button offers to disconnect.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                } else if (!AppUtil.isLocationEnabled(this)) {
                    LocationManager.showLocationDialog(this);
                } else if (!DeviceManageService.isConnected()) {
                    new DeviceListFragment().showDialog(screenRotation, getSupportFragmentManager());
                } else if (DeviceManageService.isConnected()) {
                    showDisconnectDialog();
                }
                break;
            case R.id.iv_close:
                closeTrackMenu(0);
                break;
            case R.id.iv_face:
                closeTrackMenu(1);
                break;
            case R.id.iv_face_close:
            case R.id.iv_object_close:
                cancelTracking(R.string.cancel_tracking);
                break;
            case R.id.iv_object:
                closeTrackMenu(2);
                break;
            case R.id.iv_track:
                openTrackMenu();
                break;
            case R.id.ll_all_setting:
                if (DeviceManageService.isConnected()) {
                    intent = new Intent(this, SettingNewActivity.class);
                    startActivity(intent);
                } else {
                    showToast(R.string.connect_to_bluetooth_first);
                }
                break;
            case R.id.ll_camera_setting:
                cameraSettingMode = true;
                openSettingPanel(cameraSettingOpen, getString(R.string.camera));
                break;
            case R.id.ll_gimbal_setting:
                if (!DeviceManageService.isConnected()) {
                    showToast(R.string.connect_to_bluetooth_first);
                    break;
                }
                cameraSettingMode = false;
                openSettingPanel(gimbalSettingOpen, getString(R.string.gimbal));
                break;
            case R.id.ll_return_home:
                exit();
                break;
            case R.id.rl_album_preview:
                if (!photoSavable) {
                    ToastAnim.show(toastView, getString(R.string.photo_saving_tip));
                    break;
                }
                if (CameraConstants.getSortedMediaFiles().size() > 0) {
                    intent = new Intent(this, MediaActivity.class);
                    startActivity(intent);
                } else {
                    ToastAnim.show(toastView, getString(R.string.take_photo_video_first));
                }
                break;
            case R.id.rl_camera_switch:
                if (buttonEnabled) {
                    switchCamera();
                }
                break;
            case R.id.rl_picture_mode:
                // Refused while a photo is being saved. Photo mode loads the items of the current
                // picture mode, video mode the video modes, each with the current selection.
                if (photoSavable && modePanel.getVisibility() == View.INVISIBLE) {
                    if (captureMode == 1) {
                        modeAdapter.setItems(photoModeItems);
                        modeItemAdapter.setItems(CameraConstants.getShootModeItems(this, pictureModeIndex));
                        modeItemAdapter.selectItem(cameraItemIndex);
                    } else {
                        modeAdapter.setItems(videoModeItems);
                        modeAdapter.selectItem(videoMode);
                    }
                    modePanel.setVisibility(View.VISIBLE);
                    bottomBar.setBackgroundResource(R.drawable.bg_gradient_2);
                    bluetoothIcon.setVisibility(View.INVISIBLE);
                    cameraModeBar.setVisibility(View.INVISIBLE);
                    arrowIcon.setRotation(180);
                }
                break;
            case R.id.rl_take_picture:
                if (buttonEnabled) {
                    handleTake();
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Bangjudge.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera);
        binding.setActivity(this);
        DeviceControl.setCallBack(deviceCallback);
        appContext = this;
        MobileTimeDelayConnection.getInstance().setDisconnectListener(new MobileTimeDelayConnection.bledisconnect() {
            @Override
            public void onDisconnect() {
                mainHandler.sendEmptyMessage(7);
            }
        });
        singleExecutor = Executors.newSingleThreadExecutor();
        bindViews();
        initViews();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if ((activityManager.getMemoryClass() >= 128 || activityManager.getLargeMemoryClass() >= 512) && isHighPerformanceSupported()) {
            highPerformance = true;
        }
        // initDebug loads the bundled OpenCV library; when that fails, the asynchronous loader is
        // used with openCvCallback.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.1.0", this, openCvCallback);
        } else {
            openCvCallback.onManagerConnected(0);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewsReady = true;
            }
        }, 500);
        videoSizeLevel = VedioSizeTool.getVideoSizeLevel(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Face beauty is forced off in the preferences on every start.
        prefs.edit().putString("face_beauty", "off").apply();
        orientationDetector = new OrientationDetector(this);
        orientationDetector.enable();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The accelerometer only feeds gimbalDegree for the automatic roll panel.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        EventBus.getDefault().register(this);
        // The camera side of the Wi-Fi remote, on Wi-Fi: it answers controllers and streams the
        // preview.
        if (NetWorkUtil.isWIFI(this)) {
            RemoteConnection.getInstance().startClient();
            previewStreamer = new MJpegHttpStreamer(8080, 1 << 20);
            previewStreamer.start();
        }
        // Started with this extra, the manual roll panel opens 500 ms later through onGimbalEvent
        // case 3.
        if (getIntent().getBooleanExtra("horizontal_adjust", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SettingGimbalEvent(3));
                }
            }, 500);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, filter);
        ObjectTrackingManager.getInstance().init(this);
        ObjectTrackingManager.getInstance().setListener(this);
        TimeDelayed.setCallback(timeBackCallback);
        for (Size size : CameraEngine.q()) {
            Log.i("CameraActivity", "getSupportedPreSizes: " + size.b() + "/" + size.a());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cameraView.f() is called first, then the orientation, sensor, battery and EventBus
        // registrations made in onCreate are undone.
        cameraView.f();
        orientationDetector.disable();
        singleExecutor.shutdown();
        sensorManager.unregisterListener(this);
        unregisterReceiver(batteryReceiver);
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // A screen opened again with CLEAR_TOP registers before the old one is destroyed.
        if (appContext == this) {
            TimeDelayed.cancelTimer(3);
            TimeDelayed.cancelTimer(4);
            TimeDelayed.cancelTimer(5);
            ObjectTrackingManager.getInstance().setListener(null);
            MobileTimeDelayConnection.getInstance().setDisconnectListener(null);
        }
        if (previewStreamer != null) {
            RemoteConnection.getInstance().closeClientSocket();
            previewStreamer.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent focusEvent) {
        switch (focusEvent.a()) {
            case 0:
                RxTimerUtil.startDelay(0, 3);
                break;
            case 1:
                modePanel.setVisibility(View.INVISIBLE);
                settingPanel.setVisibility(View.INVISIBLE);
                takePanoramaStep();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGimbalEvent(SettingGimbalEvent gimbalEvent) {
        switch (gimbalEvent.getMode()) {
            case 1:
                rotationViews.add(new RotationView(gimbalEvent.getView(), 90));
                break;
            case 2:
                if (gimbalRollAngle != 0 || Math.abs(gimbalTiltAngle) > 100) {
                    ToastAnim.show(toastView, getString(R.string.tip_double_click));
                } else if (screenRotation == 90) {
                    rollAutoView = getLayoutInflater().inflate(R.layout.device_roll_auto, null);
                    RelativeLayout.LayoutParams rollLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenHeight(), ScreenUtil.getScreenHeight() / 3);
                    rollLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rollAutoView.setLayoutParams(rollLayoutParams);
                    rollAutoView.setRotation(90);
                    overlayContainer.addView(rollAutoView);
                    CommProtocolCmd.userParamAck ack = DeviceControl.readUserParam(1, 4);
                    if (ack != null && ack.status == 0) {
                        gimbalAngle = ack.value[0];
                    } else {
                        ToastAnim.show(toastView, getString(R.string.tip_read_fail));
                    }
                    ((TextView) rollAutoView.findViewById(R.id.tv_current)).setText(String.valueOf(gimbalDegree));
                    ((Button) rollAutoView.findViewById(R.id.bt_confirm)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the stored offset minus the phone tilt, in tenths, as one
                            // byte. With gimbalAngle 15 (1.5°) and a phone tilt of 0.8° the value
                            // is (1.5 − 0.8) × 10 = 7.
                            DeviceControl.writeUserParam(1, 4, new byte[]{(byte) (int) ((gimbalAngle / 10.0 - gimbalDegree) * 10.0)});
                            overlayContainer.removeView(rollAutoView);
                        }
                    });
                    ((Button) rollAutoView.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            overlayContainer.removeView(rollAutoView);
                        }
                    });
                } else {
                    ToastAnim.show(toastView, getString(R.string.device_orientation_tip));
                }
                break;
            case 3:
                if (gimbalRollAngle != 0 || Math.abs(gimbalTiltAngle) > 100) {
                    ToastAnim.show(toastView, getString(R.string.tip_double_click));
                } else if (screenRotation == 90) {
                    rollManualView = getLayoutInflater().inflate(R.layout.device_roll_manual1, null);
                    RelativeLayout.LayoutParams rollLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenHeight(), ScreenUtil.getScreenHeight() / 3);
                    rollLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rollManualView.setLayoutParams(rollLayoutParams);
                    rollManualView.setRotation(90);
                    overlayContainer.addView(rollManualView);
                    ((RelativeLayout) rollManualView.findViewById(R.id.rl_close)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            overlayContainer.removeView(rollManualView);
                        }
                    });
                    CommProtocolCmd.userParamAck ack = DeviceControl.readUserParam(1, 4);
                    if (ack != null && ack.status == 0) {
                        gimbalAngle = ack.value[0];
                    } else {
                        ToastAnim.show(toastView, getString(R.string.tip_read_fail));
                    }
                    final TextView degreeText = (TextView) rollManualView.findViewById(R.id.tv_degree);
                    degreeText.setText(String.format("%s\u00b0", Double.valueOf(gimbalAngle / 10.0)));
                    ((ImageView) rollManualView.findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DeviceManageService.isConnected()) {
                                // One tap is one raw step (0.1° shown). The value written is
                                // clamped to −125..125 before the byte cast, and the display
                                // changes only after the gimbal acknowledges with status 0.
                                CommProtocolCmd.userParamAck writeAck = DeviceControl.writeUserParam(1, 4,
                                        new byte[]{(byte) (int) (!(gimbalAngle - 1.0 < -125.0) ? gimbalAngle - 1.0 : -125.0)});
                                if (writeAck != null && writeAck.status == 0) {
                                    gimbalAngle = gimbalAngle - 1.0;
                                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                    degreeText.setText(String.format("%s\u00b0", decimalFormat.format(gimbalAngle / 10.0)));
                                } else {
                                    ToastAnim.show(toastView, getString(R.string.tip_write_fail));
                                }
                            }
                        }
                    });
                    ((ImageView) rollManualView.findViewById(R.id.iv_right)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DeviceManageService.isConnected()) {
                                CommProtocolCmd.userParamAck writeAck = DeviceControl.writeUserParam(1, 4,
                                        new byte[]{(byte) (int) (!(gimbalAngle + 1.0 > 125.0) ? gimbalAngle + 1.0 : 125.0)});
                                if (writeAck != null && writeAck.status == 0) {
                                    gimbalAngle = gimbalAngle + 1.0;
                                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                    degreeText.setText(String.format("%s\u00b0", decimalFormat.format(gimbalAngle / 10.0)));
                                } else {
                                    ToastAnim.show(toastView, getString(R.string.tip_write_fail));
                                }
                            }
                        }
                    });
                } else {
                    ToastAnim.show(toastView, getString(R.string.device_orientation_tip));
                }
                break;
            case 4:
                if (DeviceManageService.isConnected()) {
                    GimbalCalibrationFragment.newInstance(screenRotation).show(getSupportFragmentManager(), "gimbal calibration");
                    break;
                }
                ToastAnim.show(toastView, getString(R.string.device_not_connect));
                break;
            case 6:
                ToastAnim.show(toastView, getString(R.string.device_not_connect));
                break;
            case 7:
                ToastAnim.show(toastView, getString(R.string.tip_write_fail));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys and 164, the mute key code, are consumed so the volume does not change
        // on this screen.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != 164) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMagicView(MagicViewEvent magicViewEvent) {
        if (closePanels()) {
            return;
        }
        if (magicViewEvent.c() == 4) {
            mainHandler.sendEmptyMessage(9);
        }
        if (magicViewEvent.c() == 5) {
            Log.i("CameraActivity", "onMagicView: SURFACE_CHANGED");
            return;
        }
        switch (magicViewEvent.c()) {
            case 1:
                if (objectTrackAllowed) {
                    float start;
                    float end;
                    // Focus mode uses the vertical drag in portrait and the horizontal one in
                    // landscape. A drag of 40 px toward larger values gives motion −40 and adjusts
                    // by +40.
                    if (screenRotation == 0) {
                        start = magicViewEvent.a().getY();
                        end = magicViewEvent.b().getY();
                    } else {
                        start = magicViewEvent.a().getX();
                        end = magicViewEvent.b().getX();
                    }
                    int motion = (int) (start - end);
                    focusView.adjustZoom(-motion, screenRotation == 0, exposureIndex);
                    RxTimerUtil.startDelay(2000, 0);
                    Log.i("CameraActivity", "onMagicView " + motion);
                } else {
                    Log.i("CameraActivity", "onMagicView: ");
                    ObjectTrackingManager.getInstance().requestReset();
                    touchDeltaX = magicViewEvent.b().getX() - magicViewEvent.a().getX();
                    touchDeltaY = magicViewEvent.b().getY() - magicViewEvent.a().getY();
                    touchTrackingRect = TrackingUtil.fromTouchEvent(magicViewEvent, cameraView, false, 0);
                    // The box is drawn where the finger is: the frame rect mapped back onto the view.
                    trackingView.updateRect(TrackingUtil.mapToView(touchTrackingRect, cameraView, false), false);
                    // For the front camera while not recording, the rectangle is rebuilt with the
                    // camera orientation, but only for 90 or 270; any other orientation keeps the
                    // first rectangle and returns.
                    if (isFrontCamera() && !recording) {
                        int orientation;
                        if (cameraOrientation == 90) {
                            orientation = 90;
                        } else if (cameraOrientation == 270) {
                            orientation = 270;
                        } else {
                            return;
                        }
                        touchTrackingRect = TrackingUtil.fromTouchEvent(magicViewEvent, cameraView, true, orientation);
                    }
                }
                break;
            case 2:
                if (objectTrackAllowed) {
                    focusView.saveZoomOffset();
                } else if (Math.abs(touchDeltaY) > 50 && Math.abs(touchDeltaX) > 50) {
                    previewHeight = CameraEngine.d().a;
                    previewWidth = CameraEngine.d().b;
                    ObjectTracking.TrackingRect touchRect = touchTrackingRect;
                    trackingRect = new ObjectTracking.TrackingRect(touchRect.x, touchRect.y, touchRect.width, touchRect.height);
                    ObjectTrackingManager.getInstance().setTrackingRect(trackingRect);
                    trackingStarted = true;
                } else {
                    ToastAnim.show(toastView, getString(R.string.selected_area_tip));
                    trackingView.drawRect(new ObjectTracking.TrackingRect(0, 0, 0, 0), false);
                }
                break;
            case 3:
                focusView.setVisibility(View.VISIBLE);
                focusView.resetOffset();
                focusView.adjustZoom(0, screenRotation == 0, exposureIndex);
                focusView.setFocusPoint(magicViewEvent.a().getX(), magicViewEvent.a().getY(), screenRotation == 0);
                RxTimerUtil.startDelay(2000, 0);
                break;
            case 6:
                photoSavable = true;
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (recording) {
            handleTake();
        }
        focusView.setVisibility(View.INVISIBLE);
        focusView.resetOffset();
        cancelTracking(0);
        RxTimerUtil.cancelInterval();
        if (countdownActive) {
            cancelCountdown();
            setControlsVisible(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The zoom calculator stopped in onStop is restarted once.
        if (resumeCalc) {
            if (calcTool != null) {
                calcTool.restart(0);
                resumeCalc = false;
            }
        }
        Log.i("CameraTest", "onResume start");
        resumed = true;
        hdrEnabled = prefs.getString("scene_mode", "auto").equals("hdr");
        griddingStatus = prefs.getInt("gridding_status", 0);
        // Slow motion owns the preview, so the normal camera is only set up outside it.
        if (captureMode != 2 || videoMode != 1) {
            setupCamera();
        }
        stopped = false;
        if (DeviceManageService.isConnected()) {
            bluetoothIcon.setImageResource(R.drawable.bluetooth);
            batteryStatus.setVisibility(View.VISIBLE);
            StateInformation.requestState(this);
        } else {
            bluetoothIcon.setImageResource(R.drawable.blueoothdisconnection);
            batteryStatus.setVisibility(View.GONE);
        }
        // Maps Bluetooth status strings to codes. Connected refreshes firmware info and state and
        // hides the loading dialog. Disconnected or lost sends message 4 and resets the icons.
        DeviceManageService.setEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void handleMessage(String s) {
                super.handleMessage(s);
                int value;
                switch (s) {
                    case "Ble device disconnecting.":
                        value = 2;
                        break;
                    case "Ble device connected.":
                        value = 0;
                        break;
                    case "Ble device disconnected.":
                        value = 3;
                        break;
                    case "Ble device connecting.":
                        value = 1;
                        break;
                    case "Ble device lost.":
                        value = 4;
                        break;
                    default:
                        value = -1;
                        break;
                }
                switch (value) {
                    case 0:
                        VersionManager.getInstance().update(CameraActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StateInformation.requestState(CameraActivity.this);
                                MobileTimeDelayConnection.getInstance().startCheck();
                                bluetoothIcon.setImageResource(R.drawable.bluetooth);
                                batteryStatus.setVisibility(View.VISIBLE);
                                bluetoothIcon.setVisibility(View.VISIBLE);
                                hideLoadingDialog();
                            }
                        });
                        break;
                    case 3:
                    case 4:
                        mainHandler.sendEmptyMessage(4);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobileTimeDelayConnection.getInstance().stopCheck();
                                bluetoothIcon.setImageResource(R.drawable.blueoothdisconnection);
                                batteryStatus.setVisibility(View.GONE);
                                setControlsVisible(true);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super gets a fresh Bundle, so whatever the framework saves is dropped and outState stays
        // empty.
        super.onSaveInstanceState(new Bundle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemChange(SelectEvent sEvent) {
        switch (sEvent.getType()) {
            case 2:
                filterIndex = sEvent.getValue();
                break;
            case 3:
                previewContainer.removeView(griddingView);
                griddingStatus = sEvent.getValue();
                if (sEvent.getValue() > 0) {
                    griddingView.setShape(griddingStatus);
                    previewContainer.addView(griddingView);
                }
                break;
            case 5:
                switch (sEvent.getValue()) {
                    case 1:
                        gimbalStateIcon.setImageResource(R.drawable.icon_state_quangensui);
                        break;
                    case 2:
                        gimbalStateIcon.setImageResource(R.drawable.icon_state_bangensui);
                        break;
                    case 3:
                        gimbalStateIcon.setImageResource(R.drawable.icon_state_sunding);
                        break;
                }
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        double k = event.values[0] / Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]);
        // The ratio is clamped to −1..1 before asin.
        double l = k > 1 ? 1 : (k < -1 ? -1 : k);
        double q = event.values[1] < 0 ? 2 * Math.PI - Math.asin(l) : Math.asin(l);
        // compensate for the current display rotation
        q -= (Math.PI / 2) * getWindowManager().getDefaultDisplay().getRotation();
        // left/right tilt of the device in degrees
        double angle = q * 180 / Math.PI - 270;
        if (angle < 0) {
            angle += 180;
        }
        gimbalDegree = Math.round(angle * 10) / 10.0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChange(SettingEvent sEvent) {
        settingsCloseIcon.setVisibility(View.VISIBLE);
        switch (sEvent.getType()) {
            case 1:
                cameraSettingOpen = true;
                settingType = sEvent.getValue();
                int beautySelected = beautyEnabled ? beautyLevel : 0;
                int selected = settingType != 0 ? filterIndex : beautySelected;
                Log.i("CameraActivity", "onSettingChange: " + settingType);
                cameraSettingAdapter.setItems(CameraConstants.getCameraSettingItems(this, settingType, selected, beautyEnabled));
                cameraList.animate().translationX(-cameraList.getWidth()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        cameraSettingList.setVisibility(View.VISIBLE);
                    }
                });
                cameraSettingList.animate().translationX(0);
                cameraSettingMode = true;
                break;
            case 2:
                gimbalSettingOpen = true;
                gimbalSettingAdapter.setItems(CameraConstants.getSceneModeItems(this));
                gimbalList.animate().translationX(-gimbalList.getWidth()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        gimbalSettingList.setVisibility(View.VISIBLE);
                    }
                });
                gimbalSettingList.animate().translationX(0);
                cameraSettingMode = false;
                break;
            case 3:
                if (!manualShown) {
                    if ((captureMode == 2 && videoMode == 0) || captureMode == 1) {
                        closePanels();
                        showManualMode();
                    } else {
                        showToast(R.string.manual_mode_efficacious);
                    }
                }
                break;
        }
        settingMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingSubList();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        if (calcTool != null) {
            calcTool.stop();
            resumeCalc = true;
        }
        cameraApi.releaseCamera(false);
        FileOpration.scanRecordedFiles(this);
        Log.i("onstop", "life cycle on stop");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerDelay(TimerDelayEvent timerDelayEvent) {
        Log.i("CameraActivity", "onTimerDelay: " + timerDelayEvent.getDelay());
        switch (timerDelayEvent.getDelay()) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        focusView.startFadeTimer();
                    }
                });
                break;
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            case 2:
                if (loadingDialog.isShowing()) {
                    hideLoadingDialog();
                    ToastAnim.show(toastView, getString(R.string.tip_retry_connect));
                    DeviceManageService.getInstance().disconnect();
                }
                break;
            case 3:
                ToastAnim.show(toastView, "AE/AF LOCKED");
                break;
            case 4:
                zoomPanel.setVisibility(View.INVISIBLE);
                break;
            case 5:
                if (photoReady) {
                    pendingCapture = false;
                } else {
                    RxTimerUtil.startDelay(2000, 5);
                }
                break;
            case 8:
                if (recording) {
                    stopRecording();
                }
                recordingBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTimerInterval(TimerIntervalEvent timerIntervalEvent) {
        Runnable stub;
        switch (timerIntervalEvent.getType()) {
            case 0:
                stub = new Runnable() {
                    @Override
                    public void run() {
                        recordingBar.setVisibility(View.INVISIBLE);
                    }
                };
                break;
            case 1:
                // Ticks count from 0, so tick 0 shows one second elapsed.
                long time = timerIntervalEvent.getCount();
                final long finalTime = timerIntervalEvent.getCount() + 1;
                final String timeString = StringUtil.formatTime(time + 1);
                final String storageString = SDCardUtil.getAvailableSize();
                stub = new Runnable() {
                    @Override
                    public void run() {
                        timeText.setText(timeString);
                        storageText.setText(String.valueOf(storageString + "GB"));
                        if (captureMode == 2 && videoMode == 3) {
                            // Trace: a 120000 ms moving time lapse at tick 119 leaves 120 − 120 =
                            // 0, which hides the label and finishes.
                            long remaining = timeLapseDuration / 1000 - finalTime;
                            if (countdownLabel.getVisibility() == View.GONE) {
                                countdownLabel.setVisibility(View.VISIBLE);
                            }
                            countdownLabel.setText(StringUtil.formatTime(remaining));
                            if (remaining <= 0) {
                                countdownLabel.setVisibility(View.GONE);
                                finishTimeLapseMoving();
                            }
                        }
                    }
                };
                break;
            case 2:
                // Decremented on this thread before the UI reads it. At 0 the photo is taken, the
                // countdown is removed and every TimerManager timer is cancelled.
                countdownSeconds--;
                stub = new Runnable() {
                    @Override
                    public void run() {
                        if (countdownSeconds > 0) {
                            countdownText.setText(String.format(Locale.CHINA, "%ds", countdownSeconds));
                        } else {
                            setControlsVisible(true);
                            takePhoto(1);
                            cancelCountdown();
                            TimerManager.cancelTimers();
                        }
                    }
                };
                break;
            case 3:
                cameraApi.zoom(true);
                return;
            case 4:
                cameraApi.zoom(false);
                return;
            default:
                return;
        }
        runOnUiThread(stub);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Log.i("llll", "" + event.getAction());
        return super.onTrackballEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int visibility;
            if (!Bangjudge.hasNotch(this)) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(visibility);
            if (Bangjudge.hasNotch(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZoom(ZoomEvent zoomEvent) {
        zoomPanel.setVisibility(View.VISIBLE);
        Log.i("CameraActivity", "onZoom: " + zoomEvent.a() + "??" + zoomEvent.b());
        zoomSeekBar.setValue(zoomEvent.a(), zoomEvent.b());
        zoomSeekBar.setRange(0, zoomEvent.b());
        RxTimerUtil.startDelay(2000, 4);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void savePicture(SavePicture pEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closePanels();
                ObjectAnimator animator = ObjectAnimator.ofFloat(shutterButton, "alpha", 0f, 1f);
                animator.setDuration(80);
                animator.start();
                ObjectAnimator flashAnimator = ObjectAnimator.ofFloat(shutterFlashView, "alpha", 1f, 0f);
                flashAnimator.setDuration(80);
                flashAnimator.start();
                photoReady = true;
                if (captureMode == 1 && pictureModeIndex != 0 && pictureModeIndex == 1) {
                    takePanoramaStep();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFlashMode(FlashEvent flashEvent) {
        flashMode = flashEvent.getMode();
        switch (flashEvent.getMode()) {
            case 0:
                flashIcon.setImageResource(R.drawable.closeflashlamp);
                break;
            case 1:
                flashIcon.setImageResource(R.drawable.flashlampautomatic);
                break;
            case 2:
                flashIcon.setImageResource(R.drawable.openflashlamp);
                break;
            case 3:
                flashIcon.setImageResource(R.drawable.alwaysflashlamp);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showStitchPic(StitchEvent stitchEvent) {
        if (!stitchEvent.isSuccess()) {
            showStitchFailDialog(1);
        }
    }

    /**
     * percent = level × 100 / scale, so 45 of 100 is 45 and shows icon_battery_60. Above 80 is the
     * top icon, and 5 or less the empty one.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int percent = intent.getExtras().getInt("level") * 100 / intent.getExtras().getInt("scale");
            if (percent > 80) {
                phoneBatteryIcon.setImageResource(R.drawable.icon_battery_100);
            } else if (percent > 60) {
                phoneBatteryIcon.setImageResource(R.drawable.icon_battery_80);
            } else if (percent > 40) {
                phoneBatteryIcon.setImageResource(R.drawable.icon_battery_60);
            } else if (percent > 20) {
                phoneBatteryIcon.setImageResource(R.drawable.icon_battery_40);
            } else if (percent > 5) {
                phoneBatteryIcon.setImageResource(R.drawable.icon_battery_20);
            } else {
                phoneBatteryIcon.setImageResource(R.drawable.icon_battery_0);
            }
        }
    }

    /**
     * Maps the sensor angle to screen rotation with gaps: 240 to 300 (upper bound included) gives
     * 90, 30 or less and above 330 give 0, and anything else keeps the last value. So 270 becomes
     * 90, 10 becomes 0 and 120 changes nothing.
     */
    public class OrientationDetector extends OrientationEventListener {

        public OrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Sent for every reading, even unknown ones and while paused. mainHandler case 5
            // decides whether it matters.
            mainHandler.sendEmptyMessage(5);
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN && resumed) {
                if (orientation > 30 && orientation <= 330) {
                    if (orientation > 240 && orientation <= 300) {
                        screenRotation = 90;
                    }
                } else {
                    screenRotation = 0;
                }
                if (lastOrientation != screenRotation) {
                    lastOrientation = screenRotation;
                    if (lastOrientation == 0) {
                        updatePortraitLayout();
                    } else if (!viewsReady) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initRotationViews();
                                updateLandscapeLayout();
                            }
                        }, 500);
                    } else {
                        if (!rotatableViews.contains(recordingBar)) {
                            initRotationViews();
                        }
                        updateLandscapeLayout();
                    }
                }
            }
        }
    }
}
