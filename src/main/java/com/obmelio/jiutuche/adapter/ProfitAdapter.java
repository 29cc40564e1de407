/*
 * Shows profit records in a RecyclerView, one item_profit row per entry of the given list, with
 * title, order ID, creation time, two amounts prefixed with "¥" and an icon picked by the entry's
 * positive flag. Each row's text is set in onBindViewHolder straight from list, and amounts pass
 * through setIntData so whole numbers show without a decimal part.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.ProfitData;

import java.util.List;

public class ProfitAdapter extends RecyclerView.Adapter<ProfitAdapter.MyViewHloder> {
    private List<ProfitData.ResultBean.DataBean> list;
    private Context context;
    private LayoutInflater inflater;
    private int type;
    /**
     * The inflater is built once here from context and reused for every row that
     * onCreateViewHolder inflates.
     */
    public ProfitAdapter(Context context, List<ProfitData.ResultBean.DataBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type=type;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public MyViewHloder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_profit, parent, false);
        MyViewHloder viewHloder = new MyViewHloder(view);
        return viewHloder;
    }

    @Override
    public void onBindViewHolder(MyViewHloder holder, int position) {

        // Concatenating with "" turns each value into text; a null value shows as "null".
        holder.tv_name.setText(""+list.get(position).getTitle());
        holder.tv_no.setText(""+list.get(position).getOrderID());
        holder.tv_time.setText(""+list.get(position).getCreateTime());
        // The amount is run through setIntData first, so 50.0 shows as "¥50".
        holder.tv_money.setText("¥"+setIntData(list.get(position).getFromMoney()));
        holder.tv_fam.setText("¥"+setIntData(list.get(position).getMoney()));
        // A true positive flag shows icon_fan, and false shows tui.
        if(list.get(position).isIsPositive()){
            holder.im_icon.setImageResource(R.mipmap.icon_fan);
        }else {
            holder.im_icon.setImageResource(R.mipmap.tui);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHloder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_no;
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_fam;
        private ImageView im_icon;
        public MyViewHloder(View itemView) {
            super(itemView);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            tv_no= (TextView) itemView.findViewById(R.id.tv_no);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
            tv_money= (TextView) itemView.findViewById(R.id.tv_money);
            // This field holds the view with id tv_fan, which onBindViewHolder fills from
            // getMoney.
            tv_fam= (TextView) itemView.findViewById(R.id.tv_fan);
            im_icon= (ImageView) itemView.findViewById(R.id.im_icon);
        }
    }

    /**
     * Prints a whole value without its ".0" by comparing it with its int cast: 12.0 gives "12" and
     * 12.5 gives "12.5". Values outside the int range fail the comparison and keep the double
     * form, such as "3.0E9".
     */
    public String setIntData(double data){
        String result;
        if(data==(int)data){
            result=""+(int)data;
        }else {
            result=""+data;
        }
        return result;
    }
}
