// Stand-in for RongCloud IMKit's ConversationListAdapter (io.rong.imkit): one row per conversation, the contact's name and the latest message.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

public class ConversationListAdapter extends BaseAdapter {
    private List<Conversation> conversations = new ArrayList<>();

    /**
     * The context is ignored in this stub; IMKit's adapter keeps it to inflate its row layouts.
     */
    public ConversationListAdapter(Context context) {
    }

    public void setConversations(List<Conversation> list) {
        conversations = list;
        notifyDataSetChanged();
    }

    public String getTitle(int position) {
        String targetId = conversations.get(position).getTargetId();
        UserInfo info = RongIM.getInstance().getUserInfo(targetId);
        return info == null ? targetId : info.getName();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Conversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is a plain text view in this stub, unlike IMKit's inflated rows with portrait,
        // time and unread count.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setPadding(30, 30, 30, 30);
        Object latest = getItem(position).getLatestMessage();
        String text = latest instanceof RichContentMessage ? ((RichContentMessage) latest).getTitle() : "";
        row.setText(getTitle(position) + "\n" + text);
        return row;
    }
}
