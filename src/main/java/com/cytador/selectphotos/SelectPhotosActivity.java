/*
 * Full-screen picker that lists the device's images from MediaStore in a three-column grid, newest
 * first, and lets the user toggle up to max of them. The top button shows the count and, when
 * tapped, returns the picked paths in the order they were tapped. The grid and the button both
 * read the shared selected list, and each tap refreshes both.
 */
package com.cytador.selectphotos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotosActivity extends Activity {

    public static final int REQ_Photos = 1001;

    /**
     * The file paths from the DATA column, filled once by loadPhotos before the first showCount.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * This holds paths in the order they were tapped, and that order is what the result carries.
     */
    private final List<String> selected = new ArrayList<>();
    private int max;
    private TextView tvOk;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller may pass "max" in the intent; it is 9 when that extra is absent.
        max = getIntent().getIntExtra("max", 9);
        final int cell = (int) (90 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvOk = new TextView(this);
        tvOk.setGravity(Gravity.CENTER);
        tvOk.setPadding(cell / 6, cell / 6, cell / 6, cell / 6);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The paths go back as a String array under "pic_list", and REQ_Photos is used as
                // the result code.
                intent.putExtra("pic_list", selected.toArray(new String[0]));
                setResult(REQ_Photos, intent);
                finish();
            }
        });
        root.addView(tvOk);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, so the alpha and background are set on every call to
                // clear the previous position's look.
                ImageView iv = convertView == null ? new ImageView(SelectPhotosActivity.this) : (ImageView) convertView;
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                boolean on = selected.contains(photos.get(position));
                // Selected cells are shown at half opacity on a blue background.
                iv.setAlpha(on ? 0.5f : 1f);
                iv.setBackgroundColor(on ? Color.BLUE : Color.TRANSPARENT);
                Glide.with(SelectPhotosActivity.this).load(photos.get(position)).into(iv);
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // A tap on a selected path removes it, and a tap on any other path adds it while
                // below max. At max, the tap only shows a toast with the limit. For example, with
                // max 2 and two picked, a third tap changes nothing.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < max) {
                    selected.add(path);
                } else {
                    Toast.makeText(SelectPhotosActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        loadPhotos();
        showCount();
    }

    private void loadPhotos() {
        // Only the file path column is read, sorted by DATE_ADDED descending so the newest image
        // comes first.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            photos.add(c.getString(0));
        }
        c.close();
    }

    private void showCount() {
        // The count reads like "(2/9)" after the label.
        tvOk.setText("确定(" + selected.size() + "/" + max + ")");
    }
}
