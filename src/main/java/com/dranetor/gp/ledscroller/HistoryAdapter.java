/*
 * Binds a list of History entries to a list view, showing each entry's text in an item_history
 * row. Taps on a row and on its delete icon reach the two callbacks only as the row's position,
 * which indexes the same list passed to the constructor.
 */
package com.dranetor.gp.ledscroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so later changes to the caller's list are what getCount and getView read.
     */
    private List<History> historyList;
    private ItemHistoryClick itemHistoryClick;
    private ItemDeleteClick itemDeleteClick;

    public HistoryAdapter(Context context, List<History> historyList,
        ItemHistoryClick itemClick, ItemDeleteClick itemDelete) {
        this.context = context;
        this.historyList = historyList;
        this.itemHistoryClick = itemClick;
        this.itemDeleteClick = itemDelete;
    }
    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Only a missing row is inflated; a recycled one is rebound. attachToRoot is false because
        // the list view adds the row itself.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_history,viewGroup,false);
        }
        final History history=historyList.get(i);

        TextView tvTextScroll=view.findViewById(R.id.tvTextScroll);
        ImageView imgDelete=view.findViewById(R.id.imgDelete);
        // Listeners are replaced on every bind, so a recycled row reports its current position i
        // rather than an old one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemHistoryClick.onClick(i);
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemDeleteClick.onClick(i);
            }
        });

        tvTextScroll.setText(history.getTextScroll());
        return view;
    }
}
