/*
 * Remote screen with three cleaning buttons (shower nozzle, bidet nozzle and nozzle guard) that
 * send commands through BLEManager. All three ImageViews share one ControlTouchListener. It first
 * checks the Bluetooth state; unless the state equals 2, it shows the err003 dialog and sends
 * nothing. Otherwise it sends the cleaning message that matches the touched view's id.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;

/**
 * リモコンメイン画面 Activityクラス
 */
public class NTP001Activity extends AbstractNTRemoteFooter3Activity
{
	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#onStartImpl()
	 */
	@Override
	protected void onStartImpl()
	{
		// ボタン等のイベントリスナーの設定
		ControlTouchListener listener = new ControlTouchListener();

		// シャワーのイベントリスナーの設定
		ImageView imageView = (ImageView) findViewById(R.id.P001ShowerNozzleImageView);
		// The same listener object serves all three buttons, so it decides the action from the
		// view id.
		ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.p101_btn_shower_nozzle_e,
				R.drawable.p101_btn_shower_nozzle_pressed_e, listener);
		imageView.setOnTouchListener(touchListener);

		// ビデのイベントリスナーの設定
		imageView = (ImageView) findViewById(R.id.P001BidetNozzleImageView);
		touchListener = new ImageViewTouchListener(R.drawable.p101_btn_bidet_nozzle_e,
				R.drawable.p101_btn_bidet_nozzle_pressed_e, listener);
		imageView.setOnTouchListener(touchListener);

		// ノズルガードのイベントリスナーの設定
		imageView = (ImageView) findViewById(R.id.P001NozzleGardImageView);
		touchListener = new ImageViewTouchListener(R.drawable.p101_btn_nozzle_guard_e,
				R.drawable.p101_btn_nozzle_guard_pressed_e, listener);
		imageView.setOnTouchListener(touchListener);

		// フッターボタンの設定
		this.setupFooter(R.id.NTP001Footer);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getLayoutResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE
	 * )
	 */
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		// Layout p101 is used for every design type.
		return R.layout.p101;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#isShowActivityHeader()
	 */
	@Override
	public boolean isShowActivityHeader()
	{
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getHeaderResouceId()
	 */
	@Override
	public int getHeaderResouceId()
	{
		return R.id.P001Header;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity#getTitleResouceIdAtType(com.syrivan.sensiaarena.common.Constants.DESIGN_TYPE
	 * )
	 */
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type)
	{
		return R.drawable.p001_title;
	}

	/**
	 * ボタン等のタッチを処理するクラス
	 */
	private class ControlTouchListener implements ImageTouchListener
	{
		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(android.view.View)
		 * @param view ViewのIDを含むViewオブジェクト
		 */
		public void didTouch(View view)
		{
			BLEManager manager = BLEManager.getInstance();

			// Bluetooth接続が切れている場合(状態が2以外)、エラーダイアログのみ表示して処理続行しない
			int state = manager.getState();
			// The state is read again on every touch, so a connection lost after the screen opened
			// is caught before any message is sent.
			if(state != 2)
			{
				Utility.showDialog(NTP001Activity.this, R.string.err003_title, R.string.err003_message, null);
				return;
			}

			int viewId = view.getId();
			// An id that matches no case sends nothing.
			switch(viewId)
			{
				// シャワーの場合
				case R.id.P001ShowerNozzleImageView:
					// Each case fetches the BLEManager instance again instead of using the manager
					// variable above.
					BLEManager.getInstance().sendShowerNozzleCleaningMessage();
					break;

				// ビデの場合
				case R.id.P001BidetNozzleImageView:
					// 洗浄コマンドの送信
					BLEManager.getInstance().sendBidetNozzleCleaningMessage();
					break;

				// ノズルガードの場合
				case R.id.P001NozzleGardImageView:
					BLEManager.getInstance().sendNozzleGardCleaningMessage();
					break;

			}
		}
	}
}
