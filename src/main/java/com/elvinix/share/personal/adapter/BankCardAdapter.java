/*
 * Fills one list row for each bank card: the bank name, a logo loaded through ImageLoader, a fixed
 * savings-card label and the card number masked down to its shown suffix. The unbind button passes
 * the row position to the OnUnbindListener given at construction. Removing the card and refreshing
 * the list is left to that caller. Each row's background is picked by position from four
 * drawables.
 */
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

public class BankCardAdapter extends BaseListAdapter<BankCardEntity>
{
    /**
     * Called on every unbind tap, so it must be non-null whenever the list is shown.
     */
    OnUnbindListener listener;

    public BankCardAdapter(Context context, List<BankCardEntity> list, OnUnbindListener listener)
    {
        super(context, list);
        this.listener = listener;
    }

    @Override
    protected int getResourceId(int position)
    {
        return R.layout.item_bank_card;
    }

    @Override
    protected void setViewData(View convertView, final int position) {
        BankCardEntity bankCard = getItem(position);
        View cardView = ViewHolder.findView(convertView, R.id.item_bank_card);
        TextView bankNameView = ViewHolder.findView(convertView, R.id.txt_bank_name);
        ImageView bankLogoView = ViewHolder.findView(convertView, R.id.img_bank);
        TextView cardTypeView = ViewHolder.findView(convertView, R.id.txt_card_type);
        TextView cardNoView = ViewHolder.findView(convertView, R.id.txt_card);
        TextView unbindView = ViewHolder.findView(convertView, R.id.btn_unbind_card);
        bankNameView.setText(bankCard.getBankName());
        // Every row shows the savings-card label (储蓄卡). No card-type field of the entity is read.
        cardTypeView.setText("储蓄卡");
        // Three masked groups come before the shown digits. For example, a suffix of 1234 displays
        // as "**** **** **** 1234".
        cardNoView.setText("**** **** **** " + bankCard.getShowCardsNo());
        // A new listener is attached on each bind, capturing the current position. A recycled row
        // view therefore reports the row it now shows, not the one it was created for.
        unbindView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BankCardAdapter.this.listener.onUnbind(position);
            }
        });
        // Card backgrounds cycle through four drawables.
        // For example, position 5 gives index 1, the second drawable. The array must hold four
        // entries to match the modulus.
        int[] backgrounds = { R.drawable.icon_bank_card_bg_1, R.drawable.icon_bank_card_bg_2,
                R.drawable.icon_bank_card_bg_3, R.drawable.icon_bank_card_bg_4 };
        cardView.setBackgroundDrawable(getContext().getResources().getDrawable(backgrounds[position % 4]));
        ImageLoader.display(bankLogoView, bankCard.getLogoUrl());
    }

    /**
     * Receives the adapter position of the tapped row. The receiver looks up the card in its own
     * list using that index.
     */
    public interface OnUnbindListener
    {
        void onUnbind(int position);
    }

}
