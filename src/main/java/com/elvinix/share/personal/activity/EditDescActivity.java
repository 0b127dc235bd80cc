/*
 * Lets the user edit a personal description received as extra_description and returns it under the
 * same key. The box is prefilled with the cursor at the end, and an input filter limits the text
 * to 100 GB18030 bytes. Submit sets RESULT_OK and finishes.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;

import java.io.UnsupportedEncodingException;

public class EditDescActivity extends ToolBarActivity implements View.OnClickListener {

	@ViewInject(id = R.id.edit_desc)
	private EditText descEdit;

	@ViewInject(id = R.id.btn_submit)
	private View submitButton;

	private String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eidt_desc);
		// The extra may be absent, leaving desc null; initView then skips the prefill.
		desc = getIntent().getStringExtra("extra_description");
		ViewInjector.inject(this);
		setCenterTitleAndLeftImage("个人说明");
		initView();
	}

	private void initView() {
		if (!StringUtils.isEmpty(desc)) {
			descEdit.setText(desc);
			descEdit.setSelection(desc.length());
		}
		// setFilters replaces every filter the layout may have set, so this byte limit is the only
		// one.
		descEdit.setFilters(new InputFilter[] { lengthFilter });
		submitButton.setOnClickListener(this);
	}

	// Limits input by GB18030 byte length; a Chinese character takes two bytes
	InputFilter lengthFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			LogUtils.debug("HttpUtil", source + ", " + start + ", " + ", " + end + ", " + dest + ", " + dstart + ", "
					+ dend);

			try {
				// The current text less the range dstart..dend that the input replaces, plus the
				// input, is measured. For example, 49 Chinese characters take 98 bytes. One more
				// makes 100 and is accepted; a second makes 102 and is rejected.
				int destLen = dest.toString().getBytes("GB18030").length
						- dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
				int sourceLen = source.toString().getBytes("GB18030").length;

				// Returning an empty string drops the whole insertion rather than a truncated
				// part, so a paste that would pass the limit is lost entirely.
				if (destLen + sourceLen > 100) {
					ToastUtils.show(EditDescActivity.this, "字数已超50个");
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
			// An emptied box keeps the previous desc, so clearing the text and submitting returns
			// the original description, which may be null.
			if (!StringUtils.isEmpty(descEdit.getText().toString())) {
				desc = descEdit.getText().toString();
			}
			data.putExtra("extra_description", desc);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

}
