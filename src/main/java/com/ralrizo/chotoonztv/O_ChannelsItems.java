/*
 * Maps rows of an SQLite table of video entries to objects and back, running every query through a
 * SQL_Management helper. CREATE_TABLE defines the columns named by the F_ constants. INSERT and
 * UPDATE copy an object's fields into ContentValues, while the select methods walk a Cursor and
 * rebuild objects field by field. Publish dates are stored as text in the
 * YTManagement.YT_FORMAT_DATE pattern and parsed back by GetDateFromString, so writing and reading
 * must use that same pattern. Boolean flags are stored as integers and read back as true when
 * above zero.
 */
package com.ralrizo.chotoonztv;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class O_ChannelsItems {
	/**
	 * Row count used in the LIMIT clause of both paged selects.
	 */
	public static final int ItemsInPAGE = 30;
	public static final int REQUEST_CODE_ADD = 323;
	public static final int REQUEST_CODE_SAVE = 324;
	
	public static final int REQUEST_CODE_EDIT = 325;
	public static final int REQUEST_CODE_ID = 325;
	/**
	 * These names are shared by CREATE_TABLE, the ContentValues keys and the Cursor lookups, so
	 * renaming one changes the schema and every query that uses it.
	 */
	public static final String TableName 			= "ChannelsItems" ;
	public static final String F_ID 				= "ID" ;
	public static final String F_ChannelNo 			= "ChannelNo" ;
	public static final String F_YT_ID 				= "YT_ID" ;
	public static final String F_YT_Title 			= "YT_Title" ;
	public static final String F_YT_Description 	= "YT_Description" ;
	public static final String F_YT_PublishedAt 	= "YT_PublishedAt" ;
	public static final String F_YT_IMG 			= "YT_IMG" ;
	public static final String F_YT_Duration 		= "YT_Duration" ;
	public static final String F_YT_IMGBLOB 		= "YT_IMGBLOB" ; 
	public static final String F_IsOffLine 			= "IsOffLine" ; 
	public static final String F_IsActive 			= "IsActive" ; 
	
	private int		ID 	;
	private String	ChannelNo 	 ;
	private String	YT_ID 		 ;
	private String	YT_Title 	 ;
	private String	YT_Description 	 ;
	private Date	YT_PublishedAt 	 ;
	private String	YT_IMG 		 ;
	private byte[]	YT_IMGBLOB 	 ;
	private Boolean	IsActive 	 ;
	/**
	 * Kept only in memory: no column stores it and no select method sets it.
	 */
	private Boolean	IsAdMob ;
	private String	YT_Duration 	 ;
	private Boolean	IsOffLine 	 ;
	
	/**
	 * IF NOT EXISTS lets this run again without failing once the table is there. YT_ID is UNIQUE,
	 * so SQLite refuses a second row with the same video id, and IsExistVideo can check for one
	 * first. Publish dates are NVARCHAR, so ordering by them compares the stored text.
	 */
	public void CREATE_TABLE (SQL_Management database ) {
		String CREATE_TABLE = "";
		CREATE_TABLE += "CREATE TABLE IF NOT EXISTS ChannelsItems("; 
		CREATE_TABLE += F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," ;
		CREATE_TABLE += F_ChannelNo   + " NVARCHAR(50)," ;
		CREATE_TABLE += F_YT_ID  + " NVARCHAR(50) UNIQUE," ;
		CREATE_TABLE += F_YT_Title + " NVARCHAR(250)," ;
		CREATE_TABLE += F_YT_Description   + " NVARCHAR(250)," ;
		CREATE_TABLE += F_YT_PublishedAt   + " NVARCHAR(50),";
		CREATE_TABLE += F_YT_IMG   + " NVARCHAR(250),"; 
		CREATE_TABLE += F_YT_IMGBLOB  + " BLOB," ;
		CREATE_TABLE += F_YT_Duration  + " NVARCHAR(50)," ;
		CREATE_TABLE += F_IsOffLine + " BOOLEAN,";
		CREATE_TABLE += F_IsActive + " BOOLEAN";
		CREATE_TABLE += ")";

		database.doCreateTABLE(CREATE_TABLE);
	}
	/**
	 * Writes every column except ID, which AUTOINCREMENT assigns, and returns the helper's insert
	 * result cast to int. The publish date must be non-null because it is passed to
	 * SimpleDateFormat.format.
	 */
	public int INSERT(SQL_Management database, O_ChannelsItems currObject ) {
		SimpleDateFormat sdf = new SimpleDateFormat(YTManagement.YT_FORMAT_DATE);
		ContentValues contentValues = new ContentValues();
		contentValues.put(F_ChannelNo, currObject.getChannelNo());
		contentValues.put(F_YT_ID, currObject.getYT_ID());
		contentValues.put(F_YT_Title, currObject.getYT_Title());
		contentValues.put(F_YT_Description, currObject.getYT_Description());
		contentValues.put(F_YT_PublishedAt, sdf.format(currObject.getYT_PublishedAt()));
		contentValues.put(F_YT_IMG, currObject.getYT_IMG());
		contentValues.put(F_YT_IMGBLOB, currObject.getYT_IMGBLOB());
		contentValues.put(F_YT_Duration, currObject.getYT_Duration());
		contentValues.put(F_IsOffLine, currObject.getOffLine());
		contentValues.put(F_IsActive, currObject.getActive());

		return (int) database.doInsertTABLE(TableName, contentValues);
	}
	/**
	 * The ID is an int, so concatenating it into the statement cannot break the quoting.
	 */
	public void DELETE (SQL_Management database  , O_ChannelsItems currObject ) {
		String query = "";
		query += "DELETE FROM [" + TableName + "] WHERE [" + F_ID +"] = " +  currObject.getID() ;
		database.doDeleteTABLE(query);
	}
	/**
	 * Rewrites every column of the row whose ID matches, binding that ID as the "?" argument. The
	 * same non-null date rule as INSERT applies.
	 */
	public void UPDATE(SQL_Management database  , O_ChannelsItems currObject  ) {
		SimpleDateFormat sdf = new SimpleDateFormat(YTManagement.YT_FORMAT_DATE);
		ContentValues contentValues = new ContentValues();
		contentValues.put(F_ChannelNo, currObject.getChannelNo());
		contentValues.put(F_YT_ID, currObject.getYT_ID());
		contentValues.put(F_YT_Title, currObject.getYT_Title());
		contentValues.put(F_YT_Description, currObject.getYT_Description());
		contentValues.put(F_YT_PublishedAt, sdf.format(currObject.getYT_PublishedAt()));
		contentValues.put(F_YT_IMG, currObject.getYT_IMG());
		contentValues.put(F_YT_IMGBLOB, currObject.getYT_IMGBLOB());
		contentValues.put(F_YT_Duration, currObject.getYT_Duration());
		contentValues.put(F_IsOffLine, currObject.getOffLine());
		contentValues.put(F_IsActive, currObject.getActive());
		
		String[] WHERE_VALUES = new String[]{ String.valueOf(currObject.getID()) };
		database.doUpdateTABLE(TableName, contentValues, F_ID + "=?" , WHERE_VALUES);
	}
	/**
	 * Changes only the offline flag, leaving every other column, including the image blob, as it
	 * is.
	 */
	public void UPDATE_OFFLIE(SQL_Management database  , O_ChannelsItems currObject  ) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(F_IsOffLine, currObject.getOffLine());
		
		String[] WHERE_VALUES = new String[]{ String.valueOf(currObject.getID()) };
		database.doUpdateTABLE(TableName, contentValues, F_ID + "=?" , WHERE_VALUES);
	}
	/**
	 * page is used as the row offset of LIMIT offset,count. Page 0 returns rows 0 to 29 and page
	 * 30 returns rows 30 to 59, while page 1 skips just one row. Rows come newest first by the
	 * stored date text.
	 */
	public ArrayList<O_ChannelsItems> SELECT_ALL_TABLE ( SQL_Management database , int page) {
		String SELECT_TABLE = "SELECT * FROM " + TableName + " ORDER BY YT_PublishedAt DESC LIMIT "+ page +","+ItemsInPAGE+";";
		ArrayList<O_ChannelsItems> arrayListData = new ArrayList<O_ChannelsItems>();
		Cursor data = database.doSelectTABLE(SELECT_TABLE);
		while (data.moveToNext()) {
			O_ChannelsItems currObject = new O_ChannelsItems();
			currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
			currObject.setChannelNo(data.getString(data.getColumnIndex(F_ChannelNo)));
			currObject.setYT_ID(data.getString(data.getColumnIndex(F_YT_ID)));
			currObject.setYT_Title(data.getString(data.getColumnIndex(F_YT_Title)));
			currObject.setYT_Description(data.getString(data.getColumnIndex(F_YT_Description)));
			currObject.setYT_Duration(data.getString(data.getColumnIndex(F_YT_Duration)));
			// A string that fails to parse gives a null date rather than an exception.
			String DateString = data.getString(data.getColumnIndex(F_YT_PublishedAt));
			Date date = GetDateFromString(DateString );
			currObject.setYT_PublishedAt(date);
			currObject.setYT_IMG(data.getString(data.getColumnIndex(F_YT_IMG)));
			currObject.setYT_IMGBLOB(data.getBlob(data.getColumnIndex(F_YT_IMGBLOB)));
			// Flags written as Boolean come back as integers. A NULL column reads as 0 and so
			// becomes false.
			currObject.setOffLine(data.getInt(data.getColumnIndex(F_IsOffLine)) > 0);
			currObject.setActive(data.getInt(data.getColumnIndex(F_IsActive)) > 0);
			
			// Appending at size() keeps the cursor's newest-first order.
			arrayListData.add(arrayListData.size(),currObject);
		}
		data.close();
		return arrayListData;
	}
	/**
	 * Uses the same mapping and offset paging as SELECT_ALL_TABLE, limited to rows whose offline
	 * flag is 1.
	 */
	public ArrayList<O_ChannelsItems> SELECT_ALL_TABLE_OFFLINE ( SQL_Management database , int page) {
		String SELECT_TABLE = "SELECT * FROM " + TableName + " WHERE "+F_IsOffLine+" = 1 ORDER BY YT_PublishedAt DESC LIMIT "+ page +","+ItemsInPAGE+";";
		ArrayList<O_ChannelsItems> arrayListData = new ArrayList<O_ChannelsItems>();
		Cursor data = database.doSelectTABLE(SELECT_TABLE);
		while (data.moveToNext()) {
			O_ChannelsItems currObject = new O_ChannelsItems();
			currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
			currObject.setChannelNo(data.getString(data.getColumnIndex(F_ChannelNo)));
			currObject.setYT_ID(data.getString(data.getColumnIndex(F_YT_ID)));
			currObject.setYT_Title(data.getString(data.getColumnIndex(F_YT_Title)));
			currObject.setYT_Description(data.getString(data.getColumnIndex(F_YT_Description)));
			currObject.setYT_Duration(data.getString(data.getColumnIndex(F_YT_Duration)));
			String DateString = data.getString(data.getColumnIndex(F_YT_PublishedAt));
			Date date = GetDateFromString(DateString );
			currObject.setYT_PublishedAt(date);
			currObject.setYT_IMG(data.getString(data.getColumnIndex(F_YT_IMG)));
			currObject.setYT_IMGBLOB(data.getBlob(data.getColumnIndex(F_YT_IMGBLOB)));
			currObject.setOffLine(data.getInt(data.getColumnIndex(F_IsOffLine)) > 0);
			currObject.setActive(data.getInt(data.getColumnIndex(F_IsActive)) > 0);
			
			arrayListData.add(arrayListData.size(),currObject);
		}
		data.close();
		return arrayListData;
	}
	/**
	 * Returns a fresh object even when no row matches. ID then stays 0, a value AUTOINCREMENT
	 * never assigns, and the other fields stay null. ID is the primary key, so at most one row can
	 * match.
	 */
	public O_ChannelsItems SELECT_BY_KEY ( SQL_Management database , int pID) {
		O_ChannelsItems currObject = new O_ChannelsItems() ;
		String query = "SELECT * FROM [" +TableName+ "] WHERE "+F_ID+" = " + pID ;
		Cursor data = database.doSelectTABLE(query);
		while (data.moveToNext()) {
			currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
			currObject.setChannelNo(data.getString(data.getColumnIndex(F_ChannelNo)));
			currObject.setYT_ID(data.getString(data.getColumnIndex(F_YT_ID)));
			currObject.setYT_Title(data.getString(data.getColumnIndex(F_YT_Title)));
			currObject.setYT_Description(data.getString(data.getColumnIndex(F_YT_Description)));
			currObject.setYT_Duration(data.getString(data.getColumnIndex(F_YT_Duration)));
			String DateString = data.getString(data.getColumnIndex(F_YT_PublishedAt));
			Date date = GetDateFromString(DateString );
			currObject.setYT_PublishedAt(date);
			currObject.setYT_IMG(data.getString(data.getColumnIndex(F_YT_IMG)));
			currObject.setYT_IMGBLOB(data.getBlob(data.getColumnIndex(F_YT_IMGBLOB)));
			currObject.setOffLine(data.getInt(data.getColumnIndex(F_IsOffLine)) > 0);
			currObject.setActive(data.getInt(data.getColumnIndex(F_IsActive)) > 0);
			
		}
		data.close();
		return currObject;
	}
	/**
	 * Looks up by video id, quoted through escapeSqlLiteral. Because YT_ID is UNIQUE, at most one
	 * row matches. A miss returns an object with ID 0, as in SELECT_BY_KEY.
	 */
	public O_ChannelsItems SELECT_BY_YTID ( SQL_Management database , String pID) {
		O_ChannelsItems currObject = new O_ChannelsItems() ;
		String query = "SELECT * FROM [" +TableName+ "] WHERE " + F_YT_ID + " = '" + escapeSqlLiteral(pID) + "';" ;
		Cursor data = database.doSelectTABLE(query);
		while (data.moveToNext()) {
			currObject.setID(data.getInt(data.getColumnIndex(F_ID)));
			currObject.setChannelNo(data.getString(data.getColumnIndex(F_ChannelNo)));
			currObject.setYT_ID(data.getString(data.getColumnIndex(F_YT_ID)));
			currObject.setYT_Title(data.getString(data.getColumnIndex(F_YT_Title)));
			currObject.setYT_Description(data.getString(data.getColumnIndex(F_YT_Description)));
			currObject.setYT_Duration(data.getString(data.getColumnIndex(F_YT_Duration)));
			String DateString = data.getString(data.getColumnIndex(F_YT_PublishedAt));
			Date date = GetDateFromString(DateString );
			currObject.setYT_PublishedAt(date);
			currObject.setYT_IMG(data.getString(data.getColumnIndex(F_YT_IMG)));
			currObject.setYT_IMGBLOB(data.getBlob(data.getColumnIndex(F_YT_IMGBLOB)));
			currObject.setOffLine(data.getInt(data.getColumnIndex(F_IsOffLine)) > 0);
			currObject.setActive(data.getInt(data.getColumnIndex(F_IsActive)) > 0);
			
		}
		data.close();
		return currObject;
	}
	/**
	 * Parses with the same pattern used when storing dates. A ParseException is printed and null
	 * is returned.
	 */
	public Date GetDateFromString(String date) {
		Date returndate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(YTManagement.YT_FORMAT_DATE);
		try {
			returndate = dateFormat.parse(date); 
		} catch (ParseException e) { 
			e.printStackTrace();
		}
		return returndate;
	}
	
	/**
	 * Formats for display with the separate YT_FORMAT_DATE_SHOW pattern. A null date, such as one
	 * that failed to parse, shows as "--:--:--".
	 */
	public String getYT_PublishedAtString(Date date ) {
		String s = "" ;
		if(date == null) {
			s = "--:--:--";
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(YTManagement.YT_FORMAT_DATE_SHOW);
			s= dateFormat.format(date);
		}
		return s;
	}
	
	/**
	 * Sets every field the table stores, plus ID; IsAdMob is left unset.
	 */
	public O_ChannelsItems(int ID, String channelNo, String YT_ID, String YT_Title, String YT_Description,
			Date YT_PublishedAt, String YT_IMG, byte[] YT_IMGBLOB, Boolean isActive, String YT_Duration,
			Boolean isOffLine) {
		super();
		this.ID = ID;
		ChannelNo = channelNo;
		this.YT_ID = YT_ID;
		this.YT_Title = YT_Title;
		this.YT_Description = YT_Description;
		this.YT_PublishedAt = YT_PublishedAt;
		this.YT_IMG = YT_IMG;
		this.YT_IMGBLOB = YT_IMGBLOB;
		IsActive = isActive;
		this.YT_Duration = YT_Duration;
		IsOffLine = isOffLine;
	}
	
	/**
	 * The select methods create objects with this constructor and fill them through setters.
	 */
	public O_ChannelsItems() {
	}
	
	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
	}
	public String getChannelNo() {
		return ChannelNo;
	}
	public void setChannelNo(String channelNo) {
		ChannelNo = channelNo;
	}
	public String getYT_ID() {
		return YT_ID;
	}
	public void setYT_ID(String YT_ID) {
		this.YT_ID = YT_ID;
	}
	public String getYT_Title() {
		return YT_Title;
	}
	public void setYT_Title(String YT_Title) {
		this.YT_Title = YT_Title;
	}
	public String getYT_Description() {
		return YT_Description;
	}
	public void setYT_Description(String YT_Description) {
		this.YT_Description = YT_Description;
	}
	public Date getYT_PublishedAt() {
		return YT_PublishedAt;
	}
	public void setYT_PublishedAt(Date YT_PublishedAt) {
		this.YT_PublishedAt = YT_PublishedAt;
	}
	public String getYT_IMG() {
		return YT_IMG;
	}
	public void setYT_IMG(String YT_IMG) {
		this.YT_IMG = YT_IMG;
	}
	public Boolean getActive() {
		return IsActive;
	}
	public void setActive(Boolean active) {
		IsActive = active;
	}
	public byte[] getYT_IMGBLOB() {
		return YT_IMGBLOB;
	}
	public void setYT_IMGBLOB(byte[] YT_IMGBLOB) {
		this.YT_IMGBLOB = YT_IMGBLOB;
	}
	public String getYT_Duration() {
		return YT_Duration;
	}
	public Boolean getOffLine() {
		return IsOffLine;
	}
	public void setOffLine(Boolean offLine) {
		IsOffLine = offLine;
	}
	public void setYT_Duration(String YT_Duration) {
		this.YT_Duration = YT_Duration;
	}
	public Boolean getAdMob() {
		return IsAdMob;
	}
	public void setAdMob(Boolean adMob) {
		IsAdMob = adMob;
	}
	/**
	 * SELECT EXISTS returns one row holding 1 or 0, so getInt(0) is the answer. If no row comes
	 * back, the result stays false. It closes the cursor and then calls close on the database
	 * passed in.
	 */
	public Boolean IsExistVideo(SQL_Management database, String pVideoID) {
		Boolean IsExist = false;
		String query = "SELECT EXISTS(SELECT * FROM " + TableName + " WHERE " + F_YT_ID + "='"+ escapeSqlLiteral(pVideoID) + "');";
		Cursor data = database.doSelectTABLE(query);
		int i = 0;
		if (data.moveToFirst()) {
			i = data.getInt(0);
		}
		IsExist = i > 0;
		data.close();
		database.close();
		return IsExist;
	}
	/**
	 * COUNT(YT_ID) skips rows whose YT_ID is NULL, so it counts rows that have a video id rather
	 * than all rows. It also closes the database passed in after reading.
	 */
	public int TotalItems(SQL_Management database) {
		String query ;
		query = "SELECT COUNT(" + F_YT_ID + ") FROM " + TableName + ";";
		Cursor data = database.doSelectTABLE(query);
		int i = 0;
		if (data.moveToFirst()) {
			i = data.getInt(0);
		}
		data.close();
		database.close();
		return i;
	}
	/**
	 * Counts only offline rows, matching the rows SELECT_ALL_TABLE_OFFLINE pages through.
	 */
	public int TotalItemsOffline(SQL_Management database) {
		String query ;
		query = "SELECT COUNT(" + F_YT_ID + ") FROM " + TableName + " WHERE "+F_IsOffLine+" = 1;";
		Cursor data = database.doSelectTABLE(query);
		int i = 0;
		if (data.moveToFirst()) {
			i = data.getInt(0);
		}
		data.close();
		database.close();
		return i;
	}
	/**
	 * Collects the video ids of active rows, newest first by the stored date text. Unlike the
	 * count methods, it does not close the database.
	 */
	public List<String> GetPlayList(SQL_Management database ){
		List<String> playlist = new ArrayList<String>();
		
		String query = "SELECT * FROM [" + TableName + "] WHERE " + F_IsActive + " = 1 ORDER BY " + F_YT_PublishedAt + " DESC;";
		Cursor data = database.doSelectTABLE(query);
		while (data.moveToNext()) {
			playlist.add(data.getString(data.getColumnIndex(F_YT_ID)));
		}
		data.close();
		return playlist;
	}
	/**
	 * Returns row IDs, not video ids, of rows that are both active and offline. Each one can be
	 * passed to SELECT_BY_KEY to load the full entry.
	 */
	public List<Integer> GetPlayListOffLines(SQL_Management database ){
		List<Integer> playlist = new ArrayList<Integer>();
		
		String query = "SELECT * FROM [" + TableName + "] WHERE " + F_IsActive + " = 1 AND "+F_IsOffLine+" = 1 ORDER BY " + F_YT_PublishedAt + " DESC;";
		Cursor data = database.doSelectTABLE(query);
		while (data.moveToNext()) {
			playlist.add(data.getInt(data.getColumnIndex(F_ID)));
		}
		data.close();
		return playlist;
	}
	/**
	 * Returns a fixed 200 and does not read YT_Duration.
	 */
	public int GetDurationINT() {
		return 200;
	}
	// Doubles single quotes so the value stays inside an SQL string literal.
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
