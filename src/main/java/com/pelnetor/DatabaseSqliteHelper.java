/*
 * Defines the SQLite schema as create-table strings and builds all nineteen tables the first time
 * the database is opened. The constructor passes a file path to SQLiteOpenHelper, which calls
 * onCreate only when the database has no schema version yet. Every table starts with an
 * autoincrement ID and ends with spare01 to spare05. Most record tables also repeat WearSign, a
 * snapshot id column and WearUser. The column spelling and types vary between tables, so queries
 * must match each table's own definition.
 */
package com.pelnetor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseSqliteHelper extends SQLiteOpenHelper{
	private Context mContext;
	/**
	 * Every column after ID has text affinity, so SQLite stores any number written here as a
	 * string. Reads and comparisons therefore see strings, not numbers.
	 */
	public static final String CREATE_FirstStartUp = "create table FirstStartUp ("
			+ "ID integer primary key autoincrement,"
			+ "StartPageNum text,"
			+ "InitialStartOrNot text,"
			+ "AthleticeIni text,"
			+ "AthIniTurnOnTime text,"
			+ "AthIniTotalSteps text,"
			+ "usshibiehao text,"
			+ "IniPageGuide text,"
			+ "MainInterfaceGuide text,"
			+ "AthIniTime text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * Age, Height and Weight are text, so an SQL comparison is done by characters, not by value.
	 * For example, "9" sorts after "10", so numeric filtering needs a CAST.
	 */
	public static final String CREATE_UserInformation = "create table UserInformation ("
			+ "ID integer primary key autoincrement,"
			+ "Phone text,"
			+ "CurrentUserId text,"
			+ "CurrentUseravatar text,"
			+ "NickName text,"
			+ "Age text,"
			+ "Height text,"
			+ "Weight text,"
			+ "Sex text,"
			+ "BodyCondition text,"
			+ "DiagnosisTime text," //确诊时间
			+ "Email text,"
			+ "Birthday text,"
			+ "Address text,"
			+ "Password text,"  // 密码
			+ "Token text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * The same names InitialStartOrNot and StartPageNum appear in FirstStartUp, but here they are
	 * integer columns, so values read from the two tables are not the same type. CurrentUserId and
	 * Token are also declared in UserInformation, and nothing in this schema links the two copies.
	 */
	public static final String CREATE_SystemInformation = "create table SystemInformation ("
			+ "ID integer primary key autoincrement,"
			+ "InitialStartOrNot integer,"
			+ "StartPageNum integer,"
			+ "Edition text,"
			+ "Version text,"
			+ "BgUnit text,"
			+ "Language text,"
			+ "BgUpLimit integer,"
			+ "BgLowerLimit integer,"
			+ "uptobgupper text,"
			+ "uptolower text,"
			+ "BgULRemind integer,"
			+ "ReferenceRemind integer,"
			+ "BatteryRemind integer,"
			+ "RepeatReminder integer,"
			+ "ReminderIntervalTime integer,"
			+ "CloudUpData integer,"
			+ "NotiVoice integer,"
			+ "AbnaormalCurrent integer,"
			+ "IdentNumber text,"
			+ "Mac text,"
			+ "SensorBatchNumber text,"
			+ "Battery text,"
			+ "PhoneType text,"
			+ "CurrentUser text,"
			+ "CurrentUserId text,"
			+ "Token text,"
			+ "SoftwareStyle integer,"
			+ "FontSize integer,"
			+ "SignIn integer,"
			+ "Wear integer,"
			+ "WearUpData integer,"
			+ "Polarization integer,"
			+ "PolarTime text,"
			+ "CalibrationTime text,"
			+ "LastUpDataTime text,"
			+ "NowWearSign text,"
			+ "snapshotId text,"
			+ "Broadcast_bg text,"
			+ "Broadcast_el text,"
			+ "Broadcast_Cur text,"
			+ "SuperPower integer,"
			+ "Restart03 integer,"
			+ "NowReference text,"
			+ "NowReference2 text,"
			+ "Model integer,"
			+ "GuardianFriendsID text," //守护者id
			+ "AndroidVersion text,"  //安卓的版本号
			+ "SupPackage integer,"
			+ "MultipleSup integer,"
			+ "DarkModel integer,"
			+ "IMEI text,"
			+ "ICCID text,"  // SIM卡
			+ "BeforeDawnTime text,"  //黎明时间
			+ "GoingToBedTime text," //上床睡觉的时间
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * Rows are plain text fields keyed only by ID, so nothing in the schema stops duplicate friend
	 * rows.
	 */
	public static final String CREATE_Friends = "create table Friends ("
			+ "ID integer primary key autoincrement,"
			+ "WearUser text,"
			+ "FriendsID text,"
			+ "FriendsRemarks text,"
			+ "FriendsPhone text,"
			+ "DefaultFriends integer,"
			+ "AddTime text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	    /**
	     * Has no unique constraint, so the same GuardianPhone and UserPhone pair can be inserted
	     * more than once.
	     */
	    public static final String CREATE_Guardian = "create table Guardian ("    
			+ "ID integer primary key autoincrement,"
			+ "GuardianPhone text,"  //守护者电话
			+ "GuardianPassword text,"
			+ "UserPhone text,"
			+ "AddTime text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * HighestBg and MinimumBg are text here but integer in WearingCycleShort, so code that copies
	 * between the two tables changes the stored type.
	 */
	public static final String CREATE_WearingCycleLong = "create table WearingCycleLong ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "snapshotId text,"
			+ "SensorBatchNumber text,"
			+ "WearUser text,"
			+ "StartWearDate text,"
			+ "StartWearTime text,"
			+ "WearedTime text,"
			+ "EndWearTime text,"
			+ "EndWear text,"
			+ "AverageBg text,"
			+ "HighestBg text,"
			+ "MinimumBg text,"
			+ "HBGPro text,"
			+ "MBGPro text,"
			+ "HospitalNo text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * WearDate and WearTime are separate text columns, so ordering by time must combine both, or
	 * rely on their text format sorting in time order.
	 */
	public static final String CREATE_WearingCycleShort = "create table WearingCycleShort ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "snapshotId text,"
			+ "WearUser text,"
			+ "WearDate text,"
			+ "WearTime text,"
			+ "AverageBg text,"
			+ "BloodGlucoseSD text,"
			+ "HighestBg integer,"
			+ "MinimumBg integer,"
			+ "HBGPro text,"
			+ "MBGPro text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * BgPacketNum is integer here but text in the medication, diet, reference and athletic tables.
	 * A comparison across those tables therefore involves SQLite type conversion. Calculated
	 * columns such as BloodBlucose, ReviseCurrent and ReviseCurrent2 are integer, while K_value
	 * and B_value are text.
	 */
	public static final String CREATE_BloodGlucoseData = "create table BloodGlucoseData ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "snapshotId text,"
			+ "WearUser text,"
			+ "Mac text,"
			+ "IniBytDataBg text,"
			+ "BgPacketNum integer,"
			+ "IniCurrent text," // INITAL VALUE DE INTENSITE
			+ "LastCurrent text,"
			+ "ReviseCurrent2 integer,"
			+ "K_value text,"
			+ "B_value text,"
			+ "ReferenceBG text,"
			+ "LastBloodBlucose text,"
			+ "BloodBlucose integer,"
			+ "Battery text,"
			+ "BGDTime text,"
			+ "RecordingTime text,"
			+ "IniPacket text,"
			+ "XMarker text,"
			+ "UpData integer,"
			+ "Eventmarker integer,"
			+ "ThrowAway text,"
			+ "GHb text,"
			+ "LastReviseCurrent2 integer,"
			+ "CurrentVIX text,"
			+ "ReviseCurrentVIX text,"
			+ "ReviseCurrent integer,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * MedicationRecord, DietRecord and AthleticRecord share one layout: session columns, an UpData
	 * integer flag, a time, remarks and BgPacketNum. Only the middle payload columns differ
	 * between them.
	 */
	public static final String CREATE_MedicationRecord = "create table MedicationRecord ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "UpData integer,"
			+ "MedicationTime text,"  //Medication 药物，医药，药
			+ "MedicationPhoto text,"
			+ "Dosage text,"
			+ "MedicationName text,"
			+ "Remarks text,"
			+ "BgPacketNum text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	public static final String CREATE_DietRecord = "create table DietRecord ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "UpData integer,"
			+ "DietTime text,"
			+ "DietPhoto text," //photo
			+ "Remarks text,"
			+ "Foodintake text,"
			+ "DietType text,"
			+ "BgPacketNum text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * Unlike the other record tables, this one keeps UpDataTime as text rather than an UpData
	 * integer. It also has two integer columns, Calculation and Participation, next to the
	 * Reference value.
	 */
	public static final String CREATE_ReforenceRecord = "create table ReforenceRecord ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "UpDataTime text,"
			+ "Calculation integer,"
			+ "Participation integer,"
			+ "Reference text,"
			+ "BgPacketNum text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	public static final String CREATE_AthleticRecord = "create table AthleticRecord ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "UpData integer,"
			+ "AthleticTime text,"
			+ "Remarks text,"
			+ "Duration text,"
			+ "Calorie text,"
			+ "AthleticType text,"
			+ "BgPacketNum text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * RecordingType and RecordingData are free text, so any structure inside RecordingData is
	 * decided by the code that writes and reads it.
	 */
	public static final String CREATE_RecordGeneralTable = "create table RecordGeneralTable ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "RecordingID text,"
			+ "RecordingTime text,"
			+ "RecordingType text,"
			+ "RecordingData text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * Holds one Timed text value per row. Several rows per WearSign are allowed, since nothing is
	 * unique.
	 */
	public static final String CREATE_ReferenceRemindTime = "create table ReferenceRemindTime ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "Timed text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * Readed is an integer, so read state is stored as a number and queries must test numerically.
	 */
	public static final String CREATE_SystemNotice = "create table SystemNotice ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "Content text,"
			+ "Readed integer,"
			+ "NoticeTime text,"
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * Same shape as SystemNotice, with Message and PushTime in place of Content and NoticeTime.
	 */
	public static final String CREATE_MessagePush = "create table MessagePush ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "Message text,"
			+ "Readed integer," 
			+ "PushTime text,"  
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * LogUpData is an integer flag, while LogType, LogContant and LogTime are all text.
	 */
	public static final String CREATE_BuletoothLog = "create table BuletoothLog ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "SnapshotId text,"
			+ "WearUser text,"
			+ "LogType text,"  
			+ "LogContant text,"
			+ "LogUpData integer,"  
			+ "LogTime text,"  
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * Each row holds eight fixed slots, numbered 0 to 7, for one WearDate. TypeN and BgdN go
	 * together by index, so slot 3 is Type3 with Bgd3, and adding a ninth slot needs new columns.
	 */
	public static final String CREATE_BloodGlucose8Point = "create table BloodGlucose8Point ("
			+ "ID integer primary key autoincrement,"
			+ "WearSign text,"
			+ "WearUser text,"
			+ "snapshotId text,"
			+ "WearDate text,"  
			+ "Type0 text,"
			+ "Type1 text,"
			+ "Type2 text,"  
			+ "Type3 text,"
			+ "Type4 text,"
			+ "Type5 text," 
			+ "Type6 text," 
			+ "Type7 text," 
			+ "Bgd0 text,"
			+ "Bgd1 text,"
			+ "Bgd2 text,"
			+ "Bgd3 text,"
			+ "Bgd4 text," 
			+ "Bgd5 text,"  
			+ "Bgd6 text,"
			+ "Bgd7 text,"  
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 text"
			+ ")";
	/**
	 * The extra space before the parenthesis is ignored by SQLite. spare05 is integer here, while
	 * it is text in every other table.
	 */
	public static final String CREATE_Article = "create table Article  ("
			+ "ID integer primary key autoincrement,"
			+ "ArticleId text,"
			+ "WearUser text,"
			+ "Picture text,"
			+ "Title text,"  
			+ "Outline text,"
			+ "Collection integer,"  
			+ "ThumbsUp text," 
			+ "spare01 text,"
			+ "spare02 text,"
			+ "spare03 text,"
			+ "spare04 text,"
			+ "spare05 integer"          // INTEGER
			+ ")";
	/**
	 * String.valueOf turns the File into its path string, so the helper gets a full path rather
	 * than a bare name. A null File would become the text "null". SQLiteOpenHelper rejects a
	 * version below 1.
	 */
	public DatabaseSqliteHelper(Context context, File databaseFilePath,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, String.valueOf(databaseFilePath), factory, version);
		mContext = context;
	}

//数据库创建，也可理解为表格创建
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction and sets the version only after it
		// returns. If any statement throws, none of the tables are kept and onCreate runs again on
		// the next open. Because onCreate runs only when no schema exists, adding a table here
		// affects new databases only.
		db.execSQL(CREATE_FirstStartUp);
		db.execSQL(CREATE_UserInformation);
		db.execSQL(CREATE_SystemInformation);
		db.execSQL(CREATE_Friends);
		db.execSQL(CREATE_Guardian);
		db.execSQL(CREATE_WearingCycleLong);
		db.execSQL(CREATE_WearingCycleShort);
		db.execSQL(CREATE_BloodGlucoseData);
		db.execSQL(CREATE_MedicationRecord);
		db.execSQL(CREATE_DietRecord);
		db.execSQL(CREATE_ReforenceRecord);
		db.execSQL(CREATE_AthleticRecord);
		db.execSQL(CREATE_RecordGeneralTable);
		db.execSQL(CREATE_ReferenceRemindTime);
		db.execSQL(CREATE_SystemNotice);
		db.execSQL(CREATE_MessagePush);
        db.execSQL(CREATE_BuletoothLog);
		db.execSQL(CREATE_BloodGlucose8Point);
		db.execSQL(CREATE_Article);
	}

	// 数据库的升级
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
