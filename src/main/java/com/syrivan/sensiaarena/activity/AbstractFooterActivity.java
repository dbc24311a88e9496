/*
 * Touch handlers for the main footer buttons. Home, Diary, Info and Config each switch to a fixed
 * screen. Music opens M001Activity when music is playing and M002Activity otherwise, once A2DP is
 * connected. If A2DP is not connected, it starts a connection through ClassicBluetoothManager and
 * shows a non-cancelable progress dialog. connectResult later posts back to the tapped view's
 * handler, which closes the dialog and then either navigates or shows an error. Each
 * MusicTouchListener keeps its own handler and dialog.
 */
package com.syrivan.sensiaarena.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.music.MusicController;

public abstract class AbstractFooterActivity extends AbstractActivity {

	/**
	 * Home
	 */
	protected class TopTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("R001Activity");
			finish();
		}
	}

	/**
	 * Diary
	 */
	protected class DiaryTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			changeActivityClearTop("H1001Activity");
		}
	}

	/**
	 * Music
	 */
	protected class MusicTouchListener implements ImageTouchListener, ClassicBluetoothManager.A2dpConnectListener {

		private Handler mHandler = null;
		private ProgressDialog mProgressDialog = null;

		@Override
		public void didTouch(View aView) {
			if (ClassicBluetoothManager.getInstance().isA2dpConnected()) {
				changeMusicActivity();
			} else {
				// A2DP再接続; the handler is set first, as the result may come before connectA2dp returns
				mHandler = aView.getHandler();
				// False means the attempt did not start, so err003 is shown at once. True means
				// the answer arrives later through connectResult.
				if (!ClassicBluetoothManager.getInstance().connectA2dp(this)) {
					// Error
					Utility.showDialog(
							AbstractFooterActivity.this,
							R.string.err003_title,
							R.string.err003_message,
							null);
				} else {
					// 接続中
					// Any earlier dialog is closed first, so repeated taps do not leave an
					// unreferenced dialog open.
					dismissProgressDialog();

					mProgressDialog = new ProgressDialog(aView.getContext());
					// Not cancelable, so only dismissProgressDialog closes it once the result
					// arrives.
					mProgressDialog.setCancelable(false);
					mProgressDialog.setMessage(getString(R.string.strAbsConnect));
					mProgressDialog.show();
				}
			}
		}

		@Override
		public void connectResult(boolean aIsConnected) {
			// The result is posted through the view's handler so the dialog and screen work run on
			// that handler's thread. A result that arrives before any tap has set mHandler is
			// ignored.
			if (mHandler != null) {
				if (aIsConnected) {
					mHandler.post(new Runnable() {
						public void run() {
							dismissProgressDialog();
							changeMusicActivity();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						public void run() {
							dismissProgressDialog();
							Utility.showDialog(
									AbstractFooterActivity.this,
									R.string.err005_title,
									R.string.err005_message,
									null);
						}
					});
				}
			}
		}

		private void changeMusicActivity() {
			// M001Activity is opened while music is playing and M002Activity otherwise.
			if (MusicController.getInstance().isPlaying()) {
				changeActivity("M001Activity");
			} else {
				changeActivity("M002Activity");
			}
		}

		private void dismissProgressDialog() {
			try {
				// Dismissal is skipped while the activity is finishing; the finally block clears
				// the reference even if dismiss throws.
				if (!isFinishing() && mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			} finally {
				mProgressDialog = null;
			}
		}
	}

	/**
	 * Info
	 */
	protected class InfoTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			changeActivity("S001Activity");
		}
	}

	/**
	 * Config
	 */
	protected class ConfigTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View aView) {
			changeActivity("S002Activity");
		}
	}
}
