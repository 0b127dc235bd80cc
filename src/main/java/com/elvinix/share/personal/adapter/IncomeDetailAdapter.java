/*
 * Renders one line of an income breakdown: date, amount converted from hundredths, a description
 * and a name. The description falls back from desc to status, then to blank. The name falls back
 * from the entity's name to a label built from the bank number, then to blank. StringUtils.isEmpty
 * decides which fields count as present.
 */
package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.network.entities.IncomeDetailEntity;

import java.util.List;

public class IncomeDetailAdapter extends BaseListAdapter<IncomeDetailEntity>
{
    public IncomeDetailAdapter(Context context, List<IncomeDetailEntity> list)
    {
        super(context, list);
    }

    @Override
    protected int getResourceId(int position)
    {
        return R.layout.item_income_detail;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        IncomeDetailEntity incomeDetailEntity = getItem(position);
        TextView createDateView = ViewHolder.findView(convertView, R.id.txt_detail_create_date);
        TextView amountView = ViewHolder.findView(convertView, R.id.txt_detail_amount);
        TextView descView = ViewHolder.findView(convertView, R.id.txt_detail_desc);
        TextView nameView = ViewHolder.findView(convertView, R.id.txt_detail_name);
        createDateView.setText(incomeDetailEntity.getCreateDate());
        // For example, -500 is passed to PriceFormatter as -5.0.
        amountView.setText(PriceFormatter.format(incomeDetailEntity.getAmount() / 100.0D));
        // Logs desc and status under the HttpUtil tag on every bind.
        LogUtils.debug("HttpUtil", incomeDetailEntity.getDesc() + " : " + incomeDetailEntity.getStatus());
        if (!StringUtils.isEmpty(incomeDetailEntity.getDesc())) {
            descView.setText(incomeDetailEntity.getDesc());
        }
        else if (!StringUtils.isEmpty(incomeDetailEntity.getStatus())) {
            descView.setText(incomeDetailEntity.getStatus());
        }
        else {
            // The explicit blank stops a recycled row from keeping the previous entry's text.
            descView.setText("");
        }

        if (!StringUtils.isEmpty(incomeDetailEntity.getName())) {
            nameView.setText(incomeDetailEntity.getName());
        }
        else if (!StringUtils.isEmpty(incomeDetailEntity.getBankNo())) {
            // For example, bank number 6789 gives "银行卡尾号6789", meaning bank card ending in 6789.
            nameView.setText("银行卡尾号" + incomeDetailEntity.getBankNo());
        }
        else {
            // Cleared for the same reason as the description, since rows are reused.
            nameView.setText("");
        }
    }
}
