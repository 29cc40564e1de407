/*
 * Collects a refund request for one order and submits it. The order's ID, image, name and
 * description come from intent extras in initEvent. The user picks a reason from a bottom popup,
 * types an amount and an explanation, and may attach up to three photos; their local paths sit in
 * photo_url while photo_image feeds the grid. On submit, any photos are uploaded first and
 * onClientSuccess joins the returned list into ExplainImage before sending the refund application;
 * with no photos the application is sent at once. On success a refresh event is posted and the
 * screen closes.
 */
package com.obmelio.jiutuche.order;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BasePhotoActivity;
import com.obmelio.jiutuche.bean.RefundImageBean;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.cytador.addphotowithgridview.AddPhotosGridView;
import com.cytador.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OrderRefundActivity extends BasePhotoActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.btn_refund)
    TextView btnRefund;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_result_num)
    TextView tvResultNum;
    @BindView(R.id.add_phone_view)
    AddPhotosGridView addPhoneView;
    @BindView(R.id.tv_price)
    EditText tvPrice;


    PopupWindow popupWindow;


    /**
     * Backing list handed to the grid view; kept in step with photo_url by index, so removing
     * entry n here and slot n there must happen together.
     */
    private List<String> photo_image = new ArrayList<>();
    /**
     * Local file paths of attached photos, at most three slots, filled from index 0 with no gaps;
     * empty slots are null or empty and are skipped on upload.
     */
    private String[] photo_url;
    /**
     * True once any photo result arrives and false again when the last photo is removed; decides
     * whether submit uploads images before applying.
     */
    private boolean hasImgs = false;

    ActionSheetDialog dialog;

    /**
     * Reason labels indexed by pos; the popup's five icons map in order to indexes 0 to 4.
     */
    String[] res = {"排错/多拍/不想要", "缺货", "未按约定时间发货", "协商一致退款", "其他"};
    /**
     * Index of the chosen reason; starts at 0 and keeps its value between popup openings even
     * though each opening inflates fresh icons.
     */
    int pos = 0;


    private String ID, Image, Name, Describe;

    private String result = "";

    private String price = "";
    private String explain = "";
    /**
     * Comma-joined server paths of uploaded photos; stays empty when nothing was uploaded, so
     * httpPostRefund leaves out the ExplainImage parameter.
     */
    private String ExplainImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_refund;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("申请退款");
        // Assumes the caller put all four extras; getExtras() is used without a null check.
        ID = getIntent().getExtras().getString("ID");
        Image = getIntent().getExtras().getString("Image");
        Name = getIntent().getExtras().getString("Name");
        Describe = getIntent().getExtras().getString("Describe");

        Glide.with(this).load(Image).into(ivImage);
        tvName.setText(Name);
        tvContent.setText(Describe);

        // Three slots, matching the limit of 3 passed to setImgsList below.
        photo_url = new String[3];
        addPhoneView.setItemViewClick(new AddPhotosGridView.onItemViewListener() {
            @Override
            public void viewListener(int type, int position) {
                // Type 0 from the grid means remove the photo at position; any other type opens
                // the camera/album chooser.
                if (type == 0) {
                    removePic(position);
                } else {
                    showPopView(photo_url);
                }
            }
        });
        addPhoneView.setImgsList(photo_image, 3);

        etResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Live counter shown as, for example, "57/200字" after 57 characters.
                tvResultNum.setText(charSequence.length() + "/200字");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 选择退款原因
     */
    private void showPopView() {
        //设置contentView
        View contentView = LayoutInflater.from(OrderRefundActivity.this).inflate(R.layout.refund_result_view, null);
        // The decor view is used only as the anchor for showAtLocation at the bottom of the
        // window.
        View rootView = getWindow().getDecorView();
        popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        final ImageView iv1 = (ImageView) contentView.findViewById(R.id.iv1);
        final ImageView iv2 = (ImageView) contentView.findViewById(R.id.iv2);
        final ImageView iv3 = (ImageView) contentView.findViewById(R.id.iv3);
        final ImageView iv4 = (ImageView) contentView.findViewById(R.id.iv4);
        final ImageView iv5 = (ImageView) contentView.findViewById(R.id.iv5);

        TextView btn = (TextView) contentView.findViewById(R.id.btn);

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every icon handler first resets all five icons to unselected, then marks its own
                // and stores its index, so only one icon appears selected at a time.
                setDefault(iv1, iv2, iv3, iv4, iv5);
                iv1.setBackgroundResource(R.mipmap.set_default);
                pos = 0;
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault(iv1, iv2, iv3, iv4, iv5);
                iv2.setBackgroundResource(R.mipmap.set_default);
                pos = 1;
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault(iv1, iv2, iv3, iv4, iv5);
                iv3.setBackgroundResource(R.mipmap.set_default);
                pos = 2;
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault(iv1, iv2, iv3, iv4, iv5);
                iv4.setBackgroundResource(R.mipmap.set_default);
                pos = 3;
            }
        });
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault(iv1, iv2, iv3, iv4, iv5);
                iv5.setBackgroundResource(R.mipmap.set_default);
                pos = 4;
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The confirm button copies res[pos] into tvResult, which is what submit later
                // reads as the reason; closing the popup any other way leaves tvResult unchanged.
                tvResult.setText(res[pos]);
            }
        });


        // Dims the activity to half opacity while the popup is up; the dismiss listener below
        // restores full opacity however the popup closes.
        setBackgroundAlpha(0.5f);

        // A non-null background drawable lets touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        //显示PopupWindow
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void setDefault(ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4, ImageView iv5) {
        iv1.setBackgroundResource(R.mipmap.not_set_default);
        iv2.setBackgroundResource(R.mipmap.not_set_default);
        iv3.setBackgroundResource(R.mipmap.not_set_default);
        iv4.setBackgroundResource(R.mipmap.not_set_default);
        iv5.setBackgroundResource(R.mipmap.not_set_default);
    }

    /**
     * 设置屏幕透明
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes alpha on the whole window's attributes, so every view on the screen fades
        // together.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 选择图片
     */
    protected void showPopView(final String[] url) {
        dialog = new ActionSheetDialog(OrderRefundActivity.this);
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Both sheet items only start the base class's permission and capture
                        // flow; results come back through onActivityResult and the Zip callbacks.
                        requestCameraAccess();
                    }
                })
                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestPictureAccess(url);
                    }
                });
        dialog.show();
    }


    @Override
    protected void afterRemovePicClick(int position) {
        super.afterRemovePicClick(position);
        // Clears the slot, then shifts later non-null paths back by one. Example: [a,b,c] with
        // position 0 becomes [null,b,c], then [b,null,c], then [b,c,null]; the loop stops at the
        // array end or the first null.
        photo_url[position] = null;
        // shift the remaining paths forward to close the gap
        for (int i = 1; i < photo_url.length - position && photo_url[position + i] != null; i++) {
            photo_url[position + i - 1] = photo_url[position + i];
            photo_url[position + i] = null;
        }
        // photo_image loses the same index so both lists stay aligned for the grid.
        photo_image.remove(position);
        if (photo_image.size() == 0) {
            hasImgs = false;
        }
        addPhoneView.refreshImgsList(photo_image);
    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {
        // Replaces the entire path array with the one the base class produced, rather than merging
        // into the current slots.
        this.photo_url = newpath;
    }

    @Override
    protected void ZipStrIsFinish(String photo) {
        // Puts a single new path into the first empty slot; if all three slots are taken the path
        // is not stored.
        for (int i = 0; i < photo_url.length; i++) {
            if (TextUtils.isEmpty(photo_url[i])) {
                photo_url[i] = photo;
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onPhotoFinish runs before the result code is checked, so it is called on every result,
        // including cancellations.
        onPhotoFinish();
        if (resultCode == RESULT_OK) {
            // RESULT_OK shows the captured photo through showPhotos; the REQ_Photos branch instead
            // reads a String array from the "pic_list" extra and shows every picked picture.
            showPhotos(addPhoneView, photo_image);
            hasImgs = true;
        } else if (resultCode == REQ_Photos) {
            String[] data_list = (String[]) data.getExtras().get("pic_list");
            Log.e("TAG", "onActivityResult: ==" + data_list[0]);
            hasImgs = true;
            showPictrues(addPhoneView, data_list, photo_image);
        }
    }

    @OnClick({R.id.im_back, R.id.ll_result, R.id.btn_refund})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_refund:
                result = tvResult.getText().toString();
                price = tvPrice.getText().toString().trim();
                explain = etResult.getText().toString().trim();
                // Checks run in order: reason first, then amount; only the first failing check
                // shows a toast, and nothing is sent.
                if (result.isEmpty()){
                    showToast(OrderRefundActivity.this, "请选择退款理由");
                }else if (price.isEmpty()){
                    showToast(OrderRefundActivity.this, "请选择退款价钱");
                }else{
                    // With photos, httpPostPic runs and onClientSuccess sends the refund only
                    // after the upload succeeds; the loading indicator shown here stays up across
                    // both requests.
                    if (!hasImgs) {
                        showLoadingProgress(OrderRefundActivity.this);
                        httpPostRefund();
                    }else {
                        showLoadingProgress(OrderRefundActivity.this);
                        httpPostPic();
                    }
                }
                break;
            case R.id.im_back:
                finish();
                break;
            case R.id.ll_result:
                showPopView();
                break;
        }
    }

    private void httpPostRefund() {
        RequestParams params = new RequestParams();
        params.put("Reason", result);
        params.put("ID", ID);
        params.put("Money", price);
        // Explain and ExplainImage are sent only when non-empty; Reason, ID and Money are always
        // sent.
        if (!explain.isEmpty()){
            params.put("Explain", explain);
        }
        if (!ExplainImage.isEmpty()){
            params.put("ExplainImage", ExplainImage);
        }
        startPostClientWithAtuhParams("/api/Home/ApplyForRefund", params);
    }

    /**
     * 发送图片
     */
    private void httpPostPic() {
        RequestParams params = new RequestParams();
        // Each non-empty slot becomes a file part keyed by its slot index, e.g. "0", "1", "2".
        params.put("type", 1);
        try {
            if (photo_url.length>0){
                for (int i = 0; i < photo_url.length; i++) {
                    if (!TextUtils.isEmpty(photo_url[i])){
                        params.put(i + "", new File(photo_url[i]));
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        startPostClientWithAtuhParams("/api/C_Tool/FileUploader", params);
    }

    @Override
    protected void onClientSuccess(String url, JSONObject jo) {
        try {
            int status = jo.getInt("Status");
            // Any status other than 1 hides the loader and shows the server's Result message, for
            // either endpoint.
            if (status == 1) {
                switch (url) {
                    case "/api/Home/ApplyForRefund":
                        hidenLoadingProgress();
                        // Tells other screens subscribed to REFRESH_Order to reload before this
                        // one closes.
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                        finish();
                        break;
                    case "/api/C_Tool/FileUploader":
                         RefundImageBean bean = new Gson().fromJson(jo.toString(), RefundImageBean.class);
                        ExplainImage = "";
                        // Joins the returned paths with commas and no trailing comma:
                        // ["p1","p2","p3"] gives "p1,p2,p3", and a single path gives "p1".
                        for (int i = 0; i < bean.getResult().size()-1; i++) {
                            ExplainImage +=bean.getResult().get(i) +",";
                        }
                        ExplainImage += bean.getResult().get(bean.getResult().size()-1);
                        Log.e("TAG", "onClientSuccess: " + ExplainImage);
                        // Chains straight into the refund application, which now carries
                        // ExplainImage.
                        httpPostRefund();
                        break;
                }
            } else {
                hidenLoadingProgress();
                showToast(this, jo.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
