package com.obmelio.jiutuche.rong;

import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.RongIMUserInfoEntity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectListActivity extends BaseAppActivity {


    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.id_messageFragment_viewpager)
    FrameLayout idMessageFragmentViewpager;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_connect_list;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("客服消息");
        ConversationListFragment listFragment = ConversationListFragment.getInstance();
        listFragment.setAdapter(new ConversationListAdapter(RongContext.getInstance()));
        // Each query parameter is a conversation type name with the value "false". Types that are
        // not appended are left out of the URI.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
                        "false")//设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(),
                        "false")//群组
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(),
                        "false")//讨论组
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(),
                        "false")//系统
                .build();
        listFragment.setUri(uri);
        //设置完属性添加FRAGMENT

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment goes into the id_messageFragment_viewpager container. The commit runs the
        // add asynchronously, after initEvent returns.
        transaction.add(R.id.id_messageFragment_viewpager, listFragment);


        transaction.commit();

        // The provider returns null at once because the lookup is asynchronous. The name and
        // avatar arrive later through refreshUserInfoCache in getUserInfoSuccess.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                findUserInfoById(s);
                return null;
            }
        }, true);

    }

    /**
     * Only starts the request and always returns null. The contact comes back through
     * onClientSuccess.
     */
    private UserInfo findUserInfoById(String id) {
        RequestParams params = new RequestParams();
        params.put("ID", id);
        startGetClientWithAtuhParams("/api/Cloud/GetContactUserInfo", params);
        return null;
    }

    @Override
    protected void onClientError(String requestUrl, Throwable e) {

    }

    /**
     * Replies with a Status other than 1, and replies for other paths, are ignored. A reply
     * without a Status key is caught and printed.
     */
    @Override
    protected void onClientSuccess(String requestUrl, JSONObject response) {
        try {
            //返回的 status
            int status = response.getInt("Status");
            //成功的情况
            if (1 == status) {
                switch (requestUrl) {
                    case "/api/Cloud/GetContactUserInfo":
                        getUserInfoSuccess(response);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson maps the whole reply onto RongIMUserInfoEntity and its Result object. A contact with a
     * null or empty name is not cached. A null avatar becomes a null portrait URI instead of being
     * parsed.
     */
    private void getUserInfoSuccess(JSONObject response) {
        Gson gson = new Gson();
        RongIMUserInfoEntity entity = gson.fromJson(response.toString(), RongIMUserInfoEntity.class);
        RongIMUserInfoEntity.ResultBean bean = entity.getResult();
        if (!TextUtils.isEmpty(bean.getName())) {
            UserInfo info = new UserInfo(bean.getID(), bean.getName(), bean.getAvatar() == null ? null : Uri.parse(bean.getAvatar()));
            RongIM.getInstance().refreshUserInfoCache(info);
        }

    }


    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }


}
