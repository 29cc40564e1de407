// Stand-in for RongCloud IMKit's RongIM (io.rong.imkit): in-memory messages, unread counts and user infos, rong:// intents to the chat screens.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final List<Message> MESSAGES = new ArrayList<>();
    private static final Map<String, UserInfo> USERS = new HashMap<>();
    private static final Set<String> ASKED = new HashSet<>();
    /** Unread messages by conversation ("type/targetId"). */
    private static final Map<String, Integer> UNREAD = new HashMap<>();
    private static final DataSetObservable CHANGES = new DataSetObservable();
    private static UserInfoProvider userInfoProvider;
    private static ConversationBehaviorListener behaviorListener;
    private static OnReceiveUnreadCountChangedListener unreadListener;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores isCacheUserInfo: infos fetched from the provider are always kept in memory.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        ASKED.clear();
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName().toLowerCase()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        start(context, uri);
    }

    public void startConversationList(Context context) {
        start(context, Uri.parse("rong://" + context.getPackageName() + "/conversationlist"));
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // Keeps the message only in memory and reports attach and then success at once, where the
        // library sends it to the server and answers later.
        MESSAGES.add(message);
        CHANGES.notifyChanged();
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    public void refreshUserInfoCache(UserInfo info) {
        USERS.put(info.getUserId(), info);
        CHANGES.notifyChanged();
    }

    public UserInfo getUserInfo(String userId) {
        if (!USERS.containsKey(userId) && userInfoProvider != null && ASKED.add(userId)) {
            UserInfo info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                USERS.put(userId, info);
            }
        }
        return USERS.get(userId);
    }

    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = MESSAGES.size() - 1; i >= 0; i--) {
            Message m = MESSAGES.get(i);
            if (seen.add(m.getConversationType() + "/" + m.getTargetId())) {
                list.add(new Conversation(m.getConversationType(), m.getTargetId(), m.getContent()));
            }
        }
        return list;
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : MESSAGES) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    public void registerObserver(DataSetObserver observer) {
        CHANGES.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        CHANGES.unregisterObserver(observer);
    }

    /** The listener hears the total of unread messages now and whenever it changes. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener) {
        unreadListener = listener;
        tellUnread();
    }

    /** What the chat server delivers: a contact's message, unread until its conversation is shown (tests call it). */
    public void receiveMessage(Message message) {
        MESSAGES.add(message);
        UNREAD.merge(message.getConversationType() + "/" + message.getTargetId(), 1, Integer::sum);
        CHANGES.notifyChanged();
        tellUnread();
    }

    /** The conversation is shown: its messages are read. */
    public void clearUnread(Conversation.ConversationType type, String targetId) {
        if (UNREAD.remove(type + "/" + targetId) != null) {
            tellUnread();
        }
    }

    private static void tellUnread() {
        if (unreadListener != null) {
            // Sums unread counts over every conversation type; the library counts only the types
            // passed when the listener is set.
            unreadListener.onMessageIncreased(UNREAD.values().stream().mapToInt(Integer::intValue).sum());
        }
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
