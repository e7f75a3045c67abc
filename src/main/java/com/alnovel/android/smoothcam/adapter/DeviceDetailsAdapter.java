/*
 * Shows one row per DeviceInfo with the device name, its installed version and, when one is known,
 * a newer version. Versions are packed ints that versionToString splits into four dotted bytes.
 * Rows reuse views through a ViewHolder kept in the view's tag, and setDevices swaps the list and
 * redraws.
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

import java.math.BigInteger;
import java.util.List;

public class DeviceDetailsAdapter extends BaseAdapter {

    List<DeviceInfo> devices;

    UpgradeActivity activity;
    Context context;


    public DeviceDetailsAdapter(Context context, List<DeviceInfo> devices) {
        this.devices = devices;
        this.context = context;
        // The context must be an UpgradeActivity; otherwise this cast throws ClassCastException.
        this.activity = (UpgradeActivity) context;
    }

    private String versionToString(int version) {
        String strSoftVer = String.format("%08x", version);
        strSoftVer = String.format("%s.%s.%s.%s", String.valueOf(new BigInteger(strSoftVer.substring(0, 2), 16)),
                String.valueOf(new BigInteger(strSoftVer.substring(2, 4), 16)),
                String.valueOf(new BigInteger(strSoftVer.substring(4, 6), 16)),
                String.valueOf(new BigInteger(strSoftVer.substring(6), 16)));
        return strSoftVer;
    }


    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView versionValue;
        TextView titleText;
        TextView newPrefixView;
        TextView newVersionValue;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params declared on the item's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.device_detail_item, null);
            holder.versionValue = (TextView) convertView.findViewById(R.id.textView_imu_ver_value);
            holder.titleText = (TextView) convertView.findViewById(R.id.textView_imu_title);
            holder.newVersionValue = (TextView) convertView.findViewById(R.id.textView_new_value);
            holder.newPrefixView = (TextView) convertView.findViewById(R.id.tv_new_prefix);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (devices.get(i).getDeviceSoftVersion() != 0) {
            String result = versionToString(devices.get(i).getDeviceSoftVersion());
            holder.versionValue.setText(result);
        } else {


            holder.versionValue.setText("0");
        }

        int deviceNewVersion = devices.get(i).getDeviceNewVersion();
        // With no new version, the value and its prefix are made INVISIBLE, which keeps their
        // space in the row. Both are set back to VISIBLE when a recycled view receives a new
        // version.
        if (deviceNewVersion != 0) {
            String result = versionToString(deviceNewVersion);
            holder.newVersionValue.setText(result);
            holder.newVersionValue.setVisibility(View.VISIBLE);
            holder.newPrefixView.setVisibility(View.VISIBLE);
        } else {
            holder.newVersionValue.setVisibility(View.INVISIBLE);
            holder.newPrefixView.setVisibility(View.INVISIBLE);
        }
        holder.titleText.setText(devices.get(i).getDeviceName());


        return convertView;
    }
}
