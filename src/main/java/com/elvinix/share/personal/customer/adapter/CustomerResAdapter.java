/*
 * Binds after-sales card results to item_customer_res rows: a two-digit index, account, activation
 * code, expiry notice, reason and status text. The status is the entity's complaint state mapped
 * through ComplaintItemState.fromCode and shown as that state's description.
 */
package com.elvinix.share.personal.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.CustomerResEntity;
import com.elvinix.share.network.state.ComplaintItemState;

import java.util.List;

public class CustomerResAdapter extends BaseListAdapter<CustomerResEntity> {
    public CustomerResAdapter(Context context, List<CustomerResEntity> datas) {
        super(context, datas);
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.item_customer_res;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        CustomerResEntity resEntity = getItem(position);
        TextView mTxtCardIndex = ViewHolder.findView(convertView, R.id.txt_card_index);
        TextView mTxtCardAccount = ViewHolder.findView(convertView, R.id.txt_account);
        TextView mTxtCardCode = ViewHolder.findView(convertView, R.id.txt_pwd);
        TextView mTxtCardStatus = ViewHolder.findView(convertView, R.id.txt_status);
        TextView mTxtCardExpire = ViewHolder.findView(convertView, R.id.txt_exprie_date);
        TextView mTxtCardReason = ViewHolder.findView(convertView, R.id.txt_reason);

        // Two-digit 1-based index: position 3 shows 04, position 11 shows 12.
        if(position
                <9){
            mTxtCardIndex.setText("0"+(position+1));
        }else{
            mTxtCardIndex.setText(""+(position+1));
        }
        mTxtCardAccount.setText(resEntity.getActiveAccount());
        mTxtCardCode.setText(resEntity.getActiveCode());
        // The expiry time is inserted as returned, followed directly by the usage reminder.
        mTxtCardExpire.setText("卡密有效期至："+resEntity.getExpireTime()+"请尽快使用避免过期失效");
        mTxtCardReason.setText("售后原因："+resEntity.getReasonMsg());
        // fromCode may return null, as the check shows. In that case the status text is cleared,
        // so a reused row does not keep the status of the card it showed before.
        ComplaintItemState state = ComplaintItemState.fromCode(resEntity.getComplaintState());
        if(state!=null){
            mTxtCardStatus.setText(state.getDescription());
        }else{
            mTxtCardStatus.setText("");
        }
    }
}
