/*
 * Keeps a process-wide registry of paired toilets in memory, mapping each Bluetooth MAC address to
 * a display name, mirrored from the T_ToiletInfo SQLite table. initialize must run first: it
 * stores the application context and loads every table row into the map. After that, the query
 * methods read only the map and never touch the database. addConnectedToilet writes a new row
 * inside a transaction and adds the pair to the map only after the insert succeeds.
 */
package com.syrivan.sensiaarena.toilet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivan.sensiaarena.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ToiletConnectionManager {
	public static final String MAC_ADDRESS = "addr";
	public static final String TOILET_NAME = "name";
	
	/**
	 * Created eagerly at class load; with the constructor private, getInstance is the only way to
	 * reach it.
	 */
	private static ToiletConnectionManager mInstance = new ToiletConnectionManager();
	protected Context mApplicationContext = null;
	/**
	 * Key is the MAC address exactly as stored, value the toilet name; get on this map is
	 * case-sensitive, while isBondedDevice compares ignoring case.
	 */
	private HashMap<String, String> mToiletMap = new HashMap<String, String>(); 

	// Table Name
	private static final String TABLE_NAME = "T_ToiletInfo";
    
	// Column names for DB Table
	private static final String ID = "_id";
	private static final String NAME = "toilet_name";
	private static final String ADDR = "bluetooth_mac_addr";
	

	private ToiletConnectionManager() {

	}

	public static ToiletConnectionManager getInstance() {
		return mInstance;
	}

	public void initialize(Context appContext) {
		mApplicationContext = appContext;
		setTiletMap();
	}

	private void setTiletMap()
	{
		DatabaseHelper dbhelper = new DatabaseHelper(mApplicationContext);
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = dbhelper.getReadableDatabase();
			db.beginTransaction();
	        cur = db.rawQuery("select * from " + TABLE_NAME, null);
	        cur.moveToFirst();
	        
	        // getCount is the row count, so the loop visits each row once; a MAC repeated in the
	        // table keeps the name of its last row.
	        int numCols = cur.getCount();

	        // Column 2 holds the MAC address, column 1 the toilet name
	        for (int i = 0; i < numCols; ++i){
	        	mToiletMap.put(cur.getString(2), cur.getString(1));
	            cur.moveToNext();
	        }
		}catch (Exception e) {
			// Errors are only logged, and the map keeps whatever rows were read before the
			// failure.
			e.printStackTrace();
		}finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
					db.close();
				}
			}			
		}
		
	}
	
	public int getConnectedToiletNum()
	{
		return mToiletMap.size();
	}
    
    /**
     * Each entry becomes a fresh map under the MAC_ADDRESS and TOILET_NAME keys; list order
     * follows HashMap iteration, which is unspecified.
     */
    public ArrayList<HashMap<String, String>> getConnectedToiletList()
    {
        ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
        
    	Set<String> macs = mToiletMap.keySet();
    	for (String mac : macs) {
    	        HashMap<String, String> item = new HashMap<String, String>();
    	        item.put(MAC_ADDRESS, mac);
    	        item.put(TOILET_NAME, mToiletMap.get(mac));
    	        ret.add(item);
    	}
    	
        return ret;
    }
    
    
    /**
     * Linear case-insensitive scan, so "aa:bb" matches a stored "AA:BB"; a null addr throws
     * NullPointerException once the map holds any entry.
     */
    public boolean isBondedDevice(String addr)
    {
        boolean bExist = false;

        Set<String> macs = mToiletMap.keySet();
        for ( String mac : macs) {
        	if( mac.compareToIgnoreCase(addr) == 0)
            {
                bExist = true;
                break;
            }
        }

        return bExist;    	
    }

    /**
     * With two entries, index 2 returns an empty string and a negative index throws
     * ArrayIndexOutOfBoundsException; the index follows HashMap iteration order, which can change
     * after an addition.
     */
    public String getToiletMacAddress(int index)
    {
        Set<String> macs = mToiletMap.keySet();
        
        if( macs.size() <= index )
        {
            return "";
        }
        
        String[] ary = macs.toArray(new String[0]);
        String mac = ary[index];

        return mac;
    }
	
    /**
     * Null or empty arguments and addresses already known (ignoring case) are dropped without
     * notice; the database is opened with the context stored by initialize.
     */
    public void addConnectedToilet( String name , String addr )
    {
    		if( name  != null && !name.isEmpty()
    					&& addr != null && !addr.isEmpty() ) {
    			if (false == isBondedDevice(addr)) {
    				DatabaseHelper dbhelper = new DatabaseHelper(mApplicationContext);
    				SQLiteDatabase db = null;
    				
    				try {
    					db = dbhelper.getWritableDatabase();
					db.beginTransaction();
    					ContentValues values = new ContentValues();

					values.put(NAME, name);
					values.put(ADDR, addr);

    					long rowId = db.insert(TABLE_NAME, null, values);
    					// insert returns -1 on failure; only a non-negative row id marks the
    					// transaction successful so endTransaction commits it, and the map is
    					// updated in that same branch.
    					if ( rowId >= 0 ){ 
    						db.setTransactionSuccessful();
    						mToiletMap.put(addr, name);
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				} finally {
    					if (db != null) {
    						if (db.inTransaction()) {
    							db.endTransaction();
    							db.close();
    						}
    					}			
    				}		
    				
    			}
    		}
    }

}
