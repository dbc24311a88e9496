/*
 * Keeps an in-memory map from Bluetooth MAC address to toilet name, backed by the T_ToiletInfo
 * SQLite table. initialize loads the map from the table, and addConnectedToilet writes to both the
 * table and the map. The single eager instance is reached through getInstance. initialize must run
 * first, because both the load and the insert build an NTDatabaseHelper from the stored context.
 * Count, list, index and bonded lookups read only the map.
 */
package com.syrivan.sensiaarena.toilet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivan.sensiaarena.database.NTDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NToiletConnectionManager {
	
	/**
	 * Keys of each map that getConnectedToiletList returns.
	 */
	public static final String MAC_ADDRESS = "addr";
	public static final String TOILET_NAME = "name";
	
	private static final int MAX_CONNECTED_NUM = 8;
	private static final String TABLE_NAME = "T_ToiletInfo";
	private static final String ID = "_id";
	private static final String NAME = "toilet_name";
	private static final String ADDR = "bluetooth_mac_addr";
	
	private static NToiletConnectionManager mInstance = new NToiletConnectionManager();
	protected Context mApplicationContext = null;
	/**
	 * Address to name. As a HashMap, its iteration order is not the order in which entries were
	 * added.
	 */
	private HashMap<String,String> mToiletMap;
	
	private NToiletConnectionManager(){
		mToiletMap = new HashMap<String, String>();
	}
	
	public static NToiletConnectionManager getInstance(){
		return mInstance;
	}
	
	public void initialize(Context context){
		mApplicationContext = context;
		setTiletMap();
		
	}
	
	/**
	 * Reads column 2 as the address and column 1 as the name, so it relies on the table's column
	 * order. Rows with the same address collapse to the last one read. The map is not cleared
	 * first, so a second call merges rows into what is already there.
	 */
	private void setTiletMap(){
    	NTDatabaseHelper helper = new NTDatabaseHelper(mApplicationContext);
    	SQLiteDatabase database = null;
    	Cursor c = null;
    	try {
    		database = helper.getReadableDatabase();			
    		database.beginTransaction();
			c = database.rawQuery("select * from " + TABLE_NAME, null);
    		c.moveToFirst();
    		int count = c.getCount();
    		for( int i = 0 ; i < count ; i++){
    			mToiletMap.put(c.getString(2), c.getString(1));
    			c.moveToNext();
    		}
    		
    	}catch (Exception e){
    		e.printStackTrace();
    		
    	}finally{
    		if (c != null) {
    			c.close();
    		}
    		if ((database != null) && database.inTransaction()) {
    			database.endTransaction();
    			database.close();
    		}
    	}
    	
	}
	
	public int getConnectedToiletNum(){
		
		return mToiletMap.size();
	}
	
	public ArrayList<HashMap<String,String>> getConnectedToiletList(){
		ArrayList<HashMap<String,String>> returnList = new ArrayList<HashMap<String,String>>();
		Set<String> addrList = mToiletMap.keySet();
		for(String addr:addrList){
			HashMap<String, String> addrMap = new HashMap<String, String>();
			addrMap.put(MAC_ADDRESS, addr);
			addrMap.put(TOILET_NAME, mToiletMap.get(addr));
			returnList.add(addrMap);
		}
		
		return returnList;
	}
	
	/**
	 * Comparison ignores case, so "aa:bb" matches a stored "AA:BB".
	 */
	public boolean isBondedDevice(String macAddr){
		boolean isBonused = false;
		
		Set<String> addrList = mToiletMap.keySet();
		for(String addr:addrList){
			if( addr.compareToIgnoreCase(macAddr) == 0){
				isBonused = true;
				break;
			}
		}
		
		return isBonused;
	}

	
	/**
	 * An index at or past the size returns an empty string. Positions follow HashMap order, which
	 * can shift after an add or a removal.
	 */
	public String getToiletMacAddress( int index ){
		Set<String> addrList = mToiletMap.keySet();
		if( addrList.size() <= index){
			return "";
		}
		String[] result = addrList.toArray(new String[0]);
		return result[index];
	}

	
	/**
	 * Null or empty input does nothing, and so does an address already held in any letter case.
	 */
	public void addConnectedToilet(String name, String addr){
		if( name == null || name.isEmpty() == true ||
			addr == null || addr.isEmpty() == true ){
			return;
		}
		if( isBondedDevice(addr) == true){
			return;
		}

    	NTDatabaseHelper helper = new NTDatabaseHelper(mApplicationContext);
    	SQLiteDatabase database = null;
    	long result = -1;
    	try {
    		database = helper.getWritableDatabase();
    		
    		// When the list is full, remove one entry before adding the new one
    		if( getConnectedToiletNum() == MAX_CONNECTED_NUM ){
    			database.beginTransaction();
    			// Evicts whichever address the HashMap iterates first, which need not be the
    			// earliest one added.
    			String macAddr = getToiletMacAddress(0);
    			result = database.delete(TABLE_NAME, ADDR + " = ?", new String[]{ macAddr });
    			// delete returns the number of rows removed, so the map entry is dropped even when
    			// no row matched.
    			if( result >= 0){
    				database.setTransactionSuccessful();
    				mToiletMap.remove(macAddr);
    			}
    			database.endTransaction();
    		}
			database.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(NAME, name);
			values.put(ADDR, addr);
			
			// insert returns -1 on failure; the map gains the entry only when a row id comes back.
			result = database.insert(TABLE_NAME, null, values);
			if (result >= 0) {
				database.setTransactionSuccessful();
				mToiletMap.put(addr, name);
			}
    		
    	}catch (Exception e){
    		e.printStackTrace();
    		
    	}finally{
    		if ((database != null) && database.inTransaction()) {
    			database.endTransaction();
    			database.close();
    		}
    	}
		
	}
		

}
