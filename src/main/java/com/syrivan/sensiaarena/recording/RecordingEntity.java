/*
 * Holds one recorded entry: date, time, three coded categories, a memo, and a count that the
 * summaries fill in. initialize() resets the entry to the current date and time, held to a fixed
 * year range and formatted with RecordingManager's string builders.
 */
package com.syrivan.sensiaarena.recording;

import java.io.Serializable;
import java.util.Calendar;

public class RecordingEntity implements Serializable 
{
	private static final long serialVersionUID = 1L;

	public String date;		// 記録日時
    public String time;		// 記録時刻
    public int shape;		// 排便の形状 0-7
    public int color;		// 排便の色   0-6
    public int remark;		// 排便の感じ 0-5
    public String memo;		// メモ
    public int count;		// 集計時の件数カウント
    
    public RecordingEntity() {
    }
    
    // 各パラメーター初期化
    public void initialize() {
    	
    	// 日付を2012年～2022年の範囲に収める
    	Calendar cal = Calendar.getInstance();
    	int year = cal.get(Calendar.YEAR);
    	// Before 2012 the date becomes 1 January 2012. After 2022 it becomes 31 December 2022, the
    	// last day taken from getActualMaximum. The current hour and minute are kept in both
    	// cases.
    	if(cal.get(Calendar.YEAR) < 2012) {	// 2012年決め打ち...
    		cal.set(2012, 0, 1);
    	} else if(year > 2022) { // 2022年決め打ち...
    		cal.set(2022, 11, 1);
    		int day_max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    		cal.set(Calendar.DATE, day_max);
    	}
        // Calendar months are zero-based, so one is added to give "yyyy-mm-dd".
        date = RecordingManager.createDateString(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
        time = RecordingManager.createTimeString(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        shape  = 0;
        color  = 0;
        remark = 0;
        memo   = "";
        count  = 0;
    }
}
