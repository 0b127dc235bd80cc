/*
 * Binds ProductStockEntity items to item_product_stock rows. Each row shows a 1-based two-digit
 * index, the card key and password, and creation and expiry dates formatted as yyyy-MM-dd. A
 * delete link appears only when the card status is 1, and clicking it passes the row position to
 * the OnItemDeleteListener given at construction.
 */
package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.im.utils.DateTimeUtils;
import com.elvinix.share.network.entities.ProductStockEntity;

import java.util.List;

public class ProductStockAdapter extends BaseListAdapter<ProductStockEntity> {
    /**
     * Called from every row's delete link; the constructor stores it as passed.
     */
    private OnItemDeleteListener listener;
	
	public ProductStockAdapter(Context context, List<ProductStockEntity> items, OnItemDeleteListener listener) {
	    super(context, items);
	    this.listener = listener;
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.item_product_stock;
	}
	
	@Override
	protected void setViewData(final View convertView, final int position) {
	    final ProductStockEntity model = getItem(position);
	    TextView indexView = ViewHolder.findView(convertView, R.id.txt_res_index);
	    TextView keyView = ViewHolder.findView(convertView, R.id.txt_res_key);
        TextView pwdView = ViewHolder.findView(convertView, R.id.txt_res_pwd);
        TextView createView = ViewHolder.findView(convertView, R.id.txt_create_date);
        TextView expireView = ViewHolder.findView(convertView, R.id.txt_exprie_date);
        TextView deleteView = ViewHolder.findView(convertView, R.id.txt_delete);
        // Zero-pad single-digit indexes
        if (position < 9) {
            // Positions 0 to 8 show "01 " to "09 ", position 9 shows "10 ", and from position 99
            // the index simply grows to three digits.
            indexView.setText("0" + (position+1) + " ");
        } else {
            indexView.setText((position+1) + " ");
        }
        keyView.setText(model.getCardKey());
        pwdView.setText(model.getCardPwd());
        // Both date strings go through PriceFormatter.parseDate before DateTimeUtils formats them.
        createView.setText("添加时间：" + DateTimeUtils.formatWithPattern(PriceFormatter.parseDate(model.getCreateDate()), "yyyy-MM-dd"));
        expireView.setText("过期时间：" + DateTimeUtils.formatWithPattern(PriceFormatter.parseDate(model.getExpireDate()), "yyyy-MM-dd"));
        if (model.getCardStatus() == 1) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, so a recycled row reports the position it was last
        // bound to, even while the link is hidden.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
	}
	
	/**
	 * onDelete receives the list position, not an item id, so the receiver must look the entry up
	 * in the same list the adapter holds.
	 */
	public interface OnItemDeleteListener {
	    public void onDelete(int index);
	}

}
