/*
 * Supplies shared behaviour for remote-control screens: seek bar padding chosen by design type and
 * screen density, a listener that stores the user's auto-transition answer, and two stop-button
 * listeners. ShowerStopTouchListener reads shower use and either sends a BLE stop message or calls
 * changeActivityAtShowerStop. That method claims mChangeActivity through setChangeActivity, posts
 * finish() to mHandler, and clears the flag afterwards.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

/**
 * Remoteコントロールの画面のクラス
 */
public abstract class AbstractNTRemoteControlActivity extends AbstractNTRemoteFooter3Activity {
	
	/**
	 * Cleared by the dialog listener once either answer has been handled.
	 */
	protected boolean	mAutoTransitionConfirming = false;	// 自動遷移判別メッセージダイアログ表示中かどうか
	protected boolean	mChangeActivity = false;	// 画面遷移中かどうか
	
	
	/**
	 * 画面遷移中フラグを設定するsynchronizedメソッド
	 *
	 * @param enable 画面遷移中かどうか
	 * @return 変更を行ったかどうか
	 */
	protected boolean setChangeActivity(boolean enable) {
		
		boolean isChange = false;
		
		// The compare and the set happen under one lock. If two callers ask for the same value,
		// only the first gets true; a request for the value already held returns false.
		synchronized(this) {
			if (mChangeActivity != enable) {
				mChangeActivity = enable;
				isChange = true;
			}
		}
		
		return isChange;
	}
	
	/**
	 * 止めるボタンが押された時にシャワーが停止していたら画面遷移するコールバック
	 * (シャワー使用中かどうかをチェックしてから画面遷移するかを判定する)
	 * 
	 */
	protected void changeActivityAtShowerStop() {
		
		// 画面遷移中でなければ遷移処理を行う
		if(mChangeActivity == false) {

			// The unlocked check above only skips needless work. This call decides: only the
			// caller that flips the flag from false to true posts finish(), so repeated presses
			// during a transition do not queue it twice.
			if(setChangeActivity(true)) {
				mHandler.post(new Runnable() {
					public void run() {
						finish();
						
						// 画面遷移フラグをリセット
						setChangeActivity(false);
					}
				});
			}
		}
	}
	
	
	/**
	 * シークバーの左側に設定するパディングを取得する
	 * @return 左側に設定するパディング
	 */
	protected int getSeekBarPaddingLeft() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int leftPadding = 0;

		// Unknown design types, and densities other than 160, 240, 320 or at least 480 (for
		// example 213 or 400), leave the padding at 0. Example: TYPE_B at 240 dpi gives 17.
		switch (mDesignType) {
		case TYPE_A:
			if(dm.densityDpi == 160) {
				leftPadding = 12;
			}
			else if(dm.densityDpi == 240) {
				leftPadding = 11;
			}
			else if(dm.densityDpi == 320) {
				leftPadding = 15;
			}
			else if(dm.densityDpi >= 480) {
				leftPadding = 23;
			}
			break;
		case TYPE_B:
			if(dm.densityDpi == 160) {
				leftPadding = 8;
			}
			else if(dm.densityDpi == 240) {
				leftPadding = 17;
			}
			else if(dm.densityDpi == 320) {
				leftPadding = 15;
			}
			else if(dm.densityDpi >= 480) {
				leftPadding = 23;
			}
			break;
		default:
			break;
		}

		return leftPadding;
	}

	/**
	 * シークバーの右側に設定するパディングを取得する
	 * @return 右側に設定するパディング
	 */
	protected int getSeekBarPaddingRight() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int rightPadding = 0;

		switch (mDesignType) {
		case TYPE_A:
			if(dm.densityDpi == 160) {
				rightPadding = 12;
			}
			else if(dm.densityDpi == 240) {
				rightPadding = 11;
			}
			else if(dm.densityDpi == 320) {
				rightPadding = 15;
			}
			else if(dm.densityDpi >= 480) {
				rightPadding = 23;
			}
			break;
		case TYPE_B:
			if(dm.densityDpi == 160) {
				rightPadding = 8;
			}
			else if(dm.densityDpi == 240) {
				rightPadding = 17;
			}
			else if(dm.densityDpi == 320) {
				// Only here does the right padding differ from the left: TYPE_B at 320 dpi gives
				// 16, but 15 on the left.
				rightPadding = 16;
			}
			else if(dm.densityDpi >= 480) {
				rightPadding = 23;
			}
			break;
		default:
			break;
		}

		return rightPadding;
	}

	
	/** 自動遷移ダイアログの YES / NO イベントリスナ */
	private class ConfirmDiaryAutoTransitionDialogClickListener implements DialogInterface.OnClickListener {
		
		/** ボタンクリック時に実行される */
		public void onClick(DialogInterface dialog, int which) {
			ApplicationSettingManager manager = ApplicationSettingManager.getInstance();
			// Any button other than YES, such as a neutral button, is handled as NO. Both branches
			// mark the question as answered before storing the choice, and both finish this
			// screen.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:	// YES
				manager.setAutoTransitionConfirmed();
				manager.setAutoTransition(true);
				// Only YES requests nt.NTH1001Activity, and it does so before this screen is
				// finished.
				changeActivity("nt.NTH1001Activity");
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:	// NO
			default:
				manager.setAutoTransitionConfirmed();
				manager.setAutoTransition(false);
				finish();
				break;
			}
			
			mAutoTransitionConfirming = false;
		}
	}
	
	/** 「止める」の押下時にコールするメッセージ */
	protected class StopTouchListener implements ImageTouchListener {
		
		/** 「止める」の押下時にコールするメソッド */
		public void didTouch(View view) {
			// Unlike ShowerStopTouchListener, this always sends the stop message and never leaves
			// the screen.
			BLEManager bleManager = BLEManager.getInstance();
			bleManager.sendStopMessage();
		}
	}
	
	
	/** 「止める」の押下時にコールするメッセージ */
	protected class ShowerStopTouchListener implements ImageTouchListener {
		
		/** 「止める」の押下時にコールするメソッド */
		public void didTouch(View view) {
			
			NToiletInfoManager toiletManager = NToiletInfoManager.getInstance();
			int showerUse = toiletManager.getShowerUse();
			
			// A shower use of 0 leaves the screen without sending anything. Any other value sends
			// the stop message and stays, so a later press leaves only once the value reads 0.
			if(showerUse == 0) {
				changeActivityAtShowerStop();
				
			}
			else {
				BLEManager bleManager = BLEManager.getInstance();
				bleManager.sendStopMessage();
			}

		}
	}
	
}
