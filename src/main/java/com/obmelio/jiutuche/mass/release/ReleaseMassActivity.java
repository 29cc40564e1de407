/*
 * Collects a trip-gathering form: departure and destination city, start and end dates, headcount,
 * fee, phone, trip plan and up to six photos. It checks these on the save action and forwards them
 * in a Bundle to ReleaseMass2Activity. When photos are attached, they are uploaded first, and the
 * forwarding happens in onClientSuccess with the server's image paths added. photo_url holds the
 * local photo paths in six slots, kept packed at the front and aligned with photo_image shown in
 * the grid, and hasImgs chooses which save path runs. The activity registers with EventBus in
 * initEvent and unregisters in onDestroy, and a Close_JIJIELING event finishes it.
 */
package com.obmelio.jiutuche.mass.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BasePhotoActivity;
import com.obmelio.jiutuche.bean.RefundImageBean;
import com.obmelio.jiutuche.city.CitySelectActivity;
import com.obmelio.jiutuche.util.ActivityUtils;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;
import com.cytador.addphotowithgridview.AddPhotosGridView;
import com.cytador.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReleaseMassActivity extends BasePhotoActivity {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_start_address)
    TextView tvStartAddress;
    @BindView(R.id.tv_end_address)
    TextView tvEndAddress;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.et_cost)
    EditText etCost;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.add_phone_view)
    AddPhotosGridView addPhoneView;
    ActionSheetDialog dialog;
    /**
     * Rebuilt on every showTimePicker call, so it only ever holds the most recent picker.
     */
    TimePickerView pvTime;
    /**
     * Set only from the time picker; the end-time picker is blocked in onViewClicked while this is
     * null.
     */
    Date startTime;
    Date endTime;
    /**
     * Captured once when the activity is created; the picker's year range and initial date come
     * from it, so creation in year Y allows Y to Y+20.
     */
    Calendar calendar=Calendar.getInstance();
    /**
     * Picker column flags in year, month, day, hour, minute, second order: only the date columns
     * are shown, matching the day-precision labels.
     */
    private boolean[] type = new boolean[]{true, true, true, false, false, false};
    /**
     * These strings are filled from the views on save and read again in onClientSuccess after the
     * upload returns, so they must keep their values in between.
     */
    private String City="";//出发城市
    private String DestinationCity="";//目的地城市
    private String ParticipantNum="";//参加人数
    private String Start="";//开始时间
    private String End="";//结束时间
    private String Fee="";//预期费用
    private String PublisherPhone="";//手机号码
    private String TripPlan="";//行程计划

    /**
     * Allocated with six slots in initEvent; a null or empty slot is free, and filled slots are
     * kept contiguous from index 0.
     */
    private String[] photo_url;
    private List<String> photo_image = new ArrayList<>();
    /**
     * Decides on save whether photos are uploaded before forwarding; cleared when the last photo
     * is removed.
     */
    private boolean hasImgs = false;

    /**
     * Dispatches on the request URL; Status 1 means success, and anything else shows the server's
     * Result text as a toast.
     */
    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            int Status=json.getInt("Status");
            if (Status == 1) {
                switch (url) {
                    case "/api/C_Tool/FileUploader":
                        RefundImageBean bean = new Gson().fromJson(json.toString(), RefundImageBean.class);
                        // Joins the returned paths with commas, adding the last one without a
                        // trailing comma, so ["a","b","c"] becomes "a,b,c".
                        String Images = "";
                        for (int i = 0; i < bean.getResult().size() - 1; i++)
                            Images += (bean.getResult().get(i)) + ",";
                        Images += bean.getResult().get(bean.getResult().size() - 1);
                        Bundle bundle = new Bundle();
                        bundle.putString("City", City);//出发城市
                        bundle.putString("DestinationCity", DestinationCity);//目的地城市
                        bundle.putString("ParticipantNum", ParticipantNum);//参加人数
                        bundle.putString("Start", Start);//开始时间
                        bundle.putString("End", End);//结束时间
                        bundle.putString("Fee", Fee);//预期费用
                        bundle.putString("PublisherPhone", PublisherPhone);//手机号码
                        bundle.putString("TripPlan", TripPlan);//行程计划
                        bundle.putString("imageStr", Images);
                        // The cast relies on the Gson-built result list being an ArrayList.
                        bundle.putStringArrayList("Images", (ArrayList<String>) bean.getResult());
                        ActivityUtils.startActivity(ReleaseMassActivity.this,ReleaseMass2Activity.class,bundle);
                        break;
                    // A successful CreateTrip response needs no action in this screen.
                    case "/api/Community/CreateTrip":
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

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_mass;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("发布集结令");
        tvRight2.setText("保存");
        //注册订阅者
        EventBus.getDefault().register(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length against 500, so 37 characters display "37/500字"; the
                // limit itself is not enforced here.
                tvContent.setText(charSequence.length() + "/500字");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Six slots match the grid limit of 6 passed below.
        photo_url = new String[6];
        addPhoneView.setItemViewClick(new AddPhotosGridView.onItemViewListener() {
            @Override
            public void viewListener(int type, int position) {
                // Item type 0 removes the photo at that position; any other type opens the camera
                // or album chooser.
                if (type == 0) {
                    removePic(position);
                } else {
                    showPopView(photo_url);
                }
            }
        });
        addPhoneView.setImgsList(photo_image, 6);
    }

    /**
     * Offers a camera option and an album option; the path array is passed through to the album
     * request unchanged.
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
        photo_url[position] = null;
        // Removing position 0 from [a,b,c,null,...]: b moves to 0, c moves to 1, slot 3 is null so
        // the loop stops, giving [b,c,null,...].
        for (int i = 1; i < photo_url.length - position; i++) {
            if (photo_url[position + i] != null) {
                photo_url[position + i - 1] = photo_url[position + i];
                photo_url[position + i] = null;
            } else {
                break;
            }
        }
        photo_image.remove(position);
        // With no photos left, save forwards directly without uploading.
        if (photo_image.size() == 0) {
            hasImgs = false;
        }
        addPhoneView.refreshImgsList(photo_image);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(MyEventBus message){
        if(message.tag==Config.Close_JIJIELING){
            finish();
        }
    }

  @Override
    protected void onDestroy() {
      super.onDestroy();
      //解绑定
      EventBus.getDefault().unregister(this);
  }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields to this activity's layout.
        ButterKnife.bind(this);


    }

    @OnClick({R.id.im_back, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_start_address, R.id.tv_end_address, R.id.tv_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_start_time:
                showTimePicker(0);
                break;
            case R.id.tv_end_time:
                // The end picker compares against startTime, so a start date must be chosen first.
                if(startTime!=null)
                showTimePicker(1);
                else
                    showToast(this,"请先选择开始时间");
                break;
            case R.id.tv_start_address:
                Intent intent=new Intent(this,CitySelectActivity.class);
                // Request codes 1 and 2 tell onActivityResult whether to fill the departure or the
                // destination label.
                startActivityForResult(intent,1);
                break;
            case R.id.tv_end_address:
                Intent intent1=new Intent(this,CitySelectActivity.class);
                startActivityForResult(intent1,2);
                break;
            case R.id.tv_right2:
                // Every field is read and trimmed, then checked in a fixed order; the first empty
                // one shows its prompt and breaks out of the switch, so only one message appears
                // per tap.
                City = tvStartAddress.getText().toString().trim();//出发城市
                DestinationCity = tvEndAddress.getText().toString().trim();//目的地城市
                ParticipantNum = etNum.getText().toString().trim();//参加人数
                Fee = etCost.getText().toString().trim();//预期费用
                PublisherPhone = etPhone.getText().toString().trim();//手机号码
                TripPlan = etContent.getText().toString().trim();//行程计划
                // Start and End are the yyyy-MM-dd label texts, not the Date objects.
                Start=tvStartTime.getText().toString().trim();
                End=tvEndTime.getText().toString().trim();
                if(City.isEmpty()){
                    showToast(this,"请选择出发城市");
                    break;
                }
                if(DestinationCity.isEmpty()){
                    showToast(this,"请选择目的地");
                    break;
                }
                if(ParticipantNum.isEmpty()){
                    showToast(this,"请输入预期人数");
                    break;
                }
                if(Fee.isEmpty()){
                    showToast(this,"请输入预期费用");
                    break;
                }
                if(PublisherPhone.isEmpty()){
                    showToast(this,"请输入联系方式");
                    break;
                }
                if(TripPlan.isEmpty()){
                    showToast(this,"请输入行程计划");
                    break;
                }
                if(Start.isEmpty()){
                    showToast(this,"请选择启程日期");
                    break;
                }
                if(End.isEmpty()){
                    showToast(this,"请选择结束日期");
                    break;
                }
                // With photos, the upload runs first and forwarding continues in onClientSuccess;
                // without photos, the Bundle is sent at once with no imageStr or Images keys.
                if (hasImgs) {
                    showLoadingProgress(this);
                    httpPostPic();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("City", City);//出发城市
                    bundle.putString("DestinationCity", DestinationCity);//目的地城市
                    bundle.putString("ParticipantNum", ParticipantNum);//参加人数
                    bundle.putString("Start", Start);//开始时间
                    bundle.putString("End", End);//结束时间
                    bundle.putString("Fee", Fee);//预期费用
                    bundle.putString("PublisherPhone", PublisherPhone);//手机号码
                    bundle.putString("TripPlan", TripPlan);//行程计划
                    ActivityUtils.startActivity(ReleaseMassActivity.this,ReleaseMass2Activity.class,bundle);
                }

                break;
        }

    }

    /**
     * 上传图片
     */
    private void httpPostPic() {
        // Each non-empty slot becomes a file part keyed by its index, "0" to "5", next to a type
        // value of 3.
        RequestParams params = new RequestParams();
        params.put("type", 3);
        try {

            for (int i = 0; i < photo_url.length; i++)
                if (!TextUtils.isEmpty(photo_url[i])) {
                    params.put("" + i, new File(photo_url[i]));
                }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        startPostClientWithAtuhParams("/api/C_Tool/FileUploader", params);
    }


    private void showTimePicker(final int btnType) {
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                if (btnType == 0) {
                    startTime = date;
                    tvStartTime.setText(dateToString(date));
                    // A new start later than an already chosen end clears the end, so the shown
                    // end can't stay before the start.
                    if(endTime!=null&&DateCompare(startTime,endTime)) {
                        endTime = null;
                        tvEndTime.setText("");
                    }

                } else {
                    endTime = date;
                    // An end earlier than the start only shows a toast and leaves the end label
                    // unchanged; an equal time passes because the comparison is strict.
                    if (DateCompare(startTime, endTime)) {
                        showToast(ReleaseMassActivity.this, "时间不合理");
                    } else {
                        tvEndTime.setText(dateToString(date));
                    }
                }
            }
        }).setType(type).setCancelText("取消").setSubmitText("确定").setContentSize(18).setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(getResources().getColor(R.color.font_black))
                .setSubmitColor(getResources().getColor(R.color.font_primary))
                .setCancelColor(getResources().getColor(R.color.font_primary))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setBgColor(getResources().getColor(R.color.white))
                .setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 20)
                .setDate(calendar)
                .setLabel("年", "月", "日", "时", "分", "秒").build();
        pvTime.show();

    }

    private String dateToString(Date time) {
        // Formats at day precision, so any time on a given day gives the same yyyy-MM-dd text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String ctime = formatter.format(time);
        return ctime;
    }

    //date1 比date2 大，返回true
    private boolean DateCompare(Date date1, Date date2) {
        // Compares epoch milliseconds strictly, so equal instants return false.
        return date1.getTime() > date2.getTime();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Result code 8 comes back with a "city" extra; request code 1 fills the departure label
       // and any other code fills the destination.
       if(resultCode==8){
           if(requestCode==1){
               tvStartAddress.setText(data.getStringExtra("city"));
           }else{
               tvEndAddress.setText(data.getStringExtra("city"));
           }
       }

        // RESULT_OK adds a photo through showPhotos, while REQ_Photos carries a String array under
        // "pic_list"; both mark the form as having images.
        if (resultCode == Activity.RESULT_OK) {
            showPhotos(addPhoneView, photo_image);
            hasImgs = true;
        } else if (resultCode == REQ_Photos) {
            String data_list[] = (String[]) data.getExtras().get("pic_list");
            Log.e("TAG", "onActivityResult: ==" + data_list[0]);
            hasImgs = true;
            showPictrues(addPhoneView, data_list, photo_image);
        }
    }

    @Override
    protected void ZipStrsIsFinish(String[] newpath) {
        // Replaces the whole slot array with the compressed paths handed back by the base class.
        photo_url = newpath;
    }

    @Override
    protected void ZipStrIsFinish(String photo) {
        // Stores the compressed photo in the first null or empty slot; if all slots are full, the
        // path is not stored.
        for (int i = 0; i < photo_url.length; i++) {
            if (TextUtils.isEmpty(photo_url[i])) {
                photo_url[i] = photo;
                break;
            }
        }
    }
}
