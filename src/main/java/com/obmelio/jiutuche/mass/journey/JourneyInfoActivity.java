/*
 * Shows one trip passed in the Intent extra "data", then asks /api/Community/TripDetail for the
 * trip's images to fill the grid. The Join button is hidden on the user's own trips and labelled
 * by whether the user has already joined. Pressing it sends /api/Community/JoinTrip, and on
 * success the activity posts REFRESH_Mass so the trip list reloads, then closes. A reply with code
 * 40001 shows the server's message and opens LoginActivity.
 */
package com.obmelio.jiutuche.mass.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.TripData;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mass.adapter.PerHelpItemAdapter;
import com.obmelio.jiutuche.mass.bean.MassInfoBean;
import com.obmelio.jiutuche.util.CircleImageView;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.MyGridView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JourneyInfoActivity extends BaseAppActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.im_image)
    CircleImageView imImage;
    @BindView(R.id.iv_image_view)
    ImageView ivImageView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_move)
    TextView tvMove;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.btn_join)
    TextView btnJoin;
    @BindView(R.id.my_grid_view)
    MyGridView myGridView;
    PerHelpItemAdapter adapter;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Set only by the TripDetail reply; until then it is null.
     */
    MassInfoBean massInfoBean;
    /**
     * The default instance is overwritten in onCreate by the Intent extra. init dereferences it,
     * so the activity needs a "data" extra.
     */
    private TripData.ResultBean data = new TripData.ResultBean();
    private String ID = "";
    /**
     * Copied from the trip once in init. A join does not update them because the activity finishes
     * after a successful join.
     */
    boolean IsMine, IJoined;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_journey_info;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("行程详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before init reads the extra and fills them.
        ButterKnife.bind(this);
        data = (TripData.ResultBean) getIntent().getSerializableExtra("data");
        init();
    }

    private void init() {
        // The avatar and the cover image fall back to different placeholder images when loading
        // fails.
        Glide.with(this).load(data.getAvatar()).error(R.mipmap.load_error).into(imImage);
        Glide.with(this).load(data.getImage()).error(R.mipmap.jijieling1).into(ivImageView);
        tvName.setText("" + data.getNickName());
        tvMove.setText(data.getCity() + " -> " + data.getDestinationCity());
        tvNum.setText("人数:" + data.getJoin());
        tvFee.setText("费用:" + setIntData(data.getFee()) + "元/人");
        tvPhone.setText("电话:" + data.getPublisherPhone());
        tvTime.setText("日期:" + data.getSpan());
        tvContent.setText("" + data.getTripPlan());

        IsMine = data.isIsMine();
        IJoined = data.isIJoined();
        btnJoin.setText(IJoined ? "已加入" : "加入");
        // GONE removes the button from the layout entirely, so a user never sees a Join action on
        // their own trip.
        btnJoin.setVisibility(IsMine ? View.GONE : View.VISIBLE);
        ID = data.getID();
        // The spinner started here is hidden by hidenLoadingProgress at the start of
        // onClientSuccess.
        showLoadingProgress(this);
        httpGetInfo();
    }

    /**
     * 获取服务器内容
     */
    private void httpGetInfo() {
        RequestParams params = new RequestParams();
        params.put("ID", ID);
        startGetClientWithAtuhParams("/api/Community/TripDetail", params);
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        String code = GetStatusUtil.getStatus(json.toString());
        // A code of "1" is dispatched by URL, 40001 also sends the user to the login screen, and
        // any other code only shows the message.
        if (code.equals("1")) {
            switch (url) {
                case "/api/Community/TripDetail":
                    massInfoBean = new Gson().fromJson(json.toString(), MassInfoBean.class);
                    // The grid shows the images from the detail reply, not from the trip passed in
                    // the Intent.
                    adapter = new PerHelpItemAdapter(this, massInfoBean.getResult().getImages());
                    myGridView.setAdapter(adapter);
                    break;
                case "/api/Community/JoinTrip":
                    showToast(this, GetStatusUtil.getResult(json.toString()));
                    // The event is posted before finish, so JourneyFragment, while registered,
                    // reloads page 1 and shows the joined state.
                    EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Mass));
                    finish();
                    break;
            }

        } else if (code.equals("40001")) {
            showToast(this, GetStatusUtil.getResult(json.toString()));
            toActivity(LoginActivity.class);
        } else {
            showToast(this, GetStatusUtil.getResult(json.toString()));
        }
    }

    @OnClick({R.id.im_back, R.id.btn_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_join:
                // When the user has already joined, a tap does nothing; otherwise it sends the
                // join request.
                if (!IJoined) {
                    joinTrip();
                }
                break;
        }
    }

    private void joinTrip() {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        // This uses data.getID(), which is the same value that init copied into ID for the detail
        // request.
        params.put("ID", data.getID());
        startGetClientWithAtuhParams("/api/Community/JoinTrip", params);
    }
}
