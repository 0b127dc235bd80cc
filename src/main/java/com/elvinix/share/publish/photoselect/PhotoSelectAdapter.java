/*
 * Lists the two photo sources, camera and album, with each row showing its string and a matching
 * icon drawn to the left of the text.
 */
package com.elvinix.share.publish.photoselect;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.elvinix.share.R;

import java.util.Arrays;

/**
 * 用于显示拍照、相册
 */
public class PhotoSelectAdapter extends BaseListAdapter<String> {

    /**
     * Indexed by row position, so its order must match the two strings passed to the constructor,
     * and it has no entry for a third row.
     */
    private static final int[] iconIds = new int[] {
            R.drawable.person_camera_select_icon, R.drawable.person_photo_select_icon
    };
    private Resources resources;

    public PhotoSelectAdapter(Activity context) {
        super(context, Arrays.asList(context.getString(R.string.avatar_camera), context.getString(R.string.avatar_photo)));
        resources = context.getResources();
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.person_photo_select_list_item;
    }

    @Override
    protected void setViewData(View rootView, int position) {
        TextView nameText = rootView.findViewById(R.id.person_photo_item_name);
        View split = rootView.findViewById(R.id.person_photo_item_divide);
        nameText.setText(getItem(position));
        nameText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(iconIds[position]), null, null, null);
        // Only rows before the last show the divider; with two rows that is position 0, while
        // position 1 keeps whatever visibility its layout or an earlier binding left.
        if (getCount() - 1 > position) {
            split.setVisibility(View.VISIBLE);
        }
    }
}
