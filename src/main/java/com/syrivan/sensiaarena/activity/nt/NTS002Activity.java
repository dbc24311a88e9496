/*
 * Shows the settings menu: seven image rows from a fixed drawable array, drawn by
 * InfomationListAdapter and routed by RowClickListener on list position. Rows 0 to 3 open
 * NTS0022UserActivity with the position as EXTRA_USER_INDEX; row 4 opens NTS004Activity only when
 * BLEManager reports state 2 or Constants.DEBUG_UI_CHECK is set, and otherwise shows an error
 * dialog; rows 5 and 6 open NTS0023DesignActivity and NTZ000Activity. The adapter inflates each
 * row once and reuses it by position.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;

import java.util.ArrayList;

public class NTS002Activity extends AbstractNTRemoteFooter3Activity {





/*=============================================================================
    [ Virtual Mehtod ]
 =============================================================================*/

	@Override
	protected void onStartImpl() {
        // Image Array
        Integer[] resouceIds = new Integer[]{R.drawable.s002_1_s_01_user_1_e, R.drawable.s002_1_s_02_user_2_e, R.drawable.s002_1_s_03_user_3_e, R.drawable.s002_1_s_04_user_4_e, R.drawable.s002_1_s_05_toilet_advanced_settings_e, R.drawable.s002_1_s_06_design_settings_e, R.drawable.s002_1_s_07_language_settings_e};

        // ListView
        ListView listView = (ListView)findViewById(R.id.S002ListView);
        // The list id fills ArrayAdapter's text view id slot; the overridden getView never uses
        // it, so only resouceIds drives the rows.
        InfomationListAdapter listAdapter = new InfomationListAdapter(this, R.id.S002ListView, resouceIds);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new RowClickListener());
    	setupFooter(R.id.NTS002Footer);
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.s002_nt;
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




	/*=============================================================================
		[ Private Method ]
	=============================================================================*/
    private class RowClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			switch (position) {
			case 0:
			case 1:
			case 2:
			// The row position doubles as the user index, so these four user rows must stay first
			// and in order in resouceIds; tapping the third row, for example, opens user index 2.
			case 3: {
				Bundle extra = new Bundle();
				extra.putInt("EXTRA_USER_INDEX", position);
				changeActivity("nt.NTS0022UserActivity", extra);
			}
				break;

			case 4: {
				// With the debug flag on, the connection check is skipped; the break inside the if
				// leaves the switch before the state is read.
				if (Constants.DEBUG_UI_CHECK) {
					changeActivity("nt.NTS004Activity");
					break;
				}
				BLEManager bleManager = BLEManager.getInstance();
				int state = bleManager.getState();
				// Any state other than 2 shows the err003 dialog and stays on this screen.
				if (state == 2) {
					// Connected 상태에서만 접근가능
					changeActivity("nt.NTS004Activity");
				} else {
					// Confirm ALERT를 보여준다.
					Utility.showDialog(NTS002Activity.this, R.string.err003_title, R.string.err003_message, null);
				}
			}
				break;
			case 5:
				changeActivity("nt.NTS0023DesignActivity");
				break;
			case 6:
				changeActivity("nt.NTZ000Activity");
				break;

			default:
				break;
			}
		}

    }

	 /**===========================================================================
     * <p> ListView Adapter
     */
    private class InfomationListAdapter extends ArrayAdapter<Integer> {

    	private LayoutInflater mInflater = null;
    	/**
    	 * Row views cached by list position, so each row is inflated once and convertView is
    	 * ignored.
    	 */
    	private ArrayList<View> mViewList = new ArrayList<View>();

    	public InfomationListAdapter(Context context, int textViewResourceId, Integer[] objects) {
    		super(context, textViewResourceId, objects);

    		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}

    	@Override
    	public boolean isEnabled(int position) {
    		return true;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) {

    		View view = null;
    		// A position at or past the cache size counts as new and its view is appended, so
    		// cache index and position agree only while first requests arrive in order 0, 1, 2 and
    		// so on.
    		if(mViewList.size() <= position) {
   				view = mInflater.inflate(R.layout.s002row, null);
    			mViewList.add(view);
    		} else {
    			view = mViewList.get(position);
    		}

    		ImageView imageview = (ImageView)view.findViewById(R.id.S002RowImageView);
    		// getItem returns the drawable id at this position in resouceIds; for example,
    		// position 5 gives the design settings image.
    		Drawable drawable = getResources().getDrawable(getItem(position));
    		imageview.setImageDrawable(drawable);

    		return view;
    	}
    }



}
