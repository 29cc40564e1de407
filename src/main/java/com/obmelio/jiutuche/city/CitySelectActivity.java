/*
 * Shows a city picker. initEvent loads a city list from the cities.json asset with Gson and fills
 * the ListView with it. On a tap, the screen returns the chosen city to the caller under the city
 * extra with result code 8, then finishes. The back button closes the screen without setting a
 * result.
 */
package com.obmelio.jiutuche.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.AllCityEntity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class CitySelectActivity extends BaseAppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_city)
    ListView lvCity;
    /**
     * Kept as a field so the click listener can look up the tapped city.
     */
    private AllCityEntity cityEntity;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_city_select;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("选择城市");
        // Try-with-resources closes the reader and the asset stream even if reading throws; UTF-8
        // is given explicitly, so decoding does not depend on the device's default charset.
        try (Reader reader = new InputStreamReader(getAssets().open("cities.json"), "UTF-8")) {
            cityEntity = new Gson().fromJson(reader, AllCityEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the method returns before an adapter is set, which leaves the list
            // empty with nothing to tap.
            return;
        }
        // Each row shows its element's toString through simple_list_item_1.
        lvCity.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityEntity.getAllcity()));
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Index i matches the list index because the adapter was built from this same
                // list.
                intent.putExtra("city", cityEntity.getAllcity().get(i));
                // The caller tells this result apart by code 8; the back path sets none, so the
                // caller then sees the default canceled result.
                setResult(8, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
