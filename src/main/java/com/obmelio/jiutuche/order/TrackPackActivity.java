/*
 * Shows an order's shipment tracking. Setup reads the order ID from the launching intent, shows a
 * loading indicator and sends an authenticated GET, and onClientSuccess receives the JSON reply.
 * That reply is parsed first into the failure-shaped bean to read the express status, and only
 * when that status is 1 into the full bean whose express result list feeds the adapter. The order
 * header is filled in both cases, and the empty-content view shows only when there is no tracking.
 */
package com.obmelio.jiutuche.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.TrackPackAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.TrackPackBean;
import com.obmelio.jiutuche.bean.TrackPackFailedBean;
import com.obmelio.jiutuche.util.MyListView;

import org.json.JSONObject;

public class TrackPackActivity extends BaseAppActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    @BindView(R.id.no_content)
    LinearLayout noContent;
    @BindView(R.id.my_list_view)
    MyListView myListView;

    /**
     * Order ID from the "OrderID" extra, empty if that key is missing; if the intent has no extras
     * the caught exception leaves it null.
     */
    String ID;

    TrackPackAdapter adapter;

    TrackPackBean bean;
    TrackPackFailedBean trackPackFailedBean;

    @Override
    protected void onClientSuccess(String requestUrl, JSONObject response) {
        // Dismissed before any branch, so an error status or a parse exception never leaves the
        // indicator spinning.
        hidenLoadingProgress();
        try {
            // Only Status 1 is handled; any other status shows the server's Result text as a
            // toast.
            if (response.getInt("Status") == 1) {
                switch (requestUrl) {
                    case "/api/Home/TrackPack":
                        getSuccess(response.toString());
                        break;
                    default:
                        break;
                }
            } else {
                showToast(this, response.getString("Result"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_track_pack;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("物流信息");
        try {

            ID = getIntent().getExtras().getString("OrderID", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingProgress(this);
        httpGetTrackPack();
    }

    private void getSuccess(String response) {

        // Parsed with the failure shape first, because the express status decides which shape the
        // rest of the reply has.
        trackPackFailedBean = new Gson().fromJson(response, TrackPackFailedBean.class);

        // Example: express Status 1 fills the list and hides the empty view; Status 0 fills only
        // the header and shows it.
        if (trackPackFailedBean.getResult().getExpress().getStatus() == 1) {
            bean = new Gson().fromJson(response, TrackPackBean.class);

            tvId.setText(bean.getResult().getOrderSimpleInfo().getExpressNo());
            tvName.setText(bean.getResult().getOrderSimpleInfo().getCompany());
            tvStatus.setText(bean.getResult().getOrderSimpleInfo().getType());

            Glide.with(this).load(bean.getResult().getOrderSimpleInfo().getImage()).into(ivImage);

            // Each adapter row comes from one entry of the express result list.
            adapter = new TrackPackAdapter(this, bean.getResult().getExpress().getResult());
            myListView.setAdapter(adapter);
            noContent.setVisibility(View.GONE);
        } else {
            tvId.setText(trackPackFailedBean.getResult().getOrderSimpleInfo().getExpressNo());
            tvName.setText(trackPackFailedBean.getResult().getOrderSimpleInfo().getCompany());
            tvStatus.setText(trackPackFailedBean.getResult().getOrderSimpleInfo().getType());

            Glide.with(this).load(trackPackFailedBean.getResult().getOrderSimpleInfo().getImage()).into(ivImage);



            noContent.setVisibility(View.VISIBLE);
        }
    }


    private void httpGetTrackPack() {
        RequestParams params = new RequestParams();
        params.put("OrderID", ID);
        startGetClientWithAtuhParams("/api/Home/TrackPack", params);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handler below.
        ButterKnife.bind(this);

    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
