/*
 * Shows usage instructions for one resource as a list with pull-to-refresh turned off: a header
 * text holds the description and the rows are images. onCreate reads the resource id passed by
 * FreeReceiveResultActitiy, sets up the list with an empty image adapter, then posts the id and
 * fills the header and list from a 200 reply.
 */
package com.elvinix.share.free.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.free.adapter.ImageAdapter;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.free.UsingIntroEntity;
import com.elvinix.share.network.parser.ResponseParser;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class UsingIntroActivity extends ToolBarActivity {

	@ViewInject(id = R.id.using_list)
	private FootLoadingListView usingList;

	private TextView introDesc;
	private String resourceId;

	private void setupList() {
		// Refresh is disabled because the list only shows the single fetched result.
		usingList.setMode(PullToRefreshBase.Mode.DISABLED);
		usingList.setAdapter(new ImageAdapter(this, new ArrayList<>()));
		// Only the description TextView from the inflated header layout is added as the list
		// header, and success later writes into it.
		introDesc = LayoutInflater.from(this).inflate(
				R.layout.header_free_using, null).findViewById(R.id.txt_using_desc);
		usingList.getRefreshableView().addHeaderView(introDesc);
	}

	private void requestIntro() {
		showProgressDialog();
		IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();
		map.put("resourceId", resourceId);
		requestHttpData(NetworkApi.Endpoints.resourceDetailUrl,
				1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
				FProtocol.HttpMethod.POST, map);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_using_intro);
		resourceId = getIntent().getStringExtra("extra_resource_id");
		// Injection must precede setupList, which uses the injected list.
		ViewInjector.inject(this);
		setupList();
		requestIntro();
	}

	@Override
	public void success(int requestCode, String result) {
		super.success(requestCode, result);
		// Ends any refresh state before the reply is handled.
		usingList.onRefreshComplete();
		switch (requestCode) {
		case 1:
			UsingIntroEntity u = ResponseParser.parseUsingIntro(result);
			if (u.getStatusCode() == 200) {
				// An empty description keeps the header's layout text; a null or empty image list
				// keeps the empty adapter set in setupList.
				if (!StringUtils.isEmpty(u.getIntroDesc())) {
					introDesc.setText(u.getIntroDesc());
				}
				if (u.getIntroImgUrl() != null && u.getIntroImgUrl().size() > 0) {
					// A new adapter replaces the old one, so the list shows exactly this reply's
					// images.
					usingList.setAdapter(new ImageAdapter(this, u
							.getIntroImgUrl()));
				}
			}
			break;
		default:
			break;
		}
	}

}
