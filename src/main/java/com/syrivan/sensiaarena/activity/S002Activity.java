/*
 * Shows a settings menu with three image buttons that lead to the user screen, the toilet screen
 * or the design screen. One ButtonTouchListener serves all three buttons and picks the action from
 * the touched view's id. The toilet screen opens only while the Bluetooth connection is
 * established.
 */
package com.syrivan.sensiaarena.activity;

import android.view.View;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;

public class S002Activity extends AbstractRemoteFooter5TopBlackActivity {

	@Override
	protected void onStartImpl() {
		// The header top button is wired the same way as on the other header screens.
		ImageView imageView = (ImageView) mView.findViewById(R.id.S002Header).findViewById(R.id.HeaderTopImageView);
		HeaderTopTouchListener buttonListener = new HeaderTopTouchListener();
		ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, buttonListener);
		imageView.setOnTouchListener(touchListener);

		// A single listener instance is shared by all three buttons, and didTouch tells them apart
		// by view id.
		ButtonTouchListener buttonTouchListener = new ButtonTouchListener();
		imageView = (ImageView) mView.findViewById(R.id.S002UserImageView);
		touchListener = new ImageViewTouchListener(R.drawable.s002_btn_user, R.drawable.s002_btn_user_pressed, buttonTouchListener);
		imageView.setOnTouchListener(touchListener);

		imageView = (ImageView) mView.findViewById(R.id.S002ToiletImageView);
		touchListener = new ImageViewTouchListener(R.drawable.s002_btn_toilet, R.drawable.s002_btn_toilet_pressed, buttonTouchListener);
		imageView.setOnTouchListener(touchListener);

		imageView = (ImageView) mView.findViewById(R.id.S002DesignImageView);
		touchListener = new ImageViewTouchListener(R.drawable.s002_btn_design, R.drawable.s002_btn_design_pressed, buttonTouchListener);
		imageView.setOnTouchListener(touchListener);

		setupFooter(R.id.S002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.CONFIG);
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.s002;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.S002Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.s002_title;
	}

	private class ButtonTouchListener implements ImageTouchListener {
		@Override
		public void didTouch(View view) {
			int id = view.getId();
			// Any id other than these three is ignored.
			switch (id) {
			case R.id.S002UserImageView:
				changeActivity("S003Activity");
				break;
			case R.id.S002ToiletImageView:
			 // State 2: the Bluetooth connection is established
			 if (ClassicBluetoothManager.getInstance().getState() != ClassicBluetoothManager.STATE_CONNECTED) {
                 // Shows the err003 dialog and stays on this screen when the Bluetooth connection
                 // is not established.
                 Utility.showDialog(S002Activity.this, R.string.err003_title, R.string.err003_message, null);
			 } else {
                 changeActivity("S004Activity");
			 }
				break;
			case R.id.S002DesignImageView:
				changeActivity("Z003Activity");
				break;
			}
		}
	}
}
