/*
 * Shows a list of image paths, loading each into its row through ImageLoader. When the adapter is
 * built with an ImageDeleteListener, each row also gets a delete icon; tapping it drops that path
 * from the adapter's data and then reports the row's position to the listener.
 */
package com.elvinix.share.personal.settings.selector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;

import java.util.List;

public class UploadImageAdapter extends BaseListAdapter<String> {

    private ImageDeleteListener deleteListener;
    public interface ImageDeleteListener {
        void delete(int position);
    }

    public UploadImageAdapter(Context context, List<String> data) {
        super(context, data);
    }

    public UploadImageAdapter(Context context, List<String> data, ImageDeleteListener listener) {
        super(context, data);
        deleteListener = listener;
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.item_upload_img;
    }

    @Override
    protected void setViewData(View view, final int position){
        final  String path = getItem(position);
        ImageView imgUpload = ViewHolder.findView(view, R.id.img_upload);
        final  ImageView imgDelete = ViewHolder.findView(view, R.id.img_delete);
        ImageLoader.display(imgUpload, path);
        // Without a listener, as when the two-argument constructor is used, the delete icon stays
        // hidden and rows cannot be removed from the list.
        if (deleteListener == null) {
            imgDelete.setVisibility(View.GONE);
        } else {
            imgDelete.setVisibility(View.VISIBLE);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(path);
                    // position is the index captured when this row was bound, and it is reported
                    // after the path has already been removed.
                    deleteListener.delete(position);
                }
            });
        }
    }
}
