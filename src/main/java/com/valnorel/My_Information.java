/*
 * Shows and edits the signed-in user's profile, which is held in a local SQLite file, pushes it to
 * a server, and handles sign-out. onCreate reads the SystemInformation row with ID 1 to get the
 * user key, the token and the wear flag, then reads that user's UserInformation row, fills the
 * text views and wires each profile row to an editor. Each editor writes its own column to the
 * database as soon as it is confirmed. The save action re-reads the row and posts it as a form. A
 * picked avatar comes back through onActivityResult, is stored locally, is uploaded as multipart
 * and is then replaced by the value the server returns. All HTTP work runs on plain threads that
 * report back through runOnUiThread.
 */
package com.valnorel;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelnetor.DatabaseSqliteHelper;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.OnekeyOK_Login;
import com.mq.app.extremespeed.R;
import com.service.BGD_UpData_Service;
import com.service.BloodGlucoseData_Service;
import com.service.MyService;
import com.service.MyService2;
import com.service.MyService3;
import com.tools.IsNetworkAvailable;
import com.tools.MyImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity whose String fields cache the profile columns read in onCreate; the click handlers and
 * the background threads read these fields and overwrite some of them.
 */
public class My_Information extends AppCompatActivity {

	private Button button30;
	/**
	 * Tappable profile rows; each one opens the editor for a single column from the listeners set
	 * up in onCreate.
	 */
	private LinearLayout myinfo_layout_tx,myinfo_layout_xm,myinfo_layout_xb,myinfo_layout_nl,myinfo_layout_sg,myinfo_layout_tz,
			myinfo_layout_mail,myinfo_layout_birth,myinfo_layout_addess,myinfo_layout_stzk,myinfo_layout_qznx;
	private ImageView imageView106;
	/**
	 * Opened once on the database File in onCreate. Each read or write calls getWritableDatabase
	 * and closes that handle afterwards, and onDestroy closes the helper itself.
	 */
	private DatabaseSqliteHelper dbsqliHelper;
	/**
	 * Raw column values as stored. Sex holds the code "1" or "2", and BodyCondition holds "1" to
	 * "6"; any of them may be null when the column is empty.
	 */
	private String CurrentUser,CurrentUseravatar,NickName,Age,Sex,BodyCondition,DiagnosisTime,Email,Birthday,Address,
			Height,Weight;
	/**
	 * imageView117 shows the avatar loaded from the server URL; imageView117_2 shows a freshly
	 * picked image, and after a pick only imageView117_2 stays visible.
	 */
	private MyImageView imageView117;
	private ImageView imageView117_2;
	/**
	 * Both start as today's date in yyyy-MM-dd form; the date pickers later overwrite them with
	 * unpadded text such as Y-3-7.
	 */
	private String Diagnosis_Short,Birthday_Short;
	private SimpleDateFormat sf;
	/**
	 * Passed to ImageSelector.start, and onActivityResult handles only results that carry this
	 * code.
	 */
	private int REQUEST_CODE = 100;//选择照片请求码
	private long NowTime;
	/**
	 * monthOfYear2 and monthOfYear3 hold one-based months from the two date pickers; the two index
	 * fields point into sexunititem and Bodyunititem.
	 */
	private int monthOfYear2,monthOfYear3,sexunititem_index,Bodyunititem_index;
	private File database;
	private TextView textView291,textView297,textView299,textView301,textView303,textView305,textView307,textView309,
			textView313,textView315,textView317,textView295;
	/**
	 * Display labels; each position maps to its stored code by adding one, so index 0 stores "1".
	 */
	private String[] sexunititem,Bodyunititem;
	/**
	 * submint_url_send is set just before each worker thread starts and is read inside it.
	 * Token_String goes out as the X-Access-Token header, and internat_CurrentUser is the phone
	 * value that is sent to the server and shown masked.
	 */
	private String submint_url_send,Token_String,Wear_string,internat_CurrentUser;
	private int Wear_int;
	private String path_private;
	private Uri uritempFile;

	/**
	 * Loads the stored session and profile, fills the screen and attaches every handler; the two
	 * database reads must succeed before any view is filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//状态栏使用深色字体
		if (Build.VERSION.SDK_INT>=23){
			// Dark status-bar icons need API 23, so older devices keep the default.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		}
		setContentView(R.layout.my_information);
		// Sets the process-wide default locale, so any later default-locale formatting in the app
		// uses US conventions.
		Locale.setDefault(Locale.US);

		/**性别选取相关信息*/
		sexunititem = new String[]{"男", "女"};

		/**身体状况选项*/
		Bodyunititem = new String[]{"Ⅰ型糖尿病", "Ⅱ型糖尿病", "妊娠期糖尿病","少儿糖尿病","其它类型","健康"};
		// Milliseconds since the epoch, used only to seed the two short date strings.
		NowTime = new Date().getTime();//获取当前的时间戳
		// yyyy-MM-dd puts the year at chars 0-3, the month at 5-6 and the day at 8-9; the
		// substring calls below rely on these fixed positions.
		sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Diagnosis_Short = sf.format(NowTime);
		Birthday_Short = sf.format(NowTime);
		// The birth-date picker opens 50 years before today. The month drops by one because
		// Calendar months start at 0, so a formatted month 05 becomes index 4.
		int defaultYear = Integer.parseInt(Birthday_Short.substring(0, 4))-50;//出生日期选择框的默认年份
		int defaultMonth = Integer.parseInt(Birthday_Short.substring(5, 7)) - 1;
		int defaultDay = Integer.parseInt(Birthday_Short.substring(8, 10));
		/**创建或选择存放数据库文件夹文件路径*/
		path_private = getApplicationContext().getFilesDir().getAbsolutePath();//获取本应用程序的包路径
		// Fixed database location under the app's private files directory; every screen using this
		// helper must point at the same file.
		database = new File(path_private +"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
		//-------------------数据库相关操作
		dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
		// One handle serves both queries below and is closed once they finish.
		final SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
		//查询系统信息表
		Cursor cursor2 = null;
		// The projection is a single string with a comma-separated column list, which ends up in
		// the SELECT as written, so all four columns come back.
		cursor2=db.query("SystemInformation", new String[]{"ID,CurrentUser,Token,Wear"},
				"ID=?" ,new String[]{"1"}, null,null, null);
		// The row with ID 1 must exist; with an empty cursor the getString calls below throw.
		cursor2.moveToFirst();
		CurrentUser = cursor2.getString(cursor2.getColumnIndexOrThrow("CurrentUser"));
		Token_String = cursor2.getString(cursor2.getColumnIndexOrThrow("Token"));
		Wear_string = cursor2.getString(cursor2.getColumnIndexOrThrow("Wear"));
		cursor2.close();
		// Defaults to the stored key unchanged; only the '+' form is rewritten below.
		internat_CurrentUser =CurrentUser;//国际版的用户名

		// A value starting with '+' must contain '-'. Everything before the first '-' is joined to
		// everything after it, so "+44-12345678" becomes "+4412345678".
		if (CurrentUser.substring(0,1).equals("+")){
			int index = CurrentUser.indexOf("-");//获取"-"的位置
			String str_extremespeed = CurrentUser.substring(0, index);//截取key
			String str_extremespeed2 = CurrentUser.substring(index+1, CurrentUser.length());//截取value值
			internat_CurrentUser=str_extremespeed+str_extremespeed2;

		}

		// Wear must hold decimal digits; null or other text makes parseInt throw and ends
		// onCreate.
		Wear_int = Integer.parseInt(Wear_string);

		/**----3、查找用户数据信息表----*/
		Cursor cursor = null;
		// Looked up by the stored key CurrentUser, still in its dashed form, not by
		// internat_CurrentUser.
		cursor=db.query("UserInformation", new String[]{"ID,CurrentUseravatar,NickName,Age,Height,Weight,BodyCondition," +
						"DiagnosisTime,Email,Birthday,Address,Sex"},
				"Phone=?" ,new String[]{CurrentUser}, null,null, null);
		// The user's row must exist, for the same reason as the system-row read above.
		cursor.moveToFirst();
		CurrentUseravatar = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUseravatar"));
		NickName = cursor.getString(cursor.getColumnIndexOrThrow("NickName"));
		Age = cursor.getString(cursor.getColumnIndexOrThrow("Age"));
		Height = cursor.getString(cursor.getColumnIndexOrThrow("Height"));
		Weight= cursor.getString(cursor.getColumnIndexOrThrow("Weight"));
		BodyCondition = cursor.getString(cursor.getColumnIndexOrThrow("BodyCondition"));
		DiagnosisTime = cursor.getString(cursor.getColumnIndexOrThrow("DiagnosisTime"));
		Email = cursor.getString(cursor.getColumnIndexOrThrow("Email"));
		Birthday = cursor.getString(cursor.getColumnIndexOrThrow("Birthday"));
		Address = cursor.getString(cursor.getColumnIndexOrThrow("Address"));
		Sex = cursor.getString(cursor.getColumnIndexOrThrow("Sex"));
		cursor.close();
		// 关闭数据库
		db.close();


		/**---------------------------------------开始参数设置----------------------------------------------*/

		/*设置头像*/
		imageView117_2 = (ImageView) findViewById(R.id.imageView117_2);//修改后的头像，修改之前不可见，修改完之后可见
		// Stays hidden until onActivityResult shows a picked image.
		imageView117_2.setVisibility(View.GONE);//设置不可见
		imageView117 = (MyImageView) findViewById(R.id.imageView117);//修改前的頭像，修改前是可見的，修改之後就不可見
		// The stored avatar is a path relative to the server base; onActivityResult replaces it
		// with the value the upload returns.
		if(CurrentUseravatar!=null){
			String avatarUrl = Submint_Url.now_url + CurrentUseravatar;
			//---------头像相关的程序
			imageView117.setImageURL(avatarUrl);
		}
		//昵称
		textView295 = (TextView) findViewById(R.id.textView295);
		if(NickName!=null){
			textView295.setText(NickName);
		}
		//性别
		textView297 = (TextView) findViewById(R.id.textView297);
		if(Sex!=null){
			// Any code other than "1" or "2" leaves the view with its layout text.
			if(Sex.equals("1")){
				textView297.setText("男");
			}
			else if(Sex.equals("2")){
				textView297.setText("女");
			}
		}

		//年龄
		textView313 = (TextView) findViewById(R.id.textView313);
		if(Age!=null){
			// A unit suffix is added here, while the Age editor later writes the bare number.
			textView313.setText(Age+"岁");
		}

		//身高
		textView315 = (TextView) findViewById(R.id.textView315);
		if(Height!=null){
			textView315.setText(Height+"厘米");
		}

		//体重
		textView317 = (TextView) findViewById(R.id.textView317);
		if(Weight!=null){
			textView317.setText(Weight+"公斤");
		}
		//电话号码--只显示国际化电话号码
		textView299 = (TextView) findViewById(R.id.textView299);
		// Keeps everything except the last 8 characters, then four asterisks, then the last 4. For
		// "+4412345678" (11 chars) that gives "+44", "****" and "5678", hiding "1234". The value
		// needs at least 8 characters.
		if(CurrentUser!=null)textView299.setText(
				internat_CurrentUser.substring(0,internat_CurrentUser.length()-8)+
						"****"+
				internat_CurrentUser.substring(internat_CurrentUser.length()-4, internat_CurrentUser.length()));
		//邮箱
		textView301 = (TextView) findViewById(R.id.textView301);
		if(Email!=null)textView301.setText(Email);
		//出生日期
		textView303 = (TextView) findViewById(R.id.textView303);
		if(Birthday!=null)textView303.setText(Birthday);
		//家庭地址
		textView305 = (TextView) findViewById(R.id.textView305);
		if(Address!=null)textView305.setText(Address);
		//身体状况
		textView307 = (TextView) findViewById(R.id.textView307);

		// Codes "1" to "6" follow the order of Bodyunititem; any other value leaves the layout
		// text.
		if(BodyCondition!=null){
			if(BodyCondition.equals("1")){
				textView307.setText("Ⅰ型糖尿病");
			}
			else if(BodyCondition.equals("2")){
				textView307.setText("Ⅱ型糖尿病");
			}
			else if(BodyCondition.equals("3")){
				textView307.setText("妊娠期糖尿病");
			}
			else if(BodyCondition.equals("4")){
				textView307.setText("少儿糖尿病");
			}
			else if(BodyCondition.equals("5")){
				textView307.setText("其它类型");
			}
			else if(BodyCondition.equals("6")){
				textView307.setText("健康");
			}
		}

		//确诊年限
		textView309 = (TextView) findViewById(R.id.textView309);
		if(DiagnosisTime!=null)textView309.setText(DiagnosisTime);
		//退出当前用户登录，退出账户
		button30 = (Button) findViewById(R.id.button30);
		button30.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A wear flag of 1 shows a longer warning first; that dialog then calls
				// dialog_lagout, so both paths end in the same sign-out.
				if(Wear_int==1){
					dialog_lagout2(v);
				}
				else{
					dialog_lagout(v);
				}

			}
		});
		//保存操作
		textView291 = (TextView) findViewById(R.id.textView291);
		// Posts the locally saved profile to the server; it sends only what the editors have
		// already written to the database.
		textView291.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Re-reads the row because the editors write to the database and the text views
				// but never to these fields. Email, Birthday and DiagnosisTime are not read and
				// are not posted.
				SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
				/**----3、查找用户数据信息表----*/
				Cursor cursor3 = null;
				cursor3=db.query("UserInformation", new String[]{"ID,CurrentUseravatar,NickName,Age,Height,Weight,BodyCondition," +
								"Address,Sex"},
						"Phone=?" ,new String[]{CurrentUser}, null,null, null);
				// Same precondition as in onCreate: the user's row must exist.
				cursor3.moveToFirst();
				CurrentUseravatar = cursor3.getString(cursor3.getColumnIndexOrThrow("CurrentUseravatar"));
				NickName = cursor3.getString(cursor3.getColumnIndexOrThrow("NickName"));
				Age = cursor3.getString(cursor3.getColumnIndexOrThrow("Age"));
				Height = cursor3.getString(cursor3.getColumnIndexOrThrow("Height"));
				Weight= cursor3.getString(cursor3.getColumnIndexOrThrow("Weight"));
				BodyCondition = cursor3.getString(cursor3.getColumnIndexOrThrow("BodyCondition"));
				Address = cursor3.getString(cursor3.getColumnIndexOrThrow("Address"));
				Sex = cursor3.getString(cursor3.getColumnIndexOrThrow("Sex"));
				cursor3.close();
				// 关闭数据库
				db.close();
				// URLEncoder.encode cannot take null, so a missing avatar is replaced by a fixed
				// placeholder. Any other null column is sent empty.
				if(CurrentUseravatar==null){
					CurrentUseravatar = "Filepath";
				}

				// The thread reads this shared field after it starts, so it holds whichever URL
				// was set most recently.
				submint_url_send = Submint_Url.ModifyPersonalInformation_url;
				// Only a result of 1 counts as connected; any other value shows the offline toast.
				if( IsNetworkAvailable.isNetworkAvailable(My_Information.this)==1){
					//--------------数据传输到服务器开始
					new Thread(){
						public void run(){
							try{
								//通过ping工具来判断是否可以接入因特网
								if(Ping_Utils.ping()){
									// A new connection per save; it is disconnected after the
									// response is handled.
									URL url = new URL(submint_url_send);
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setRequestMethod("POST");
									// Both timeouts are 5 seconds. A timeout throws and ends up in
									// the catch below, which shows the timeout toast.
									conn.setReadTimeout(5 * 1000);
									conn.setConnectTimeout(5 * 1000);
									// Form body for the profile update; every value is UTF-8
									// percent-encoded, and a null column becomes an empty value.
									String data =
											"phone="+URLEncoder.encode(internat_CurrentUser, "utf-8")+
													"&address="+URLEncoder.encode(Address == null ? "" : Address, "utf-8")+
													"&age="+URLEncoder.encode(Age == null ? "" : Age, "utf-8")+
													"&avatar="+URLEncoder.encode(CurrentUseravatar, "utf-8")+
													"&diabetesKind="+URLEncoder.encode(BodyCondition == null ? "" : BodyCondition, "utf-8")+
													"&height="+URLEncoder.encode(Height == null ? "" : Height, "utf-8")+
													"&name="+URLEncoder.encode(NickName == null ? "" : NickName, "utf-8")+
													"&sex="+URLEncoder.encode(Sex == null ? "" : Sex, "utf-8")+
													"&weight="+URLEncoder.encode(Weight == null ? "" : Weight, "utf-8");
									// The session token read from SystemInformation authorises the
									// request.
									conn.setRequestProperty("X-Access-Token",Token_String);
									conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
									// URLEncoder output is pure ASCII, so the character count
									// equals the byte count written below.
									conn.setRequestProperty("Content-Length",""+data.length());
									conn.setDoInput(true);
									conn.setDoOutput(true);
									conn.connect();
									OutputStream os = conn.getOutputStream();
									// getBytes uses the platform charset, which yields the same
									// bytes here because the text is ASCII. The request is then
									// completed when getResponseCode is called.
									os.write(data.getBytes());
									// Two checks must pass, the HTTP status and the "code" field
									// of the JSON body, and both must equal 200.
									if (conn.getResponseCode()==200){
										InputStream is = conn.getInputStream();
										BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
										String lines=null;
										JSONObject sss = null;
										String code = null;//连接状态
										// Each response line is parsed as a full JSON object and
										// only the last line's "code" is kept. An empty body
										// leaves code null, so parseInt throws and the catch below
										// shows the timeout toast.
										while ((lines=bufferedReader.readLine())!=null){
											sss = new JSONObject(lines);
											code = sss.get("code").toString();
										}
										bufferedReader.close();
										is.close();
										if(Integer.parseInt(code)==200){
											// The toast and the return to My_Index are posted to the
											// UI thread, so this worker thread ends and disconnects.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast toast = Toast.makeText(My_Information.this,"信息保存成功！", Toast.LENGTH_SHORT);
													//toast居中显示
													toast.setGravity(Gravity.CENTER, 0, 0);
													//显示该toast
													toast.show();

													// Goes back to My_Index and finishes, so Back does
													// not reopen the old profile screen.
													Intent intent0  = new Intent(My_Information.this,My_Index.class);
													startActivity(intent0);
													My_Information.this.finish();
												}});
										}
										else{
											// The body parsed but its code was not 200; the user
											// sees the same message as for a timeout.
											showCenterToast("连接服务器超时，请稍后再试！");
										}
									}
									else{
										// A non-200 HTTP status shows the same toast.
										showCenterToast("连接服务器超时，请稍后再试！");
										conn.disconnect();
									}
									conn.disconnect();
								}
								else{
									showCenterToast("连接服务器超时，请稍后再试！");
								}
							}
							catch (Exception e) {
								e.printStackTrace();
								showCenterToast("连接服务器超时，请稍后再试！");
							}
						}
					}.start();
					//--------------数据传输到服务器结束

				}
				else{
					// Runs on the UI thread, so the toast can be shown directly without
					// runOnUiThread.
					Toast toast = Toast.makeText(My_Information.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
				}

			}
		});
		//返回操作
		imageView106 = (ImageView) findViewById(R.id.imageView106);
		// Same navigation as onBackPressed: opens My_Index and finishes this screen.
		imageView106.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(My_Information.this,My_Index.class);
				startActivity(intent1);
				//销毁当前的Activity展示的界面
				My_Information.this.finish();
			}
		});
		//----------------------进行调用相机相册----------------------
		//相册
		myinfo_layout_tx = (LinearLayout) findViewById(R.id.myinfo_layout_tx);
		myinfo_layout_tx.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Runtime permissions start at API 23. Only CAMERA is checked, and when it is not
				// granted the explanation dialog is shown instead of the picker.
				if (Build.VERSION.SDK_INT > 22) {
					if (ContextCompat.checkSelfPermission(My_Information.this, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {
						showDialog();
					} else {
						// Single image from the camera or gallery with a square crop (ratio 1.0)
						// and preview; the result comes back to onActivityResult under
						// REQUEST_CODE.
						ImageSelector.builder()
								.useCamera(true)//设置是否使用拍照
								.setCrop(true)//设置是否使用图片剪切功能
								.setCropRatio(1.0f)//设置剪切比例
								.setSingle(true)//设置是否单选
								.canPreview(true)//是否可以预览图片
								.start(My_Information.this, REQUEST_CODE);
					}
				} else {
					// Below API 23, permissions are granted at install, so the picker opens at
					// once.
					ImageSelector.builder()
							.useCamera(true)//设置是否使用拍照
							.setCrop(true)//设置是否使用图片剪切功能
							.setCropRatio(1.0f)//设置剪切比例
							.setSingle(true)//设置是否单选
							.canPreview(true)//是否可以预览图片
							.start(My_Information.this, REQUEST_CODE);
				}

			}
		});
		//姓名
		myinfo_layout_xm = (LinearLayout) findViewById(R.id.myinfo_layout_xm);
		myinfo_layout_xm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Dialog_Name();
			}
		});
		//性别
		myinfo_layout_xb = (LinearLayout) findViewById(R.id.myinfo_layout_xb);
		myinfo_layout_xb.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog_sex(v);
			}
		});
		//年龄
		myinfo_layout_nl = (LinearLayout) findViewById(R.id.myinfo_layout_nl);
		myinfo_layout_nl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Dialog_Age();
			}
		});
		//身高
		myinfo_layout_sg = (LinearLayout) findViewById(R.id.myinfo_layout_sg);
		myinfo_layout_sg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Dialog_Height();
			}
		});
		//体重
		myinfo_layout_tz = (LinearLayout) findViewById(R.id.myinfo_layout_tz);
		myinfo_layout_tz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Dialog_Weight();
			}
		});
		//邮件
		myinfo_layout_mail = (LinearLayout) findViewById(R.id.myinfo_layout_mail);
		myinfo_layout_mail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Dialog_Email();
			}
		});
		//出生年月日
		myinfo_layout_birth = (LinearLayout) findViewById(R.id.myinfo_layout_birth);
		myinfo_layout_birth.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The picker starts at the default birth date worked out at the top of onCreate,
				// not at the stored Birthday.
				Calendar c=Calendar.getInstance();
				c.set(defaultYear, defaultMonth, defaultDay);//设置日期的显示初值
				// Picking a date updates the view, the field and the database together; cancelling
				// the picker changes nothing.
				new DatePickerDialog(My_Information.this, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
						monthOfYear3 = monthOfYear + 1;//因为月份的起始是从0开始算的
						textView303.setText(year+"-"+monthOfYear3+"-"+dayOfMonth);
						// Stored unpadded: year Y, month index 0 and day 5 give "Y-1-5".
						Birthday_Short = year+"-"+monthOfYear3+"-"+dayOfMonth;
						//-----操作数据库-----
						SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
						// Written at once and never posted, because the save handler does not send
						// a birthday.
						db.execSQL("update UserInformation set Birthday=? where Phone=?", new String[]{Birthday_Short,CurrentUser});
						// 关闭数据库
						db.close();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});
		//居住地址
		myinfo_layout_addess = (LinearLayout) findViewById(R.id.myinfo_layout_addess);
		myinfo_layout_addess.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Dialog_Address();
			}
		});
		//身体状况
		myinfo_layout_stzk = (LinearLayout) findViewById(R.id.myinfo_layout_stzk);
		myinfo_layout_stzk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog_body(v);
			}
		});
		//确诊年限
		myinfo_layout_qznx = (LinearLayout) findViewById(R.id.myinfo_layout_qznx);
		myinfo_layout_qznx.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The diagnosis picker starts at today's date.
				Calendar c=Calendar.getInstance();
				new DatePickerDialog(My_Information.this, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
						monthOfYear2 = monthOfYear + 1;//因为月份的起始是从0开始算的
						textView309.setText(year+"-"+monthOfYear2+"-"+dayOfMonth);
						// Same unpadded format as the birth date.
						Diagnosis_Short = year+"-"+monthOfYear2+"-"+dayOfMonth;
						//-----操作数据库-----
						SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
						// Saved only locally; the save form has no diagnosis field.
						db.execSQL("update UserInformation set DiagnosisTime=? where Phone=?", new String[]{Diagnosis_Short,CurrentUser});
						// 关闭数据库
						db.close();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});
	}

	//--------------------------调用相机和相册-------------------
	private void showDialog() {

		// Explains why the camera is needed before the system prompt appears. Agree dismisses the
		// dialog and requests CAMERA with code 1, which onRequestPermissionsResult handles.
		// Disagree only dismisses it.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();
		Window window = mAlertDialog.getWindow();
		if (window != null) {
			// A BitmapDrawable with no bitmap draws nothing, so only the inflated layout's own
			// background shows.
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		View window_view = View.inflate(My_Information.this, R.layout.dialog_atno, null);
		mAlertDialog.setView(window_view);
		// Back and outside taps do not close it, so the user must pick one of the two buttons.
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
		TextView textView5 = (TextView) window_view.findViewById(R.id.textView5_dialogfrist);
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		textView5.setText("尊敬的用户，当前功能需要使用手机的相机/相册/存储权限，需要您授权并允许APP使用相机/相册以及存储权限。您可以点击去授权按钮来授予应用程序相关权限！");
		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏展示Dialog
			}
		});
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏展示Dialog
					// Code 1 must match the check in onRequestPermissionsResult; using another
					// code would leave the grant unhandled.
					ActivityCompat.requestPermissions(My_Information.this, new String[]{Manifest.permission.CAMERA}, 1);
			}
		});
	}

	/**
	 * Opens the picker right after a grant for request 1; a denial shows a toast and the user has
	 * to tap the avatar row again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		/*此方法进入用户对权限授权的選項，选择之后可以接着做其它的操作*/
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// Only the first result is read, since the request asked for CAMERA alone.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				/*用户授权后，直接打开图片选择*/
				ImageSelector.builder()
						.useCamera(true)//设置是否使用拍照
						.setCrop(true)//设置是否使用图片剪切功能
						.setCropRatio(1.0f)//设置剪切比例
						.setSingle(true)//设置是否单选
						.canPreview(true)//是否可以预览图片
						.start(My_Information.this, REQUEST_CODE);
			} else {
				Toast.makeText(this, "请打开相机权限！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
	//--------------------------调用相机和相册-------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the image picked through ImageSelector: it shows the image, stores it locally
		// and then uploads it.
		super.onActivityResult(requestCode, resultCode, data);
		//requestCode ：打开图片的码
		//resultCode  ：获得图片的码
		if (requestCode == REQUEST_CODE) {
			if (null != data) {
				// "select_result" holds the chosen paths, and only the first is used because the
				// picker runs in single mode.
				List<String> imagePathList = data.getStringArrayListExtra("select_result");
				//是否是来自于相机拍照的图片
				boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
				// The list must hold at least one entry for get(0) to succeed.
				Log.e("TAG", "获取的图片路径地址是：" + imagePathList.get(0));
				//imagePathList:是图片的数据
				//isCameraImage：是否获取的图片是相机拍照的
				//1、显示获取图片路径地址
				Uri uri = Uri.parse(imagePathList.get(0));
				//3、显示图片
				imageView117_2.setImageURI(uri);
				//显示修改之后的图片，隐藏原图！
				imageView117_2.setVisibility(View.VISIBLE);
				// Swaps views so the newly picked image replaces the server avatar on screen.
				imageView117.setVisibility(View.GONE);
				Log.e("TAG", "回调图片URI：" + uri);
				//4、保存图片地址至数据库
				String uri1 = uri.toString();// 将Uri类型的数据类型转换为String类型的数据
				//-----操作数据库-----
				SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
				// The local path is stored first, so the record points at the picked image until a
				// successful upload replaces it with the server's value.
				db.execSQL("update UserInformation set CurrentUseravatar=? where Phone=?", new String[]{uri1,CurrentUser});
				// 关闭数据库
				db.close();

				//5、将图片上传至远程服务器
				//5.1：创建URL和Token
				submint_url_send = Submint_Url.UpLoadFile_url;
				if( IsNetworkAvailable.isNetworkAvailable(My_Information.this)==1){
					//--------------数据传输到服务器开始
					new Thread(){
						// Multipart upload of the picked file, done on a worker thread like the
						// other requests.
						public void run(){
							try{
								//通过ping工具来判断是否可以接入因特网
								if(Ping_Utils.ping()){
									// 访问接口地址
									URL url = new URL(submint_url_send);
									// 连接远程地址
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									// 设置请求为 post请求
									conn.setRequestMethod("POST");
									// 设置请求超时
									conn.setReadTimeout(5 * 1000);
									// Same 5-second limits as the profile save; a timeout throws
									// into the catch below.
									conn.setConnectTimeout(5 * 1000);
									// 不使用缓存
									conn.setUseCaches(false);
									conn.setRequestProperty("X-Access-Token",Token_String);//将Token提供给Raw Headers中
									// The boundary "*****" declared here must match the "--*****"
									// separators written into the body below.
									conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
									conn.setRequestProperty("Connection", "Keep-Alive");
									conn.setRequestProperty("Charset", "utf-8");

									conn.setDoInput(true);
									conn.setDoOutput(true);
									//将Uri格式的数据转换为File格式的数据
									File file = uri2File(uri);

									// 构造DataOutputStream，用于存储数据
									DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
									// One part named "file" that carries the original file name.
									// The layout is the boundary line, the disposition header, a
									// blank line, the bytes and then the closing boundary.
									StringBuffer sb = new StringBuffer();
									// 标记 -***** 为分隔符
									sb.append("--").append("*****").append("\r\n");
									// 显示 key 键
									sb.append("Content-Disposition: form-data; name=\"").append("file").append("\";")
											.append("filename=\"").append(file.getName()).append("\"").append("\r\n");

									// writeBytes keeps only the low byte of each char, so these
									// header characters go out as single bytes.
									outputStream.writeBytes(sb.toString());
									// 头部结束的空行
									outputStream.writeBytes("\r\n");

									// 开始真正的文件传输
									FileInputStream in = new FileInputStream(file);
									int bytes = 0;
									// Copies the file in 1 KB chunks; read returns -1 at end of
									// file, and each write uses the count actually read.
									byte[] bufferOut = new byte[1024];
									while ((bytes = in.read(bufferOut)) != -1){
										outputStream.write(bufferOut, 0, bytes);
									}
									outputStream.writeBytes("\r\n");

									// 显示格式 -***** --表示结束符
									String end_data = "--" + "*****" + "--" + "\r\n";
									outputStream.writeBytes(end_data);
									in.close();
									outputStream.flush();// 将缓存的数据刷出
									// Closing the body stream finishes the request before the
									// response code is read.
									outputStream.close();
									//判断是否上传图片成功
									if (conn.getResponseCode()==200) {
										InputStream is = conn.getInputStream();
										BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
										String lines=null;
										String code = null;//连接状态
										String message
												= null;//上传成功的返回值
										// As with the save, only the last JSON line counts, and
										// here both "code" and "message" must be present.
										while ((lines=bufferedReader.readLine())!=null){
											JSONObject sss = new JSONObject(lines);
											code = sss.get("code").toString();
											message = sss.get("message").toString();
										}
										bufferedReader.close();
										is.close();
										// This endpoint signals success with code 0, unlike the
										// 200 used by the profile save and the sign-out. The
										// returned message becomes the stored avatar, so the next
										// onCreate loads now_url + message.
										if(Integer.parseInt(code)==0){
											//上传完成，用返回的图片路径更新数据库中的值
											SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
											// Runs on the worker thread through its own
											// short-lived handle, just as the UI-thread writes do.
											db.execSQL("update UserInformation set CurrentUseravatar=? where Phone=?", new String[]{message ,CurrentUser});
											// 关闭数据库
											db.close();

											// This success path stays on the screen; it does not
											// return to My_Index.
											showCenterToast("信息保存成功！");
										}
										else{
											showCenterToast("连接服务器超时，请稍后再试！");
										}

									}
									else{
										showCenterToast("连接服务器超时，请稍后再试！");
										// 调用断开方法方法
										conn.disconnect();
									}

									// 调用断开方法方法
									conn.disconnect();

								}
								else{
									showCenterToast("连接服务器超时，请稍后再试！");
								}
							}
							catch (Exception e) {
								e.printStackTrace();
								showCenterToast("连接服务器超时，请稍后再试！");
							}
						}
					}.start();
					//--------------数据传输到服务器结束

				}
				else{
					Toast toast = Toast.makeText(My_Information.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
				}
			}
		}
	}
	//性别选择
	public void dialog_sex(View v) {

		// Sex picker; on confirm it updates the label and writes the code "1" or "2" right away.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();

		Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputsex, null);
		mAlertDialog.setView(window_view);
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();
		RadioButton sex_rg_mal = (RadioButton) window_view.findViewById(R.id.sex_rg_mal);
		RadioButton sex_rg_femal = (RadioButton) window_view.findViewById(R.id.sex_rg_femal);
		//确认选择按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消选择按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		//确定选取后的操作
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If neither button is checked, the index keeps its last value, which starts at 0
				// and therefore means male.
				if(sex_rg_mal.isChecked()){
					sexunititem_index = 0;
				}
				if(sex_rg_femal.isChecked()){
					sexunititem_index = 1;
				}
				// The label and the stored code come from the same index: index 0 shows
				// sexunititem[0] and stores "1".
				textView297.setText(sexunititem[sexunititem_index]);
				String sex;
				if(sexunititem_index==1){
					sex = "2";
				}
				else{
					sex = "1";
				}

				//-----操作数据库-----
				SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
				db.execSQL("update UserInformation set Sex=? where Phone=?", new String[]{sex,CurrentUser});
				// 关闭数据库
				db.close();
				mAlertDialog.dismiss();//隐藏Dialog显示框
			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框
			}
		});
	}

	//身体状况
	public void dialog_body(View v) {

		// Condition picker with six buttons in the same order as Bodyunititem; on confirm it
		// writes the matching code at once.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();

		Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputbody, null);
		mAlertDialog.setView(window_view);
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();
		RadioButton rb_bldg1 = (RadioButton) window_view.findViewById(R.id.radioButton4);
		RadioButton rb_bldg2 = (RadioButton) window_view.findViewById(R.id.radioButton5);
		RadioButton rb_bldg3 = (RadioButton) window_view.findViewById(R.id.radioButton6);
		RadioButton rb_bldg4 = (RadioButton) window_view.findViewById(R.id.radioButton7);
		RadioButton rb_bldg5 = (RadioButton) window_view.findViewById(R.id.radioButton8);
		RadioButton rb_bldg6 = (RadioButton) window_view.findViewById(R.id.radioButton9);
		//确认选择按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消选择按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		//确定选取后的操作
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each check runs on its own, so the last checked button wins; with none checked
				// the previous index is kept.
				if(rb_bldg1.isChecked()){
					Bodyunititem_index = 0;
				}
				if(rb_bldg2.isChecked()){
					Bodyunititem_index = 1;
				}
				if(rb_bldg3.isChecked()){
					Bodyunititem_index = 2;
				}
				if(rb_bldg4.isChecked()){
					Bodyunititem_index = 3;
				}
				if(rb_bldg5.isChecked()){
					Bodyunititem_index = 4;
				}
				if(rb_bldg6.isChecked()){
					Bodyunititem_index = 5;
				}
				textView307.setText(Bodyunititem[Bodyunititem_index]);
				String ab1;
				// Index 0 to 5 maps to codes "1" to "6", the same mapping onCreate uses to show
				// them.
				if(Bodyunititem_index==0){
					ab1 = "1";
				}
				else if(Bodyunititem_index==1){
					ab1 = "2";
				}
				else if(Bodyunititem_index==2){
					ab1 = "3";
				}
				else if(Bodyunititem_index==3){
					ab1 = "4";
				}
				else if(Bodyunititem_index==4){
					ab1 = "5";
				}
				else if(Bodyunititem_index==5){
					ab1 = "6";
				}
				else{
					ab1 = "0";
				}

				//-----操作数据库-----
				SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
				db.execSQL("update UserInformation set BodyCondition=? where Phone=?", new String[]{ab1,CurrentUser});
				// 关闭数据库
				db.close();
				mAlertDialog.dismiss();//隐藏Dialog显示框
			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框
			}
		});
	}
	//姓名
	public void Dialog_Name() {
		// Name editor filled in with the current label; confirming text that is not empty updates
		// the label and the NickName column.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();
		Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputname, null);
		mAlertDialog.setView(window_view);
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();

		final EditText et = (EditText) window_view.findViewById(R.id.et);
		et.setText(textView295.getText());
		//发送按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input writes nothing; it shows a toast and closes the dialog, so the user
				// has to reopen it.
				if(!et.getText().toString().equals("")){
					textView295.setText(et.getText().toString());
					//-----操作数据库-----
					SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
					db.execSQL("update UserInformation set NickName=? where Phone=?", new String[]{et.getText().toString(),CurrentUser});
					// 关闭数据库
					db.close();
					mAlertDialog.dismiss();//隐藏Dialog显示框
				}else{
					Toast toast = Toast.makeText(My_Information.this, "请输入您的姓名！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
					mAlertDialog.dismiss();//隐藏Dialog显示框
				}

			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框

			}
		});

	}

	//年龄
	public void Dialog_Age() {
		// Age editor with no pre-fill. Input must be all digits and within 6 to 99 inclusive; any
		// failed check shows a toast and closes without writing.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();
		Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputage, null);
		mAlertDialog.setView(window_view);
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();

		final EditText et = (EditText) window_view.findViewById(R.id.et);


		//发送按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!et.getText().toString().equals("")){
					String str_num_msg = et.getText().toString();
					// Empty input is already caught above, so this check sees at least one
					// character; "12a" fails here.
					if (isNumericZidai(str_num_msg)) {//判断输入的内容是不是数字
						//输入的内容符合条件，进行判断
						int objtbtime;
						try {
							// A digit string too long for int is treated as Integer.MAX_VALUE, so
							// "99999999999" lands in the over-99 branch.
							objtbtime = Integer.parseInt(str_num_msg);
						} catch (NumberFormatException e) {
							//数字过长，按超出上限处理
							objtbtime = Integer.MAX_VALUE;
						}
						// Leading zeros are allowed: "05" parses to 5 and is rejected as too
						// young.
						if(objtbtime<6){
							Toast toast = Toast.makeText(My_Information.this, "年龄不能小于6岁", Toast.LENGTH_SHORT);
							//toast居中显示
							toast.setGravity(Gravity.CENTER, 0, 0);
							//显示该toast
							toast.show();
							mAlertDialog.dismiss();//隐藏Dialog显示框
						}
						else if(objtbtime>99){
							Toast toast = Toast.makeText(My_Information.this, "年龄不能大于99岁", Toast.LENGTH_SHORT);
							//toast居中显示
							toast.setGravity(Gravity.CENTER, 0, 0);
							//显示该toast
							toast.show();
							mAlertDialog.dismiss();//隐藏Dialog显示框
						}
						else{
							// The bare text is shown and stored, for example "18", without the
							// unit suffix onCreate adds.
							textView313.setText(et.getText().toString());
							//-----操作数据库-----
							SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
							db.execSQL("update UserInformation set Age=? where Phone=?", new String[]{et.getText().toString(),CurrentUser});
							// 关闭数据库
							db.close();
							mAlertDialog.dismiss();//隐藏Dialog显示框
						}
					}
					else {
						//输入的内容不符合条件
						Toast toast = Toast.makeText(My_Information.this, "输入的内容必须是数字", Toast.LENGTH_SHORT);
						//toast居中显示
						toast.setGravity(Gravity.CENTER, 0, 0);
						//显示该toast
						toast.show();
						mAlertDialog.dismiss();//隐藏Dialog显示框
					}

				}else{
					Toast toast = Toast.makeText(My_Information.this, "请输入您的年龄！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
					mAlertDialog.dismiss();//隐藏Dialog显示框

				}

			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框

			}
		});

	}
	//身高
	public void Dialog_Height() {
		// Height editor on the shared single-field layout. Its keyboard is limited to numbers, any
		// text that is not empty is accepted with no range check, and the text goes to the view
		// and to the Height column.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();
		final Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}


		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputthings, null);
		mAlertDialog.setView(window_view);

		mAlertDialog.setCancelable(true);
		mAlertDialog.show();

		final EditText et = (EditText) window_view.findViewById(R.id.et);
		// The number input type only affects the keyboard; the stored value is whatever text the
		// field holds.
		et.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型为数字类型
		//发送按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with the other editors, empty input writes nothing and closes the dialog.
				if(!et.getText().toString().equals("")){
					textView315.setText(et.getText().toString());
					//-----操作数据库-----
					SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
					db.execSQL("update UserInformation set Height=? where Phone=?", new String[]{et.getText().toString(),CurrentUser});
					// 关闭数据库
					db.close();
					mAlertDialog.dismiss();//隐藏Dialog显示框
				}else{
					Toast toast = Toast.makeText(My_Information.this, "请输入您的身高！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
					mAlertDialog.dismiss();//隐藏Dialog显示框

				}

			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框

			}
		});

	}
	//体重
	public void Dialog_Weight() {
		// Weight editor, identical to the height editor except that it writes the Weight column
		// and textView317.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();
		final Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}


		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputthings, null);
		mAlertDialog.setView(window_view);

		mAlertDialog.setCancelable(true);
		mAlertDialog.show();

		final EditText et = (EditText) window_view.findViewById(R.id.et);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型为数字类型
		//发送按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is refused with a toast and closes the dialog without writing.
				if(!et.getText().toString().equals("")){
					textView317.setText(et.getText().toString());
					//-----操作数据库-----
					SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
					db.execSQL("update UserInformation set Weight=? where Phone=?", new String[]{et.getText().toString(),CurrentUser});
					// 关闭数据库
					db.close();
					mAlertDialog.dismiss();//隐藏Dialog显示框
				}else{
					Toast toast = Toast.makeText(My_Information.this, "请输入您的体重！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
					mAlertDialog.dismiss();//隐藏Dialog显示框

				}

			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框

			}
		});

	}
	//邮件
	public void Dialog_Email() {
		// Email editor filled in with the current label. Any text that is not empty is accepted
		// and saved locally, and the save form never sends it.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();
		Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputthings, null);
		mAlertDialog.setView(window_view);
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();

		final EditText et = (EditText) window_view.findViewById(R.id.et);
		et.setText(textView301.getText());

		//发送按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; no address format is enforced.
				if(!et.getText().toString().equals("")){
					textView301.setText(et.getText().toString());
					//-----操作数据库-----
					SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
					db.execSQL("update UserInformation set Email=? where Phone=?", new String[]{et.getText().toString(),CurrentUser});
					// 关闭数据库
					db.close();
					mAlertDialog.dismiss();//隐藏Dialog显示框
				}else{
					Toast toast = Toast.makeText(My_Information.this, "请输入您的邮箱！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
					mAlertDialog.dismiss();//隐藏Dialog显示框

				}

			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框

			}
		});

	}
	//居住地址
	public void Dialog_Address() {
		// Address editor filled in with the current label; confirmed text that is not empty goes
		// to the Address column, which the save form does send.
		AlertDialog mAlertDialog = new AlertDialog.Builder(My_Information.this).create();
		Window window = mAlertDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		}

		View window_view = View.inflate(My_Information.this, R.layout.dialog_inputthings, null);
		mAlertDialog.setView(window_view);
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();

		final EditText et = (EditText) window_view.findViewById(R.id.et);
		et.setText(textView305.getText());

		//发送按钮
		LinearLayout LinearLayout_agree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_agree);
		//取消按钮
		LinearLayout LinearLayout_disagree = (LinearLayout) window_view.findViewById(R.id.LinearLayout_disagree);
		LinearLayout_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text shows a toast and closes without writing.
				if(!et.getText().toString().equals("")){
					textView305.setText(et.getText().toString());
					//-----操作数据库-----
					SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
					db.execSQL("update UserInformation set Address=? where Phone=?", new String[]{et.getText().toString(),CurrentUser});
					// 关闭数据库
					db.close();
					mAlertDialog.dismiss();//隐藏Dialog显示框
				}else{
					Toast toast = Toast.makeText(My_Information.this, "请输入您的地址！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
					mAlertDialog.dismiss();//隐藏Dialog显示框

				}

			}
		});

		LinearLayout_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();//隐藏Dialog显示框

			}
		});

	}
	//退出当前用户
	public void dialog_lagout(View v){

		// Confirms sign-out. On confirm it stops five background services, tells the server, and
		// on success clears this user's local records and opens the login screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(My_Information.this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("退出账户");
		builder.setMessage("您是否确定要退出此账户？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定退出",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {

				//1.0、关闭血糖数据服务
				Intent intent_muti7 = new Intent(getApplicationContext(), BloodGlucoseData_Service.class);

				// All five services are stopped before the network check, so they stay stopped
				// even when the server call fails or the device is offline.
				stopService(intent_muti7);

				//1.1、关闭血糖数据更新服务
				Intent intent_muti77 = new Intent(getApplicationContext(), BGD_UpData_Service.class);

				stopService(intent_muti77);

				//2.0、关闭其它后台服务
				Intent intent_muti8 = new Intent(getApplicationContext(), MyService.class);

				stopService(intent_muti8);

				Intent intent_muti9 = new Intent(getApplicationContext(), MyService2.class);

				stopService(intent_muti9);

				Intent intent_muti10 = new Intent(getApplicationContext(), MyService3.class);

				stopService(intent_muti10);

				//4.0 上传用户退出记录，并将本机数据库中的用户记录清空，跳转到登录界面
				//4.0.1提交用户退出登录的url
				submint_url_send = Submint_Url.LoginOut_url;
				if( IsNetworkAvailable.isNetworkAvailable(My_Information.this)==1){
					//--------------数据传输到服务器开始
					new Thread(){
						public void run(){
							try{
								//通过ping工具来判断是否可以接入因特网
								if(Ping_Utils.ping()){
									URL url = new URL(submint_url_send);
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setRequestMethod("POST");
									conn.setReadTimeout(5 * 1000);
									conn.setConnectTimeout(5 * 1000);

									// The sign-out request carries only the phone value together
									// with the token header.
									String data = "phone="+URLEncoder.encode(internat_CurrentUser, "utf-8");
									conn.setRequestProperty("X-Access-Token",Token_String);
									conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
									conn.setRequestProperty("Content-Length",""+data.length());
									conn.setDoInput(true);
									conn.setDoOutput(true);
									conn.connect();
									OutputStream os = conn.getOutputStream();
									os.write(data.getBytes());
									if (conn.getResponseCode()==200){
										InputStream is = conn.getInputStream();
										BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
										String lines=null;
										JSONObject sss = null;
										String code = null;//连接状态
										while ((lines=bufferedReader.readLine())!=null){
											sss = new JSONObject(lines);
											code = sss.get("code").toString();
										}
										bufferedReader.close();
										is.close();
										// Local data is cleared only after the server reports code
										// 200; any other result leaves the local state as it was.
										if(Integer.parseInt(code)==200){
											//服务器上数据退出登录返回了200,可以进行数据操作
											//0.0首先打开BGDUpData_Service更新服务,上传所有数据
											Intent intent0 = new Intent(getApplicationContext(), BGD_UpData_Service.class);

											// Started before the local deletes below; this line
											// only asks for the service to start.
											startService(intent0);
											//1.0、更新数据库相关数据
											SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
											//更新操作
											db.execSQL("update SystemInformation set SignIn=0,Battery=100,CalibrationTime=0,spare01=0," +
															"spare02=0 where ID=?",
													new String[]{"1"});
											//-----删除当前用户所有的本地信息--------开始
											//1.1、删除当前用户的佩戴数据
											db.execSQL("delete from WearingCycleLong where WearUser=? ", new String[]{CurrentUser});
											//1.2、删除当前用户的记录总表数据
											db.execSQL("delete from RecordGeneralTable where WearUser=? ", new String[]{CurrentUser});
											//1.3、删除药物记录用户数据
											db.execSQL("delete from MedicationRecord where WearUser=? ", new String[]{CurrentUser});
											//1.4、删除饮食记录用户数据
											db.execSQL("delete from DietRecord where WearUser=? ", new String[]{CurrentUser});
											//1.5、删除运动状态记录用户数据
											db.execSQL("delete from AthleticRecord where WearUser=? ", new String[]{CurrentUser});
											//1.7、删除八点血糖记录用户数据
											db.execSQL("delete from BloodGlucose8Point where WearUser=? ", new String[]{CurrentUser});
											//1.8 将运动初始数据表恢复到初始值
											db.execSQL("update FirstStartUp set AthleticeIni=1,AthIniTurnOnTime=1,AthIniTotalSteps=1 where" +
													" ID=1");
											//-----删除当前用户所有的本地信息--------结束

											db.close();
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast toast = Toast.makeText(My_Information.this, "您已成功退出！", Toast.LENGTH_SHORT);
													//toast居中显示
													toast.setGravity(Gravity.CENTER, 0, 0);
													//显示该toast
													toast.show();
													//2.0、跳转到登录界面
													Intent intent = new Intent(My_Information.this,OnekeyOK_Login.class);
													//2.1清空历史界面，其实就是销毁没用的Activity只保留对应的Activity实例
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
													startActivity(intent);
												}});
										}
										else{
											// Non-200 code: the local data and the session are
											// left as they were.
											showCenterToast("连接服务器超时，请稍后再试！");
										}
									}
									else{
										showCenterToast("连接服务器超时，请稍后再试！");
										conn.disconnect();
									}
									conn.disconnect();
								}
								else{
									showCenterToast("连接服务器超时，请稍后再试！");
								}
							}
							catch (Exception e) {
								e.printStackTrace();
								showCenterToast("连接服务器超时，请稍后再试！");
							}
						}
					}.start();
					//--------------数据传输到服务器结束

				}
				else{
					// Offline case: the services have already been stopped, but the session and
					// the data are unchanged.
					Toast toast = Toast.makeText(My_Information.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
					//toast居中显示
					toast.setGravity(Gravity.CENTER, 0, 0);
					//显示该toast
					toast.show();
				}

			}
		});

		builder.create().show();

	}
	//退出当前用户,佩戴中退出登录使用此方法
	public void dialog_lagout2(View v){

		// Shown instead of dialog_lagout while a device is being worn; it lists the risks and
		// hands the same view to dialog_lagout on confirm.
		AlertDialog.Builder builder = new AlertDialog.Builder(My_Information.this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("退出此账户");
		builder.setMessage("请您注意：" +
				"\n1、您当前正在佩戴血糖仪，退出账户后此设备将无法继续获取血糖数据；" +
				"\n2、在佩戴中退出账户有可能会导致您的血糖历史数据丢失；" +
				"\n3、在佩戴中退出账户有可能会导致血糖数据云同步出错；" +
				"\n4、建议您在佩戴过程中不要退出账户。" +
				"\n您确定要在此设备退出当前账户吗？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("坚持退出账户",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Sign-out itself needs a second confirmation in dialog_lagout's own dialog.
				My_Information.this.dialog_lagout(v);
			}
		});

		builder.create().show();

	}
	//从uri中获取file文件
	private File uri2File(Uri uri) {
		// Finds a file path for the picked image. It asks the content resolver for the media DATA
		// column, and when no cursor comes back it uses the Uri's own path, which covers a plain
		// file path parsed into a Uri.
		String img_path;
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			img_path = uri.getPath();
		} else {
			int colume_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// With a cursor, the first row's DATA value is used; the cursor is closed in both
			// branches before the File is built.
			cursor.moveToFirst();
			img_path = cursor.getString(colume_index);
		}
		if(cursor != null){
			cursor.close();
		}
		File file = new File(img_path);
		return file;
	}

	/**
	 * 判断输入的内容是否全部为数字
	 */
	public static boolean isNumericZidai(String str) {
		// Returns true for an empty string and false at the first character that is not a digit,
		// so "12a" gives false. Character.isDigit also accepts digits from other scripts.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back always goes to My_Index, even if another screen opened this one.
		Intent intent1 = new Intent(My_Information.this,My_Index.class);
		startActivity(intent1);
		finish();
	}

	// Shows a worker thread's outcome as a centred toast on the UI thread.
	private void showCenterToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Centred like every other toast in this activity.
				Toast toast = Toast.makeText(My_Information.this, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is closed last; each handler's own database handle has already been closed
		// after its write.
		System.gc();
		if(dbsqliHelper!=null){
			dbsqliHelper.close();
		}
	}

}
