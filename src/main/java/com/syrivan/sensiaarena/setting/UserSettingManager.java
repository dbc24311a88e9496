/*
 * Stores each user's toilet preferences in the app's default SharedPreferences, so several users
 * share one preference file without their values clashing. Every key gets the suffix "_U" plus the
 * user index. Each public getter and setter passes a fixed key and a default value to a private
 * typed helper. The getters return the default when the key is missing or holds a value of another
 * type. The setters write at once with commit. Two instances built with the same user index read
 * and write the same entries.
 */
package com.syrivan.sensiaarena.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserSettingManager {
	
	/**
	 * This is the default preference file of the context's package, so other code that uses the
	 * default preferences sees these entries too.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Set once in the constructor and appended by getUserKey to every key this class reads or
	 * writes.
	 */
	private int mUserIndex;
	
	public UserSettingManager(Context context, int user_index){
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mUserIndex = user_index;
	}
	
	// Boolean Methods @{
	private boolean getBooleanValue(String key, boolean defaultValue){
		try{
			// getBoolean throws ClassCastException when the key holds another type; catching it
			// leaves defaultValue unchanged, so a bad entry reads as the default.
			defaultValue = mSharedPreferences.getBoolean(getUserKey(key), defaultValue);
		}catch(Exception e){
			//pass
		}
		return defaultValue;
	}
	
	private void putBooleanValue(String key, boolean value){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(getUserKey(key), value);
		// commit writes to storage before it returns, so each setter blocks the calling thread for
		// one write.
		editor.commit();
	}
	// @}
	
	// Integer Methods @{
	private int getIntValue(String key, int defaultValue){
		try{
			// Same fallback as getBooleanValue: an absent key or a stored non-int value yields
			// defaultValue.
			defaultValue = mSharedPreferences.getInt(getUserKey(key), defaultValue);
		}catch(Exception e){
			//pass
		}
		return defaultValue;
	}
	
	private void putIntValue(String key, int value){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(getUserKey(key), value);
		editor.commit();
	}
	//@}
	
	// String Methods @{
	private String getStringValue(String key, String defaultValue){
		try{
			// A missing key gives defaultValue, and so does a key stored with another type.
			defaultValue = mSharedPreferences.getString(getUserKey(key), defaultValue);
		}catch(Exception e){
			//pass
		}
		return defaultValue;
	}
	
	private void putStringValue(String key, String value){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(getUserKey(key), value);
		editor.commit();
	}
	// @}
	
	private String getUserKey(String key){
		// For example, key "ASMButtockSprayPosition" with user index 3 becomes
		// "ASMButtockSprayPosition_U3", and index -1 gives "ASMButtockSprayPosition_U-1".
		return key + "_U" + String.valueOf(mUserIndex);
	}

	/**
	 * Defaults used across the settings: spray position and strength 2, water, warm air and seat
	 * temperature 1, massage speed and wide spray 0.
	 */
	public int getButtockSprayPosition(){
		int returnValue = getIntValue("ASMButtockSprayPosition", 2);
		return returnValue;
	}
	
	/**
	 * No setter checks its range: any int is stored and read back unchanged.
	 */
	public void setButtockSprayPosition(int value){
		putIntValue("ASMButtockSprayPosition", value);
	}
	
	public int getButtockSprayStrength(){
		int returnValue = getIntValue("ASMButtockSprayStrength", 2);
		return returnValue;
	}
	
	public void setButtockSprayStrength(int value){
		putIntValue("ASMButtockSprayStrength", value);
	}

	
	public int getButtockWaterTemperature(){
		int returnValue = getIntValue("ASMButtockWaterTemperature", 1);
		return returnValue;
	}

	public void setButtockWaterTemperature(int value){
		putIntValue("ASMButtockWaterTemperature", value);
	}
	
	public int getButtockMassageSpeed(){
		int returnValue = getIntValue("ASMButtockMassageSpeed", 0);
		return returnValue;
	}
	
	public void setButtockMassageSpeed(int value){
		putIntValue("ASMButtockMassageSpeed", value);

	}
	
	public int getButtockWideSpray(){
		int returnValue = getIntValue("ASMButtockWideSpray", 0);
		return returnValue;
	}
	
	public void setButtockWideSpray(int value){
		putIntValue("ASMButtockWideSpray", value);

	}
	
	/**
	 * The mild group uses the same defaults as the buttock group, under its own keys.
	 */
	public int getMildSprayPosition(){
		int returnValue = getIntValue("ASMMildSprayPosition", 2);
		return returnValue;
	}
	
	public void setMildSprayPosition(int value){
		putIntValue("ASMMildSprayPosition", value);
	}
	
	
	public int getMildSprayStrength(){
		int returnValue = getIntValue("ASMMildSprayStrength", 2);
		return returnValue;
	}
	
	public void setMildSprayStrength(int value){
		putIntValue("ASMMildSprayStrength", value);
	}

	
	public int getMildWaterTemperature(){
		int returnValue = getIntValue("ASMMildWaterTemperature", 1);
		return returnValue;
	}

	public void setMildWaterTemperature(int value){
		putIntValue("ASMMildWaterTemperature", value);
	}
	
	public int getMildMassageSpeed(){
		int returnValue = getIntValue("ASMMildMassageSpeed", 0);
		return returnValue;
	}
	
	public void setMildMassageSpeed(int value){
		putIntValue("ASMMildMassageSpeed", value);
	}
	
	public int getMildWideSpray(){
		int returnValue = getIntValue("ASMMildWideSpray", 0);
		return returnValue;
	}
	
	public void setMildWideSpray(int value){
		putIntValue("ASMMildWideSpray", value);
	}
	
	/**
	 * The bidet group has no massage speed setting; its other defaults match the buttock group.
	 */
	public int getBidetSprayPosition(){
		int returnValue = getIntValue("ASMBidetSprayPosition", 2);
		return returnValue;
	}
	
	public void setBidetSprayPosition(int value){
		putIntValue("ASMBidetSprayPosition", value);
	}
	
	public int getBidetSprayStrength(){
		int returnValue = getIntValue("ASMBidetSprayStrength", 2);
		return returnValue;
	}
	
	public void setBidetSprayStrength(int value){
		putIntValue("ASMBidetSprayStrength", value);
	}
	
	
	public int getBidetWaterTemperature(){
		int returnValue = getIntValue("ASMBidetWaterTemperature", 1);
		return returnValue;
	}
	
	public void setBidetWaterTemperature(int value){
		putIntValue("ASMBidetWaterTemperature", value);
	}
	
	public int getBidetWideSpray(){
		
		int returnValue = getIntValue("ASMBidetWideSpray", 0);
		return returnValue;
	}
	
	public void setBidetWideSpray(int value){
		putIntValue("ASMBidetWideSpray", value);
	}
	
	public int getDryWarmAirTemperature(){
		int returnValue = getIntValue("ASMDryWarmAirTemperature", 1);
		return returnValue;
	}
	
	public void setDryWarmAirTemperature(int value){
		putIntValue("ASMDryWarmAirTemperature", value);
	}

	/**
	 * Unit price defaults are 22 for electricity and 256 for water; the code gives no units.
	 */
	public int getFeeUnitPriceElectric(){
		int returnValue = getIntValue("ASMFeeUnitPriceElectric", 22);
		return returnValue;
	}
	
	public void setFeeUnitPriceElectric(int value){
		putIntValue("ASMFeeUnitPriceElectric", value);
	}

	public int getFeeUnitPriceWater(){
		int returnValue = getIntValue("ASMFeeUnitPriceWater", 256);
		return returnValue;
	}
	
	public void setFeeUnitPriceWater(int value){
		putIntValue("ASMFeeUnitPriceWater", value);
	}
	
	/**
	 * Auto washing defaults to true when nothing is stored; auto transition, further down,
	 * defaults to false.
	 */
	public boolean isOtherAutoWashing(){
		boolean returnValue = getBooleanValue("ASMOtherAutoWashing", true);
		return returnValue;
	}

	public void setOtherAutoWashing(boolean value){
		putBooleanValue("ASMOtherAutoWashing", value);
	}
	
	public int getOtherToiletSeatTemperature(){
		int returnValue = getIntValue("ASMOtherToiletSeatTemperature", 1);
		return returnValue;
	}
	
	public void setOtherToiletSeatTemperature(int value){
		putIntValue("ASMOtherToiletSeatTemperature", value);
	}
	
	public boolean isAutoTransition(){
		boolean returnValue = getBooleanValue("ASMAutoTransition", false);
		return returnValue;
	}

	public void setAutoTransition(boolean value){
		putBooleanValue("ASMAutoTransition", value);
	}
	
	
}
