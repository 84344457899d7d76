package com.game.sdk.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over the caller's own list, read at every call: the caller changes that list and
 * then calls notifyDataSetChanged. Subclasses supply getView.
 */
public abstract class GameBaseAdapter extends BaseAdapter {
    private List<?> mList;

    public GameBaseAdapter(List<?> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
