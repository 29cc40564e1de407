/*
 * Lets the user fill in a name, phone and address and save them with a POST to /api/Address/Save.
 * The screen title and the ID sent with the save come from the intent extras "title" and "ID". On
 * a success status it shows a toast, posts an Address_refresh event for any subscriber and closes;
 * otherwise it shows the reply's Result text and keeps the form open.
 */
package com.obmelio.jiutuche.mine.address;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.util.Config;
import com.obmelio.jiutuche.util.MyEventBus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddressCreateActivity extends BaseAppActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_address)
    EditText etAddress;

    /**
     * initEvent replaces this with the "ID" extra, and getStringExtra returns null when that extra
     * is absent, so the "" default is not what gets sent.
     */
    private String ID = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_address_create;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        ID = getIntent().getStringExtra("ID");
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        try {
            if (json.getInt("Status") == 1) {
                showToast(this, "保存成功");
                EventBus.getDefault().post(new MyEventBus(Config.Address_refresh));
                finish();
            } else {
                showToast(this, json.getString("Result"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.im_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_save:
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // Values are trimmed first, so a field of only spaces counts as empty and blocks
                // the request.
                if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
                    showToast(this, "请填写完整的地址信息");
                    return;
                }
                // The spinner stays up until onClientSuccess hides it.
                showLoadingProgress(this);
                RequestParams params = new RequestParams();
                params.put("id", ID);
                params.put("name", name);
                params.put("phone", phone);
                params.put("address", address);
                startPostClientWithAtuhParams("/api/Address/Save", params);
                break;
        }
    }
}
