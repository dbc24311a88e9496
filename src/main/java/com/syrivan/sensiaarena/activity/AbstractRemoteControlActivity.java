/*
 * Base for remote-control screens. It runs the shower-stop flow, which either asks once whether to
 * move to the diary screen automatically or acts on the saved answer. It also supplies seek-bar
 * padding chosen by design type and screen density. The touch listeners either send the stop
 * message over classic Bluetooth or, when getShowerUse() returns 0, run that flow instead.
 * mChangeActivity stops two transitions from being queued, and mAutoTransitionConfirming is true
 * from when the dialog is posted until one of its buttons is pressed.
 */
package com.syrivan.sensiaarena.activity;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

/**
 * コントローラ画面のActivity抽象クラス
 *
 */
public abstract class AbstractRemoteControlActivity extends AbstractActivity{

	/**
	 * 自動画面遷移確認中ですか？
	 */
	protected boolean mAutoTransitionConfirming = false;
	/**
	 * 画面遷移処理実行中ですか？
	 */
	protected boolean mChangeActivity = false;

	/**
	 * Compare-and-set under the instance lock. It writes the flag only when the value differs and
	 * returns true only then, so if two callers both ask for true, just the first gets true and
	 * goes on.
	 */
	protected boolean setChangeActivity(boolean aChangeActivity) {
		synchronized(this){
			boolean ret = false;
			if(mChangeActivity != aChangeActivity){
				mChangeActivity = aChangeActivity;
				ret = true;
			}
			return ret;
		}
	}



	/**
	 * 停止ボタンが押された場合の遷移設定の確認を行い、必要に応じて画面遷移を行う処理
	 */
	protected void changeActivityAtShowerStop()
	{
		ApplicationSettingManager manager = ApplicationSettingManager.getInstance();

		// Once the dialog has been answered, the saved choice is used with no prompt.
		if(manager.isAutoTransitionConfirmed() == true)
		{
			if(mChangeActivity == false)
			{
				// The unlocked check above is followed by this locked one, so only the call that
				// actually flips the flag to true posts a transition.
				if(setChangeActivity(true) == true)
				{
					if(manager.isAutoTransition() == true)
					{
						// The flag is left true on this path, so further stop presses on this
						// finishing screen post nothing more.
						mHandler.post(new Runnable() {
							public void run()
							{
								changeActivity("H1001Activity");
								finish();
							}
						});
					}
					else
					{
						mHandler.post(new Runnable() {
							public void run()
							{
								finish();
								// Finishing without moving on resets the flag, so a later stop
								// press can run the flow again.
								setChangeActivity(false);
							}
						});
					}
				}
			}
		}
		else
		{
			// The question has not been answered yet, so the pending question is flagged and the
			// yes/no dialog is posted on mHandler. ConfirmDiaryAutoTransitionDialogClickListener
			// handles the answer.
			mAutoTransitionConfirming = true;

			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					Utility.showYesNoDialog(AbstractRemoteControlActivity.this, R.string.strDiaryAutoTransitionTitle,
												R.string.strDiaryAutoTransitionMessage,
												new ConfirmDiaryAutoTransitionDialogClickListener());
				}
			});

		}
	}

	/**
	 * SeekBarのパディング（左）計算処理
	 *
	 */
	protected int getSeekBarPaddingLeft()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int padding = 0;

		// Padding is picked by design type, then by exact densityDpi. For example, TYPE_B at
		// DENSITY_HIGH gives 17. A density outside the three named buckets and below
		// DENSITY_XXHIGH, or a design type other than A or B, leaves 0.
		switch (mDesignType) {
		case TYPE_A:
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				padding = 11;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				padding = 12;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				padding = 15;
				break;
			default:
				// Every density at or above DENSITY_XXHIGH shares one value, so both XXHIGH and
				// XXXHIGH give 23.
				if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH)
				{
					padding = 23;
				}
				break;
			}
			break;
		case TYPE_B:
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				padding = 17;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				padding = 8;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				padding = 15;
				break;
			default:
				if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH)
				{
					padding = 23;
				}
				break;
			}
			break;
		}
		return padding;
	}

	/**
	 * SeekBarのパディング（右）計算処理
	 *
	 */
	protected int getSeekBarPaddingRight()
	{
		// Uses the same table as the left padding except for TYPE_B at DENSITY_XHIGH, which gives
		// 16 here and 15 on the left.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int padding = 0;

		switch (mDesignType) {
		case TYPE_A:
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				padding = 11;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				padding = 12;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				padding = 15;
				break;
			default:
				if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH)
				{
					padding = 23;
				}
				break;
			}
			break;
		case TYPE_B:
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				padding = 17;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				padding = 8;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				padding = 16;
				break;
			default:
				if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH)
				{
					padding = 23;
				}
				break;
			}
			break;
		}
		return padding;
	}


	protected class StopTouchListener implements ImageTouchListener
	{
		@Override
		public void didTouch(View view) {
			ClassicBluetoothManager.getInstance().sendStopMessage();
		}
	}

	protected class ShowerStopTouchListener implements ImageTouchListener
	{
		@Override
		public void didTouch(View view) {
			// A shower-use value of 0 leads to the transition flow and sends no stop message. Any
			// other value only sends the stop message.
			if(ToiletInfoManager.getInstance().getShowerUse() == 0)
			{
				changeActivityAtShowerStop();
			}
			else
			{
				ClassicBluetoothManager.getInstance().sendStopMessage();
			}
		}
	}

	/**
	 * 自動画面遷移実行確認時のYesNoボタン押下処理クラス
	 *
	 */
	private class ConfirmDiaryAutoTransitionDialogClickListener implements DialogInterface.OnClickListener
	{
		/**
		 * Either button saves the answer as confirmed, so the dialog is not shown again, and
		 * stores it as the auto-transition setting. Yes moves to H1001Activity; any other button
		 * only finishes. Unlike the confirmed path, this never sets mChangeActivity.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			ApplicationSettingManager manager = ApplicationSettingManager.getInstance();
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				manager.setAutoTransitionConfirmed();
				manager.setAutoTransition(true);
				changeActivity("H1001Activity");
				finish();
			}
			else
			{
				manager.setAutoTransitionConfirmed();
				manager.setAutoTransition(false);
				finish();
			}
			mAutoTransitionConfirming = false;
		}
	}
}
