/*
 * Shows an information menu screen: a header with a top button, a list of nine image rows, and the
 * remote footer with its INFO tab marked. onStartImpl fills the list from a fixed array of
 * drawable ids through InfomationListAdapter and routes row taps through RowClickListener, whose
 * switch positions must stay in step with the order of that array. The adapter builds each row
 * view once and keeps it for reuse, and it fills the last row with the app's version name read
 * from the package manager.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;

import java.util.ArrayList;

public class NTS001Activity extends AbstractNTRemoteFooter4TopBlackActivity {

/*=============================================================================
    [ Virtual Mehtod ]
 =============================================================================*/ 	

	@Override
	protected void onStartImpl() {
        // Image Array
        Integer[] resouceIds = new Integer[]{R.drawable.s001_text_01, R.drawable.s001_text_02, R.drawable.s001_text_04, R.drawable.s001_text_05, R.drawable.s001_text_06, R.drawable.s001_text_07, R.drawable.s001_text_03, R.drawable.s001_text_09, R.drawable.s001_version};
        
        // Header ImageView
        ImageView imageView = (ImageView)mView.findViewById(R.id.S001Header).findViewById(R.id.HeaderTopImageView);
        
        // Swaps between the normal and pressed top-button images while the header image is
        // touched, and hands the completed tap to HeaderTopTouchListener.
        ImageViewTouchListener buttonTouchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
        imageView.setOnTouchListener(buttonTouchListener);
        
        // ListView
        ListView listView = (ListView)findViewById(R.id.S001ListView);
        
        // The list id goes where ArrayAdapter expects a text view id; getView below is overridden
        // and never calls the base version, so only the drawable ids in resouceIds matter.
        InfomationListAdapter listAdapter = new InfomationListAdapter(this, R.id.S001ListView, resouceIds);
        
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new RowClickListener());
    	setupFooter(R.id.NTS001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);

	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.s001_nt;
	}

	@Override
	public boolean isShowActivityHeader() {
		return true;
	}

	@Override
	public int getHeaderResouceId() {
		return R.id.S001Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.drawable.s001_title;
	}
	
	
    private class RowClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Positions index resouceIds: 0, 1 and 4 to 7 open other screens by name, 2 and 3 hand
			// a web address to whatever app handles ACTION_VIEW, and 8, the version row, falls to
			// default and does nothing.
			switch (position) {
			case 0:
				changeActivity("nt.NTP004Activity");
				break;
			case 1:
				changeActivity("nt.NTQ001Activity");
				break;
				
			case 2:
				Uri uri1 = Uri.parse("http://www.vendor.example/scripts/owner_t/");
				Intent intent1 = new Intent(Intent.ACTION_VIEW,uri1);
				startActivity(intent1);
				break;

			case 3:
				Uri uri2 = Uri.parse("https://ssl.vendor.example/maintenance/repair/toilet/#shower");
				Intent intent2 = new Intent(Intent.ACTION_VIEW,uri2);
				startActivity(intent2);
				break;
				
			case 4:
				changeActivity("nt.NTZ004Activity");
				break;
			case 5:
				changeActivity("nt.NTZ005Activity");
				break;
			case 6:
				changeActivity("nt.NTZ002Activity");
				break;
			case 7:
				changeActivity("nt.NTZ001Activity");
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
			
		/**
		 * Every row, including the version row, reports itself clickable, so taps reach
		 * RowClickListener for all nine positions.
		 */
		public boolean isEnabled(int position) {
			
			return true;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			// A position at or past the cache size counts as new and its view is appended at the
			// end, so the cache index matches the position only while first requests arrive in
			// order 0, 1, 2 and so on.
			if(mViewList.size() <= position) {
				
				// ListView Row ID를 넘길때 version과 나머지 row중에서 넘기는 ID가 틀리기때문에 예외 처리한다.
				if (position == 8) {
					view = mInflater.inflate(R.layout.s001version_row, null);
				} else {
					view = mInflater.inflate(R.layout.s001row, null);
				}
				
				mViewList.add(view);
			} else {
				view = mViewList.get(position);
			}
			
			// Version ID 가져와야 한다.
			if ( position == 8) {
				// Stays empty if the package lookup fails, so the row then shows the image with no
				// version text.
				String version = "";
				try {
					// Runs every time row 8 is shown, including when its view comes from the
					// cache.
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
					version = packageInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				TextView textview = (TextView)view.findViewById(R.id.S001RowTextView);
				textview.setText(version);
			}
			
			ImageView imageview = (ImageView)view.findViewById(R.id.S001RowImageView);
			// getItem returns the drawable id at this position in resouceIds; for example,
			// position 6 gives s001_text_03.
			Drawable drawable = getResources().getDrawable(getItem(position));
			imageview.setImageDrawable(drawable);
			
			return view;
		}
	}
}
