/*
 * Stand-in for com.trustyapp.gridheaders.TrustyGridGridView (not served by Maven Central). Only what
 * the app calls: a GridView that shows the items of a TrustyGridSimpleAdapter in sections. Each new
 * header id starts a new row holding the section's header view across the grid's width; item clicks
 * are reported with the position in the app's adapter. With sticky headers on, the header of the
 * section at the top stays drawn over the top of the grid while it scrolls.
 */
package com.trustyapp.gridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrustyGridGridView extends GridView {

    private int requestedColumns;
    private boolean headersSticky = true;
    private SectionAdapter sectionAdapter;
    private View stickyHeader;

    public TrustyGridGridView(Context context) {
        this(context, null);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A header cell sits in the first column and draws its header over the rest of its row.
        setClipChildren(false);
    }

    public void setAreHeadersSticky(boolean useStickyHeaders) {
        headersSticky = useStickyHeaders;
        invalidate();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
        if (sectionAdapter != null && numColumns > 0) {
            sectionAdapter.setColumns(numColumns);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sectionAdapter != null) {
            sectionAdapter.release();
        }
        if (adapter instanceof TrustyGridSimpleAdapter) {
            sectionAdapter = new SectionAdapter((TrustyGridSimpleAdapter) adapter,
                    requestedColumns > 0 ? requestedColumns : 1);
            super.setAdapter(sectionAdapter);
        } else {
            sectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sectionAdapter == null) {
                    listener.onItemClick(parent, view, position, id);
                    return;
                }
                Cell cell = sectionAdapter.cell(position);
                if (cell.kind == Cell.ITEM) {
                    listener.onItemClick(parent, view, cell.position, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto-fit the column count is known only after measuring; then the cells are laid out again.
        int columns = getNumColumns();
        if (sectionAdapter != null && columns > 0 && columns != sectionAdapter.columns) {
            sectionAdapter.setColumns(columns);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!headersSticky || sectionAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (first >= sectionAdapter.getCount()) {
            return;
        }
        Cell cell = sectionAdapter.cell(first);
        if (cell.position < 0 || (cell.kind == Cell.HEADER && getChildAt(0).getTop() >= getPaddingTop())) {
            return; // the section's own header is fully in view
        }
        stickyHeader = sectionAdapter.inner.getHeaderView(cell.position, stickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
        // The next section's header pushes this one up as it reaches the top.
        int top = getPaddingTop();
        int nextRow = sectionAdapter.nextHeader(first);
        if (nextRow >= 0 && nextRow - first < getChildCount()) {
            top = Math.min(top, getChildAt(nextRow - first).getTop() - stickyHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    private static final class Cell {
        static final int ITEM = 0;
        static final int HEADER = 1;
        static final int FILLER = 2;
        final int kind;
        final int position; // in the app's adapter: the item, or the first item of the header's section
        final boolean first; // the header cell itself (column 0) rather than the rest of its row

        Cell(int kind, int position, boolean first) {
            this.kind = kind;
            this.position = position;
            this.first = first;
        }
    }

    /** Lays the app's items out in cells: header rows, the section's items, and empty cells to end rows. */
    private final class SectionAdapter extends BaseAdapter {
        final TrustyGridSimpleAdapter inner;
        int columns;
        private final List<Cell> cells = new ArrayList<>();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                build();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                build();
                notifyDataSetInvalidated();
            }
        };

        SectionAdapter(TrustyGridSimpleAdapter inner, int columns) {
            this.inner = inner;
            this.columns = columns;
            inner.registerDataSetObserver(observer);
            build();
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        void setColumns(int columns) {
            this.columns = columns;
            build();
            notifyDataSetChanged();
        }

        private void fillRow() {
            while (cells.size() % columns != 0) {
                cells.add(new Cell(Cell.FILLER, -1, false));
            }
        }

        private void build() {
            cells.clear();
            int count = inner.getCount();
            for (int i = 0; i < count; i++) {
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    fillRow();
                    for (int c = 0; c < columns; c++) {
                        cells.add(new Cell(Cell.HEADER, i, c == 0));
                    }
                }
                cells.add(new Cell(Cell.ITEM, i, false));
            }
            fillRow();
        }

        Cell cell(int position) {
            return cells.get(position);
        }

        /** The grid position of the first header after the given position, or -1. */
        int nextHeader(int position) {
            for (int i = position + 1; i < cells.size(); i++) {
                if (cells.get(i).kind == Cell.HEADER && cells.get(i).first) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            Cell cell = cells.get(position);
            return cell.kind == Cell.ITEM ? inner.getItem(cell.position) : null;
        }

        @Override
        public long getItemId(int position) {
            Cell cell = cells.get(position);
            return cell.kind == Cell.ITEM ? inner.getItemId(cell.position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            Cell cell = cells.get(position);
            return cell.kind == Cell.ITEM && inner.isEnabled(cell.position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            Cell cell = cells.get(position);
            if (cell.kind == Cell.ITEM) {
                return inner.getItemViewType(cell.position);
            }
            return inner.getViewTypeCount() + (cell.kind == Cell.HEADER ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = cells.get(position);
            if (cell.kind == Cell.ITEM) {
                return inner.getView(cell.position, convertView, parent);
            }
            if (cell.kind == Cell.FILLER) {
                return convertView instanceof FillerCell ? convertView : new FillerCell(parent.getContext());
            }
            HeaderCell holder = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
            View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
            View header = inner.getHeaderView(cell.position, old, holder);
            if (header != old) {
                holder.removeAllViews();
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                holder.addView(header);
            }
            // The rest of the row keeps the header's height but shows nothing.
            header.setVisibility(cell.first ? VISIBLE : INVISIBLE);
            return holder;
        }
    }

    /** Holds a header view measured and laid out at the full width of the grid. */
    private final class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = TrustyGridGridView.this.getWidth() - TrustyGridGridView.this.getPaddingLeft()
                    - TrustyGridGridView.this.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            int height = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    /** An empty cell as tall as the cell before it in its row, so the row keeps its height. */
    private static final class FillerCell extends View {
        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
