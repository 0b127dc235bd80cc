/*
 * Binds card account and password pairs to item_cardpwd rows in one of two modes. In select mode
 * each row shows a selection marker and hides the copy buttons; cards whose state is not NORMAL
 * are dimmed and labelled with their state. In view mode the marker and state label are hidden,
 * and the account and the password can each be copied to the clipboard with a confirmation toast.
 */
package com.elvinix.share.cardspkg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.ToastUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.network.entities.CardPwdEntity;
import com.elvinix.share.network.state.CardState;

import java.util.List;

public class CardPwdAdapter extends BaseListAdapter<CardPwdEntity> {
    private boolean selectMode;

    /**
     * selectMode : true 选择模式 false 查看模式
     */
    public CardPwdAdapter(Context context, List<CardPwdEntity> datas, boolean selectMode) {
        super(context, datas);
        this.selectMode = selectMode;
    }

    /**
     * The adapter does not refresh itself here. Rows on screen change mode only when they are
     * bound again, because setViewData reads the flag at bind time.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    protected int getResourceId(int itemType) {
        return R.layout.item_cardpwd;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        final CardPwdEntity entity = getItem(position);
        TextView txt_card_index = ViewHolder.findView(convertView, R.id.txt_card_index);
        ImageView img_selected = ViewHolder.findView(convertView, R.id.img_selected);
        TextView txt_account_label = ViewHolder.findView(convertView, R.id.txt_account_label);
        TextView txt_account_value = ViewHolder.findView(convertView, R.id.txt_account);
        TextView txt_pwd_label = ViewHolder.findView(convertView, R.id.txt_pwd_label);
        TextView txt_pwd_value = ViewHolder.findView(convertView, R.id.txt_pwd);
        TextView txt_expire_time = ViewHolder.findView(convertView, R.id.txt_exprie_date);
        TextView btn_copy_account = ViewHolder.findView(convertView, R.id.btn_copy_account);
        TextView btn_copy_pwd = ViewHolder.findView(convertView, R.id.btn_copy_pwd);
        TextView txt_customer_status = ViewHolder.findView(convertView, R.id.txt_customer_status);

        // The index is 1-based and zero-padded to two digits: position 0 shows "01", 8 shows "09",
        // 9 shows "10", and 99 shows "100".
        if (position < 9) {
            txt_card_index.setText("0" + (position + 1));
        } else {
            txt_card_index.setText("" + (position + 1));
        }

        if (selectMode) {
            img_selected.setVisibility(View.VISIBLE);
            btn_copy_account.setVisibility(View.GONE);
            btn_copy_pwd.setVisibility(View.GONE);
            // Only NORMAL cards keep the regular gray. Any other state gets the lighter
            // text_gray_9 plus its description in the status label.
            CardState cardState = CardState.fromCode(entity.getCardState());
            if (cardState == CardState.NORMAL) {
                txt_customer_status.setVisibility(View.GONE);
                txt_card_index.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                txt_account_label.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                txt_pwd_label.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            } else {
                txt_card_index.setTextColor(getContext().getResources().getColor(R.color.text_gray_9));
                txt_account_label.setTextColor(getContext().getResources().getColor(R.color.text_gray_9));
                txt_pwd_label.setTextColor(getContext().getResources().getColor(R.color.text_gray_9));
                txt_customer_status.setVisibility(View.VISIBLE);
                txt_customer_status.setText(cardState.getDescription());
            }
        } else {
            // Each view changed in select mode is reset here, because rows are recycled across
            // mode changes.
            txt_customer_status.setVisibility(View.GONE);
            img_selected.setVisibility(View.GONE);
            txt_card_index.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            txt_account_label.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            txt_pwd_label.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            btn_copy_account.setVisibility(View.VISIBLE);
            btn_copy_pwd.setVisibility(View.VISIBLE);
        }

        // The marker's selected state is taken from the entity on every bind, so a recycled row
        // never keeps another card's selection.
        if (entity.isSelected()) {
            img_selected.setSelected(true);
        } else {
            img_selected.setSelected(false);
        }

        txt_account_value.setText(entity.getCardAccount());
        txt_pwd_value.setText(entity.getCardPwd());
        txt_expire_time.setText("卡密有效期至：" + entity.getExpireTime() + "请尽快使用避免过期失效");
        // The listeners are replaced on each bind so they capture this row's entity, not the one
        // the recycled view showed before.
        btn_copy_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(getContext(), entity.getCardAccount());
                ToastUtils.show(getContext(), "复制成功");
            }
        });
        btn_copy_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(getContext(), entity.getCardPwd());
                ToastUtils.show(getContext(), "复制成功");
            }
        });
    }
}
