/*
 * Renders a buyer's order row: seller, a status label, product name and image, unit price and
 * order total converted from hundredths, and creation time. The order's status code is mapped
 * through OrderStatus.fromCode. Only FINISHED and DELIVERY get their own labels; every other
 * status, and any code fromCode does not know, shows as a failed transaction.
 */
package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.LogUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.network.entities.OrderEntity;
import com.elvinix.share.network.state.OrderStatus;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<OrderEntity>
{
    public OrderAdapter(Context context, List<OrderEntity> list)
    {
        super(context, list);
    }

    @Override
    protected int getResourceId(int position)
    {
        return R.layout.item_order;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        OrderEntity orderEntity = getItem(position);
        TextView sellerNameView = ViewHolder.findView(convertView, R.id.txt_seller_name);
        TextView orderTypeView = ViewHolder.findView(convertView, R.id.order_type);
        ImageView productPhoto = ViewHolder.findView(convertView, R.id.order_product_photo);
        TextView productNameView = ViewHolder.findView(convertView, R.id.txt_resource_name);
        TextView priceView = ViewHolder.findView(convertView, R.id.txt_resource_price);
        TextView orderAmountView = ViewHolder.findView(convertView, R.id.txt_order_amount);
        TextView buyTimeView = ViewHolder.findView(convertView, R.id.order_buy_time);
        LogUtils.debug("HttpUtil", position + orderEntity.getOrderId());
        if (orderEntity != null) {
            sellerNameView.setText(orderEntity.getSellerName());
            // fromCode returns null for an unknown code. Null matches neither == comparison below
            // and lands in the last branch without an exception.
            OrderStatus status = OrderStatus.fromCode(orderEntity.getOrderStatus());
            if (status == OrderStatus.FINISHED) {
                orderTypeView.setText("交易完成");
            }
            else if (status == OrderStatus.DELIVERY) {
                orderTypeView.setText("等待收货");
            }
            else {
                // Shows 交易失败 (transaction failed). This text appears for every status other than
                // the two above, including CREATED, PAYING, PAYED and OUT_STOCK as well as the
                // failure states.
                orderTypeView.setText("交易失败");
            }
            productNameView.setText(orderEntity.getResuourceName());
            // Prices are in hundredths: a resource price of 1999 is formatted from 19.99 and
            // prefixed with ￥.
            priceView.setText("￥" + PriceFormatter.format(orderEntity.getResourcePrice() / 100.0D));
            // Prefixes the total with the label 订单金额, meaning order amount, before the ￥ sign. It
            // uses the same conversion from hundredths as the unit price.
            orderAmountView.setText("订单金额：￥" + PriceFormatter.format(orderEntity.getOrderAmount() / 100.0D));
            buyTimeView.setText(orderEntity.getCreateTime());
            ImageLoader.display(productPhoto, orderEntity.getResourceImgUrl());
        }
    }
}
