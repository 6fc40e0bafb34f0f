/*
 * Drives the sign-up screen. It reads a stored device identifier from a local SQLite table, wires
 * up the form's toggles and links, and uses two buttons to post form-encoded requests on
 * background threads: one asks for a verification code to be sent, and the other creates the
 * account. Before each request it checks the network state and runs a reachability probe, then
 * parses the JSON reply line by line and branches on its code field. A successful sign-up writes
 * the returned token and user id into two tables before leaving the screen. Sending a code starts
 * a countdown in which a one-shot TimerTask and a Handler hand off to each other once per second
 * through the shared second_down counter.
 */
package com.mq.app.extremespeed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.tools.IsNetworkAvailable;
import com.tools.IsNumeric;
import com.tools.Privacy_Policy2;
import com.tools.Signature;
import com.tools.User_Agreement2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Each click copies the form input into fields so the anonymous worker threads can read it while
 * building the request body. Those threads reach the UI either with runOnUiThread or by preparing
 * a Looper on themselves.
 */
public class Register extends AppCompatActivity {
	
	//页面控件声明
	private EditText resister_phonenum,resister_password,resister_verifycode;
	/**
	 * Its checked state is driven by radioButton_int rather than by the widget's own toggling.
	 */
	private RadioButton radioButton;
	private ImageView imageView11,imageView13;//隐藏密码按钮，返回登录页面按钮
	private TextView buttonimageView14,textView599;//获取验证码,隐私政策按钮
	private Button MyButton;//注册
	private TextView textView22,textView23;//区号，用户服务协议
	
	//页面参数参数
	private int seepassword = 0;//查看密码参数
	
	/**
	 * These are refilled from the inputs on every click of either button and read later by the
	 * worker threads. A second click before a thread builds its body replaces the values that
	 * thread will send.
	 */
	private String phonenum_str,password_str,verifycode_str;
	/**
	 * App-private files directory, used as the base of the database path built in onCreate.
	 */
	private String path_private;
	/**
	 * Text of the area-code label, cast to String on each click. It is sent in both requests and
	 * also forms the front part of the phone value stored after sign-up.
	 */
	private String Areacode_Get;
	private int versioncode;//版本号
	/**
	 * Read once from row ID 1 of SystemInformation in onCreate and sent as imei with the sign-up
	 * request.
	 */
	private String IMEI;//手机IMEI参数
	/**
	 * Sent as smsmode and also placed in the map that is passed to Signature.getSign.
	 */
	private String smsmode = "1";//验证码下发方案
	/**
	 * Sent unchanged as model in the sign-up request.
	 */
	private String pro_xh = "Android_Phone";//手机型号
	/**
	 * Shared by MyTimerTask_init and RegisterHandler. The task decrements it before each message,
	 * and the handler puts it back to 60 once the count reaches 0.
	 */
	private int second_down = 60;//验证码倒计时
	
	/**
	 * Replaced in onCreate with brand_model_release_versionCode. For example, release 13 and
	 * versionCode 5 give BRAND_MODEL_13_5, which is sent as agent.
	 */
	private String agent = "厂商_手机型号_系统版本_APP版本";
	
	private File database;
	/**
	 * Opened here for the IMEI read, opened again on the worker thread after a successful sign-up,
	 * and closed in onDestroy.
	 */
	private DatabaseSqliteHelper dbsqliHelper;
	
	/**
	 * Tracks the agreement checkbox by hand; the sign-up click goes no further unless this is 1.
	 */
	private int radioButton_int = 0;//勾选框 0为未选中 1为已选中
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	 //设置状态栏文字颜色及图标为深色
        	 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);     
        }
        //此页面采用自定义布局
        setContentView(R.layout.register);
        
        // Looks up this app's own package info only to take its versionCode for the agent string.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        versioncode = info.versionCode;//获取
        agent = android.os.Build.BRAND+"_"+android.os.Build.MODEL+"_"+android.os.Build.VERSION.RELEASE+"_"+versioncode;
		
		// The database file sits at a fixed path under the files directory, and the sign-up write
		// later goes to the same file.
		path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(Register.this, database, null, 1);
        //读取手机IMEI号
        //得到DatabaseSqliteHelper的实例对象
		SQLiteDatabase db = dbsqliHelper.getWritableDatabase();  
		// Only the row with ID 1 is read; moveToFirst positions the cursor on it before getString
		// takes the IMEI column.
		Cursor cursor = db.query("SystemInformation", new String[]{"ID,IMEI"} , "ID=?", new String[]{"1"}, null, null, null); 
		cursor.moveToFirst();
		//读取IMEI参数
		IMEI = cursor.getString(cursor.getColumnIndexOrThrow("IMEI"));
		// The cursor and database are closed at once; the helper reopens the database on the
		// worker thread when sign-up succeeds.
		cursor.close();
		db.close();
		
		resister_phonenum = (EditText)findViewById(R.id.resister_phonenum);
		resister_password = (EditText)findViewById(R.id.resister_password);
		//隐藏密码显示
		resister_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		resister_verifycode = (EditText)findViewById(R.id.resister_verifycode);
		
		radioButton = (RadioButton)findViewById(R.id.radioButton);
		// A RadioButton does not uncheck itself when tapped again, so the flag flips between 0 and
		// 1 and setChecked keeps the widget in line with it.
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(radioButton_int == 0) {
					radioButton_int = 1;
					radioButton.setChecked(true);
				} else if(radioButton_int == 1) {
					radioButton_int = 0;
					radioButton.setChecked(false);
				}
			}
		});
		
		imageView11 = (ImageView)findViewById(R.id.imageView11);
		// seepassword alternates between 0 and 1. Value 1 shows plain text with
		// HideReturnsTransformationMethod and the tools_play icon, while 0 masks again with
		// PasswordTransformationMethod and tools_display.
		imageView11.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				if(seepassword == 0) {
				    imageView11.setImageResource(R.drawable.tools_play);
					seepassword = 1;
					//显示密码
					resister_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else if(seepassword == 1) {
					imageView11.setImageResource(R.drawable.tools_display);
					seepassword = 0;
					resister_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		imageView13 = (ImageView)findViewById(R.id.imageView13);
		// Opens Signin_password and finishes this screen, so pressing back there does not return
		// here.
		imageView13.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View view) {
				Intent intent3 = new Intent(Register.this,Signin_password.class);
				startActivity(intent3);
				finish();
			}
		});
		
		//用户服务协议点击事件触发
		textView23 = (TextView)findViewById(R.id.textView23);
        // Opens the agreement screen on top of this one without finishing it, so back returns to
        // the filled-in form.
        textView23.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register.this,User_Agreement2.class);
				startActivity(intent);
			}
		});
        
        //隐私政策点击事件触发
     	textView599 = (TextView)findViewById(R.id.textView599);
     	// Like the agreement link, this keeps the sign-up screen on the stack.
     	textView599.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Register.this,Privacy_Policy2.class);
					startActivity(intent);
				}
		});
     	
     	//区号显示
     	textView22 = (TextView)findViewById(R.id.textView22);
     	
     	//获取验证码按钮
     	buttonimageView14 = (TextView)findViewById(R.id.buttonimageView14);
     	// Only an input of exactly 11 characters that IsNumeric.isNumericZidai accepts gets past
     	// these checks. Both failures show the same prompt, and no request is made.
     	buttonimageView14.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				// The label's text is cast straight to String; it is sent as phoneArea in this
				// request.
				Areacode_Get = (String) textView22.getText();
				phonenum_str = resister_phonenum.getText().toString();
				char[] phonenum_char = phonenum_str.toCharArray();//手机号码
				if(phonenum_char.length == 11) {
					if(IsNumeric.isNumericZidai(phonenum_str)) {
						
			    		//获取手机号码及验证码发送
			        	String phone_area = "+86";//国际地区编码
			        	String phone = phonenum_str;//手机号码
			        	// sign_time is used both in the signed map and as dateTime in the body, so
			        	// the signature and the request carry one timestamp. The map holds
			        	// phone_area "+86", phone, smsmode and date_time, and its result goes out
			        	// as sign.
			        	long sign_time = System.currentTimeMillis();
			        	Map<String, String> paramap = new HashMap<String, String>();//把传入加密的参数放入集合
			        	paramap.put("phone_area",phone_area);
			        	paramap.put("phone",phone);
			        	paramap.put("smsmode",smsmode);
			        	paramap.put("date_time",String.valueOf(sign_time));//把加密的系统时间放入集合
			        	String sign=Signature.getSign(paramap);//调用字符串加密类获得加密字符串
					    //验证码获取路径
						String RegisterWithSmsCodeUrl = Submint_Url.Register_getVerifyCode_url;
						
						//调用网络连接状态，包括无网络、移动网络和WIFI网络
						Integer IsNetworkAvailable_int = IsNetworkAvailable.isNetworkAvailable(Register.this);
						
						// Only a result of 1 from isNetworkAvailable starts the request; any other
						// value shows the network-failure toast on the main thread.
						if(IsNetworkAvailable_int == 1) {
							// The connection runs on a new thread, because Android does not allow
							// network I/O on the main thread.
							new Thread() {
								@Override
								public void run() {
									try {
										// A false result from Ping_Utils.ping skips the request
										// and shows the timeout toast.
										boolean ping = Ping_Utils.ping();
										if(ping) {
											URL url1 = new URL(RegisterWithSmsCodeUrl);
								        	//获得连接 
									        HttpURLConnection connection = (HttpURLConnection)url1.openConnection(); 
									        connection.setRequestMethod("POST");
									        connection.setReadTimeout(5000); //设置读取超时为5秒
									        connection.setConnectTimeout(5000); //设置连接网络超时为5秒
									        // With label "+86" and number 12345678901, the body
									        // reads
									        // phone=12345678901&phoneArea=%2B86&smsmode=1&dateTime=<ms>&sign=<sign>.
									        String str = "phone="+URLEncoder.encode(phonenum_str, "utf-8")+"&"+
				        							"phoneArea="+URLEncoder.encode(Areacode_Get, "utf-8")+"&"+
				        							"smsmode="+URLEncoder.encode(smsmode, "utf-8")+"&"+
				        							"dateTime="+URLEncoder.encode(String.valueOf(sign_time), "utf-8")+"&"+
				        							"sign="+URLEncoder.encode(sign, "utf-8");
									        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//这里注意要和上面对应   
									        // After URL encoding the body is all ASCII, so its
									        // character count equals the number of bytes that
									        // getBytes writes.
									        connection.setRequestProperty("Content-Length", str.length()+""); 
									        connection.setDoInput(true);
									        connection.setDoOutput(true);
									        
									        connection.connect(); 
									        try {
									            //以流的方式发送出去/写入 POST参数
									            OutputStream out = connection.getOutputStream();
									            // Writing the body and then calling getResponseCode
									            // sends the request and waits for the reply, bounded
									            // by the 5-second read timeout.
									            out.write(str.getBytes()); 
									        
									            if(connection.getResponseCode() == 200){
									            	InputStream is = connection.getInputStream(); 
									                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
									                String line = null;
									                String message = null;
									                String code = null;
									                // Every line is parsed as its own JSON object, and
									                // later lines overwrite message and code, so only
									                // the last line's code is acted on.
									                while((line = reader.readLine()) != null){
									                    //用JSONObject解析line
									                    JSONObject jsonobj = new JSONObject(line); 
									                    String success = jsonobj.get("success").toString();
									                    message = jsonobj.get("message").toString();
									                    code = jsonobj.get("code").toString();
									                }
									                reader.close();  
									                is.close();
									                
									                // A missing code, for example from an empty body,
									                // makes parseInt throw. That exception is not an
									                // IOException, so it reaches the outer catch of
									                // Exception, which only prints the stack trace.
									                int codeget = Integer.parseInt(code);
									                // Code 200 means the code was sent. The label turns
									                // grey and shows 已发送:60, then the countdown starts
									                // on the main thread.
									                if(codeget == 200) {
									                	Register.this.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																//验证码发送成功
																buttonimageView14.setTextColor(Color.parseColor("#999999"));
																buttonimageView14.setText("已发送:"+60);
															}
														});
									                	// Toast needs a Looper on the calling thread, so
									                	// the toast and the countdown start on the UI thread.
									                	Register.this.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																//初始化倒计时循环
																startTime();
																Toast toast = Toast.makeText(Register.this, "验证码已发送", Toast.LENGTH_SHORT); 
																//修正toast位置
																toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
																toast.show();
															}
														});
									                } else if(codeget == 0) {
									                	// Looper.prepare gives this worker thread the Looper
									                	// that Toast requires. Looper.loop then runs that
									                	// thread's message queue and does not return while
									                	// it runs.
									                	Looper.prepare();
									                	//验证码1分钟内有效
														//修正toast位置
														Toast toast2 = Toast.makeText(Register.this, "验证码1分钟内有效", Toast.LENGTH_SHORT); 
													    toast2.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
													    toast2.show(); 
									                	Looper.loop();
									                } else if(codeget == 500) {
									                	// Code 500 reports the number as already registered.
									                	// This branch shows the toast and opens
									                	// Signin_password from the worker thread, then
									                	// finishes this screen.
									                	Looper.prepare();
									                	//该手机号已注册，请登录！
									                	Toast toast4 = Toast.makeText(Register.this, "该手机号已注册，请登录！", Toast.LENGTH_SHORT); 
							                            toast4.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
							                            toast4.show();
							                            
							                            Intent intent3 = new Intent(Register.this,Signin_password.class);
														startActivity(intent3);
														finish();
														Looper.loop();
									                }
									            }else{
									                // Any HTTP status other than 200 is reported to the
									                // user with the same timeout message.
									                Register.this.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															//修正toast位置
															Toast toast5 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
															toast5.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
															toast5.show();
														}
													});
									                connection.disconnect();
									            }       
									            connection.disconnect(); 
									        }  catch (SocketTimeoutException e) {  
												//网络连接超时
												Register.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														//修正toast位置
														Toast toast1 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
														toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
														toast1.show();
													}
												}); 
											} catch (IOException e) {  
												Register.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														//修正toast位置
														Toast toast1 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
														toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
														toast1.show();
													}
												});
											}
										} else {
											// The reachability probe failed, so the toast is shown
											// through a Looper prepared on this worker thread.
											Looper.prepare();
											//外网连接失败
											//修正toast位置
											Toast toast3 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
											toast3.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
											toast3.show();
											Looper.loop();
										}
									} catch (SocketTimeoutException e) {
										Register.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												//修正toast位置
												Toast toast1 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
												toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
												toast1.show();
											}
										}); 
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							}.start();//开启子线程
						} else {
							//网络连接失败
	    					//修正toast位置
							Toast toast = Toast.makeText(Register.this, "网络连接失败", Toast.LENGTH_SHORT); 
							toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
							toast.show();
						}
					} else {
						//请正确输入11位手机号码
						Toast toast = Toast.makeText(Register.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT); 
						toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
						toast.show();
					}
				} else {
					//请正确输入11位手机号码
					Toast toast = Toast.makeText(Register.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT); 
					toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
					toast.show();
				}
			}
		});
     	
     	//注册按钮区域 用户注册
		MyButton = (Button)findViewById(R.id.button7);
     	// Checks run in order: agreement ticked, phone at least 5 characters and accepted by
     	// IsNumeric.isNumericZidai, password non-empty, code non-empty. The first failure shows
     	// its own toast and nothing is sent.
     	MyButton.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Areacode_Get = (String) textView22.getText();
				phonenum_str = resister_phonenum.getText().toString();
				password_str = resister_password.getText().toString();
				verifycode_str = resister_verifycode.getText().toString();
                char[] phonenum_char = phonenum_str.toCharArray();//手机号码
				char[] password_char = password_str.toCharArray();//登录密码
				char[] resister_verifycode_char = verifycode_str.toCharArray();//验证码
				if(radioButton_int == 1) {
					if(phonenum_char.length >= 5 ) {
						if(IsNumeric.isNumericZidai(phonenum_str)) {
							if(password_char.length > 0) {
								if(resister_verifycode_char.length > 0) {
									String RegisterUrl = Submint_Url.Register_url;
									//调用网络连接状态，包括无网络、移动网络和WIFI网络
									Integer IsNetworkAvailable_int = IsNetworkAvailable.isNetworkAvailable(Register.this);
									if(IsNetworkAvailable_int == 1) {
										// The sign-up request and all database writes run on this
										// thread; every UI change except the Looper branches is
										// posted back.
										new Thread() {
											@Override
											public void run() {
												try {
													boolean ping = Ping_Utils.ping();
													if(ping) {
														URL url1 = new URL(RegisterUrl);
														//获得连接 
												        HttpURLConnection connection = (HttpURLConnection)url1.openConnection(); 
												        connection.setRequestMethod("POST");				      
												        connection.setReadTimeout(5000); //设置读取超时为5秒
												        connection.setConnectTimeout(5000); //设置连接网络超时为5秒
												        // The phone field is the area-code label joined
												        // directly to the number with no separator. For
												        // example, "+86" and "12345678901" encode to
												        // "%2B8612345678901". The Phone stored below puts a
												        // "-" between them instead.
												        String str = "phone="+URLEncoder.encode(Areacode_Get, "utf-8")+URLEncoder.encode(phonenum_str, "utf-8")+"&"+
												        				"password="+URLEncoder.encode(password_str, "utf-8")+"&"+
												        				"captcha="+URLEncoder.encode(verifycode_str, "utf-8")+"&"+
												        				"agent="+URLEncoder.encode(agent, "utf-8")+"&"+
												        				"imei="+URLEncoder.encode(IMEI, "utf-8")+"&"+
												        				"model="+URLEncoder.encode(pro_xh, "utf-8")+"&"+
												        				"style="+URLEncoder.encode("", "utf-8")+"&"+
												        				"type="+URLEncoder.encode("4", "utf-8")+"&"+						
												        				"avatar="+URLEncoder.encode("Filepath", "utf-8");
												        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//这里注意要和上面对应   
												        // The encoded body is ASCII, so this length is also
												        // its byte count.
												        connection.setRequestProperty("Content-Length", str.length()+""); 
												        connection.setDoInput(true);
												        connection.setDoOutput(true);												
												        
												        connection.connect(); 
												        try {
												            //以流的方式发送出去/写入 POST参数
												            OutputStream out = connection.getOutputStream();
												            out.write(str.getBytes()); 
												        
												            // Only HTTP 200 leads to parsing; other statuses
												            // fall to the timeout toast below.
												            if(connection.getResponseCode() == 200){
												            	InputStream is = connection.getInputStream();  
											                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
											                    String line = null;
											                    String success = null;
											                    String message = null;
											                    String code = null;
											                    String result = null;
											                    // userInfo starts as the text "null" so that its
											                    // parse is skipped when result is null. In that case
											                    // token and id stay null and are written that way if
											                    // the code is 200.
											                    String userInfo = "null";

											                    String token = null;						                    
											                    String id = null;
											                    String initialTime = null;  
											                    
											                    // Each line overwrites every field. result and
											                    // userInfo arrive as nested JSON values, are turned
											                    // back into text with toString, and are parsed
											                    // again.
											                    while((line = reader.readLine()) != null){
											                        //用JSONObject解析line
											                        JSONObject jsonobj = new JSONObject(line);  
						                                            
											                        //获取字段信息
						                                            success = jsonobj.get("success").toString();  					                                          
						                                            message = jsonobj.get("message").toString();
											                        code = jsonobj.get("code").toString();
											                        result = jsonobj.get("result").toString();
											                        
											                        // A JSON null in result becomes the text "null"
											                        // through toString, so that case is caught by
											                        // comparing against the text "null".
											                        if (!result.equals("null")) {
											                        	//result不为空
										                            	JSONObject jsonobjresult = new JSONObject(result);
										                            	
										                            	token = jsonobjresult.get("token").toString();
							                                            userInfo = jsonobjresult.get("userInfo").toString();
					                                                }
											                        
											                        // id and initialTime are read only when userInfo
											                        // held an object; otherwise they keep their values
											                        // from earlier lines or stay null.
											                        if(userInfo != null && !userInfo.equals("null")) {
						                                                //userInfo不为空
						                                            	JSONObject jsonobjuserInfo = new JSONObject(userInfo);
						                                            	
						                                            	id = jsonobjuserInfo.get("id").toString();
						                                                initialTime = jsonobjuserInfo.get("initialTime").toString();						                                             
					                                                }
											                    }  
												            	
											                    reader.close();  
											                    is.close();
											                    // As with the code request, a missing code makes
											                    // parseInt throw; here the outer catch shows a
											                    // generic sign-up failure toast.
											                    int codeget = Integer.parseInt(code);
											                    // Copied into a final local so the Runnables posted
											                    // to the main thread can read it.
											                    final String message_show = message;

											                    // On 200 the login state is saved on this worker
											                    // thread before the screen changes: a new
											                    // UserInformation row is inserted and row ID 1 of
											                    // SystemInformation is updated.
											                    if(codeget == 200) {
											                    	SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
																
											                    	//解析完毕，写入数据库
													                //UserInformation
														        ContentValues item = new ContentValues();
														        //Phone,Token,CurrentUserId
														        item.put("Phone",Areacode_Get+"-"+phonenum_str);
														        item.put("Token",token);
														        item.put("CurrentUserId", id);
														        db.insert("UserInformation", null, item);
														        item.clear();//数据清理
													                    	//SystemInformation
														        db.execSQL("update SystemInformation set SignIn=?,CurrentUser=?,Token=?,CurrentUserId=?,InitialStartOrNot=? where ID=?",
																	new String[]{"1",
																			Areacode_Get+"-"+phonenum_str,
																			token,
																			id,
																			initialTime,
														        			"1"});
											                    	db.close();
											                    	// Shows the server's message and replaces this
											                    	// screen with DataSynchronization.
											                    	Register.this.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
												                	//成功，转入应用界面
																//修正toast位置
																Toast toast1 = Toast.makeText(Register.this, message_show, Toast.LENGTH_SHORT); 
																toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
															    toast1.show();
																//跳转到数据同步页面
																Intent intent = new Intent(Register.this,DataSynchronization.class);
																startActivity(intent);
											                	finish();
																	}
																});
											                } else if(codeget == 0) {
											                	// Code 0 shows the server's message and keeps the
											                	// form, so the user can correct it and submit again.
											                	Register.this.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																//修正toast位置
																Toast toast2 = Toast.makeText(Register.this, message_show, Toast.LENGTH_SHORT); 
															    toast2.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
															    toast2.show(); 
																	}
																});
											                } else if(codeget == 500) {
												                // Code 500 shows the server's message and then
												                // returns to the sign-in screen.
												                Register.this.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
												                //错误信息返回message
																//修正toast位置
																Toast toast3 = Toast.makeText(Register.this, message_show, Toast.LENGTH_SHORT); 
																toast3.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
															    toast3.show();
															    //跳转登录页面
														        Intent intent2 = new Intent(Register.this,Signin_password.class);
																startActivity(intent2);
																finish();
																	}
																});
												            }
												            }else{
												                // A non-200 HTTP status here uses the Looper
												                // approach on the worker thread instead of
												                // runOnUiThread.
												                Looper.prepare();
																//修正toast位置
																Toast toast5 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
										                        toast5.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
										                        toast5.show();
												                Looper.loop();
												                connection.disconnect();
												            }        
												            connection.disconnect(); 
												        }  catch (SocketTimeoutException e) {  
															//网络连接超时
															Register.this.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	//修正toast位置
																	Toast toast1 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
																	toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
																	toast1.show();
																}
															}); 
														} catch (IOException e) {  
															Register.this.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	//修正toast位置
																	Toast toast1 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
																	toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
																	toast1.show();
																}
															});
														}
													} else {
														// The probe failed, so the same timeout message is
														// shown through a prepared Looper.
														Looper.prepare();
														//外网连接失败
														//修正toast位置
														Toast toast3 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
														toast3.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
														toast3.show();
														Looper.loop();
													}
												} catch (SocketTimeoutException e) {
													Register.this.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															//修正toast位置
															Toast toast1 = Toast.makeText(Register.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT); 
															toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
															toast1.show();
														}
													}); 
												} catch (Exception e1) {
													e1.printStackTrace();
													Register.this.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															//修正toast位置
															Toast toast1 = Toast.makeText(Register.this, "注册失败，请稍后再试！", Toast.LENGTH_SHORT); 
															toast1.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
															toast1.show();
														}
													});
												}
											}
										}.start();//开启子线程
									} else {
										//网络连接失败
		            					//修正toast位置
										Toast toast = Toast.makeText(Register.this, "网络连接失败！", Toast.LENGTH_SHORT); 
										toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
										toast.show();
									}
								} else {
									//请正确输入验证码
									Toast toast = Toast.makeText(Register.this, "请正确输入验证码", Toast.LENGTH_SHORT); 
									toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
									toast.show();
								}
							} else {
								//请正确输入注册密码
								Toast toast = Toast.makeText(Register.this, "请正确输入注册密码", Toast.LENGTH_SHORT); 
								toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
								toast.show();
							}
						} else {
							//请正确输入11位手机号码
							Toast toast = Toast.makeText(Register.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT); 
							toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
							toast.show();
						}
					} else {
						//请正确输入11位手机号码
						Toast toast = Toast.makeText(Register.this, "请正确输入11位手机号码", Toast.LENGTH_SHORT); 
						toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
						toast.show();
					} 
				} else {
					//请您阅读并同意用户服务协议与隐私政策
					Toast toast = Toast.makeText(Register.this, "请您阅读并同意用户服务协议与隐私政策", Toast.LENGTH_SHORT); 
					toast.setGravity(Gravity.CENTER, 0, 0); //deviation 表示偏移量
					toast.show();
				}
			}
     	});
        
      //倒计时消息处理
    	handler_down = new RegisterHandler(Register.this);
	}
	
    //初始化倒计时循环
 	public void startTime() {
 		// Schedules a single tick 1 second later on a new Timer. The handler calls startTime again
 		// after each tick, so every second uses a fresh Timer and task, and timerTask_down always
 		// holds the latest task for onDestroy to cancel.
 		timerTask_down = new MyTimerTask_init();  
 		Timer timer_down = new Timer();
 		timer_down.schedule(timerTask_down, 1000);
 	}
 	
 	//返回键跳转到登录页面
 	@Override
    public void onBackPressed(){ 
        // Back always leads to the sign-in screen, and finish removes this screen from the stack.
        Intent intent = new Intent(Register.this, Signin_password.class);
        startActivity(intent);
        finish();
    }
    
 	@SuppressWarnings("deprecation")
 	@SuppressLint("HandlerLeak")
	@Override  
    protected void onDestroy() {
        // Cancels the pending tick and clears queued handler messages, so no countdown update runs
        // after the screen is destroyed.
        super.onDestroy();
        dbsqliHelper.close();
        
        if (timerTask_down != null)
            timerTask_down.cancel();
        if (handler_down != null) {
        	handler_down.removeCallbacksAndMessages(null);
        }
  		System.gc();
    }
    
    //倒计时任务，1秒后触发一次
    private class MyTimerTask_init extends TimerTask {
        @Override  
        public void run() {
        	
        	// Counts down before sending, so the first tick after the starting 60 reports 59
        	// and the last reports 0. At 0 the handler resets the label and stops scheduling. A
        	// negative value is put back to 60 without sending a message.
        	if(second_down>=0){
    			second_down--;
                // 需要做的事:发送消息
                Message message = handler_down.obtainMessage();
                // arg1 carries the count after decrementing; for example, 60 becomes 59 and the
                // label then shows 已发送:59.
                message.arg1 = second_down;
                handler_down.sendMessage(message);
        	}
        	else{
        		second_down=60;
        	}
        }
    }
 
    /**
     * Turns each timer tick into a label update on the main thread and keeps the chain going while
     * seconds remain.
     */
    @SuppressLint("HandlerLeak")
	private class RegisterHandler extends Handler {

        /**
         * Set in the constructor; handleMessage reaches the views through the enclosing activity
         * instance.
         */
        WeakReference<Register> weakReference;

        RegisterHandler(Register context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
           super.handleMessage(msg);          
            // Above 0, the label shows the remaining seconds and the next tick is scheduled. At 0,
            // the label goes back to its blue 获取验证码 text and second_down is reset to 60, so the
            // next code request counts down from the start again.
            if (msg.arg1 > 0) {
            	buttonimageView14.setText("已发送:"+msg.arg1);
                startTime();
        	} else {
        		buttonimageView14.setTextColor(Color.parseColor("#358AFF"));
        		buttonimageView14.setText("获取验证码");
                second_down = 60;
        	}
        }

    }
 	
    /**
     * Replaced on every startTime call, so only the most recent task can be cancelled.
     */
    private TimerTask timerTask_down;
    /**
     * Assigned once in onCreate; used by every tick to send its message and cleared in onDestroy.
     */
    private Handler handler_down;
}
