/*
 * Collects both sides of an ID card for real-name verification. The user taps the front or back
 * image, which sets type, then picks or shoots a photo through BasePhotoActivity. The photo is
 * compressed, then uploaded to /api/C_Tool/FileUploader. The upload reply stores the server's
 * value in face or back, chosen by type. Submit is refused until both values are set, and then
 * opens SureIDCardActivity with them. A Config.Close_Id_Card event posted on EventBus finishes
 * this screen.
 */
package com.obmelio.jiutuche.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BasePhotoActivity;
import com.obmelio.jiutuche.bean.FileUploaderBean;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.cytador.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CertificationActivity extends BasePhotoActivity {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.id_card_positive)
    ImageView idCardPositive;
    @BindView(R.id.id_card_back)
    ImageView idCardBack;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    /**
     * Compressed local paths for the front and the back, one-element holders; this class writes
     * them but only the upload uses the path directly.
     */
    private String[] photo_url1;
    private String[] photo_url2;
    /**
     * Passed to the gallery picker; it is never read back here.
     */
    private String[] temp_url;
    FileUploaderBean bean;
    /**
     * Tracks the side being edited: 0 for the front, 1 for the back. It is set on tap and read
     * later by onActivityResult, the compression callback and the upload reply.
     */
    private int type = 0;
    /**
     * Server values for each side. They stay "" until an upload succeeds, and submit checks them.
     */
    String face = "";
    String back = "";

    ActionSheetDialog dialog;

    /**
     * Hides the spinner shown in ZipStrIsFinish, then handles only the upload path. A non-1 status
     * shows the server's Result text; exceptions are printed and ignored.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            int status = json.getInt("Status");
            if (status == 1) {
                switch (url) {
                    case "/api/C_Tool/FileUploader":
                        bean = new Gson().fromJson(json.toString(), FileUploaderBean.class);
                        // An empty result list leaves the field unchanged, so submit still refuses
                        // that side.
                        if (bean.getResult().size() > 0) {
                            if (type == 0) {
                                // Only the first returned value is kept, and type at the moment
                                // the reply arrives decides which side gets it.
                                face = bean.getResult().get(0);
                            } else {
                                back = bean.getResult().get(0);
                            }
                        }

                        break;
                }
            } else {
                showToast(this, json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_certification;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("实名认证");
        photo_url1 = new String[1];
        photo_url2 = new String[1];
        temp_url = new String[1];
        // Registration happens here rather than in onCreate; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message) {
        if (message.tag == Config.Close_Id_Card) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {

    }

    @Override
    protected void ZipStrIsFinish(String photo) {
        // Stores the compressed path for the current side, then shows the spinner and uploads at
        // once.
        if (type == 0) {
            photo_url1[0] = photo;
        } else {
            photo_url2[0] = photo;
        }
        showLoadingProgress(this);
        httpPostPhoto(photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.id_card_back, R.id.id_card_positive, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.id_card_positive:
                type = 0;
                showPopView(temp_url);
                break;
            case R.id.id_card_back:
                type = 1;
                showPopView(temp_url);
                break;
            case R.id.btn_submit:
                // The front is checked first. Example: face is set but back is "", so the back
                // prompt shows and nothing is opened.
                if (face.isEmpty()) {
                    showToast(this, "请重新选择身份证正面");
                } else {
                    if (back.isEmpty()) {
                        showToast(this, "请重新选择身份证背面");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("face", face);
                        bundle.putString("back", back);
                        ActivityUtils.startActivity(this, SureIDCardActivity.class, bundle);
                    }
                }
                break;
        }
    }


    private void httpPostPhoto(String photo_url) {
        RequestParams params = new RequestParams();
        // The "type" form field is always 0, for both sides; the side is tracked only locally.
        params.put("type", 0);
        try {
            // An empty path posts without a file part; a missing file is printed and the post is
            // still sent.
            if (!TextUtils.isEmpty(photo_url)) {
                params.put("0", new File(photo_url));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        startPostClientWithAtuhParams("/api/C_Tool/FileUploader", params);
    }


    private void showPopView(final String[] url) {
        dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(
                "拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestCameraAccess();
                    }
                }).addSheetItem("从手机相册选择",
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestPictureAccess(url);
                    }
                });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onPhotoFinish runs for every result, including cancels, before the result code is
        // checked.
        onPhotoFinish();
        if (resultCode == RESULT_OK) {
            if (type == 0) {
                // Shows the photo on the card image for the current side, passing 1 where the
                // account screen passes 0.
                showSignlePhoto(idCardPositive, 1);
            } else {
                showSignlePhoto(idCardBack, 1);
            }
        } else if (resultCode == REQ_Photos) {
            // Gallery results read the "pic_list" extra and use only its first path.
            String[] data_list = (String[]) data.getExtras().get("pic_list");
            if (type == 0) {
                showSignlePicture(idCardPositive, data_list[0], 1);
            } else {
                showSignlePicture(idCardBack, data_list[0], 1);
            }
        }
    }
}
