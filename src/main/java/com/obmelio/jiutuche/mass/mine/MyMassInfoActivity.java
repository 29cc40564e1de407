/*
 * Shows the details of one gathering trip, which the caller passes in the "data" intent extra, in
 * one of two modes. An extra "type" of 1 gives a read-only view with a quit button; any other
 * value gives an editable plan, a photo grid, a cancel button, a save button and a member-list
 * link. Startup fills the views from the intent bean, then requests TripDetail. The image URLs in
 * that reply are downloaded with Glide into cache files, and photo_url is switched to those local
 * paths so they can be uploaded again. Save either uploads the photo_url files to FileUploader and
 * sends the returned URLs to UpdateMyTrip, or sends the detail's existing image list. All replies
 * are dispatched by URL in onClientSuccess.
 */
package com.obmelio.jiutuche.mass.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BasePhotoActivity;
import com.obmelio.jiutuche.bean.RefundImageBean;
import com.obmelio.jiutuche.bean.TripData;
import com.obmelio.jiutuche.login.LoginActivity;
import com.obmelio.jiutuche.mass.bean.MassInfoBean;
import com.obmelio.jiutuche.util.CircleImageView;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.obmelio.jiutuche.util.MyEventBus;
import com.obmelio.jiutuche.util.MyGridView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cytador.addphotowithgridview.AddPhotosGridView;
import com.cytador.widget.ActionSheetDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyMassInfoActivity extends BasePhotoActivity {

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
    @BindView(R.id.my_grid_view)
    MyGridView myGridView;
    @BindView(R.id.im_image)
    CircleImageView imImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_move)
    TextView tvMove;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.add_phone_view)
    AddPhotosGridView addPhoneView;

    /**
     * Replaced in onCreate by the "data" extra, so every later read of data relies on the caller
     * supplying that extra.
     */
    private TripData.ResultBean data = new TripData.ResultBean();
    /**
     * Mode flag: 1 is the member view (quit only); any other value is the publisher view.
     * MyReleaseMassActivity passes 2.
     */
    private int type = 1;
    private String ID = "";
    /**
     * Image references the grid displays; after TripDetail this field holds the detail's image
     * list, and afterRemovePicClick removes from it.
     */
    private List<String> photo_image = new ArrayList<>();
    /**
     * Slot array kept in step with photo_image: slot i holds the file path (or, before download
     * finishes, the URL) of grid image i. Non-empty slots are what httpPostPic uploads.
     */
    private String[] photo_url; // 选中图片路径
    MassInfoBean massInfoBean;
    ActionSheetDialog dialog;
    /**
     * Chooses the save path: true uploads the photo_url files first, false reuses the image list
     * from the loaded detail.
     */
    private boolean hasImgs = false;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_mass_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        data = (TripData.ResultBean) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type",1);
        init();
    }

    private void init() {
        tvTitle.setText("详情");
        // The mode decides the cancel button's label and action, and whether the plan is shown as
        // plain text or as an editable field with save and member-list controls.
        if (type==1){
            tvCancel.setText("退出集结令");
            tvSave.setVisibility(View.GONE);
            tvFind.setVisibility(View.INVISIBLE);
            tvContent.setVisibility(View.VISIBLE);
            edContent.setVisibility(View.GONE);
        }else {
            tvCancel.setText("取消集结令");
            tvSave.setVisibility(View.VISIBLE);
            tvFind.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            edContent.setVisibility(View.VISIBLE);
        }
        Glide.with(this).load(data.getAvatar()).error(R.mipmap.load_error).into(imImage);
        tvName.setText("" + data.getNickName());
        tvMove.setText(data.getCity() + " -> " + data.getDestinationCity());
        tvNum.setText("人数:" + data.getJoin());
        tvFee.setText("费用:" + setIntData(data.getFee()) + "元/人");
        tvPhone.setText("电话:" + data.getPublisherPhone());
        tvTime.setText("日期:" + data.getSpan());
        tvContent.setText("" + data.getTripPlan());
        edContent.setText("" + data.getTripPlan());
        // Six slots, matching the limit of 6 given to the grid below; the TripDetail reply later
        // swaps in a larger array.
        photo_url = new String[6];
        addPhoneView.setItemViewClick(new AddPhotosGridView.onItemViewListener() {
            @Override
            public void viewListener(int type, int position) {
                // The grid reports type 0 for deleting the image at position; any other type opens
                // the camera or album chooser.
                if (type == 0) {
                    removePic(position);

                } else {
                    showPopView(photo_url);
                }
            }
        });
        addPhoneView.setImgsList(photo_image, 6);
        ID = data.getID();
        // The spinner stays up until onClientSuccess hides it when the TripDetail reply arrives.
        showLoadingProgress(this);
        httpGetInfo();
    }

    protected void showPopView(final String[] url) {
        dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                requestCameraAccess();

                            }
                        })
                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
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

        photo_url[position] = null;
        for (int i = 1; i < photo_url.length - position; i++) {
            if (photo_url[position + i] == null) {
                break;
            }
            photo_url[position + i - 1] = photo_url[position + i];
            photo_url[position + i] = null;
        }

        photo_image.remove(position);
        // Once the last image is removed, save takes the non-upload path.
        if (photo_image.size()==0){
            hasImgs = false;
        }
        addPhoneView.refreshImgsList(photo_image);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPhotoFinish();
        // An OK result is passed to showPhotos for the grid. A result code equal to REQ_Photos
        // carries the chosen paths under "pic_list".
        if (resultCode == RESULT_OK) {
            showPhotos(addPhoneView,photo_image);
            hasImgs = true;

        }
        else if (resultCode == REQ_Photos) {

            String[] data_list = (String[]) data.getExtras().get("pic_list");  //获取选中的图片地址
            Log.e("TAG", "onActivityResult: ==" + data_list[0]);
            hasImgs = true;
           showPictrues(addPhoneView,data_list,photo_image);

        }
    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {
        photo_url = newpath;
    }
    @Override
    protected void ZipStrIsFinish(String photo) {
        //获取第一个空位置
        for (int i = 0; i < photo_url.length; i++) {
            if (TextUtils.isEmpty(photo_url[i])) {
                photo_url[i] = photo;
                break;
            }
        }
    }

    @OnClick({R.id.im_back, R.id.tv_cancel, R.id.tv_find, R.id.tv_save, R.id.im_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_cancel:
                // In member mode the button quits the trip; in publisher mode it cancels the whole
                // trip.
                if (type==1) {
                    backTrip();
                }else {
                    cancelTrip();
                }
                break;
            case R.id.tv_find:
                Intent intent = new Intent(this,PersonListActivity.class);
                intent.putExtra("id",data.getID());
                startActivity(intent);
                break;
            case R.id.tv_save:
                // An empty or all-whitespace plan blocks saving before any request is made.
                String plan = edContent.getText().toString().trim();
                if (plan.isEmpty()){
                    showToast(this,"请输入行程计划");
                    return;
                }
                if (hasImgs) {
                    showLoadingProgress(this);
                    httpPostPic();
                }else {
                    if (massInfoBean == null) break; // no detail yet, or its request failed
                    // Joins the image URLs with commas, e.g. [u1,u2,u3] becomes "u1,u2,u3". An
                    // empty list gives "", and the save still goes ahead.
                    String Images = "";
                    int size = massInfoBean.getResult().getImages().size();
                    if (size != 0) {
                        for (int i = 0; i < massInfoBean.getResult().getImages().size() - 1; i++) {
                            Images += massInfoBean.getResult().getImages().get(i) + ",";
                        }
                        Images += massInfoBean.getResult().getImages().get(massInfoBean.getResult().getImages().size() - 1);
                    }
                    saveData(Images);
                }
                break;
        }
    }


    /**
     * Sends every non-empty slot as a file part named after its slot index, so slots 0 and 2 give
     * parts "0" and "2", along with type 3. The reply is handled in the FileUploader case.
     */
    private void httpPostPic() {
        RequestParams params = new RequestParams();
        params.put("type", 3);
        try {
            for (int i = 0; i < photo_url.length; i++) {
                if (!TextUtils.isEmpty(photo_url[i])) {
                    params.put(i + "", new File(photo_url[i]));
                }
            }

        } catch (FileNotFoundException e) { // a photo not yet saved on the phone: send nothing rather than lose it
            e.printStackTrace();
            hidenLoadingProgress();
            showToast(this, "图片加载中，请稍后再试");
            return;
        }
        startPostClientWithAtuhParams("/api/C_Tool/FileUploader", params);
    }

    /**
     * The publisher ends the trip. A successful reply broadcasts "trip" and closes the screen.
     */
    private void cancelTrip() {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID",data.getID());
        startGetClientWithAtuhParams("/api/Community/CancelMyTrip",params);
    }

    /**
     * A member leaves the trip. This works like cancelTrip but calls QuitTrip.
     */
    private void backTrip() {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID",data.getID());
        startGetClientWithAtuhParams("/api/Community/QuitTrip",params);
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        // Every reply hides the spinner first. Status "1" is dispatched by URL, "40001" shows the
        // message and opens login, and any other status only shows the message.
        hidenLoadingProgress();
        String code = GetStatusUtil.getStatus(json.toString());
        if (code.equals("1")){
            switch (url){
                case "/api/Community/QuitTrip":
                    showToast(this,"退出成功");
                    // "trip" is the action MyReleaseMassActivity registers its receiver for, so
                    // that list reloads.
                    Intent intent = new Intent("trip");
                    sendBroadcast(intent);
                    finish();
                    break;
                case "/api/Community/CancelMyTrip":
                    showToast(this,"取消成功");
                    Intent intent2 = new Intent("trip");
                    sendBroadcast(intent2);
                   finish();
                    break;
                case "/api/Community/UpdateMyTrip":
                    // MyReleaseMassActivity's EventBus subscriber reloads its list on this tag.
                    EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Mass));
                    finish();
                    break;
                case "/api/Community/TripDetail":
                    massInfoBean = new Gson().fromJson(json.toString(),MassInfoBean.class);
                    // Detail loaded: hasImgs is set by whether any images exist. toArray fills a
                    // 9-slot array, or a larger one if there are more than 9 images, with the URLs
                    // and nulls after them. saveNetPic then swaps each URL for a local file path.
                    hasImgs = massInfoBean.getResult().getImages().size()==0 ? false : true;
                    addPhoneView.setImgsList(massInfoBean.getResult().getImages());
                    photo_image = massInfoBean.getResult().getImages();
                    photo_url = photo_image.toArray(new String[9]);
                    saveNetPic(photo_url);
                    break;
                case "/api/C_Tool/FileUploader":
                    RefundImageBean bean = new Gson().fromJson(json.toString(), RefundImageBean.class);
                    String Images = "";
                    // Joins the uploaded URLs that the server returned into one comma-separated
                    // string, e.g. [x,y] becomes "x,y", before UpdateMyTrip.
                    for (int i = 0; i < bean.getResult().size() - 1; i++) {
                        Images += bean.getResult().get(i) + ",";
                    }
                    Images += bean.getResult().get(bean.getResult().size() - 1);
                    showLoadingProgress(this);
                    saveData(Images);
                    break;
            }
        }else if (code.equals("40001")){
                showToast(this, GetStatusUtil.getResult(json.toString()));
                toActivity(LoginActivity.class);
            }else {
                showToast(this, GetStatusUtil.getResult(json.toString()));
            }
    }

    private void httpGetInfo() {
        RequestParams params = new RequestParams();
        params.put("ID",ID);
        startGetClientWithAtuhParams("/api/Community/TripDetail",params);
    }

//    保存
    private void saveData(String image) {
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID",data.getID());
        params.put("TripPlan",edContent.getText().toString().trim());
        params.put("Images",image);
        startPostClientWithAtuhParams("/api/Community/UpdateMyTrip",params);
    }

    private void saveNetPic(String[] strs) {
        // Starts one asynchronous Glide download per non-null slot. Each callback keeps its own
        // index (finalA), so the file path lands in the right slot even when downloads finish out
        // of order.
        for(int a = 0; a<strs.length;a++) {
            if (strs[a] == null) {
                continue;
            }
            final int finalA = a;
            Glide.with(this).load(strs[a]).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date();
                    // The name combines RandomString(2), a timestamp to the second and "_new.jpg".
                    // Several downloads can finish within the same second, so the timestamp alone
                    // would not tell their names apart.
                    String filename = RandomString(2) + simpleDateFormat.format(date) + "_new.jpg";
                    saveFile(resource, filename, finalA);
                }
            });
        }
    }
    public void saveFile(Bitmap bm, String fileName, int position) {
        // Writes the bitmap as a quality-100 JPEG into "myImageCache" in the app's cache directory
        // from StorageUtils. The slot becomes the local path only when the file is newly created;
        // until then it keeps the remote URL. An IOException is only printed.
        try {
            String subForder = StorageUtils.getOwnCacheDirectory(this, "myImageCache").getPath();
            Log.e("TAG", "saveFile: "+subForder );
            File foder = new File(subForder);

            if (!foder.exists()) {
                foder.mkdirs();
            }
            File myCaptureFile = new File(subForder, fileName);
            if (!myCaptureFile.exists()){
                myCaptureFile.createNewFile();
                photo_url[position] = subForder +"/"+ fileName;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();

            bos.close();

        } catch (IOException e) {

            e.printStackTrace();

        }

    }
}
