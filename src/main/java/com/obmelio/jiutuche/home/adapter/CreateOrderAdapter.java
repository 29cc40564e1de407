/*
 * Backs an ExpandableListView for order creation: each group is one shop entry from the list, and
 * its children are that shop's products. Group and child rows reuse recycled views through holder
 * objects stored in view tags. The last product row of each shop also shows the shop subtotal and
 * a note box whose edits are written straight into that shop's bean, and getContentBeizhu hands
 * back the same list so the caller can read the notes.
 */
package com.obmelio.jiutuche.home.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.CreateOrderData;

import java.util.List;

public class CreateOrderAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller; notes typed by the user are stored into these beans.
     */
    private List<CreateOrderData.ResultBean.ShopsProductsBean> list;

    public CreateOrderAdapter(Context context, List<CreateOrderData.ResultBean.ShopsProductsBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count of a group is the size of that shop's product list.
        return list.get(groupPosition).getProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Reuses the holder from convertView's tag when a recycled row is passed in, avoiding
        // repeated findViewById calls.
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_order_group, null);
            groupHolder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            groupHolder.divider_view = convertView.findViewById(R.id.divider_view);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.tv_group_name.setText("" + list.get(groupPosition).getBuinessName());
        // The first group hides its divider so no separator appears above the top shop; the else
        // branch is needed because recycled views may carry either state.
        if (groupPosition == 0) {
            groupHolder.divider_view.setVisibility(View.GONE);
        } else {
            groupHolder.divider_view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Same holder reuse as getGroupView, but for product rows.
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_order_child, null);
            childHolder.im_product_image = (ImageView) convertView.findViewById(R.id.im_product_image);
            childHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            childHolder.tv_product_type = (TextView) convertView.findViewById(R.id.tv_product_type);
            childHolder.re_add_item = (RelativeLayout) convertView.findViewById(R.id.re_add_item);
            childHolder.tv_count_price = (TextView) convertView.findViewById(R.id.tv_count_price);
            childHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            childHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            childHolder.ll_beizhu = (LinearLayout) convertView.findViewById(R.id.ll_beizhu);
            childHolder.ed_beizhu = (EditText) convertView.findViewById(R.id.ed_beizhu);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        //加载图片
        Glide.with(context).load(list.get(groupPosition).getProducts().get(childPosition).getImage())
                .error(R.mipmap.load_error).into(childHolder.im_product_image);
        childHolder.tv_product_name.setText("" + list.get(groupPosition).getProducts().get(childPosition).getName());
        childHolder.tv_product_type.setText("" + list.get(groupPosition).getProducts().get(childPosition).getSpec());
        // Price is formatted by setIntData, so 12.0 shows as ¥12 and 12.5 as ¥12.5.
        childHolder.tv_price.setText("¥"+setIntData(list.get(groupPosition).getProducts().get(childPosition).getPrice()));
        childHolder.tv_count.setText("x" + list.get(groupPosition).getProducts().get(childPosition).getQuantity());
        // Only the last product of a shop shows the subtotal and note box; for example, with 3
        // products, childPosition 2 gets the footer.
        if (childPosition == list.get(groupPosition).getProducts().size() - 1) {
            childHolder.re_add_item.setVisibility(View.VISIBLE);
            childHolder.ll_beizhu.setVisibility(View.VISIBLE);
            childHolder.tv_count_price.setText(list.get(groupPosition).getSubtotal() + "");
            setGroupBeiZhu(groupPosition, childHolder.ed_beizhu);
        } else {
            // Hiding the footer explicitly is required because a recycled view may come from a
            // last row where it was shown.
            childHolder.re_add_item.setVisibility(View.GONE);
            childHolder.ll_beizhu.setVisibility(View.GONE);
        }

        return convertView;
    }

    private final class GroupHolder {
        private TextView tv_group_name;
        private View divider_view;
    }

    private final class ChildHolder {
        private ImageView im_product_image;
        private TextView tv_product_name;
        private TextView tv_product_type;
        private RelativeLayout re_add_item;
        private TextView tv_count_price;
        private TextView tv_price;
        private TextView tv_count;
        private LinearLayout ll_beizhu;
        private EditText ed_beizhu;
        //私有内部类
    }

    /**
     * Drops the decimal part only when the value is whole: 8.0 becomes "8", 8.25 stays "8.25".
     */
    public String setIntData(double data) {
        String result;
        if (data == (int) data) {
            result = (int) data + "";
        } else {
            result = data + "";
        }
        return result;
    }

    /**
     * Binds a possibly recycled note box to one group, keeping the current watcher in the view's
     * tag so it can be removed on the next reuse.
     */
    private void setGroupBeiZhu(final int groupPosition, final EditText ed_beizhu) {
        //复用的输入框先去掉上一个店铺的监听
        ed_beizhu.removeTextChangedListener((TextWatcher) ed_beizhu.getTag());
        // The old watcher is removed first so that this setText does not write this shop's note
        // into the previously bound shop's bean.
        ed_beizhu.setText(list.get(groupPosition).getBeiZhu());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("Tag", "group---->" + groupPosition);
                Log.e("Tag", "0.0---->" + s.toString());
                list.get(groupPosition).setBeiZhu(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The new watcher is added after setText, so loading the stored note does not trigger a
        // write back.
        ed_beizhu.setTag(watcher);
        ed_beizhu.addTextChangedListener(watcher);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface AllEvent {


    }

    /**
     * Returns the adapter's own list, including any notes the user has typed.
     */
    public List<CreateOrderData.ResultBean.ShopsProductsBean> getContentBeizhu() {
        return list;
    }

    public AllEvent allEvent;

    public void setAllEvent(AllEvent allEvent) {
        this.allEvent = allEvent;
    }

}
