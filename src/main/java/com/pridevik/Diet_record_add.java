/*
 * Runs a screen for adding one diet event: the user types a food name in a text dialog, picks one
 * of four meal types, picks a date and a time, and may attach up to five photos. onCreate reads
 * the wearer's identity from the SystemInformation row with ID 1 and wires the click handlers.
 * onActivityResult uploads each chosen photo as multipart form data on a worker thread and stores
 * the server's reply in a five-slot array; both that thread and the save handler lock the array
 * before using it. On save, the handler checks the form and requires a glucose reading within
 * three minutes of the chosen time. It then posts the event to the server on a background thread,
 * writes DietRecord, RecordGeneralTable and SystemNotice rows locally, marks the matched glucose
 * row, and returns to Diet_record.
 */
package com.pridevik;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.tools.MyImageView2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity implements the NumberPicker listener and formatter interfaces itself. valueinit
 * registers it as the value-change listener of the meal-type picker.
 */
public class Diet_record_add extends AppCompatActivity implements NumberPicker.OnValueChangeListener,
		NumberPicker.OnScrollListener,
		NumberPicker.Formatter {
	private EditText editText_ysbeizhu;// 饮食备注
	/**
	 * An explicit SQLite file under the app's private files directory. It is opened only through
	 * dbsqliHelper, which onDestroy closes.
	 */
	private File database;
	private DatabaseSqliteHelper dbsqliHelper;
	/**
	 * Loaded once in onCreate from SystemInformation. NowWearSign and CurrentUser scope each query
	 * on BloodGlucoseData and DietRecord, and every local row inserted here.
	 */
	private String path_private, NowReference2, NowWearSign, CurrentUser;
	/**
	 * A day-only pattern. Parsing nowdate_Short with it gives midnight of the chosen day in the
	 * default time zone, which is the base for the chosen moment and the meal windows.
	 */
	private SimpleDateFormat sf;
	/**
	 * 746 shows the date, 204 the meal type, 203 the food name and 205 the time. The save handler
	 * reads all four back as text and validates them.
	 */
	private TextView textView746_ys, textView204_ys, textView203_ys,
			textView205_ys;
	private RelativeLayout diet_realayout;
	private LinearLayout diet_namelayout, textView203_linear,
			textView204_linear, textView205_linear, textView746_linear;
	private Button button20_dietAdd;// 添加事件
	/**
	 * The creation time in milliseconds; it is only used to fill in today's date as the default
	 * text.
	 */
	private long NowTime;
	/**
	 * Holds midnight of the selected day after each time pick; it starts as the current moment.
	 */
	private Date nowdate_sjc;
	/**
	 * The chosen meal moment in epoch milliseconds. Only the two time-picker callbacks set it, and
	 * both the glucose search and the future-time check read it.
	 */
	long nowdate_userchose = 0;
	/**
	 * Meal windows for the chosen day, at midnight plus 4, 10, 15 and 22 hours. Breakfast is 4–10,
	 * lunch 10–15 and dinner 15–22; lunch and dinner start at the same instant the previous window
	 * ends.
	 */
	long nowdate_bfstart = 0;
	long nowdate_bfend = 0;
	long nowdate_lastart = 0;
	long nowdate_laend = 0;
	long nowdate_dinstart = 0;
	long nowdate_dinend = 0;
	/**
	 * Identity values from SystemInformation. IdentNumber is IdentNumber_str without its first
	 * four characters. photoadd_tosend_str is the bracketed, comma-joined list of photo references
	 * that is both uploaded and stored with the record.
	 */
	private String IdentNumber, IdentNumber_str, Mac, IMEI, Token_String,
			snapshotId, submint_url_send, photoadd_tosend_str;
	/**
	 * The parsed NowReference2. The save button does anything only when this equals 1.
	 */
	private int NowReference2_int;
	private ImageView imageView185_ys;
	private ImageView imageView80_ys;
	private ImageView imageView81_ys;
	private ImageView imageView82_ys;
	private LinearLayout linear_back;
	private ImageView image_add;// 相册点击
	private String nowdate_Short;
	private int hourOfDay;
	private int minute;
	private MyImageView2 photo_01, photo_02, photo_03, photo_04, photo_05;
	/**
	 * Server replies for uploaded photos, filled in order by the upload thread and read by the
	 * save handler; both lock this array. photoadd_number counts the filled slots, and the guard
	 * in the upload thread keeps it at 5 or below.
	 */
	private String[] photoadd_array = new String[5];
	private int photoadd_number = 0;
	/**
	 * A snapshot of the form taken at save time. ysname comes from the name text, ysjiliang is the
	 * meal type normalized to its Chinese label, ystiame is the time text and ysbeizhu is the
	 * remark. BgPacketID_String is the ID of the glucose row matched at save time.
	 */
	private String ystiame, ysname, ysbeizhu, ysjiliang, BgPacketID_String,
			BgPacketNum_String;
	private LoadingDialog dialog_loading;
	/**
	 * Both are overwritten from the matched glucose row before they are checked. A ThrowAway of
	 * "1", or any Eventmarker other than "0", refuses the save.
	 */
	private String ThrowAway_String = "1",
			Eventmarker_String = "1";
	/**
	 * The meal-type picker, holding values 0–3 (breakfast, lunch, dinner, snack) as configured in
	 * valueinit.
	 */
	NumberPicker diet_type;
	/**
	 * Passed to the image selector and matched again in onActivityResult to recognize its result.
	 */
	private int REQUEST_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0 以上
			//获取当前视图
			View decorView = getWindow().getDecorView();
			//设置状态栏字体颜色为黑色
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		setContentView(R.layout.diet_record_add);

		// This changes the default locale for the whole process, not just this screen, so later
		// default-locale formatting anywhere in the app uses US rules.
		Locale.setDefault(Locale.US);

		// 创建加载弹窗对象
		dialog_loading = new LoadingDialog.Builder(this).setMessage("上传中...")
				.setCancelable(true).setCancelOutside(false).create();

		diet_type = (NumberPicker) findViewById(R.id.diet_type);
		textView746_ys = (TextView) findViewById(R.id.textView746_ys);
		diet_realayout = (RelativeLayout) findViewById(R.id.diet_realayout);
		diet_namelayout = (LinearLayout) findViewById(R.id.diet_namelayout);
		button20_dietAdd = (Button) findViewById(R.id.button20_dietAdd);
		textView204_linear = (LinearLayout) findViewById(R.id.textView204_linear);
		textView203_linear = (LinearLayout) findViewById(R.id.textView203_linear);
		textView205_linear = (LinearLayout) findViewById(R.id.textView205_linear);
		textView746_linear = (LinearLayout) findViewById(R.id.textView746_linear);
		photo_01 = (MyImageView2) findViewById(R.id.photo_01);
		photo_02 = (MyImageView2) findViewById(R.id.photo_02);
		photo_03 = (MyImageView2) findViewById(R.id.photo_03);
		photo_04 = (MyImageView2) findViewById(R.id.photo_04);
		photo_05 = (MyImageView2) findViewById(R.id.photo_05);

		// 入口sqlite数据库
		path_private = getApplicationContext().getFilesDir().getAbsolutePath();
		// The helper is given this explicit file path instead of a database name, with version 1.
		database = new File(path_private
				+ "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
		dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
		SQLiteDatabase db = dbsqliHelper.getWritableDatabase();

		// Reads the single configuration row with ID 1. moveToFirst's result is not checked, so
		// this row must exist before the screen opens or the getString calls throw.
		Cursor cursor = db.query("SystemInformation", new String[] { "ID,"
				+ "CurrentUser," + "NowWearSign," + "Mac," + "IMEI,"
				+ "IdentNumber," + "Token," + "snapshotId," + "NowReference2" },
				"ID=?", new String[] { "1" }, null, null, null);
		cursor.moveToFirst();
		NowWearSign = cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
		CurrentUser = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
		Mac = cursor.getString(cursor.getColumnIndexOrThrow("Mac"));
		IMEI = cursor.getString(cursor.getColumnIndexOrThrow("IMEI"));
		IdentNumber_str = cursor.getString(cursor.getColumnIndexOrThrow("IdentNumber"));
		Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
		snapshotId = cursor.getString(cursor.getColumnIndexOrThrow("snapshotId"));
		NowReference2 = cursor.getString(cursor.getColumnIndexOrThrow("NowReference2"));
		cursor.close();

		// IdentNumber_str must be at least four characters long, or substring throws.
		IdentNumber = IdentNumber_str.substring(4, IdentNumber_str.length());// 服务器识别码

		// The wearer's newest glucose row (highest ID) gives an initial BgPacketNum. If no row
		// exists, the field stays null until a save matches a row.
		Cursor cursor4 = db.query("BloodGlucoseData", new String[] { "ID,"
				+ "BgPacketNum" }, "WearSign=? and "
				+ "WearUser=?", new String[] { NowWearSign, CurrentUser }, null,
				null, "ID desc", null);
		if (cursor4.moveToFirst()) {
			BgPacketNum_String = cursor4.getString(cursor4
					.getColumnIndexOrThrow("BgPacketNum"));
		}
		cursor4.close();


		// NowReference2 must be a decimal integer string, or parseInt throws during onCreate.
		NowReference2_int = Integer.parseInt(NowReference2);// 当前参考下标

		// The connection is closed after these reads. The save handler opens a fresh one from the
		// same helper.
		db.close();

		// 现在时间
		NowTime = new Date().getTime();
		// 时间格式
		sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// 现在日期型化
		nowdate_Short = sf.format(NowTime);
		// 默认日期
		textView746_ys.setText(nowdate_Short);
		nowdate_sjc = new Date();

		// 默认时间
		Calendar mcalendar = Calendar.getInstance();// 获取当前系统时间
		// Start values for both time dialogs. The pick callbacks have parameters with the same
		// names, so these fields keep the screen's opening time and each dialog reopens there.
		hourOfDay = mcalendar.get(Calendar.HOUR_OF_DAY);
		minute = mcalendar.get(Calendar.MINUTE);
		// /////////////////////////////基础初始化结束///////////////////////////////////////

		// 饮食添加
		editText_ysbeizhu = (EditText) findViewById(R.id.editText_ysbeizhu);
		textView204_ys = (TextView) findViewById(R.id.textView204_ys);
		textView204_ys.setFocusable(true);// 弹出输入法框禁用
		textView204_ys.setFocusableInTouchMode(true);
		textView203_ys = (TextView) findViewById(R.id.textView203_ys);
		// The name row and its icon both open the same text dialog, which fills textView203_ys.
		textView203_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				putnum_dialog2();
			}
		});

		imageView80_ys = (ImageView) findViewById(R.id.imageView80_ys);
		imageView80_ys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				putnum_dialog2();
			}
		});

		// The meal-type row and its icon show the picker panel. textView371 hides it without
		// changes; textView373 hides it and copies the picked label.
		textView204_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				diet_realayout.setVisibility(View.VISIBLE);
				diet_namelayout.setVisibility(View.VISIBLE);
			}
		});
		imageView81_ys = (ImageView) findViewById(R.id.imageView81_ys);
		imageView81_ys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				diet_realayout.setVisibility(View.VISIBLE);
				diet_namelayout.setVisibility(View.VISIBLE);
			}
		});

		TextView textView371 = (TextView) findViewById(R.id.textView371);
		textView371.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				diet_realayout.setVisibility(View.GONE);
				diet_namelayout.setVisibility(View.GONE);
			}
		});

		TextView textView373 = (TextView) findViewById(R.id.textView373);
		textView373.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				diet_realayout.setVisibility(View.GONE);
				diet_namelayout.setVisibility(View.GONE);

				// Values 0–3 follow the order of valueSet2 in valueinit. The Chinese labels
				// written here are among the texts the save handler accepts.
				switch (diet_type.getValue()) {
				case 0:
					textView204_ys.setText("早餐");
					break;
				case 1:
					textView204_ys.setText("中餐");
					break;
				case 2:
					textView204_ys.setText("晚餐");
					break;
				case 3:
					textView204_ys.setText("加餐");
					break;
				}
			}
		});

		// 日期选择事件
		textView746_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog always opens at today's date, not at the date currently shown.
				Calendar ca = Calendar.getInstance();
				new DatePickerDialog(Diet_record_add.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int i,
												  int i1, int i2) {
								// DatePicker months are zero-based, hence the +1: month index 2
								// becomes "3". Days and months are not zero-padded, and the
								// lenient numeric parse of sf still reads them.
								textView746_ys.setText(i + "-" + (i1 + 1) + "-"
										+ i2);
								nowdate_Short = i + "-" + (i1 + 1) + "-" + i2;
								// Resetting the time text forces a new time pick. Only the time
								// callbacks recompute nowdate_userchose and the windows for the
								// new date, and the save check refuses this placeholder.
								textView205_ys.setText("请选择");
							}
						}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
						ca.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// The calendar icon opens the same date dialog as the date row.
		imageView185_ys = (ImageView) findViewById(R.id.imageView185_ys);
		imageView185_ys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				new DatePickerDialog(Diet_record_add.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int i,
												  int i1, int i2) {
								textView746_ys.setText(i + "-" + (i1 + 1) + "-"
										+ i2);
								nowdate_Short = i + "-" + (i1 + 1) + "-" + i2;
								textView205_ys.setText("请选择");
							}
						}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
						ca.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// 时间选择事件
		textView205_ys = (TextView) findViewById(R.id.textView205_ys);
		textView205_linear.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				new TimePickerDialog(Diet_record_add.this,
						new TimePickerDialog.OnTimeSetListener() {

							public void onTimeSet(TimePicker view,
												  int hourOfDay, int minute) {

								// This hourOfDay and minute are the callback's parameters, not the
								// fields of the same names.
								textView205_ys.setText(hourOfDay + "时"
										+ minute + "分");

								try {
									// Midnight of the selected day. Every millisecond value below
									// is an offset from it.
									nowdate_sjc = sf.parse(nowdate_Short);

									// Adds the time of day in milliseconds. At 8:30 this is
									// (8*60+30)*60*1000 = 30,600,000. The product is int
									// arithmetic and reaches at most 86,340,000 at 23:59, which
									// fits in an int.
									nowdate_userchose = nowdate_sjc.getTime()
											+ ((hourOfDay * 60) + minute) * 60
											* 1000;

									// 4 h is 14,400,000 ms. The other bounds are 10 h =
									// 36,000,000, 15 h = 54,000,000 and 22 h = 79,200,000 ms after
									// midnight.
									nowdate_bfstart = nowdate_sjc
											.getTime() + 4 * 3600 * 1000L;// 这里默认早餐时间是4-10点
									nowdate_bfend = nowdate_sjc.getTime() + 10 * 3600 * 1000L;
									nowdate_lastart = nowdate_sjc
											.getTime() + 10 * 3600 * 1000L;// 这里默认中餐时间是10-15点
									nowdate_laend = nowdate_sjc.getTime() + 15 * 3600 * 1000L;
									nowdate_dinstart = nowdate_sjc
											.getTime() + 15 * 3600 * 1000L;// 这里默认晚餐时间是15-22点
									nowdate_dinend = nowdate_sjc.getTime() + 22 * 3600 * 1000L;

								} catch (ParseException e) {
									// If parsing fails, the time text already shows the new time,
									// but nowdate_userchose and the windows keep their previous
									// values.
									e.printStackTrace();
								}
							}

						}, hourOfDay, minute, true).show();
			}
		});

		// The clock icon opens the same time dialog, with the same computation, as the time row.
		imageView82_ys = (ImageView) findViewById(R.id.imageView82_ys);
		imageView82_ys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new TimePickerDialog(Diet_record_add.this,
						new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view,
												  int hourOfDay, int minute) {
								textView205_ys.setText(hourOfDay + "时"
										+ minute + "分");

								try {
									nowdate_sjc = sf.parse(nowdate_Short);

									nowdate_userchose = nowdate_sjc.getTime()
											+ ((hourOfDay * 60) + minute) * 60
											* 1000;

									nowdate_bfstart = nowdate_sjc
											.getTime() + 4 * 3600 * 1000L;// 这里默认早餐时间是4-10点
									nowdate_bfend = nowdate_sjc.getTime() + 10 * 3600 * 1000L;
									nowdate_lastart = nowdate_sjc
											.getTime() + 10 * 3600 * 1000L;// 这里默认中餐时间是10-15点
									nowdate_laend = nowdate_sjc.getTime() + 15 * 3600 * 1000L;
									nowdate_dinstart = nowdate_sjc
											.getTime() + 15 * 3600 * 1000L;// 这里默认晚餐时间是15-22点
									nowdate_dinend = nowdate_sjc.getTime() + 22 * 3600 * 1000L;

								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
						}, hourOfDay, minute, true).show();

			}
		});

		// 返回事件////////////////////////////////////////////////////////////////////
		linear_back = (LinearLayout) findViewById(R.id.linear_back);
		// Back navigation starts Diet_record explicitly and finishes this screen, as onBackPressed
		// does.
		linear_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent activity4 = new Intent(Diet_record_add.this,
						Diet_record.class);
				startActivity(activity4);
				finish();
			}
		});

		// 插入照片事件/////////////////////////////////////////////////////
		image_add = (ImageView) findViewById(R.id.image_add);
		image_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Requests one square-cropped image, with the camera allowed. The result arrives
				// in onActivityResult under REQUEST_CODE.
				ImageSelector.builder().useCamera(true) // 设置是否使用拍照
						.setCrop(true) // 设置是否使用图片剪切功能。
						.setCropRatio(1) // 图片剪切的宽高比。
						.setSingle(true) // 设置是否单选
						.canPreview(true) // 是否可以预览图片
						.start(Diet_record_add.this, REQUEST_CODE); // 打开相册
			}
		});

		// 点击保存所有事件///////////////////////////////////////////////////
		button20_dietAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Saving is possible only while the reference flag is 1; otherwise only the toast
				// in the else branch appears.
				if (NowReference2_int == 1) {
					long nowdate_long = nowdate_userchose;
					// A glucose search window of ±180,000 ms (3 minutes). For 30,600,000 it spans
					// 30,420,000 to 30,780,000, and the queries below include both ends.
					long search_long = nowdate_long - (60 * 3) * 1000;
					long search_long2 = nowdate_long + (60 * 3) * 1000;
					String search_long_Str = Long.toString(search_long);
					String search_long2_Str = Long.toString(search_long2);
					String nowdate_userchose_str = Long
							.toString(nowdate_userchose);
					String string;
					// Locks out the upload thread while copying. Slots that are null or hold the
					// text "null" stay null in content, and Arrays.toString prints them as null.
					synchronized (photoadd_array) {
						String[] content = new String[photoadd_number];
						for (int i = 0; i < photoadd_number; i++) {
							if (photoadd_array[i] != null
									&& !photoadd_array[i].equals("null")) {
								content[i] = photoadd_array[i];
							}
						}
						// With two entries a and b this gives "[a, b]"; with no photos it gives
						// "[]".
						string = Arrays.toString(content);
					}

					// Removes every space, including the ones Arrays.toString adds after commas,
					// so "[a, b]" becomes "[a,b]".
					photoadd_tosend_str = string.replace(" ", "");

					long im_item = 0;
					// 判断点击保存时的时间下是否有OD数据
					SQLiteDatabase db2 = dbsqliHelper.getWritableDatabase();
					Cursor cursor3 = db2
							.rawQuery(
									"select count(*) from BloodGlucoseData where "
											+ "WearSign=? and "
											+ "WearUser=? and "
											+ "BGDTime>=? and "
											+ "BGDTime<=?",
									new String[] { NowWearSign, CurrentUser,
											search_long_Str, search_long2_Str });
					// count(*) always returns one row. When nothing matches it is 0, im_item stays
					// 0, and the save is refused further down.
					if (cursor3.moveToFirst()) {
						im_item = cursor3.getLong(0);
						cursor3.close();
					}

					if (im_item != 0) {// 存在OD时执行
						// Among the matched rows, the one with the highest ID supplies the packet
						// number, the row ID and the two flags checked below.
						Cursor cursor4 = db2.query("BloodGlucoseData",
								new String[] { "ID,BgPacketNum," + "ThrowAway,"
										+ "Eventmarker" },
								"WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?",
								new String[] { NowWearSign, CurrentUser,
										search_long_Str, search_long2_Str },
								null, null, "ID desc", null);
						if (cursor4.moveToFirst()) {
							BgPacketNum_String = cursor4.getString(cursor4
									.getColumnIndexOrThrow("BgPacketNum"));
							BgPacketID_String = cursor4.getString(cursor4
									.getColumnIndexOrThrow("ID"));
							ThrowAway_String = cursor4.getString(cursor4.getColumnIndexOrThrow("ThrowAway"));
							Eventmarker_String = cursor4
									.getString(cursor4.getColumnIndexOrThrow("Eventmarker"));
							cursor4.close();
						}

					}

					ysname = textView203_ys.getText().toString();
					ysjiliang = textView204_ys.getText().toString();
					ystiame = textView205_ys.getText().toString();
					ysbeizhu = editText_ysbeizhu.getText().toString();

					// Maps the English and Korean labels of each meal type to the Chinese label.
					// The meal-window checks, the upload and the local row all use that label. Any
					// other text passes through unchanged.
					if (textView204_ys.getText().toString().equals("早餐")
							|| textView204_ys.getText().toString()
									.equals("Breakfast")
							|| textView204_ys.getText().toString()
									.equals("아침")) {

						ysjiliang = "早餐";
					} else if (textView204_ys.getText().toString().equals("中餐")
							|| textView204_ys.getText().toString()
									.equals("Lunch")
							|| textView204_ys.getText().toString()
									.equals("점심")) {

						ysjiliang = "中餐";
					} else if (textView204_ys.getText().toString().equals("晚餐")
							|| textView204_ys.getText().toString()
									.equals("Dinner")
							|| textView204_ys.getText().toString()
									.equals("저녁")) {

						ysjiliang = "晚餐";
					} else if (textView204_ys.getText().toString().equals("加餐")
							|| textView204_ys.getText().toString()
									.equals("Meal")
							|| textView204_ys.getText().toString()
									.equals("야식")) {

						ysjiliang = "加餐";
					}

					// 事件判断////////////////////////////////////////////////////////
					if (ysname.equals("请选择") || ysname.equals("Please select")
							|| ysname.equals("선택하세요") || ysname.equals("")) {
						Toast toast = Toast.makeText(Diet_record_add.this,
								"请正确选择饮食名称！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					} else if (ysjiliang.equals("请选择")
							|| ysjiliang.equals("Please select")
							|| ysjiliang.equals("선택하세요")
							|| ysjiliang.equals("")) {
						Toast toast = Toast.makeText(Diet_record_add.this,
								"请正确选择饮食类型！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					} else if (ystiame.equals("请选择")
							|| ystiame.equals("Please select")
							|| ystiame.equals("선택하세요") || ystiame.equals("")) {
						Toast toast = Toast.makeText(Diet_record_add.this,
								"请正确选择饮食时间！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					} else if (nowdate_userchose > new Date().getTime()) {
						Toast toast = Toast.makeText(Diet_record_add.this,
								"饮食时间不能大于当前时间！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					} else {

						// Refused when no glucose row lies within ±3 minutes of the chosen moment.
						if (im_item == 0) {
							Toast toast = Toast.makeText(Diet_record_add.this,
									"您选定的事件时间内没有血糖数据，无法标定该事件，请重选时间！",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							// :::::::::::::::::::时间在设备初始化时间段内的无法添加事件::::::::::::::::::::::::::::::::;;;;;
							if(ThrowAway_String.equals("1")) {
							Toast toast = Toast.makeText(Diet_record_add.this,
									"您当前选择的事件时间位于设备初始化时间段内，不允许添加事件！请另选事件时间！",
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else if(!Eventmarker_String.equals("0")) {
							Toast toast = Toast.makeText(Diet_record_add.this,
										"该时间点已经有其它事件，请您另选事件时间！",
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();

						} else {
							// 加餐不限制用餐时间
							int revnum0 = 1;
							if (ysjiliang.equals("早餐")) {
								// Breakfast includes both ends: 4:00 and 10:00 both pass.
								revnum0 = nowdate_userchose < nowdate_bfstart
										|| nowdate_userchose > nowdate_bfend ? 0
										: 1;
							} else if (ysjiliang.equals("中餐")) {
								// Lunch excludes its start, so exactly 10:00 fails here (though it
								// passes as breakfast), while 15:00 passes.
								revnum0 = nowdate_userchose <= nowdate_lastart
										|| nowdate_userchose > nowdate_laend ? 0
										: 1;
							} else if (ysjiliang.equals("晚餐")) {
								// Dinner likewise excludes 15:00 and includes 22:00.
								revnum0 = nowdate_userchose <= nowdate_dinstart
										|| nowdate_userchose > nowdate_dinend ? 0
										: 1;
							}

							if (revnum0 == 0) {
								Toast toast = Toast.makeText(
										Diet_record_add.this,
										"您所选择的餐别在该时间点内不允许录入，请更改用餐时间！早餐时间：4点-10点；中餐时间：10点-15点；晚餐时间：15-22点。",
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							} else {

								// The server request runs on its own thread and nothing waits for
								// it. The local rows below are written whether the network is up
								// or not and whether the request succeeds.
								if (IsNetworkAvailable.isNetworkAvailable(
										Diet_record_add.this) == 1) {
									new Thread() {
										public void run() {
											try {
												// If ping returns false, nothing is sent and no
												// message is shown.
												boolean network_ping = Ping_Utils.ping();
												if (network_ping == true) {
													URL url = new URL(
															Submint_Url.Upload_event_url);

													HttpURLConnection urlcon = (HttpURLConnection) url
															.openConnection();
													urlcon.setRequestMethod("POST");
													urlcon.setReadTimeout(5 * 1000);
													urlcon.setConnectTimeout(5 * 1000);

													// A form-encoded body with each value URL-encoded as
													// UTF-8. The body is therefore ASCII, so its String
													// length equals the byte count sent as
													// Content-Length. This screen always sends eventType
													// 2.
													final String phpDir = "bagIndex="
															+ URLEncoder
																	.encode(BgPacketNum_String,
																			"utf-8")
															+ "&bagTime="
															+ URLEncoder
																	.encode(nowdate_userchose_str,
																			"utf-8")
															+ "&eventType="
															+ URLEncoder
																	.encode("2",
																			"utf-8")
															+ "&snapshotId="
															+ URLEncoder
																	.encode(snapshotId,
																			"utf-8")
															+ "&amount="
															+ URLEncoder
																	.encode(ysjiliang,
																			"utf-8")
															+ "&name="
															+ URLEncoder
																	.encode(ysname,
																			"utf-8")
															+ "&remark="
															+ URLEncoder
																	.encode(ysbeizhu,
																			"utf-8")
															+ "&image="
															+ URLEncoder
																	.encode(photoadd_tosend_str,
																			"utf-8");

													urlcon.setRequestProperty(
															"X-Access-Token",
															Token_String);
													urlcon.setRequestProperty(
															"Content-Type",
															"application/x-www-form-urlencoded");
													urlcon.setRequestProperty(
															"Content-Length",
															phpDir.length()
																	+ "");
													urlcon.setDoInput(true);
													urlcon.setDoOutput(true);
													urlcon.connect();
													// IOExceptions while sending or reading are dropped
													// silently. Other exceptions reach the outer catch
													// and their stack trace is printed.
													try {
														OutputStream os = urlcon
																.getOutputStream();
														os.write(phpDir
																.getBytes());

														// Each line of a 200 response is parsed as a JSON
														// object with code and message; only the last line's
														// code is kept.
														if (urlcon
																.getResponseCode() == 200) {
															// 获得服务器返回的响应数据
															InputStream inStream = urlcon
																	.getInputStream();
															// 解析返回JSON数据
															BufferedReader in = new BufferedReader(
																	new InputStreamReader(
																			inStream));
															String line = "";
															String result_code = null;

															while ((line = in
																	.readLine()) != null) {
																JSONObject json_content = new JSONObject(
																		line);
																result_code = json_content
																		.get("code")
																		.toString();
																json_content
																		.get("message")
																		.toString();
															}
															in.close();
															inStream.close();
															// Throws NumberFormatException if no line was read
															// or the code isn't numeric. The outer catch handles
															// it.
															Integer.parseInt(result_code);
														} else {
															urlcon.disconnect();
														}
														urlcon.disconnect();
													} catch (IOException e) {
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}.start();
								}
								// ::请求服务器/////////////////////////////////////////////////////////////////

								// 更新并插入数据库数据/////////////////////////////////////////////////////////////
								ContentValues values = new ContentValues();
								// In the DietRecord row, DietType gets the food name and
								// Foodintake the meal-type label. DietTime is the chosen moment in
								// milliseconds, and BgPacketNum links the row to the matched
								// glucose packet.
								values.put("WearSign", NowWearSign);
								values.put("WearUser", CurrentUser);
								values.put("SnapshotId", snapshotId);
								// 上传初始标志
								values.put("UpData", 0);

								values.put("DietPhoto", photoadd_tosend_str);
								values.put("DietTime", nowdate_userchose);// 选中毫秒时间
								values.put("Remarks", ysbeizhu);
								values.put("Foodintake", ysjiliang);
								values.put("DietType", ysname);
								values.put("BgPacketNum", BgPacketNum_String);
								db2.insert("DietRecord", null, values);
								values.clear();

								String vals_str = "0";
								// Takes the highest DietRecord ID for this wearer as the
								// RecordingID link, which is the row just inserted when IDs
								// increase. The link stays "0" if nothing is found.
								Cursor cursor0 = db2
										.query("DietRecord",
												new String[] { "ID" },
												"WearSign=? and "
														+ "WearUser=? ",
												new String[] { NowWearSign,
														CurrentUser }, null,
												null, "ID desc", null);
								if (cursor0.moveToFirst()) {
									vals_str = cursor0.getString(cursor0
											.getColumnIndexOrThrow("ID"));
									cursor0.close();
								}

								// A catalog entry under the type "饮食", pointing back to the
								// DietRecord row by ID and carrying the food name.
								ContentValues values_catalog = new ContentValues();
								values_catalog.put("WearSign", NowWearSign);
								values_catalog.put("WearUser", CurrentUser);
								values_catalog.put("SnapshotId", snapshotId);
								values_catalog.put("RecordingTime",
										nowdate_userchose);
								values_catalog.put("RecordingType", "饮食");
								values_catalog.put("RecordingData", ysname);
								values_catalog.put("RecordingID", vals_str);

								db2.insert("RecordGeneralTable", null,
										values_catalog);
								values_catalog.clear();
								// 预填充通知信息/////////////////////////////////////////////////

								ContentValues values_notise = new ContentValues();
								// A notice row stamped with the meal time rather than the time of
								// saving.
								values_notise.put("WearSign", NowWearSign);
								values_notise.put("WearUser", CurrentUser);
								values_notise.put("SnapshotId", snapshotId);
								values_notise.put("NoticeTime", nowdate_userchose);
								values_notise.put("Content", "新增饮食记录");
								db2.insert("SystemNotice", null, values_notise);
								values_notise.clear();
								String vals_slq2 = "0";
								String vals_slq3;
								// Re-reads the matched glucose row by ID. If it is gone, both the
								// ID and the marker fall back to "0".
								Cursor cursor1 = db2.query("BloodGlucoseData",
										new String[] { "ID,"
												+ "Eventmarker" },
										"WearSign=? and WearUser=? and ID=?",
										new String[] { NowWearSign,
												CurrentUser,
												BgPacketID_String }, null,
										null, "BgPacketNum desc", null);
								if (cursor1.moveToFirst()) {
									vals_slq2 = cursor1.getString(cursor1
											.getColumnIndexOrThrow("ID"));

									vals_slq3 = cursor1.getString(cursor1
											.getColumnIndexOrThrow("Eventmarker"));

									cursor1.close();
								} else {
									vals_slq3 = "0";
								}

								// Unless the row's marker is 1, this sets Eventmarker to 3 and
								// ThrowAway to 0. A later save near this time then fails the
								// Eventmarker check.
								int Es = Integer.parseInt(vals_slq3);
								if (Es != 1) {

									db2.execSQL(
											"update BloodGlucoseData set Eventmarker=3,ThrowAway=0 where ID=?",
											new String[] { vals_slq2 });

								}

								// ::::更新与插入代码结束//////////////////////////////////////////////////
								Toast toast = Toast.makeText(
										Diet_record_add.this, "记录添加成功！",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();

								// Returns to the list after a successful save; no result is passed
								// back.
								Intent activity4 = new Intent(
										Diet_record_add.this, Diet_record.class);
								startActivity(activity4);
								finish();

							}

						}
					}
					}

					// Reached after every branch inside the reference check, including refusals,
					// so the connection opened for the save is always closed.
					db2.close();

				} else {
					Toast toast = Toast.makeText(Diet_record_add.this,
							"只有在监测周期内且完成设备初始化后才能上传事件信息！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});

		valueinit();
	}

	// 其它函数方法/////////////////////////////////////////////////////////////////////

	private void valueinit() {
		// Four labels map to values 0–3, matching the switch in the confirm handler, and the
		// picker starts on 0 (breakfast). Blocking descendant focus stops the picker's inner text
		// field from taking focus and opening the keyboard.
		String valueSet2[] = { "早餐", "中餐", "晚餐", "加餐" };
		diet_type.setDisplayedValues(valueSet2);
		diet_type.setOnValueChangedListener(this);
		diet_type.setMinValue(0);
		diet_type.setMaxValue(valueSet2.length - 1);
		diet_type.setValue(0);

		diet_type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	public String format(int i) {

		// Pads single digits with a leading zero: 7 becomes "07" and 12 stays "12".
		String tmpStr = String.valueOf(i);
		if (i < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

	/**
	 * No action. The picked value is read with getValue when the confirm text is tapped.
	 */
	@Override
	public void onScrollStateChange(NumberPicker numberPicker, int i) {

	}

	/**
	 * No action, for the same reason: the value is read on confirm, not as it changes.
	 */
	@Override
	public void onValueChange(NumberPicker numberPicker, int i, int i1) {

	}

	// 文本输入对话框
	public void putnum_dialog2() {
		// An empty BitmapDrawable draws nothing, which removes the default dialog background
		// behind the custom layout.
		final AlertDialog alertDialog2 = new AlertDialog.Builder(this).create();
		Window window2 = alertDialog2.getWindow();
		if (window2 != null) {
			window2.setBackgroundDrawable(new BitmapDrawable());
		}

		View v_dialog2 = View.inflate(this, R.layout.dialog_inputthings, null);
		alertDialog2.setView(v_dialog2);
		alertDialog2.setCancelable(true);
		alertDialog2.show();

		final EditText et = v_dialog2.findViewById(R.id.et);
		LinearLayout LinearLayout_agree = v_dialog2
				.findViewById(R.id.LinearLayout_agree);
		LinearLayout LinearLayout_disagree = v_dialog2
				.findViewById(R.id.LinearLayout_disagree);

		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Non-empty text becomes the food name. Empty text shows a prompt and still closes
				// the dialog, leaving the name unchanged.
				if (!et.getText().toString().equals("")) {
					textView203_ys.setText(et.getText().toString());
					alertDialog2.dismiss();
				} else {
					Toast toast = Toast.makeText(Diet_record_add.this, "请输入",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					alertDialog2.dismiss();
				}
			}
		});
		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog2.dismiss();

			}
		});

	}

	// ::::::::::::::::::以上是饮食添加//////////////////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the image selector's request code. A null intent, as on cancel, does
		// nothing.
		if (requestCode == REQUEST_CODE) {

			if (data != null) {
				ArrayList<String> images = data
						.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
				@SuppressWarnings("unused")
				boolean isCameraImage = data.getBooleanExtra(
						ImageSelector.IS_CAMERA_IMAGE, false);
				// 设置刷新开启
				dialog_loading.show();
				Uri uri = null;
				// Only the first path is used, matching single-selection mode. The loading dialog
				// stays up until one of the UI callbacks below dismisses it.
				uri = Uri.parse(images.get(0));
				final String filePath2 = uri.toString();// 得到路径2

				submint_url_send = Submint_Url.UpLoadFile_url;// 提交路径
				// :::::::::::::::以下进行服务器请求//////////////////////
				if (IsNetworkAvailable.isNetworkAvailable(Diet_record_add.this) == 1) {
					new Thread() {
						public void run() {
							try {
								int intTemp;
								boolean network_ping = Ping_Utils.ping();
								if (network_ping == true) {
									URL url = new URL(submint_url_send);
									// Multipart layout: a boundary line, one part named "file"
									// with the file's name, a blank line, the raw bytes, and then
									// the closing boundary with a trailing "--".
									final String BOUNDARY = "*****";
									final String PREFIX = "--";
									final String LINE_END = "\r\n";
									final String CONTENT_TYPE = "multipart/form-data";// 内容类型
									HttpURLConnection urlcon2 = (HttpURLConnection) url
											.openConnection();
									urlcon2.setRequestMethod("POST");
									urlcon2.setReadTimeout(5 * 1000);
									urlcon2.setConnectTimeout(5 * 1000);
									urlcon2.setUseCaches(false);
									urlcon2.setRequestProperty("X-Access-Token",
											Token_String);
									urlcon2.setRequestProperty("Content-Type",
											CONTENT_TYPE + ";boundary="
													+ BOUNDARY);
									urlcon2.setRequestProperty("Connection",
											"Keep-Alive");
									urlcon2.setRequestProperty("Charset",
											"utf-8");
									urlcon2.setDoInput(true);
									urlcon2.setDoOutput(true);
									// Resolves the selected path to a File through uri2File before
									// the body is written.
									File file = uri2File(Uri.parse(filePath2));

									DataOutputStream dos2 = new DataOutputStream(
											urlcon2.getOutputStream());
									try {
										// 发送头参数信息
										dos2.writeBytes(PREFIX + BOUNDARY + LINE_END);// 拼加文件头
										dos2.writeBytes("Content-Disposition: form-data; name=\""
												+ "file"
												+ "\";filename=\""
												+ file.getName() + "\"" + LINE_END);
										dos2.writeBytes(LINE_END);

										FileInputStream fis2 = new FileInputStream(
												file);
										try {
											// Copies the file into the request in chunks of up to
											// 1024 bytes. The stream is closed even if a write
											// fails.
											byte[] buffer2 = new byte[1024];
											int count2 = 0;
											// 读取文件并写入dos2
											while ((count2 = fis2.read(buffer2)) != -1) {
												dos2.write(buffer2, 0, count2);
											}
										} finally {
											fis2.close();
										}
										dos2.writeBytes(LINE_END);
										dos2.writeBytes(PREFIX + BOUNDARY + PREFIX
												+ LINE_END);

										dos2.flush();
									} finally {
										dos2.close();
									}

									// A non-200 status skips parsing and shows the timeout toast.
									if (urlcon2.getResponseCode() == 200) {
										// 获得服务器返回的响应数据
										InputStream inStream2 = urlcon2
												.getInputStream();

										// 解析返回JSON数据
										BufferedReader in = new BufferedReader(
												new InputStreamReader(inStream2));
										String line = "";
										String result_code = null;
										String result_message = null;

										while ((line = in.readLine()) != null) {
											JSONObject json_content = new JSONObject(
													line);
											result_code = json_content
													.get("code").toString();
											// 获得返回信息值
											result_message = json_content.get(
													"message").toString();
										}
										in.close();
										inStream2.close();
										intTemp = Integer
												.parseInt(result_code);
										// A code of 0 means success. The message of the last
										// response line is then stored as the photo's reference.
										if (intTemp == 0) {

											synchronized (photoadd_array) {
											// Slots fill 0 to 4 in order, and the count after the
											// increment picks which of photo_01–photo_05 shows the
											// new image. For example, the third success fills slot
											// 2 and shows photo_03.
											if (photoadd_number < 5) {
												photoadd_array[photoadd_number] = result_message;
												photoadd_number++;
												if (photoadd_number == 1) {

													runOnUiThread(new Runnable() {

														@Override
														public void run() {

															photo_01.setImageURL(photoadd_array[0]);
															photo_01.setVisibility(View.VISIBLE);

														}

													});
												}
												if (photoadd_number == 2) {

													runOnUiThread(new Runnable() {

														@Override
														public void run() {

															photo_02.setImageURL(photoadd_array[1]);
															photo_02.setVisibility(View.VISIBLE);

														}

													});
												}
												if (photoadd_number == 3) {

													runOnUiThread(new Runnable() {

														@Override
														public void run() {

															photo_03.setImageURL(photoadd_array[2]);
															photo_03.setVisibility(View.VISIBLE);

														}

													});
												}
												if (photoadd_number == 4) {

													runOnUiThread(new Runnable() {

														@Override
														public void run() {

															photo_04.setImageURL(photoadd_array[3]);
															photo_04.setVisibility(View.VISIBLE);

														}

													});
												}
												if (photoadd_number == 5) {

													runOnUiThread(new Runnable() {

														@Override
														public void run() {

															photo_05.setImageURL(photoadd_array[4]);
															photo_05.setVisibility(View.VISIBLE);

															// After the fifth image the add button is hidden, so
															// no further picks can start.
															image_add
																	.setVisibility(View.GONE);

														}

													});
												}

											}
											}

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast toast = Toast
															.makeText(
																	Diet_record_add.this,
																	"信息保存成功！",
																	Toast.LENGTH_SHORT);
													toast.setGravity(Gravity.CENTER, 0,
															0);
													toast.show();

													if (dialog_loading.isShowing()) {
														dialog_loading.dismiss();
													}
												}
											});

										} else {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast toast = Toast.makeText(Diet_record_add.this, "连接服务器超时，请稍后再试！",
															Toast.LENGTH_SHORT);
													toast.setGravity(Gravity.CENTER, 0,
															0);
													toast.show();

													if (dialog_loading.isShowing()) {
														dialog_loading.dismiss();
													}
												}
											});
										}

									} else {
										urlcon2.disconnect();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast toast = Toast.makeText(Diet_record_add.this, "连接服务器超时，请稍后再试！",
														Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();

												if (dialog_loading.isShowing()) {
													dialog_loading.dismiss();
												}
											}
										});
									}
									urlcon2.disconnect();

								} else {
									// A Toast needs a Looper on the calling thread, so this worker
									// prepares one. Looper.loop then keeps the thread running to
									// service it.
									Looper.prepare();
									Toast toast = Toast.makeText(
											Diet_record_add.this, "连接服务器超时，请稍后再试！",
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();

									if (dialog_loading.isShowing()) {
										dialog_loading.dismiss();
									}

									Looper.loop();
								}

							} catch (Exception e) {
								// Any failure, including parseInt on a missing code, ends in the
								// timeout toast and the loading dialog being dismissed on the UI
								// thread.
								e.printStackTrace();
								// 用于在线程中创建弹窗
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast toast = Toast.makeText(Diet_record_add.this, "连接服务器超时，请稍后再试！",
												Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();

										if (dialog_loading.isShowing()) {
											dialog_loading.dismiss();
										}
									}
								});

							}

						}

					}.start();
				} else {
					// Without a connection, the upload thread is never started and the loading
					// dialog is closed right away.
					Toast toast = Toast.makeText(this, "网络连接失败，请稍后再试！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					if (dialog_loading.isShowing()) {
						dialog_loading.dismiss();
					}

				}

			}
		}
	}

	/**
	 * Resolves an image URI to a file by reading the MediaStore DATA column. If the resolver
	 * returns no cursor, the URI's own path is used.
	 */
	private File uri2File(Uri uri) {
		String img_path;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = getContentResolver().query(uri, proj, null,
				null, null);
		if (actualimagecursor == null) {
			img_path = uri.getPath();
		} else {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Takes the path from the cursor's first row; the cursor is expected to have one.
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor
					.getString(actual_image_column_index);
		}
		if (actualimagecursor != null) {
			actualimagecursor.close();
		}
		File file = new File(img_path);
		return file;
	}

	 @Override
		public void onBackPressed()
	 {
		 
		 // Back always starts Diet_record and finishes this screen, in place of the default
		 // behavior.
		 Intent activity4 = new Intent(Diet_record_add.this,
					Diet_record.class);
			startActivity(activity4);
			finish();
	 }
	 
		@Override
		protected void onDestroy() {
			super.onDestroy();

			System.gc();

			// Closes the helper created in onCreate. Each database opened from it during the
			// screen has already been closed after its use.
			if (dbsqliHelper != null) {
				dbsqliHelper.close();
			}
		}
}
