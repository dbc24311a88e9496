/*
 * Keeps the app's settings in the default SharedPreferences and offers one typed getter and setter
 * per setting through a single shared instance. initialize must run first, because it is the only
 * place the preferences handle is assigned. Each per-setting getter and setter locks the shared
 * instance and then calls a private helper. The read helpers return the given default when the key
 * is absent or the read throws. The write helpers commit synchronously. The spray, fee and other
 * per-user values can also be written in one pass from a UserSettingManager through
 * setUsersSetting.
 */
package com.syrivan.sensiaarena.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrivan.sensiaarena.common.Constants;

/**
 * Singleton with a private constructor. Its static instance is also the monitor for every
 * per-setting accessor, so reads and writes made through this class never overlap each other on
 * any key.
 */
public class ApplicationSettingManager {

    /**
     * Returned by getLanguage until a language has been saved.
     */
    public static final String ASM_DEFAULT_LANGUAGE = "en";
    /**
     * The string constants are the keys under which values are persisted. Changing any key text
     * leaves earlier saved values under the old key, so the getters would fall back to their
     * defaults on existing installs.
     */
    public static final String ASM_LANGUAGE = "ASMLanguage";
    /**
     * Read by isAgreement with default false. setAgreement only ever writes true, and nothing in
     * this class writes false, so once the flag is set it stays set for the life of the stored
     * preferences.
     */
    public static final String ASM_AGREEMENT = "ASMAgreementV2";
    public static final String ASM_START_DATE = "ASMStartDate";
    /**
     * The key text here is persisted exactly as written and need not match the constant's
     * spelling. Existing design types are found only under this string.
     */
    public static final String ASM_DESIGN_TYPE = "ASMDesingType";
    public static final String ASM_AUTO_TRANSITION_CONFIRMED = "ASMAutoTransitionConfirmed";

    /**
     * Key for the stored Bluetooth name. getBluetoothName returns null while it is absent.
     */
    public static final String ASM_BLUETOOTH_NAME = "ASMBluetoothName";

    /**
     * The position, strength, temperature and wide-spray defaults are shared by the buttock, mild
     * and bidet modes. For example, an untouched bidet profile reads position 2, strength 2, water
     * temperature 1 and wide spray 0.
     */
    public static final int ASM_DEFAULT_SPRAY_POSITION = 2;
    public static final int ASM_DEFAULT_SPRAY_STRENGTH = 2;
    public static final int ASM_DEFAULT_WATER_TEMPERATURE = 1;
    public static final int ASM_DEFAULT_WIDE_SPRAY = 0;

    /**
     * Used only by the buttock and mild getters, since the bidet mode has no massage speed key.
     */
    public static final int ASM_DEFAULT_MASSAGE_SPEED = 0;

    /**
     * Fallbacks for getFeeUnitPriceElectric and getFeeUnitPriceWater, stored and returned as whole
     * ints: 22 and 256 until the user saves other prices.
     */
    public static final int ASM_DEFAULT_UNIT_PRICE_ELECTRIC = 22;
    public static final int ASM_DEFAULT_UNIT_PRICE_WATER = 256;

    /**
     * Each mode keeps its own keys, so changing one mode's spray values never alters another
     * mode's values.
     */
    public static final String ASM_BUTTOCK_SPRAY_POSITION = "ASMButtockSprayPosition";
    public static final String ASM_BUTTOCK_SPRAY_STRENGTH = "ASMButtockSprayStrength";
    public static final String ASM_BUTTOCK_WATER_TEMPERATURE = "ASMButtockWaterTemperature";
    public static final String ASM_BUTTOCK_MASSAGE_SPEED = "ASMButtockMassageSpeed";
    public static final String ASM_BUTTOCK_WIDE_SPRAY = "ASMButtockWideSpray";
    public static final String ASM_MILD_SPRAY_POSITION = "ASMMildSprayPosition";
    public static final String ASM_MILD_SPRAY_STRENGTH = "ASMMildSprayStrength";
    public static final String ASM_MILD_WATER_TEMPERATURE = "ASMMildWaterTemperature";
    public static final String ASM_MILD_MASSAGE_SPEED = "ASMMildMassageSpeed";
    public static final String ASM_MILD_WIDE_SPRAY = "ASMMildWideSpray";
    public static final String ASM_BIDET_SPRAY_POSITION = "ASMBidetSprayPosition";
    public static final String ASM_BIDET_SPRAY_STRENGTH = "ASMBidetSprayStrength";
    public static final String ASM_BIDET_WATER_TEMPERATURE = "ASMBidetWaterTemperature";
    public static final String ASM_BIDET_WIDE_SPRAY = "ASMBidetWideSpray";
    public static final String ASM_DRY_WARM_AIR_TEMPERATURE = "ASMDryWarmAirTemperature";
    public static final String ASM_FEE_UNIT_PRICE_ELECTRIC = "ASMFeeUnitPriceElectric";
    public static final String ASM_FEE_UNIT_PRICE_WATER = "ASMFeeUnitPriceWater";
    public static final String ASM_OTHER_AUTO_WASHING = "ASMOtherAutoWashing";
    public static final String ASM_OTHER_TOILET_SEAT_TEMPERATURE = "ASMOtherToiletSeatTemperature";
    public static final String ASM_AUTO_TRANSITION = "ASMAutoTransition";
    public static final String ASM_LIBRARY_READ_INDEX_LIST = "ASMLibraryReadIndexList";

    /**
     * The power-saving start time is split into hour, minute and second keys, and the end time
     * into hour and minute only. Each part is a separate int read and written on its own, so a
     * caller updating a whole time makes two or three commits.
     */
    public static final String ASM_POWER_SAVING_START_HOUR = "ASMPowerSavingStartHour";
    public static final String ASM_POWER_SAVING_START_MINUTU = "ASMPowerSavingStartMinute";
    public static final String ASM_POWER_SAVING_START_SECOND = "ASMPowerSavingStartSecond";
    public static final String ASM_POWER_SAVING_END_HOUR = "ASMPowerSavingEndHour";
    public static final String ASM_POWER_SAVING_END_MINUTU = "ASMPowerSavingEndMinute";
    public static final String ASM_POWER_SAVING_REPEAT = "ASMPowerSavingRepeat";
    public static final String ASM_POWER_SAVING_SENDDING = "ASMPowerSavingSendding";

    /**
     * Only the string value decides where the start hour is stored. Readers and writers both go
     * through this constant, so the text must stay as it is to keep finding saved hours.
     */
    public static final String ASM_ROOM_REFRESH_START_HOUR = "ASMRoomRefresStartHour";
    public static final String ASM_ROOM_REFRESH_START_MINUTU = "ASMRoomRefreshStartMinute";
    public static final String ASM_ROOM_REFRESH_START_SECOND = "ASMRoomRefreshStartSecond";
    public static final String ASM_ROOM_REFRESH_REPEAT = "ASMRoomRefreshRepeat";

    public static final String ASM_TIME_SETTING_SENDDING = "ASMTimeSettingSendding";

    public static final int ASM_DEFAULT_TOILET_SEAT_TEMPERATURE = 1;
    public static final int ASM_DEFAULT_WARM_AIR_TEMPERATURE = 1;
    public static final boolean ASM_DEFAULT_SEAT_AUTO_HEATER_OFF = false;
    public static final boolean ASM_DEFAULT_DEODORIZER = false;
    /**
     * Returned by isOtherAutoWashing before any value is saved, so auto washing reads as on by
     * default.
     */
    public static final boolean ASM_DEFAULT_AUTO_WASHING = true;
    public static final int ASM_DEFAULT_AUTO_WASHING_START_TIME = 1;
    /**
     * Returned by each power-saving time getter while its key is absent. A caller therefore sees
     * -1, not 0, for an hour or minute that was never saved.
     */
    public static final int ASM_DEFAULT_POWER_SAVING_TIME = -1;
    public static final boolean ASM_DEFAULT_POWER_SAVING_REPEAT = false;
    public static final boolean ASM_DEFAULT_POWER_SAVING_SENDDING = false;
    public static final boolean ASM_DEFAULT_TIME_SETTING_SENDDING = false;
    /**
     * Same role as the power-saving default: each room-refresh time getter returns -1 until its
     * key is saved.
     */
    public static final int ASM_DEFAULT_ROOM_REFRESH_TIME = -1;
    public static final boolean ASM_DEFAULT_ROOM_REFRESH_REPEAT = false;

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking of its
     * own.
     */
    private static ApplicationSettingManager mInstance = new ApplicationSettingManager();

    /**
     * Null until initialize runs. Before then, getters still return their defaults because the
     * NullPointerException is caught inside the read helpers, while setters let it propagate to
     * the caller.
     */
    private SharedPreferences mSharedPreferences;

    private ApplicationSettingManager() {
    }

    public static ApplicationSettingManager getInstance() {
        return mInstance;
    }

    /**
     * getDefaultSharedPreferences picks the file by the app's package, so any Context from the app
     * binds the same store. Calling this again just rebinds to that file.
     */
    public void initialize(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key yields defaultValue. A key holding a different type makes getBoolean throw
     * ClassCastException, which is swallowed, so the default comes back instead. For example, a
     * String under ASM_AUTO_TRANSITION would make isAutoTransition return false.
     */
    private boolean getBooleanValue(String key, boolean defaultValue) {
        boolean returnValue = defaultValue;
        try {
            returnValue = mSharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return returnValue;
    }

    /**
     * A new editor is made per write. commit writes on the calling thread and reports success as a
     * boolean, and setBluetoothName is the only public setter that hands that result back.
     */
    private boolean putBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Same fallback rules as getBooleanValue. For example, an absent ASM_BUTTOCK_SPRAY_POSITION,
     * or one stored as a String, gives the passed default of 2.
     */
    private int getIntValue(String key, int defaultValue) {
        int returnValue = defaultValue;
        try {
            returnValue = mSharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
        }
        return returnValue;
    }

    private boolean putIntValue(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * The default may be null, as for the start date, the Bluetooth name and the library read
     * list, so those getters return null until something is saved.
     */
    private String getStringValue(String key, String defaultValue) {
        String returnValue = defaultValue;
        try {
            returnValue = mSharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
        }
        return returnValue;
    }

    /**
     * Passing null to putString removes the key, so a later read returns that getter's default
     * rather than an empty value.
     */
    private boolean putStringValue(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String getLanguage() {
        String returnValue;
        // Every getter follows this shape: read into a local while holding the lock, then return
        // after leaving the synchronized block.
        synchronized (mInstance) {
            returnValue = getStringValue(ASM_LANGUAGE, ASM_DEFAULT_LANGUAGE);
        }
        return returnValue;
    }

    public void setLanguage(String language) {
        synchronized (mInstance) {
            putStringValue(ASM_LANGUAGE, language);
        }
    }

    public boolean isAgreement() {
        boolean returnValue;
        synchronized (mInstance) {
            returnValue = getBooleanValue(ASM_AGREEMENT, false);
        }
        return returnValue;
    }

    /**
     * Takes no argument and records only true, so there is no matching way to revoke the flag
     * here.
     */
    public void setAgreement() {
        synchronized (mInstance) {
            putBooleanValue(ASM_AGREEMENT, true);
        }
    }

    /**
     * Returned exactly as stored. This class applies no date format or parsing, so callers must
     * agree on the string's layout.
     */
    public String getStartDate() {
        String returnValue;
        synchronized (mInstance) {
            returnValue = getStringValue(ASM_START_DATE, null);
        }
        return returnValue;
    }

    public void setStartDate(String startDate) {
        synchronized (mInstance) {
            putStringValue(ASM_START_DATE, startDate);
        }
    }

    public Constants.DESIGN_TYPE getDesingType() {
        int returnValue;
        synchronized (mInstance) {
            // Falls back to TYPE_B's int code when nothing is stored. The enum is persisted as its
            // int code, not its name.
            returnValue = getIntValue(ASM_DESIGN_TYPE, Constants.DESIGN_TYPE.TYPE_B.getIntValue());
        }
        // Converts the stored int back with Constants.DESIGN_TYPE.valueOf, so the int codes the
        // enum assigns must keep matching what earlier versions saved.
        return Constants.DESIGN_TYPE.valueOf(returnValue);
    }

    public void setDesingType(Constants.DESIGN_TYPE value) {
        synchronized (mInstance) {
            // Stores value.getIntValue(), so a null value throws NullPointerException before any
            // write happens.
            putIntValue(ASM_DESIGN_TYPE, value.getIntValue());
        }
    }

    public boolean isAutoTransitionConfirmed() {
        boolean returnValue;
        synchronized (mInstance) {
            returnValue = getBooleanValue(ASM_AUTO_TRANSITION_CONFIRMED, false);
        }
        return returnValue;
    }

    /**
     * Like setAgreement, writes only true, so the confirmation flag cannot be cleared through this
     * class.
     */
    public void setAutoTransitionConfirmed() {
        synchronized (mInstance) {
            putBooleanValue(ASM_AUTO_TRANSITION_CONFIRMED, true);
        }
    }

    public String getBluetoothName() {
        String returnValue;
        synchronized (mInstance) {
            returnValue = getStringValue(ASM_BLUETOOTH_NAME, null);
        }
        return returnValue;
    }

    public boolean setBluetoothName(String bluetoothName) {
        synchronized (mInstance) {
           // Returns commit's result while still inside the lock. A false result means the name
           // was not persisted, and getBluetoothName keeps returning the earlier value or null.
           return putStringValue(ASM_BLUETOOTH_NAME, bluetoothName);
        }
    }

    /**
     * The buttock getters each read their own key with the shared mode defaults: position 2,
     * strength 2, water temperature 1, massage speed 0 and wide spray 0.
     */
    public int getButtockSprayPosition() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BUTTOCK_SPRAY_POSITION, ASM_DEFAULT_SPRAY_POSITION);
        }
        return returnValue;
    }

    public void setButtockSprayPosition(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BUTTOCK_SPRAY_POSITION, value);
        }
    }

    public int getButtockSprayStrength() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BUTTOCK_SPRAY_STRENGTH, ASM_DEFAULT_SPRAY_STRENGTH);
        }
        return returnValue;
    }

    public void setButtockSprayStrength(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BUTTOCK_SPRAY_STRENGTH, value);
        }
    }

    public int getButtockWaterTemperature() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BUTTOCK_WATER_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
        }
        return returnValue;
    }

    public void setButtockWaterTemperature(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BUTTOCK_WATER_TEMPERATURE, value);
        }
    }

    public int getButtockMassageSpeed() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BUTTOCK_MASSAGE_SPEED, ASM_DEFAULT_MASSAGE_SPEED);
        }
        return returnValue;
    }

    public void setButtockMassageSpeed(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BUTTOCK_MASSAGE_SPEED, value);
        }
    }

    public int getButtockWideSpray() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BUTTOCK_WIDE_SPRAY, ASM_DEFAULT_WIDE_SPRAY);
        }
        return returnValue;
    }

    public void setButtockWideSpray(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BUTTOCK_WIDE_SPRAY, value);
        }
    }

    /**
     * The mild getters mirror the buttock ones key for key and use the same five defaults.
     */
    public int getMildSprayPosition() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_MILD_SPRAY_POSITION, ASM_DEFAULT_SPRAY_POSITION);
        }
        return returnValue;
    }

    public void setMildSprayPosition(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_MILD_SPRAY_POSITION, value);
        }
    }

    public int getMildSprayStrength() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_MILD_SPRAY_STRENGTH, ASM_DEFAULT_SPRAY_STRENGTH);
        }
        return returnValue;
    }

    public void setMildSprayStrength(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_MILD_SPRAY_STRENGTH, value);
        }
    }

    public int getMildWaterTemperature() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_MILD_WATER_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
        }
        return returnValue;
    }

    public void setMildWaterTemperature(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_MILD_WATER_TEMPERATURE, value);
        }
    }

    public int getMildMassageSpeed() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_MILD_MASSAGE_SPEED, ASM_DEFAULT_MASSAGE_SPEED);
        }
        return returnValue;
    }

    public void setMildMassageSpeed(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_MILD_MASSAGE_SPEED, value);
        }
    }

    public int getMildWideSpray() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_MILD_WIDE_SPRAY, ASM_DEFAULT_WIDE_SPRAY);
        }
        return returnValue;
    }

    public void setMildWideSpray(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_MILD_WIDE_SPRAY, value);
        }
    }

    /**
     * The bidet group has four settings and no massage speed. Its defaults are position 2,
     * strength 2, temperature 1 and wide spray 0.
     */
    public int getBidetSprayPosition() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BIDET_SPRAY_POSITION, ASM_DEFAULT_SPRAY_POSITION);
        }
        return returnValue;
    }

    public void setBidetSprayPosition(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BIDET_SPRAY_POSITION, value);
        }
    }

    public int getBidetSprayStrength() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BIDET_SPRAY_STRENGTH, ASM_DEFAULT_SPRAY_STRENGTH);
        }
        return returnValue;
    }

    public void setBidetSprayStrength(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BIDET_SPRAY_STRENGTH, value);
        }
    }

    public int getBidetWaterTemperature() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BIDET_WATER_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
        }
        return returnValue;
    }

    public void setBidetWaterTemperature(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BIDET_WATER_TEMPERATURE, value);
        }
    }

    public int getBidetWideSpray() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_BIDET_WIDE_SPRAY, ASM_DEFAULT_WIDE_SPRAY);
        }
        return returnValue;
    }

    public void setBidetWideSpray(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_BIDET_WIDE_SPRAY, value);
        }
    }

    public int getDryWarmAirTemperature() {
        int returnValue;
        synchronized (mInstance) {
            // Falls back to ASM_DEFAULT_WATER_TEMPERATURE, which is 1, the same number as
            // ASM_DEFAULT_WARM_AIR_TEMPERATURE.
            returnValue = getIntValue(ASM_DRY_WARM_AIR_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
        }
        return returnValue;
    }

    public void setDryWarmAirTemperature(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_DRY_WARM_AIR_TEMPERATURE, value);
        }
    }

    public int getFeeUnitPriceElectric() {
        int returnValue;
        synchronized (mInstance) {
            // Stored as a plain int with no range check. For example, a fresh install reads 22
            // here and 256 from getFeeUnitPriceWater.
            returnValue = getIntValue(ASM_FEE_UNIT_PRICE_ELECTRIC, ASM_DEFAULT_UNIT_PRICE_ELECTRIC);
        }
        return returnValue;
    }

    public void setFeeUnitPriceElectric(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_FEE_UNIT_PRICE_ELECTRIC, value);
        }
    }

    public int getFeeUnitPriceWater() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_FEE_UNIT_PRICE_WATER, ASM_DEFAULT_UNIT_PRICE_WATER);
        }
        return returnValue;
    }

    public void setFeeUnitPriceWater(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_FEE_UNIT_PRICE_WATER, value);
        }
    }

    public boolean isOtherAutoWashing() {
        boolean returnValue;
        synchronized (mInstance) {
            returnValue = getBooleanValue(ASM_OTHER_AUTO_WASHING, ASM_DEFAULT_AUTO_WASHING);
        }
        return returnValue;
    }

    public void setOtherAutoWashing(boolean value) {
        synchronized (mInstance) {
            putBooleanValue(ASM_OTHER_AUTO_WASHING, value);
        }
    }

    public int getOtherToiletSeatTemperature() {
        int returnValue;
        synchronized (mInstance) {
            // Falls back to ASM_DEFAULT_WATER_TEMPERATURE, which is 1, equal to
            // ASM_DEFAULT_TOILET_SEAT_TEMPERATURE.
            returnValue = getIntValue(ASM_OTHER_TOILET_SEAT_TEMPERATURE, ASM_DEFAULT_WATER_TEMPERATURE);
        }
        return returnValue;
    }

    public void setOtherToiletSeatTemperature(int value) {
        synchronized (mInstance) {
            putIntValue(ASM_OTHER_TOILET_SEAT_TEMPERATURE, value);
        }
    }

    public boolean isAutoTransition() {
        boolean returnValue;
        synchronized (mInstance) {
            // Defaults to false. It is stored apart from ASM_AUTO_TRANSITION_CONFIRMED, so turning
            // the option on does not mark it confirmed.
            returnValue = getBooleanValue(ASM_AUTO_TRANSITION, false);
        }
        return returnValue;
    }

    public void setAutoTransition(boolean value) {
        synchronized (mInstance) {
            putBooleanValue(ASM_AUTO_TRANSITION, value);
        }
    }

    public String getLibraryReadIndexList() {
        String returnValue;
        synchronized (mInstance) {
            // Kept as one string. Any list encoding inside it is chosen and parsed by the caller,
            // not by this class.
            returnValue = getStringValue(ASM_LIBRARY_READ_INDEX_LIST, null);
        }
        return returnValue;
    }

    public void setLibraryReadIndexList(String value) {
        synchronized (mInstance) {
            putStringValue(ASM_LIBRARY_READ_INDEX_LIST, value);
        }
    }

    public int getPowerSavingStartHour() {
        int returnValue;
        synchronized (mInstance) {
            // Each power-saving time part is an independent key. Reading start hour, minute and
            // second takes three separate locks, so a concurrent writer may change one part
            // between the reads.
            returnValue = getIntValue(ASM_POWER_SAVING_START_HOUR, ASM_DEFAULT_POWER_SAVING_TIME);
        }
        return returnValue;
    }

    public void setPowerSavingStartHour(int hour) {
        synchronized (mInstance) {
            putIntValue(ASM_POWER_SAVING_START_HOUR, hour);
        }
    }

    public int getPowerSavingStartMinute() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_POWER_SAVING_START_MINUTU, ASM_DEFAULT_POWER_SAVING_TIME);
        }
        return returnValue;
    }

    public void setPowerSavingStartMinute(int minute) {
        synchronized (mInstance) {
            putIntValue(ASM_POWER_SAVING_START_MINUTU, minute);
        }
    }

    /**
     * Only the start time has a seconds part. There is no end-second key.
     */
    public int getPowerSavingStartSecond() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_POWER_SAVING_START_SECOND, ASM_DEFAULT_POWER_SAVING_TIME);
        }
        return returnValue;
    }

    public void setPowerSavingStartSecond(int second) {
        synchronized (mInstance) {
            putIntValue(ASM_POWER_SAVING_START_SECOND, second);
        }
    }

    public int getPowerSavingEndHour() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_POWER_SAVING_END_HOUR, ASM_DEFAULT_POWER_SAVING_TIME);
        }
        return returnValue;
    }

    public void setPowerSavingEndHour(int hour) {
        synchronized (mInstance) {
            putIntValue(ASM_POWER_SAVING_END_HOUR, hour);
        }
    }

    public int getPowerSavingEndMinute() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_POWER_SAVING_END_MINUTU, ASM_DEFAULT_POWER_SAVING_TIME);
        }
        return returnValue;
    }

    public void setPowerSavingEndMinute(int minute) {
        synchronized (mInstance) {
            putIntValue(ASM_POWER_SAVING_END_MINUTU, minute);
        }
    }

    public boolean isPowerSavingRepeat() {
        boolean returnValue;
        synchronized (mInstance) {
            // Defaults to false when unset. It is stored separately from the times, so clearing a
            // time does not reset this flag.
            returnValue = getBooleanValue(ASM_POWER_SAVING_REPEAT, ASM_DEFAULT_POWER_SAVING_REPEAT);
        }
        return returnValue;
    }

    public void setPowerSavingRepeat(boolean repeat) {
        synchronized (mInstance) {
            putBooleanValue(ASM_POWER_SAVING_REPEAT, repeat);
        }
    }

    public boolean isPowerSavingSendding() {
        boolean returnValue;
        synchronized (mInstance) {
            // The sending flags default to false. They are plain booleans that callers set and
            // clear with no link to the stored times.
            returnValue = getBooleanValue(ASM_POWER_SAVING_SENDDING, ASM_DEFAULT_POWER_SAVING_SENDDING);
        }
        return returnValue;
    }

    public void setPowerSavingSendding(boolean sendding) {
        synchronized (mInstance) {
            putBooleanValue(ASM_POWER_SAVING_SENDDING, sendding);
        }
    }

    public boolean isTimeSettingSendding() {
        boolean returnValue;
        synchronized (mInstance) {
            returnValue = getBooleanValue(ASM_TIME_SETTING_SENDDING, ASM_DEFAULT_TIME_SETTING_SENDDING);
        }
        return returnValue;
    }

    public void setTimeSettingSendding(boolean sendding) {
        synchronized (mInstance) {
            putBooleanValue(ASM_TIME_SETTING_SENDDING, sendding);
        }
    }

    public int getRoomRefreshStartHour() {
        int returnValue;
        synchronized (mInstance) {
            // The room-refresh time parts work like the power-saving ones: separate keys, -1 until
            // saved, no range checking on write.
            returnValue = getIntValue(ASM_ROOM_REFRESH_START_HOUR, ASM_DEFAULT_ROOM_REFRESH_TIME);
        }
        return returnValue;
    }

    public void setRoomRefreshStartHour(int hour) {
        synchronized (mInstance) {
            putIntValue(ASM_ROOM_REFRESH_START_HOUR, hour);
        }
    }

    public int getRoomRefreshStartMinute() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_ROOM_REFRESH_START_MINUTU, ASM_DEFAULT_ROOM_REFRESH_TIME);
        }
        return returnValue;
    }

    public void setRoomRefreshStartMinute(int minute) {
        synchronized (mInstance) {
            putIntValue(ASM_ROOM_REFRESH_START_MINUTU, minute);
        }
    }

    public int getRoomRefreshStartSecond() {
        int returnValue;
        synchronized (mInstance) {
            returnValue = getIntValue(ASM_ROOM_REFRESH_START_SECOND, ASM_DEFAULT_ROOM_REFRESH_TIME);
        }
        return returnValue;
    }

    public void setRoomRefreshStartSecond(int second) {
        synchronized (mInstance) {
            putIntValue(ASM_ROOM_REFRESH_START_SECOND, second);
        }
    }

    public boolean isRoomRefreshRepeat() {
        boolean returnValue;
        synchronized (mInstance) {
            // Defaults to false until a value is written.
            returnValue = getBooleanValue(ASM_ROOM_REFRESH_REPEAT, ASM_DEFAULT_ROOM_REFRESH_REPEAT);
        }
        return returnValue;
    }

    public void setRoomRefreshRepeat(boolean repeat) {
        synchronized (mInstance) {
            putBooleanValue(ASM_ROOM_REFRESH_REPEAT, repeat);
        }
    }

    /**
     * Copies twenty values from userSetting into this store: every buttock, mild and bidet spray
     * value, dry air temperature, both fee prices, auto washing, seat temperature and auto
     * transition. Each setter takes the lock and commits on its own, so the copy makes twenty disk
     * writes, and another thread may read some values updated before the rest. Language,
     * agreement, design type, Bluetooth name, the library list and the power-saving and
     * room-refresh settings are left unchanged.
     */
    public void setUsersSetting(UserSettingManager userSetting) {
        this.setButtockSprayPosition(userSetting.getButtockSprayPosition());
        this.setButtockSprayStrength(userSetting.getButtockSprayStrength());
        this.setButtockWaterTemperature(userSetting.getButtockWaterTemperature());
        this.setButtockMassageSpeed(userSetting.getButtockMassageSpeed());
        this.setButtockWideSpray(userSetting.getButtockWideSpray());
        this.setMildSprayPosition(userSetting.getMildSprayPosition());
        this.setMildSprayStrength(userSetting.getMildSprayStrength());
        this.setMildWaterTemperature(userSetting.getMildWaterTemperature());
        this.setMildMassageSpeed(userSetting.getMildMassageSpeed());
        this.setMildWideSpray(userSetting.getMildWideSpray());
        this.setBidetSprayPosition(userSetting.getBidetSprayPosition());
        this.setBidetSprayStrength(userSetting.getBidetSprayStrength());
        this.setBidetWaterTemperature(userSetting.getBidetWaterTemperature());
        this.setBidetWideSpray(userSetting.getBidetWideSpray());
        this.setDryWarmAirTemperature(userSetting.getDryWarmAirTemperature());
        this.setFeeUnitPriceElectric(userSetting.getFeeUnitPriceElectric());
        this.setFeeUnitPriceWater(userSetting.getFeeUnitPriceWater());
        // The two boolean settings are read with is-getters on the source, and the rest with int
        // getters.
        this.setOtherAutoWashing(userSetting.isOtherAutoWashing());
        this.setOtherToiletSeatTemperature(userSetting.getOtherToiletSeatTemperature());
        this.setAutoTransition(userSetting.isAutoTransition());
    }

}
