/*
 * Builds the search filter: a list of attributes, a header row that opens the category picker, and
 * a footer with a price range. The picker returns through request 1001. Its three ids are kept,
 * and the third becomes categoryId, which reloads the attributes (cookie 1). OK returns the ids,
 * the selected attribute value ids joined with commas, and the prices, with "-1" for empty ones.
 * Reset returns empty ids and "-1" prices. The blank area closes without a result.
 */
package com.elvinix.share.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.BaseActivity;
import com.elvinix.share.base.util.ActivityFinisher;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.AttributeEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.search.adapter.AttributeAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * 筛选入口
 *
 */
public class FilterMainActivity extends BaseActivity implements View.OnClickListener, AttributeAdapter.OnAttrValueSelectedListener {

    @ViewInject(id = R.id.attri_list)
    private FootLoadingListView attriList;

    @ViewInject(id = R.id.btn_reset)
    private View resetButton;

    @ViewInject(id = R.id.btn_ok)
    private View okButton;

    @ViewInject(id = R.id.btn_blank_view)
    private View blankView;

    private View cateView;

    private TextView cateInfoText;

    private EditText startPriceEdit;

    private EditText endPriceEdit;

    /**
     * The ids start empty, so pressing OK before picking a category sends empty strings.
     */
    private String firstId = "";

    private String secondId = "";

    private String thirdId = "";

    private AttributeAdapter attriAdapter;

    /**
     * Assigned only in onActivityResult, from the picker's third id.
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_search_filter);
        ViewInjector.inject(this);

        // categoryId is still unset on creation, so this check fails and attributes load only
        // after a category is picked.
        if (!StringUtils.isEmpty(categoryId)) {
            loadAttributes();
        }
        initView();
    }

    private void initView() {
        resetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        attriList.setMode(PullToRefreshBase.Mode.DISABLED);
        // An empty adapter at first, so clear() in success and the loop over OK's attributes work
        // before any response.
        attriAdapter = new AttributeAdapter(this, new ArrayList<AttributeEntity>(), this);
        attriList.setAdapter(attriAdapter);

        View cheaderView = LayoutInflater.from(this).inflate(R.layout.header_filter_cate, null);
        cateView = cheaderView.findViewById(R.id.view_cate);
        cateView.setOnClickListener(this);
        cateInfoText = (TextView) cheaderView.findViewById(R.id.txt_cate_info);
        // The category row goes in as a list header, so it scrolls with the attributes.
        attriList.getRefreshableView().addHeaderView(cheaderView);


        View fheaderView = LayoutInflater.from(this).inflate(R.layout.footer_filter_price, null);
        startPriceEdit = (EditText) fheaderView.findViewById(R.id.edit_start_price);
        endPriceEdit = (EditText) fheaderView.findViewById(R.id.edit_end_price);
        // The price inputs go in as a list footer, below the last attribute.
        attriList.getRefreshableView().addFooterView(fheaderView);

        blankView.setOnClickListener(this);
    }

    private void loadAttributes() {
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        // A null id is sent as an empty string.
        if (StringUtils.isEmpty(categoryId)) categoryId = "";
        params.put("categoryId", categoryId);
        // Cookie 1 matches the single case in success; it always reads from the network.
        requestHttpData(NetworkApi.Endpoints.attributeUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
    }

    @Override
    public void success(int rspCookie, String response) {
        super.success(rspCookie, response);
        closeProgressDialog();
        switch (rspCookie) {
            case 1:
                List<AttributeEntity> attributeList = ResponseParser.parseAttributes(response);
                // On a null or empty response the attributes of the earlier category, and their
                // selections, are cleared.
                if (attributeList != null && attributeList.size() > 0) {
                    attriAdapter = new AttributeAdapter(this, attributeList, this);
                    attriList.setAdapter(attriAdapter);
                } else {
                    attriAdapter.clear();
                }

                break;
        }

    }

    @Override
    public void mistake(int rspCookie, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String description) {
        super.mistake(rspCookie, responseStatus, description);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("HttpUtil", "onActivityResult: " + requestCode);
        switch (requestCode) {
            // Matches the request code used when opening FilterCateActivity in onClick.
            case 1001:
                // A cancelled picker (back or blank area) leaves the earlier category and
                // attributes as they were.
                if (resultCode == RESULT_OK) {
                    String cateInfo = data.getStringExtra("extra_selected_value");
                    cateInfoText.setText(cateInfo);
                    firstId = data.getStringExtra("extra_selected_first_id");
                    secondId = data.getStringExtra("extra_selected_second_id");
                    thirdId = data.getStringExtra("extra_selected_third_id");
                    // The third-level id picks the attributes. For the leading platform entry that
                    // the picker prepends, this is an empty string.
                    categoryId = thirdId;
                    loadAttributes();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_cate:
                Intent intent = new Intent(this, FilterCateActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.btn_reset:
                // Reset returns the same keys as OK with blank values, so the caller can handle
                // both results the same way.
                Intent RestIntent = new Intent();
                RestIntent.putExtra("extra_selected_first_id", "");
                RestIntent.putExtra("extra_selected_second_id", "");
                RestIntent.putExtra("extra_selected_third_id", "");
                RestIntent.putExtra("extra_selected_attris", "");
                RestIntent.putExtra("extra_start_price", "-1");
                RestIntent.putExtra("extra_end_price", "-1");
                setResult(RESULT_OK, RestIntent);
                ActivityFinisher.apply(this);
                this.finish();

                break;
            case R.id.btn_ok:
                // Collects the selected value ids of every attribute. For example, ids 3 and 7
                // give "3,7," with the trailing comma kept, and no selection gives "".
                StringBuilder attrValue = new StringBuilder();
                for (int i = 0; i < attriAdapter.getCount(); i++) {
                    for (int k = 0; k < attriAdapter.getItem(i).getAttrValList().size(); k++) {
                        if (attriAdapter.getItem(i).getAttrValList().get(k).isSelected()) {
                            attrValue.append(attriAdapter.getItem(i).getAttrValList().get(k).getId() + ",");
                        }
                    }
                }

                Intent OkIntent = new Intent();
                OkIntent.putExtra("extra_selected_first_id", firstId);
                OkIntent.putExtra("extra_selected_second_id", secondId);
                OkIntent.putExtra("extra_selected_third_id", thirdId);
                OkIntent.putExtra("extra_selected_attris", attrValue.toString());
                String startPrice = startPriceEdit.getText().toString();
                // An empty field becomes "-1". Any other text is passed through as typed.
                OkIntent.putExtra("extra_start_price", StringUtils.isEmpty(startPrice) ? "-1" : startPrice);
                String endPrice = endPriceEdit.getText().toString();
                OkIntent.putExtra("extra_end_price", StringUtils.isEmpty(endPrice) ? "-1" : endPrice);
                setResult(RESULT_OK, OkIntent);
                ActivityFinisher.apply(this);
                this.finish();

                break;
            case R.id.btn_blank_view:
                this.finish();
                break;
        }
    }

    @Override
    public void onSelected(int rootIndex, int childIndex) {
        // Tapping the selected value does nothing, so a choice can't be cleared by tapping it.
        // Another value becomes the only one selected in that attribute. For example, with [a, b,
        // c] and b selected, tapping c leaves only c.
        if (attriAdapter.getItem(rootIndex).getAttrValList().get(childIndex).isSelected()) return;
        for (int i = 0; i < attriAdapter.getItem(rootIndex).getAttrValList().size(); i++) {
            if (i == childIndex) {
                attriAdapter.getItem(rootIndex).getAttrValList().get(i).setSelected(true);
            } else {
                attriAdapter.getItem(rootIndex).getAttrValList().get(i).setSelected(false);
            }
        }
        attriAdapter.notifyDataSetChanged();

    }
}
