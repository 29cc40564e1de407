// Stand-in for RongCloud IMKit's ConversationFragment (io.rong.imkit): lists the messages of the conversation named by the activity's rong:// uri.
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private List<Message> messages;
    private ArrayAdapter<String> adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) {
                type = t;
            }
        }
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener != null) {
                listener.onMessageClick(getActivity(), view, messages.get(position));
            }
        });
        load();
        RongIM.getInstance().clearUnread(type, targetId);
        RongIM.getInstance().registerObserver(observer);
        // Only a message list is returned here; IMKit's fragment also carries an input bar for
        // composing and sending.
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().unregisterObserver(observer);
    }

    private void load() {
        messages = RongIM.getInstance().getHistoryMessages(type, targetId);
        adapter.clear();
        for (Message m : messages) {
            RichContentMessage rich = m.getContent() instanceof RichContentMessage ? (RichContentMessage) m.getContent() : null;
            // Messages other than rich ones appear as empty rows in this stub, whereas IMKit draws
            // text, image and voice messages too.
            adapter.add(rich == null ? "" : rich.getTitle() + "\n" + rich.getContent());
        }
    }
}
