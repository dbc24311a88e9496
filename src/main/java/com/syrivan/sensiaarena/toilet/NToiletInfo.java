/*
 * Holds one snapshot of a toilet's reported state and usage. It has public counters for large and
 * small washes and seat power-on hours for last month and this month, device model and grade
 * bytes, and many on/off flags and byte-coded settings. Every field starts at zero or false and is
 * set directly by other code, because the class has no setters or parsing of its own. dump writes
 * one labelled debug line for each field it covers, with labels matching the fields' own
 * documentation.
 */
package com.syrivan.sensiaarena.toilet;

import com.syrivan.sensiaarena.common.Utility;

/**
 * Plain mutable holder with no synchronization, so whoever fills it must keep reads and writes on
 * compatible threads.
 */
public class NToiletInfo {

	/**
	 * 先月洗浄回数(大)
	 */
	public int mLastMonthLargeWashCount = 0;

	/**
	 * 今月洗浄回数(大)
	 */
	public int mThisMonthLargeWashCount = 0;

	/**
	 * 先月洗浄回数(小)
	 */
	public int mLastMonthSmallWashCount = 0;

	/**
	 * 今月洗浄回数(小)
	 */
	public int mThisMonthSmallWashCount = 0;

	/**
	 * 先月便座通電時間(h)
	 */
	public int mLastMonthToiletSheetEnergizingTime = 0;

	/**
	 * 今月便座通電時間(h)
	 */
	public int mThisMonthToiletSheetEnergizingTime = 0;

	/**
	 * 累積通電時間(月)
	 */
	public int mTotalEnergizingTime = 0;

	/**
	 * 機種情報
	 */
	public byte mModel = 0;

	/**
	 * グレード情報
	 */
	public byte mGrade = 0;

	/**
	 * 水量アップモード
	 */
	public boolean mWaterUp = false;

	/**
	 * 便座種類
	 */
	public boolean mToiletType = false;

	/**
	 * 上センサー検知
	 */
	public boolean mUpperSenser = false;

	/**
	 * 下センサー検知
	 */
	public boolean mLowerSenser = false;

	/**
	 * 着座センサー検知
	 */
	public boolean mSittingSenser = false;

	/**
	 * タイムスタンプ到達
	 */
	public boolean mTimeStamp = false;

	/**
	 * フルオート便座モード
	 */
	public boolean mFullAutoToiletSeatMode = false;

	/**
	 * 自動脱臭
	 */
	public boolean mAutoDeodorizer = false;

	/**
	 * ブルーLED
	 */
	public boolean mBlueLED = false;

	/**
	 * ワンタッチ節電
	 */
	public boolean mOneTouchPowerSaving = false;

	/**
	 * スーパー節電
	 */
	public boolean mMorePowerSaving = false;

	/**
	 * 自動便器洗浄開始時間
	 */
	public byte mAutoWashingStartTime = 0;

	/**
	 * 水勢弱さらに弱く
	 */
	public boolean mSprayMoreWeakly = false;

	/**
	 * 便鉢内照明OFF
	 */
	public boolean mIlluminationOff = false;

	/**
	 * オート音楽再生
	 */
	public boolean mAutoMusicPlay = false;

	/**
	 * 全曲リピート
	 */
	public boolean mAllRepeat = false;

	/**
	 * ランダム再生モード
	 */
	public boolean mRandom = false;

	/**
	 * 朝夜モード
	 */
	public boolean mMorningNightMode = false;

	/**
	 * 自動水抜きモード
	 */
	public boolean mAutoDrainageMode = false;

	/**
	 * 間欠流動
	 */
	public boolean mFreezeProofing = false;

	/**
	 * ブザー音
	 */
	public boolean mBuzzer = false;

	/**
	 * 便座ヒーターOFF
	 */
	public boolean mToiletSeatHeaterOff = false;

	/**
	 * 乾燥温度
	 */
	public byte mDryTemperature = 0;

	/**
	 * 便座温度
	 */
	public byte mToiletSeatTemperature = 0;

	/**
	 * 部屋暖房
	 */
	public boolean mRoomHeating = false;

	/**
	 * 自動便器洗浄
	 */
	public boolean mToiletAutoWashing = false;

	/**
	 * フルオート便座
	 */
	public boolean mFullAutoToiletSeat = false;

	/**
	 * 冷え込み防止
	 */
	public boolean mColdPrevention = false;

	/**
	 * 照明
	 */
	public boolean mLighting = false;

	/**
	 * イオン
	 */
	public byte mIon = 0;

	/**
	 * シャワー使用状態
	 */
	public byte mShowerUse = 0;

	/**
	 * 異常状態
	 */
	public byte mAbnormalState = 0;

	/**
	 * カスタム洗浄強さ
	 */
	public byte mCustomSprayStrength = 0;

	/**
	 * カスタム温水温度
	 */
	public byte mCustomWaterTemperature = 0;

	/**
	 * カスタムシャワーワイド
	 */
	public byte mCustomWideSpray = 0;

	/**
	 * マッサージ洗浄・リズム速度
	 */
	public byte mMassageSpeed = 0;

	/**
	 * カスタムシャワー洗浄位置
	 */
	public byte mCustomSprayPosition = 0;

	/**
	 * スケール洗浄推奨
	 */
	public boolean mDescalingRecommendation = false;

	/**
	 * スケール洗浄
	 */
	public boolean mDescaling = false;

	/**
	 * スケール洗浄エラー排水
	 */
	public boolean mDescalingErrorDrainage = false;

	/**
	 * 言語設定
	 */
	public byte mLanguageSetting = 0;
	
	/**
	 * 予備洗浄
	 */
	public boolean mPreWash = false;

	/**
	 * Passes each line to Utility.logDebug under the tag "ToiletInfo", in the order the fields are
	 * declared.
	 */
	public void dump() {
		// The four wash counts print as plain decimal ints, pairing last month with this month for
		// large and for small washes.
		Utility.logDebug("ToiletInfo", "先月洗浄回数(大):" + mLastMonthLargeWashCount);
		Utility.logDebug("ToiletInfo", "今月洗浄回数(大):" + mThisMonthLargeWashCount);
		Utility.logDebug("ToiletInfo", "先月洗浄回数(小):" + mLastMonthSmallWashCount);
		Utility.logDebug("ToiletInfo", "今月洗浄回数(小):" + mThisMonthSmallWashCount);
		// Seat power-on time is in hours per the field docs, while the cumulative total on the
		// next line is in months.
		Utility.logDebug("ToiletInfo", "先月便座通電時間(h):" + mLastMonthToiletSheetEnergizingTime);
		Utility.logDebug("ToiletInfo", "今月便座通電時間(h):" + mThisMonthToiletSheetEnergizingTime);
		Utility.logDebug("ToiletInfo", "累積通電時間(月):" + mTotalEnergizingTime);
		// Byte fields are promoted to int when concatenated, so they print as signed decimals; a
		// raw value of 0xFF shows as -1.
		Utility.logDebug("ToiletInfo", "機種情報:" + mModel);
		Utility.logDebug("ToiletInfo", "グレード情報:" + mGrade);
		// Boolean fields print as "true" or "false".
		Utility.logDebug("ToiletInfo", "水量アップモード:" + mWaterUp);
		Utility.logDebug("ToiletInfo", "便座種類:" + mToiletType);
		Utility.logDebug("ToiletInfo", "上センサー検知:" + mUpperSenser);
		Utility.logDebug("ToiletInfo", "下センサー検知:" + mLowerSenser);
		Utility.logDebug("ToiletInfo", "着座センサー検知:" + mSittingSenser);
		Utility.logDebug("ToiletInfo", "タイムスタンプ到達:" + mTimeStamp);
		Utility.logDebug("ToiletInfo", "フルオート便座モード:" + mFullAutoToiletSeatMode);
		Utility.logDebug("ToiletInfo", "自動脱臭:" + mAutoDeodorizer);
		Utility.logDebug("ToiletInfo", "ワンタッチ節電:" + mOneTouchPowerSaving);
		Utility.logDebug("ToiletInfo", "スーパー節電:" + mMorePowerSaving);
		// The auto washing start time is a byte code, not a formatted time, and prints as a signed
		// number.
		Utility.logDebug("ToiletInfo", "自動便器洗浄開始時間:" + mAutoWashingStartTime);
		Utility.logDebug("ToiletInfo", "水勢弱さらに弱く:" + mSprayMoreWeakly);
		Utility.logDebug("ToiletInfo", "便鉢内照明OFF:" + mIlluminationOff);
		Utility.logDebug("ToiletInfo", "オート音楽再生:" + mAutoMusicPlay);
		Utility.logDebug("ToiletInfo", "全曲リピート:" + mAllRepeat);
		Utility.logDebug("ToiletInfo", "ランダム再生モード:" + mRandom);
		Utility.logDebug("ToiletInfo", "朝夜モード:" + mMorningNightMode);
		Utility.logDebug("ToiletInfo", "自動水抜きモード:" + mAutoDrainageMode);
		Utility.logDebug("ToiletInfo", "間欠流動:" + mFreezeProofing);
		Utility.logDebug("ToiletInfo", "ブザー音:" + mBuzzer);
		Utility.logDebug("ToiletInfo", "便座ヒーターOFF:" + mToiletSeatHeaterOff);
		// Dry and seat temperatures are byte levels, printed as signed numbers.
		Utility.logDebug("ToiletInfo", "乾燥温度:" + mDryTemperature);
		Utility.logDebug("ToiletInfo", "便座温度:" + mToiletSeatTemperature);
		Utility.logDebug("ToiletInfo", "部屋暖房:" + mRoomHeating);
		Utility.logDebug("ToiletInfo", "自動便器洗浄:" + mToiletAutoWashing);
		Utility.logDebug("ToiletInfo", "フルオート便座:" + mFullAutoToiletSeat);
		Utility.logDebug("ToiletInfo", "冷え込み防止:" + mColdPrevention);
		Utility.logDebug("ToiletInfo", "照明:" + mLighting);
		// Ion, shower use and abnormal state are byte codes, printed as numbers without being
		// decoded.
		Utility.logDebug("ToiletInfo", "イオン:" + mIon);
		Utility.logDebug("ToiletInfo", "シャワー使用状態:" + mShowerUse);
		Utility.logDebug("ToiletInfo", "異常状態:" + mAbnormalState);
		// The custom spray strength, water temperature, wide spray, massage speed and spray
		// position values print as signed byte numbers.
		Utility.logDebug("ToiletInfo", "カスタム洗浄強さ:" + mCustomSprayStrength);
		Utility.logDebug("ToiletInfo", "カスタム温水温度:" + mCustomWaterTemperature);
		Utility.logDebug("ToiletInfo", "カスタムシャワーワイド:" + mCustomWideSpray);
		Utility.logDebug("ToiletInfo", "マッサージ洗浄・リズム速度:" + mMassageSpeed);
		Utility.logDebug("ToiletInfo", "カスタムシャワー洗浄位置:" + mCustomSprayPosition);
	}

}
