package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list the caller owns (the same list object is kept). Rows are inflated from
 * {@link #getResourceId(int)} once and bound by {@link #setViewData(View, int)}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<T>();
    }

    /**
     * Row layout for the given view type.
     */
    protected abstract int getResourceId(int itemViewType);

    /**
     * Binds the item at position to the row; convertView may be a recycled row.
     */
    protected abstract void setViewData(View convertView, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getResourceId(getItemViewType(position)), parent, false);
        }
        setViewData(convertView, position);
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Appends the items and refreshes.
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void remove(T data) {
        list.remove(data);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
