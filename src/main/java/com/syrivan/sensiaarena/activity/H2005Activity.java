/*
 * Edits a free-text memo. The EXTRA_MEMO extra, or an empty string when it is absent, is placed in
 * the text field, and the complete button returns the field's current text under the same key with
 * RESULT_OK before finishing.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

public class H2005Activity extends AbstractActivity {

	@Override
	protected void onStartImpl() {
		Intent intent = getIntent();
		String memo = intent.getStringExtra("EXTRA_MEMO");
		if (memo == null) {
			memo = "";
		}
		EditText editText = (EditText) mView.findViewById(R.id.H2005EditText);
		editText.setText(memo);
		
        // キャンセルボタン設定
        ImageView imageView = (ImageView) mView.findViewById(R.id.H2005CancelImageView);
        ImageViewTouchListener listener = new ImageViewTouchListener(
				R.drawable.diary_common_cancel, R.drawable.diary_common_cancel_on, new BackTouchListener());
		imageView.setOnTouchListener(listener);
		
		// 完了ボタン設定
		ImageView imageView2 = (ImageView) mView.findViewById(R.id.H2005CompleteImageView);
		ImageViewTouchListener listener2 = new ImageViewTouchListener(
				R.drawable.diary_common_complete, R.drawable.diary_common_complete_on, new CompleteTouchListener());
		imageView2.setOnTouchListener(listener2);
		
		// Asks for the soft keyboard to be shown whenever this window gets focus, so typing can
		// begin at once.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}	

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.h2005;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.H2005Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.h2005_title;
	}

	// 完了ボタンタッチ時のListener
	private class CompleteTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View v) {
			EditText editText = (EditText) H2005Activity.this.mView.findViewById(R.id.H2005EditText);
			// The text is read at tap time, so any edit is returned, including an empty string if
			// the field was cleared.
			String memo = editText.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("EXTRA_MEMO", memo);
			H2005Activity.this.setResult(RESULT_OK, intent);
			H2005Activity.this.finish();
		}
	}
}
