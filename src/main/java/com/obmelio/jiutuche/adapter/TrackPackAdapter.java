/*
 * Renders a list of tracking entries as timeline rows, each showing an entry's context text and
 * time beside a status dot and two connector lines. getView sets the dot image and the visibility
 * of each line from the row's position, so the first and last rows cap the timeline.
 */
package com.obmelio.jiutuche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.TrackPackBean;

import java.util.List;

public class TrackPackAdapter extends BaseAdapter{

    /**
     * Indexed directly by getView; its order decides which entry gets the selected dot and which
     * rows hide a line.
     */
    List<TrackPackBean.ResultBeanX.ExpressBean.ResultBean> beans;
    Context context;
    public TrackPackAdapter(Context context, List<TrackPackBean.ResultBeanX.ExpressBean.ResultBean> beans) {
        this.beans = beans;
        this.context = context;
    }


    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is, so every view below is reset on each call rather than
        // only when inflated.
        if(view == null){
            view = View.inflate(context,R.layout.tset_track_view,null);
        }
        TextView tv_content =  view.findViewById(R.id.tv_logistic_tracking_info);
        TextView tv_time =  view.findViewById(R.id.tv_logistic_tracking_time);
        ImageView iv_image =  view.findViewById(R.id.mgView_logistic_tracking_status);
        View view1 =  view.findViewById(R.id.View_logistic_tracking_line1);
        View view2 =  view.findViewById(R.id.View_logistic_tracking_line2);
        tv_content.setText(beans.get(i).getContext());
        tv_time.setText(beans.get(i).getTime());
        // The first row drops its upper line and gets the selected dot.
        if (i == 0) {
            view1.setVisibility(View.INVISIBLE);
            iv_image.setImageResource(R.mipmap.logistics_point_selected);
        } else {
            iv_image.setImageResource(R.mipmap.logistics_point);
            view1.setVisibility(View.VISIBLE);
        }

        // The last row drops its lower line; with a single entry, both lines are hidden.
        if (i == beans.size()-1) {
            view2.setVisibility(View.INVISIBLE);
        } else {
            view2.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
