/*
 * Collects user feedback: a question type from three fixed options, free text, up to four uploaded
 * images, a name and a phone number. The form is posted with the stored token. Images come from
 * ImagePicker through onActivityResult and are compressed and uploaded at once as request type 1;
 * each returned URL is added to the grid adapter. Submitting sends request type 2 and closes the
 * screen on success. Both replies come back through success, which keeps the upload row and notice
 * in step with the image count, and delete, called by the adapter, does the same after an image is
 * removed.
 */
package com.elvinix.share.personal.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.BitmapUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImagePicker;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.QuestionEntity;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.personal.settings.selector.QuestionTypeAdapter;
import com.elvinix.share.personal.settings.selector.UploadImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestionActivity extends ToolBarActivity implements
		View.OnClickListener, UploadImageAdapter.ImageDeleteListener {
	@ViewInject(R.id.txt_question_type)
	private TextView questionTypeText;
	@ViewInject(R.id.edit_content)
	private EditText contentEdit;
	@ViewInject(R.id.img_grid)
	private GridView imageGrid;
	@ViewInject(R.id.layout_upload)
	private View uploadLayout;
	@ViewInject(R.id.img_upload)
	private ImageView uploadImage;
	@ViewInject(R.id.txt_upload_notice)
	private TextView uploadNotice;
	@ViewInject(R.id.edit_name)
	private EditText nameEdit;
	@ViewInject(R.id.edit_phone)
	private EditText phoneEdit;
	@ViewInject(R.id.btn_submit)
	private View submitButton;
	private UploadImageAdapter imageAdapter;
	private ImagePicker imagePicker;
	private String imagePath;
	/**
	 * Filled by loadQuestionTypes before setupViews reads its first entry, so onCreate has to keep
	 * that order.
	 */
	private List<QuestionEntity> questionList = new ArrayList<QuestionEntity>();
	/**
	 * Id of the chosen type, sent as the "type" parameter. It starts as "1" to match the option
	 * that is created already chosen.
	 */
	private String questionType = "1";

	private QuestionEntity createQuestion(String name, String id,
			boolean isChoosed) {
		QuestionEntity entity = new QuestionEntity();
		entity.setName(name);
		entity.setId(id);
		entity.setChoosed(isChoosed);
		return entity;
	}

	/**
	 * 初始化View
	 */
	private void setupViews() {
		// The adapter starts empty, and this activity receives its delete callbacks.
		imageAdapter = new UploadImageAdapter(this, new ArrayList<String>(),
				this);
		imageGrid.setAdapter(imageAdapter);
		questionTypeText.setText(questionList.get(0).getName());
		questionTypeText.setOnClickListener(this);
		uploadImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 发送意见
	 */
	private void submitSuggestion() {
		// Without a stored token the user is sent to login and nothing is posted.
		if (StringUtils.isEmpty(UserPrefs.getToken(this))) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			showProgressDialog();
			// IdentityHashMap compares keys by reference; each key here is a distinct literal, so
			// every parameter is kept.
			IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
			String imageStr = "";
			// Joins the uploaded URLs, each followed by a comma: URLs a and b give "a,b,", and no
			// images give "".
			for (int i = 0; i < imageAdapter.getCount(); i++) {
				imageStr = imageStr + imageAdapter.getItem(i) + ",";
			}
			params.put("token", UserPrefs.getToken(this));
			params.put("type", questionType);
			params.put("content", contentEdit.getText().toString());
			params.put("urls", imageStr);
			params.put("name", nameEdit.getText().toString());
			params.put("phone", phoneEdit.getText().toString());
			// 请求类型 2：提交意见
			requestHttpData(Endpoints.feedbackUrl, 2,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadSelectedImage() {
		try {
			// The compressed file from BitmapUtils is uploaded under the form field "file", with
			// no other parameters.
			File file = new File(BitmapUtils.compressImage(this, imagePath));
			IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
			showProgressDialog();
			// 请求类型 1：上传图片
			requestHttpData(Endpoints.fileUploadUrl, 1,
					FProtocol.HttpMethod.POST, params, "file", file);
		} catch (Exception e) {
			ToastUtils.show(this, "请打开获取手机信息权限");
			Uri packageURI = Uri.parse("package:" + "com.elvinix.share");
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					packageURI);
			startActivity(intent);
		}
	}

	/**
	 * 选择类型
	 */
	private void showQuestionTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setAdapter(new QuestionTypeAdapter(this, questionList),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Marks only the tapped entry as chosen and clears the rest, so the
						// adapter sees exactly one chosen entry next time. The tapped entry's id
						// becomes questionType.
						for (int i = 0; i < questionList.size(); i++) {
							if (i == which) {
								questionTypeText.setText(questionList.get(i)
										.getName());
								questionList.get(i).setChoosed(true);
								questionType = questionList.get(i).getId();
							} else {
								questionList.get(i).setChoosed(false);
							}
						}
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 初始化选项
	 */
	private void loadQuestionTypes() {
		// Ids "1" to "3" are the values sent as the type; the first option starts as chosen.
		questionList.add(createQuestion("产品建议", "1", true));
		questionList.add(createQuestion("提交bug", "2", false));
		questionList.add(createQuestion("其他", "3", false));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ImagePicker.REQUEST_CAMERA:
				imagePath = imagePicker.getCameraImagePath();
				uploadSelectedImage();
				break;
			case ImagePicker.REQUEST_GALLERY:
				Uri uri = data.getData();
				// When no Uri comes back, imagePath keeps its earlier value and that path is
				// uploaded.
				if (uri != null) {
					imagePath = imagePicker.getImagePath(this, uri);
				}
				uploadSelectedImage();
				break;
			// Request code 100001 only reopens the picker.
			case 100001:
				imagePicker.openPicker(this);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_question_type:
			showQuestionTypeDialog();
			break;
		case R.id.img_upload:
			imagePicker.openPicker(this);
			break;
		case R.id.btn_submit:
			submitSuggestion();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		ViewInjector.inject(this);
		// 重置为空的 VmPolicy
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// 初始化View
		setCenterTitleAndLeftImage(getResources().getString(R.string.suggestion));
		imagePicker = ImagePicker.getInstance();
		loadQuestionTypes();
		setupViews();
	}

	@Override
	public void success(int requestType, String json) {
		// The whole reply is parsed before the switch, so both request types need statusCode and
		// statusText in the JSON.
		super.success(requestType, json);
		JSONObject object;
		try {
			object = new JSONObject(json);
			int statusCode = object.getInt("statusCode");
			String statusText = object.getString("statusText");
			LogUtils.debug("HttpUtil", json);
			switch (requestType) {
			case 1:
				if (statusCode == 200) {
					// Caps the grid at four images. When there are fewer than four, the URL from
					// "data" is added. If there is still room, the upload row stays visible,
					// shifted right by 90 dp per image (two images give 180 dp). When the fourth
					// image arrives, the row is hidden.
					if (imageAdapter.getCount() < 4) {
						imageGrid.setVisibility(View.VISIBLE);
						uploadNotice.setVisibility(View.GONE);
						String imageUrl = object.optString("data");
						imageAdapter.addData(imageUrl);
						imageAdapter.notifyDataSetChanged();
						if (imageAdapter.getCount() < 4) {
							uploadLayout.setVisibility(View.VISIBLE);
							uploadLayout.setPadding(
									ClipboardUtils.dpToPx(this, imageAdapter.getCount() * 90),
									0, 0, 0);
							uploadImage.setVisibility(View.VISIBLE);
						} else {
							uploadLayout.setVisibility(View.GONE);
						}
					} else {
						uploadImage.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				// A non-200 upload changes nothing, while a failed submit shows the server's
				// statusText.
				if (statusCode == 200) {
					ToastUtils.show(this, "你的建议已提交");
					finish();
				} else {
					ToastUtils.show(this, "" + statusText);
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(int position) {
		// Recomputes the row's left padding from the adapter's current count and shows the upload
		// button again. The notice comes back only when no image is left.
		uploadLayout.setVisibility(View.VISIBLE);
		uploadLayout.setPadding(ClipboardUtils.dpToPx(this, imageAdapter.getCount() * 90), 0, 0, 0);
		uploadImage.setVisibility(View.VISIBLE);
		if (imageAdapter.getCount() == 0) {
			uploadNotice.setVisibility(View.VISIBLE);
		} else {
			uploadNotice.setVisibility(View.GONE);
		}
	}
}
