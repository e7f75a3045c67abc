/*
 * Backs a RecyclerView of camera setting rows, each bound to a MyItem through data binding, and
 * turns row taps and switch toggles into actions. A tap is routed by the item's type and
 * selectType. Depending on the branch, it posts an EventBus event, writes a key to the default
 * SharedPreferences, calls CameraManager or CameraEngine, or writes a one-byte user parameter to a
 * connected gimbal through DeviceControl. Most branches then mark the tapped item as the only
 * selected one. The switch listener handles the on/off rows for scene mode and face beauty. The
 * item list belongs to the caller, and its selected flags are changed in place.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.databinding.ItemSettingBinding;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.event.SelectEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.CameraHolder> {
    private Context context;
    private List<MyItem> items;
    private SharedPreferences preferences;


    /**
     * Keys in the default SharedPreferences. griddingStatusKey stores a row position as an int,
     * sceneModeKey stores "hdr" or "auto", and faceBeautyKey stores "on" or "off".
     */
    private final String sceneModeKey = "scene_mode";//HDR
    private final String faceBeautyKey = "face_beauty";
    private final String griddingStatusKey = "gridding_status";
    private final String faceBeautyLevelKey = "face_beauty_level";

    public CameraAdapter(Context context, List<MyItem> items) {
        this.context = context;
        this.items = items;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CameraAdapter.CameraHolder holder, int position) {
        holder.bind(position);
    }



    /**
     * Keeps the given list object rather than a copy, so later selection changes write straight
     * into the caller's items. Every row is then rebound.
     */
    public void setItems(List<MyItem> items){
        this.items=items;
        notifyDataSetChanged();

    }

    @Override
    public CameraAdapter.CameraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CameraHolder(LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false));
    }


    public class CameraHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ItemSettingBinding binding;
        private SwitchCompat switchView;

        public CameraHolder(View itemView) {
            super(itemView);
            // The switch is looked up by id apart from the binding, so both the row click handler
            // and the check listener can reach it.
            binding = DataBindingUtil.bind(itemView);
            rootView = itemView;
            switchView = itemView.findViewById(R.id.sw_setting);
        }

        /**
         * 绑定数据
         *
         * @param position
         */
        public void bind(final int position) {
            // Both listeners capture this position, so they act on the index the holder was last
            // bound with.
            binding.setItem(items.get(position));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a type 0 row whose selectPosition is 1, a tap anywhere on the row flips
                    // the switch. Flipping it runs the check listener below.
                    if (items.get(position).getType() == 0) {
                        if (items.get(position).getSelectPosition() == 1) {
                            if (!switchView.isChecked()) {
                                switchView.setChecked(true);
                            } else {
                                switchView.setChecked(false);
                            }
                        }
                    }
                    // Type 1 only reports the item's mode. Type 2 rows are grouped by selectType 1
                    // to 7, each a single-choice list where the row position picks the option.
                    if (items.get(position).getType() == 1) {
                        int value = items.get(position).getMode();
                        EventBus.getDefault().post(new SettingEvent(position, value));
                    } else if (items.get(position).getType() == 2) {
                        Log.i("", "onClick: " + items.get(position).getSelectType());
                        if (items.get(position).getSelectType() == 1) {
                            // The beauty event is posted before the preference check. When face
                            // beauty is "off", the return skips updateSelection, so the tapped
                            // level is not marked.
                            EventBus.getDefault().post(new BeautyEvent(2, position));
                            String status = preferences.getString(faceBeautyKey, "off");
                            if (status.equals("off")) {
                                return;
                            }
                        } else if (items.get(position).getSelectType() == 2) {
                            // The white balance call runs on CameraActivity.threadPool, off the
                            // click thread. The SelectEvent is posted without waiting for it to
                            // finish.
                            CameraActivity.threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    CameraManager.applyWhiteBalance(items.get(position).getValue());
                                }
                            });
                            EventBus.getDefault().post(new SelectEvent(2, position));
                        } else if (items.get(position).getSelectType() == 3) {
                            // The gridding choice is stored as the row position itself, not as a
                            // value taken from the item.
                            preferences.edit().putInt(griddingStatusKey, position).apply();
                            EventBus.getDefault().post(new SelectEvent(3, position));
                        } else if (items.get(position).getSelectType() == 4) {
                            // the same value goes to gimbal params 2, 3, 6 and 7, stopping at the first failure
                            if (position == 0) {
                                if (DeviceManageService.isConnected()) {
                                    if (sendGimbalCommand(0x4d, 0x02)) {
                                        if (sendGimbalCommand(0x4d, 0x03)) {
                                            if (sendGimbalCommand(0x4d, 0x06)) {
                                                sendGimbalCommand(0x4d, 0x07);
                                            }
                                        }
                                    }
                                } else {
                                    EventBus.getDefault().post(new SettingGimbalEvent(6));
                                    return;
                                }
                            } else if (position == 1) {

                                if (DeviceManageService.isConnected()) {
                                    if (sendGimbalCommand(0xff, 0x02)) {
                                        if (sendGimbalCommand(0xff, 0x03)) {
                                            if (sendGimbalCommand(0xff, 0x06)) {
                                                sendGimbalCommand(0xff, 0x07);
                                            }
                                        }
                                    }
                                } else {
                                    EventBus.getDefault().post(new SettingGimbalEvent(6));
                                    return;
                                }
                            }
                            // Reached even when a write fails partway through the chain.
                            // selectType 4 is also excluded from updateSelection below, so its
                            // flags stay as they were.
                            EventBus.getDefault().post(new SelectEvent(4, position));
                        } else if (items.get(position).getSelectType() == 5) {
                            // The value written is 3 - position, so position 0 writes 3 and
                            // position 2 writes 1. Only position 3 gives 0, and in that case value
                            // 1 is written first and then the 0.
                            if (2 - position + 1 == 0) {
                                sendGimbalCommand(1, 1);
                            }


                            // A failed write returns before both the SelectEvent and
                            // updateSelection, so the previous choice stays marked.
                            if (sendGimbalCommand(2 - position + 1, 1)) {
                                EventBus.getDefault().post(new SelectEvent(5, position));
                            } else {
                                return;
                            }
                        } else if (items.get(position).getSelectType() == 6) {


                            // The size list is indexed by row position, so the rows must follow
                            // its order. That order includes the 3840x2160 entry, inserted at
                            // index 0 when it is missing and CameraActivity.highPerformance is
                            // set. Without that insertion, position 0 is simply the first size
                            // CameraEngine.s() returns.
                            List<Size> sizes = CameraEngine.s();

                            for (Size size : sizes) {
                                Log.d("getSupportedVidSizes", size.b() + "*" + size.a());
                            }
                            Size size = new Size(3840, 2160);
                            if (!CameraConstants.containsSize(sizes, size)) {
                                if (CameraActivity.highPerformance) {
                                    sizes.add(0, size);
                                }
                            }

                            Size sizeSet = sizes.get(position);

                            saveVideoSize(sizeSet);

                        } else if (items.get(position).getSelectType() == 7) {
                            // The row position is passed unchanged to CameraEngine.b and
                            // FlashEvent, so the row order must match the values they expect.
                            CameraEngine.b(position);
                            EventBus.getDefault().post(new FlashEvent(position));
                            CTAG.log("position:" + position);
                        }

                        // Clears every selected flag and marks only the tapped row. selectType 4
                        // rows keep their flags unchanged.
                        if (items.get(position).getSelectType() != 4) {
                            updateSelection(position);
                        }
                    } else if (items.get(position).getSelectType() == 8) {
                        EventBus.getDefault().post(new SettingEvent(position, 3));
                    }
                }
            });
            // Fires both on user toggles and when the click handler above calls setChecked.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // selectPosition picks the setting: 1 is scene mode and 2 is face beauty.
                        // 0 and 3 do nothing beyond an optional log line.
                        int selectPosition = items.get(position).getSelectPosition();
                        switch (selectPosition) {
                            case 0:
                                break;
                            case 1:
                                Log.i("onCheckedChanged", "onCheckedChanged: " + isChecked);

                                // "hdr" is stored and applied only when CameraEngine.x() is false
                                // and D() is true. Every other case, switching off included,
                                // stores and applies "auto".
                                if (isChecked) {
                                    if (!CameraEngine.x()) {
                                        if (CameraEngine.D()) {
                                            preferences.edit().putString(sceneModeKey, "hdr").apply();
                                            CameraManager.applySceneMode("hdr");
                                        } else {
                                            preferences.edit().putString(sceneModeKey, "auto").apply();
                                            CameraManager.applySceneMode("auto");
                                        }
                                    } else {
                                        preferences.edit().putString(sceneModeKey, "auto").apply();
                                        CameraManager.applySceneMode("auto");
                                    }

                                } else {
                                    preferences.edit().putString(sceneModeKey, "auto").apply();
                                    CameraManager.applySceneMode("auto");
                                }
                                break;
                            case 2:
                                // Turning beauty on marks item 2 as selected, and turning it off
                                // clears every selection through updateSelection(-1). In both
                                // cases BeautyEvent(2, 2) is posted after the on/off event.
                                if (isChecked) {
                                    preferences.edit().putString(faceBeautyKey, "on").apply();
                                    EventBus.getDefault().post(new BeautyEvent(1, 1));
                                    updateSelection(2);
                                } else {
                                    preferences.edit().putString(faceBeautyKey, "off").apply();
                                    EventBus.getDefault().post(new BeautyEvent(1, 0));
                                    updateSelection(-1);
                                }
                                EventBus.getDefault().post(new BeautyEvent(2, 2));
                                break;
                            case 3:
                                Log.i("", "onCheckedChanged: " + isChecked);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception from the preferences, CameraManager or the event bus is
                        // logged here instead of propagating out of the listener.
                        Log.e("onCheckedChanged", "failed to apply setting", e);
                    }
                }
            });
        }
    }

    /**
     * Stores the chosen size under the key for the active camera, as b() and a() joined by "x".
     */
    private void saveVideoSize(Size sizeSet) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(isFrontCamera() ? "front_video_size" : "back_video_size", sizeSet.b() + "x" + sizeSet.a());
        editor.apply();
    }

    private boolean isFrontCamera() {
        // Any facing value other than CAMERA_FACING_BACK counts as front.
        return CameraEngine.b != Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Writes value as a single byte to user parameter type, with 0x01 as the first argument.
     * Returns true only for a non-null ack with status 0. A bad or missing ack posts
     * SettingGimbalEvent(7), and no connection posts SettingGimbalEvent(6). The byte cast keeps
     * the low 8 bits, so 0xff is sent as -1.
     */
    private boolean sendGimbalCommand(int value, int type) {
        if (DeviceManageService.isConnected()) {
            CommProtocolCmd.userParamAck userParamAck = DeviceControl.writeUserParam(0x01, type, new byte[]{(byte) value});
            if (userParamAck != null) {
                if (userParamAck.status == 0) {
                    return true;
                }
            }
            EventBus.getDefault().post(new SettingGimbalEvent(7));
            return false;
        }
        EventBus.getDefault().post(new SettingGimbalEvent(6));
        return false;
    }

    /**
     * 更新选择列表
     *
     * @param position
     */
    private void updateSelection(int position) {
        // Only the MyItem flags change here; this method makes no notify call on the adapter.
        for (MyItem item : items) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        // A negative position, as passed when beauty is switched off, leaves every item
        // unselected.
        if (position >= 0)
            items.get(position).setSelected(true);
    }
}
