/*
 * Holds one snapshot of a toilet's counters, sensor flags, mode switches and custom spray levels
 * as public mutable fields, and dump writes each of them to the debug log. There are no setters or
 * checks: callers assign the fields directly, and every value stays 0 or false until then.
 */
package com.syrivan.sensiaarena.toilet;

import com.syrivan.sensiaarena.common.Utility;

public class ToiletInfo {
    /**
     * Counts and hours are plain ints with no range check, and nothing in this class moves
     * this-month values into the last-month fields.
     */
    public int mLastMonthLargeWashCount = 0;         // 先月洗浄回数(大)
    public int mThisMonthLargeWashCount = 0;         // 今月洗浄回数(大)
    public int mLastMonthSmallWashCount = 0;         // 先月洗浄回数(小)
    public int mThisMonthSmallWashCount = 0;         // 今月洗浄回数(小)
    public int mLastMonthToiletSheetEnergizingTime = 0;     // 先月便座通電時間(h)
    public int mThisMonthToiletSheetEnergizingTime = 0;     // 今月便座通電時間(h)
    /**
     * Counted in months per its label, unlike the hour-based seat energizing fields above it.
     */
    public int mTotalEnergizingTime = 0;             // 累積通電時間(月)
    /**
     * Java bytes are signed, so raw values from 0x80 to 0xFF read back here as -128 to -1 and
     * print that way in dump.
     */
    public byte mModel = 0;                  // 機種情報
    public byte mGrade = 0;                  // グレード情報
    /**
     * Boolean flags default to false, so a snapshot nobody has filled reads as every sensor and
     * mode being off.
     */
    public boolean mWaterUp = false;                     // 水量アップモード
    public boolean mToiletType = false;                  // 便座種類
    public boolean mUpperSenser = false;                 // 上センサー検知
    public boolean mLowerSenser = false;                 // 下センサー検知
    public boolean mSittingSenser = false;               // 着座センサー検知
    public boolean mTimeStamp = false;                   // タイムスタンプ到達
    public boolean mFullAutoToiletSeatMode = false;      // フルオート便座モード
    public boolean mAutoDeodorizer = false;              // 自動脱臭
    public boolean mDeodorizerDefault = false;           // ターボ脱臭デフォルト
    public boolean mOneTouchPowerSaving = false;         // ワンタッチ節電
    public boolean mMorePowerSaving = false;             // スーパー節電
    /**
     * Held as a signed byte like the other byte fields; widening with & 0xFF gives the 0 to 255
     * reading when a value above 127 is expected.
     */
    public byte mAutoWashingStartTime = 0;              // 自動便器洗浄開始時間
    public boolean mSprayMoreWeakly = false;             // 水勢弱さらに弱く
    public boolean mIlluminationOff = false;             // 便鉢内照明OFF
    public boolean mAutoMusicPlay = false;               // オート音楽再生
    public boolean mAllRepeat = false;                   // 全曲リピート
    public boolean mRandom = false;                      // ランダム再生モード
    public boolean mMorningNightMode = false;            // 朝夜モード
    public boolean mAutoDrainageMode = false;            // 自動水抜きモード
    public boolean mFreezeProofing = false;              // 間欠流動
    public boolean mBuzzer = false;                      // ブザー音
    public boolean mToiletSeatHeaterOff = false;         // 便座ヒーターOFF
    /**
     * Temperature levels are kept as raw bytes; no unit, scale or range is applied in this class.
     */
    public byte mDryTemperature = 0;                    // 乾燥温度
    public byte mToiletSeatTemperature = 0;             // 便座温度
    public boolean mRoomHeating = false;                 // 部屋暖房
    public boolean mToiletAutoWashing = false;           // 自動便器洗浄
    public boolean mFullAutoToiletSeat = false;          // フルオート便座
    public boolean mColdPrevention = false;              // 冷え込み防止
    public boolean mLighting = false;                    // 照明
    public boolean mIon = false;                         // イオン
    public boolean mDeodorizer = false;                  // ターボ脱臭
    /**
     * State codes stay as raw numbers, and dump prints the number rather than any decoded meaning.
     */
    public byte mShowerUse = 0;                         // シャワー使用状態
    public byte mAbnormalState = 0;                     // 異常状態
    /**
     * The custom spray and massage bytes are independent settings; no limits or relations between
     * them are enforced here.
     */
    public byte mCustomSprayStrength = 0;               // カスタム洗浄強さ
    public byte mCustomWaterTemperature = 0;            // カスタム温水温度
    public byte mCustomWideSpray = 0;                   // カスタムシャワーワイド
    public byte mMassageSpeed = 0;                      // マッサージ洗浄・リズム速度
    public byte mCustomSprayPosition = 0;               // カスタムシャワー洗浄位置
	/**
	 * Emits one debug line per field under the tag "ToiletInfo", in the same order as the
	 * declarations above, each labelled with the field's Japanese name. String concatenation
	 * prints booleans as true or false and widens bytes to int, so a stored 0xFF shows as -1.
	 * Output goes through Utility.logDebug, so whether and where it appears is decided there.
	 */
	public void dump() {
    	Utility.logDebug("ToiletInfo", "先月洗浄回数(大):" + mLastMonthLargeWashCount );
    	Utility.logDebug("ToiletInfo", "今月洗浄回数(大):" + mThisMonthLargeWashCount ) ;
    	Utility.logDebug("ToiletInfo", "先月洗浄回数(小):" + mLastMonthSmallWashCount ) ; 
    	Utility.logDebug("ToiletInfo", "今月洗浄回数(小):" + mThisMonthSmallWashCount ) ;
    	Utility.logDebug("ToiletInfo", "先月便座通電時間(h):" + mLastMonthToiletSheetEnergizingTime ) ;
    	Utility.logDebug("ToiletInfo", "今月便座通電時間(h):" + mThisMonthToiletSheetEnergizingTime ) ;
    	Utility.logDebug("ToiletInfo", "累積通電時間(月):" + mTotalEnergizingTime ) ;
    	// Printed as a signed decimal, not in hex, so comparing it against raw protocol bytes
    	// needs the & 0xFF widening.
    	Utility.logDebug("ToiletInfo", "機種情報:" + mModel ) ;
    	Utility.logDebug("ToiletInfo", "グレード情報:" + mGrade ) ;                 
    	Utility.logDebug("ToiletInfo", "水量アップモード:" + mWaterUp ) ;
    	Utility.logDebug("ToiletInfo", "便座種類:" + mToiletType);                  
    	Utility.logDebug("ToiletInfo", "上センサー検知:" + mUpperSenser);                 
    	Utility.logDebug("ToiletInfo", "下センサー検知:" + mLowerSenser) ;                 
    	Utility.logDebug("ToiletInfo", "着座センサー検知:" + mSittingSenser) ;               
    	Utility.logDebug("ToiletInfo", "タイムスタンプ到達:" + mTimeStamp) ;                   
    	Utility.logDebug("ToiletInfo", "フルオート便座モード:" + mFullAutoToiletSeatMode);      
    	Utility.logDebug("ToiletInfo", "自動脱臭:" + mAutoDeodorizer) ;              
    	Utility.logDebug("ToiletInfo", "ターボ脱臭デフォルト:" + mDeodorizerDefault) ;           
    	Utility.logDebug("ToiletInfo", "ワンタッチ節電:" + mOneTouchPowerSaving);         
    	Utility.logDebug("ToiletInfo", "スーパー節電:" + mMorePowerSaving) ;             
    	Utility.logDebug("ToiletInfo", "自動便器洗浄開始時間:" + mAutoWashingStartTime );
    	Utility.logDebug("ToiletInfo", "水勢弱さらに弱く:" + mSprayMoreWeakly);             
    	Utility.logDebug("ToiletInfo", "便鉢内照明OFF:" + mIlluminationOff) ;             
    	Utility.logDebug("ToiletInfo", "オート音楽再生:" + mAutoMusicPlay);               
    	Utility.logDebug("ToiletInfo", "全曲リピート:" + mAllRepeat);                   
    	Utility.logDebug("ToiletInfo", "ランダム再生モード:" + mRandom);                      
    	Utility.logDebug("ToiletInfo", "朝夜モード:" + mMorningNightMode);            
    	Utility.logDebug("ToiletInfo", "自動水抜きモード:" + mAutoDrainageMode);            
    	Utility.logDebug("ToiletInfo", "間欠流動:" + mFreezeProofing);              
    	Utility.logDebug("ToiletInfo", "ブザー音:" + mBuzzer);                      
    	Utility.logDebug("ToiletInfo", "便座ヒーターOFF:" + mToiletSeatHeaterOff);         
    	Utility.logDebug("ToiletInfo", "乾燥温度:" + mDryTemperature );                    
    	Utility.logDebug("ToiletInfo", "便座温度:" + mToiletSeatTemperature );                
    	Utility.logDebug("ToiletInfo", "部屋暖房:" + mRoomHeating);                  
    	Utility.logDebug("ToiletInfo", "自動便器洗浄:" + mToiletAutoWashing);           
    	Utility.logDebug("ToiletInfo", "フルオート便座:" + mFullAutoToiletSeat);          
    	Utility.logDebug("ToiletInfo", "冷え込み防止:" + mColdPrevention);              
    	Utility.logDebug("ToiletInfo", "照明:" + mLighting);                    
    	Utility.logDebug("ToiletInfo", "イオン:" + mIon);                         
    	Utility.logDebug("ToiletInfo", "ターボ脱臭:" + mDeodorizer);                  
    	// The last seven byte fields print as plain signed numbers, with no lookup of what each
    	// code or level stands for.
    	Utility.logDebug("ToiletInfo", "シャワー使用状態:" + mShowerUse );                
    	Utility.logDebug("ToiletInfo", "異常状態:" + mAbnormalState );              
    	Utility.logDebug("ToiletInfo", "カスタム洗浄強さ:" + mCustomSprayStrength );
    	Utility.logDebug("ToiletInfo", "カスタム温水温度:" + mCustomWaterTemperature );        
    	Utility.logDebug("ToiletInfo", "カスタムシャワーワイド:" + mCustomWideSpray );      
    	Utility.logDebug("ToiletInfo", "マッサージ洗浄・リズム速度:" + mMassageSpeed );    
    	Utility.logDebug("ToiletInfo", "カスタムシャワー洗浄位置:" + mCustomSprayPosition ); 
	}
}
