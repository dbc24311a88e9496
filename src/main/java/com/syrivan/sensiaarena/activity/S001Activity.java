/*
 * Shows an information menu as a list of nine image rows, opens another screen or a web page when
 * one of the first eight rows is tapped, and fills the last row with the installed app's version
 * name. onStartImpl wires the header top button, the list adapter, the row click listener and the
 * footer. Row positions tie three places together: the drawable array order, the adapter's special
 * handling of position 8, and the click switch.
 */
package com.syrivan.sensiaarena.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class S001Activity extends AbstractRemoteFooter5TopBlackActivity {

	@Override
	protected void onStartImpl() {
		// Array order defines row positions: index 6 holds text_03 and index 8 holds the version
		// image. The click switch and the adapter's position-8 checks depend on this order, so
		// reordering entries changes which screen or page each row opens.
		Integer[] resouceIds = new Integer[] {
				R.drawable.s001_text_01,
				R.drawable.s001_text_02,
				R.drawable.s001_text_04,
				R.drawable.s001_text_05,
				R.drawable.s001_text_06,
				R.drawable.s001_text_07,
				R.drawable.s001_text_03,
				R.drawable.s001_text_09,
				R.drawable.s001_version };
		ImageView imageView = (ImageView) mView.findViewById(R.id.S001Header).findViewById(R.id.HeaderTopImageView);
		// The header top button takes a normal and a pressed drawable plus a callback;
		// HeaderTopTouchListener supplies the action.
		HeaderTopTouchListener buttonListener = new HeaderTopTouchListener();
		ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, buttonListener);
		imageView.setOnTouchListener(touchListener);

		ListView listView = (ListView)findViewById(R.id.S001ListView);
		// The ListView id is passed where ArrayAdapter expects a text view id, but getView below
		// never calls super, so the default text binding that would use it does not run.
		InfomationListAdapter infoListAdapter = new InfomationListAdapter(this, R.id.S001ListView, resouceIds);
		listView.setAdapter(infoListAdapter);
		listView.setOnItemClickListener(new RowClickListener());

		setupFooter(R.id.S001Footer, Constants.REMOTE_FOOTER_TAB_TYPE.INFO);
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		return R.layout.s001;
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

	private class InfomationListAdapter extends ArrayAdapter<Integer> {
		private LayoutInflater mInflater = null;
		/**
		 * Rows inflated so far, indexed by list position; getView reuses them and ignores
		 * convertView.
		 */
		private ArrayList<View> mViewList = new ArrayList<View>();

		public InfomationListAdapter(Context context, int textViewResourceId, Integer[] objects) {
			super(context, textViewResourceId, objects);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean isEnabled(int position) {
			// Position 8 is the version row, so it is disabled and taps on it never reach
			// RowClickListener.
			if (position == 8) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new row is appended only when position equals the current cache size, which holds
			// when rows are first requested in order 0, 1, 2 and so on. For example, with 3 cached
			// rows a request for position 3 inflates and appends, while position 1 reuses the
			// cached row.
			if(mViewList.size() <= position) {
				if (position == 8) {
					view = mInflater.inflate(R.layout.s001version_row, null);
				} else {
					view = mInflater.inflate(R.layout.s001row, null);
				}
				mViewList.add(view);
			} else {
				view = mViewList.get(position);
			}

			// The last row shows the app's version name
			if (position == 8) {
				// Stays empty if the package lookup fails, so the version row then shows a blank
				// label.
				String versionName = "";
				try {
					versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				TextView textView = (TextView)view.findViewById(R.id.S001RowTextView);
				textView.setText(versionName);
			}

			ImageView imageView = (ImageView)view.findViewById(R.id.S001RowImageView);
			// Each row's image comes from the drawable id at its position in the array.
			imageView.setImageDrawable(S001Activity.this.getResources().getDrawable(getItem(position)));

			return view;
		}
	}

	private class RowClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0, 1 and 4–7 open app screens by name, 2 and 3 open web pages in an
            // external viewer, and 8 has no case.
            switch (position) {
			case 0:
				changeActivity("P004Activity");
				break;
			case 1:
				changeActivity("Q001Activity");
				break;
			case 2:
				Uri  uri = Uri.parse("http://www.vendor.example/scripts/owner_t/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri );
				startActivity(intent);
				break;
			case 3:
				Uri  uri3 = Uri.parse("https://ssl.support.vendor.example/maintenance/repair/toilet/#shower");
				Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3 );
				startActivity(intent3);
				break;
			case 4:
				changeActivity("Z004Activity");
				break;
			case 5:
				changeActivity("Z005Activity");
				break;
			case 6:
				changeActivity("Z002Activity");
				break;
			case 7:
				changeActivity("Z001Activity");
				break;
			}
		}
	}
}
