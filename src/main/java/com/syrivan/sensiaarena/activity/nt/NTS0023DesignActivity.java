/*
 * Shows a design setting as a single toggle: checked means DESIGN_TYPE.TYPE_A, unchecked means
 * TYPE_B. onStartImpl reads the current type from the ApplicationSettingManager singleton to set
 * the toggle, and the change listener writes each new state straight back to that singleton.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

public class NTS0023DesignActivity extends AbstractNTRemoteFooter3Activity {

/*=============================================================================
    [ Virtual Mehtod ]
 =============================================================================*/

	@Override
	protected void onStartImpl() {
		ToggleButton toggleButton = (ToggleButton)mView.findViewById(R.id.S0023IconTextToggleButton);
		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		Constants.DESIGN_TYPE designType = settingManager.getDesingType();
		
		// Any type other than TYPE_B, including null, shows the toggle checked.
		if (designType == Constants.DESIGN_TYPE.TYPE_B) {
			toggleButton.setChecked(false);
		} else {
			toggleButton.setChecked(true);
		}
		
		// The listener is attached after setChecked, so setting the initial state above does not
		// trigger a write back to the settings.
		ButtonTouchListener buttonTouchListener = new ButtonTouchListener();
		toggleButton.setOnCheckedChangeListener(buttonTouchListener);

		setupFooter(R.id.NTS0023DesignFooter);
    	hideInfoButton();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.s002_3_design_nt;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return 0;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return 0;
	}

	/*=============================================================================
    	[ Private Method ]
 	=============================================================================*/

	private class ButtonTouchListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();

			// Every change is written at once; there is no separate save step on this screen.
			if (isChecked) {
				settingManager.setDesingType(Constants.DESIGN_TYPE.TYPE_A);
			} else {
				settingManager.setDesingType(Constants.DESIGN_TYPE.TYPE_B);
			}

		}
	}
}
