/*
 * Shows each String item as the text of the R.id.item_value view. The constructor passes layout id
 * 0 and no data list to BaseQuickAdapter.
 */
package com.alnovel.android.smoothcam.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;

public class MoveTimeLapseTimeAndSpeedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    protected MoveTimeLapseTimeAndSpeedAdapter() {
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.getView(R.id.item_value)).setText(item);
    }

}
