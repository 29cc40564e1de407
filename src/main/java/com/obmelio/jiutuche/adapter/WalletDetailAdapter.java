/*
 * Lists wallet transactions from a list of WalletDetailData.ResultBean that the caller supplies
 * and the adapter holds by reference. Each row shows the title, the creation time and a signed
 * amount, coloured by sign. setIntData drops a trailing ".0" from whole amounts. There is no
 * setter, so new data means changing the caller's list and notifying the adapter. A row click goes
 * to an optional listener.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.WalletDetailData;

import java.util.List;

public class WalletDetailAdapter extends RecyclerView.Adapter<WalletDetailAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0; //普通Item View
    public List<String> bean;
    private Context context;
    private List<WalletDetailData.ResultBean> list;
    public WalletDetailAdapter(Context context, List<WalletDetailData.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        ViewHolder vh = null;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.item_wallet_detail_view, viewGroup, false);
            vh = new ViewHolder(view);
        }
        return vh;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,  final int position) {
        // Joining with "" turns any value into text, so a null title or time shows as "null" and
        // not as an empty field.
        viewHolder.tv_name.setText(""+list.get(position).getTitle());
        viewHolder.tv_time.setText(""+list.get(position).getCreateTime());
        // Only positive amounts get the "+" and colorPrimary. For example, 12.5 gives "+12.5".
        // Zero shows "0" in red, and -3.0 shows "-3" in red, because the minus comes from the
        // number itself.
        if (list.get(position).getMoney() > 0) {
            viewHolder.tv_money.setText("+"+setIntData(list.get(position).getMoney()));
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.tv_money.setText(""+setIntData(list.get(position).getMoney()));
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.red));
        }


    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private boolean holderType = true;
        private TextView tv_name,tv_time,tv_money;
        public ViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_time = v.findViewById(R.id.tv_time);
            tv_money = v.findViewById(R.id.tv_money);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v,getPosition());
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    //整数时不显示小数部分
    public String setIntData(double count) {
        // Casting to int truncates, so the two sides are equal only for whole numbers within int
        // range: 100.0 gives "100" and 99.5 gives "99.5". A value above int range, such as 3.0E9,
        // casts to Integer.MAX_VALUE, fails the test and prints as "3.0E9".
        if (count == (int) count) {
            return (int) count + "";
        } else {
            return count + "";
        }
    }
}
