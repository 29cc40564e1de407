/*
 * Feeds an expandable list with shopping-cart data: each group is one entry of the list with its
 * business name, and each child is one of that entry's products. Group rows show a select icon
 * that is derived from whether every child product is selected. Child rows show the image, name,
 * spec, price and quantity, and swap between a plain quantity label and a minus/plus panel
 * depending on the isSet mode. The adapter changes neither selection nor quantity itself: every
 * click is passed to the AllEvent listener with the row positions, and the rows show new data only
 * after a redraw.
 */
package com.obmelio.jiutuche.shopcar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.CartData;

import java.util.List;

public class ShopCartAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Edit mode flag; when true, child rows show the minus/plus count panel instead of the "x"
     * quantity label.
     */
    private boolean isSet;
    /**
     * Every click handler checks this for null, so clicks do nothing until a listener is set,
     * either directly or through setAllEvent.
     */
    public AllEvent allEvent;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next redraw.
     */
    private List<CartData.ResultBean.DataBean> list;
    private LayoutInflater inflater;

    public ShopCartAdapter(Context context, List<CartData.ResultBean.DataBean> list, boolean isSet) {
        this.context = context;
        this.list = list;
        this.isSet = isSet;
        inflater = LayoutInflater.from(context);
    }

    public interface AllEvent {
        /**
         * Gets the group position and whether all of its products were selected before the click.
         */
        void setGroupSelect(int postion, boolean iSelect);

        /**
         * Gets the product's selected flag as it was before the click, not a toggled value.
         */
        void setSelect(int postion, int childPostion, boolean iSelect);

        /**
         * type is 1 from the minus button and 2 from the plus button.
         */
        void setCountChange(int type, int postion, int childPostion);
    }

    /**
     * Notifying forces every visible child row to rebind, so the count panel or the label appears
     * at once.
     */
    public void changeType(boolean isSet) {
        this.isSet = isSet;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's products list is read on each call, so its size must match what getChild can
        // index.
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
        // Ids are just the positions, for both groups and children.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the holder from a recycled row so findViewById runs only when a row is first
        // inflated.
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_group, null);
            holder.im_group_select = (ImageView) convertView.findViewById(R.id.im_group_select);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.divider_view = convertView.findViewById(R.id.divider_view);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.tv_group_name.setText("" + list.get(groupPosition).getBuinessName());
        // Only the first group hides its divider; the visibility is set in both branches because
        // recycled rows keep their old state.
        if (groupPosition == 0) {
            holder.divider_view.setVisibility(View.GONE);
        } else {
            holder.divider_view.setVisibility(View.VISIBLE);
        }
        // For example, products [selected, unselected] give not_set_default, while an empty
        // products list gives set_default, because setIsAllSelect starts at true and its loop
        // never runs.
        if (setIsAllSelect(list.get(groupPosition).getProducts())) {
            holder.im_group_select.setImageResource(R.mipmap.set_default);
        } else {
            holder.im_group_select.setImageResource(R.mipmap.not_set_default);
        }
        // A new listener is attached on every bind so it captures this row's groupPosition rather
        // than the one the recycled view last showed.
        holder.im_group_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allEvent != null) {
                    // The all-selected state is computed again at click time, not taken from when
                    // the icon was drawn.
                    allEvent.setGroupSelect(groupPosition, setIsAllSelect(list.get(groupPosition).getProducts()));
                }
            }
        });
        return convertView;
    }


    /**
     * Drops a zero fraction: 12.0 gives "12" and 12.5 gives "12.5". Values beyond int range never
     * equal their cast, so 3.0E9 comes out as "3.0E9".
     */
    public String setIntData(double s) {
        String result = "";
        if (s == (int) s) {
            result = "" + (int) s;
        } else {
            result = "" + s;
        }
        return result;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_child, null);
            holder.im_item_select = (ImageView) convertView.findViewById(R.id.im_item_select);
            holder.im_product_image = (ImageView) convertView.findViewById(R.id.im_product_image);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_type = (TextView) convertView.findViewById(R.id.tv_product_type);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.ll_count = (LinearLayout) convertView.findViewById(R.id.ll_count);
            holder.tv_sub = (TextView) convertView.findViewById(R.id.tv_sub);
            holder.tv_product_count = (TextView) convertView.findViewById(R.id.tv_product_count);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        //设置购物车下的信息
        Glide.with(context).load((list.get(groupPosition).getProducts().get(childPosition).getImage())).error(R.mipmap.load_error).into(holder.im_product_image);
        holder.tv_product_name.setText("" + list.get(groupPosition).getProducts().get(childPosition).getName());
        holder.tv_product_type.setText("" + list.get(groupPosition).getProducts().get(childPosition).getSpec());
        Log.e("Tag", "price--->" + list.get(groupPosition).getProducts().get(childPosition).getPrice());
        // Price is shown with a yen sign, and whole amounts are shown without ".0".
        holder.tv_price.setText("¥" + setIntData(list.get(groupPosition).getProducts().get(childPosition).getPrice()));
        holder.tv_count.setText("x" + list.get(groupPosition).getProducts().get(childPosition).getQuantity());
        // The checkbox icon mirrors the product's own selected flag.
        if (list.get(groupPosition).getProducts().get(childPosition).isIsSelected()) {
            holder.im_item_select.setImageResource(R.mipmap.set_default);
        } else {
            holder.im_item_select.setImageResource(R.mipmap.not_set_default);
        }

        holder.im_item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allEvent != null) {
                    // Reads the flag again when the click happens; the listener decides what the
                    // new state should be.
                    allEvent.setSelect(groupPosition, childPosition, list.get(groupPosition).getProducts().get(childPosition).isIsSelected());
                }
            }
        });
        // The quantity is written into both the label and the edit panel, so switching modes needs
        // no rebinding of the text.
        holder.tv_product_count.setText(list.get(groupPosition).getProducts().get(childPosition).getQuantity() + "");
        // Both views get an explicit visibility on every bind so a recycled row never keeps the
        // other mode's layout.
        if (isSet) {
            holder.tv_count.setVisibility(View.GONE);
            holder.ll_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.ll_count.setVisibility(View.GONE);
        }
        // The minus button reports type 1; any limit on how low the count can go is left to the
        // listener.
        holder.tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allEvent != null) {
                    allEvent.setCountChange(1, groupPosition, childPosition);
                }
            }
        });
        // The plus button reports type 2 for the same group and child positions.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allEvent != null) {
                    allEvent.setCountChange(2, groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private final class GroupHolder {
        private ImageView im_group_select;
        private TextView tv_group_name;
        private View divider_view;
    }


    private final class ChildHolder {
        private ImageView im_item_select;
        private ImageView im_product_image;
        private TextView tv_product_name;
        private TextView tv_product_type;
        private TextView tv_price;
        private TextView tv_count;
        private LinearLayout ll_count;
        private TextView tv_sub;
        private TextView tv_product_count;
        private TextView tv_add;
    }


    /**
     * Returns false at the first unselected product and true when all products are selected,
     * including an empty list.
     */
    private boolean setIsAllSelect(List<CartData.ResultBean.DataBean.ProductsBean> products) {
        boolean isSelect = true;
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).isIsSelected()) {
                isSelect = false;
                break;
            }
        }
        return isSelect;
    }


    /**
     * Replaces any earlier listener; passing null turns off all click forwarding.
     */
    public void setAllEvent(AllEvent allEvent) {
        this.allEvent = allEvent;
    }
}
