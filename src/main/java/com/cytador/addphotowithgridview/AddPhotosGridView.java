/*
 * Shows image paths as a four-column grid of cells 80dp tall loaded with Glide, followed by one
 * "+" cell while fewer paths than the limit are held. Callers pass the paths through setImgsList
 * or refreshImgsList, which swap the list and tell the inner adapter to redraw. Taps go to the
 * listener set by setItemViewClick as a type and a position.
 */
package com.cytador.addphotowithgridview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AddPhotosGridView extends GridView {

    /**
     * The caller's list is stored, not copied, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    private List<String> imgs = new ArrayList<>();
    private int limit = 9;
    private onItemViewListener listener;
    private final int cell;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The add cell is added only below the limit: with limit 9, 3 paths give 4 cells, and
            // 9 paths give 9 cells with no add cell.
            return imgs.size() < limit ? imgs.size() + 1 : imgs.size();
        }

        @Override
        public Object getItem(int position) {
            return position < imgs.size() ? imgs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell);
            // Positions past the last path are the add cell, which is also why getItem returns
            // null there.
            if (position >= imgs.size()) {
                TextView add = new TextView(getContext());
                add.setLayoutParams(lp);
                add.setText("+");
                add.setTextSize(32);
                add.setGravity(Gravity.CENTER);
                add.setBackgroundColor(Color.LTGRAY);
                return add;
            }
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imgs.get(position)).into(iv);
            return iv;
        }
    };

    public AddPhotosGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cell = (int) (80 * context.getResources().getDisplayMetrics().density);
        setNumColumns(4);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Type 0 is an image cell and 1 is the add cell; for type 0 the position is
                    // also the index into imgs.
                    listener.viewListener(position < imgs.size() ? 0 : 1, position);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured AT_MOST with the largest size a MeasureSpec can hold, since its
        // top two bits carry the mode, so the grid reports the full height of all rows instead of
        // scrolling inside a bounded height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setItemViewClick(onItemViewListener listener) {
        this.listener = listener;
    }

    public void setImgsList(List<String> imgs, int limit) {
        // The one-argument overload keeps whatever limit was set last, 9 by default.
        this.limit = limit;
        refreshImgsList(imgs);
    }

    public void setImgsList(List<String> imgs) {
        refreshImgsList(imgs);
    }

    public void refreshImgsList(List<String> imgs) {
        // A null list becomes an empty one, which leaves only the add cell while the limit is
        // above zero.
        this.imgs = imgs == null ? new ArrayList<String>() : imgs;
        adapter.notifyDataSetChanged();
    }

    public interface onItemViewListener {
        void viewListener(int type, int position);
    }
}
