/*
 * Lists bank cards for selection. Each row shows the bank name with the card's shown number in
 * full-width parentheses, plus a check mark for the card whose selected flag is set. Selection
 * lives in the entities and is changed by the caller, not here.
 */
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

public class ChooseBankCardAdapter extends BaseListAdapter<BankCardEntity>
{
    public ChooseBankCardAdapter(Context context, List<BankCardEntity> list)
    {
        super(context, list);
    }

    @Override
    protected int getResourceId(int position)
    {
        return R.layout.choose_bank_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        BankCardEntity bankCard = getItem(position);
        TextView bankNameView = ViewHolder.findView(convertView, R.id.bank_name);
        ImageView selectedView = ViewHolder.findView(convertView, R.id.img_selected);

        if (bankCard != null) {
            // For example, a bank name X with shown number 1234 gives "X（1234）", using full-width
            // brackets.
            bankNameView.setText(bankCard.getBankName() + "（" + bankCard.getShowCardsNo() + "）");
        }
        // Setting the mark in both branches keeps a recycled row from keeping the previous card's
        // mark.
        if (bankCard.isSelected()) {
            selectedView.setVisibility(View.VISIBLE);
        }
        else {
            selectedView.setVisibility(View.GONE);
        }
    }
}
