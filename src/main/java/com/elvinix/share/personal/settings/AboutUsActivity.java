/*
 * Shows the about screen: the installed version name with a "V" in front, and a row that starts an
 * update check through the inherited checkUpdateVersion. The reply arrives in success under
 * REQUEST_UPDATE_VERSION_CODE. A status of 200 with a nonzero type opens the update screen. Every
 * other reply goes to parseData, which reports the outcome as a toast.
 */
package com.elvinix.share.personal.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.utils.AppUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.UpdateVersionEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.update.UpdateActiviy;

/**
 * 关于页面
 */
public class AboutUsActivity extends ToolBarActivity implements View.OnClickListener {
	@ViewInject(R.id.txt_version)
	private TextView versionText;
	@ViewInject(R.id.view_goto_evaluate)
	private View evaluateView;
	@ViewInject(R.id.view_check_update)
	private View checkUpdateView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_check_update:
			checkUpdateVersion();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ViewInjector.inject(this);
		// 初始化View
		setCenterTitleAndLeftImage(getResources().getString(R.string.about_us));
		versionText.setText("V" + AppUtils.getVersionName(this));
		evaluateView.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
	}

	@Override
	protected void parseData(int type, String json) {
		switch (type) {
		case REQUEST_UPDATE_VERSION_CODE:
			// Reads the reply again as a plain Entity. Status 200 here means there is nothing
			// newer to install. When parsing gives null, no toast is shown at all.
			Entity entity = ResponseParser.parseEntity(json);
			if (entity != null && entity.getStatusCode() == 200) {
				ToastUtils.show(AboutUsActivity.this, "已是最新版本");
			} else {
				if (entity != null) {
					ToastUtils.show(AboutUsActivity.this,
							entity.getStatusText());
				}
			}
			break;
		}
	}

	@Override
	public void success(int requestType, String json) {
		switch (requestType) {
		case REQUEST_UPDATE_VERSION_CODE:
			UpdateVersionEntity entity = ResponseParser
					.parseUpdateVersion(json);
			if (entity != null && entity.getStatusCode() == 200) {
				// The nonzero type is passed on as the "force" extra. A null download URL or
				// version becomes an empty string, so the update screen never gets null for those
				// two; the description is passed as it is.
				if (entity != null && entity.getType() != 0) {
					String downloadUrl = "";
					String versionName = "";
					if (entity.getDownloadUrl() != null) {
						downloadUrl = entity.getDownloadUrl();
					}
					if (entity.getVersion() != null) {
						versionName = entity.getVersion();
					}
					startActivity(new Intent().setClass(AboutUsActivity.this,
							UpdateActiviy.class)
							.putExtra("force", entity.getType())
							.putExtra("url", downloadUrl)
							.putExtra("version_name", versionName)
							.putExtra("version_desc", entity.getDesc())
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					// For example, status 200 with type 0 ends up here and shows the up-to-date
					// toast.
					parseData(requestType, json);
				}
			} else {
				// A non-200 status, or a reply that fails to parse, also falls back to parseData.
				parseData(requestType, json);
			}
			break;
		}
	}
}
