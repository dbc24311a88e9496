/*
 * Lists toilets already connected plus "Shower toilet" devices found by Bluetooth discovery, and
 * pairs with and connects to the one the user picks. onStartImpl loads a local help page, sets up
 * the reload button and the list, then starts discovery. A receiver appends each new discovered
 * device to mList, which the adapter draws, with heading rows shown as disabled separators.
 * Tapping a row asks for confirmation, stops discovery, then connects directly if already bonded,
 * or pairs first and connects once a second receiver sees the bond complete. connectResult records
 * the toilet and closes the screen, or re-enables search and shows an error; mReceiver holds
 * whichever single receiver is currently registered.
 */
package com.syrivan.sensiaarena.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.toilet.ToiletConnectionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 対応便器一覧画面クラスです。
 */
public class B001Activity extends AbstractActivity implements ClassicBluetoothManager.SppConnectListener {

	/**
	 * Key that marks a heading row: any map holding it is drawn as a separator and cannot be
	 * clicked, while device rows use the "name" and "addr" keys instead.
	 */
	private static final String TITLE = "title";

	/**
	 * Backing list passed to the adapter itself, so adds and clears here change what the list
	 * shows after invalidateViews.
	 */
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	/**
	 * Row picked in the confirmation dialog; the OK handler and connectResult read it to find the
	 * address and name to use.
	 */
	private int mSelectedPosition = 0;

	/**
	 * Discovery and pairing each install their own receiver here after unregistering the previous
	 * one, so at most one is registered at a time.
	 */
	private BroadcastReceiver mReceiver = null;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onStartImpl() {

		WebView webView = (WebView) mView.findViewById(R.id.B001WebView);

		// An empty client keeps link navigation inside this WebView rather than handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient() {});
		webView.setVerticalScrollbarOverlay(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		try {
			// Sets the settings object's private field by name; if the field is absent or
			// inaccessible, the catch turns built-in zoom off through the public setter instead.
			Field mBuiltIn = webSettings.getClass().getDeclaredField("mBuiltInZoomControls");
			mBuiltIn.setAccessible(true);
			/** ズームコントロールを非表示にする **/
			mBuiltIn.set(webSettings, false);
		} catch (Exception e) {
			e.printStackTrace();
			webSettings.setBuiltInZoomControls(false);
		}
		webView.loadUrl("file:///android_asset/html/remote/b001.html");

		ImageView imageView = (ImageView) mView.findViewById(R.id.B001ReloadImageView);
		// Starts disabled because discovery begins at the end of this method; the
		// discovery-finished broadcast enables it again.
		imageView.setEnabled(false);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.b001_btn_search, R.drawable.b001_btn_search_pressed, new ReloadTouchListener());
		imageView.setOnTouchListener(touchListener);

		// Clearing first keeps headings and connected toilets from being added twice when the
		// screen starts again.
		mList.clear();
		initializeToiletList();

		ListView listView = (ListView) findViewById(R.id.B001ListView);
		listView.setAdapter(new BluetoothDeviceListAdapter(this, R.id.B001ListView, mList));
		listView.setOnItemClickListener(new RowClickListener());
		listView.setScrollingCacheEnabled(false);

		deviceDiscovery();
	}

	@Override
	protected void onPauseImpl() {

		super.onPauseImpl();

		// Removes the receiver and stops the scan so discovery results are not handled while
		// paused; onStartImpl starts a new scan.
		cancelDeviceDiscovery();
	}

	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {

		return R.layout.b001;
	}

	@Override
	public boolean isShowActivityHeader() {

		return true;
	}

	@Override
	public int getHeaderResouceId() {

		return R.id.B001Header;
	}

	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {

		return R.drawable.b001_title;
	}

	/**
	 * プログレスダイアログを表示します。
	 */
	private void showProgressDialog() {

		// Not cancelable, so it stays up until connectResult or the bond-failure handler dismisses
		// it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.strToiletConnect));
		mProgressDialog.show();
	}

	/**
	 * プログレスダイアログを消します。
	 */
	private void dismissProgressDialog() {

		try {
			// Dismiss is skipped while the activity is finishing, but the finally block clears the
			// field in every case, so a second call does nothing.
			if (!isFinishing()) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}

		}finally {
			mProgressDialog = null;
		}
	}

	/**
	 * {@link BroadcastReceiver}を開放します。
	 */
	private void unregisterBroadcastReceiver() {

		// The null check lets this be called repeatedly; unregistering the same receiver twice
		// would throw IllegalArgumentException.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * 便器リストを初期化します。
	 */
	private void initializeToiletList() {

		// 現在接続している便器名一覧を表示する
		HashMap<String, String> titleMap = new HashMap<String, String>();
		// Resulting order is heading, connected toilets, second heading, then discovered devices
		// appended by the receiver; with two connected toilets the first discovered device lands
		// at index 4.
		titleMap.put(TITLE, getResources().getString(R.string.strB001ConnectedToiletTitle));
		mList.add(titleMap);

		ArrayList<HashMap<String, String>> list = ToiletConnectionManager.getInstance().getConnectedToiletList();
		if (list.size() != 0) {
			for (HashMap<String, String> hashMap : list) {
				mList.add(hashMap);
			}
		}

		// 現在検知されている便器リスト用の区切りタイトルを追加する
		titleMap = new HashMap<String, String>();
		titleMap.put(TITLE, getResources().getString(R.string.strB001DiscoveryToiletTitle));
		mList.add(titleMap);
	}

	/**
	 * 便器を検索します。
	 */
	private void deviceDiscovery() {

		// Replaces any receiver still registered, such as one from an earlier scan or a pairing
		// attempt.
		unregisterBroadcastReceiver();

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device == null) {
						return;
					}
					String btDeviceName = device.getName();
					// Keeps only names containing "Shower toilet" anywhere; lastIndexOf returns -1
					// only when that text is absent.
					if (btDeviceName == null || btDeviceName.lastIndexOf("Shower toilet") == -1) {
						return;
					}
					String btDeviceAddress = device.getAddress();
					if (btDeviceAddress == null) {
						return;
					}
					// Skips addresses the connection manager reports through isBondedDevice.
					if (ToiletConnectionManager.getInstance().isBondedDevice(btDeviceAddress)) {
						return;
					}

					// Discovery can report a device more than once; this scan over all rows, where
					// headings have no "addr", keeps each address to one row.
					for (HashMap<String, String> map : mList) {
						String addr = map.get("addr");
						if (addr != null && !addr.isEmpty()) {
							if (addr.equals(btDeviceAddress)) {
								return;
							}
						}
					}

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", String.copyValueOf(btDeviceName.toCharArray()));
					map.put("addr", String.copyValueOf(btDeviceAddress.toCharArray()));
					mList.add(map);
					ListView listView = (ListView) findViewById(R.id.B001ListView);
					// Redraws so the new row appears; the return skips the second redraw at the
					// end.
					listView.invalidateViews();
					return;

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

					// The scan has ended, so the receiver unregisters itself and the search button
					// becomes usable again.
					if (mReceiver != null) {
						B001Activity.this.unregisterReceiver(mReceiver);
						mReceiver = null;
					}

					ImageView imageView = (ImageView) findViewById(R.id.B001ReloadImageView);
					imageView.setImageResource(R.drawable.b001_btn_search);
					imageView.setEnabled(true);
				}

				ListView listView = (ListView) findViewById(R.id.B001ListView);
				listView.invalidateViews();
			}
		};

		// Both actions go to one filter so a single receiver handles found devices and the end of
		// the scan.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		// デバイスの検索を開始します
		ClassicBluetoothManager.getInstance().doDiscovery();

	}

	/**
	 * 便器検索をキャンセルします。
	 */
	public void cancelDeviceDiscovery() {

		// BroadcastReceiverを登録解除
		unregisterBroadcastReceiver();

		// デバイス検索をキャンセルします
		ClassicBluetoothManager.getInstance().discoveryCancel();
	}

	@Override
	public void connectResult(boolean success) {

		// Does nothing when mHandler is null; otherwise all dialog and view work is posted to the
		// handler.
		if (mHandler != null) {

			if (success) {
				// Uses the row stored in onItemClick to record the chosen toilet's name and
				// address.
				HashMap<String, String> map = mList.get(mSelectedPosition);
				ToiletConnectionManager.getInstance().addConnectedToilet(map.get("name"), map.get("addr"));

				mHandler.post(new Runnable() {

					@Override
					public void run() {

						dismissProgressDialog();
						B001Activity.this.finish();
					}
				});

			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						ImageView imageView = (ImageView) findViewById(R.id.B001ReloadImageView);
						imageView.setImageResource(R.drawable.b001_btn_search);
						imageView.setEnabled(true);
						dismissProgressDialog();
						Utility.showDialog(B001Activity.this, R.string.err006_title, R.string.err006_message, null);
					}
				});

			}
		}
	}

	private class RowClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Returns true once pairing has started, with the outcome arriving at the bond-state
		 * receiver; returns false after execPairing throws, having removed the receiver, reset the
		 * button and shown the error.
		 */
		private boolean bluetoothDevicePairing(final String bluetoothAddress) {

			unregisterBroadcastReceiver();

			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();
					if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						// Bond changes for any other address are ignored.
						if (device == null || !bluetoothAddress.equals(device.getAddress())) {
							return;
						}
						// A missing extra defaults to ERROR, which, like BOND_BONDING, falls to
						// default and keeps waiting.
						int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
						switch (bondState) {
						// Pairing ended without a bond: stop listening, restore the button and
						// report the failure on the handler.
						case BluetoothDevice.BOND_NONE:
							unregisterBroadcastReceiver();

							mHandler.post(new Runnable() {

								@Override
								public void run() {

									ImageView imageView = (ImageView) findViewById(R.id.B001ReloadImageView);
									imageView.setImageResource(R.drawable.b001_btn_search);
									imageView.setEnabled(true);
									dismissProgressDialog();
									Utility.showDialog(B001Activity.this, R.string.err009_title, R.string.err009_message, null);
								}
							});
							break;

						case BluetoothDevice.BOND_BONDED:
							unregisterBroadcastReceiver();

							// ペアリング完了後に接続処理を実行
							ClassicBluetoothManager.getInstance().connect(device, B001Activity.this);
							break;

						default:
							break;
						}
					}
				}
			};

			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			B001Activity.this.registerReceiver(mReceiver, filter);

			try {
				// ペアリング処理を実行
				ClassicBluetoothManager.getInstance().execPairing(bluetoothAddress);
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				unregisterBroadcastReceiver();
				ImageView imageView = (ImageView) findViewById(R.id.B001ReloadImageView);
				imageView.setImageResource(R.drawable.b001_btn_search);
				imageView.setEnabled(true);
				Utility.showDialog(B001Activity.this, R.string.err009_title, R.string.err009_message, null);
				return false;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter disables heading rows, so a click reaches here only for device maps that
			// carry "addr".
			HashMap<String, String> map = mList.get(position);
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(map.get("addr"));

			if (bluetoothDevice != null) {
				mSelectedPosition = position;

				AlertDialog.Builder builderDialog = new AlertDialog.Builder(view.getContext());
				builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Discovery is stopped before connecting or pairing, and this also removes
						// the discovery receiver.
						cancelDeviceDiscovery();

						String address = mList.get(mSelectedPosition).get("addr");
						ClassicBluetoothManager manager = ClassicBluetoothManager.getInstance();
						if (manager.isBonded(address)) {
							manager.connect(address, B001Activity.this);
						} else {
							if (!bluetoothDevicePairing(address)) {
								// Pairing failed to start and its error dialog is already shown,
								// so no progress dialog is opened.
								return;
							}
						}

						// Closed later by connectResult or by the bond-failure handler.
						showProgressDialog();
					}
				});
				builderDialog.setNegativeButton("CANCEL", null);
				builderDialog.setTitle(R.string.strB001ConfirmTitle);
				String message = map.get("name") + "と接続しますか？";
				builderDialog.setMessage(message);

				builderDialog.create();
				builderDialog.show();
			}
		}
	}

	private class BluetoothDeviceListAdapter extends ArrayAdapter<HashMap<String, String>> {

		private LayoutInflater mInflater = null;

		public BluetoothDeviceListAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {

			super(context, textViewResourceId, objects);
			mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public boolean isEnabled(int position) {

			// Heading rows return false, so they cannot be selected or clicked.
			HashMap<String, String> map = mList.get(position);
			return !map.containsKey(TITLE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Rows are recycled; both branches below set background, text, line count and
				// colour, so no style carries over from an earlier row.
				convertView = mInflater.inflate(R.layout.b001row, null);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.B001RowNameTextView);

			HashMap<String, String> map = mList.get(position);
			if (map.containsKey(TITLE)) {
				convertView.setBackgroundResource(R.color.CommonSeparatorColor1);
				textView.setText(map.get(TITLE));
				textView.setLines(1);
				textView.setTextColor(0xFFFFFFFF);
			} else {
				convertView.setBackgroundResource(R.color.s001row_color);
				String addr = map.get("addr");
				boolean isBonded = ClassicBluetoothManager.getInstance().isBonded(addr);
				boolean isConnected = ToiletConnectionManager.getInstance().isBondedDevice(addr);
				textView.setText(map.get("name"));
				textView.setLines(3);
				// Red when the connection manager knows the address but ClassicBluetoothManager
				// does not report it bonded; black otherwise.
				if (isConnected && !isBonded) {
					textView.setTextColor(0xFFFF0000);
				} else {
					textView.setTextColor(0xFF000000);
				}
			}

			return convertView;
		}
	}

	private class ReloadTouchListener implements ImageTouchListener {

		@Override
		public void didTouch(View view) {

			//ボタンを無効にする
			view.setEnabled(false);
			((ImageView) view).setImageResource(R.drawable.b001_btn_search_pressed);

			//リストを初期化する
			mList.clear();
			// Rebuilds headings and connected toilets, dropping devices found by the earlier scan
			// before a new one starts.
			initializeToiletList();
			ListView listView = (ListView) findViewById(R.id.B001ListView);
			listView.invalidateViews();

			deviceDiscovery();
		}
	}
}
