/*
 * Binds card entries to item_customer_apply rows, each showing a two-digit index, account,
 * password, expiry notice and reason text. Tapping a row's reason text reports that row's position
 * to the SelectReasonOnClickListener passed to the constructor.
 */
package com.elvinix.share.personal.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.CardPwdEntity;

import java.util.List;

public class CustomerApplyAdapter extends BaseListAdapter<CardPwdEntity> {
    /**
     * Must be non-null once reasons can be tapped, because the click handler calls it directly.
     */
    private SelectReasonOnClickListener mSelectReasonListener;

    public CustomerApplyAdapter(Context context, List<CardPwdEntity> datas
            ,SelectReasonOnClickListener listener
    ) {
        super(context, datas);
        this.mSelectReasonListener = listener;
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.item_customer_apply;
    }

    @Override
    protected void setViewData(View convertView, final int position) {
        CardPwdEntity cardPwdEntity = getItem(position);
        TextView mTxtCardIndex = ViewHolder.findView(convertView, R.id.txt_card_index);
        TextView mTxtCardAccount = ViewHolder.findView(convertView, R.id.txt_account);
        TextView mTxtCardCode = ViewHolder.findView(convertView, R.id.txt_pwd);
        TextView mTxtCardExpire= ViewHolder.findView(convertView, R.id.txt_exprie_date);
        TextView mTxtReason= ViewHolder.findView(convertView, R.id.txt_reason_content);
        // Pads the 1-based index to two digits: position 0 shows 01, position 8 shows 09, position
        // 9 shows 10.
        if(position
                <9){
            mTxtCardIndex.setText("0"+(position+1));
        }else{
            mTxtCardIndex.setText(""+(position+1));
        }
        mTxtCardAccount.setText(cardPwdEntity.getCardAccount());
        mTxtCardCode.setText(cardPwdEntity.getCardPwd());
        mTxtCardExpire.setText("卡密有效期至："+ cardPwdEntity.getExpireTime()+"请尽快使用避免过期失效");
        mTxtReason.setText(cardPwdEntity.getReasonContent());
        // A new listener is set on every bind and captures the final position, so a reused row
        // reports its current position, not the one it had before.
        mTxtReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectReasonListener.select(position);
            }
        });
    }

    /**
     * Callback for reason taps; position is the adapter index of the tapped row.
     */
    public interface SelectReasonOnClickListener{
        void select(int position);
    }
}
