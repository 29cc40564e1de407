/*
 * Fetches the user's code data and shows the avatar, nickname and invite code. It also renders
 * QRCodeStr as a 400×400 QR bitmap. Both share buttons post through Umeng to the WEIXIN or
 * WEIXIN_CIRCLE platform, with QRCodeStr as the target URL and the app logo as the image. The save
 * button goes through the base class's picture-access request, and hasPictureAccess writes the
 * bitmap as a JPEG under the external storage jiutuche folder, named after the invite code. bean
 * and qrBitmap are set by GetSuccess and read by the share and save paths, so both stay null until
 * the response arrives.
 */
package com.obmelio.jiutuche.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BasePhotoActivity;
import com.obmelio.jiutuche.bean.QrCodeBean;
import com.obmelio.jiutuche.util.GlideCircleTransform;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeActivity extends BasePhotoActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.iv_qr_image)
    ImageView ivQrImage;
    @BindView(R.id.btn_moments)
    TextView btnMoments;
    @BindView(R.id.btn_friend)
    TextView btnFriend;

    QrCodeBean bean;
    /**
     * Stays null until GetSuccess runs, and becomes null if encoding throws. The save path checks
     * it before writing.
     */
    Bitmap qrBitmap;

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            if (json.getInt("Status")==1){
                switch (url){
                    case "/api/User/QRCode":
                        GetSuccess(json.toString());
                        break;
                }
            }else {
                showToast(this,json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("创业码");
        tvRight2.setText("保存");
        showLoadingProgress(this);
        httpGetCode();
    }

    private void httpGetCode(){
        startGetClientWithAtuh("/api/User/QRCode");
    }

    private void GetSuccess(String json) {
        bean = new Gson().fromJson(json, QrCodeBean.class);

        //头像加载
        Glide.with(this).load(bean.getResult().getImage()).transform(new GlideCircleTransform(this)).into(ivImage);
        //昵称
        tvName.setText(bean.getResult().getNickName());
        //邀请码
        tvCode.setText("我的创业码："+bean.getResult().getInviteCode());

        // The matrix is requested at exactly 400×400 pixels, so the pixel loop below fills a
        // 160,000-entry array.
        qrBitmap = generateBitmap(bean.getResult().getQRCodeStr(),400,400);
        ivQrImage.setImageBitmap(qrBitmap);

        // The share buttons are enabled here, once bean is set, because their click handlers read
        // bean.getResult().
        btnMoments.setEnabled(true);
        btnFriend.setEnabled(true);
    }

    private Bitmap generateBitmap(String content,int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        // The CHARACTER_SET hint makes ZXing encode the content as UTF-8, so non-ASCII text in
        // QRCodeStr survives.
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix encode;
        Bitmap bitmap = null;
        try {
            encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row at index i * width + j. For example, with width 400 the
            // pixel at x=5, y=2 sits at 2*400+5 = 805.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // BitMatrix.get takes the column first, so the call passes j as x and i as y.
                    if (encode.get(j, i)) {
                        // Set modules become 0x00000000. RGB_565 has no alpha channel, so this
                        // renders as black, and unset modules become white.
                        pixels[i * width + j] = 0x00000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            // On a WriterException the method returns null, and GetSuccess passes that null
            // straight to the ImageView.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.btn_friend, R.id.btn_moments, R.id.tv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_friend:
                // The app logo resource becomes the share thumbnail. The link itself is the QR
                // content string.
                UMImage image1 = new UMImage(mActivity, R.mipmap.app_logo);
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText("一起来创业吧")
                        .withTitle("分享创业码")
                        .withTargetUrl(bean.getResult().getQRCodeStr())
                        .withMedia(image1)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.btn_moments:
                UMImage image = new UMImage(mActivity, R.mipmap.app_logo);
                new ShareAction(mActivity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("一起来创业吧")
                        .withTitle("分享创业码")
                        .withTargetUrl(bean.getResult().getQRCodeStr())
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.tv_right2:
                // Starts the base class's picture-access request. The save logic is in the
                // hasPictureAccess override below.
                requestPictureAccess();
                break;
        }
    }

    /**
     * A single listener serves both share buttons and CreateQrShare, and shows a toast for
     * success, failure and cancellation.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(mActivity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(mActivity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(mActivity, "分享取消");
        }
    };

    @Override
    protected void ZipStrIsFinish(String photo) {

    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {

    }

    @Override
    protected void hasPictureAccess() {
        // The save runs only when data, invite code and bitmap all exist. Otherwise the tap
        // silently does nothing.
        if (bean != null && bean.getResult().getInviteCode() != null && qrBitmap!=null) {
            if (isMountedSDCard()) {
                // The file name is the invite code, so saving again for the same code overwrites
                // the same file.
                String filePath = Environment.getExternalStorageDirectory() + "/jiutuche/" + bean.getResult().getInviteCode() + ".jpg";
                try {
                    saveAsJPEG(qrBitmap, filePath);
                    Toast.makeText(this, "保存在：jiutuche/" + bean.getResult().getInviteCode() + ".jpg", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "没有安装SD卡", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void saveAsJPEG(Bitmap bitmap, String filePath) throws IOException {
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            // Creates any missing folders on the path. isMountedSDCard has already created the
            // jiutuche folder, so this also covers paths outside it.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting the compress call accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // 如果不加的话在相册文件里面看不到保存的图片
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
        } finally {
            if (null != fos) {
                fos.close();
            }
        }
    }

    /**
     * 判断存储卡是否可用，可用时创建应用目录
     */
    public static boolean isMountedSDCard() {
        // Returns false for every other storage state, including read-only mounting, because only
        // MEDIA_MOUNTED passes.
        boolean flag = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File appDir = new File(Environment.getExternalStorageDirectory() + "/jiutuche/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            flag = true;
        }

        return flag;
    }

    /**
     * Config here resolves to Umeng's socialize Config, not the app's util Config. The method
     * opens a share panel limited to WEIXIN and WEIXIN_CIRCLE and then also starts a direct WEIXIN
     * share.
     */
    private void CreateQrShare() {
        //设置是否显示h5分享的内容
        Config.isloadUrl = true;

        UMImage thumb = new UMImage(mActivity, R.mipmap.ic_launcher);

        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
        };

        // open() shows the platform chooser built from displaylist. The listener receives the
        // chooser's outcome.
        new ShareAction(this).setDisplayList(displaylist)
                .withText("....")
                .withTitle(".....")
                .withTargetUrl("https://www.baidu.com/")
                .withMedia(thumb)
                .setListenerList(umShareListener)
                .open();
        new ShareAction(mActivity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("创业码")
                .setCallback(umShareListener)
                .share();
    }

}
