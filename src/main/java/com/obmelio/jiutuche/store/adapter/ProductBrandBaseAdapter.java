/*
 * Shows a vertical list of brand groups, each row giving a group name above a grid of that group's
 * brands. For each row it binds, the RecyclerView adapter builds a ProductBrandAdapter from the
 * group's brand list and hands it to the row's MyGridView. Tapping a brand opens ShopActivity with
 * that brand's ID and name. The list is kept by reference, so the caller owns it and must notify
 * the adapter after changing it.
 */
package com.obmelio.jiutuche.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProductBrandData;
import com.obmelio.jiutuche.home.shop.ShopActivity;
import com.obmelio.jiutuche.util.MyGridView;

import java.util.List;

public class ProductBrandBaseAdapter
        extends RecyclerView.Adapter<ProductBrandBaseAdapter.MyViewHolder>{
    private Context context;
    private List<ProductBrandData.ResultBean> list;
    private LayoutInflater inflater;

    public ProductBrandBaseAdapter(Context context,List<ProductBrandData.ResultBean> list){
        this.context=context;
        this.list=list;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_product_brand,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        holder.tv_brand_name.setText(list.get(position).getName()+"");
        // A new inner adapter is built on every bind, including when a recycled holder is reused,
        // so the grid always shows the group at this position.
        ProductBrandAdapter abAdapter=new ProductBrandAdapter(context,list.get(position).getBrands());
        holder.brand_list.setAdapter(abAdapter);
        // The listener captures this bind's position, and i is the tapped cell's index in that
        // group's brands. For example, position 2 and i 0 send the first brand of the third group.
        holder.brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转到品牌下商品列表
                Intent intent=new Intent(context, ShopActivity.class);
                intent.putExtra("id",list.get(position).getBrands().get(i).getID());
                intent.putExtra("name",list.get(position).getBrands().get(i).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_brand_name;
        private MyGridView brand_list;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_brand_name=(TextView) itemView.findViewById(R.id.tv_brand_name);
            brand_list=(MyGridView) itemView.findViewById(R.id.brand_list);
        }
    }
}
