/*
 * Backs a sticky-header grid of media files, grouping thumbnails under date headers built from the
 * first eight characters of each file name. Each cell loads its file with Glide and shows a
 * duration label for mp4 paths. When select mode is on, each cell also shows an overlay whose
 * click toggles the path in selectedPaths. In single-choice mode a click instead makes that path
 * the only selection and records it for getSelectedPath; in multi mode each toggle is announced
 * through EventBus. The path and selection lists are read on every bind, and replacing them does
 * not notify, so a redraw must follow.
 */
package com.alnovel.android.smoothcam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DateUtil;
import utils.sys.MediaUtil;

public class ImageAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Context context;
    /**
     * 所有图片的路径的集合
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Paths currently marked; getView colors cells from this list, and clicks add to it or remove
     * from it in place.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Written only in single-choice mode; multi-select clicks leave it unchanged.
     */
    private String selectedPath = null;

    private boolean singleChoiceMode;
    private RequestOptions requestOptions;

    private boolean inSelectMode;

    public ImageAdapter(final Context c, ArrayList<String> paths) {
        context = c;
        imagePaths = paths;
        singleChoiceMode = false;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.icon_picture_load);

    }

    /**
     * 解析文件日期
     *
     * @param path 文件路径
     * @return 日期(yyyMMdd)
     */
    public long parseFileDate(String path) {
        // Worked: a file named 12345678_a.jpg yields 12345678. A name shorter than eight
        // characters, or with non-digits among them, throws, is logged and yields 0, so all such
        // files share one header id.
        long fileDate = 0;
        try {
            String[] splits = path.split("/");
            String filename = splits[splits.length - 1];
            fileDate = Integer.parseInt(filename.substring(0, 8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileDate;
    }

    @Override
    public long getHeaderId(int position) {
        // Equal ids mean a shared header, so files are grouped by the eight-digit number
        // parseFileDate extracts.
        return parseFileDate(imagePaths.get(position));
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = View.inflate(context, R.layout.item_time_header, null);
            headerViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_header);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // Both stay empty when the name cannot be split, so the header then shows blank text.
        String date = "";
        String time = "";

        try {
            String imagePath = imagePaths.get(position);
            String[] splits = imagePath.split("/");
            String filename = splits[splits.length - 1];
            date = filename.substring(0, 8);//返回文件yyyyMMdd
            Log.v("GifHeaderParser", "filename -- " + splits + "  --- date --- " + date);

        } catch (Exception e) {
            Log.e("imageAdapter",String.valueOf(e.getMessage()));
        }

        try {
            // The date resource receives year, month and day as three strings; if date is shorter
            // than eight characters, substring throws and time stays empty.
            time = String.format(context.getString(R.string.date), date.substring(0, 4), date.substring(4, 6), date.substring(6, 8));
            if (time.equals(getTodayDate())) {
                time = context.getString(R.string.today);
            }
        } catch (Exception ignored) {
        }
        headerViewHolder.timeView.setText(time);
        StringBuilder result = new StringBuilder();
        result.append("position:");
        result.append(position);
        result.append("  ");
        result.append("time:");
        result.append(time);
        Log.i("TimeId", String.valueOf(result));
        return convertView;
    }


    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        // Stores the caller's list itself, so selections made by clicks here are visible to the
        // caller through the same object.
        this.selectedPaths = selectedPaths;
    }


    public void setSelectMode(boolean inMode) {
        inSelectMode = inMode;
    }


    public String getSelectedPath() {
        return selectedPath;
    }

    public void setImagePaths(ArrayList<String> paths) {
        // Does not notify; the grid shows the new paths only after a redraw is requested.
        imagePaths = paths;
    }

    public void setSingleChoiceMode(boolean single) {
        singleChoiceMode = single;
    }

    public String getTodayDate() {
        Date date = new Date();
        // Header text is compared with this exact pattern, so the today label appears only when
        // the date resource formats to the same characters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return dateFormat.format(date);
    }

    @Override
    public int getCount() {

        // A null list and an empty list both report zero cells.
        if (imagePaths != null && imagePaths.size() > 0) {
            return imagePaths.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (rootView == null) {
            viewHolder = new ViewHolder();
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            viewHolder.image = (ImageView) rootView.findViewById(R.id.grid_imageview);
            viewHolder.selectIcon = (ImageView) rootView.findViewById(R.id.iv_select);
            viewHolder.container = (RelativeLayout) rootView.findViewById(R.id.pic_item);
            viewHolder.timeText = (TextView) rootView.findViewById(R.id.tv_time);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }

        // The overlay container holds the tick icon and the click handler, so outside select mode
        // its listener cannot fire.
        if (inSelectMode) {
            viewHolder.container.setVisibility(View.VISIBLE);
        } else {
            viewHolder.container.setVisibility(View.GONE);
        }

        try {
            if (imagePaths != null && imagePaths.size() > position) {
                if ((imagePaths.get(position)).endsWith("mp4")) {
                    viewHolder.timeText.setText("");
                    String strDuration = MediaUtil.extractDuration(imagePaths.get(position));
                    if (strDuration != null && !strDuration.equals("")) {
                        // 时间转换格式
                        BigDecimal b = new BigDecimal((Float.parseFloat(strDuration) / 1000.0)).setScale(0, 4);
                        viewHolder.timeText.setText(DateUtil.formatShortDuration(b.intValue()));
                    }
                } else {
                    viewHolder.timeText.setText("");
                }
                if (imagePaths.size() != position) {
                    if (selectedPaths.contains(imagePaths.get(position))) {

                        viewHolder.container.setBackgroundColor(Color.parseColor("#7f000000"));
                        viewHolder.selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.container.setBackgroundColor(Color.parseColor("#00000000"));
                        viewHolder.selectIcon.setVisibility(View.INVISIBLE);
                    }
                }
                // A new listener is attached on every bind and captures this position, so a
                // recycled view acts on the item it currently shows.
                ViewHolder finalViewHolder = viewHolder;
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-choice clicks rebuild the list with just this path and redraw the
                        // whole grid to clear the old overlay; no event is posted in this branch.
                        if (singleChoiceMode) {
                            selectedPaths.clear();
                            selectedPaths.add(imagePaths.get(position));
                            notifyDataSetChanged();
                            selectedPath = imagePaths.get(position);
                        } else if (selectedPaths.contains(imagePaths.get(position))) {
                            finalViewHolder.container.setBackgroundColor(Color.parseColor("#00000000"));
                            finalViewHolder.selectIcon.setVisibility(View.INVISIBLE);
                            selectedPaths.remove(imagePaths.get(position));
                            EventBus.getDefault().post(new MediaEvent(2, imagePaths.get(position)));
                        } else {
                            finalViewHolder.container.setBackgroundColor(Color.parseColor("#7f000000"));
                            finalViewHolder.selectIcon.setVisibility(View.VISIBLE);
                            selectedPaths.add(imagePaths.get(position));
                            EventBus.getDefault().post(new MediaEvent(3, imagePaths.get(position)));
                        }
                    }
                });
                File mFile = new File(imagePaths.get(position));
                // The placeholder set in the constructor shows until the file is decoded.
                Glide.with(context).load(mFile).apply(requestOptions)
                        .into(viewHolder.image);

            }
        } catch (Exception e) {
            // Any failure while binding is logged, and the view is still returned.
            Log.i("GifHeaderParser","getView: " + e.toString());
        }
        return rootView;
    }

    class ViewHolder {
        ImageView image;
        ImageView selectIcon;
        RelativeLayout container;
        TextView timeText;
    }

    class HeaderViewHolder {
        public TextView timeView;
    }
}
