/*
 * Adds a rate popup to footer activities: CostTouchListener checks that the classic Bluetooth link
 * is connected and, if it is, draws four bill amounts from ToiletInfoManager as rows of four digit
 * images. It then makes visible the popup group whose id the subclass supplies through
 * getPopupResouceId. Each digit is turned into a drawable by thisMonthNumberResouceId or
 * lastMonthNumberResouceId, chosen by the design type from ApplicationSettingManager, so this
 * month's and last month's rows can use different digit art.
 */
package com.syrivan.sensiaarena.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

/**
 * 料金ポップアップを表示するフッター
 */
public abstract class AbstractRemoteFooterActivity extends AbstractFooterActivity {

	/**
	 * Id of the view group that CostTouchListener makes visible once every digit image has been
	 * set; if no view with this id is found, the digits are still set but nothing is shown.
	 */
	protected abstract int getPopupResouceId();
	
	/*
	 * 料金ボタンのイベントリスナー
	 */
	
	protected class CostTouchListener implements ImageTouchListener{
		/**
		 * Fills the four rows in a fixed order (this month electric, last month electric, this
		 * month water, last month water, taken from rateInfo[0] to rateInfo[3]) and only then
		 * shows the popup.
		 */
		@Override
		public void didTouch(View v) {
			// The bill figures are only shown while the connection is in STATE_CONNECTED; any
			// other state shows the error dialog instead.
			final ClassicBluetoothManager btm = ClassicBluetoothManager.getInstance();
			// 2: 接続中
			if (btm.getState() != ClassicBluetoothManager.STATE_CONNECTED) {
				// 通信中でない場合
				Utility.showDialog(AbstractRemoteFooterActivity.this, R.string.err003_title, R.string.err003_message, null);
				// Leaves the popup and its digit images exactly as they were.
				return;
			}
			
            // ユーザの設定したデザインを取得
            final Constants.DESIGN_TYPE designType = ApplicationSettingManager.getInstance().getDesingType();
			
			// Only the first four entries are read, so the returned array must hold at least four
			// values.
			final int[] rateInfo = ToiletInfoManager.getInstance().getRateInfo();
			
			int[] tempInfo;

			// 今月の電気料金
			// 整数部の取得
			tempInfo = Utility.perseNumber(rateInfo[0]);

			// ii is the index of the first entry of perseNumber's result to show; with more than
			// four entries it skips the leading ones, e.g. a result of length 6 gives ii = 2, so
			// entries 2 to 5 fill the four slots.
			int ii = 0;
			if (tempInfo.length > 4) {
				ii = (tempInfo.length-4);
			}

			ImageView iv = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView1);
			// Slots with no matching entry are left-padded with the 0 image: a result of [4, 7]
			// puts 0 in slots 1 and 2, then slot 3 takes entry 0 (4) and slot 4 takes entry 1 (7),
			// so ii only advances on slots that consume an entry.
			if (tempInfo.length < 4) iv.setImageResource(thisMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView2);
			if (tempInfo.length < 3) iv.setImageResource(thisMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView3);
			if (tempInfo.length < 2) iv.setImageResource(thisMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupThisMonthElectricBillImageView4);
			// The last slot always shows entry ii without a length check, which after the steps
			// above is the final entry of the result.
			iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii], designType));


			// 先月の電気料金
			// 整数部の取得
			tempInfo = Utility.perseNumber(rateInfo[1]);

			// Same four-slot, left-padded scheme as above, using last month's digit drawables.
			ii = 0;
			if (tempInfo.length > 4) {
				ii = (tempInfo.length-4);
			}

			iv = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView1);
			if (tempInfo.length < 4) iv.setImageResource(lastMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView2);
			if (tempInfo.length < 3) iv.setImageResource(lastMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView3);
			if (tempInfo.length < 2) iv.setImageResource(lastMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupLastMonthElectricBillImageView4);
			iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii], designType));


			// 今月の水道料金
			// 整数部の取得
			tempInfo = Utility.perseNumber(rateInfo[2]);

			// Same scheme for this month's water bill, with this month's drawables.
			ii = 0;
			if (tempInfo.length > 4) {
				ii = (tempInfo.length-4);
			}

			iv = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView1);
			if (tempInfo.length < 4) iv.setImageResource(thisMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView2);
			if (tempInfo.length < 3) iv.setImageResource(thisMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView3);
			if (tempInfo.length < 2) iv.setImageResource(thisMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupThisMonthWaterBillImageView4);
			iv.setImageResource(thisMonthNumberResouceId(tempInfo[ii], designType));
			
			
			// 先月の水道料金
			// 整数部の取得
			tempInfo = Utility.perseNumber(rateInfo[3]);

			// Same scheme for last month's water bill, with last month's drawables.
			ii = 0;
			if (tempInfo.length > 4) {
				ii = (tempInfo.length-4);
			}

			iv = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView1);
			if (tempInfo.length < 4) iv.setImageResource(lastMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView2);
			if (tempInfo.length < 3) iv.setImageResource(lastMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView3);
			if (tempInfo.length < 2) iv.setImageResource(lastMonthNumberResouceId(0, designType));
			else {
				iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii++], designType));
			}
			iv = (ImageView) findViewById(R.id.RatePopupLastMonthWaterBillImageView4);
			iv.setImageResource(lastMonthNumberResouceId(tempInfo[ii], designType));

			// 表示
			final ViewGroup ll = (ViewGroup) findViewById(getPopupResouceId());
			// All digits have already been set, so making the group visible shows the complete set
			// of figures at once.
			if (ll != null) {
				ll.setVisibility(View.VISIBLE);
			}
		}		
	}
	
	/**
	 * Maps a digit to this month's drawable for the given design: TYPE_A uses the r001 "a" set and
	 * TYPE_B the r101 "a" set, while any other design type returns 0.
	 */
	private static int thisMonthNumberResouceId(int i, Constants.DESIGN_TYPE type) {
        // 画像
        int imgId = 0;
        // The 0 image is the starting value, so any i outside 1 to 9 (negative or above 9) also
        // gets the 0 image of the chosen set.
        if (type == Constants.DESIGN_TYPE.TYPE_A) {
            imgId = R.drawable.r001_popup_num_a0;
            switch (i) {
                case 1: imgId = R.drawable.r001_popup_num_a1; break;
                case 2: imgId = R.drawable.r001_popup_num_a2; break;
                case 3: imgId = R.drawable.r001_popup_num_a3; break;
                case 4: imgId = R.drawable.r001_popup_num_a4; break;
                case 5: imgId = R.drawable.r001_popup_num_a5; break;
                case 6: imgId = R.drawable.r001_popup_num_a6; break;
                case 7: imgId = R.drawable.r001_popup_num_a7; break;
                case 8: imgId = R.drawable.r001_popup_num_a8; break;
                case 9: imgId = R.drawable.r001_popup_num_a9; break;
                default: break;
            }
        } else if (type == Constants.DESIGN_TYPE.TYPE_B) {
            imgId = R.drawable.r101_popup_num_a0;
            switch (i) {
                case 1: imgId = R.drawable.r101_popup_num_a1; break;
                case 2: imgId = R.drawable.r101_popup_num_a2; break;
                case 3: imgId = R.drawable.r101_popup_num_a3; break;
                case 4: imgId = R.drawable.r101_popup_num_a4; break;
                case 5: imgId = R.drawable.r101_popup_num_a5; break;
                case 6: imgId = R.drawable.r101_popup_num_a6; break;
                case 7: imgId = R.drawable.r101_popup_num_a7; break;
                case 8: imgId = R.drawable.r101_popup_num_a8; break;
                case 9: imgId = R.drawable.r101_popup_num_a9; break;
                default: break;
            }
        }
        return imgId;
    }
    
    /**
     * Maps a digit to last month's drawable: TYPE_A uses the r001 "b" set and TYPE_B the r101 set.
     * As in the method above, an out-of-range digit gets that set's 0 image and an unmatched
     * design type returns 0.
     */
    private static int lastMonthNumberResouceId(int i, Constants.DESIGN_TYPE type) {
        // 画像
        int imgId = 0;
        if (type == Constants.DESIGN_TYPE.TYPE_A) {
            imgId = R.drawable.r001_popup_num_b0;
            switch (i) {
                case 1: imgId = R.drawable.r001_popup_num_b1; break;
                case 2: imgId = R.drawable.r001_popup_num_b2; break;
                case 3: imgId = R.drawable.r001_popup_num_b3; break;
                case 4: imgId = R.drawable.r001_popup_num_b4; break;
                case 5: imgId = R.drawable.r001_popup_num_b5; break;
                case 6: imgId = R.drawable.r001_popup_num_b6; break;
                case 7: imgId = R.drawable.r001_popup_num_b7; break;
                case 8: imgId = R.drawable.r001_popup_num_b8; break;
                case 9: imgId = R.drawable.r001_popup_num_b9; break;
                default: break;
            }
        } else if (type == Constants.DESIGN_TYPE.TYPE_B) {
            imgId = R.drawable.r101_popup_num_a0;
            switch (i) {
                case 1: imgId = R.drawable.r101_popup_num_a1; break;
                case 2: imgId = R.drawable.r101_popup_num_a2; break;
                case 3: imgId = R.drawable.r101_popup_num_a3; break;
                case 4: imgId = R.drawable.r101_popup_num_a4; break;
                case 5: imgId = R.drawable.r101_popup_num_a5; break;
                case 6: imgId = R.drawable.r101_popup_num_a6; break;
                case 7: imgId = R.drawable.r101_popup_num_a7; break;
                case 8: imgId = R.drawable.r101_popup_num_a8; break;
                case 9: imgId = R.drawable.r101_popup_num_a9; break;
                default: break;
            }
        }
        return imgId;
    }
    
}
