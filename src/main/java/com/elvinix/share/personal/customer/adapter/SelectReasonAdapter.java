/*
 * Lists complaint reasons in item_question_type rows, each with its text and a choice icon whose
 * selected state mirrors the entity's isSelected flag. Changing the chosen reason therefore means
 * updating the entities and binding the rows again.
 */
package com.elvinix.share.personal.customer.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.CustomerReasonEntity;

import java.util.List;

public class SelectReasonAdapter extends BaseListAdapter<CustomerReasonEntity> {

    public SelectReasonAdapter(Activity context, List<CustomerReasonEntity> datas) {
        super(context, datas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.item_question_type;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        CustomerReasonEntity reasonEntity = getItem(position);
        TextView txtName = ViewHolder.findView(convertView, R.id.txt_name);
        ImageView imgChoise = ViewHolder.findView(convertView, R.id.img_choise);
        txtName.setText(reasonEntity.getReasonContent());
        // Both branches set the state, so a recycled row never keeps the mark of the reason it
        // showed before.
        if(reasonEntity.isSelected()){
            imgChoise.setSelected(true);
        }else{
            imgChoise.setSelected(false);
        }
    }
}
