package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.BankCardEntity;

import java.util.List;

/**
 * Each row shows the bank name with the card tail in full-width parentheses, and a tick for the
 * selected card.
 */
public class ChooseBankCardAdapter extends BaseListAdapter<BankCardEntity>
{
    public ChooseBankCardAdapter(Context paramContext, List<BankCardEntity> paramList)
    {
        super(paramContext, paramList);
    }

    @Override
    protected int getResourceId(int paramInt)
    {
        return R.layout.choose_bank_item;
    }

    @Override
    protected void setViewData(View paramView, int paramInt) {
        BankCardEntity localBankCardEntity = getItem(paramInt);
        TextView localTextView = (TextView)ViewHolder.getView(paramView, R.id.bank_name);
        ImageView localImageView = (ImageView)ViewHolder.getView(paramView, R.id.img_selected);

        if (localBankCardEntity != null) {
            localTextView.setText(localBankCardEntity.getBankName() + "（" + localBankCardEntity.getShowCardsNo() + "）");
        }
        // Visibility is set in both branches so a reused row never keeps the previous tick.
        if (localBankCardEntity.isSelected()) {
            localImageView.setVisibility(View.VISIBLE);
        }
        else {
            localImageView.setVisibility(View.GONE);
        }
    }
}
