/*
 * Builds a fixed two-row list for the upgrade screen. Row 0 shows the device factory string, and
 * row 1 embeds an ExtendListView driven by a nested DeviceDetailsAdapter. The outer devices list
 * is only read by index; setDevices forwards new data to the nested adapter instead.
 */
package com.alnovel.android.smoothcam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.UpgradeActivity;
import com.alnovel.android.smoothcam.bean.DeviceInfo;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.view.ExtendListView;

import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter {

    List<DeviceInfo> devices;
    DeviceDetailsAdapter detailsAdapter;
    UpgradeActivity activity;
    Context context;


    public DeviceInfoAdapter(Context context, List<DeviceInfo> devices) {
        this.devices = devices;
        this.context = context;
        // Requires an UpgradeActivity context. The nested adapter starts with VersionManager's
        // device list, not with the list passed here.
        this.activity = (UpgradeActivity) context;
        detailsAdapter = new DeviceDetailsAdapter(context, VersionManager.getInstance().getDeviceList());
    }


    /**
     * Leaves this.devices untouched, so rows 0 and 1 keep reading the list given at construction.
     */
    public void setDevices(List<DeviceInfo> devices) {
        detailsAdapter.setDevices(devices);
    }

    @Override
    public int getCount() {
        // Always two rows whatever the list size, but getView calls devices.get(i) for both, so
        // the list needs at least two entries.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView versionValue;
        TextView titleText;
        TextView versionView;
        ExtendListView versionList;

    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_info_item, null);
            holder.versionValue = (TextView) convertView.findViewById(R.id.textView_imu_ver_value);
            holder.titleText = (TextView) convertView.findViewById(R.id.textView_imu_title);
            holder.versionView = (TextView) convertView.findViewById(R.id.textView_imu_ver);
            holder.versionList = (ExtendListView) convertView.findViewById(R.id.lv_version);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (i == 0) {
            String deviceFactory = devices.get(i).getDeviceFactory();
            holder.versionValue.setText(deviceFactory);
            holder.versionValue.setVisibility(View.VISIBLE);
            holder.versionView.setVisibility(View.VISIBLE);
            // Clearing the adapter matters because a recycled row-1 view would otherwise keep
            // showing the nested list.
            holder.versionList.setAdapter(null);
            holder.titleText.setText(R.string.device_heading_code);
        } else {
            holder.titleText.setText(R.string.app_vision);
            holder.versionValue.setVisibility(View.GONE);
            holder.versionView.setVisibility(View.GONE);
            holder.versionList.setAdapter(detailsAdapter);
        }
        boolean update = devices.get(i).getUpdate();
        if (update) {
            boolean needsUpdate = VersionManager.getInstance().needsUpdate;

        }

        return convertView;
    }
}
