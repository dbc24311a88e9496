/*
 * Decodes a fixed 20-byte status frame from the toilet into an NToiletInfo snapshot, keeps the
 * snapshot in a single process-wide instance, and serves each field through getters.
 * setRecvToiletInfo decodes every packed bit field into a fresh object. It then compares selected
 * fields with the stored snapshot to fire single-slot change listeners, and finally swaps the
 * snapshot in. getRateInfo turns the stored wash counts and seat times into fee estimates, using
 * unit prices from ApplicationSettingManager. Getters lock the singleton, which is the same
 * monitor the synchronized methods hold, so a read never sees a half-applied frame.
 */
package com.syrivan.sensiaarena.toilet;

import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

public class NToiletInfoManager {
	/**
	 * Values of the two-bit model field at the top of byte 9, so each of its four possible values
	 * has a name here.
	 */
	public static final byte MODEL_EMERALD = 0x00;
	public static final byte MODEL_CITRINE = 0x01;
	public static final byte MODEL_ARENA_WALL = 0x02;
	public static final byte MODEL_ARENA_FLOOR = 0x03;

	/**
	 * Compared against the three-bit grade field of byte 9; getGrade returns the raw field, so
	 * values with no constant can appear.
	 */
	public static final byte GRADE_5 = 0x01;
	public static final byte GRADE_6 = 0x02;
	public static final byte GRADE_8 = 0x03;
	
	/**
	 * Values of the three-bit field in bits 0 to 2 of byte 17, which getLanguageSetting returns
	 * and the isArene1_4 checks compare against.
	 */
	public static final byte ARENA = 0x01;
	public static final byte ARENA2 = 0x02;
	public static final byte ARENA4_CH_TA = 0x03;
	public static final byte ARENA4_EU = 0x04;
	
	/**
	 * Callbacks run on the thread calling setRecvToiletInfo while it holds the manager's monitor
	 * and before the new snapshot is stored, so getters called from inside them return the
	 * previous frame's values.
	 */
	public static interface SittingStateChangeListener {
		void sittingStateChange(boolean isSitting);
	}
	public static interface DescalingStateChangeListener {
		void descalingStateChange(boolean isDescaling);
	}
	public static interface DescalingRecommendationChangeListener {
		void descalingRecommendationChange(boolean isDescalingRecommendation);
	}
	public static interface DescalingErrorDrainageChangeListener {
		void descalingErrorDrainageChange(boolean isDescalingErrorDrainage);
	}
	/**
	 * Fired only when the value drops to zero from a nonzero value, not on every change.
	 */
	public static interface ShowerUseStateChangeListener {
		void showerStop();
	}
	/**
	 * Fired only when the dry temperature field changes to zero.
	 */
	public static interface DryTemperatureStateChangeListener {
		void dryStop();
	}
	/**
	 * Fired after every accepted frame, once the new snapshot is in place.
	 */
	public static interface ToiletInfoChangeListener {
		void toiletInfoChange();
	}
	
	/**
	 * Created eagerly at class load; synchronized instance methods lock this same object, so
	 * getters and those methods share one monitor.
	 */
	private static NToiletInfoManager mInstance = new NToiletInfoManager();
	public static NToiletInfoManager getInstance() {
		return mInstance;
	}
	/**
	 * Only frames of exactly this many bytes are decoded; any other length is ignored and the
	 * previous snapshot stays.
	 */
	private final int TIM_RECV_DATA_LENGTH = 20;
	
	public static boolean REQ_TOILET_STATUS = false;
	
	/**
	 * Replaced as a whole by each accepted frame; only the reset methods edit it in place.
	 */
	private NToiletInfo mInfo = new NToiletInfo();
	/**
	 * Set on the first accepted frame and never cleared in this class, not even by
	 * clearToiletInfo.
	 */
	public boolean mToiletInfoReceived = false;
	
	private SittingStateChangeListener mSittingStateChangeListener = null;
	private DescalingStateChangeListener mDescalingStateChangeListener = null;
	private DescalingRecommendationChangeListener mDescalingRecommendationChangeListener = null;
	private DescalingErrorDrainageChangeListener mDescalingErrorDrainageChangeListener = null;
	private ShowerUseStateChangeListener mShowerUseStateChangeListener = null;
	private DryTemperatureStateChangeListener mDryTemperatureStateChangeListener = null;
	private ToiletInfoChangeListener mToiletInfoChangeListener = null;
	
	private NToiletInfoManager() {}
	
	/**
	 * The next frame's change checks then compare against the fresh object's defaults;
	 * mToiletInfoReceived is left as it is.
	 */
	public synchronized void clearToiletInfo() {
		mInfo = new NToiletInfo();
	}
	
	/**
	 * Each setter replaces the single listener in its slot; passing null turns that callback off.
	 */
	public void setSittingStateChangeListener(SittingStateChangeListener listener) {
		mSittingStateChangeListener = listener;
	}
	public void setDescalingStateChangeListener(DescalingStateChangeListener listener) {
		mDescalingStateChangeListener = listener;
	}
	public void setDescalingRecommendationChangeListener(DescalingRecommendationChangeListener listener) {
		mDescalingRecommendationChangeListener = listener;
	}
	public void setmDescalingErrorDrainageChangeListener(DescalingErrorDrainageChangeListener listener) {
		mDescalingErrorDrainageChangeListener = listener;
	}
	public void setShowerUseStateChangeListener(ShowerUseStateChangeListener listener) {
		mShowerUseStateChangeListener = listener;
	}
	public void setDryTemperatureStateChangeListener(DryTemperatureStateChangeListener listener) {
		mDryTemperatureStateChangeListener = listener;
	}
	public void setToiletInfoChangeListener(ToiletInfoChangeListener listener) {
		mToiletInfoChangeListener = listener;
	}

	public boolean isToiletInfoReceived() {
		synchronized (mInstance) {
			return mToiletInfoReceived;
		}
	}
	
	public int getLastMonthLargeWashCount() {
		synchronized (mInstance) {
			return mInfo.mLastMonthLargeWashCount;
		}
	}
	public int getThisMonthLargeWashCount() {
		synchronized (mInstance) {
			return mInfo.mThisMonthLargeWashCount;
		}
	}
	public int getLastMonthSmallWashCount() {
		synchronized (mInstance) {
			return mInfo.mLastMonthSmallWashCount;
		}
	}
	public int getThisMonthSmallWashCount() {
		synchronized (mInstance) {
			return mInfo.mThisMonthSmallWashCount;
		}
	}
	public int getLastMonthToiletSheetEnergizingTime() {
		synchronized (mInstance) {
			return mInfo.mLastMonthToiletSheetEnergizingTime;
		}
	}
	public int getThisMonthToiletSheetEnergizingTime() {
		synchronized (mInstance) {
			return mInfo.mThisMonthToiletSheetEnergizingTime;
		}
	}
	public int getTotalEnergizingTime() {
		synchronized (mInstance) {
			return mInfo.mTotalEnergizingTime;
		}
	}
	/**
	 * With DEBUG_UI_CHECK the wall model is reported, whatever frame arrived.
	 */
	public byte getModel() {
		if(Constants.DEBUG_UI_CHECK){
			return NToiletInfoManager.MODEL_ARENA_WALL;
		}
		synchronized (mInstance) {
			return mInfo.mModel;
		}
	}
	public byte getGrade() {
		synchronized (mInstance) {
			return mInfo.mGrade;
		}
	}
	public boolean isWaterUp() {
		synchronized (mInstance) {
			return mInfo.mWaterUp;
		}
	}
	public boolean isToiletType() {
		synchronized (mInstance) {
			return mInfo.mToiletType;
		}
	}
	public boolean isUpperSenser() {
		synchronized (mInstance) {
			return mInfo.mUpperSenser;
		}
	}
	public boolean isLowerSenser() {
		synchronized (mInstance) {
			return mInfo.mLowerSenser;
		}
	}
	public boolean isSittingSenser() {
		synchronized (mInstance) {
			return mInfo.mSittingSenser;
		}
	}
	public boolean isTimeStamp() {
		synchronized (mInstance) {
			return mInfo.mTimeStamp;
		}
	}
	public boolean isFullAutoToiletSeatMode() {
		synchronized (mInstance) {
			return mInfo.mFullAutoToiletSeatMode;
		}
	}
	public boolean isAutoDeodorizer() {
		synchronized (mInstance) {
			return mInfo.mAutoDeodorizer;
		}
	}
	public boolean isBlueLED() {
		synchronized (mInstance) {
			return mInfo.mBlueLED;
		}
	}
	public boolean isOneTouchPowerSaving() {
		synchronized (mInstance) {
			return mInfo.mOneTouchPowerSaving;
		}
	}
	public boolean isMorePowerSaving() {
		synchronized (mInstance) {
			return mInfo.mMorePowerSaving;
		}
	}
	/**
	 * Two-bit field, so 0 to 3.
	 */
	public byte getAutoWashingStartTime() {
		synchronized (mInstance) {
			return mInfo.mAutoWashingStartTime;
		}
	}
	public boolean isSprayMoreWeakly() {
		synchronized (mInstance) {
			return mInfo.mSprayMoreWeakly;
		}
	}
	public boolean isIlluminationOff() {
		synchronized (mInstance) {
			return mInfo.mIlluminationOff;
		}
	}
	public boolean isAutoMusicPlay() {
		synchronized (mInstance) {
			return mInfo.mAutoMusicPlay;
		}
	}
	public boolean isAllRepeat() {
		synchronized (mInstance) {
			return mInfo.mAllRepeat;
		}
	}
	public boolean isRandom() {
		synchronized (mInstance) {
			return mInfo.mRandom;
		}
	}
	public boolean isMorningNightMode() {
		synchronized (mInstance) {
			return mInfo.mMorningNightMode;
		}
	}
	public boolean isAutoDrainageMode() {
		synchronized (mInstance) {
			return mInfo.mAutoDrainageMode;
		}
	}
	public boolean isFreezeProofing() {
		synchronized (mInstance) {
			return mInfo.mFreezeProofing;
		}
	}
	public boolean isBuzzer() {
		synchronized (mInstance) {
			return mInfo.mBuzzer;
		}
	}
	public boolean isToiletSeatHeaterOff() {
		synchronized (mInstance) {
			return mInfo.mToiletSeatHeaterOff;
		}
	}
	/**
	 * Two-bit field from byte 12; a change to 0 is what triggers dryStop.
	 */
	public byte getDryTemperature() {
		synchronized (mInstance) {
			return mInfo.mDryTemperature;
		}
	}
	public byte getToiletSeatTemperature() {
		synchronized (mInstance) {
			return mInfo.mToiletSeatTemperature;
		}
	}
	public boolean isRoomHeating() {
		synchronized (mInstance) {
			return mInfo.mRoomHeating;
		}
	}
	public boolean isToiletAutoWashing() {
		synchronized (mInstance) {
			return mInfo.mToiletAutoWashing;
		}
	}
	public boolean isFullAutoToiletSeat() {
		synchronized (mInstance) {
			return mInfo.mFullAutoToiletSeat;
		}
	}
	public boolean isColdPrevention() {
		synchronized (mInstance) {
			return mInfo.mColdPrevention;
		}
	}
	public boolean isLighting() {
		synchronized (mInstance) {
			return mInfo.mLighting;
		}
	}
	/**
	 * Read from bits 4 and 5 of byte 17, the byte that also holds the pre-wash bit and the
	 * language field.
	 */
	public byte getIon() {
		synchronized (mInstance) {
			return mInfo.mIon;
		}
	}
	public byte getShowerUse() {
		synchronized (mInstance) {
			return mInfo.mShowerUse;
		}
	}
	public byte getAbnormalState() {
		synchronized (mInstance) {
			return mInfo.mAbnormalState;
		}
	}
	public byte getCustomSprayStrength() {
		synchronized (mInstance) {
			return mInfo.mCustomSprayStrength;
		}
	}
	public byte getCustomWaterTemperature() {
		synchronized (mInstance) {
			return mInfo.mCustomWaterTemperature;
		}
	}
	public byte getCustomWideSpray() {
		synchronized (mInstance) {
			return mInfo.mCustomWideSpray;
		}
	}
	public byte getMassageSpeed() {
		synchronized (mInstance) {
			return mInfo.mMassageSpeed;
		}
	}
	public byte getCustomSprayPosition() {
		synchronized (mInstance) {
			return mInfo.mCustomSprayPosition;
		}
	}

	public boolean getDescalingRecommendation() {
		synchronized (mInstance) {
			return mInfo.mDescalingRecommendation;
		}
	}
	
	/**
	 * Clears the three descaling flags in the current snapshot, so if the next frame still has
	 * them set, setRecvToiletInfo sees a change and fires those callbacks again under their usual
	 * conditions.
	 */
	public void resetDescalingStatius(){
		synchronized (mInstance) {
			mInfo.mDescalingRecommendation = false;
			mInfo.mDescaling = false;
			mInfo.mDescalingErrorDrainage = false;
		}
	}

	public boolean getDescaling() {
		synchronized (mInstance) {
			return mInfo.mDescaling;
		}
	}
	public boolean getDescalingErrorDrainage() {
		synchronized (mInstance) {
			return mInfo.mDescalingErrorDrainage;
		}
	}
	
	/**
	 * With DEBUG_UI_CHECK this returns ARENA2 regardless of the frame.
	 */
	public byte getLanguageSetting(){
		if(Constants.DEBUG_UI_CHECK){
			return NToiletInfoManager.ARENA2;
		}
		synchronized (mInstance) {
			return mInfo.mLanguageSetting;
		}
	}
	
	public boolean isPreWash() {
		synchronized (mInstance) {
			return mInfo.mPreWash;
		}
	}
	
	/**
	 * Order matters: mark received, decode all fields into tmpInfo, fire change callbacks against
	 * the old mInfo, apply the byte-19 check, swap the snapshot, then call toiletInfoChange.
	 */
	public synchronized void setRecvToiletInfo(byte[] recvData, int length) {
		// Every decoder below reads within bytes 0 to 19, which is why exactly 20 bytes are
		// required.
		if (length != TIM_RECV_DATA_LENGTH)	return;
		
		synchronized (mInstance) {
			mToiletInfoReceived = true;
		}
		
		NToiletInfo tmpInfo = new NToiletInfo();
		
		tmpInfo.mLastMonthLargeWashCount = getLastMonthLargeWashCountAtRecvData(recvData);
		tmpInfo.mThisMonthLargeWashCount = getThisMonthLargeWashCountAtRecvData(recvData);
		tmpInfo.mLastMonthSmallWashCount = getLastMonthSmallWashCountAtRecvData(recvData);
		tmpInfo.mThisMonthSmallWashCount = getThisMonthSmallWashCountAtRecvData(recvData);
		tmpInfo.mLastMonthToiletSheetEnergizingTime = getLastMonthToiletSheetEnergizingTimeAtRecvData(recvData);
		tmpInfo.mThisMonthToiletSheetEnergizingTime = getThisMonthToiletSheetEnergizingTimeAtRecvData(recvData);
		tmpInfo.mTotalEnergizingTime = getTotalEnergizingTimeAtRecvData(recvData);
		tmpInfo.mModel = getModelAtRecvData(recvData);
		tmpInfo.mGrade = getGradeAtRecvData(recvData);
		tmpInfo.mWaterUp = getWaterUpAtRecvData(recvData);
		tmpInfo.mToiletType = getToiletTypeAtRecvData(recvData);
		tmpInfo.mUpperSenser = getUpperSenserAtRecvData(recvData);
		tmpInfo.mLowerSenser = getLowerSenserAtRecvData(recvData);
		tmpInfo.mSittingSenser = getSittingSenserAtRecvData(recvData);
		tmpInfo.mTimeStamp = getTimeStampAtRecvData(recvData);
		tmpInfo.mFullAutoToiletSeatMode = getFullAutoToiletSeatModeAtRecvData(recvData);
		tmpInfo.mAutoDeodorizer = getAutoDeodorizerAtRecvData(recvData);
		tmpInfo.mBlueLED = getBlueLEDAtRecvData(recvData);
		tmpInfo.mOneTouchPowerSaving = getOneTouchPowerSavingAtRecvData(recvData);
		tmpInfo.mMorePowerSaving = getMorePowerSavingAtRecvData(recvData);
		tmpInfo.mAutoWashingStartTime = getAutoWashingStartTimeAtRecvData(recvData);
		tmpInfo.mSprayMoreWeakly = getSprayMoreWeaklyAtRecvData(recvData);
		tmpInfo.mIlluminationOff = getIlluminationOffAtRecvData(recvData);
		tmpInfo.mAutoMusicPlay = getAutoMusicPlayAtRecvData(recvData);
		tmpInfo.mAllRepeat = getAllRepeatAtRecvData(recvData);
		tmpInfo.mRandom = getRandomAtRecvData(recvData);
		tmpInfo.mMorningNightMode = getMorningNightModeAtRecvData(recvData);
		tmpInfo.mAutoDrainageMode = getAutoDrainageModeAtRecvData(recvData);
		tmpInfo.mFreezeProofing = getFreezeProofingAtRecvData(recvData);
		tmpInfo.mBuzzer = getBuzzerAtRecvData(recvData);
		tmpInfo.mToiletSeatHeaterOff = getToiletSeatHeaterOffAtRecvData(recvData);
		tmpInfo.mDryTemperature = getDryTemperatureAtRecvData(recvData);
		tmpInfo.mToiletSeatTemperature = getToiletSeatTemperatureAtRecvData(recvData);
		tmpInfo.mRoomHeating = getRoomHeatingAtRecvData(recvData);
		tmpInfo.mToiletAutoWashing = getToiletAutoWashingAtRecvData(recvData);
		tmpInfo.mFullAutoToiletSeat = getFullAutoToiletSeatAtRecvData(recvData);
		tmpInfo.mColdPrevention = getColdPreventionAtRecvData(recvData);
		tmpInfo.mLighting = getLightingAtRecvData(recvData);
		tmpInfo.mIon = getIonAtRecvData(recvData);
		tmpInfo.mShowerUse = getShowerUseAtRecvData(recvData);
		tmpInfo.mAbnormalState = getAbnormalStateAtRecvData(recvData);
		tmpInfo.mCustomSprayStrength = getCustomSprayStrengthAtRecvData(recvData);
		tmpInfo.mCustomWaterTemperature = getCustomWaterTemperatureAtRecvData(recvData);
		tmpInfo.mCustomWideSpray = getCustomWideSprayAtRecvData(recvData);
		tmpInfo.mMassageSpeed = getMassageSpeedAtRecvData(recvData);
		tmpInfo.mCustomSprayPosition = getCustomSprayPositionAtRecvData(recvData);
		tmpInfo.mDescaling = getDescalingAtRecvData(recvData);
		tmpInfo.mDescalingErrorDrainage = getDescalingErrorDrainageAtRecvData(recvData);
		tmpInfo.mDescalingRecommendation = getDescalingStateAtRecvData(recvData);
		tmpInfo.mPreWash = getPreWashAtRecvData(recvData);
		
		tmpInfo.mLanguageSetting = getLanguageSettingAtRecvData(recvData);

		

		// Since mInfo is replaced after these checks whatever they decide, a change whose callback
		// a condition holds back is not reported on a later frame unless the value changes again.
		if (tmpInfo.mSittingSenser != mInfo.mSittingSenser && mSittingStateChangeListener != null) {
			mSittingStateChangeListener.sittingStateChange(tmpInfo.mSittingSenser);
		}
		// A descaling change is reported only when the new frame has no drainage error; example:
		// descaling going 0 to 1 with the error bit set fires nothing here, only the
		// drainage-error callback below.
		if (tmpInfo.mDescaling != mInfo.mDescaling&& mDescalingStateChangeListener != null && !tmpInfo.mDescalingErrorDrainage) {
			mDescalingStateChangeListener.descalingStateChange(tmpInfo.mDescaling);
		}
		// Recommendation changes are held back while the new frame shows descaling active.
		if (tmpInfo.mDescalingRecommendation != mInfo.mDescalingRecommendation && mDescalingRecommendationChangeListener != null && !tmpInfo.mDescaling) {
			mDescalingRecommendationChangeListener.descalingRecommendationChange(tmpInfo.mDescalingRecommendation);
		}
		if (tmpInfo.mDescalingErrorDrainage != mInfo.mDescalingErrorDrainage && mDescalingErrorDrainageChangeListener != null ) {
			mDescalingErrorDrainageChangeListener.descalingErrorDrainageChange(tmpInfo.mDescalingErrorDrainage);
		}
		// Example: shower use going from 2 to 0 fires showerStop; 0 to 2 or 2 to 1 fires nothing.
		if (tmpInfo.mShowerUse != mInfo.mShowerUse && mShowerUseStateChangeListener != null && tmpInfo.mShowerUse == 0x00) {
			mShowerUseStateChangeListener.showerStop();
		}
		if (tmpInfo.mDryTemperature != mInfo.mDryTemperature && mDryTemperatureStateChangeListener != null && tmpInfo.mDryTemperature == 0x00) {
			mDryTemperatureStateChangeListener.dryStop();
		}
		// Bit 0 of byte 19 is not stored in the snapshot; when set it only turns off the
		// time-setting-sending flag, and a clear bit leaves that flag untouched.
		if(getPowerSavingIonAtRecvData(recvData) != 0x00){
			ApplicationSettingManager.getInstance().setTimeSettingSendding(false);
		}
		synchronized (mInstance) {
			mInfo = tmpInfo;
		}
		// Runs after the swap, so getters called from here return the new frame.
		if (mToiletInfoChangeListener != null) {
			mToiletInfoChangeListener.toiletInfoChange();
		}
	}
	
	/**
	 * Counts are packed big-endian across byte boundaries; masking with 0xFF first stops Java's
	 * signed byte from sign-extending. All of byte 0 is the high part and the top 3 bits of byte 1
	 * the low part, giving 11 bits, 0 to 2047; example: 0x01 and 0x20 give 8 + 1 = 9.
	 */
	private int getLastMonthLargeWashCountAtRecvData(byte[] recvData) {
		int value = (recvData[0] & 0xFF) << 3;
		value += (recvData[1] & 0xE0) >>> 5;
		return value;
	}
	/**
	 * 11 bits: low 5 bits of byte 1 shifted up 6, plus the top 6 bits of byte 2; example: 0x01 and
	 * 0x08 give 64 + 2 = 66.
	 */
	private int getThisMonthLargeWashCountAtRecvData(byte[] recvData) {
		int value = (recvData[1] & 0x1F) << 6;
		value += (recvData[2] & 0xFC) >>> 2;
		return value;
	}
	/**
	 * 11 bits over three bytes: low 2 bits of byte 2, all of byte 3, then the top bit of byte 4;
	 * example: 0x01, 0x00, 0x80 give 512 + 0 + 1 = 513.
	 */
	private int getLastMonthSmallWashCountAtRecvData(byte[] recvData) {
		int value = (recvData[2] & 0x03) << 9;
		value += (recvData[3] & 0xFF) << 1;
		value += (recvData[4] & 0x80) >>> 7;
		return value;
	}
	/**
	 * 11 bits: low 7 bits of byte 4 and top 4 bits of byte 5.
	 */
	private int getThisMonthSmallWashCountAtRecvData(byte[] recvData) {
		int value = (recvData[4] & 0x7F) << 4;
		value += (recvData[5] & 0xF0) >>> 4;
		return value;
	}
	/**
	 * 10 bits, 0 to 1023: low 4 bits of byte 5 and top 6 bits of byte 6.
	 */
	private int getLastMonthToiletSheetEnergizingTimeAtRecvData(byte[] recvData) {
		int value = (recvData[5] & 0x0F) << 6;
		value += (recvData[6] & 0xFC) >>> 2;
		return value;
	}
	/**
	 * 10 bits: low 2 bits of byte 6 and all of byte 7; example: 0x02 and 0x05 give 512 + 5 = 517.
	 */
	private int getThisMonthToiletSheetEnergizingTimeAtRecvData(byte[] recvData) {
		int value = (recvData[6] & 0x03) << 8;
		value += (recvData[7] & 0xFF);
		return value;
	}
	/**
	 * Whole byte 8 read unsigned, 0 to 255.
	 */
	private int getTotalEnergizingTimeAtRecvData(byte[] recvData) {
		return recvData[8] & 0xFF;
	}
	/**
	 * Top two bits of byte 9, giving 0 to 3, the range of the MODEL constants.
	 */
	private byte getModelAtRecvData(byte[] recvData) {
		return (byte)((recvData[9] & 0xC0) >>> 6);
	}
	private byte getGradeAtRecvData(byte[] recvData) {
		return (byte)((recvData[9] & 0x38) >>> 3);
	}
	private boolean getWaterUpAtRecvData(byte[] recvData) {
		return (recvData[9] & 0x04) != 0;
	}
	private boolean getToiletTypeAtRecvData(byte[] recvData) {
		return (recvData[9] & 0x02) != 0;
	}
	/**
	 * Byte 10 is eight single-bit flags, most significant bit first.
	 */
	private boolean getUpperSenserAtRecvData(byte[] recvData) { 
		return (recvData[10] & 0x80) != 0;
	}
	private boolean getLowerSenserAtRecvData(byte[] recvData) {
		return (recvData[10] & 0x40) != 0;
	}
	private boolean getSittingSenserAtRecvData(byte[] recvData) {
		return (recvData[10] & 0x20) != 0;
	}
	private boolean getTimeStampAtRecvData(byte[] recvData) {
		return (recvData[10] & 0x10) != 0;
	}
	private boolean getFullAutoToiletSeatModeAtRecvData(byte[] recvData) {
		return (recvData[10] & 0x08) != 0;
	}
	private boolean getAutoDeodorizerAtRecvData(byte[] recvData) {
		return (recvData[10] & 0x04) != 0;
	}
	private boolean getBlueLEDAtRecvData(byte[] recvData) {
		return (recvData[10] & 0x02) != 0;
	}
	private boolean getOneTouchPowerSavingAtRecvData(byte[] recvData) {
		return (recvData[10] & 0x01) != 0;
	}
	/**
	 * Byte 11: a flag in bit 7, a two-bit field in bits 5 and 6, then five flags.
	 */
	private boolean getMorePowerSavingAtRecvData(byte[] recvData) {
		return (recvData[11] & 0x80) != 0;
	}
	private byte getAutoWashingStartTimeAtRecvData(byte[] recvData) {
		return (byte)((recvData[11] & 0x60) >>> 5);
	}
	private boolean getSprayMoreWeaklyAtRecvData(byte[] recvData) {
		return (recvData[11] & 0x10) != 0;
	}
	private boolean getIlluminationOffAtRecvData(byte[] recvData) {
		return (recvData[11] & 0x08) != 0;
	}
	private boolean getAutoMusicPlayAtRecvData(byte[] recvData) {
		return (recvData[11] & 0x04) != 0;
	}
	private boolean getAllRepeatAtRecvData(byte[] recvData) {
		return (recvData[11] & 0x02) != 0;
	}
	private boolean getRandomAtRecvData(byte[] recvData) {
		return (recvData[11] & 0x01) != 0;
	}
	/**
	 * Byte 12 carries flags in bit 7 and bits 5 to 2, and the two-bit dry temperature in bits 0
	 * and 1.
	 */
	private boolean getMorningNightModeAtRecvData(byte[] recvData) {
		return (recvData[12] & 0x80) != 0;
	}
	private boolean getAutoDrainageModeAtRecvData(byte[] recvData) {
		return (recvData[12] & 0x20) != 0;
	}
	private boolean getFreezeProofingAtRecvData(byte[] recvData) {
		return (recvData[12] & 0x10) != 0;
	}
	private boolean getBuzzerAtRecvData(byte[] recvData) {
		return (recvData[12] & 0x08) != 0;
	}
	private boolean getToiletSeatHeaterOffAtRecvData(byte[] recvData) {
		return (recvData[12] & 0x04) != 0;
	}
	private byte getDryTemperatureAtRecvData(byte[] recvData) {
		return (byte)(recvData[12] & 0x03);
	}
	/**
	 * Byte 13: three-bit seat temperature on top, then five flags.
	 */
	private byte getToiletSeatTemperatureAtRecvData(byte[] recvData) {
		return (byte)((recvData[13] & 0xE0) >>> 5);
	}
	private boolean getRoomHeatingAtRecvData(byte[] recvData) {
		return (recvData[13] & 0x10) != 0;
	}
	private boolean getToiletAutoWashingAtRecvData(byte[] recvData) {
		return (recvData[13] & 0x08) != 0;
	}
	private boolean getFullAutoToiletSeatAtRecvData(byte[] recvData) {
		return (recvData[13] & 0x04) != 0;
	}
	private boolean getColdPreventionAtRecvData(byte[] recvData) {
		return (recvData[13] & 0x02) != 0;
	}
	private boolean getLightingAtRecvData(byte[] recvData) {
		return (recvData[13] & 0x01) != 0;
	}
	private byte getIonAtRecvData(byte[] recvData) {
		return (byte)((recvData[17] & 0x30) >>> 4);
	}
	/**
	 * Byte 14: two-bit shower use in bits 4 and 5, four-bit abnormal state in the low nibble.
	 */
	private byte getShowerUseAtRecvData(byte[] recvData) {
		return (byte)((recvData[14] & 0x30) >>> 4);
	}
	private byte getAbnormalStateAtRecvData(byte[] recvData) {
		return (byte)(recvData[14] & 0x0F);
	}
	/**
	 * Byte 15 splits into 3 + 3 + 2 bits: spray strength, water temperature, wide spray.
	 */
	private byte getCustomSprayStrengthAtRecvData(byte[] recvData) {
		return (byte)((recvData[15] & 0xE0) >>> 5);
	}
	private byte getCustomWaterTemperatureAtRecvData(byte[] recvData) {
		return (byte)((recvData[15] & 0x1C) >>> 2);
	}
	private byte getCustomWideSprayAtRecvData(byte[] recvData) {
		return (byte)(recvData[15] & 0x03);
	}
	/**
	 * Byte 16: three-bit massage speed in bits 4 to 6 and four-bit spray position in the low
	 * nibble.
	 */
	private byte getMassageSpeedAtRecvData(byte[] recvData) {
		return (byte)((recvData[16] & 0x70) >>> 4);
	}
	private byte getCustomSprayPositionAtRecvData(byte[] recvData) {
		return (byte)(recvData[16] & 0x0F);
	}
	/**
	 * The three descaling flags are in byte 18: bit 0 is the recommendation, bit 1 is descaling and
	 * bit 2 is the drainage error.
	 */
	private boolean getDescalingAtRecvData(byte[] recvData) {
		return (recvData[18] & 0x02) != 0;
	}
	private boolean getDescalingErrorDrainageAtRecvData(byte[] recvData) {
		return (recvData[18] & 0x04) != 0;
	}
	/**
	 * Feeds mDescalingRecommendation.
	 */
	private boolean getDescalingStateAtRecvData(byte[] recvData) {
		return (recvData[18] & 0x01) != 0;
	}
	private boolean getPreWashAtRecvData(byte[] recvData) {
		return (recvData[17] & 0x08) != 0;
	}
	/**
	 * Three bits, 0 to 7; only values 1 to 4 have ARENA constants.
	 */
	private byte getLanguageSettingAtRecvData(byte[] recvData) {
		return (byte)(recvData[17] & 0x07);
	}
	
	/**
	 * Picks large and small per-flush rates from the model, water-up and toilet-type flags, then
	 * turns the stored counts and seat times into four fees. Index 0 and 1 are this and last
	 * month's seat electricity; index 2 and 3 are this and last month's water. It holds the shared
	 * monitor throughout, so all four come from one snapshot.
	 */
	public synchronized int[] getRateInfo() {
		float largeRate;
		float smallRate;
		// Only EMERALD has its own table; any other model value, including unnamed ones, takes the
		// else branch. With water up both tables ignore the toilet type: 6 and 5 for EMERALD, 8
		// and 6 otherwise.
		if (mInfo.mModel == MODEL_EMERALD) {
			if (mInfo.mToiletType) {
				if (mInfo.mWaterUp) {	// 上部
					largeRate = 6.0f;
					smallRate = 5.0f;
				}
				else {
					largeRate = 5.0f;
					smallRate = 4.0f;
				}
			}
			else {
				if (mInfo.mWaterUp) {	// 上部
					largeRate = 6.0f;
					smallRate = 5.0f;
				}
				else {
					largeRate = 4.0f;
					smallRate = 3.3f;
				}
			}
		}
		else {
			if (mInfo.mToiletType) {
				if (mInfo.mWaterUp) {	// 上部
					largeRate = 8.0f;
					smallRate = 6.0f;
				}
				else {
					largeRate = 4.0f;
					smallRate = 3.3f;
				}
			}
			else {
				if (mInfo.mWaterUp) {	// 上部
					largeRate = 8.0f;
					smallRate = 6.0f;
				}
				else {
					largeRate = 5.0f;
					smallRate = 3.8f;
				}
			}
		}
			
		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		int priceElectric = settingManager.getFeeUnitPriceElectric();
		float priceWater = settingManager.getFeeUnitPriceWater();
		
		// Electricity is time × 48 × unit price / 1000 in integer math, so it truncates; example:
		// 100 × 48 × 27 = 129600, / 1000 = 129. Water weights the counts by the rates, multiplies
		// by the float unit price and truncates at the cast; example: 10 large at 6.0 plus 20
		// small at 5.0 is 160, × 250 / 1000 = 40.
		int[] rateInfo = new int[4];
		// 今月の電気料金（便座）
		rateInfo[0] = mInfo.mThisMonthToiletSheetEnergizingTime * 48 * priceElectric / 1000;
		// 先月の電気料金（便座）
		rateInfo[1] = mInfo.mLastMonthToiletSheetEnergizingTime * 48 * priceElectric / 1000;
		// 今月の水道料金
		rateInfo[2] = (int)((float)(mInfo.mThisMonthLargeWashCount * largeRate + mInfo.mThisMonthSmallWashCount * smallRate) * priceWater / 1000);
		// 先月の水道料金
		rateInfo[3] = (int)((float)(mInfo.mLastMonthLargeWashCount * largeRate + mInfo.mLastMonthSmallWashCount * smallRate) * priceWater / 1000);
		
		return rateInfo;
	}
	
	/**
	 * Reads bit 0 of byte 19 of the given frame, returning 0 or 1, without touching the stored
	 * snapshot.
	 */
	public byte getPowerSavingIonAtRecvData(byte[] recvData) {
		return (byte)(recvData[19] & 0x01);
	}
	
	/**
	 * Clears the sitting flag without a callback, so the next frame with the sitting bit set fires
	 * sittingStateChange(true) again.
	 */
	public void resetSittingSenser(){
		if(mInfo != null){
			mInfo.mSittingSenser = false;
		}
	}
	
	/**
	 * True only for the wall model with language setting ARENA4_EU or ARENA4_CH_TA. It reads mInfo
	 * directly, so the DEBUG_UI_CHECK overrides in getModel and getLanguageSetting do not apply
	 * here.
	 */
	public boolean isArene1_4(){
		if(mInfo.mModel == MODEL_ARENA_WALL 
				&&(mInfo.mLanguageSetting == ARENA4_EU
				|| mInfo.mLanguageSetting == ARENA4_CH_TA)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Same test, narrowed to ARENA4_CH_TA.
	 */
	public boolean isArene1_4_ChTw(){
		if(mInfo.mModel == MODEL_ARENA_WALL
				&& mInfo.mLanguageSetting == ARENA4_CH_TA){
			return true;
		}else{
			return false;			
		}
	}
	/**
	 * Same test, narrowed to ARENA4_EU.
	 */
	public boolean isArene1_4_Eu(){
		if(mInfo.mModel == MODEL_ARENA_WALL
				&& mInfo.mLanguageSetting == ARENA4_EU){
			return true;
		}else{
			return false;			
		}
	}
}
