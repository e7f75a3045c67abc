/*
 * A ViewPager that shows several pages at once as a carousel. Pages overlap through a negative
 * page margin derived from the measured width and centerScale, and CustomPageTransformer shrinks
 * each page by its distance from the centre. The pager's height is that of its tallest child. The
 * nested adapter inflates one layout per item, showing an image for drawable items or text for
 * text items. It hands each TextItem the TextView it was bound to, so callers can reach that view
 * later. Setting an adapter keeps every page alive offscreen.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

public class CarouselPicker extends ViewPager {

    /**
     * Number of pages meant to be visible, read from the items_visible attribute; it selects which
     * resource supplies centerScale.
     */
    private int itemCount = 5;

    /**
     * Divisor of the measured width that gives the negative page margin: a larger value means a
     * smaller overlap.
     */
    private float centerScale;

    public CarouselPicker(Context context) {
        this(context, null);
    }

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        setupPager();
    }

    /**
     * Only 3, 5 and 7 visible items read a scale from resources; any other count uses 3.0. With no
     * attributes, itemCount stays 5 and centerScale is read as for 5 items.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselPicker);
            itemCount = ta.getInteger(R.styleable.CarouselPicker_items_visible, itemCount);
            switch (itemCount) {
                case 3:
                    TypedValue outValue = new TypedValue();
                    getResources().getValue(R.dimen.three_items, outValue, true);
                    centerScale = outValue.getFloat();
                    break;
                case 5:
                    outValue = new TypedValue();
                    getResources().getValue(R.dimen.five_items, outValue, true);
                    centerScale = outValue.getFloat();
                    break;
                case 7:
                    outValue = new TypedValue();
                    getResources().getValue(R.dimen.seven_items, outValue, true);
                    centerScale = outValue.getFloat();
                    break;
                default:
                    centerScale = 3.0f;
            }

            ta.recycle();
        } else {
            TypedValue outValue = new TypedValue();
            getResources().getValue(R.dimen.five_items, outValue, true);
            centerScale = outValue.getFloat();
        }
    }

    private void setupPager() {
        setPageTransformer(false, new CustomPageTransformer(getContext()));
        // Turning off child clipping lets overlapping neighbour pages draw outside their own
        // bounds.
        setClipChildren(false);
        setFadingEdgeLength(0);

    }

    @Override
    protected void onMeasure(int r, int c) {
        // Each child is measured with an unbounded height and the tallest is kept, so the pager is
        // exactly as tall as its biggest page; the width spec passes through unchanged.
        int h = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(r, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int mh = child.getMeasuredHeight();
            if (mh > h) h = mh;
        }
        int spec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        super.onMeasure(r, spec);
        int mw = getMeasuredWidth();
        // Example: a width of 1080 with centerScale 3.0 gives a margin of -360, so neighbouring
        // pages overlap by a third of the width.
        int pageMargin = (int) (-mw / centerScale);
        setPageMargin(pageMargin);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Expects a non-null adapter. Setting the offscreen limit to the item count keeps every
        // page instantiated, so each TextItem's TextView stays attached while scrolling.
        setOffscreenPageLimit(adapter.getCount());
    }


    /**
     * Redraws the pages after their items (current item, colours) changed.
     */
    public void refreshItems() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        requestLayout();
    }

    public static class CarouselViewAdapter extends PagerAdapter {

        Context context;
        int layoutId;

        List<TextItem> items = new ArrayList<>();


        /**
         * A layoutId of 0 selects the default page layout. Any layout used must contain views with
         * ids iv and tv. The items list is kept by reference.
         */
        public CarouselViewAdapter(Context context, List<TextItem> items, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;


            if (this.layoutId == 0) {
                this.layoutId = R.layout.move_time_plase_page;
            }


        }

        /**
         * Scales by xdpi (physical horizontal density) over DENSITY_DEFAULT (160); e.g. an xdpi of
         * 320 turns 12 into 24.
         */
        private int dpToPx(int dp) {
            return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates without a parent and adds to the container by hand; the page view itself is
            // returned as the key, which isViewFromObject matches by identity.
            View layout = LayoutInflater.from(context).inflate(layoutId, null);
            ImageView itemIcon = (ImageView) layout.findViewById(R.id.iv);
            TextView itemTextView = (TextView) layout.findViewById(R.id.tv);

            PickerItem item = items.get(position);



            // Each instantiation overwrites the item's TextView, so it points at the page most
            // recently inflated for that position.
            items.get(position).setTextView(itemTextView);

            itemIcon.setVisibility(VISIBLE);

            if (item.isDrawable()) {
                itemIcon.setVisibility(VISIBLE);
                itemTextView.setVisibility(GONE);
                itemIcon.setImageResource(item.getDrawableRes());
            } else if (item.getText() != null) {
                itemIcon.setVisibility(GONE);
                itemTextView.setVisibility(VISIBLE);
                itemTextView.setText(item.getText());

                // The cast holds because the list holds TextItem only; a size of 0 keeps the
                // layout's own text size.
                if (((TextItem) item).getTextSize() != 0) {
                    itemTextView.setTextSize(dpToPx(((TextItem) item).getTextSize()));
                }
            }
            layout.setTag(position);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object removed is the view returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public List<TextItem> getItems() {
            return items;
        }
    }

    public interface PickerItem {

        boolean isDrawable();

        @DrawableRes
        int getDrawableRes();

        String getText();

    }

    public static class DrawableItem implements PickerItem {

        @DrawableRes
        private int drawableRes;


        @Override
        public boolean isDrawable() {
            return true;
        }

        @Override
        @DrawableRes
        public int getDrawableRes() {
            return drawableRes;
        }

        @Override
        public String getText() {
            return null;
        }

    }

    /**
     * A caption with an optional size in dp (0 keeps the layout default), plus the TextView the
     * adapter last bound it to.
     */
    public static class TextItem implements PickerItem {

        private String text;
        private int textSize;

        private TextView textView;

        public TextItem(String text, int textSize) {
            this.text = text;
            this.textSize = textSize;

        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public boolean isDrawable() {
            return false;
        }

        @Override
        public int getDrawableRes() {
            return 0;
        }

        public int getTextSize() {
            return textSize;
        }

        public TextView getTextView() {
            return textView;
        }

        @Override
        public String getText() {
            return text;
        }

    }

}
