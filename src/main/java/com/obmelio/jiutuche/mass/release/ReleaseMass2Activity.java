/*
 * Confirmation screen for a trip post whose fields all arrive as strings in the launch extras.
 * initEvent copies them into fields, shows them as text and fills an image grid; the confirm
 * button sends them unchanged to CreateTrip. On success the screen posts Close_JIJIELING and
 * REFRESH_Mass events, opens the success screen and finishes.
 */
package com.obmelio.jiutuche.mass.release;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.mass.adapter.PerHelpItemAdapter;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发布集结令
 */

public class ReleaseMass2Activity extends BaseAppActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_plan)
    TextView tvPlan;
    @BindView(R.id.btn_sure)
    TextView btnSure;
    @BindView(R.id.my_grid_view)
    MyGridView myGridView;

    private String City = "";
    private String DestinationCity = "";
    private String ParticipantNum = "";
    private String Start = "";
    private String End = "";
    private String Fee = "";
    private String PublisherPhone = "";
    private String TripPlan = "";
    private List<String> images = new ArrayList<>();
    private String imageStr = "";
    private boolean hasImages = false;
    PerHelpItemAdapter adapter;

    /**
     * Only CreateTrip is handled. Other urls with Status 1 do nothing beyond the progress being
     * hidden.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            int Status = json.getInt("Status");
            if (Status == 1) {
                switch (url) {
                    case "/api/Community/CreateTrip":
                        EventBus.getDefault().post(new MyEventBus(Config.Close_JIJIELING));
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Mass));
                        toActivity(ReleaseSuccessActivity.class);
                        finish();
                        break;
                }
            } else {
                hidenLoadingProgress();
                showToast(ReleaseMass2Activity.this, json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_mass2;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("发布集结令");

        // getExtras() is read here without a null check, so this screen must be launched with
        // extras.
        City = getIntent().getExtras().getString("City", "");
        DestinationCity = getIntent().getExtras().getString("DestinationCity", "");
        ParticipantNum = getIntent().getExtras().getString("ParticipantNum", "");
        Start = getIntent().getExtras().getString("Start", "");
        End = getIntent().getExtras().getString("End", "");
        Fee = getIntent().getExtras().getString("Fee", "");
        PublisherPhone = getIntent().getExtras().getString("PublisherPhone", "");
        TripPlan = getIntent().getExtras().getString("TripPlan", "");
        try {
            // hasImages is set first and reset in the catch. Without an Images list, images is
            // null, size() throws, and the trip is later sent without Images.
            hasImages = true;
            images = getIntent().getExtras().getStringArrayList("Images");
            imageStr = getIntent().getExtras().getString("imageStr");
            for (int i = 0; i < images.size(); i++) {
                // Prefixing the base URL affects only the grid display; the request sends imageStr
                // exactly as received.
                images.set(i, "http://api.store.example" + images.get(i));
            }
            adapter = new PerHelpItemAdapter(this, images);
            myGridView.setAdapter(adapter);
        } catch (Exception e) {
            hasImages = false;
            e.printStackTrace();
        }

        // Shows start and destination city joined by an arrow.
        tvAddress.setText(City + "→" + DestinationCity);
        tvNum.setText("人数：" + ParticipantNum);
        tvFee.setText("费用：" + Fee);
        tvPhone.setText("电话：" + PublisherPhone);
        tvTime.setText("日期：" + Start + "到" + End);
        // Two ideographic spaces indent the first line of the plan.
        tvPlan.setText("　　" + TripPlan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_sure:
                showLoadingProgress(this);
                httpPostTrip();
                break;
        }
    }

    /**
     * Sends the received strings unchanged. Images is included only when the image list loaded in
     * initEvent.
     */
    private void httpPostTrip() {
        RequestParams params = new RequestParams();
        params.put("City", City);
        params.put("DestinationCity", DestinationCity);
        params.put("ParticipantNum", ParticipantNum);
        params.put("Start", Start);
        params.put("End", End);
        params.put("Fee", Fee);
        params.put("PublisherPhone", PublisherPhone);
        params.put("TripPlan", TripPlan);
        if (hasImages) {
            params.put("Images", imageStr);
        }
        startPostClientWithAtuhParams("/api/Community/CreateTrip", params);
    }
}
