/*
 * Binds claimed items into list rows showing a name with a suffix, the created and expiry dates,
 * and a logo. Each row's code is hidden behind a placeholder text. Tapping that text puts the
 * item's code in its place and shows a copy action, which puts the code on the clipboard and shows
 * a toast.
 */
package com.elvinix.share.free.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.ToastUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.free.AssetsEntity;

import java.util.List;

public class AssetAdapter extends BaseListAdapter<AssetsEntity>{

  public AssetAdapter(Context context, List<AssetsEntity> list) {
    super(context, list);
  }

  @Override protected int getResourceId(int resType) {
    return R.layout.item_free_asset;
  }

  @Override protected void setViewData(View convertView, int position) {
    // Final because both click listeners below capture it.
    final AssetsEntity item = getItem(position);
    final TextView accountPwdText = ViewHolder.findView(convertView, R.id.txt_account_pwd);
    TextView expireDateText = ViewHolder.findView(convertView, R.id.txt_exprie_date);
    ImageView logoImage = ViewHolder.findView(convertView, R.id.img_res_logo);
    TextView createDateText = ViewHolder.findView(convertView, R.id.txt_create_date);
    TextView nameText = ViewHolder.findView(convertView, R.id.txt_name);
    final TextView copyText = ViewHolder.findView(convertView, R.id.txt_copy);

    nameText.setText(item.getName() + "（请尽快使用）");
    createDateText.setText(item.getCreateDate());
    expireDateText.setText(item.getExpiredDate());
    // The placeholder is set again and the copy action hidden on every bind, because a recycled
    // row may still show the code it revealed for an earlier item.
    accountPwdText.setText("查看激活码");
    copyText.setVisibility(View.GONE);
    ImageLoader.display(logoImage, item.getLogoUrl());

    // The listeners are set again on every bind and replace the old ones, so a recycled row always
    // acts on its current item.
    accountPwdText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        accountPwdText.setText(item.getAccountPwd());
        copyText.setVisibility(View.VISIBLE);
      }
    });

    copyText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ClipboardUtils.copyText(getContext(), item.getAccountPwd());
        ToastUtils.show(getContext(), "复制成功");
      }
    });
  }

}
