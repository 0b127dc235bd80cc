/*
 * Renders the seller's own product list: logo, name, price converted from hundredths, sale status,
 * sales count and remaining stock. Each row has three buttons: toggle listing, edit and check
 * stock. Each button reports the row position to its own listener supplied in the constructor. The
 * adapter changes no data itself. The receiver updates the entity and redraws the list for the
 * status text to flip.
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
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.network.entities.OwnProductEntity;

import java.util.List;

public class OwnProductAdapter extends BaseListAdapter<OwnProductEntity>
{
    /**
     * Each listener is called directly on its button tap, so all three must be non-null while the
     * list is shown.
     */
    private OnCheckStockListener checkStockListener;
    private OnEditListener editListener;
    private OnUnderCarriageListener underCarriageListener;

    /**
     * The parameter order (under-carriage, edit, check-stock) is the reverse of the field
     * declarations. Passing them positionally in the wrong order would wire buttons to the wrong
     * callbacks.
     */
    public OwnProductAdapter(Context context, List<OwnProductEntity> list, OnUnderCarriageListener underCarriageListener, OnEditListener editListener, OnCheckStockListener checkStockListener)
    {
        super(context, list);
        this.underCarriageListener = underCarriageListener;
        this.editListener = editListener;
        this.checkStockListener = checkStockListener;
    }

    @Override
    protected int getResourceId(int position)
    {
        return R.layout.item_own_product;
    }


    @Override
    protected void setViewData(View convertView, final int position) {
        OwnProductEntity ownProductEntity = getItem(position);
        ImageView imgPhoto = ViewHolder.findView(convertView, R.id.img_res_logo);
        TextView productNameView = ViewHolder.findView(convertView, R.id.txt_name);
        TextView priceView = ViewHolder.findView(convertView, R.id.txt_price);
        TextView productStatusView = ViewHolder.findView(convertView, R.id.txt_sale_status);
        TextView saleCountView = ViewHolder.findView(convertView, R.id.txt_sale_count);
        TextView stockView = ViewHolder.findView(convertView, R.id.txt_stock);
        TextView underCarriageButView = ViewHolder.findView(convertView, R.id.btn_under_carriage);
        TextView editBtnView = ViewHolder.findView(convertView, R.id.btn_edit);
        TextView checkStock = ViewHolder.findView(convertView, R.id.btn_check_stock);
        ImageLoader.display(imgPhoto, ownProductEntity.getLogoUrl());
        productNameView.setText(ownProductEntity.getName());
        priceView.setText("￥" + PriceFormatter.format(ownProductEntity.getPrice() / 100.0D));
        // Status 1 means on sale (在售), and the button then offers to delist (下架). Any other value,
        // including 0 or an unknown code, is treated as delisted, and the button offers to relist
        // (上架).
        if (ownProductEntity.getStatus() == 1) {
            productStatusView.setText("在售");
            underCarriageButView.setText("下架");
        }
        else {
            underCarriageButView.setText("上架");
            productStatusView.setText("下架");
        }
        // Count and stock are appended unformatted. For example, this gives "销量：12" (sales: 12)
        // and "剩余库存5" (remaining stock 5).
        saleCountView.setText("销量：" + ownProductEntity.getSaleNum());
        stockView.setText("剩余库存" + ownProductEntity.getStock());
        // The label changes with the status, but the same callback fires in both states. The
        // receiver must read the entity's status to decide whether to list or delist.
        underCarriageButView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OwnProductAdapter.this.underCarriageListener.onUnderCarriageClick(position);
            }
        });
        // Edit and stock-check taps pass the same captured position. Their listeners are replaced
        // on each bind, so reused rows report their current item.
        editBtnView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OwnProductAdapter.this.editListener.onEditClick(position);
            }
        });
        checkStock.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OwnProductAdapter.this.checkStockListener.onCheckStockClick(position);
            }
        });
    }

    /**
     * Each callback gets only the adapter position. The receiver looks up the product from that
     * index in the list it supplied.
     */
    public interface OnCheckStockListener
    {
        void onCheckStockClick(int position);
    }

    public interface OnEditListener
    {
        void onEditClick(int position);
    }

    public interface OnUnderCarriageListener
    {
        void onUnderCarriageClick(int position);
    }

}
