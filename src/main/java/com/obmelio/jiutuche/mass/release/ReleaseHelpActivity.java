/*
 * Screen that creates a new help post or edits an existing one, with a city, title, content and up
 * to nine photos. photo_url holds local file paths in nine slots kept in step with photo_image,
 * the list the grid shows. Picking, compressing, removing and re-downloading photos all edit these
 * two together. On submit with photos, the files are uploaded first; the FileUploader reply is
 * joined into Images, and only then is the create or update request sent. In edit mode initEvent
 * fetches the post, and Success fills the form and copies each existing photo into the local cache
 * so it can be uploaded again.
 */
package com.obmelio.jiutuche.mass.release;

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
import com.obmelio.jiutuche.city.CitySelectActivity;
import com.obmelio.jiutuche.mass.bean.PhInfoBean;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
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

/**
 * 发布求助
 */

public class ReleaseHelpActivity extends BasePhotoActivity {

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
    @BindView(R.id.btn_change)
    TextView btnChange;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.add_phone_view)
    AddPhotosGridView addPhoneView;


    private String City = "";
    private String Title = "";
    private String Content = "";
    private String Images = "";
    private List<String> photo_image = new ArrayList<>();
    private String[] photo_url;
    private boolean hasImgs = false;
    ActionSheetDialog dialog;
    int type = -1;
    String ID;
    PhInfoBean bean;

    /**
     * Single callback for every request on this screen. Replies with Status 1 are dispatched by
     * url; any other status hides the progress and shows the server's Result text as a toast.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        try {
            int Status = json.getInt("Status");
            if (Status == 1) {
                switch (url) {
                    case "/api/Community/CreateHelp":
                        hidenLoadingProgress();
                        toActivity(ReleaseSuccessActivity.class);
                        finish();
                        break;
                    case "/api/C_Tool/FileUploader":
                        RefundImageBean bean = new Gson().fromJson(json.toString(), RefundImageBean.class);
                        //传图片id串
                        Images = "";
                        // Joins the returned ids with commas. For results [a, b, c] the loop adds
                        // "a," and "b," and the line after it adds "c", giving "a,b,c". At least
                        // one id is needed, since get(size - 1) on an empty list throws into the
                        // catch below, which only hides the progress.
                        for (int i = 0; i < bean.getResult().size() - 1; i++) {
                            Images = Images + bean.getResult().get(i) + ",";
                        }
                        Images = Images + bean.getResult().get(bean.getResult().size() - 1);
                        // type stays -1 unless initEvent read it from the launch extras, so this
                        // chooses create for a new post and update for an edited one.
                        if (type == -1) {
                            httpPostHelp();
                        } else {
                            httpUpdateHelp();
                        }
                        break;
                    case "/api/Community/HelpDetailAndComments":
                        hidenLoadingProgress();
                        Success(json.toString());
                        break;
                    // Reached by any url other than the three above. Of the requests this screen
                    // sends, only UpdateHelp has no case of its own; this branch posts a refresh
                    // event and closes the screen without opening the success page.
                    default:
                        EventBus.getDefault().post(new MyEventBus(Config.REFRESH_Help));
                        finish();
                        break;
                }
            } else {
                hidenLoadingProgress();
                showToast(ReleaseHelpActivity.this, json.getString("Result"));
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
            hidenLoadingProgress();
        }

    }

    /**
     * Fills the form from a fetched post. Calling toArray with a nine-slot array keeps photo_url
     * at nine entries when there are up to nine images, with the slots after the last image null.
     * Each non-null entry is a network URL until saveNetPic replaces it with a cached file path.
     */
    private void Success(String json) {
        bean = new Gson().fromJson(json, PhInfoBean.class);
        City = bean.getResult().getDetail().getCityName();
        tvAddress.setText(bean.getResult().getDetail().getCityName());
        etTitle.setText(bean.getResult().getDetail().getTitle());
        etContent.setText(bean.getResult().getDetail().getContent());
        // hasImgs decides at submit time whether httpPostPic runs before create or update.
        hasImgs = bean.getResult().getDetail().getImages().size() == 0 ? false : true;
        addPhoneView.setImgsList(bean.getResult().getDetail().getImages());
        photo_image = bean.getResult().getDetail().getImages();
        photo_url=photo_image.toArray(new String[9]);
       saveNetPic(photo_url);
        // With no images photo_url[0] is null, so this logs "Success: null".
        Log.e("TAG", "Success: "+photo_url[0]);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_help;
    }

    @Override
    protected void initEvent() {
        tvRight2.setText("发布");
        tvTitle.setText("发布求助");
        // Nine path slots, matching the limit passed to setImgsList below; ZipStrIsFinish fills
        // the first empty one.
        photo_url = new String[9];
        addPhoneView.setItemViewClick(new AddPhotosGridView.onItemViewListener() {
            @Override
            public void viewListener(int type, int position) {
                // type 0 means delete
                if (type == 0) {
                    removePic(position);
                } else {
                    showPopView(photo_url);
                }
            }
        });
        // City defaults to the saved preference. An empty value blocks submit until a city is
        // chosen through btn_change.
        City = sp.getString("City", "");
        tvAddress.setText(City);
        addPhoneView.setImgsList(photo_image, 9);
        // A plain launch has no extras, so getExtras() returns null, the exception is swallowed
        // and type stays -1 for a new post. With extras the screen enters edit mode and loads post
        // ID; the reply reaches Success.
        try {
            type = getIntent().getExtras().getInt("type");
            ID = getIntent().getExtras().getString("ID");
            showLoadingProgress(this);
            httpGetList();
        } catch (Exception ex) {

        }
    }


    /**
     * Action sheet with a camera item and a gallery item; only the gallery item receives the
     * current path array.
     */
    protected void showPopView(final String[] url) {
        dialog = new ActionSheetDialog(this);
        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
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
        // Clears the slot and shifts the later paths left until the first null, so paths stay
        // packed and match photo_image. Example: for [a, b, c, null…], removing 1 sets slot 1 to
        // null, moves c from slot 2 to slot 1, clears slot 2, then stops at the null in slot 3,
        // giving [a, c, null…].
        photo_url[position] = null;
        // The bound length - position keeps position + i inside the array.
        for (int i = 1; i < photo_url.length - position; i++) {
            if (photo_url[position + i] != null) {
                photo_url[position + i - 1] = photo_url[position + i];
                photo_url[position + i] = null;
            } else {
                break;
            }
        }
        // Removing the same index from photo_image keeps the list in step with the array. An empty
        // list turns hasImgs off, so submit skips the upload.
        photo_image.remove(position);
        if (photo_image.size() == 0) {
            hasImgs = false;
        }
        addPhoneView.refreshImgsList(photo_image);
    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {
        // Replaces the whole array, so its length is whatever the caller passes, not always nine.
        photo_url = newpath;
    }

    @Override
    protected void ZipStrIsFinish(String photo) {
        // Stores one compressed photo in the first empty slot; when all slots are full the path is
        // not kept.
        for (int i = 0; i < photo_url.length; i++) {
            if (TextUtils.isEmpty(photo_url[i])) {
                photo_url[i] = photo;
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.im_back, R.id.tv_right2, R.id.btn_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            // Validation checks city, then title, then content, and stops at the first empty one.
            // With photos the upload goes first and its FileUploader reply sends create or update.
            // Without photos, create or update is sent at once with whatever Images currently
            // holds.
            case R.id.tv_right2:
                Title = etTitle.getText().toString().trim();
                Content = etContent.getText().toString().trim();
                if (City.isEmpty()) {
                    showToast(ReleaseHelpActivity.this, "请选择城市");
                } else if (Title.isEmpty()) {
                    showToast(ReleaseHelpActivity.this, "请输入标题");
                } else if (Content.isEmpty()) {
                    showToast(ReleaseHelpActivity.this, "请输入内容");
                } else {
                    if (hasImgs) {
                        showLoadingProgress(this);
                        httpPostPic();
                    } else {
                        showLoadingProgress(this);
                        if (type == -1) {
                            httpPostHelp();
                        } else {
                            httpUpdateHelp();
                        }
                    }
                }
                break;
            case R.id.btn_change:
                Intent intent = new Intent(this, CitySelectActivity.class);
                // Request code 1; the chosen city comes back in the onActivityResult branch where
                // resultCode is 8.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPhotoFinish();
        // These branches test resultCode only, never requestCode: RESULT_OK refreshes the grid
        // from photo_image, REQ_Photos carries the picked paths under pic_list, and 8 carries the
        // chosen city.
        if (resultCode == RESULT_OK) {
            showPhotos(addPhoneView, photo_image);
            hasImgs = true;
        } else if (resultCode == REQ_Photos) {
            String[] data_list = (String[]) data.getExtras().get("pic_list");
            Log.e("TAG", "onActivityResult: =="+data_list[0]);
            hasImgs = true;
            showPictrues(addPhoneView, data_list, photo_image);
        } else if (resultCode == 8) {
            City = data.getExtras().getString("city");
            tvAddress.setText(City);
        }
    }

    private void httpPostHelp() {
        RequestParams params = new RequestParams();
        params.put("City", City);
        params.put("Title", Title);
        params.put("Content", Content);
        // Images is added only when non-empty, so a post without photos sends no Images field.
        if (!Images.isEmpty()) {
            params.put("Images", Images);
        }
        startPostClientWithAtuhParams("/api/Community/CreateHelp", params);
    }

    private void httpUpdateHelp() {
        RequestParams params = new RequestParams();
        params.put("City", City);
        params.put("Title", Title);
        params.put("Content", Content);
        if (!Images.isEmpty()) {
            params.put("Images", Images);
        }
        // Same fields as create, with the post ID in the query string.
        startPostClientWithAtuhParams("/api/Community/UpdateHelp?ID=" + ID, params);
    }

    private void httpPostPic() {
        RequestParams params = new RequestParams();
        // Each file is keyed by its slot index, "0" through "8", and empty slots are skipped.
        params.put("type", 3);
        try {
            for (int i = 0; i < photo_url.length; i++) {
                // A slot that still holds a network URL from Success, before saveNetPic has stored
                // its file, names no local file and ends in the catch below.
                if (!TextUtils.isEmpty(photo_url[i])) {
                    params.put("" + i, new File(photo_url[i]));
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

    private void httpGetList() {
        RequestParams params = new RequestParams();
        // Asks for page 1 with page size 1 of post ID; the reply is handled in the
        // HelpDetailAndComments branch.
        params.put("PageIndex", 1);
        params.put("PageSize", 1);
        params.put("ID", ID);
        startGetClientWithAtuhParams("/api/Community/HelpDetailAndComments", params);
    }


    /**
     * Downloads each non-null URL as a bitmap through Glide without blocking. index is captured
     * once per loop pass so each callback writes to its own slot. The file name is
     * RandomString(2), then a 14-digit yyyyMMddHHmmss timestamp, then "_new.jpg".
     */
    private void saveNetPic(final String[] strs) {
        for (int i = 0; i < strs.length; i++) {
            if (strs[i] != null) {
                final int index = i;
                Glide.with(this).load(strs[i]).asBitmap().into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyyMMddHHmmss");
                                Date date = new Date();
                                String filename = RandomString(2) + dateFormat.format(date) + "_new.jpg";
                                saveFile(resource, filename, index);
                            }
                        }
                );
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into the myImageCache cache folder, creating the
     * folder if needed. photo_url[position] is set to the file only when the file is newly
     * created; if a file with that name already exists, it is overwritten but the slot keeps its
     * old value.
     */
    public void saveFile(Bitmap bm, String fileName, int position) {
        try {
            String subForder = StorageUtils.getOwnCacheDirectory(this, "myImageCache").getPath();
            Log.e("TAG", "saveFile: " + subForder);
            File foder = new File(subForder);
            if (!foder.exists()) {
                foder.mkdirs();
            }
            File myCaptureFile = new File(subForder, fileName);
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
                photo_url[position] = subForder + "/" + fileName;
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
