/*
 * Lists banks by name and shows a check mark only for the entity whose choosed flag is set. The
 * adapter never changes that flag. To move the selection, the caller updates the entities and
 * redraws the list.
 */
package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.BankEntity;

import java.util.List;

public class ChooseBankAdapter extends BaseListAdapter<BankEntity>
{
    public ChooseBankAdapter(Context context, List<BankEntity> list)
    {
        super(context, list);
    }

    @Override
    protected int getResourceId(int position)
    {
        // Uses the same row layout as ChooseBankCardAdapter, so the bank_name and img_selected ids
        // must exist in it.
        return R.layout.choose_bank_item;
    }


    @Override
    protected void setViewData(View convertView, int position)
    {
        BankEntity bank = getItem(position);
        TextView name = ViewHolder.findView(convertView, R.id.bank_name);
        ImageView selImgView = ViewHolder.findView(convertView, R.id.img_selected);
        name.setText(bank.getBankName());
        if (bank.isChoosed()) {
            // Both branches set it because row views are reused.
            selImgView.setVisibility(View.VISIBLE);
        }
        else {
            selImgView.setVisibility(View.GONE);
        }
    }
}
