/*
 * Touch callbacks for the non-diary footer buttons. Power, back and web-info first check
 * isScreenTransitionEnabled, then clear it before acting, so further touches are ignored until it
 * is set again. Diary, config and top start other screens with no such check.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.activity.AbstractActivity;
import com.syrivan.sensiaarena.common.Utility;

abstract public class AbstractNTFooterActivity extends AbstractNTActivity {
	protected class PowerTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			if (isScreenTransitionEnabled()) {
				setScreenTransitionEnabled(false);
				// The flag stays off while the dialog is open. A negative answer turns it back on.
				Utility.showYesNoDialog(aView.getContext(), R.string.strFooterPowerTitle, R.string.strFooterPowerMessage, new PowerDialogClickListener());
			}
		}
		private class PowerDialogClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface aDialog, int aWhich) {
				// Sets the app-finish flag on both base classes, then sends a back key down and up
				// pair as if back had been pressed.
				if (aWhich == DialogInterface.BUTTON_POSITIVE) {
					AbstractActivity.setAppFinish(true);
					AbstractNTActivity.setAppFinish(true);
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					
				} else {
					setScreenTransitionEnabled(true);
				}
			}
			
			public void onDismiss(DialogInterface dialog) {
				setScreenTransitionEnabled(true);
			}
		}
	}
		
	protected class BackTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			if (isScreenTransitionEnabled()) {
				setScreenTransitionEnabled(false);
				// Both down and up are sent so the pair acts as one complete back key press; the
				// flag is not turned back on here.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		}
	}

	protected class InfoTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			if (isScreenTransitionEnabled()) {
				setScreenTransitionEnabled(false);
				// Opens the product page through ACTION_VIEW, leaving the flag off.
				Uri uri = Uri.parse("http://www.product-info.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	protected class DiaryTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("nt.NTH1001Activity");
		}
	}

	protected class ConfigTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			changeActivity("nt.NTS002Activity");
		}
	}

	protected class TopTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View aView) {
			// After starting the top screen with clear-top, finish also closes this screen.
			changeActivityClearTop("nt.NTR001Activity");
			finish();
		}
	}
}
