/*
 * Reads and writes rows of T_RecordingInfo through one shared instance, whose Context must be set
 * by initialize() before any database method runs. Each database method opens its own
 * DatabaseHelper connection and wraps its work in a transaction, which is ended in finally before
 * the database is closed. A row's key is one text column holding "yyyy-mm-dd hh:mm", made by
 * joining an entity's date and time with a space. The static string builders and the split at that
 * space carry values between RecordingEntity and the table. Reads return lists, single entries, or
 * count arrays indexed by the stored code.
 */
package com.syrivan.sensiaarena.recording;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivan.sensiaarena.database.DatabaseHelper;

import java.util.ArrayList;

/****************************************************************************/
/* データ計測記録の保存/取得等を行うクラス                                                                                                    */
/****************************************************************************/
public class RecordingManager 
{
	/** シングルトン */
	private static RecordingManager mInstance = new RecordingManager();

	public enum SUMMARY_TYPE {				// サマリー
		SHAPE, COLOR, REMARK
	};

	public enum SELECT_TYPE {				// 次/前の検索
		PREV, NEXT
	}

	/**
	 * Passed to every DatabaseHelper created below; it stays null until initialize is called.
	 */
	protected Context mContext = null; // コンテキスト

	// コンストラクタ
	private RecordingManager() {
	}

	/**
	 * Singletonのインスタンスを返します.
	 * 
	 * @return instance object.
	 */
	public static RecordingManager getInstance() {
		return mInstance;
	}

	// データの初期化処理
	public void initialize(Context context) {
		mContext = context;
	}

	// yyyy-mm-dd の形式の日時文字列を生成
	public static String createDateString(int y, int m, int d) {
		// The year is not padded, but month and day are padded to two digits. A day of 0 or less
		// drops the day part, so (2015, 3, 0) gives "2015-03", the month key used by the monthly
		// counts. (2015, 3, 7) gives "2015-03-07".
		String ret = String.valueOf(y) + "-";
		ret += (m < 10 ? "0" : "") + String.valueOf(m);
		if (d > 0) {
			ret += "-" + (d < 10 ? "0" : "") + String.valueOf(d);
		}
		return ret;
	}

	// hh:mm　の文字列を生成
	public static String createTimeString(int h, int m) {
		// Both parts are zero-padded, so (9, 5) gives "09:05", matching the time half of the
		// stored date text.
		String ret = (h < 10 ? "0" : "") + String.valueOf(h) + ":"
				+ (m < 10 ? "0" : "") + String.valueOf(m);
		return ret;
	}
	
	// 排便データを記録
	public boolean setRecordingInfo(RecordingEntity rec) {
		// Becomes false when any step throws; the exception is only printed.
		boolean rc = true;
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Without a column list, the five placeholders fill the table's columns in their
			// declared order: date-time text, shape, color, remark, memo.
			String sql = "insert into T_RecordingInfo values " +
					"(?,?,?,?,?);";
			SQLiteStatement st = db.compileStatement(sql);
			// Date and time are stored as one text value, which the read methods later split at
			// the space.
			st.bindString(1, rec.date + " " + rec.time);
			st.bindLong(2, rec.shape);
			st.bindLong(3, rec.color);
			st.bindLong(4, rec.remark);
			// String.valueOf turns a null memo into the text "null" rather than binding SQL null.
			st.bindString(5, String.valueOf(rec.memo));
			st.executeInsert() ;
			// If an exception skips this call, endTransaction in finally rolls the insert back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			rc = false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return rc;
	}

	// 排便データを削除
	public boolean deleteRecordingInfo(String date, String time) {
		boolean rc = true;
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			String sql = "delete from T_RecordingInfo " +
					" where date = ?;";
			SQLiteStatement st = db.compileStatement(sql);
			// Rows are matched on the whole date-time text, so every row sharing that exact text
			// is removed.
			st.bindString(1, date + " " + time);
			st.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			rc = false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return rc;
	}

	// 排便データを更新
	public boolean updateRecordingInfo(RecordingEntity rec) {
		boolean rc = true;
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Only the four value columns change. The date-time text is the match key, so moving
			// an entry to another time means a delete followed by an insert.
			String sql = "update T_RecordingInfo set " +
					" shape = ? , " +
					"color = ? , " +
					"remark = ? , " +
					"memo = ? " +
					" where date = ?;";
			SQLiteStatement st = db.compileStatement(sql);
			st.bindLong(1, rec.shape);
			st.bindLong(2, rec.color);
			st.bindLong(3, rec.remark);
			st.bindString(4, String.valueOf(rec.memo));
			st.bindString(5, rec.date + " " + rec.time);
			st.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			rc = false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return rc;
	}

	// 排便データリストを年/月/日の指定で取得
	public ArrayList<RecordingEntity> getRecordingListData(int y, int m, int d,
			String time) {
		String year = String.valueOf(y);
		String month = (m < 10 ? "0" : "") + String.valueOf(m);
		// A day of 0 or less leaves the day empty, which, with an empty time, selects the month
		// query below.
		String day = "";
		if (d > 0) {
			day = (d < 10 ? "0" : "") + String.valueOf(d);
		}
		return getRecordingListData(year, month, day, time);
	}

	// 排便データリストを年/月/日の文字列指定で取得
	public ArrayList<RecordingEntity> getRecordingListData(String date,
			String time) {
		// Expects "yyyy-mm-dd"; the third part is read by index, so the string must contain a day.
		String[] dateAry = date.split("-");
		return getRecordingListData(dateAry[0], dateAry[1], dateAry[2], time);
	}

	// 排便データリストを年/月/日の文字列指定で取得
	public ArrayList<RecordingEntity> getRecordingListData(String y, String m,
			String d, String time) {
		ArrayList<RecordingEntity> ret = new ArrayList<RecordingEntity>();
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql;
			String arg;
			// Three cases. A time selects that exact minute; otherwise a day selects that whole
			// date; with neither, the month is searched.
			if ((d != null && !d.equals("")) || (time != null && !time.equals(""))) {
				if (time != null && !time.equals("")) {
					sql = "select date ,shape  ,color  ,remark  ,memo " +
							" from T_RecordingInfo" +
								" where " + "strftime('%Y-%m-%d %H:%M',date)= ?";
					// For example, ("2015", "03", "07", "08:30") matches rows whose text, after
					// strftime, reads "2015-03-07 08:30".
					arg = y + "-" + m + "-" + d + " " + time;
				} else {
					sql = "select date ,shape  ,color  ,remark  ,memo " +
							" from T_RecordingInfo" +
								" where " + "strftime('%Y-%m-%d',date)= ?";
					arg = y + "-" + m + "-" + d;
				}
			} else {
				// 同じ日付のものは最後の記録だけにする
				sql = "select date ,shape  ,color  ,remark  ,memo " +
						" from T_RecordingInfo" +
							" where date in " +
								"(select max(date)" +
									" from T_RecordingInfo" +
										" where strftime('%Y-%m',date)= ? group by strftime('%Y-%m-%d',date)) ";
				// The inner query keeps the largest date-time text for each day of the month. So
				// three entries on the 5th come back as only the latest one, because zero-padded
				// text sorts in time order.
				arg = y + "-" + m;
			}
			cursor = (SQLiteCursor) db.rawQuery(sql, new String[] { arg });
			cursor.moveToFirst();
			// The loop is bounded by getCount, so an empty result leaves the list empty even
			// though moveToFirst failed.
			for (int i = 0; i < cursor.getCount(); i++) {
				RecordingEntity info = new RecordingEntity();
				// Relies on the stored text having a space between date and time, as the write
				// methods produce.
				String[] date = cursor.getString(0).split(" ");
				info.date = date[0];
				info.time = date[1];
				info.shape = cursor.getInt(1);
				info.color = cursor.getInt(2);
				info.remark = cursor.getInt(3);
				info.memo = cursor.getString(4);
				ret.add(info);
				cursor.moveToNext();
			}
			// Reads run inside a transaction too; marking it successful lets endTransaction commit
			// rather than roll back.
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	// 排便データのサマリーを取得（指定年月）
	public ArrayList<RecordingEntity> getRecordingSummary(int y, int m,
			SUMMARY_TYPE type) {
		ArrayList<RecordingEntity> ret = new ArrayList<RecordingEntity>();
		String year = null;
		// A year or month of 0 or less becomes null. With both null, the whole table is counted.
		if (y > 0) {
			year = String.valueOf(y);
		}
		String month = null;
		if (m > 0) {
			month = (m < 10 ? "0" : "") + String.valueOf(m);
		}
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

			String select_add = "";
			String group_add = "";
			// The chosen column is added after count(*) and used for grouping. Each result row is
			// then a count followed by a code, which the loop below reads from column index 1.
			switch (type) {
			case SHAPE:
				select_add = " , shape ";
				group_add = " group by shape ";
				break;
			case COLOR:
				select_add = " , color ";
				group_add = " group by color ";
				break;
			case REMARK:
				select_add = " , remark ";
				group_add = " group by remark ";
				break;
			default:
				break;
			}
			String sql;
			String[] args;
			if ((year != null && !year.equals("")) || (month != null && !month.equals(""))) {
				sql = "select count(*)" +
						select_add +
						" from T_RecordingInfo" +
							" where strftime('%Y-%m',date)= ?" +
							group_add;
				// For example, (2015, 3) binds "2015-03" and is compared with the year-month part
				// of each row.
				args = new String[] { year + "-" + month };
			} else {
				// 全期間で集計
				sql = "select count(*)" +
						select_add +
						" from T_RecordingInfo" +
						group_add;
				args = null;
			}
			cursor = (SQLiteCursor) db.rawQuery(sql, args);
			cursor.moveToFirst();
			// Each entity carries the count in count and the code in the field matching type; its
			// other fields keep the values set by the field declarations.
			for (int i = 0; i < cursor.getCount(); i++) {
				RecordingEntity info = new RecordingEntity();
				info.count = cursor.getInt(0);
				switch (type) {
				case SHAPE:
					info.shape = cursor.getInt(1);
					break;
				case COLOR:
					info.color = cursor.getInt(1);
					break;
				case REMARK:
					info.remark = cursor.getInt(1);
					break;
				default:
					break;
				}
				ret.add(info);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	// 日付か時間指定で次or前の排便記録を取得
	public RecordingEntity getNextPrevRecordingData(String date, String time,
			SELECT_TYPE type) {
		RecordingEntity ret = null;
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String where_type = "";
			String select_type = "";
			// NEXT takes the smallest stored text greater than the key, and PREV the largest
			// smaller one. Because the text is padded, this gives the neighbouring entry in time
			// order.
			if (type == SELECT_TYPE.NEXT) {
				where_type = ">";
				select_type = "min";
			} else if (type == SELECT_TYPE.PREV) {
				where_type = "<";
				select_type = "max";
			}
			// Without group by, count(*) makes this an aggregate query that returns exactly one
			// row even when nothing matches. That row's count tells how many rows hold the
			// neighbouring date-time.
			String sql = "select *, count(*) as count " +
					" from T_RecordingInfo" +
						" where date = " +
							" (select " + select_type + "(date)" +
								" from T_RecordingInfo" +
								" where date " + where_type + " ?);";
			cursor = (SQLiteCursor) db.rawQuery(sql, new String[] { date + " " + time });
			if (cursor.moveToFirst()) {
				// An entry is built only when the count is exactly one. A count of zero means
				// there is no neighbour, and two or more rows at the same minute also give null.
				if (cursor.getInt(cursor.getColumnIndex("count")) == 1) {
					String dateStr = cursor.getString(cursor.getColumnIndex("date"));
					if (dateStr != null) {
						ret = new RecordingEntity();
						String[] date1 = dateStr.split(" ");
						ret.date = date1[0];
						ret.time = date1[1];
						// Column positions 1 to 4 come from select * in the table's column order:
						// shape, color, remark, memo.
						ret.shape = cursor.getInt(1);
						ret.color = cursor.getInt(2);
						ret.remark = cursor.getInt(3);
						ret.memo = cursor.getString(4);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	// データから一番古い日を取得
	public String getOldestRecordingDate() {
		String ret = null;
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// min over an empty table still returns one row holding null, so null is returned when
			// nothing is recorded. Otherwise the full date-time text is returned, not just the
			// day.
			cursor = (SQLiteCursor) db.rawQuery("select min(date) " +
					" from T_RecordingInfo;", null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				ret = cursor.getString(0);
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	// データから一番新しい日を取得
	public String getNewestRecordingDate() {
		String ret = null;
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// As with the oldest date, an empty table yields null, and otherwise the full
			// "yyyy-mm-dd hh:mm" text is returned.
			cursor = (SQLiteCursor) db.rawQuery("select max(date) " +
					" from T_RecordingInfo;", null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				ret = cursor.getString(0);
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	// 排便データの数を取得
	public long getRecordingDataCount() {
		long ret = 0;
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// The lower-case table name works because SQLite matches table names without regard to
			// case.
			cursor = (SQLiteCursor) db.rawQuery("select count(*) " +
					" from t_recordinginfo;", null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				ret = cursor.getLong(0);
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}
	
	/// 累計の形集計
	public int[] getShapeTotalCount() {
		// One slot for each shape code from 0 to 7. Codes absent from the table stay 0, and each
		// row's code is used directly as the array index.
		int[] ret = new int[8];
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int indexShape = 0;
		int numShape = 0;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// Grouping gives one row per distinct shape, holding the code and its number of
			// entries.
			String sql = " select shape,count(*) from t_recordinginfo group by shape;";
			cursor = (SQLiteCursor) db.rawQuery(sql, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				indexShape = cursor.getInt(0);
				numShape = cursor.getInt(1);
				ret[indexShape] = numShape;
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}
	
	/// 月別の形集計
	public int[] getShapeMonthCount(int y, int m) {
		int[] ret = new int[8];
		// A negative year or month skips the query and returns all zeros; 0 passes this check.
		if (y >= 0 && m >= 0) {
			// A day of 0 makes createDateString return "yyyy-mm", for example "2015-03" for (2015,
			// 3).
			String targetStr = createDateString(y, m, 0);
			DatabaseHelper helper = new DatabaseHelper(mContext);
			SQLiteDatabase db = null;
			Cursor cursor = null;
			int indexShape = 0;
			int numShape = 0;
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = " select shape,count(*) from t_recordinginfo where " +
						"strftime('%Y-%m',date) = '" + targetStr + "' group by shape;";
				cursor = (SQLiteCursor) db.rawQuery(sql, null);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					indexShape = cursor.getInt(0);
					numShape = cursor.getInt(1);
					ret[indexShape] = numShape;
					cursor.moveToNext();
				}
				db.setTransactionSuccessful();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}
	
	/// 累計の色集計
	public int[] getColorTotalCount() {
		// Seven slots, one for each color code from 0 to 6; each row's code is the index.
		int[] ret = new int[7];
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int indexColor = 0;
		int numColor = 0;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql = " select color,count(*) from t_recordinginfo group by color;";
			cursor = (SQLiteCursor) db.rawQuery(sql, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				indexColor = cursor.getInt(0);
				numColor = cursor.getInt(1);
				ret[indexColor] = numColor;
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}
	
	/// 月別の色集計
	public int[] getColorMonthCount(int y, int m) {
		int[] ret = new int[7];
		// Same rules as the monthly shape count: negative input gives all zeros, and the month key
		// comes from createDateString with day 0.
		if (y >= 0 && m >= 0) {
			String targetStr = createDateString(y, m, 0);
			DatabaseHelper helper = new DatabaseHelper(mContext);
			SQLiteDatabase db = null;
			Cursor cursor = null;
			int indexColor = 0;
			int numColor = 0;
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = " select color,count(*) from t_recordinginfo where " +
						"strftime('%Y-%m',date) = '" + targetStr + "' group by color;";
				cursor = (SQLiteCursor) db.rawQuery(sql, null);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					indexColor = cursor.getInt(0);
					numColor = cursor.getInt(1);
					ret[indexColor] = numColor;
					cursor.moveToNext();
				}
				db.setTransactionSuccessful();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}
	
	/// 累計のフィーリング集計
	public int[] getRemarkTotalCount() {
		// Six slots, one for each remark code from 0 to 5; codes with no entries stay 0.
		int[] ret = new int[6];
		DatabaseHelper helper = new DatabaseHelper(mContext);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int indexRemark = 0;
		int numRemark = 0;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql = " select remark,count(*) from t_recordinginfo group by remark;";
			cursor = (SQLiteCursor) db.rawQuery(sql, null);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				indexRemark = cursor.getInt(0);
				numRemark = cursor.getInt(1);
				ret[indexRemark] = numRemark;
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}
	
	/// 月別のフィーリング集計
	public int[] getRemarkMonthCount(int y, int m) {
		int[] ret = new int[6];
		// Same rules as the other monthly counts, grouped by remark instead.
		if (y >= 0 && m >= 0) {
			String targetStr = createDateString(y, m, 0);
			DatabaseHelper helper = new DatabaseHelper(mContext);
			SQLiteDatabase db = null;
			Cursor cursor = null;
			int indexRemark = 0;
			int numRemark = 0;
			try {
				db = helper.getReadableDatabase();
				db.beginTransaction();
				String sql = " select remark,count(*) from t_recordinginfo where " +
						"strftime('%Y-%m',date) = '" + targetStr + "' group by remark;";
				cursor = (SQLiteCursor) db.rawQuery(sql, null);
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					indexRemark = cursor.getInt(0);
					numRemark = cursor.getInt(1);
					ret[indexRemark] = numRemark;
					cursor.moveToNext();
				}
				db.setTransactionSuccessful();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}
}
