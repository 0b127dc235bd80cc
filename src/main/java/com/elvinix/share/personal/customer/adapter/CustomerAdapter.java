/*
 * Binds each complaint entity to an item_customer row of the after-sales list: picture through
 * ImageLoader, title, purchase time, number of appeal results and a coloured status label.
 */
package com.elvinix.share.personal.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.CustomerEntitiy;

import java.util.List;

public class CustomerAdapter extends BaseListAdapter<CustomerEntitiy> {
    public CustomerAdapter(Context context, List<CustomerEntitiy> datas) {
        super(context, datas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.item_customer;
    }

    /**
     * Every view is set on each bind, in both status branches, so a reused row never keeps text,
     * colour or picture from its previous item.
     */
    @Override
    protected void setViewData(View convertView, int position) {
        CustomerEntitiy customerEntity = getItem(position);
        ImageView mImgResLogo = ViewHolder.findView(convertView, R.id.img_res_logo);
        TextView mTxtResName = ViewHolder.findView(convertView, R.id.txt_name);
        TextView mTxtBuyTime = ViewHolder.findView(convertView, R.id.txt_buy_time);
        TextView mTxtStatus = ViewHolder.findView(convertView, R.id.txt_status);
        TextView mTxtResNum = ViewHolder.findView(convertView, R.id.txt_result_num);

        ImageLoader.display(mImgResLogo,customerEntity.getResourceImgUrl());
        mTxtResName.setText(customerEntity.getComplaintTitle());
        mTxtBuyTime.setText("购买时间："+customerEntity.getBoughtTime());
        // The count is prefixed to the label, e.g. a resource sum of 3 shows as 3 followed by the
        // result text.
        mTxtResNum.setText(customerEntity.getResourceSum()+"条申诉结果");
        // State 1 shows as finished in grey; every other value, including unknown ones, shows as
        // in progress in orange.
        if(customerEntity.getComplaintState() == 1){
            mTxtStatus.setText("售后完成");
            mTxtStatus.setTextColor(getContext().getResources().getColor(R.color.text_gray_9));
        }else{
            mTxtStatus.setText("售后中");
            mTxtStatus.setTextColor(getContext().getResources().getColor(R.color.text_orange));
        }
    }
}
