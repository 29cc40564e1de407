/*
 * Supplies an AdapterView with one item per brand: getView inflates item_brand_grid, writes the
 * brand's name into tv_name and has Glide load its image into im_brand, showing load_error if that
 * load fails.
 */
package com.obmelio.jiutuche.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProductBrandData;

import java.util.List;

public class ProductBrandAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes show after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    private List<ProductBrandData.ResultBean.BrandsBean> list;
    private LayoutInflater inflater;

    public ProductBrandAdapter(Context context, List<ProductBrandData.ResultBean.BrandsBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_brand_grid, parent, false);
        ImageView im_brand = (ImageView) itemView.findViewById(R.id.im_brand);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        // Concatenation turns the name into text, so a null name shows as the word null.
        tv_name.setText("" + list.get(position).getName());
        Glide.with(context).load(list.get(position).getImage()).error(R.mipmap.load_error).into(im_brand);
        return itemView;
    }
}
