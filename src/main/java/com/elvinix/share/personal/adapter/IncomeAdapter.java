/*
 * Renders income records as rows with a date, an amount converted from hundredths, and a header
 * coloured by the amount's sign. A row expands into a nested list built by IncomeDetailAdapter
 * when its entity's showDetail flag is set and it has details. Tapping the row only reports its
 * position to OnItemClickListener. The adapter never changes showDetail, so expanding or
 * collapsing is done by the receiver before the list is redrawn.
 */
package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.network.entities.IncomeEntity;

import java.util.List;

public class IncomeAdapter extends BaseListAdapter<IncomeEntity>
{
    private OnItemClickListener listener;

    public IncomeAdapter(Context context, List<IncomeEntity> list, OnItemClickListener listener)
    {
        super(context, list);
        this.listener = listener;
    }

    @Override
    protected int getResourceId(int position)
    {
        return R.layout.item_income;
    }

    @Override
    protected void setViewData(View convertView, final int position)
    {
        IncomeEntity incomeEntity = getItem(position);

        View itemLayoutView = ViewHolder.findView(convertView, R.id.layout_item_income);
        View incomeLayoutView = ViewHolder.findView(convertView, R.id.layout_income);
        TextView createDateView = ViewHolder.findView(convertView, R.id.txt_create_date);
        TextView amountView = ViewHolder.findView(convertView, R.id.txt_amount);
        ListView detailView = ViewHolder.findView(convertView, R.id.list_income_detail);
        createDateView.setText(incomeEntity.getCreateDate());
        // Zero counts with income and gets orange. Only strictly negative amounts turn gray.
        if (incomeEntity.getAmount() < 0.0D) {
            incomeLayoutView.setBackgroundColor(getContext().getResources().getColor(R.color.text_gray));
        }
        else {
            incomeLayoutView.setBackgroundColor(getContext().getResources().getColor(R.color.text_orange));
        }
        // Amounts are stored in hundredths, so 12345 is formatted from 123.45. PriceFormatter
        // decides the digits shown.
        amountView.setText(PriceFormatter.format(incomeEntity.getAmount() / 100.0D));
        // Both conditions must hold. A flagged row with a null detail list stays collapsed instead
        // of building an adapter over null.
        if ((incomeEntity.isShowDetail()) && (incomeEntity.getDetailList() != null)) {
            detailView.setVisibility(View.VISIBLE);
            // A fresh detail adapter is made on every bind, so a recycled row shows the details of
            // its current entity.
            detailView.setAdapter(new IncomeDetailAdapter(getContext(), incomeEntity.getDetailList()));
        }
        else {
            detailView.setVisibility(View.GONE);
        }
        itemLayoutView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports the position captured at bind time. The listener must be non-null.
                IncomeAdapter.this.listener.onClick(position);
            }
        });
    }

    public interface OnItemClickListener
    {
        void onClick(int position);
    }

}
