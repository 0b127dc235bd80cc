/*
 * Binds a list of ShareEntity items to a grid, inflating share_grid_item for every position and
 * showing each entry's name as text with its logo drawn above it.
 */
package com.elvinix.share.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.ShareEntity;

import java.util.List;

/**
 * 分享控件的Adapter
 */
public class ShareGridAdapter extends BaseListAdapter<ShareEntity> {

    public ShareGridAdapter(Context context, List<ShareEntity> data) {
        super(context, data);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.share_grid_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        // A null item leaves the view's text and icon untouched.
        ShareEntity dt = getItem(position);
        if (dt != null) {
            TextView name = ViewHolder.findView(convertView, R.id.share_name);
            name.setText(dt.getName());
            // Only the top drawable slot is filled, sized by the logo's own intrinsic bounds.
            name.setCompoundDrawablesWithIntrinsicBounds(null, dt.getLogo(), null, null);
        }
    }

}
