/*
 * Decodes a fixed-length status packet from a toilet device into a ToiletInfo snapshot, which a
 * process-wide singleton holds and exposes through one locked getter per field. setRecvToiletInfo
 * is the only path that fills the snapshot. It checks the length, sets the received flag, decodes
 * every field with a private bit-extraction helper into a fresh ToiletInfo, compares it with the
 * previous snapshot to fire change callbacks, then swaps the reference and fires the general
 * callback. getRateInfo turns the current snapshot plus unit prices from ApplicationSettingManager
 * into monthly electricity and water fee estimates. Because the constructor is private and only
 * mInstance is created, synchronized methods and synchronized(mInstance) blocks share one monitor.
 */
package com.syrivan.sensiaarena.toilet;

import com.syrivan.sensiaarena.setting.ApplicationSettingManager;

public class ToiletInfoManager {
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no lazy-initialisation check.
	 * Every lock in this class is taken on this object.
	 */
	static private ToiletInfoManager mInstance = new ToiletInfoManager();
	
	/**
	 * setRecvToiletInfo drops any packet whose reported length differs from this value. The
	 * decoders below read byte indexes 0 to 16.
	 */
	final private int TIM_RECV_DATA_LENGTH = 22;
	
	/**
	 * Always replaced as a whole object and never modified field by field, so each getter sees one
	 * packet's value. Two separate getter calls can still straddle a new packet.
	 */
	private ToiletInfo mInfo = new ToiletInfo();
	
	/**
	 * Set to true by the first packet of the right length. Nothing shown sets it back to false,
	 * and clearToiletInfo does not touch it.
	 */
	private boolean mToiletInfoReceved = false;
	
	/**
	 * Each listener has a single slot, so a setter replaces any earlier listener, and passing null
	 * turns that callback off. These fields are written without taking the lock.
	 */
	private SittingStateChangeListener mSittingStateChangeListener = null;
	private DeodorizerStateChangeListener mDeodorizerStateChangeListener = null;
	private ShowerUseStateChangeListener mShowerUseStateChangeListener = null;
	private DryTemperatureStateChangeListener mDryTemperatureStateChangeListener = null;
	private ToiletInfoChangeListener mToiletInfoChangeListener = null;
	
	private ToiletInfoManager() {
	}
	
	/**
	 * Returns the same instance on every call. That instance is the lock object used throughout.
	 */
	static public ToiletInfoManager getInstance() {
		return mInstance;
	}
	
	/**
	 * Resets every field to the ToiletInfo defaults. The next packet is then compared against
	 * those defaults, so change callbacks fire for any field whose decoded value differs from its
	 * default.
	 */
	synchronized public void clearToiletInfo()
	{
		mInfo = new ToiletInfo();
	}
	
	public void setSittingStateChangeListener(SittingStateChangeListener listener)
	{
		mSittingStateChangeListener = listener;
	}
	
	public void setDeodorizerStateChangeListener(DeodorizerStateChangeListener listener)
	{
		mDeodorizerStateChangeListener = listener;
	}
	
	public void setShowerUseStateChangeListener(ShowerUseStateChangeListener listener)
	{
		mShowerUseStateChangeListener = listener;
	}
	
	public void setDryTemperatureStateChangeListener(DryTemperatureStateChangeListener listener)
	{
		mDryTemperatureStateChangeListener = listener;
	}
	
	public void setToiletInfoChangeListener(ToiletInfoChangeListener listener)
	{
		mToiletInfoChangeListener = listener;
	}
	
	/**
	 * True once at least one packet of the expected length has been accepted, including after
	 * clearToiletInfo.
	 */
	public boolean isToiletInfoReceved()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mToiletInfoReceved;
			
			return returnValue;
		}
	}
	
	/**
	 * Like every getter below, it takes the shared monitor only to read one field of the current
	 * snapshot, and it waits if setRecvToiletInfo is running on another thread.
	 */
	public int getLastMonthLargeWashCount()
	{
		synchronized(mInstance)
		{
			int returnValue = this.mInfo.mLastMonthLargeWashCount;
			
			return returnValue;
		}
	}
	
	public int getThisMonthLargeWashCount()
	{
		synchronized(mInstance)
		{
			int returnValue = this.mInfo.mThisMonthLargeWashCount;
			
			return returnValue;
		}
	}
	
	public int getLastMonthSmallWashCount()
	{
		synchronized(mInstance)
		{
			int returnValue = this.mInfo.mLastMonthSmallWashCount;
			
			return returnValue;
		}
	}
	public int getThisMonthSmallWashCount()
	{
		synchronized(mInstance)
		{
			int returnValue = this.mInfo.mThisMonthSmallWashCount;
			
			return returnValue;
		}
	}
	
	public int getLastMonthToiletSheetEnergizingTime()
	{
		synchronized(mInstance)
		{
			int returnValue = this.mInfo.mLastMonthToiletSheetEnergizingTime;
			
			return returnValue;
		}
	}
	
	public int getThisMonthToiletSheetEnergizingTime()
	{
		synchronized(mInstance)
		{
			int returnValue = this.mInfo.mThisMonthToiletSheetEnergizingTime;
			
			return returnValue;
		}
	}
	
	public int getTotalEnergizingTime()
	{
		synchronized(mInstance)
		{
			int returnValue = this.mInfo.mTotalEnergizingTime;
			
			return returnValue;
		}
	}
	
	public byte getModel()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mModel;
			
			return returnValue;
		}
	}
	
	public byte getGrade()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mGrade;
			
			return returnValue;
		}
	}
	
	public boolean isWaterUp()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mWaterUp;
			
			return returnValue;
		}
	}
	
	public boolean isToiletType()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mToiletType;
			
			return returnValue;
		}
	}
	
	public boolean isUpperSenser()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mUpperSenser;
			
			return returnValue;
		}
	}
	
	public boolean isLowerSenser()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mLowerSenser;
			
			return returnValue;
		}
	}
	
	public boolean isSittingSenser()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mSittingSenser;
			
			return returnValue;
		}
	}
	
	public boolean isTimeStamp()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mTimeStamp;
			
			return returnValue;
		}
	}
	
	public boolean isFullAutoToiletSeatMode()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mFullAutoToiletSeatMode;
			
			return returnValue;
		}
	}
	
	public boolean isAutoDeodorizer()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mAutoDeodorizer;
			
			return returnValue;
		}
	}
	
	public boolean isDeodorizerDefault()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mDeodorizerDefault;
			
			return returnValue;
		}
	}
	
	public boolean isOneTouchPowerSaving()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mOneTouchPowerSaving;
			
			return returnValue;
		}
	}
	
	public boolean isMorePowerSaving()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mMorePowerSaving;
			
			return returnValue;
		}
	}
	
	public byte getAutoWashingStartTime()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mAutoWashingStartTime;
			
			return returnValue;
		}
	}
	
	public boolean isSprayMoreWeakly()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mSprayMoreWeakly;
			
			return returnValue;
		}
	}
	
	public boolean isIlluminationOff()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mIlluminationOff;
			
			return returnValue;
		}
	}
	
	public boolean isAutoMusicPlay()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mAutoMusicPlay;
			
			return returnValue;
		}
	}
	
	public boolean isAllRepeat()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mAllRepeat;
			
			return returnValue;
		}
	}
	
	public boolean isRandom()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mRandom;
			
			return returnValue;
		}
	}
	
	public boolean isMorningNightMode()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mMorningNightMode;
			
			return returnValue;
		}
	}
	
	public boolean isAutoDrainageMode()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mAutoDrainageMode;
			
			return returnValue;
		}
	}
	
	public boolean isFreezeProofing()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mFreezeProofing;
			
			return returnValue;
		}
	}
	
	public boolean isBuzzer()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mBuzzer;
			
			return returnValue;
		}
	}
	
	public boolean isToiletSeatHeaterOff()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mToiletSeatHeaterOff;
			
			return returnValue;
		}
	}
	
	public byte getDryTemperature()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mDryTemperature;
			
			return returnValue;
		}
	}
	
	public byte getToiletSeatTemperature()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mToiletSeatTemperature;
			
			return returnValue;
		}
	}
	
	public boolean isRoomHeating()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mRoomHeating;
			
			return returnValue;
		}
	}
	
	public boolean isToiletAutoWashing()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mToiletAutoWashing;
			
			return returnValue;
		}
	}
	
	public boolean isFullAutoToiletSeat()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mFullAutoToiletSeat;
			
			return returnValue;
		}
	}
	
	public boolean isColdPrevention()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mColdPrevention;
			
			return returnValue;
		}
	}
	
	public boolean isLighting()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mLighting;
			
			return returnValue;
		}
	}
	
	public boolean isIon()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mIon;
			
			return returnValue;
		}
	}
	
	public boolean isDeodorizer()
	{
		synchronized(mInstance)
		{
			boolean returnValue = this.mInfo.mDeodorizer;
			
			return returnValue;
		}
	}
	
	public byte getShowerUse()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mShowerUse;
			
			return returnValue;
		}
	}
	
	public byte getAbnormalState()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mAbnormalState;
			
			return returnValue;
		}
	}
	
	public byte getCustomSprayStrength()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mCustomSprayStrength;
			
			return returnValue;
		}
	}
	
	public byte getCustomWaterTemperature()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mCustomWaterTemperature;
			
			return returnValue;
		}
	}
	
	public byte getCustomWideSpray()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mCustomWideSpray;
			
			return returnValue;
		}
	}
	
	public byte getMassageSpeed()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mMassageSpeed;
			
			return returnValue;
		}
	}
	
	public byte getCustomSprayPosition()
	{
		synchronized(mInstance)
		{
			byte returnValue = this.mInfo.mCustomSprayPosition;
			
			return returnValue;
		}
	}
	
	/**
	 * Decodes a whole packet before publishing it. The method holds the monitor for its full run,
	 * including while the listeners execute, so a callback may call getters on the same thread
	 * (the lock is reentrant), but other threads block until it returns. The callbacks run on the
	 * caller's thread.
	 */
	synchronized public void setRecvToiletInfo(byte[] recvData, int length)
	{
		// A wrong length returns before anything changes: no flag, no snapshot and no callbacks.
		if( length != TIM_RECV_DATA_LENGTH ) return;
		
		synchronized(mInstance)
		{
			// The flag is set before decoding, so it is true even though the new values are not
			// yet published. Other threads cannot observe that gap while this method holds the
			// monitor.
			this.mToiletInfoReceved = true;
		}
		
		// Built as a separate object so the old snapshot stays intact for the comparisons below.
		ToiletInfo info = new ToiletInfo();
		
		info.mLastMonthLargeWashCount = this.getLastMonthLargeWashCountAtRecvData(recvData);
		info.mThisMonthLargeWashCount = this.getThisMonthLargeWashCountAtRecvData(recvData);
		info.mLastMonthSmallWashCount = this.getLastMonthSmallWashCountAtRecvData(recvData);
		info.mThisMonthSmallWashCount = this.getThisMonthSmallWashCountAtRecvData(recvData);
		info.mLastMonthToiletSheetEnergizingTime = this.getLastMonthToiletSheetEnergizingTimeAtRecvData(recvData);
		info.mThisMonthToiletSheetEnergizingTime = this.getThisMonthToiletSheetEnergizingTimeAtRecvData(recvData);
		info.mTotalEnergizingTime = this.getTotalEnergizingTimeAtRecvData(recvData);
		info.mModel = this.getModelAtRecvData(recvData);
		info.mGrade = this.getGradeAtRecvData(recvData);
		info.mWaterUp = this.getWaterUpAtRecvData(recvData);
		info.mToiletType = this.getToiletTypeAtRecvData(recvData);
		info.mUpperSenser = this.getUpperSenserAtRecvData(recvData);
		info.mLowerSenser = this.getLowerSenserAtRecvData(recvData);
		info.mSittingSenser = this.getSittingSenserAtRecvData(recvData);
		info.mTimeStamp = this.getTimeStampAtRecvData(recvData);
		info.mFullAutoToiletSeatMode = this.getFullAutoToiletSeatModeAtRecvData(recvData);
		info.mAutoDeodorizer = this.getAutoDeodorizerAtRecvData(recvData);
		info.mDeodorizerDefault = this.getDeodorizerDefaultAtRecvData(recvData);
		info.mOneTouchPowerSaving = this.getOneTouchPowerSavingAtRecvData(recvData);
		info.mMorePowerSaving = this.getMorePowerSavingAtRecvData(recvData);
		info.mAutoWashingStartTime = this.getAutoWashingStartTimeAtRecvData(recvData);
		info.mSprayMoreWeakly = this.getSprayMoreWeaklyAtRecvData(recvData);
		info.mIlluminationOff = this.getIlluminationOffAtRecvData(recvData);
		info.mAutoMusicPlay = this.getAutoMusicPlayAtRecvData(recvData);
		info.mAllRepeat = this.getAllRepeatAtRecvData(recvData);
		info.mRandom = this.getRandomAtRecvData(recvData);
		info.mMorningNightMode = this.getMorningNightModeAtRecvData(recvData);
		info.mAutoDrainageMode = this.getAutoDrainageModeAtRecvData(recvData);
		info.mFreezeProofing = this.getFreezeProofingAtRecvData(recvData);
		info.mBuzzer = this.getBuzzerAtRecvData(recvData);
		info.mToiletSeatHeaterOff = this.getToiletSeatHeaterOffAtRecvData(recvData);
		info.mDryTemperature = this.getDryTemperatureAtRecvData(recvData);
		info.mToiletSeatTemperature = this.getToiletSeatTemperatureAtRecvData(recvData);
		info.mRoomHeating = this.getRoomHeatingAtRecvData(recvData);
		info.mToiletAutoWashing = this.getToiletAutoWashingAtRecvData(recvData);
		info.mFullAutoToiletSeat = this.getFullAutoToiletSeatAtRecvData(recvData);
		info.mColdPrevention = this.getColdPreventionAtRecvData(recvData);
		info.mLighting = this.getLightingAtRecvData(recvData);
		info.mIon = this.getIonAtRecvData(recvData);
		info.mDeodorizer = this.getDeodorizerAtRecvData(recvData);
		info.mShowerUse = this.getShowerUseAtRecvData(recvData);
		info.mAbnormalState = this.getAbnormalStateAtRecvData(recvData);
		info.mCustomSprayStrength = this.getCustomSprayStrengthAtRecvData(recvData);
		info.mCustomWaterTemperature = this.getCustomWaterTemperatureAtRecvData(recvData);
		info.mCustomWideSpray = this.getCustomWideSprayAtRecvData(recvData);
		info.mMassageSpeed = this.getMassageSpeedAtRecvData(recvData);
		info.mCustomSprayPosition = this.getCustomSprayPositionAtRecvData(recvData);
		
		// The comparisons must run before mInfo is swapped at the end; swapping first would
		// compare the new snapshot with itself, and no change callback would ever fire.
		if( info.mSittingSenser != mInfo.mSittingSenser && mSittingStateChangeListener != null )
		{
			mSittingStateChangeListener.sittingStateChange(info.mSittingSenser);
		}
		
		if( info.mDeodorizer != mInfo.mDeodorizer && mDeodorizerStateChangeListener != null )
		{
			mDeodorizerStateChangeListener.deodorizerStateChange(info.mDeodorizer);
		}
		
		// Only a change to 0 calls showerStop. For example, 2 to 0 fires it, but 0 to 1 or 1 to 2
		// fires nothing.
		if( info.mShowerUse != mInfo.mShowerUse && mShowerUseStateChangeListener != null )
		{
			if( info.mShowerUse == 0 )
			{
				mShowerUseStateChangeListener.showerStop();
			}
		}
		
		// Same rule as for the shower: only a change to a dry temperature of 0 calls dryStop, and
		// a change between non-zero levels is silent.
		if( info.mDryTemperature != mInfo.mDryTemperature && mDryTemperatureStateChangeListener != null )
		{
			if( info.mDryTemperature == 0 )
			{
				mDryTemperatureStateChangeListener.dryStop();
			}
		}
		
		synchronized(mInstance)
		{
			// Publishing a new reference rather than copying fields keeps getters from seeing a
			// mix of two packets within one field read.
			mInfo = info;
		}
		
		// Fires for every accepted packet, even when no field changed, and only after the swap, so
		// a callback reading getters sees the new values.
		if( mToiletInfoChangeListener != null )
		{
			mToiletInfoChangeListener.toiletInfoChange();
		}
	}
	
	/**
	 * An 11-bit count (0 to 2047): all of byte 0 followed by the top 3 bits of byte 1. The & 0xFF
	 * stops a byte such as 0x80 from sign-extending to a negative int. For example, byte 0 = 0x01
	 * and byte 1 = 0x40 give (1 << 3) + 2 = 10.
	 */
	private int getLastMonthLargeWashCountAtRecvData(byte data[])
	{
		int returnValue = (data[0] & 0xFF);
		returnValue <<= 3;
		returnValue += ( (data[1] & 0xE0) >>> 5 );
		
		return returnValue;
	}
	
	/**
	 * An 11-bit count: the low 5 bits of byte 1, then the top 6 bits of byte 2. For example, byte
	 * 1 = 0x02 and byte 2 = 0x0C give (2 << 6) + 3 = 131.
	 */
	private int getThisMonthLargeWashCountAtRecvData(byte data[])
	{
		int returnValue = (data[1] & 0x1F);
		returnValue <<= 6;
		returnValue += ( (data[2] & 0xFC) >>> 2);
		
		return returnValue;
	}
	
	/**
	 * An 11-bit count spread over three bytes: the low 2 bits of byte 2, all of byte 3, then the
	 * top bit of byte 4. For example, bytes 0x01, 0x02 and 0x80 give 512 + 4 + 1 = 517.
	 */
	private int getLastMonthSmallWashCountAtRecvData(byte data[])
	{
		int returnValue = (data[2] & 0x03);
		returnValue <<= 9;
		returnValue += ( (data[3] & 0xFF) << 1 );
		returnValue += ( (data[4] & 0x80) >>> 7);
		
		return returnValue;
	}
	
	/**
	 * An 11-bit count: the low 7 bits of byte 4, then the high nibble of byte 5. For example, byte
	 * 4 = 0x01 and byte 5 = 0x30 give 16 + 3 = 19.
	 */
	private int getThisMonthSmallWashCountAtRecvData(byte data[])
	{
		int returnValue = (data[4] & 0x7F);
		returnValue <<= 4;
		returnValue += ( (data[5] & 0xF0) >>> 4);
		
		return returnValue;
	}
	
	/**
	 * A 10-bit value (0 to 1023): the low nibble of byte 5, then the top 6 bits of byte 6.
	 * getRateInfo multiplies it by 48 for last month's electricity fee.
	 */
	private int getLastMonthToiletSheetEnergizingTimeAtRecvData(byte data[])
	{
		int returnValue = (data[5] & 0x0F);
		returnValue <<= 6;
		returnValue += ( (data[6] & 0xFC) >>> 2);
		
		return returnValue;
	}
	
	/**
	 * A 10-bit value: the low 2 bits of byte 6 as the high part, then all of byte 7. For example,
	 * byte 6 = 0x01 and byte 7 = 0x10 give 256 + 16 = 272.
	 */
	private int getThisMonthToiletSheetEnergizingTimeAtRecvData(byte data[])
	{
		int returnValue = (data[6] & 0x03);
		returnValue <<= 8;
		returnValue += ( data[7] & 0xFF);
		
		return returnValue;
	}

	/**
	 * The whole of byte 8 read as unsigned, 0 to 255.
	 */
	private int getTotalEnergizingTimeAtRecvData(byte data[])
	{
		int returnValue = (data[8] & 0xFF);
		
		return returnValue;
	}
	
	/**
	 * A 2-bit value (0 to 3) from the top of byte 9. getRateInfo only distinguishes 0 from any
	 * other value.
	 */
	private byte getModelAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[9] & 0xC0) >>> 6 );
		
		return returnValue;
	}
	
	/**
	 * A 3-bit value (0 to 7) from bits 5 to 3 of byte 9.
	 */
	private byte getGradeAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[9] & 0x38) >>> 3 );
		
		return returnValue;
	}
	
	/**
	 * Single-bit flags are decoded by masking one bit of a byte and testing for non-zero. The
	 * water-up and toilet-type flags also select the per-wash water amounts in getRateInfo.
	 */
	private boolean getWaterUpAtRecvData(byte data[])
	{
		boolean returnValue = (0x04 & data[9]) != 0;
		
		return returnValue;
	}
	
	private boolean getToiletTypeAtRecvData(byte data[])
	{
		boolean returnValue = (0x02 & data[9]) != 0;
		
		return returnValue;
	}
	
	/**
	 * Byte 10 packs eight flags, from bit 7 (upper sensor) down to bit 0 (one-touch power saving).
	 */
	private boolean getUpperSenserAtRecvData(byte data[])
	{
		boolean returnValue = (0x80 & data[10]) != 0;
		
		return returnValue;
	}
	
	private boolean getLowerSenserAtRecvData(byte data[])
	{
		boolean returnValue = (0x40 & data[10]) != 0;
		
		return returnValue;
	}
	
	/**
	 * Its change between packets is what triggers sittingStateChange.
	 */
	private boolean getSittingSenserAtRecvData(byte data[])
	{
		boolean returnValue = (0x20 & data[10]) != 0;
		
		return returnValue;
	}
	
	private boolean getTimeStampAtRecvData(byte data[])
	{
		boolean returnValue = (0x10 & data[10]) != 0;
		
		return returnValue;
	}
	
	private boolean getFullAutoToiletSeatModeAtRecvData(byte data[])
	{
		boolean returnValue = (0x08 & data[10]) != 0;
		
		return returnValue;
	}
	
	private boolean getAutoDeodorizerAtRecvData(byte data[])
	{
		boolean returnValue = (0x04 & data[10]) != 0;
		
		return returnValue;
	}
	
	private boolean getDeodorizerDefaultAtRecvData(byte data[])
	{
		boolean returnValue = (0x02 & data[10]) != 0;
		
		return returnValue;
	}
	
	private boolean getOneTouchPowerSavingAtRecvData(byte data[])
	{
		boolean returnValue = (0x01 & data[10]) != 0;
		
		return returnValue;
	}
	
	/**
	 * Byte 11 holds a flag in bit 7, a 2-bit value in bits 6 to 5, and five flags in bits 4 to 0.
	 */
	private boolean getMorePowerSavingAtRecvData(byte data[])
	{
		boolean returnValue = (0x80 & data[11]) != 0;
		
		return returnValue;
	}
	
	/**
	 * A 2-bit value (0 to 3). For example, byte 11 = 0x40 gives 2.
	 */
	private byte getAutoWashingStartTimeAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[11] & 0x60) >>> 5 );
		
		return returnValue;
	}
	
	private boolean getSprayMoreWeaklyAtRecvData(byte data[])
	{
		boolean returnValue = (0x10 & data[11]) != 0;
		
		return returnValue;
	}
	
	private boolean getIlluminationOffAtRecvData(byte data[])
	{
		boolean returnValue = (0x08 & data[11]) != 0;
		
		return returnValue;
	}
	
	private boolean getAutoMusicPlayAtRecvData(byte data[])
	{
		boolean returnValue = (0x04 & data[11]) != 0;
		
		return returnValue;
	}
	
	private boolean getAllRepeatAtRecvData(byte data[])
	{
		boolean returnValue = (0x02 & data[11]) != 0;
		
		return returnValue;
	}
	
	private boolean getRandomAtRecvData(byte data[])
	{
		boolean returnValue = (0x01 & data[11]) != 0;
		
		return returnValue;
	}
	
	/**
	 * Byte 12 holds flags in bit 7 and bits 5 to 2, and the dry temperature in bits 1 to 0.
	 */
	private boolean getMorningNightModeAtRecvData(byte data[])
	{
		boolean returnValue = (0x80 & data[12]) != 0;
		
		return returnValue;
	}
	
	private boolean getAutoDrainageModeAtRecvData(byte data[])
	{
		boolean returnValue = (0x20 & data[12]) != 0;
		
		return returnValue;
	}
	
	private boolean getFreezeProofingAtRecvData(byte data[])
	{
		boolean returnValue = (0x10 & data[12]) != 0;
		
		return returnValue;
	}
	
	private boolean getBuzzerAtRecvData(byte data[])
	{
		boolean returnValue = (0x08 & data[12]) != 0;
		
		return returnValue;
	}
	
	private boolean getToiletSeatHeaterOffAtRecvData(byte data[])
	{
		boolean returnValue = (0x04 & data[12]) != 0;
		
		return returnValue;
	}
	
	/**
	 * A 2-bit value (0 to 3). A change to 0 is what setRecvToiletInfo reports as dryStop.
	 */
	private byte getDryTemperatureAtRecvData(byte data[])
	{
		byte returnValue = (byte)( 0x03 & data[12] );
		
		return returnValue;
	}
	
	/**
	 * A 3-bit value (0 to 7) from the top of byte 13; the remaining five bits of that byte are
	 * flags.
	 */
	private byte getToiletSeatTemperatureAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[13] & 0xE0) >>> 5 );
		
		return returnValue;
	}
	
	private boolean getRoomHeatingAtRecvData(byte data[])
	{
		boolean returnValue = (0x10 & data[13]) != 0;
		
		return returnValue;
	}
	
	private boolean getToiletAutoWashingAtRecvData(byte data[])
	{
		boolean returnValue = (0x08 & data[13]) != 0;
		
		return returnValue;
	}
	
	private boolean getFullAutoToiletSeatAtRecvData(byte data[])
	{
		boolean returnValue = (0x04 & data[13]) != 0;
		
		return returnValue;
	}
	
	private boolean getColdPreventionAtRecvData(byte data[])
	{
		boolean returnValue = (0x02 & data[13]) != 0;
		
		return returnValue;
	}
	
	private boolean getLightingAtRecvData(byte data[])
	{
		boolean returnValue = (0x01 & data[13]) != 0;
		
		return returnValue;
	}
	
	private boolean getIonAtRecvData(byte data[])
	{
		boolean returnValue = (0x80 & data[14]) != 0;
		
		return returnValue;
	}
	
	/**
	 * Its change between packets is what triggers deodorizerStateChange.
	 */
	private boolean getDeodorizerAtRecvData(byte data[])
	{
		boolean returnValue = (0x40 & data[14]) != 0;
		
		return returnValue;
	}
	
	/**
	 * A 2-bit value (0 to 3) from bits 5 to 4 of byte 14. A change to 0 is reported as showerStop.
	 */
	private byte getShowerUseAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[14] & 0x30) >>> 4 );
		
		return returnValue;
	}
	
	/**
	 * The low nibble of byte 14, 0 to 15.
	 */
	private byte getAbnormalStateAtRecvData(byte data[])
	{
		byte returnValue = (byte) (data[14] & 0x0F);
		
		return returnValue;
	}
	
	/**
	 * Byte 15 is split 3/3/2: spray strength in bits 7 to 5, water temperature in bits 4 to 2, and
	 * wide spray in bits 1 to 0.
	 */
	private byte getCustomSprayStrengthAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[15] & 0xE0) >>> 5 );
		
		return returnValue;
	}
	
	private byte getCustomWaterTemperatureAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[15] & 0x1C) >>> 2 );
		
		return returnValue;
	}
	
	private byte getCustomWideSprayAtRecvData(byte data[])
	{
		byte returnValue = (byte) (data[15] & 0x03);
		
		return returnValue;
	}
	
	/**
	 * A 3-bit value (0 to 7) from bits 6 to 4 of byte 16.
	 */
	private byte getMassageSpeedAtRecvData(byte data[])
	{
		byte returnValue = (byte)( (data[16] & 0x70) >>> 4 );
		
		return returnValue;
	}
	
	/**
	 * The low nibble of byte 16, 0 to 15.
	 */
	private byte getCustomSprayPositionAtRecvData(byte data[])
	{
		byte returnValue = (byte)(data[16] & 0x0F);
		
		return returnValue;
	}
	
	// [0]/[1]: electricity fee this/last month, [2]/[3]: water fee this/last month
	synchronized public int[] getRateInfo()
	{
		// Per-wash water amounts are chosen from the model (0 versus anything else), the
		// toilet-type flag and the water-up flag. Before any packet arrives, the ToiletInfo
		// defaults drive the choice.
		float largeWaterInWash = 0.0f;
		float smallWaterInWash = 0.0f;
		
		// With model 0, water-up gives 6/5 whatever the type. Otherwise type true gives 5/4 and
		// type false gives 4/3.3.
		if( mInfo.mModel == 0x00 )
		{
			if( mInfo.mToiletType )
			{
				if( mInfo.mWaterUp )
				{
					largeWaterInWash = 6.0f;
					smallWaterInWash = 5.0f;
				}
				else
				{
					largeWaterInWash = 5.0f;
					smallWaterInWash = 4.0f;
				}
			}
			else
			{
				if( mInfo.mWaterUp )
				{
					largeWaterInWash = 6.0f;
					smallWaterInWash = 5.0f;
				}
				else
				{
					largeWaterInWash = 4.0f;
					smallWaterInWash = 3.3f;
				}
			}
		}
		else
		{
			// With any other model, water-up gives 8/6 for either type. Otherwise type true gives
			// 4/3.3 and type false gives 5/3.8.
			if( mInfo.mToiletType )
			{
				if( mInfo.mWaterUp )
				{
					largeWaterInWash = 8.0f;
					smallWaterInWash = 6.0f;
				}
				else
				{
					largeWaterInWash = 4.0f;
					smallWaterInWash = 3.3f;
				}
			}
			else
			{
				if( mInfo.mWaterUp )
				{
					largeWaterInWash = 8.0f;
					smallWaterInWash = 6.0f;
				}
				else
				{
					largeWaterInWash = 5.0f;
					smallWaterInWash = 3.8f;
				}
			}
		}
		
		int returnValue[] = new int[4];
		
		ApplicationSettingManager settingManager = ApplicationSettingManager.getInstance();
		// The electricity price is an int and the water price a float, so the two fees are
		// computed with different arithmetic below.
		int unitPriceElectric = settingManager.getFeeUnitPriceElectric();
		float unitPriceWater = settingManager.getFeeUnitPriceWater();
		
		// Energizing time is scaled by 48, then multiplied by the price, then divided by 1000 in
		// int arithmetic, so the result truncates. For example, 100 units at price 25 give 4800 ×
		// 25 / 1000 = 120.
		int thisMonthPowerTime = mInfo.mThisMonthToiletSheetEnergizingTime * 48;
		returnValue[0] = thisMonthPowerTime * unitPriceElectric / 1000;
		
		int lastMonthPowerTime = mInfo.mLastMonthToiletSheetEnergizingTime * 48;
		returnValue[1] = lastMonthPowerTime * unitPriceElectric / 1000;
		
		// The water amount is large washes times the large amount plus small washes times the
		// small amount. For example, model 0, type false and no water-up with 10 large and 20
		// small washes give 40 + 66 = 106, and a price of 200 gives about 21.2, which the cast
		// truncates to 21.
		float thisMonthWashAmount = (mInfo.mThisMonthLargeWashCount * largeWaterInWash + mInfo.mThisMonthSmallWashCount * smallWaterInWash);
		returnValue[2] = (int) (thisMonthWashAmount * unitPriceWater / 1000.0f);
		
		float lastMonthWashAmount = (mInfo.mLastMonthLargeWashCount * largeWaterInWash + mInfo.mLastMonthSmallWashCount * smallWaterInWash);
		returnValue[3] = (int) (lastMonthWashAmount * unitPriceWater / 1000.0f);
		
		return returnValue;
	}
	
	//--------------------inner class-----------------------
	static public interface SittingStateChangeListener
	{
		/**
		 * Receives the newly decoded sitting-sensor flag whenever it differs from the previous
		 * snapshot.
		 */
		public void sittingStateChange(boolean sittingState);
	}
	
	static public interface DeodorizerStateChangeListener
	{
		/**
		 * Receives the new deodorizer flag whenever it differs from the previous snapshot.
		 */
		public void deodorizerStateChange(boolean deodorizerState);
	}
	
	static public interface ShowerUseStateChangeListener
	{
		/**
		 * Called only when the shower value changes to 0, never on a change to a non-zero value.
		 */
		public void showerStop();
	}
	
	static public interface DryTemperatureStateChangeListener
	{
		/**
		 * Called only when the dry temperature changes to 0.
		 */
		public void dryStop();
	}
	
	static public interface ToiletInfoChangeListener
	{
		/**
		 * Called after every accepted packet, once the new snapshot is readable through the
		 * getters.
		 */
		public void toiletInfoChange();
	}
}
