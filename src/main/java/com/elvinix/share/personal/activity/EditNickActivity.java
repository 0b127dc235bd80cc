/*
 * Edits a nickname received as extra_nick_name and returns it under that key. When
 * extra_nick_status is false (default true), both the box and submit are disabled. An input filter
 * limits new input to 16 GB18030 bytes. Submit refuses text that StringUtils.hasSpecialChars
 * flags, showing a toast and staying open.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;

import java.io.UnsupportedEncodingException;

public class EditNickActivity extends ToolBarActivity implements View.OnClickListener {

	@ViewInject(id = R.id.edit_nick)
	private EditText nickEdit;

	@ViewInject(id = R.id.btn_submit)
	private View submitButton;

	private String nick;
	private boolean editable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eidt_nick);
		ViewInjector.inject(this);
		nick = getIntent().getStringExtra("extra_nick_name");
		editable = getIntent().getBooleanExtra("extra_nick_status", true);
		setCenterTitleAndLeftImage("编辑昵称");
		initView();
	}

	private void initView() {
		if (!StringUtils.isEmpty(nick)) {
			// setText runs before setFilters, so a preset nickname longer than the limit is shown
			// in full rather than cut.
			nickEdit.setText(nick);
			// The cursor is capped at 16, e.g. a 20-character preset puts it after the 16th
			// character.
			if (nick.length() > 16) {
				nickEdit.setSelection(16);
			} else {
				nickEdit.setSelection(nick.length());
			}
		}
		if (!editable) {
			nickEdit.setEnabled(false);
			submitButton.setEnabled(false);
		} else {
			nickEdit.setEnabled(true);
			submitButton.setEnabled(true);
		}
		nickEdit.setFilters(new InputFilter[] { nickFilter });
		submitButton.setOnClickListener(this);
	}

	// Limits input by GB18030 byte length; a Chinese character takes two bytes
	InputFilter nickFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {
				// The range dstart..dend that the input replaces does not count.
				int destLen = dest.toString().getBytes("GB18030").length
						- dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
				int sourceLen = source.toString().getBytes("GB18030").length;

				// 16 bytes is 8 Chinese characters or 16 ASCII letters: a 9th Chinese character
				// would make 18 and is rejected.
				if (destLen + sourceLen > 16) {
					ToastUtils.show(EditNickActivity.this, "字数已超8个");
					return "";
				} else if (source.length() < 1) {
					if ((dend - dstart) >= 1)
						return "";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "";
			}
			return source;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Intent data = new Intent();
			// An emptied box keeps the previous nick, so the special-character check below may run
			// on the unchanged original.
			if (!StringUtils.isEmpty(nickEdit.getText().toString())) {
				nick = nickEdit.getText().toString();
			}
			if (StringUtils.hasSpecialChars(nick)) {
				ToastUtils.show(this, "内容包含特殊字符，请重新输入");
				return;
			}
			data.putExtra("extra_nick_name", nick);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

}
