/*
 * Loads an order's details, builds one evaluation row per product and, on publish, sends the
 * ratings, texts and photos to the server. The flow is all callbacks. initEvent requests the
 * order, getSuccess inflates the rows, and the photo callbacks fill photo_url for the row held in
 * position. Tapping publish copies each row's rating and text into dataBean. It then uploads each
 * row's photos one request at a time through onClientSuccess and finally posts dataBean as JSON.
 * The shared per-row arrays are all sized in getSuccess, so nothing can run before the order
 * detail arrives.
 */
package com.obmelio.jiutuche.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BasePhotoActivity;
import com.obmelio.jiutuche.bean.EvaBean;
import com.obmelio.jiutuche.bean.OrderInfoBean;
import com.obmelio.jiutuche.bean.RefundImageBean;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.cytador.addphotowithgridview.AddPhotosGridView;
import com.cytador.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Screen that rates and reviews every product of an order, attaching up to four photos per
 * product.
 */
public class OrderEvaluateActivity extends BasePhotoActivity {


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
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Null if the intent has no extras, because the exception is caught and the field is left
     * unset.
     */
    private String OrderID;
    View[] views;
    TextView[] tvTitle2, tvContent;
    ImageView[] ivImage;
    RatingBar[] ratingBar;
    private int size = 0;
    AddPhotosGridView[] addPhoneView;
    private List<EvaBean.DataBean> dataBean;
    EditText[] etEva;
    LinearLayout ll;
    OrderInfoBean bean;
    List<OrderInfoBean.ResultBean.ProductsBean> productsBeans;
    ActionSheetDialog dialog;
    /**
     * Per product, up to four local image paths, filled from slot 0 upward. A row whose slot 0 is
     * null is treated as having no photos when uploading.
     */
    private String[][] photo_url;
    private List<String> photo_image_temp;
    /**
     * Per product, the list of images shown in that row's photo grid.
     */
    private List<String>[] photo_image_temp3;
    private boolean[] hasImgs;
    private EvaBean.DataBean[] mDataBean;
    /**
     * Index of the product row whose photo sheet was opened last; the photo callbacks write into
     * this row.
     */
    private int position;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_evaluate;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("评价");
        tvRight2.setText("发布");
        try{
            OrderID = this.getIntent().getExtras().getString("OrderID", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The progress indicator is hidden when the order detail succeeds, when the server returns
        // a failing Status, or on a client error.
        showLoadingProgress(this);
        httpGetInfo();
    }

    private void httpGetInfo() {
        RequestParams params = new RequestParams();
        params.put("OrderID", OrderID);
        // The reply reaches onClientSuccess under the FUN1 key, so the path constants must stay
        // distinct for the switch there.
        startGetClientWithAtuhParams(FUN1, params);
    }

    /**
     * Sends the JSON as a UTF-8 request body with an application/json content type.
     */
    private void httpPostEva(String json) {
        Log.e("TAG", "httpPostEva: " + json);
        StringEntity entity = null;
        try {
            entity = new StringEntity(json,"utf-8");
            entity.setContentType(new BasicHeader("Content-Type","application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startPostClientWithAtuhHttpEntity(FUN2,entity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * These paths double as the case labels in onClientSuccess, which routes each response by the
     * URL it came from.
     */
    private final String FUN1 = "/api/Home/OrderDetail";
    private final String FUN3 = "/api/C_Tool/FileUploader";
    private final String FUN2 = "/api/Home/CommentOrder";
    @OnClick({R.id.im_back, R.id.tv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_right2:
                //进行数据处理
                for (int i =0;i<size;i++){
                    dataBean.get(i).setStar((int) ratingBar[i].getRating());
                    dataBean.get(i).setContent(etEva[i].getText().toString());
                }
                // Restarting at 0 lets a second tap after a failed upload begin again from the
                // first product.
                uploadIndex = 0;
                httpPostPic();
                break;
        }
    }

    /**
     * Walks products by uploadIndex and skips rows with no photo in slot 0. For other rows it
     * uploads every non-empty path under keys "0" to "3" and waits for the FUN3 reply to advance.
     * Example with three rows and photos only in row 1: row 0 is skipped, row 1 is uploaded, its
     * reply moves on to row 2, row 2 is skipped, then the comment is posted.
     */
    private void httpPostPic() {
        // 检查拍照图片
        if (uploadIndex<size){
            if (photo_url[uploadIndex][0] == null){
                uploadIndex++;
                httpPostPic();
            }else{
                RequestParams params = new RequestParams();
                params.put("type", 2);
                try {
                    for (int j = 0; j < photo_url[uploadIndex].length; j++) {
                        if (!TextUtils.isEmpty(photo_url[uploadIndex][j])) {
                            params.put("" + j, new File(photo_url[uploadIndex][j]));
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                startPostClientWithAtuhParams(FUN3, params);
            }
        }else{
            Gson gson = new Gson();
            String json = gson.toJson(dataBean);
            // The server expects the list wrapped as {"Data":[...]}.
            json = "{\"Data\":"+json +"}";
            httpPostEva(json);
        }
    }
    int uploadIndex = 0;

    @Override
    protected void onClientError(String url, Throwable throwable) {
        super.onClientError(url, throwable);
        // An upload or post failure ends the chain; nothing retries.
        hidenLoadingProgress();
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        try {
            // Only Status 1 counts as success; anything else shows the server's Result text.
            int status = json.getInt("Status");
            if (status == 1) {
                switch (url) {
                    case FUN1:
                        hidenLoadingProgress();
                        getSuccess(json.toString());
                        break;
                    case FUN3:
                        RefundImageBean bean = new Gson().fromJson(json.toString(), RefundImageBean.class);
                        String Images = "";
                        // Joins the returned image URLs with commas, so ["a","b","c"] becomes
                        // "a,b,c". An empty list throws on get(-1); the catch below logs it and
                        // the chain stops.
                        for (int i = 0; i < bean.getResult().size() - 1; i++) {
                            Images += bean.getResult().get(i) + ",";
                        }
                        Images += bean.getResult().get(bean.getResult().size() - 1);
                        // uploadIndex still points at the row just uploaded, so the URLs attach to
                        // that product's entry.
                        dataBean.get(uploadIndex).setUrl(Images);
                        uploadIndex++;
                        httpPostPic();
                        break;
                    case FUN2:
                        // Tells listeners to refresh the order list before the screen closes.
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Order));
                        finish();
                        break;
                }
            } else {
                hidenLoadingProgress();
                showToast(this, json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getSuccess(String json) {
        bean = new Gson().fromJson(json, OrderInfoBean.class);
        View.inflate(this, R.layout.item_eva_view, null);
        productsBeans = bean.getResult().getProducts();
        size = productsBeans.size();
        // An order without products closes the screen at once, since there is nothing to rate.
        if (size == 0){
            showToast(OrderEvaluateActivity.this,"无可评价商品");
            finish();
        }else{
            dataBean = new ArrayList<>();
            //一些初始化加载
            views = new View[size];
            ivImage = new ImageView[size];
            tvTitle2 = new TextView[size];
            tvContent = new TextView[size];
            ratingBar = new RatingBar[size];
            addPhoneView = new AddPhotosGridView[size];
            etEva = new EditText[size];
            // Four slots per product match the limit of four passed to each photo grid.
            photo_url = new String[size][4];
            photo_image_temp = new ArrayList<>();
            photo_image_temp3 = new List[size];
            hasImgs = new boolean[size];

            for (int i = 0; i < size; i++) {
                photo_image_temp3[i] = new ArrayList<>();

                EvaBean.DataBean dataBean2 = new EvaBean.DataBean();
                dataBean.add(dataBean2);
                // Each entry carries its product ID. Url starts empty, so products without photos
                // are sent with an empty string.
                dataBean.get(i).setID(productsBeans.get(i).getID());
                dataBean.get(i).setUrl("");
            }

            Log.e("TAG", "getSuccess: "+size );

            // Rows are inflated first and read back with getChildAt(i), which relies on llContent
            // holding only these rows in order.
            for (int i = 0; i < size; i++) {
                llContent.addView(View.inflate(OrderEvaluateActivity.this, R.layout.item_eva_view, null));
            }

            for (int i = 0; i < size; i++) {
                views[i] = llContent.getChildAt(i);
                ivImage[i] = views[i].findViewById(R.id.iv_image);
                tvTitle2[i] = views[i].findViewById(R.id.tv_title2);
                tvContent[i] = views[i].findViewById(R.id.tv_content);
                etEva[i] = views[i].findViewById(R.id.et_eva);
                ratingBar[i] = views[i].findViewById(R.id.rating_bar);
                addPhoneView[i] = views[i].findViewById(R.id.add_phone_view);
                tvTitle2[i].setText(productsBeans.get(i).getName());
                tvContent[i].setText(productsBeans.get(i).getDescribe());
                Glide.with(OrderEvaluateActivity.this).load(productsBeans.get(i).getImage()).into(ivImage[i]);

                // Each product defaults to five stars.
                ratingBar[i].setRating(5);
                hasImgs[i] = false;
                // Copied into a final local so the listener keeps this row's index.
                final int finalI = i;
                addPhoneView[i].setTag(i);
                addPhoneView[i].setImgsList(photo_image_temp, 4);
                addPhoneView[i].setItemViewClick(new AddPhotosGridView.onItemViewListener() {
                    @Override
                    public void viewListener(int type, int position) {
                        // Type 0 removes the tapped image from row finalI; any other type opens
                        // the photo source sheet for that row.
                        if (type == 0) {
                            removePic(position,finalI);
                        } else {
                            showPopView(photo_url[finalI], (int) addPhoneView[finalI].getTag());
                        }
                    }
                });
            }
        }
    }
    /**
     * Records the row in position before camera or gallery access starts, so the later result
     * callbacks know which row to fill.
     */
    private void showPopView(final String[] url, final int finalI) {
        position = finalI;
        dialog = new ActionSheetDialog(this);
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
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

    // 拍照相关动作
    @Override
    protected void afterRemovePicClick(int mPosition,int mPosition2) {
        // Clears the removed slot and shifts later paths left so filled slots stay contiguous from
        // 0. Example: [a,b,c,null] with mPosition 0 becomes [null,b,c,null], then [b,null,c,null],
        // then [b,c,null,null]. It stops at the first null.
        super.afterRemovePicClick(mPosition);
        photo_url[mPosition2][mPosition] = null;
        for (int i = 1; i < photo_url[mPosition2].length - mPosition; i++) {
            if (photo_url[mPosition2][mPosition + i] != null) {
                photo_url[mPosition2][mPosition + i - 1] = photo_url[mPosition2][mPosition + i];
                photo_url[mPosition2][mPosition + i] = null;
            } else {
                break;
            }
        }
        photo_image_temp3[mPosition2].remove(mPosition);
        // A row with no images left is marked as having none.
        if (photo_image_temp3[mPosition2].size() == 0) {
            hasImgs[mPosition2] = false;
        }
        addPhoneView[mPosition2].refreshImgsList(photo_image_temp3[mPosition2]);
    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {
        // Replaces the row's whole path array; later loops use its length rather than assuming
        // four.
        photo_url[position] = newpath;
        Log.e("TAG", "ZipStrsIsFinish: "+newpath.length);
    }

    @Override
    protected void ZipStrIsFinish(String photo) {
        // Puts one compressed photo into the first empty slot. When all slots are full, the photo
        // is not stored.
        for (int i = 0; i < photo_url[position].length; i++) {
            if (TextUtils.isEmpty(photo_url[position][i])) {
                photo_url[position][i] = photo;
                break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPhotoFinish();
        // RESULT_OK shows the row's current image list. The REQ_Photos result code carries the
        // chosen paths under "pic_list". Both mark the row as having images.
        if (resultCode == RESULT_OK) {
            showPhotos(addPhoneView[position], photo_image_temp3[position]);
            hasImgs[position] = true;
        } else if (resultCode == REQ_Photos) {
            String[] data_list = (String[]) data.getExtras().get("pic_list");
            Log.e("TAG", "onActivityResult: =="+position);
            Log.e("TAG", "data_list: =="+data_list.length);
            hasImgs[position] = true;
            showPictrues(addPhoneView[position], data_list, photo_image_temp3[position]);
            Log.e("TAG", "photo_image.get(position): =="+photo_image_temp3[position]);
        }
    }
}
