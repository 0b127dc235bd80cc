/*
 * Binds the entries of one complaint to item_customer_reply rows as a conversation. Each row's
 * speaker title comes from the state code mapped through ComplaintItemState.fromCode, and its
 * message and reply text are set directly. Image URLs, when present, fill a grid, and a tap on a
 * grid cell opens ImageBigActivity with that cell's URL.
 */
package com.elvinix.share.personal.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.CustomerReplyEntity;
import com.elvinix.share.network.state.ComplaintItemState;
import com.elvinix.share.personal.customer.activity.ImageBigActivity;
import com.elvinix.share.personal.settings.selector.UploadImageAdapter;

import java.util.List;

public class CustomerDetailAdapter extends BaseListAdapter<CustomerReplyEntity> {
    public CustomerDetailAdapter(Context context, List<CustomerReplyEntity> datas) {
        super(context, datas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.item_customer_reply;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        // final so the grid's click listener can read this entry's URL list after the bind
        // returns.
        final CustomerReplyEntity reply = getItem(position);

        TextView txtTitle = ViewHolder.findView(convertView, R.id.txt_reply_title);
        TextView txtReason = ViewHolder.findView(convertView, R.id.txt_reply_reason);
        TextView txtContent = ViewHolder.findView(convertView, R.id.txt_reply_content);
        GridView imgGrid = ViewHolder.findView(convertView, R.id.reply_img_grid);
        ComplaintItemState state = ComplaintItemState.fromCode(reply.getItemState());
        if(state == ComplaintItemState.COMPLAINT_ASK){
            // Among buyer entries, the row at position 0 is labelled as the complaint and later
            // ones as replies.
            if(position == 0){
                txtTitle.setText("买家投诉：");
            }else{
                txtTitle.setText("买家回复：");
            }

        }else if(state == ComplaintItemState.COMPLAINT_ANSWER){
            txtTitle.setText("卖家回复：");
        }else if(state == ComplaintItemState.COMPLAINT_WAIT){
            txtTitle.setText("官方回复：");
        }

        txtContent.setText(reply.getItemMessage());
        txtReason.setText(reply.getReplyMessage());
        // The image grid only receives an adapter and click handler when the entry has a URL list;
        // without one a reused row drops the pictures of the entry it showed before.
        if(reply.getItemImageUrls()!=null){
            // A new grid adapter is built on each bind, so a reused row shows only this entry's
            // images.
            UploadImageAdapter adapter = new UploadImageAdapter(getContext(),reply.getItemImageUrls());
            imgGrid.setAdapter(adapter);
            imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CustomerDetailAdapter.this.getContext(),ImageBigActivity.class);
                    intent.putExtra(ImageBigActivity.EXTRA_IMG_URL,reply.getItemImageUrls().get(position));
                    CustomerDetailAdapter.this.getContext().startActivity(intent);
                }
            });
        }else{
            imgGrid.setAdapter(null);
        }

    }
}
