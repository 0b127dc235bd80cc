package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.BankCardEntity;

import java.util.List;

/**
 * Lists bound cards. The unbind button reports the row position to the listener given at
 * construction.
 */
public class BankCardAdapter extends BaseListAdapter<BankCardEntity>
{
    OnUnbindListener listener;

    public BankCardAdapter(Context paramContext, List<BankCardEntity> paramList, OnUnbindListener paramOnUnbindListener)
    {
        super(paramContext, paramList);
        this.listener = paramOnUnbindListener;
    }

    @Override
    protected int getResourceId(int paramInt)
    {
        return R.layout.item_bank_card;
    }

    @Override
    protected void setViewData(View paramView, final int position) {
        BankCardEntity localBankCardEntity = getItem(position);
        View localView = ViewHolder.getView(paramView, R.id.item_bank_card);
        TextView localTextView1 = (TextView)ViewHolder.getView(paramView, R.id.txt_bank_name);
        ImageView localTextView2 = (ImageView)ViewHolder.getView(paramView, R.id.img_bank);
        TextView localTextView3 = (TextView)ViewHolder.getView(paramView, R.id.txt_card_type);
        TextView localTextView4 = (TextView)ViewHolder.getView(paramView, R.id.txt_card);
        TextView localTextView5 = (TextView)ViewHolder.getView(paramView, R.id.btn_unbind_card);
        localTextView1.setText(localBankCardEntity.getBankName());
        localTextView3.setText("储蓄卡");
        // Only the tail from getShowCardsNo is shown, after three masked groups. The type label is
        // the same fixed text on every row.
        localTextView4.setText("**** **** **** " + localBankCardEntity.getShowCardsNo());
        localTextView5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                // Uses the position captured at bind time. A null listener makes a click throw.
                BankCardAdapter.this.listener.onUnbind(position);
            }
        });
        // Card backgrounds cycle through four drawables.
        int i = position % 4;
        // For example, position 5 gives index 1, the second drawable. The array must hold four
        // entries to match the modulus.
        int[] arrayOfInt = { R.drawable.icon_bank_card_bg_1, R.drawable.icon_bank_card_bg_2,
                R.drawable.icon_bank_card_bg_3, R.drawable.icon_bank_card_bg_4 };
        int k = arrayOfInt[i];
        // The background is set on every bind so a reused row never keeps another card's
        // background.
        localView.setBackgroundDrawable(getContext().getResources().getDrawable(k));
        ImageLoader.display(localTextView2, localBankCardEntity.getLogoUrl());
    }

    public static abstract interface OnUnbindListener
    {
        public abstract void onUnbind(int paramInt);
    }

}
