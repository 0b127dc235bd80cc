/*
 * Shows the publish-success screen with a grid of share targets and, when the user has no bank
 * card, a prompt to bind one. onCreate starts a bank-card list request under request code 1 and
 * builds the grid before the reply arrives. success() then hides or shows the label and bind
 * button depending on whether any card came back. Tapping a grid cell shares through ShareHelper,
 * and the bind button opens the add-card screen and closes this one.
 */
package com.elvinix.share.publish.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.adapter.ShareGridAdapter;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ShareHelper;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.BankCardEntity;
import com.elvinix.share.network.entities.ShareEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.activity.AddBankCardActivity;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class PublishResultActivity extends ToolBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.txt_task_label)
    private TextView taskLabel;
    @ViewInject(R.id.btn_bind_card)
    private TextView bindCardButton;
    @ViewInject(R.id.grid_share)
    private GridView shareGrid;

    /**
     * Static, so the four entries outlive each activity instance and are built from the first
     * instance's resources; initShareItems fills the list only while it is empty, which keeps a
     * re-created screen from adding duplicates.
     */
    private static List<ShareEntity> shareEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_result);
        ViewInjector.inject(this);
        // The request starts before the grid is set up; success() only touches the label and
        // button, which ViewInjector has already bound.
        loadBankCards();
        initShareItems();
        setCenterTitleAndLeftImage(getResources().getString(R.string.publish_result_success));
        bindCardButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindCardButton.setOnClickListener(this);
        shareGrid.setAdapter(new ShareGridAdapter(this, shareEntries));
        shareGrid.setOnItemClickListener(this);
    }

    private void initShareItems() {
        if (shareEntries.size() == 0) {
            shareEntries.add(new ShareEntity(getString(R.string.share_wx),
                    getResources().getDrawable(R.drawable.share_wx_friend)));
            shareEntries.add(new ShareEntity(getString(R.string.share_circle),
                    getResources().getDrawable(R.drawable.share_wx_circle)));
            shareEntries.add(new ShareEntity(getString(R.string.share_qq),
                    getResources().getDrawable(R.drawable.share_qq_friend)));
            shareEntries.add(new ShareEntity(getString(R.string.share_sina),
                    getResources().getDrawable(R.drawable.share_sina)));
        }
    }

    private void loadBankCards() {
        showProgressDialog();
        IdentityHashMap<String,String> params = new IdentityHashMap<>();
        params.put("token", UserPrefs.getToken(this));
        // A no-cache POST carrying the token; request code 1 is matched in success().
        requestHttpData(NetworkApi.Endpoints.bankListUrl, 1,
                FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                FProtocol.HttpMethod.POST, params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_card:
                // 跳转到绑卡页面
                startActivity(new Intent(this, AddBankCardActivity.class));
                // This screen closes as the card screen opens, so back from there does not return
                // here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the tapped cell's index, which matches the order initShareItems added the
        // targets: share_wx 0, share_circle 1, share_qq 2, share_sina 3.
        ShareHelper.share(this, position, "示例平台", "示例平台",
                "http://h5.img.share-platform.example/", "http://m.share-platform.example/index.html");
    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        switch (requestCode) {
            case 1:
                List<BankCardEntity> bankCards = ResponseParser.parseBankCards(result);
                // A null list and an empty one both count as no card, so the bind prompt is shown;
                // a reply with one card hides both views.
                if (bankCards != null && bankCards.size() > 0) {
                    taskLabel.setVisibility(View.GONE);
                    bindCardButton.setVisibility(View.GONE);
                } else {
                    taskLabel.setVisibility(View.VISIBLE);
                    bindCardButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

}
