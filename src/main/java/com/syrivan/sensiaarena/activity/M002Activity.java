/*
 * Shows a music library screen with four tabs (playlist, artist, song, album), each backed by a
 * list view filled from SQLite queries, plus a detail list that shows the tracks of one group. On
 * start it opens the database, loads the tab images, wires the touch listeners, picks the starting
 * tab from the intent extra, shows a progress dialog and asks MusicManager to collect contents.
 * When collectCompleted arrives, initializeListView is posted to the main thread and fills the
 * lists. Clicking a group row swaps its list for the detail list, and mClickedListViewResouceId
 * remembers the hidden list so the back key and back button can restore it. Picking a song, or
 * long-clicking a group, hands a music list to MusicController, starts M001Activity, finishes this
 * screen and starts playback; onDestroy closes every adapter cursor and then the database.
 */
package com.syrivan.sensiaarena.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.database.DatabaseHelper;
import com.syrivan.sensiaarena.music.MusicController;
import com.syrivan.sensiaarena.music.MusicEntity;
import com.syrivan.sensiaarena.music.MusicManager;

import java.util.ArrayList;

/**
 * Passes itself to MusicManager.collectContents as the listener, so collectCompleted is the point
 * where the lists may be filled.
 */
public class M002Activity extends AbstractRemoteFooter5TopBlackActivity implements MusicManager.MusicCollectListener {
	
	/**
	 * Shared by every query in this class; the isOpen check in collectCompleted depends on
	 * onDestroy having closed it.
	 */
	private SQLiteDatabase mDatabase = null;
	
	/**
	 * Id string of the group row last clicked, read by MusicRowClickListener; it stays empty until
	 * a group row is clicked, so songs picked from the song tab pass an empty id.
	 */
	private String mWhereId = "";
	
	/**
	 * -1 means no detail list is shown; otherwise it holds the id of the list view hidden behind
	 * the detail list.
	 */
	private int mClickedListViewResouceId = -1;
	
	/**
	 * Each TabN set holds all four tab images for the state where tab N is active (1 playlist, 2
	 * artist, 3 song, 4 album); selectTab applies one whole set at once.
	 */
	private Drawable mTab1PlaylistImage;
	private Drawable mTab1ArtistImage;
	private Drawable mTab1SongImage;
	private Drawable mTab1AlbumImage;
	
	private Drawable mTab2PlaylistImage;
	private Drawable mTab2ArtistImage;
	private Drawable mTab2SongImage;
	private Drawable mTab2AlbumImage;
	
	private Drawable mTab3PlaylistImage;
	private Drawable mTab3ArtistImage;
	private Drawable mTab3SongImage;
	private Drawable mTab3AlbumImage;
	
	private Drawable mTab4PlaylistImage;
	private Drawable mTab4ArtistImage;
	private Drawable mTab4SongImage;
	private Drawable mTab4AlbumImage;
	
	/**
	 * Null whenever no dialog is showing, because hideProgressDialog always resets it.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Created with the activity, so runnables posted to it run on the thread that built the
	 * activity.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Id of the selected tab image; TabTouchListener reads it to pick pressed images, and
	 * changeMusicActivity maps it to the type passed to M001Activity.
	 */
	private int mActiveTab = R.id.M002PlaylistImageView;
	
	/*
	 * ================================================================================
	 * onStartImpl methods
	 * ================================================================================
	 */
	
	@Override
	protected void onStartImpl() {
		// Defaults to 0 when the extra is missing, which matches no case in the switch below.
		final int type = getIntent().getIntExtra("EXTRA_MUSIC_LIBRARY_TYPE", 0);
		
		// Opened on the first start and closed in onDestroy after the cursors taken from it.
		if (mDatabase == null) {
			mDatabase = new DatabaseHelper(getApplicationContext()).getReadableDatabase();
		}
		
		// The drawables must be loaded before selectTab is called further down, since selectTab
		// applies them.
		Resources resources = getResources();
		// Tab - M002
		mTab1PlaylistImage = resources.getDrawable(R.drawable.m002_tab_playlist);
		mTab1ArtistImage = resources.getDrawable(R.drawable.m002_tab_artist);
		mTab1SongImage = resources.getDrawable(R.drawable.m002_tab_song);
		mTab1AlbumImage = resources.getDrawable(R.drawable.m002_tab_album);
		// Tab - M003
		mTab2PlaylistImage = resources.getDrawable(R.drawable.m003_tab_playlist);
		mTab2ArtistImage = resources.getDrawable(R.drawable.m003_tab_artist);
		mTab2SongImage = resources.getDrawable(R.drawable.m003_tab_song);
		mTab2AlbumImage = resources.getDrawable(R.drawable.m003_tab_album);
		// Tab - M004
		mTab3PlaylistImage = resources.getDrawable(R.drawable.m004_tab_playlist);
		mTab3ArtistImage = resources.getDrawable(R.drawable.m004_tab_artist);
		mTab3SongImage = resources.getDrawable(R.drawable.m004_tab_song);
		mTab3AlbumImage = resources.getDrawable(R.drawable.m004_tab_album);
		// Tab - M005
		mTab4PlaylistImage = resources.getDrawable(R.drawable.m005_tab_playlist);
		mTab4ArtistImage = resources.getDrawable(R.drawable.m005_tab_artist);
		mTab4SongImage = resources.getDrawable(R.drawable.m005_tab_song);
		mTab4AlbumImage = resources.getDrawable(R.drawable.m005_tab_album);
		
		// The header's top button swaps between the normal and pressed images and hands the touch
		// on to HeaderTopTouchListener.
		ImageView imageView = (ImageView) mView.findViewById(R.id.M002Header).findViewById(R.id.HeaderTopImageView);
		ImageViewTouchListener touchListener = new ImageViewTouchListener(R.drawable.common_btn_top, R.drawable.common_btn_top_pressed, new HeaderTopTouchListener());
		imageView.setOnTouchListener(touchListener);
		
		// One listener instance serves all four tabs and tells them apart by view id.
		TabTouchListener tabTouchListener = new TabTouchListener(this);
		// Playlist
		imageView = (ImageView) mView.findViewById(R.id.M002PlaylistImageView);
		imageView.setOnTouchListener(tabTouchListener);
		// Artist
		imageView = (ImageView) mView.findViewById(R.id.M002ArtistImageView);
		imageView.setOnTouchListener(tabTouchListener);
		// Song
		imageView = (ImageView) mView.findViewById(R.id.M002SongImageView);
		imageView.setOnTouchListener(tabTouchListener);
		// Album
		imageView = (ImageView) mView.findViewById(R.id.M002AlbumImageView);
		imageView.setOnTouchListener(tabTouchListener);
		
		/* Footer */
		setupFooter(R.id.M002Footer, Constants.REMOTE_FOOTER_TAB_TYPE.MUSIC);
		
		// Library type: 2 = artist, 3 = song, 4 = album; anything else keeps the playlist tab
		switch (type) {
			
		// For 0, 1 or any other value selectTab is not called, so mActiveTab stays on playlist and
		// the tab images and list visibility stay as the layout sets them.
		case 2:
			selectTab(R.id.M002ArtistImageView);
			break;
			
		case 3:
			selectTab(R.id.M002SongImageView);
			break;
			
		case 4:
			selectTab(R.id.M002AlbumImageView);
			break;
		}
		
		/* Create and Show music collect dialog */
		hideProgressDialog();
		// hideProgressDialog runs first so a dialog left from an earlier start is dismissed before
		// a new one replaces it.
		mProgressDialog = new ProgressDialog(this);
		// Not cancelable, so the dialog stays until collectCompleted dismisses it and the lists
		// have been requested.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.strM002Collect));
		mProgressDialog.show();
		
		/* Collect sound data */
		MusicManager.getInstance().collectContents(this);
	}

	/*
	 * ================================================================================
	 * onDestroy methods
	 * ================================================================================
	 */

	@Override
	protected void onDestroy() {
		// Close the cursors of all list views
		ListView listView = (ListView) mView.findViewById(R.id.M002PlayListListView);
		// The four main lists get their adapters in initializeListView, and the detail list only
		// after a row has been clicked, so every adapter is checked for null.
		SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) listView.getAdapter();
		Cursor cursor;
		// The adapter's cursor is the one from rawQuery; after setCursorAdapter replaces an
		// adapter only the current one remains here to close.
		if (cursorAdapter != null) {
			cursor = cursorAdapter.getCursor();
			cursor.close();
		}
		
		listView = (ListView) mView.findViewById(R.id.M002ArtistListView);
		cursorAdapter = (SimpleCursorAdapter) listView.getAdapter();
		if (cursorAdapter != null) {
			cursor = cursorAdapter.getCursor();
			cursor.close();
		}
		
		listView = (ListView) mView.findViewById(R.id.M002MusicListView);
		cursorAdapter = (SimpleCursorAdapter) listView.getAdapter();
		if (cursorAdapter != null) {
			cursor = cursorAdapter.getCursor();
			cursor.close();
		}
		
		listView = (ListView) mView.findViewById(R.id.M002AlbumListView);
		cursorAdapter = (SimpleCursorAdapter) listView.getAdapter();
		if (cursorAdapter != null) {
			cursor = cursorAdapter.getCursor();
			cursor.close();
		}
		
		listView = (ListView) mView.findViewById(R.id.M002DetailListView);
		cursorAdapter = (SimpleCursorAdapter) listView.getAdapter();
		if (cursorAdapter != null) {
			cursor = cursorAdapter.getCursor();
			cursor.close();
		}
		
		// Closed only after every cursor taken from it; from here on the runnable posted by
		// collectCompleted sees isOpen false and skips filling the lists.
		mDatabase.close();
		
		// The superclass call comes last so mView is still used while the cursors are looked up.
		super.onDestroy();
	}

	/*
	 * ================================================================================
	 * Override AbstractActivity methods
	 * ================================================================================
	 */
	
	@Override
	public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The same layout is used for every design type.
		return R.layout.m002;
	}
	
	@Override
	public boolean isShowActivityHeader() {
		return true;
	}
	
	@Override
	public int getHeaderResouceId() {
		// Container view that holds the header, including the top button found in onStartImpl.
		return R.id.M002Header;
	}
	
	@Override
	public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
		// The same title image is used for every design type.
		return R.drawable.m002_title;
	}
	
	@Override
	protected ImageTouchListener getBackTouchListener() {
		// The back button first closes an open detail list and only finishes the activity when
		// none is open.
		return new BackImageTouchListener();
	}
	
	@Override
	protected boolean onBackKey(KeyEvent event) {
		// With no detail list open the default back handling runs; otherwise the detail list is
		// closed and the key is consumed by returning true.
		if (mClickedListViewResouceId == -1) {
			return super.onBackKey(event);
		}
		
		hideDetailListView();
		return true;
	}
	
	/*
	 * ================================================================================
	 * MusicCollectListener interface methods
	 * ================================================================================
	 */
	
	@Override
	public void collectCompleted(boolean aSuccess) {
		// Dismissed on success and failure alike; aSuccess is not read, so the lists are filled
		// either way.
		hideProgressDialog();
		
		// Posting to mHandler makes the list setup run on the thread that created the handler,
		// whichever thread delivers this callback.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Destroyed before collecting finished: the database is closed and nothing is shown.
				if (!mDatabase.isOpen()) {
					return;
				}
				initializeListView();
			}
		});
	}
	
	/*
	 * ================================================================================
	 * Private methods
	 * ================================================================================
	 */
	
	private void initializeListView() {
		
		/* Horizontal padding of all list views, derived from the spacer image width */
		Drawable drawable = getResources().getDrawable(R.drawable.r003_spacer_01);
		// Integer division truncates: a 90 pixel wide spacer gives 30 pixels of padding on each
		// side, a 100 pixel one gives 33.
		int padding = drawable.getIntrinsicWidth() / 3;
		
		// Playlist
		ListView listView = (ListView) mView.findViewById(R.id.M002PlayListListView);
		listView.setPadding(padding, 0, padding, 0);
		// CursorAdapter needs an _id column and createCursorAdapter binds the column called name,
		// so each query aliases its columns to those two names; Distinct folds repeated id and
		// name pairs into one row.
		Cursor cursor = mDatabase.rawQuery("select Distinct playlist_id as _id ,name from T_PlayListInfo order by playlist_id;", null);
		// setCursorAdapter closes the cursor of any adapter set earlier, for example when the
		// lists are filled again after another start.
		setCursorAdapter(listView, createCursorAdapter(cursor));
		
		/* Items click events */
		listView.setOnItemClickListener(new RowClickListener(MusicManager.MM_SELECT_TYPE.PLAYLIST, R.id.M002PlayListListView));
		// A long click plays the whole playlist at once instead of opening its detail list.
		listView.setOnItemLongClickListener(new RowLongClickListener(MusicManager.MM_SELECT_TYPE.PLAYLIST, R.id.M002PlayListListView));
		listView.setScrollingCacheEnabled(false);
		
		// Artist
		listView = (ListView) mView.findViewById(R.id.M002ArtistListView);
		listView.setPadding(padding, 0, padding, 0);
		// One row per distinct artist id and name pair, sorted by artist name; the row's _id is
		// the artist id that later selects the artist's tracks.
		cursor = mDatabase.rawQuery("select Distinct artist_id as _id ,artist as name from T_MediaInfo order by artist;", null);
		setCursorAdapter(listView, createCursorAdapter(cursor));
		
		/* Items click events */
		listView.setOnItemClickListener(new RowClickListener(MusicManager.MM_SELECT_TYPE.ARTIST, R.id.M002ArtistListView));
		listView.setOnItemLongClickListener(new RowLongClickListener(MusicManager.MM_SELECT_TYPE.ARTIST, R.id.M002ArtistListView));
		listView.setScrollingCacheEnabled(false);
		
		// Music
		listView = (ListView) mView.findViewById(R.id.M002MusicListView);
		listView.setPadding(padding, 0, padding, 0);
		cursor = mDatabase.rawQuery("select audio_id as _id ,title as name from T_MediaInfo order by title;", null);
		// One row per track with no Distinct; the song list gets no long-click listener and its
		// click listener plays directly, using mWhereId as it stands.
		setCursorAdapter(listView, createCursorAdapter(cursor));
		
		/* Items click events */
		listView.setOnItemClickListener(new MusicRowClickListener(MusicManager.MM_SELECT_TYPE.MUSIC));
		listView.setScrollingCacheEnabled(false);
		
		// Album
		listView = (ListView) mView.findViewById(R.id.M002AlbumListView);
		listView.setPadding(padding, 0, padding, 0);
		cursor = mDatabase.rawQuery("select Distinct album_id as _id ,album as name from T_MediaInfo order by album;", null);
		setCursorAdapter(listView, createCursorAdapter(cursor));
		
		/* Items click events */
		listView.setOnItemClickListener(new RowClickListener(MusicManager.MM_SELECT_TYPE.ALBUM, R.id.M002AlbumListView));
		listView.setOnItemLongClickListener(new RowLongClickListener(MusicManager.MM_SELECT_TYPE.ALBUM, R.id.M002AlbumListView));
		listView.setScrollingCacheEnabled(false);
		
		// Detail
		listView = (ListView) mView.findViewById(R.id.M002DetailListView);
		// The detail list gets padding and a click listener here but no adapter; RowClickListener
		// gives it an adapter and replaces this listener with a MusicRowClickListener.
		listView.setPadding(padding, 0, padding, 0);
		
		/* Items click events */
		listView.setOnItemClickListener(new RowClickListener(MusicManager.MM_SELECT_TYPE.ALBUM, R.id.M002DetailListView));
		listView.setScrollingCacheEnabled(false);
	}
	
	/**
	 * Close the progress dialog
	 */
	private void hideProgressDialog() {
		// The finally block clears the reference even if dismiss throws; dismiss is skipped while
		// the activity is finishing.
		try {
			if (!isFinishing() && mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
		} finally {
			mProgressDialog = null;
		}
	}
	
	/**
	 * Hide the detail list view
	 */
	private void hideDetailListView() {
		// Does nothing when no detail list is open, so both back paths can call it freely.
		if (mClickedListViewResouceId != -1) {
			
			// Show the clicked list view again
			ListView listView = (ListView) mView.findViewById(mClickedListViewResouceId);
			listView.setVisibility(View.VISIBLE);
			
			listView = (ListView) findViewById(R.id.M002DetailListView);
			listView.setVisibility(View.GONE);
			
			// Resetting to -1 makes the next back key or back button fall through to the default
			// handling.
			mClickedListViewResouceId = -1;
		}
	}
	
	/**
	 * Create SimpleCursorAdapter
	 * @param aCursor
	 */
	private SimpleCursorAdapter createCursorAdapter(final Cursor aCursor) {
		// Binds the name column to M002RowTextView in the m002row layout; the cursor must also
		// carry an _id column, which every query here provides.
		return new SimpleCursorAdapter(
				this, 
				R.layout.m002row, 
				aCursor, 
				new String[] {"name"}, 
				new int[] {R.id.M002RowTextView});
	}
	
	/**
	 * Set the adapter of a list view and close the cursor of the adapter it replaces
	 * @param aListView
	 * @param aAdapter
	 */
	private void setCursorAdapter(ListView aListView, SimpleCursorAdapter aAdapter) {
		// The old adapter is read before it is replaced so its cursor can be closed afterwards.
		SimpleCursorAdapter oldAdapter = (SimpleCursorAdapter) aListView.getAdapter();
		aListView.setAdapter(aAdapter);
		if (oldAdapter != null) {
			// changeCursor closes the old cursor; it runs after setAdapter so the list no longer
			// reads from it.
			oldAdapter.changeCursor(null);
		}
	}
	
	/**
	 * Start M001Activity
	 * @param aType
	 * @param aWhereId
	 * @param aRow
	 */
	private void changeMusicActivity(MusicManager.MM_SELECT_TYPE aType, final String aWhereId, final int aRow) {
		/* Get music info list */
		ArrayList<MusicEntity> musicList = MusicManager.getInstance().getMusicListData(aType, aWhereId, "", 0, -1);
		
		/* Set music data */
		MusicController.getInstance().setMusicList(musicList);
		// Row clicks pass the clicked position, long clicks pass -1.
		MusicController.getInstance().setPlayingIndex(aRow);
		
		/* Launch M001. */
		int type = 0;
		// Maps the active tab to the same codes onStartImpl reads from EXTRA_MUSIC_LIBRARY_TYPE,
		// e.g. the artist tab gives 2; an unknown id leaves 0.
		switch (mActiveTab) {
		
		case R.id.M002PlaylistImageView:
			type = 1;
			break;
		case R.id.M002ArtistImageView:
			type = 2;
			break;
		case R.id.M002SongImageView:
			type = 3;
			break;
		case R.id.M002AlbumImageView:
			type = 4;
			break;
		}
		
		Intent intent = new Intent();
		// The target activity is named by package and class name rather than by class reference.
		intent.setClassName("com.syrivan.sensiaarena", "com.syrivan.sensiaarena.activity.M001Activity");
		intent.putExtra("EXTRA_MUSIC_LIBRARY_TYPE", type);
		startActivity(intent);
		// finish only schedules destruction, so the prepare and play calls below still run in this
		// same call.
		finish();
		
		MusicController.getInstance().prepare();
		MusicController.getInstance().play();
	}
	
	/**
	 * Action for selection tab
	 * @param aSelectTabId
	 */
	private void selectTab(int aSelectTabId) {
		// All five lists are hidden and the detail state reset before one list is shown, e.g. the
		// artist id applies the Tab2 images and shows the artist list; an id matching no case
		// leaves every list hidden and the images unchanged.
		mActiveTab = aSelectTabId;
		
		// Playlist
		ListView listView = (ListView) mView.findViewById(R.id.M002PlayListListView);
		listView.setVisibility(View.GONE);
		// Artist
		listView = (ListView) mView.findViewById(R.id.M002ArtistListView);
		listView.setVisibility(View.GONE);
		// Song
		listView = (ListView) mView.findViewById(R.id.M002MusicListView);
		listView.setVisibility(View.GONE);
		// Album
		listView = (ListView) mView.findViewById(R.id.M002AlbumListView);
		listView.setVisibility(View.GONE);
		// Detail
		listView = (ListView) mView.findViewById(R.id.M002DetailListView);
		listView.setVisibility(View.GONE);
		mClickedListViewResouceId = -1;
		
		ImageView imageView;
		switch (aSelectTabId) {
		
		case R.id.M002PlaylistImageView:
			
			imageView = (ImageView) mView.findViewById(R.id.M002PlaylistImageView);
			imageView.setImageDrawable(mTab1PlaylistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002ArtistImageView);
			imageView.setImageDrawable(mTab1ArtistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002SongImageView);
			imageView.setImageDrawable(mTab1SongImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002AlbumImageView);
			imageView.setImageDrawable(mTab1AlbumImage);
			
			listView = (ListView)findViewById(R.id.M002PlayListListView);
			listView.setVisibility(View.VISIBLE);
			break;
			
		case R.id.M002ArtistImageView:
			
			imageView = (ImageView) mView.findViewById(R.id.M002PlaylistImageView);
			imageView.setImageDrawable(mTab2PlaylistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002ArtistImageView);
			imageView.setImageDrawable(mTab2ArtistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002SongImageView);
			imageView.setImageDrawable(mTab2SongImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002AlbumImageView);
			imageView.setImageDrawable(mTab2AlbumImage);
			
			listView = (ListView)findViewById(R.id.M002ArtistListView);
			listView.setVisibility(View.VISIBLE);
			break;
			
		case R.id.M002SongImageView:
			
			imageView = (ImageView) mView.findViewById(R.id.M002PlaylistImageView);
			imageView.setImageDrawable(mTab3PlaylistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002ArtistImageView);
			imageView.setImageDrawable(mTab3ArtistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002SongImageView);
			imageView.setImageDrawable(mTab3SongImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002AlbumImageView);
			imageView.setImageDrawable(mTab3AlbumImage);
			
			listView = (ListView)findViewById(R.id.M002MusicListView);
			listView.setVisibility(View.VISIBLE);
			break;
			
		case R.id.M002AlbumImageView:
			
			imageView = (ImageView) mView.findViewById(R.id.M002PlaylistImageView);
			imageView.setImageDrawable(mTab4PlaylistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002ArtistImageView);
			imageView.setImageDrawable(mTab4ArtistImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002SongImageView);
			imageView.setImageDrawable(mTab4SongImage);
			
			imageView = (ImageView) mView.findViewById(R.id.M002AlbumImageView);
			imageView.setImageDrawable(mTab4AlbumImage);
			
			listView = (ListView)findViewById(R.id.M002AlbumListView);
			listView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/*
	 * ================================================================================
	 * Inner class
	 * ================================================================================
	 */

	/**
	 * The click event of the Music List
	 */
	private class RowClickListener implements AdapterView.OnItemClickListener {
		
		/** Clicked list view resouce id */
		private int mListViewResouceId;
		
		/**
		 * Select type passed to MusicManager to build the detail SQL and later to
		 * MusicRowClickListener.
		 */
		private MusicManager.MM_SELECT_TYPE mType;
		
		/**
		 * RowClickListener constructor
		 * @param aType
		 * @param aViewResouceId
		 */
		public RowClickListener(MusicManager.MM_SELECT_TYPE aType, int aViewResouceId) {
			// aViewResouceId is the list this listener is attached to; onItemClick looks it up
			// again to reach its cursor.
			mType = aType;
			mListViewResouceId = aViewResouceId;
		}
		
		/*
		 * ================================================================================
		 * OnItemClickListener interface methods
		 * ================================================================================
		 */
		
		@Override
		public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
			
			// The cursor comes from the list looked up by stored id, not from aParent.
			ListView listView = (ListView) mView.findViewById(mListViewResouceId);
			SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) listView.getAdapter();
			Cursor cursor = cursorAdapter.getCursor();
			// The adapter's rows follow the cursor's rows, so the clicked position is also the
			// cursor position.
			cursor.moveToPosition(aPosition);
			
			// Recorded before the swap so the back handling knows which list to show again.
			mClickedListViewResouceId = mListViewResouceId;
			
			// Column 0 is the _id alias from the query, read as a string; an artist row with _id 5
			// gives the id "5".
			mWhereId = cursor.getString(0);
			// MusicManager builds the track query for this type and group id; its result is shown
			// through the same row binding.
			String sql = MusicManager.getInstance().getMusicListSelectSql(mType, mWhereId);
			/* SQL exec */
			Cursor detailCursor = mDatabase.rawQuery(sql, null);
			SimpleCursorAdapter adapter = createCursorAdapter(detailCursor);
			
			if (adapter != null) {
				// The clicked list is hidden so only the detail list is visible in its place.
				listView.setVisibility(View.GONE);
				
				listView = (ListView) mView.findViewById(R.id.M002DetailListView);
				// Any earlier detail adapter is replaced and its cursor closed.
				setCursorAdapter(listView, adapter);
				// Tapping a track in the detail list then plays the same group, starting at the
				// tapped position, with mWhereId as its id.
				listView.setOnItemClickListener(new MusicRowClickListener(mType));
				listView.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * The click event of the Music List
	 */
	private class MusicRowClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * Select type passed on to changeMusicActivity together with mWhereId.
		 */
		private MusicManager.MM_SELECT_TYPE mType;
		
		/**
		 * MusicRowClickListener constructor
		 * @param aType
		 */
		public MusicRowClickListener(MusicManager.MM_SELECT_TYPE aType) {
			mType = aType;
		}
		
		/*
		 * ================================================================================
		 * OnItemClickListener interface methods
		 * ================================================================================
		 */
		
		@Override
		public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
			// aPosition becomes the playing index; in the detail list it is the track's position
			// within the group just clicked.
			changeMusicActivity(mType, mWhereId, aPosition);
		}
	}
	
	/**
	 * The long click action of the Music List
	 */
	private class RowLongClickListener implements AdapterView.OnItemLongClickListener {
		
		/** Clicked list view resouce id */
		private int mListViewResouceId;
		
		/** Play type - Artist, Album, Playlist */
		private MusicManager.MM_SELECT_TYPE mType;
		
		/**
		 * RowLongClickListener constructor
		 * @param aType
		 * @param aViewResouceId
		 */
		public RowLongClickListener(MusicManager.MM_SELECT_TYPE aType, int aViewResouceId) {
			mType = aType;
			mListViewResouceId = aViewResouceId;
		}
		
		/*
		 * ================================================================================
		 * OnItemLongClickListener interface methods
		 * ================================================================================
		 */
		
		@Override
		public boolean onItemLongClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {

			// Uses the long-clicked row's own id rather than mWhereId, and leaves
			// mClickedListViewResouceId unchanged.
			ListView listView = (ListView) mView.findViewById(mListViewResouceId);
			SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) listView.getAdapter();
			Cursor cursor = cursorAdapter.getCursor();
			cursor.moveToPosition(aPosition);
			
			// -1 is passed as the row because no single track was picked.
			changeMusicActivity(mType, cursor.getString(0), -1);
			// Returning true consumes the long click, so no item click follows it.
			return true;
		}
	}
	
	/**
	 * Tab Touch Event
	 */
	protected class TabTouchListener implements View.OnTouchListener {
		
		/**
		 * Activity Instance
		 */
		private Activity mActivity;
		
		/**
		 * Constructor
		 * @param aActivity the activity of the ImageView
		 */
		public TabTouchListener(Activity aActivity) {
			// Used on ACTION_UP to find the touched tab view by id.
			mActivity = aActivity;
		}
		
		/*
		 * ================================================================================
		 * OnTouchListener interface methods
		 * ================================================================================
		 */

		@Override
		public boolean onTouch(View aView, MotionEvent aEvent) {
			int viewResouceId = aView.getId();
			// Touches on the tab that is already active are consumed and change nothing; that is
			// why the inner switches below have no case for the touched tab itself.
			if (mActiveTab == viewResouceId) {
				return true;
			}
			
			// On ACTION_DOWN the pressed image is taken from the active tab's image set, e.g. with
			// the artist tab active, touching playlist shows m003_tab_playlist_pressed.
			if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// Action of touching down
				ImageView imageView = (ImageView)aView;
				/* Set the pressed resource id */
				switch (viewResouceId) {
				
				case R.id.M002PlaylistImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002ArtistImageView:
						imageView.setImageResource(R.drawable.m003_tab_playlist_pressed);
						break;
					case R.id.M002SongImageView:
						imageView.setImageResource(R.drawable.m004_tab_playlist_pressed);
						break;
					case R.id.M002AlbumImageView:
						imageView.setImageResource(R.drawable.m005_tab_playlist_pressed);
						break;
					}
					break;
					
				case R.id.M002ArtistImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002PlaylistImageView:
						imageView.setImageResource(R.drawable.m002_tab_artist_pressed);
						break;
					case R.id.M002SongImageView:
						imageView.setImageResource(R.drawable.m004_tab_artist_pressed);
						break;
					case R.id.M002AlbumImageView:
						imageView.setImageResource(R.drawable.m005_tab_artist_pressed);
						break;
					}
					break;
					
				case R.id.M002SongImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002PlaylistImageView:
						imageView.setImageResource(R.drawable.m002_tab_song_pressed);
						break;
					case R.id.M002ArtistImageView:
						imageView.setImageResource(R.drawable.m003_tab_song_pressed);
						break;
					case R.id.M002AlbumImageView:
						imageView.setImageResource(R.drawable.m005_tab_song_pressed);
						break;
					}
					break;
					
				case R.id.M002AlbumImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002PlaylistImageView:
						imageView.setImageResource(R.drawable.m002_tab_album_pressed);
						break;
					case R.id.M002ArtistImageView:
						imageView.setImageResource(R.drawable.m003_tab_album_pressed);
						break;
					case R.id.M002SongImageView:
						imageView.setImageResource(R.drawable.m004_tab_album_pressed);
						break;
					}
					break;
				}
				
			} else if (aEvent.getAction() == MotionEvent.ACTION_UP) {
				// Action of touching up
				ImageView imageView = (ImageView)mActivity.findViewById(viewResouceId);
				/* Set the source resource id */
				switch (viewResouceId) {
				
				case R.id.M002PlaylistImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002ArtistImageView:
						imageView.setImageResource(R.drawable.m003_tab_playlist);
						break;
					case R.id.M002SongImageView:
						imageView.setImageResource(R.drawable.m004_tab_playlist);
						break;
					case R.id.M002AlbumImageView:
						imageView.setImageResource(R.drawable.m005_tab_playlist);
						break;
					}
					break;
					
				case R.id.M002ArtistImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002PlaylistImageView:
						imageView.setImageResource(R.drawable.m002_tab_artist);
						break;
					case R.id.M002SongImageView:
						imageView.setImageResource(R.drawable.m004_tab_artist);
						break;
					case R.id.M002AlbumImageView:
						imageView.setImageResource(R.drawable.m005_tab_artist);
						break;
					}
					break;
					
				case R.id.M002SongImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002PlaylistImageView:
						imageView.setImageResource(R.drawable.m002_tab_song);
						break;
					case R.id.M002ArtistImageView:
						imageView.setImageResource(R.drawable.m003_tab_song);
						break;
					case R.id.M002AlbumImageView:
						imageView.setImageResource(R.drawable.m005_tab_song);
						break;
					}
					break;
					
				case R.id.M002AlbumImageView:
					
					switch (mActiveTab) {
					
					case R.id.M002PlaylistImageView:
						imageView.setImageResource(R.drawable.m002_tab_album);
						break;
					case R.id.M002ArtistImageView:
						imageView.setImageResource(R.drawable.m003_tab_album);
						break;
					case R.id.M002SongImageView:
						imageView.setImageResource(R.drawable.m004_tab_album);
						break;
					}
					break;
				}
				
				// The normal image from the active set was restored above, so a touch released
				// outside the view leaves the tab looking unpressed; selectTab below replaces it
				// with the new set.
				Rect rect = new Rect();
		    	// getDrawingRect is in the view's own coordinates, the same frame as the event's
		    	// getX and getY.
		    	aView.getDrawingRect(rect);
		    	/* Select the tab only if the touch ended inside the view */
		    	if (rect.contains((int)aEvent.getX(), (int)aEvent.getY())) {
		    		// Changes mActiveTab, so later touches pick images from the new set.
		    		selectTab(viewResouceId);
		    	}
			}

			// Returning true for every action, including ACTION_DOWN, keeps the rest of the
			// gesture coming to this listener.
			return true;
		}
	}
	
	/**
	 * Back touch event
	 */
	private class BackImageTouchListener implements ImageTouchListener {
		
		/*
		 * ================================================================================
		 * ImageTouchListener interface methods
		 * ================================================================================
		 */

		@Override
		public void didTouch(View aView) {
			// Same rule as onBackKey: with no detail list open the activity finishes, otherwise
			// the detail list is closed.
			if (mClickedListViewResouceId == -1) {
				finish();
			} else {
				hideDetailListView();
			}
		}
	}
}
