/*
 * Hosts a single RongIM conversation screen whose title comes from the "title" query parameter of
 * the launching intent's data URI. initEvent registers this activity as RongIM's conversation
 * behavior listener and sets a user info provider that requests contact details by ID.
 * onClientSuccess parses that reply and refreshes RongIM's user cache. Of the listener callbacks,
 * only a tap on a rich content message is handled: it opens the product detail screen. Every other
 * callback returns false and leaves the event to RongIM.
 */
package com.obmelio.jiutuche.rong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.RongIMUserInfoEntity;
import com.obmelio.jiutuche.home.ProductDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RongConnectActivity extends BaseAppActivity implements RongIM.ConversationBehaviorListener {

    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_rong_connect;
    }

    @Override
    protected void initEvent() {
        // The intent must carry a data URI, or getData() returns null and this line throws
        // NullPointerException. A missing title parameter yields null, which shows as an empty
        // title.
        String title = getIntent().getData().getQueryParameter("title");
        getIntent().getData().getQueryParameter("targetId");
        tvTitle.setText(title);
        // Registering this activity sends message and portrait taps to the callbacks below.
        RongIM.setConversationBehaviorListener(this);
        // Returns null at once because the lookup is asynchronous. The contact's name and avatar
        // reach RongIM later through refreshUserInfoCache.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                findUserInfoById(s);
                return null;
            }
        }, true);
    }

    /**
     * Only starts the request and always returns null. The result is handled in onClientSuccess.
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
     * Only a Status of 1 for the contact info path is acted on. Other replies are ignored, and a
     * reply lacking Status is caught and printed.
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
     * A contact with a null or empty name is not cached. A null avatar gives a null portrait URI
     * instead of a parse call.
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

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        //点击富文本消息跳转到商品详情
        if (message.getContent() instanceof RichContentMessage) {
            toProductDetailActivity(message);
            return true;
        }
        return false;
    }


    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * The rich message's URL string is passed unchanged as the "id" extra of
     * ProductDetailActivity.
     */
    private void toProductDetailActivity(Message message) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
        intent.putExtra("id", richContentMessage.getUrl());
        startActivity(intent);
    }
}
