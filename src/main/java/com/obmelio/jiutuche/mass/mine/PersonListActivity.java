/*
 * Shows a trip's member list. initEvent sets the title, shows a progress indicator, and requests
 * /api/Community/TripDetail with the intent's "id" through the base class's authorized GET.
 * onClientSuccess hides the progress, and when the status is "1" it parses MassInfoBean with Gson
 * and lists each participant's nickname. Any other status shows the server's result text as a
 * toast.
 */
package com.obmelio.jiutuche.mass.mine;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.mass.bean.MassInfoBean;
import com.obmelio.jiutuche.util.GetStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonListActivity extends BaseAppActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_person)
    ListView lvPerson;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_person_list;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("成员列表");
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("ID", getIntent().getStringExtra("id"));
        startGetClientWithAtuhParams("/api/Community/TripDetail", params);
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        // Status is compared as the string "1"; every other value takes the error branch.
        if (GetStatusUtil.getStatus(json.toString()).equals("1")) {
            List<String> names = new ArrayList<>();
            // getParticipants must not be null; an empty list shows an empty ListView.
            for (MassInfoBean.ResultBean.ParticipantsBean person : new Gson().fromJson(json.toString(), MassInfoBean.class).getResult().getParticipants()) {
                names.add(person.getNickName());
            }
            lvPerson.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        } else {
            showToast(this, GetStatusUtil.getResult(json.toString()));
        }
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }
}
