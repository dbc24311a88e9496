/*
 * Shows a popup of this month's and last month's electricity and water charges when the cost image
 * is touched, drawing each amount as four digit images. The nested listener first requires a
 * connected BLE link; otherwise it only shows an error dialog. When connected, it reads four rate
 * values from NToiletInfoManager, splits each with Utility.perseNumber and fills four ImageViews
 * per amount. The two static lookup methods map each digit and the current design type to a
 * drawable. Subclasses supply the popup layout id through getPopupResouceId, which is made visible
 * last.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

/**
 * Footer付きNTのActivity抽象クラス。
 * 
 */
public abstract class AbstractNTRemoteFooterActivity extends
		AbstractNTFooterActivity {

	/**
	 * 料金のタッチリスナ。
	 *
	 */
	protected class CostTouchListener implements AbstractNTActivity.ImageTouchListener {
		/**
		 * @see com.syrivan.sensiaarena.activity.nt.AbstractNTActivity.ImageTouchListener#didTouch(View)
		 */
		@Override
		public void didTouch(View view) {
	    	BLEManager bluetoothManager = BLEManager.getInstance();
			// Any state other than STATE_CONNECTED counts as unavailable, so the stored rates are
			// never shown while the link is down.
			if (bluetoothManager.getState() != BLEManager.STATE_CONNECTED) {
				Utility.showDialog(
						AbstractNTRemoteFooterActivity.this,
						R.string.err003_title,
						R.string.err003_message, null);
			} else {
				// The design type is read once and passed to every digit lookup, so all sixteen
				// images come from one image set.
				Constants.DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
				// The index order follows the views filled below: 0 is this month's electricity, 1
				// last month's electricity, 2 this month's water, 3 last month's water; the array
				// needs at least four elements.
				int[] rate = NToiletInfoManager.getInstance().getRateInfo();
				int[] bill;
				int startIndex;
				ImageView imageView;
				// Each amount is drawn right-aligned in four slots, with leading zeros and only
				// its last four elements kept; the fourth slot always reads bill[startIndex], so
				// the array must not be empty.
				bill = Utility.perseNumber(rate[0]);
				startIndex = 0;
				// An amount longer than four elements is cut to its last four. With [1,2,3,4,5],
				// startIndex becomes 1, so the slots show 2, 3, 4, 5.
				if (bill.length > 4) {
					startIndex = bill.length - 4;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView1);
				// A slot left of the value's length gets a zero image and startIndex stays put.
				// With [4,7], slots 1 and 2 show 0, slot 3 shows bill[0]=4 and slot 4 shows
				// bill[1]=7.
				if (bill.length < 4) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(
							bill[startIndex], designType));
					// startIndex only advances after a real element is drawn, so after the third
					// slot it always points at the last element.
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView2);
				if (bill.length < 3) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView3);
				if (bill.length < 2) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView4);
				imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(bill[startIndex],
						designType));
				// Same four-slot routine for last month's electricity, using the last-month image
				// set.
				bill = Utility.perseNumber(rate[1]);
				startIndex = 0;
				if (bill.length > 4) {
					startIndex = bill.length - 4;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView1);
				if (bill.length < 4) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView2);
				if (bill.length < 3) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView3);
				if (bill.length < 2) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView4);
				imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(bill[startIndex],
						designType));
				// Same routine for this month's water, again with the this-month image set.
				bill = Utility.perseNumber(rate[2]);
				startIndex = 0;
				if (bill.length > 4) {
					startIndex = bill.length - 4;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView1);
				if (bill.length < 4) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView2);
				if (bill.length < 3) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView3);
				if (bill.length < 2) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView4);
				imageView.setImageResource(AbstractNTRemoteFooterActivity.thisMonthNumberResouceId(bill[startIndex], 
						designType));
				// Same routine for last month's water; startIndex is reset before each amount, so
				// the four amounts do not affect one another.
				bill = Utility.perseNumber(rate[3]);
				startIndex = 0;
				if (bill.length > 4) {
					startIndex = bill.length - 4;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView1);
				if (bill.length < 4) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView2);
				if (bill.length < 3) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView3);
				if (bill.length < 2) {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(0, designType));
				} else {
					imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(
							bill[startIndex], designType));
					startIndex++;
				}
				imageView = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView4);
				imageView.setImageResource(AbstractNTRemoteFooterActivity.lastMonthNumberResouceId(bill[startIndex], 
						designType));
				// The popup is shown only after all sixteen images are set. If no view matches the
				// subclass's id, nothing is made visible.
				ViewGroup layout = (ViewGroup) findViewById(getPopupResouceId());
				if (layout != null) {
					layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * @return ポップアップ表示用データ
	 */
	protected int getPopupResouceId() {
		// Returns 0 unless a subclass overrides it with the id of its popup container.
		return 0;
	}
	
	/**
	 * @param number 現在利用中のデータ
	 * @param designType デザインタイプ
	 * @return 表示用画像
	 */
	private static int thisMonthNumberResouceId(int number, Constants.DESIGN_TYPE designType) {
		// Stays 0 for any design type other than TYPE_A or TYPE_B, so the view gets resource id 0.
		int resouceId = 0;
		// TYPE_A uses the r001 "a" images and TYPE_B the r101 "a" images.
		if (designType == Constants.DESIGN_TYPE.TYPE_A) {
			resouceId = R.drawable.r001_popup_num_a0;
			// Only 1 to 9 have cases. 0, negative numbers and numbers above 9 keep the zero image
			// set just above.
			switch(number) {
			case 1:
				resouceId = R.drawable.r001_popup_num_a1;
				break;
			case 2:
				resouceId = R.drawable.r001_popup_num_a2;
				break;
			case 3:
				resouceId = R.drawable.r001_popup_num_a3;
				break;
			case 4:
				resouceId = R.drawable.r001_popup_num_a4;
				break;
			case 5:
				resouceId = R.drawable.r001_popup_num_a5;
				break;
			case 6:
				resouceId = R.drawable.r001_popup_num_a6;
				break;
			case 7:
				resouceId = R.drawable.r001_popup_num_a7;
				break;
			case 8:
				resouceId = R.drawable.r001_popup_num_a8;
				break;
			case 9:
				resouceId = R.drawable.r001_popup_num_a9;
				break;
			}
		} else if (designType == Constants.DESIGN_TYPE.TYPE_B) {
			// Same digit mapping as the TYPE_A branch, but drawn from the r101 set.
			resouceId = R.drawable.r101_popup_num_a0;
			switch(number) {
			case 1:
				resouceId = R.drawable.r101_popup_num_a1;
				break;
			case 2:
				resouceId = R.drawable.r101_popup_num_a2;
				break;
			case 3:
				resouceId = R.drawable.r101_popup_num_a3;
				break;
			case 4:
				resouceId = R.drawable.r101_popup_num_a4;
				break;
			case 5:
				resouceId = R.drawable.r101_popup_num_a5;
				break;
			case 6:
				resouceId = R.drawable.r101_popup_num_a6;
				break;
			case 7:
				resouceId = R.drawable.r101_popup_num_a7;
				break;
			case 8:
				resouceId = R.drawable.r101_popup_num_a8;
				break;
			case 9:
				resouceId = R.drawable.r101_popup_num_a9;
				break;
			}
		}
		// The result goes straight to ImageView.setImageResource in didTouch.
		return resouceId;
	}
	
	/**
	 * @param number 前回利用中のデータ
	 * @param designType デザインタイプ
	 * @return 表示用画像
	 */
	private static int lastMonthNumberResouceId(int number, Constants.DESIGN_TYPE designType) {
		// Mirrors thisMonthNumberResouceId in structure, so a digit outside 1 to 9 again yields
		// the zero image and an unknown design type yields 0.
		int resouceId = 0;
		if (designType == Constants.DESIGN_TYPE.TYPE_A) {
			// For TYPE_A, last month's digits come from the separate r001 "b" images, so the two
			// months are drawn differently.
			resouceId = R.drawable.r001_popup_num_b0;
			switch(number) {
			case 1:
				resouceId = R.drawable.r001_popup_num_b1;
				break;
			case 2:
				resouceId = R.drawable.r001_popup_num_b2;
				break;
			case 3:
				resouceId = R.drawable.r001_popup_num_b3;
				break;
			case 4:
				resouceId = R.drawable.r001_popup_num_b4;
				break;
			case 5:
				resouceId = R.drawable.r001_popup_num_b5;
				break;
			case 6:
				resouceId = R.drawable.r001_popup_num_b6;
				break;
			case 7:
				resouceId = R.drawable.r001_popup_num_b7;
				break;
			case 8:
				resouceId = R.drawable.r001_popup_num_b8;
				break;
			case 9:
				resouceId = R.drawable.r001_popup_num_b9;
				break;
			}
		} else if (designType == Constants.DESIGN_TYPE.TYPE_B) {
			// For TYPE_B, this branch returns the same r101 "a" images as
			// thisMonthNumberResouceId, so both months' amounts look the same in that design.
			resouceId = R.drawable.r101_popup_num_a0;
			switch(number) {
			case 1:
				resouceId = R.drawable.r101_popup_num_a1;
				break;
			case 2:
				resouceId = R.drawable.r101_popup_num_a2;
				break;
			case 3:
				resouceId = R.drawable.r101_popup_num_a3;
				break;
			case 4:
				resouceId = R.drawable.r101_popup_num_a4;
				break;
			case 5:
				resouceId = R.drawable.r101_popup_num_a5;
				break;
			case 6:
				resouceId = R.drawable.r101_popup_num_a6;
				break;
			case 7:
				resouceId = R.drawable.r101_popup_num_a7;
				break;
			case 8:
				resouceId = R.drawable.r101_popup_num_a8;
				break;
			case 9:
				resouceId = R.drawable.r101_popup_num_a9;
				break;
			}
		}
		return resouceId;
	}
}
