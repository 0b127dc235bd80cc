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

/**
 * Lists banks by name. The tick is driven only by each entity's choosed flag.
 */
public class ChooseBankAdapter extends BaseListAdapter<BankEntity>
{
    public ChooseBankAdapter(Context paramContext, List<BankEntity> paramList)
    {
        super(paramContext, paramList);
    }

    @Override
    protected int getResourceId(int paramInt)
    {
        return R.layout.choose_bank_item;
    }


    @Override
    protected void setViewData(View paramView, int paramInt)
    {
        BankEntity plateEntity = getItem(paramInt);
        TextView name = (TextView)ViewHolder.getView(paramView, R.id.bank_name);
        ImageView selImgView = (ImageView)ViewHolder.getView(paramView, R.id.img_selected);
        name.setText(plateEntity.getBankName());
        if (plateEntity.isChoosed()) {
            // 0 is View.VISIBLE and 8 is View.GONE. Both branches set it because row views are
            // reused.
            selImgView.setVisibility(0);
        }
        else {
            selImgView.setVisibility(8);
        }
    }
}
