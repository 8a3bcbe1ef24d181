/*
 * Switches the device's preferred APN between the carriers row whose apn equals APN_ID and the APN
 * that was preferred when the object was built. The constructor reads every row of the telephony
 * carriers provider into apnList, notes the matching id, then records the current preferred id.
 * open and close both go through applyApn, which looks the id up in that cached list and writes it
 * to the preferapn URI. The list is never reloaded, so APNs added later are not seen.
 */
package com.ue.asf.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * APN 配置
 */
public class APNUtil {

	
	/**
	 * APN 信息描述
	 */
	public static class APN{
		/**
		 * Copied from the _id column and compared against matchedApnId and defaultApnId.
		 */
		long id;
		String apn;
		String type;
		String name;
		String user;
		String password;
		
	}
	/**
	 * Compared case-insensitively with each row's apn column while the constructor runs, so any
	 * change must be made before construction to take effect.
	 */
	public static String APN_ID = "oa";
	
	private static Uri carriersUri = Uri.parse("content://telephony/carriers");
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	
	private Context context;
	private ContentResolver resolver;

	/**
	 * Stays -1 when no carriers row matches APN_ID.
	 */
	private long matchedApnId = -1;
	private ArrayList<APN> apnList = new ArrayList<APN>();
	private long defaultApnId = -1;
	

	public APNUtil(Context context){
		this.context = context;
		this.resolver = context.getContentResolver();
		this.loadApns();
		this.defaultApnId = this.getDefaultAPN();
		Log.d("getDefaultAPN__"+this.defaultApnId);
	}	
	/**
	 * Returns "id___name" for the applied APN, or null when the id is not in the list or the
	 * update fails.
	 */
	public String open(){
		return this.applyApn(this.matchedApnId);
	}
	
	public String close(){
		return this.applyApn(this.defaultApnId);
	}
	
	/**
	 * Comparing apn.id with the Long parameter unboxes it, so the ids are compared as numbers.
	 */
	private String applyApn(Long apnId){
		APN apnInfo = null;
		Iterator<APN> iterator = this.apnList.iterator();
		while(iterator.hasNext()){
			APN apn = iterator.next();
			if(apn.id == apnId){
				apnInfo = apn;
				break;
			}
		}
		if(apnInfo != null){
			ContentValues values = new ContentValues(); 
			values.put("apn_id", apnInfo.id);
			try{
				// Writing apn_id to preferapn selects the APN. A refused write throws, is logged,
				// and gives null.
				this.resolver.update(preferApnUri, values, null, null); 
			}catch(Exception e){
				Log.d(e.getMessage());
				return null;
			}
			return apnInfo.id +"___" + apnInfo.name;
		}
		return null;
	}
	
	/**
	 * Id from the first row of the preferapn query, or -1 when the query returns null or no rows.
	 */
	public long getDefaultAPN() {
		long defaultApnId = -1;
		Cursor c = resolver.query(preferApnUri, null, null, null,
				null);
		if(c != null){
			if(c.moveToFirst()){
				defaultApnId = c.getLong(c.getColumnIndex("_id"));
			}
			c.close();
		}

		return defaultApnId;
	}
	
	private void loadApns() {

		Cursor c = resolver.query(carriersUri,
				null, null, null, null);
		
		if (c != null) {

			int count = c.getCount();

			// The loop counts rows with count instead of testing moveToNext, advancing once after
			// each row is read.
			c.moveToFirst();
			for (int i = 0; i < count; i++) {

				APN apnInfo = new APN();
				
				apnInfo.id =  c.getLong(c.getColumnIndex("_id"));
				apnInfo.apn = c.getString(c.getColumnIndex("apn"));
				apnInfo.type = c.getString(c.getColumnIndex("type"));
				apnInfo.name = c.getString(c.getColumnIndex("name"));
				apnInfo.user = c.getString(c.getColumnIndex("user"));
				apnInfo.password = c.getString(c.getColumnIndex("password"));
				
				if (APN_ID.equalsIgnoreCase(apnInfo.apn) ) {
					this.matchedApnId = apnInfo.id;
					Log.d("find_initAPNs____"+apnInfo.id +"____"+ apnInfo.name);
				} else {
					Log.d("initAPNs____"+apnInfo.id +"____"+ apnInfo.name);					
				}
				this.apnList.add(apnInfo);
				c.moveToNext();
			}
			c.close();
		}
	}
	
	
}
