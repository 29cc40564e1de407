/*
 * Shows the result list of a SearchHistoryData as list rows, one item_history view per entry with
 * the entry's text; clearData empties that same list and refreshes the display.
 */
package com.obmelio.jiutuche.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.bean.SearchHistoryData;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private SearchHistoryData searchHistoryData;

    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, SearchHistoryData searchHistoryData) {
        this.context = context;
        this.searchHistoryData = searchHistoryData;
        this.inflater = LayoutInflater.from(context);

    }

    public void clearData() {
        // Clears the list inside the shared SearchHistoryData object itself, so anything else
        // holding that object also sees it empty; the notify call then redraws with getCount
        // returning 0.
        searchHistoryData.getResult().clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchHistoryData.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return searchHistoryData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.item_history, null);
        TextView tv_search_content = (TextView) itemView.findViewById(R.id.tv_search_content);
        // Concatenating with "" turns any entry into text, so a null entry shows as "null".
        tv_search_content.setText("" + searchHistoryData.getResult().get(position));
        return itemView;
    }
}
