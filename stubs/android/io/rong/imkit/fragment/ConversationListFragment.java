// Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit): lists the in-memory conversations of the uri's types.
package io.rong.imkit.fragment;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private Uri uri;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            load();
        }
    };

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) {
            adapter = new ConversationListAdapter(getActivity());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Conversation c = adapter.getItem(position);
            RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                    adapter.getTitle(position));
        });
        load();
        RongIM.getInstance().registerObserver(observer);
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().unregisterObserver(observer);
    }

    private void load() {
        List<Conversation> shown = new ArrayList<>();
        for (Conversation c : RongIM.getInstance().getConversationList()) {
            // Any type named in the uri is shown whatever its parameter's value, while IMKit reads
            // a value of true as a request to fold that type's conversations into one row.
            if (uri == null || uri.getQueryParameter(c.getConversationType().getName()) != null) {
                shown.add(c);
            }
        }
        adapter.setConversations(shown);
    }
}
