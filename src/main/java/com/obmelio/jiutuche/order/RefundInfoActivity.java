/*
 * Shows the details of one refund handed in by the caller and, when the refund has status 3, lets
 * the user ask for arbitration. initEvent reads a serialized RefundListBean.ResultBean from the
 * intent extra "info", fills the views and keeps its status in a field. onViewClicked checks that
 * stored status before opening a confirmation dialog, whose confirm button sends an authenticated
 * request with the refund ID as OrderID. onClientSuccess receives the reply and, on Status 1,
 * posts a Config.REFRESH_Refund event over EventBus so listeners can reload, then closes the
 * screen.
 */
package com.obmelio.jiutuche.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.RefundListBean;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RefundInfoActivity extends BaseAppActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right
    )
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_status_time)
    TextView tvStatusTime;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_price2)
    TextView tvPrice2;
    @BindView(R.id.btn)
    TextView btn;

    /**
     * Refund being shown, set once in initEvent and read again by the click handler for its ID.
     */
    RefundListBean.ResultBean bean;

    /**
     * Called with the endpoint path and the parsed JSON reply. The loading spinner shown by the
     * dialog's confirm button is hidden first, whatever the outcome. A Status other than 1 shows
     * the server's "Result" text as a toast. A missing key lands in the catch and is only printed.
     */
    @Override
    protected void onClientSuccess(String requestUrl, JSONObject response) {
        hidenLoadingProgress();
        try {
            if (response.getInt("Status") == 1) {
                switch (requestUrl) {

                    case "/api/Home/ApplyArbitration":
                        // The refresh event is posted before finish() so a screen listening for it
                        // can reload its refunds as this one closes.
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Refund));
                        finish();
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
        return R.layout.activity_refund_info;
    }

    /**
     * Copy of the bean's status used by onViewClicked; it stays 0 until initEvent has run.
     */
    int status = 0;

    @Override
    protected void initEvent() {

        // Needs the launching intent to carry extras with a Serializable "info" entry; otherwise
        // getExtras() or the bean is null and the next line throws NullPointerException.
        bean = (RefundListBean.ResultBean) getIntent().getExtras().getSerializable("info");

        tvId.setText(bean.getID());
        tvTitle2.setText(bean.getProductName());
        tvContent.setText(bean.getSpecName());
        tvReason.setText(bean.getReason());
        tvTime.setText(bean.getApplyTime());
        // Both price views show the same amount with a yen sign in front, e.g. money 59.9 gives
        // "￥59.9".
        tvPrice.setText("￥" + bean.getMoney());
        tvPrice2.setText("￥" + bean.getMoney());

        Glide.with(this).load(bean.getImage()).into(ivImage);

        // The status picks the label, the time text and the bottom button. Status 1 shows
        // getLeft() and makes the button visible. Statuses 2 and 4 show the apply time and leave
        // the button alone. Status 3 shows the apply time and makes the button the arbitration
        // entry. Any other value blanks the label.
        status = bean.getStatus();

        if (status == 1) {//                                退款中     1
            tvStatus.setText("退款中");
            tvStatusTime.setText(bean.getLeft());
            btn.setText("联系卖家");
            btn.setVisibility(View.VISIBLE);
        } else if (status == 2) {//                              已完成    2
            tvStatus.setText("退款完成");
            tvStatusTime.setText(bean.getApplyTime());
        } else if (status == 3) {//                              卖家已拒绝    3
            tvStatus.setText("卖家已拒绝");
            tvStatusTime.setText(bean.getApplyTime());
//            下面按钮变为申请仲裁
            btn.setText("申请仲裁");
            btn.setVisibility(View.VISIBLE);
        } else if (status == 4) {//                                 仲裁中    4
            tvStatus.setText("仲裁中");
            tvStatusTime.setText(bean.getApplyTime());
        } else {
            tvStatus.setText("");
        }


        tvTitle.setText("退款详情");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    /**
     * Back closes the screen. The bottom button acts only at status 3, where it opens the
     * arbitration confirmation; at any other status the click is ignored.
     */
    @OnClick({R.id.im_back, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;

            case R.id.btn:
                if (status == 3) {//                              卖家已拒绝    3
                    showSureOrder(bean.getID());
                }
                break;
        }
    }

    /**
     * Inflates tip_arbitration_view into a dialog. setCancelable(false) keeps back presses and
     * outside taps from closing it, so the user must press cancel or confirm. ID is final so the
     * confirm listener can capture it.
     */
    private void showSureOrder(final String ID) {

        View view = View.inflate(this, R.layout.tip_arbitration_view, null);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        final Dialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.setCancelable(false);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before the request starts so that onClientSuccess can hide
                // it. The dialog is then dismissed without waiting for the reply.
                showLoadingProgress(RefundInfoActivity.this);
                httpApplyArbitration(ID);
                dialog.dismiss();
            }
        });

    }

    /**
     * Sends the refund ID under the OrderID key through the base class's authenticated request
     * helper. The reply comes back to onClientSuccess under this same path.
     */
    private void httpApplyArbitration(String id) {
        RequestParams params = new RequestParams();
        params.put("OrderID", id);
        startGetClientWithAtuhParams("/api/Home/ApplyArbitration", params);
    }
}
