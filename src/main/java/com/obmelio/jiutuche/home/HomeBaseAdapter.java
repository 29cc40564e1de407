/*
 * Turns a list of recommended-product beans into grid cells. Each getView call inflates
 * item_product_grid, then fills in the name and a yen-prefixed price, and has Glide load the
 * product image with an error placeholder. The constructor keeps the caller's list itself, so
 * count and cells follow that list's current contents.
 */
package com.obmelio.jiutuche.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.HomeData;

import java.util.List;

public class HomeBaseAdapter extends BaseAdapter {
    private Context context;
    private List<HomeData.ResultBean.ProductsRecommendBean> list;
    private LayoutInflater inflater;

    public HomeBaseAdapter(Context context, List<HomeData.ResultBean.ProductsRecommendBean> list) {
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
        // A new cell is inflated on every call and convertView is ignored. Passing parent with
        // false takes layout params from the parent without attaching the cell.
        View itemView = inflater.inflate(R.layout.item_product_grid, parent, false);
        ImageView im_product = (ImageView) itemView.findViewById(R.id.im_product);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_name.setText("" + list.get(position).getName());
        // Price goes through setIntData, so 12.0 shows as "¥12" and 12.5 as "¥12.5".
        tv_price.setText("¥" + setIntData(list.get(position).getPrice()));
        Glide.with(context).load(list.get(position).getImage()).error(R.mipmap.load_error).into(im_product);
        return itemView;
    }

    /**
     * Drops the ".0" from whole values by comparing the double with its int cast: 3.0 gives "3"
     * and 3.25 gives "3.25". Past the int range the cast saturates, the comparison fails, and the
     * double's own text is used, e.g. "1.0E10".
     */
    public String setIntData(double count) {
        if (count == (int) count) {
            return (int) count + "";
        } else {
            return count + "";
        }
    }
}
