/*
 * Shows a device picker: a WebView page, then a list of toilets that are already connected and
 * classic Bluetooth devices found by a fresh scan whose name contains "Shower toilet". The user
 * picks a row and confirms it. An unbonded device is paired first, and a bonded one is connected
 * over SPP through ClassicBluetoothManager. The result comes back through connectResult, which
 * records the toilet and closes the screen, or shows an error. mList feeds the adapter and the
 * click handlers. mReceiver holds whichever broadcast receiver is active, the discovery one or the
 * bond-state one, and each new receiver replaces the previous one only after
 * unregisterBroadcastReceiver.
 */
package com.syrivan.sensiaarena.activity.nt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

public class NTB001Activity extends AbstractNTActivity implements ClassicBluetoothManager.SppConnectListener {
    /**
     * Rows in display order: a "connected" title row, the connected toilets, a "discovery" title
     * row, then the devices found. Title rows hold only the TITLE key; device rows hold "name" and
     * "addr". The adapter reads this list directly, so each change is followed by invalidateViews.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

    /**
     * Index into mList of the row the user confirmed. It is kept because the OK handler and the
     * later connectResult callback both read it after onItemClick has returned.
     */
    private int mSelectedPosition = 0;

    /**
     * Holds at most one registered receiver at a time. It is cleared to null whenever it is
     * unregistered, so unregisterBroadcastReceiver can tell whether anything is left to remove.
     */
    private BroadcastReceiver mReceiver = null;
    
    /**
     * Set by showProgressDialog and nulled by dismissProgressDialog.
     */
    private ProgressDialog mProgressDialog = null;
    
    /**
     * onStartImpl
     */
    @Override
    protected void onStartImpl() {
        WebView wv = (WebView) mView.findViewById(R.id.B001WebView);
        // An empty WebViewClient keeps any link the page follows inside this WebView instead of
        // passing it to a browser.
        wv.setWebViewClient(new WebViewClient() {
        });
        wv.setVerticalScrollbarOverlay(true);
        WebSettings s = wv.getSettings();
        s.setJavaScriptEnabled(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
		// Together with the wide viewport, this opens the page zoomed out to fit the screen width.
		s.setLoadWithOverviewMode(true); 
		s.setUseWideViewPort(true);
        try {
            // ズームコントロールをリフレクションで非表示にする
            Field mBuiltInZoomControls = s.getClass().getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControls.setAccessible(true);
            mBuiltInZoomControls.set(s, false);
        } catch (Exception e) {
            e.printStackTrace();

            // フィールドがない場合は通常の設定で無効にする
            s.setBuiltInZoomControls(false);
        }
        
        wv.loadUrl("file:///android_asset/html/remote/b001.html");

        // リロードボタン
        ImageView reloadImageView = (ImageView) mView.findViewById(R.id.B001ReloadImageView);
        // Stays disabled while a scan runs. It is re-enabled when discovery finishes, or when
        // pairing or connecting fails.
        reloadImageView.setEnabled(false);
        ImageViewTouchListener reloadTouchListener =
                new ImageViewTouchListener(R.drawable.b001_btn_search, R.drawable.b001_btn_search_pressed,
                        new ReloadTouchListener());
        reloadImageView.setOnTouchListener(reloadTouchListener);

        // onStartImpl can run again when the user comes back to the screen, so the list is rebuilt
        // from empty rather than appended to.
        mList.clear();
        initializeToiletList();

        ListView listView = (ListView) findViewById(R.id.B001ListView);
        listView.setAdapter(new BluetoothDeviceListAdapter(this, R.id.B001ListView, mList));
        listView.setOnItemClickListener(new RowClickListener());
        listView.setScrollingCacheEnabled(false);

        // Started on every onStartImpl and stopped in onPauseImpl, so results only arrive while
        // the screen is in front.
        deviceDiscovery();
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
    protected void onPauseImpl() {
    	super.onPauseImpl();
        // This only unregisters the current receiver, so any broadcast that arrives later no
        // longer reaches this screen.
        cancelDeviceDiscovery();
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
     * Map key that marks a title row. The adapter treats any row containing it as a non-clickable
     * header.
     */
    private static final String TITLE = "title";

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        // Not cancellable, so it stays up until a result handler calls dismissProgressDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.strToiletConnect));
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // The dismiss is skipped once the activity is finishing. The finally block nulls the field
        // even if dismiss throws.
        try {
            if (!this.isFinishing() && mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } finally {
            mProgressDialog = null;
        }
    }
    
    private void unregisterBroadcastReceiver() {
        // The null check lets this be called repeatedly, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Appends the header and connected rows to mList. For example, with two connected toilets
     * mList becomes [connected title, toilet, toilet, discovery title], and discovered devices are
     * appended from index 4.
     */
    private void initializeToiletList() {
        HashMap<String, String> connectedToilet = new HashMap<String, String>();
        connectedToilet.put(TITLE, getResources().getString(R.string.strB001ConnectedToiletTitle));
        mList.add(connectedToilet);

        ArrayList<HashMap<String, String>> connectedToiletList =
                ToiletConnectionManager.getInstance().getConnectedToiletList();

        if (connectedToiletList.size() != 0) {
            for (HashMap<String, String> map : connectedToiletList) {
                mList.add(map);
            }
        }

        HashMap<String, String> discoveryToilet = new HashMap<String, String>();
        discoveryToilet.put(TITLE, getResources().getString(R.string.strB001DiscoveryToiletTitle));
        mList.add(discoveryToilet);

    }

    /**
     * Replaces any previous receiver, then registers for ACTION_FOUND and
     * ACTION_DISCOVERY_FINISHED before asking ClassicBluetoothManager to scan. This order means
     * the first results cannot arrive before the receiver exists.
     */
    private void deviceDiscovery() {
        // 前のものをすべてのリスナーを解除する
        unregisterBroadcastReceiver();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ListView listView;
                String action = intent.getAction();

                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // find a device
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    if (device == null) {
                        return;
                    }

                    String name = device.getName();
					// lastIndexOf != -1 works as a contains check: the text may appear anywhere in
					// the name.
					if (name != null
							&& name.lastIndexOf("Shower toilet") != -1) {
                        String address = device.getAddress();

						// Devices that ToiletConnectionManager reports through isBondedDevice are
						// not added to the discovered section.
						if (address != null
								&& !ToiletConnectionManager.getInstance()
										.isBondedDevice(address)) {

                            // 既にリストにあるアドレスは追加しない
                            for (HashMap<String, String> map : mList) {
                                // A scan can report the same device more than once. Title rows
                                // have no "addr", so they give null and never match.
                                String toiletAddress = map.get("addr");
                                if (toiletAddress != null && !toiletAddress.isEmpty()
                                        && toiletAddress.equals(address)) {
                                    return;
                                }
                            }

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("name", String.copyValueOf(name.toCharArray()));
                            map.put("addr", String.copyValueOf(address.toCharArray()));
                            mList.add(map);

                            listView = (ListView) findViewById(R.id.B001ListView);
                            listView.invalidateViews();
                        }
                    }
                    // This return skips the refresh at the end of the method. A newly added row
                    // has already been refreshed, and an ignored device changes nothing.
                    return;
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // finish the search
                    if (mReceiver != null) {
                        unregisterReceiver(mReceiver);
                        mReceiver = null;
                    }

                    ImageView reloadImageView =
                            (ImageView) findViewById(R.id.B001ReloadImageView);
                    // Undoes what ReloadTouchListener did: the pressed image and the disabled
                    // state.
                    reloadImageView.setImageResource(R.drawable.b001_btn_search);
                    reloadImageView.setEnabled(true);

                }
                listView = (ListView) findViewById(R.id.B001ListView);
                listView.invalidateViews();
            }
        };

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        ClassicBluetoothManager.getInstance().doDiscovery();
    }

    /**
     * デバイスの検出を中断する
     */
    public void cancelDeviceDiscovery() {
        // すべてのリスナーを解除
        unregisterBroadcastReceiver();
    }

    /**
     * リストの各行がクリックされた場合の処理。
     */
    private class RowClickListener implements AdapterView.OnItemClickListener {

        /**
         * Listens for bond state changes. BOND_NONE counts as pairing failure: it closes the
         * progress dialog and shows err009. BOND_BONDED unregisters and connects. Other states, and
         * a missing state (ERROR), are ignored.
         */
        private boolean bluetoothDevicePairing(final String bluetoothAddress) {
            // 前のものをすべて解除する
            unregisterBroadcastReceiver();

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                        BluetoothDevice device =
                                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Bond-state broadcasts cover every device, so any broadcast for an
                        // address other than the one being paired is ignored.
                        if (device == null || !bluetoothAddress.equals(device.getAddress())) {
                            return;
                        }
                        int state =
                                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                                        BluetoothDevice.ERROR);

                        switch (state) {
                        case BluetoothDevice.BOND_NONE:
                            // ペアリング失敗
                            unregisterBroadcastReceiver();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    ImageView reloadImageView =
                                            (ImageView) findViewById(R.id.B001ReloadImageView);
                                    reloadImageView.setImageResource(R.drawable.b001_btn_search);
                                    reloadImageView.setEnabled(true);
                                    dismissProgressDialog();
                                    Utility.showDialog(NTB001Activity.this, R.string.err009_title,
                                            R.string.err009_message, null);
                                }
                            });
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            unregisterBroadcastReceiver();
                            // The receiver is gone at this point, and the outcome arrives later
                            // through connectResult.
                            ClassicBluetoothManager.getInstance().connect(device, NTB001Activity.this);
                            break;
                        default:
                            break;
                        }
                    }
                }
            };

            // Registered before execPairing so the bond-state change caused by the request is not
            // missed.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            registerReceiver(mReceiver, filter);
            try {
                // true means the pairing request was sent. false means it threw, the error UI has
                // already been shown, and the caller must not open the progress dialog.
                ClassicBluetoothManager.getInstance().execPairing(bluetoothAddress);
                return true;
            } catch (Exception e) {
                unregisterBroadcastReceiver();
                ImageView reloadImageView = (ImageView) findViewById(R.id.B001ReloadImageView);
                reloadImageView.setImageResource(R.drawable.b001_btn_search);
                reloadImageView.setEnabled(true);
                Utility.showDialog(NTB001Activity.this, R.string.err009_title, R.string.err009_message, null);
                return false;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Title rows are disabled through isEnabled, so the position here always points at a
            // device row with an "addr".
            HashMap<String, String> map = mList.get(position);

            // 接続できるデバイスかどうか確認
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(map.get("addr"));
            if (device == null) {
                // デバイスが存在しない
                return;
            }

            mSelectedPosition = position;

            AlertDialog.Builder builderDialog = new AlertDialog.Builder(view.getContext());
            builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // This stops discovery results, so the discovery-finished broadcast no longer
                    // re-enables the reload button. Only the failure paths restore it from here
                    // on.
                    cancelDeviceDiscovery();

                    HashMap<String, String> value = mList.get(mSelectedPosition);
                    String bluetoothAddress = value.get("addr");
                    // A bonded device is connected at once. Otherwise pairing starts, and its
                    // receiver connects on BOND_BONDED. In both cases the progress dialog follows,
                    // unless pairing threw.
                    if (ClassicBluetoothManager.getInstance().isBonded(bluetoothAddress)) {
                        ClassicBluetoothManager.getInstance().connect(bluetoothAddress, NTB001Activity.this);
                    } else if (!bluetoothDevicePairing(bluetoothAddress)) {
                        return;
                    }

                    showProgressDialog();
                }
            });
            builderDialog.setNegativeButton("CANCEL", null);
            builderDialog.setTitle(R.string.strB001ConfirmTitle);
            // The dialog message is the device name followed by a question asking whether to
            // connect to it.
            String message = map.get("name") + "と接続しますか？";
            builderDialog.setMessage(message);
            builderDialog.create();
            builderDialog.show();

        }

    }

    /**
     * Disables the button and shows the pressed image until discovery finishes. It then rebuilds
     * mList, which drops devices found by the previous scan before a new scan starts.
     */
    private class ReloadTouchListener implements ImageTouchListener {
        @Override
        public void didTouch(View view) {
            view.setEnabled(false);
            ((ImageView) view).setImageResource(R.drawable.b001_btn_search_pressed);

            mList.clear();

            initializeToiletList();
            ListView listView = (ListView) findViewById(R.id.B001ListView);

            listView.invalidateViews();

            deviceDiscovery();
        }
    }

    private class BluetoothDeviceListAdapter extends ArrayAdapter<HashMap<String, String>> {

        private LayoutInflater mInflater = null;

        public BluetoothDeviceListAdapter(Context context, int textViewResourceId,
                ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);

            mInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Any row holding TITLE is disabled, so onItemClick never receives a header row.
         */
        @Override
        public boolean isEnabled(int position) {
            // titleを含んでいない場合のみ、選択可にする
            return !mList.get(position).containsKey(TITLE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.b001row, null);
                // The layout's original text colors are stored in the tag when the view is first
                // inflated. A recycled view may have been painted white as a title row, and device
                // rows restore their colors from this tag.
                convertView.setTag(((TextView) convertView
                        .findViewById(R.id.B001RowNameTextView)).getTextColors());
            }

            TextView nameTemplate =
                    (TextView) convertView.findViewById(R.id.B001RowNameTextView);

            // Device info of this row
            HashMap<String, String> map = mList.get(position);

            if (map.containsKey(TITLE)) {
                // Title
                // Title Row Background (Default: CommonSeparatorColor1)
                convertView.setBackgroundResource(R.color.CommonSeparatorColor1);
                nameTemplate.setText(map.get(TITLE));
                // Title rows take one line and device rows take three, so recycled views must set
                // the line count every time.
                nameTemplate.setLines(1);
                nameTemplate.setTextColor(Color.WHITE);
            } else {
                // Default
                convertView.setBackgroundResource(R.color.s001row_color);
                String bluetoothAddress = map.get("addr");
                boolean binding =
                        ToiletConnectionManager.getInstance().isBondedDevice(bluetoothAddress);

                nameTemplate.setText(map.get("name"));
                nameTemplate.setLines(3);
                nameTemplate.setTextColor((ColorStateList) convertView.getTag());
            }

            return convertView;
        }

    }

    /**
     * BLE接続結果はこの画面では扱わない。
     */
    public void bleConnectResult(boolean res) {
    }
    
    /**
     * SppConnectListener callback for the connect started from this screen. On success, the name
     * and address of the selected row are recorded in ToiletConnectionManager, then the dialog is
     * dismissed and the screen closes. On failure, the reload button is restored, the dialog is
     * dismissed and err006 is shown. Both branches are skipped when mHandler is null.
     */
    public void connectResult(boolean res) {
        // 画面遷移の可否
        if (mHandler != null) {
            if (res) {
                      HashMap<String, String> deviceInfo = mList.get(mSelectedPosition);
                      
                      ToiletConnectionManager.getInstance().addConnectedToilet(deviceInfo.get("name"), deviceInfo.get("addr"));

                      final NTB001Activity self = this;
                      
                          // Dismissing the dialog and finishing are posted through mHandler rather
                          // than run inside the callback.
                          mHandler.post(new Runnable() {
                              public void run() {
                                  
                                  self.dismissProgressDialog();
                                  self.finish();
                              }
                          });
          } else {
              mHandler.post(new Runnable() {
                  public void run() {
                      // アクション失敗
                      ImageView reloadImageView =
                              (ImageView) findViewById(R.id.B001ReloadImageView);
                      reloadImageView.setImageResource(R.drawable.b001_btn_search);
                      reloadImageView.setEnabled(true);

                      dismissProgressDialog();

                      Utility.showDialog(NTB001Activity.this, R.string.err006_title, R.string.err006_message, null);
                  }
              });
          }
        }
    }
}
