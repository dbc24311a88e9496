/*
 * Keeps a local SQLite copy of the device's audio library and playlists in the tables T_MediaInfo
 * and T_PlayListInfo, and builds the queries that read them back. The single shared instance needs
 * initialize with a Context before anything else, because every MediaStore query, asset read and
 * DatabaseHelper uses mContext. collectContents runs at most one background CollectContentsThread
 * at a time. That thread drops and recreates the two tables from asset scripts, copies MediaStore
 * audio rows, then copies playlist members, and reports the outcome to a listener.
 * getMusicListSelectSql and getMusicListData read the tables back, either as id/name pairs or as
 * paged MusicEntity rows.
 */
package com.syrivan.sensiaarena.music;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.MediaStore;

import com.syrivan.sensiaarena.common.Utility;
import com.syrivan.sensiaarena.database.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 楽曲関連を取り扱う
 */
public class MusicManager {
	/**
	 * deleteDetabase runs every asset script in this folder, whatever the file name.
	 */
	private final static String DROP_DIR = "sql/drop";
	/**
	 * From this folder only t_mediainfo.sql and t_playlistinfo.sql are run, so other tables keep
	 * their data.
	 */
	private final static String CREATE_DIR = "sql/create";
	
	/**
	 * Null until initialize is called; every method that touches MediaStore, assets or the
	 * database reads it.
	 */
	protected Context mContext = null;
	
	// シングルトン 
	private static MusicManager mInstance = new MusicManager();
	/**
	 * Non-null while a collection runs. It is guarded by the singleton's monitor: collectContents
	 * is synchronized on the instance, and run clears the field inside
	 * synchronized(getInstance()).
	 */
	private CollectContentsThread mThread = null;
	
	/**
	 * Set once in the constructor. It chooses the playlist URIs and whether member columns are
	 * read by position or by name in setPlayListInfo.
	 */
	private boolean isSamsumg = true;
	
	/**
	 * 楽曲リスト取得 select種別
	 *
	 */
	public enum MM_SELECT_TYPE {
		/**
		 * Each constant picks the filter key in both query builders: PLAYLIST filters on
		 * playlist_id, ARTIST on artist_id, ALBUM on album_id, and MUSIC takes no key.
		 */
		PLAYLIST,
		ARTIST,
		MUSIC,
		ALBUM
	}
	
	// テーブル共通 
	public static final String MM_COLUMUN_NAME = "name";
	
	// ミュージックテーブル
	public static final String MM_MUSIC_SELECT_ALL_SQL = "select audio_id as _id ,title as name from T_MediaInfo order by title;";
	
	// プレイリストテーブル 
	public static final String MM_PLAYLIST_SELECT_ALL_SQL = "select Distinct playlist_id as _id ,name from T_PlayListInfo order by playlist_id;";
	
	// アーティストテーブル
	public static final String MM_ARTIST_SELECT_ALL_SQL = "select Distinct artist_id as _id ,artist as name from T_MediaInfo order by artist;";
	
	// アルバムテーブル
	public static final String MM_ALBUM_SELECT_ALL_SQL = "select Distinct album_id as _id ,album as name from T_MediaInfo order by album;";
	
	
	/**
	 * Runs once, when the class loads, because the instance is created eagerly in the field
	 * initializer.
	 */
	private MusicManager() {
		isSamsumg = android.os.Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
	}
	
	/**
	 * The returned object is also the lock that guards mThread and the worker's listener.
	 */
	public static MusicManager getInstance()
	{
		return mInstance;
	}
	
	public void initialize(Context context)
	{
		
		mContext = context;
	}
	
	/**
	 * プレイリストコレクター
	 * 
	 *
	 */
	public interface MusicCollectListener
	{
		/**
		 * Called on the worker thread, not the caller's thread. bSuccess is true only when the
		 * music copy and the playlist copy both committed.
		 */
		public void collectCompleted(boolean bSuccess);
	}
	
	
	/**
	 * プレイリストの収集を行う
	 * 
	 */
	public synchronized void collectContents(MusicCollectListener listener)
	{
		// While a run is in progress no second thread starts; the new listener replaces the old
		// one, so the earlier caller gets no callback. A call made after run has cleared mThread
		// starts a fresh thread.
		if (mThread != null)
		{
			mThread.setListener(listener);
		} else {
			mThread = new CollectContentsThread(listener);
			mThread.start();
		}
	}
	
	/**
	 * 楽曲レコードを登録する
	 * 
	 * @return 登録に成功したらtrue
	 */
	private boolean setMusicInfo(SQLiteDatabase db) {
		// Copies every external MediaStore audio row into T_MediaInfo in one transaction. Any
		// exception, including a null cursor from the query, lands in the catch block, so the
		// transaction is never marked successful and rolls back.
		boolean bResult = true;
		Cursor cur = null;
		
		// The transaction begins before the try, so the finally block's endTransaction always has
		// a matching begin.
		db.beginTransaction();
		
		try {
			ContentResolver resolver = mContext.getContentResolver();
			cur = resolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					null, null, null);
			cur.moveToFirst();
			
			// The ten placeholders are filled by position in this order: id, data path, display
			// name, MIME type, title, album, album id, artist, artist id, track. This order must
			// match the T_MediaInfo column order from the create script.
			SQLiteStatement st = db.compileStatement("insert into T_MediaInfo values (?,?,?,?,?,?,?,?,?,?);");
		    
			String strData = "";
			// With zero media rows the loop body never runs, and an empty but successful
			// transaction is committed.
			for(int i = 0; i < cur.getCount(); i++)
		    {
				// Nulls are replaced with "" because SQLiteStatement.bindString rejects null with
				// an IllegalArgumentException.
				strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID));
				if(strData == null)
				{
					strData = "";
				}
						
				st.bindString(1, strData);
				
				strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
				if(strData == null)
				{
					strData = "";
				}
		        st.bindString(2, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
		        if(strData == null)
				{
					strData = "";
				}
		        st.bindString(3, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
		        if(strData == null)
				{
					strData = "";
				}
		        st.bindString(4, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
		        if(strData == null)
				{
					strData = "";
				}
		        st.bindString(5, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		        if(strData == null)
				{
					strData = "";
				}
		        st.bindString(6, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		        if(strData == null)
				{
					strData = "";
				}
		        st.bindString(7, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		        if(strData == null)
				{
					strData = "";
				}
		        st.bindString(8, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
		        if(strData == null)
				{
					strData = "";
				}
			    st.bindString(9, strData);
		        
		        strData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TRACK));
		        if(strData == null)
				{
					strData = "";
				}
		        st.bindString(10, strData);
		        
		        // The same compiled statement is reused for every row; all ten bindings are
		        // overwritten before each insert.
		        st.executeInsert();
	
		        cur.moveToNext();
		    }
			
			// 全てOK！データコミット 
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		} finally {
			// ロールバックもこの中
			db.endTransaction();
			if (cur != null) {
				cur.close();
			}
		}
		return bResult;
	}
	
	/**
	 * Binds def in place of a null value; for example, a null TITLE with def "不明" binds "不明".
	 */
	private static void bindOrDefault(SQLiteStatement st, int index, String value, String def) {
		st.bindString(index, value != null ? value : def);
	}
	
	/**
	 * プレイリストのレコードを登録する
	 * 
	 * @return 登録に成功したらtrue
	 */
	private boolean setPlayListInfo(SQLiteDatabase db) {
		// For each playlist, queries its members and inserts one T_PlayListInfo row per member.
		// Everything runs in a single transaction, so a failure on any playlist rolls back all of
		// them and returns false.
		Cursor playlistCur = null;
		Cursor mCur = null;
		
		boolean bResult = true;

		String[] play_list_followup = null;
		
		if(isSamsumg)
		{
			// Used only on the isSamsumg path with SDK below 11, where members are read by index 0
			// to 9. Reordering this array changes which value lands in each column.
			play_list_followup = new String[] {
					MediaStore.Audio.Playlists.Members._ID,
					"audio_data",
					MediaStore.Audio.Playlists.Members.PLAY_ORDER,
					MediaStore.Audio.Playlists.Members.DISPLAY_NAME,
					MediaStore.Audio.Playlists.Members.MIME_TYPE,
					MediaStore.Audio.Playlists.Members.TITLE,
					MediaStore.Audio.Playlists.Members.ALBUM,
					MediaStore.Audio.Playlists.Members.ALBUM_ID,
					MediaStore.Audio.Playlists.Members.ARTIST,
					MediaStore.Audio.Playlists.Members.TRACK,
					};
		}

		db.beginTransaction();
		
		try {
			ContentResolver resolver = mContext.getContentResolver();
			if(isSamsumg)
			{
				// SDK 11未満はURIが違う
				String[] columnlist = {
						MediaStore.Audio.Playlists._ID,
						MediaStore.Audio.Playlists.DATA,
						MediaStore.Audio.Playlists.NAME
						};
				Uri uri;
				
				// Below SDK 11 this path queries a literal content URI in place of the platform
				// constant.
				if (android.os.Build.VERSION.SDK_INT < 11)
				{
					uri = Uri.parse("content://media/external/audio/music_playlists");
				} else {
					uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
				}
				playlistCur = resolver.query(uri, columnlist, null, null, null);
			} else {
				playlistCur = resolver.query(
						MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
						null, null, null, null);
			}
	
			playlistCur.moveToFirst();
		    for (int i = 0; i < playlistCur.getCount(); i++)
		    {
		        // With the projection above, column 0 is the playlist _ID and column 2 is NAME. So
		        // playlistName holds the id (stored as playlist_id) and playlistPath holds the
		        // name (stored in the fourth column).
		        String playlistName = playlistCur.getString(0);
		        String playlistPath = playlistCur.getString(2);
		        
		        ContentResolver FollowupResolver = mContext.getContentResolver();
		        if(isSamsumg)
		        {
		        	// SDK 11未満はURIが違う
		        	Uri uri;
					
					if (android.os.Build.VERSION.SDK_INT < 11)
					{
						uri = Uri.parse("content://media/external/audio/music_playlists/" + playlistName + "/members");
						mCur = FollowupResolver.query(uri, play_list_followup, null, null, null);
					} else {
						// A non-numeric id makes Long.parseLong throw NumberFormatException. The
						// catch below turns that into a false result for the whole run.
						uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlistName));
						mCur = FollowupResolver.query(uri, null, null, null, null);
					}
					
		        } else {
		        	mCur = FollowupResolver.query(
							MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlistName)),
							null, null, null, null);
		        }
		        
		        mCur.moveToFirst();
		        
		        // Twelve columns in order: playlist id, audio id, data path, playlist name, play
		        // order, display name, MIME type, title, album, album id, artist, track.
		        SQLiteStatement st = db.compileStatement("insert into T_PlayListInfo values (?,?,?,?,?,?,?,?,?,?,?,?);");
		        
		        // Only the isSamsumg branch below SDK 11 reads by position, following
		        // play_list_followup; every other case looks columns up by name.
		        for(int j = 0; j < mCur.getCount(); j++)
			    {
		        	// VERSION 11未満と以上でのContentのカラムが違う
		        	if (isSamsumg && android.os.Build.VERSION.SDK_INT < 11) {
		        		// プレイリストID
				        st.bindString(1, playlistName);
				        // オーディオID 
				        st.bindString(2, mCur.getString(0));
				        // DATA PATH
				        st.bindString(3, mCur.getString(1));
				        // プレイリスト名
						st.bindString(4, playlistPath);
				        // 再生順 
				        st.bindString(5, mCur.getString(2));
				        // 表示名  
				        if(mCur.getString(3) != null)
				        {
					        st.bindString(6, mCur.getString(3));
				        } else {
				        	st.bindString(6, "");
				        }
				        // MIME TYPE
				        if(mCur.getString(4) != null){
					        st.bindString(7, mCur.getString(4));
				        } else {
				        	st.bindString(7, "");
				        }
				        // タイトル
				        if(mCur.getString(5) != null){
					        st.bindString(8, mCur.getString(5));
				        } else {
				        	// Title, album and artist fall back to "不明", while the other optional
				        	// fields fall back to "". The bindOrDefault branch below uses the same
				        	// defaults.
				        	st.bindString(8, "不明");
				        }
				        // アルバム名
				        if(mCur.getString(6) != null){
					        st.bindString(9, mCur.getString(6));
				        } else {
				        	st.bindString(9, "不明");
				        }
				        // アルバムID
				        if(mCur.getString(7) != null){
					        st.bindString(10, mCur.getString(7));
				        } else {
				        	st.bindString(10, "");
				        }
				        // アーティスト
				        if(mCur.getString(8) != null){
					        st.bindString(11, mCur.getString(8));
				        } else {
				        	st.bindString(11, "不明");
				        }
				        // トラック 
				        if(mCur.getString(9) != null){
					        st.bindString(12, mCur.getString(9));
				        } else {
				        	st.bindString(12, "");
				        }
		        	} else {
		        		// プレイリストID
				        st.bindString(1, playlistName);
				        // オーディオID 
				        st.bindString(2, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
				        // DATA PATH
				        st.bindString(3, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)));
				        // プレイリスト名
						st.bindString(4, playlistPath);
				        // 再生順 
				        st.bindString(5, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER)));
				        // 表示名  
				        bindOrDefault(st, 6, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.DISPLAY_NAME)), "");
				        // MIME TYPE
				        bindOrDefault(st, 7, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.MIME_TYPE)), "");
				        // タイトル
				        bindOrDefault(st, 8, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)), "不明");
				        // アルバム名
				        bindOrDefault(st, 9, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM)), "不明");
				        // アルバムID 
				        bindOrDefault(st, 10, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID)), "");
				        // アーティスト
				        bindOrDefault(st, 11, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST)), "不明");
				        // トラック 
				        bindOrDefault(st, 12, mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Playlists.Members.TRACK)), "");

		        	}
			        
			        // Columns 1 to 5 are bound without a null check, so a null there makes
			        // bindString throw and the whole transaction rolls back.
			        st.executeInsert();

			        mCur.moveToNext();
			    }
			    // Closing the cursor and setting it to null lets the finally block close only a
			    // cursor left open by an exception partway through a playlist.
			    mCur.close();
			    mCur = null;
			    
		        playlistCur.moveToNext();
		    }

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		} finally {
			// ロールバックもこの中
			db.endTransaction();
			if (mCur != null) {
				mCur.close();
			}
			if (playlistCur != null) {
				playlistCur.close();
			}
		}
		
		return bResult;
	}
	

	/**
	 * 楽曲取得のセレクト文を取得
	 * 
	 * ListAdapter用の共通セレクト文生成
	 * 
	 * @param type 楽曲取得タイプ
	 * @param whereId キーとなるID
	 * 
	 * @return 取得結果
	 */
	public String getMusicListSelectSql(MM_SELECT_TYPE type,
			String whereId)
	{
		// Returns a SELECT that yields _id (audio_id) and name (title) for list adapters. whereId
		// goes into the SQL as a quoted literal; MUSIC ignores it.
		String sql = "";
		
		// SQL文字列リテラル用にシングルクォートをエスケープ
		String escapedId = String.valueOf(whereId).replace("'", "''");
		
		switch (type)
		{
		case PLAYLIST:
			sql = "select audio_id  as _id ,title as name  from T_PlayListInfo  where playlist_id = '" + escapedId + "' order by play_order";
			// VERSION 11未満は再生順が降順
			if (android.os.Build.VERSION.SDK_INT < 11) {
				sql += " desc";
			}
			break;
		case ARTIST:
			sql = "select audio_id  as _id ,title as name  from T_MediaInfo  where artist_id = '" + escapedId + "' order by title ";
			break;
		case MUSIC:
			sql = "select audio_id  as _id ,title as name  from T_MediaInfo  order by title ";
			break;
		case ALBUM:
			sql = "select audio_id  as _id ,title as name  from T_MediaInfo  where album_id = '" + escapedId + "' order by track ";
			break;
		default:
			// Any type not listed above leaves sql as "".
			break;
		}
		
		return sql;
	}
	
	
	/**
	 * ページングカウンター付き楽曲リスト取得
	 * 
	 * @param type 楽曲取得タイプ
	 * @param whereId キーとなるID
	 * @param audioId 特定の楽曲ID（空なら全件）
	 * @param offset 取得開始位置 
	 * @param limit 取得件数
	 * 
	 * @return 取得結果
	 */
	public ArrayList<MusicEntity> getMusicListData(MM_SELECT_TYPE type, String whereId, String audioId, int offset, int limit)
	{
		// Applies the same key filters as getMusicListSelectSql, but with bound ? arguments, an
		// optional audio_id filter, and LIMIT/OFFSET paging. It returns one MusicEntity per row.
		ArrayList<MusicEntity> entityArray = new ArrayList<MusicEntity>();
		
		SQLiteDatabase db = null;
		
		try {
			DatabaseHelper helper = new DatabaseHelper(mContext);
			db = helper.getReadableDatabase();

			// The transaction wraps a read only. The finally block ends it and closes the
			// database, so each call opens and closes its own connection.
			db.beginTransaction();
			
			String sql = "";
			
			String where_add = "";
			
			// バインド引数
			ArrayList<String> args = new ArrayList<String>();
			
			// 特定のIDのデータが指定されたら
			if(audioId != null && !audioId.equals(""))
			{
				// MUSIC has no other WHERE clause, so the audio filter must start with "where";
				// the other types append it with "and".
				if(type == MM_SELECT_TYPE.MUSIC)
				{
					where_add = " where audio_id = ? ";
				} else {
					where_add = " and audio_id = ? ";
				}
			}
			
			if (type == MM_SELECT_TYPE.PLAYLIST)
			{
				sql = "select audio_id ,audio_data  ,artist  ,title  ,album  ,track  ,name  ,play_order  from T_PlayListInfo  where playlist_id = ?" + where_add + " order by play_order";
				args.add(String.valueOf(whereId));
				
				// VERSION 11未満は再生順が降順
				if (android.os.Build.VERSION.SDK_INT < 11) {
					sql += " desc";
				}
			} else if (type == MM_SELECT_TYPE.ARTIST) {
				sql = "select audio_id ,data  ,artist  ,title  ,album  ,track  from T_MediaInfo  where artist_id = ?" + where_add + " order by title ";
				args.add(String.valueOf(whereId));
			} else if (type == MM_SELECT_TYPE.MUSIC) {
				sql = "select audio_id ,data  ,artist  ,title  ,album  ,track  from T_MediaInfo " + where_add + " order by title ";
			} else if (type == MM_SELECT_TYPE.ALBUM) {
				sql = "select audio_id ,data  ,artist  ,title  ,album  ,track  from T_MediaInfo  where album_id = ?" + where_add + " order by track ";
				args.add(String.valueOf(whereId));
			}
			
			// audioId is added after whereId, which matches the placeholder order: the key first,
			// then audio_id.
			if (!where_add.equals("")) {
				args.add(audioId);
			}
			
			// limit
			sql += " LIMIT " + limit + " OFFSET " + offset;

			Cursor cur = null;
			
			cur = (SQLiteCursor)db.rawQuery(sql, args.toArray(new String[args.size()]));
			cur.moveToFirst();
			
			for(int i = 0; i < cur.getCount(); i++)
			{
				MusicEntity entity = new MusicEntity();
				
				entity.audio_id = cur.getString(0);
				
				entity.data = cur.getString(1);
				
				entity.artist = cur.getString(2);
				
				entity.title = cur.getString(3);
				
				entity.album = cur.getString(4);
				
				entity.track = cur.getString(5);

				// Only the PLAYLIST query selects name and play_order as columns 6 and 7; every
				// other type gets empty strings.
				if (type == MM_SELECT_TYPE.PLAYLIST) {
					entity.play_name = cur.getString(6);
					entity.play_order = cur.getString(7);
				} else {
					entity.play_name = "";
					entity.play_order = "";
				}
				
				entityArray.add(entity);

				cur.moveToNext();
			}
			cur.close();
			
			db.setTransactionSuccessful();
		} finally {
			if (db != null)
			{
				db.endTransaction();
				// オープンしのものはここでクローズ！！ 
				db.close();
			}
		}
		
		
		return entityArray;
	}
	
	/**
	 * プレイリスト、楽曲テーブルを削除する 
	 * テーブル削除のＳＱＬをassetsから呼び出し実行する
	 * 
	 * @param db
	 */
	private void deleteDetabase(SQLiteDatabase db)
	{
		// Runs every drop script, then the create scripts for the two tables. An IOException while
		// listing or opening assets silently ends that phase.
		Resources r = mContext.getResources();
		
		AssetManager assetManager = r.getAssets();
		
		try {
			String[] fileArray = assetManager.list(DROP_DIR);
			int iCount = fileArray.length;
			for(int i = 0; i < iCount; ++i )
			{
				// The script text is split on "/", so one asset can hold several statements; each
				// piece is passed to execSQL.
				String[] sqlArray = Utility.readFile(assetManager.open(DROP_DIR + "/" + fileArray[i])).split("/");
				for(String sql : sqlArray)
				{
					db.execSQL(sql);
				}
			}
		} catch (IOException e1) {
			
		}
		
		try {
			String[] fileArray = assetManager.list(CREATE_DIR);
			int iCount = fileArray.length;
			for(int i = 0; i < iCount; ++i )
			{
				// 楽曲、プレイリストだけ再作成 
				if (fileArray[i].equals("t_mediainfo.sql") || fileArray[i].equals("t_playlistinfo.sql"))
				{
					String[] sqlArray = Utility.readFile(assetManager.open(CREATE_DIR + "/" + fileArray[i])).split("/");
					for(String sql : sqlArray)
					{
						db.execSQL(sql);
					}
				}
			}
		} catch (IOException e1) {
			
		}
	}
	
	
	/**
	 * 楽曲再登録スレッド 
	 *
	 */
	private class CollectContentsThread extends Thread
	{
		/**
		 * Written by setListener and read by run, both while holding the singleton's monitor.
		 */
		private MusicCollectListener mListener = null;
		
		public CollectContentsThread(MusicCollectListener listener)
		{
			mListener = listener;
		}
		
		public void setListener(MusicCollectListener listener)
		{
			// The lock is the singleton itself. run also takes it when reading mListener.
			synchronized (getInstance()) {
				mListener = listener;
			}
		}
		
		/**
		 * Order of steps: recreate the tables, copy the music, then copy the playlists only if the
		 * music copy succeeded. If the music copy fails, the tables are recreated again so they
		 * end up empty rather than partly filled.
		 */
		public void run() 
		{
			boolean bResult = false;
			
			DatabaseHelper helper = new DatabaseHelper(mContext);
			SQLiteDatabase db = helper.getWritableDatabase();
			// プレイリストと楽曲の各テーブルを削除 
			deleteDetabase(db);
			
			// 楽曲を再登録 
			bResult = setMusicInfo(db);
			if (bResult) {
				// 楽曲の再登録に成功したらプレイリストを登録
				bResult = setPlayListInfo(db);
			} else {
				// 楽曲の登録に失敗したら再度テーブルを削除 
				deleteDetabase(db);
			}
			// The database is closed before the listener is notified.
			db.close();
			
			MusicCollectListener listener;
			// The listener is read and mThread cleared in one locked block. A collectContents call
			// racing with completion either swaps the listener before this read or starts a new
			// thread after the clear.
			synchronized (getInstance()) {
				listener = mListener;
				mThread = null;
			}
			if(listener != null)
			{
				listener.collectCompleted(bResult);
			}
		}
	}
}
