/*
 * Looks up another user by phone number on the server and lets the signed-in user send that person
 * a friend request. onCreate first normalizes both phone numbers to a "+"-prefixed form and reads
 * the current account, token and nickname from a local SQLite file. It then posts a lookup on a
 * worker thread, and the reply decides what is shown: a request form, a jump to Friends_List, a
 * read-only pending view, or the not-found panel. Tapping Send_application turns the two switches
 * into a permission code and posts the request with the typed remark. Worker threads hand every
 * screen change back through runOnUiThread, and each outcome path dismisses the loading dialog
 * shown at start.
 */
package com.torvovio;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.tools.MyImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The String fields below are written in onCreate or by the lookup thread and then read inside
 * Runnables posted to the main thread, so each value must be set before the Runnable that reads it
 * is posted.
 */
public class Friends_find extends AppCompatActivity {
	/*
	 * Notes的Box：
	 * 程序名称：Friends_find
	 * 
	 */
	private MyImageView imageView83;//头像
	private TextView textView568,textView567,textView572,textView573;//昵称、手机号、来源文字、第二行提示文字
	private EditText edt_send_message;//对方留言框
	private Switch switch1,switch2;//不看我，不看他
	private ImageView imageView91;//返回按钮
	private LinearLayout notfind_user,Target_users,Send_application;//未找到用户，替换显示控件容器，发送申请

	private LoadingDialog dialog_loading;//提示框
	/**
	 * internat_CurrentUser is derived from CurrentUser_String in onCreate;
	 * host_return_userInfo_name and host_return_userInfo_avatar are filled from the lookup reply
	 * and replaced by defaults when empty.
	 */
	private String internat_CurrentUser,host_return_userInfo_name=null,host_return_userInfo_avatar=null,friendPhone,CurrentUser_String,Token_String;
	/**
	 * permission starts as "2" and is overwritten on each Send_application click before the
	 * request thread reads it.
	 */
	private String NickName="",permission="2";

	private DatabaseSqliteHelper dbsqliHelper;//数据库帮助对象
	private String path_private;//手机内部存储区路径
	private File database;//数据库文件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= 23) {//23以上使状态字体变黑色
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		setContentView(R.layout.friends_find);

		// Locale.setDefault changes the default locale for the whole app process, not just this
		// screen.
		Locale.setDefault(Locale.US); // 强制默认区域为美国英语

		imageView91 = (ImageView) findViewById(R.id.imageView91);//返回键，返回到friend_add
		notfind_user = (LinearLayout) findViewById(R.id.notfind_user);//未找到用户
		Target_users = (LinearLayout) findViewById(R.id.Target_users);//要显示的目标用户，控件容器背景
		imageView83 = (MyImageView) findViewById(R.id.imageView83);//头像
		textView568= (TextView) findViewById(R.id.textView568);//显示用户名
		textView567= (TextView) findViewById(R.id.textView567);//显示目标手机号
		edt_send_message=(EditText) findViewById(R.id.edt_send_message);//验证留言：我是：xxx
		switch1=(Switch) findViewById(R.id.switch1);//不看我
		switch2=(Switch) findViewById(R.id.switch2);//不看他
		textView572=(TextView) findViewById(R.id.textView572);//“不看他”下面的第一行文字：来源
		textView573=(TextView) findViewById(R.id.textView573);//“不看他”下面的第二行文字
		Send_application=(LinearLayout) findViewById(R.id.Send_application);//申请添加按钮

		dialog_loading = new LoadingDialog.Builder(this)
				.setMessage("请稍后").setCancelable(true)
				.setCancelOutside(false).create();
		// The dialog is shown before any lookup starts; every branch below, including the offline
		// one, checks isShowing() before dismissing it.
		dialog_loading.show();

		/*接受前一个页面过来的数据*/
		Intent intent=getIntent();
		// The caller must pass a non-empty friendPhone and a "bundle" extra; substring(0,1) needs
		// at least one character, and a missing bundle leaves bundle null.
		friendPhone=intent.getStringExtra("friendPhone");//前一个页面传来的手机号
		Bundle bundle = intent.getBundleExtra("bundle");//前一个页面传来的bundle
		String mark=bundle.getString("mark");//取出标识mark
		//判断如果没有"+"号（即获取不到国家代码）则默认为中国大陆地区
		if(!(friendPhone.substring(0,1).equals("+"))) {
			// A number without a leading "+" gets "+86" prepended, e.g. "1234567" becomes
			// "+861234567", so both lookup and request send the same prefixed form.
			friendPhone="+86"+friendPhone;
		}

		path_private = this.getApplicationContext().getFilesDir().getAbsolutePath(); // 获取手机内部存储区路径
		// The database path sits under the app's private files directory, so no storage permission
		// is needed to open it.
		database = new File(path_private +"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");  //数据库存放路径
		// Version 1 is passed to the helper; the same helper is closed again in onDestroy.
		dbsqliHelper=new DatabaseSqliteHelper(Friends_find.this, database, null, 1);//初始化数据库帮助对象
		/*从SystemInformation里取出当前用户账号,从UserInformation里取出昵称*/
		SQLiteDatabase  dbWriter =  dbsqliHelper.getWritableDatabase();
		// Row ID 1 of SystemInformation holds the signed-in account and its token; moveToFirst
		// must land on that row for the reads below to succeed.
		Cursor cursor=dbWriter.query("SystemInformation",new String[]{"ID,CurrentUser,Token"},"ID=?", new  String[]{"1"},null,null,null);
		cursor.moveToFirst();
		CurrentUser_String=cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));//查询现在用户账号
		Token_String=cursor.getString(cursor.getColumnIndexOrThrow("Token"));//查询token
		cursor.close();
		// The nickname is looked up with the raw stored account string, before the "-" removal
		// below, so it must match how UserInformation stores Phone.
		Cursor cursor2=dbWriter.query("UserInformation",new String[]{"ID,NickName"},"Phone=?", new  String[]{CurrentUser_String},null,null,null);
		cursor2.moveToFirst();
		NickName=cursor2.getString(cursor2.getColumnIndexOrThrow("NickName"));//查询现在用户昵称
		cursor2.close();
		// The database is closed before any network work, so the worker threads only use the
		// values copied into fields.
		dbWriter.close();

		/*判断此字符串里面是否带了国家字段，如果是+****号码的话，去掉“-”号，也就是整理出国际版本的手机号标准*/
		internat_CurrentUser=CurrentUser_String;
		// A stored number with a country code has its first "-" removed, e.g. "+852-12345678"
		// becomes "+85212345678"; a number without "+" gets "+86", e.g. "12345678" becomes
		// "+8612345678".
		if(internat_CurrentUser.substring(0,1).equals("+")) {
			int whereChar=CurrentUser_String.indexOf("-");
			internat_CurrentUser=CurrentUser_String.substring(0,whereChar)+CurrentUser_String.substring(whereChar+1,CurrentUser_String.length());
		}else {
			internat_CurrentUser="+86"+CurrentUser_String;
		}

		// Only a return value of 1 starts the lookup; any other value shows the timeout toast
		// directly, already on the main thread.
		if(IsNetworkAvailable.isNetworkAvailable(Friends_find.this)==1) {//检测网络状态
			new Thread() {
				@Override
				public void run() {
					try {
						/*判断服务器地址能否连通*/
						if(Ping_Utils.ping()){
							URL url = new URL(Submint_Url.friendUser_url);
							HttpURLConnection conn = (HttpURLConnection)url.openConnection();

							conn.setRequestMethod("POST");
							// Both timeouts are 5000 ms; an expiry raises SocketTimeoutException,
							// which the catch blocks below turn into the timeout toast.
							conn.setReadTimeout(5000);
							conn.setConnectTimeout(5000);

							String data;
							// Form body for the lookup: the caller's and the friend's "+"-form
							// numbers, plus type 0.
							data="userPhone="+URLEncoder.encode(internat_CurrentUser,"utf-8")+"&"
									+"friendPhone="+URLEncoder.encode(friendPhone,"utf-8")+"&"
									+"type="+URLEncoder.encode("0","utf-8");

							conn.setRequestProperty("X-Access-Token", Token_String);//认证类型
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
							// URLEncoder output is pure ASCII, so data.length() equals the byte
							// count that getBytes() writes.
							conn.setRequestProperty("Content-Length", "" + data.length());
							// 设置是否向HttpURLConnection输出
							conn.setDoInput(true);
							conn.setDoOutput(true);
							conn.connect();
							try {
								//写数据
								OutputStream os = conn.getOutputStream();
								os.write(data.getBytes());
								// Any HTTP status other than 200 shows the timeout toast and skips
								// parsing.
								if (conn.getResponseCode() == 200) {
									InputStream is = conn.getInputStream();
									BufferedReader br = new BufferedReader(new InputStreamReader(is));

									String str;
									int code_data=0;
									String code=null;
									String return_code;
									String message=null;
									String return_message;
									String result=null;
									// Each line is parsed as a JSON object and later lines
									// overwrite earlier values, so only the last line counts; an
									// empty body leaves code null, parseInt then throws, and the
									// outer catch shows the timeout toast.
									while ((str = br.readLine())!=null) {
										JSONObject json = new JSONObject(str);
										return_message= json.get("message").toString();
										return_code= json.get("code").toString();
										message= return_message;
										code=return_code;
										// A JSON null result becomes the text "null" through
										// toString(), which is what the check below compares
										// against.
										result= json.get("result").toString();
									}
									br.close();
									is.close();
									code_data = Integer.parseInt(code);
									// Code 200 carries a lookup result, 500 means not found with a
									// server message, and any other code just shows the server
									// message.
									if(code_data==200) {
										// A "null" result means no user matched, so the else
										// branch shows the not-found panel.
										if(!(result.equals("null"))) {
											JSONObject json_1 = new JSONObject(result);
											host_return_userInfo_name= json_1.get("name").toString();//The User's Name返回用户昵称
											host_return_userInfo_avatar= json_1.get("avatar").toString();//The User's Logo返回用户头像路径
											String host_return_userInfo_isFriend=json_1.get("isFriend").toString();//是否为当前用户的好友

											// Missing names arrive as "" or as the text "null"
											// from a JSON null, and both fall back to the default
											// nickname.
											if((host_return_userInfo_name==null)||(host_return_userInfo_name.equals(""))||(host_return_userInfo_name.equals("null"))) {
												host_return_userInfo_name="昵称";//如果没昵称为其赋值一个默认值
											}
											if((host_return_userInfo_avatar==null)||(host_return_userInfo_avatar.equals(""))||(host_return_userInfo_avatar.equals("null"))) {
												host_return_userInfo_avatar="Filepath";//如果没头像为其赋值一个默认值
											}

											// isFriend is 0 for not yet requested, 1 for already
											// friends, and 2 for requested but not yet accepted.
											int fri_state=Integer.parseInt(host_return_userInfo_isFriend);
											if(fri_state==0) {//0-未申请
												//显示已搜索到的目标用户，让其输入验证信息和修改相关权限后发送
												Friends_find.this.runOnUiThread(new Runnable() {
													public void run() {
														if(dialog_loading.isShowing()) {
															dialog_loading.dismiss();
														}
														notfind_user.setVisibility(View.GONE);//隐藏未找到用户
														Target_users.setVisibility(View.VISIBLE);//显示目标用户控件
														//文字控件赋值
														textView568.setText(host_return_userInfo_name);//返回结构中的昵称
														textView567.setText(friendPhone);//目标手机号
														//头像控件赋值
														String avatar_Filepath = Submint_Url.now_url+host_return_userInfo_avatar;  //拼接头像地址
														imageView83.setImageURL(avatar_Filepath);//加载头像
														textView572.setText("来自搜索手机号");
														edt_send_message.setText("我是："+NickName);
													}
												});
											}else if(fri_state==1) {//1-已是好友
												// Toast.makeText needs a Looper on the calling
												// thread, and this is a worker thread, so the
												// toast and the screen change run on the main thread.
												Friends_find.this.runOnUiThread(new Runnable() {
													public void run() {
												if(dialog_loading.isShowing()) {
													dialog_loading.dismiss();//关闭加载提示框
												}
												Toast toast = Toast.makeText(Friends_find.this, "该用户已是您的亲友！", Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
												// Already-friends opens Friends_List and finishes
												// this screen, so Back does not return to the search
												// result.
												Intent intent2=new Intent(Friends_find.this, Friends_List.class);
												startActivity(intent2);//跳转界面
												Friends_find.this.finish();//关闭当前界面
													}
												});
											}else if(fri_state==2) {//2-已申请未同意
												// The pending case shows the user with a suffix on
												// the name, then hides the send button and disables
												// the remark box and both switches so no second
												// request can be made.
												Friends_find.this.runOnUiThread(new Runnable() {
													public void run() {
														if(dialog_loading.isShowing()) {
															dialog_loading.dismiss();
														}
														notfind_user.setVisibility(View.GONE);//隐藏未找到用户
														Target_users.setVisibility(View.VISIBLE);//显示目标用户控件
														//文字控件赋值
														textView568.setText(host_return_userInfo_name+"(申请中)");//返回结构中的昵称
														textView567.setText(friendPhone);//目标手机号
														//头像控件赋值
														String avatar_Filepath = Submint_Url.now_url+host_return_userInfo_avatar;  //拼接头像地址
														imageView83.setImageURL(avatar_Filepath);//加载头像
														textView572.setText("来自搜索手机号");
														Send_application.setVisibility(View.GONE);
														edt_send_message.setEnabled(false);
														switch1.setEnabled(false);
														switch2.setEnabled(false);
													}
												});
											}
										}else {
											// No matching user: hide the target panel and show the
											// not-found view.
											Friends_find.this.runOnUiThread(new Runnable() {
												public void run() {
													if(dialog_loading.isShowing()) {
														dialog_loading.dismiss();//关闭加载提示框
													}
													notfind_user.setVisibility(View.VISIBLE);
													Target_users.setVisibility(View.GONE);
												}
											});
										}
									}else if(code_data==500){
										// The visibility change goes to the main thread, and so
										// does the toast below.
										Friends_find.this.runOnUiThread(new Runnable() {
											public void run() {
												notfind_user.setVisibility(View.VISIBLE);
												Target_users.setVisibility(View.GONE);
											}
										});
										// message is reassigned inside the read loop, so it is not
										// effectively final; the final copy lets the anonymous
										// Runnable capture it.
										final String toast_message=message;
										Friends_find.this.runOnUiThread(new Runnable() {
											public void run() {
										if(dialog_loading.isShowing()) {
											dialog_loading.dismiss();//关闭加载提示框
										}
										Toast toast = Toast.makeText(Friends_find.this, toast_message, Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();

											}
										});
									}else {
										final String toast_message=message;
										Friends_find.this.runOnUiThread(new Runnable() {
											public void run() {
										if(dialog_loading.isShowing()) {
											dialog_loading.dismiss();//关闭加载提示框
										}
										Toast toast = Toast.makeText(Friends_find.this, toast_message, Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();

											}
										});
									}
								}else{
									Friends_find.this.runOnUiThread(new Runnable() {
										public void run() {
									if(dialog_loading.isShowing()) {
										dialog_loading.dismiss();//关闭加载提示框
									}
									Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
										}
									});
									conn.disconnect();//断开连接
								}
								conn.disconnect();
							} catch (SocketTimeoutException e) {
								Friends_find.this.runOnUiThread(new Runnable() {
									public void run() {

										if(dialog_loading.isShowing()) {
											dialog_loading.dismiss();//关闭加载提示框
										}
										Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								});
							} catch (IOException e) {
								Friends_find.this.runOnUiThread(new Runnable() {
									public void run() {
										if(dialog_loading.isShowing()) {
											dialog_loading.dismiss();//关闭加载提示框
										}
										Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								});
							}
						}else{
							Friends_find.this.runOnUiThread(new Runnable() {
								public void run() {
							if(dialog_loading.isShowing()) {
								dialog_loading.dismiss();//关闭加载提示框
							}
							Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
								}
							});
						}
					} catch (SocketTimeoutException e) {
						Friends_find.this.runOnUiThread(new Runnable() {
							public void run() {
								if(dialog_loading.isShowing()) {
									dialog_loading.dismiss();//关闭加载提示框
								}
								Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						Friends_find.this.runOnUiThread(new Runnable() {
							public void run() {
								if(dialog_loading.isShowing()) {
									dialog_loading.dismiss();//关闭加载提示框
								}
								Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						});
					}
				}
			}.start();
		}else {
			// The offline branch already runs on the main thread, so it touches the dialog and
			// toast directly.
			if(dialog_loading.isShowing()) {
				dialog_loading.dismiss();//关闭加载提示框
			}
			Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		//头部返回按钮监听器
		imageView91.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent back = new Intent(Friends_find.this,Friends_Add.class);
				startActivity(back);
				Friends_find.this.finish();//关闭当前页面
			}
		});
		// Turning switch1 on forces switch2 on and locks it; turning switch1 off unlocks switch2
		// but leaves it checked.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					switch2.setChecked(true);//选中switch2
					switch2.setEnabled(false);//设置为失效状态
				}else{
					switch2.setEnabled(true);//switch2设置为有效状态
				}
			}
		});
		Send_application.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown again for the request round trip; every outcome below
				// dismisses it.
				dialog_loading.show();
				/*第一步判断权限选择的是哪个开关*/
				if(switch1.isChecked()) {
					permission="1";//不看我
				} else if((!switch1.isChecked())&&(!switch2.isChecked())) {
					permission="3";//都不选
				} else if((!switch1.isChecked())&&switch2.isChecked()) {
					permission="2";//不看他
				}
				/*第二步，取得留言框控件里的内容*/
				String remark=String.valueOf(edt_send_message.getText());
				/*第三步，发送好友申请*/
				if(IsNetworkAvailable.isNetworkAvailable(Friends_find.this)==1) {//检测网络状态
					new Thread() {
						@Override
						public void run() {
							try {
								/*判断服务器地址能否连通*/
								if(Ping_Utils.ping()){
									String addFriend_url=Submint_Url.addFriend_url;
									URL url = new URL(addFriend_url);
									HttpURLConnection conn = (HttpURLConnection)url.openConnection();

									conn.setRequestMethod("POST");
									conn.setReadTimeout(5000);
									conn.setConnectTimeout(5000);

									String data;
									// Request body: target number, permission code, remark, type
									// 2, and the caller's "+"-form number.
									data="friendPhone="+URLEncoder.encode(friendPhone,"utf-8")+"&"
											+"permission="+URLEncoder.encode(permission,"utf-8")+"&"
											+"remark="+URLEncoder.encode(remark,"utf-8")+"&"
											+"type="+URLEncoder.encode("2","utf-8")+"&"
											+"userPhone="+URLEncoder.encode(internat_CurrentUser,"utf-8");

									conn.setRequestProperty("X-Access-Token", Token_String);//认证类型
									conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
									conn.setRequestProperty("Content-Length", "" + data.length());
									// 设置是否向HttpURLConnection输出
									conn.setDoInput(true);
									conn.setDoOutput(true);
									conn.connect();
									try {
										//写数据
										OutputStream os = conn.getOutputStream();
										os.write(data.getBytes());
										if (conn.getResponseCode() == 200) {
											InputStream is = conn.getInputStream();
											BufferedReader br = new BufferedReader(new InputStreamReader(is));

											String str;
											int code_data=0;
											String code=null;
											String return_code;
											String message=null;
											String return_message;
											// Only code and message are read here; as in the
											// lookup, the last line wins.
											while ((str = br.readLine())!=null) {
												JSONObject json = new JSONObject(str);
												return_code= json.get("code").toString();
												return_message= json.get("message").toString();
												message= return_message;
												code=return_code;
											}
											br.close();
											is.close();
											code_data = Integer.parseInt(code);
											// Success shows a long toast, returns to Friends_Add
											// and finishes this screen.
											if(code_data==200) {
												/*发送申请成功*/
												Friends_find.this.runOnUiThread(new Runnable() {
													public void run() {
												if(dialog_loading.isShowing()) {
													dialog_loading.dismiss();//关闭加载提示框
												}
												Toast toast = Toast.makeText(Friends_find.this, "申请成功，请等待对方通过！", Toast.LENGTH_LONG);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
												Intent intent=new Intent(Friends_find.this, Friends_Add.class);
												startActivity(intent);//跳转界面
												Friends_find.this.finish();//关闭当前界面
													}
												});
											}else {
												// Any other server code shows the server's message
												// and keeps the user on this screen so the request
												// can be retried.
												final String toast_message=message;
												Friends_find.this.runOnUiThread(new Runnable() {
													public void run() {
												if(dialog_loading.isShowing()) {
													dialog_loading.dismiss();//关闭加载提示框
												}
												Toast toast = Toast.makeText(Friends_find.this, toast_message, Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
													}
												});
											}
										}else{
											Friends_find.this.runOnUiThread(new Runnable() {
												public void run() {
											if(dialog_loading.isShowing()) {
												dialog_loading.dismiss();//关闭加载提示框
											}
											Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
												}
											});
											conn.disconnect();//断开连接
										}
										conn.disconnect();
									} catch (SocketTimeoutException e) {
										Friends_find.this.runOnUiThread(new Runnable() {
											public void run() {

												if(dialog_loading.isShowing()) {
													dialog_loading.dismiss();//关闭加载提示框
												}
												Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										});
									} catch (IOException e) {
										Friends_find.this.runOnUiThread(new Runnable() {
											public void run() {
												if(dialog_loading.isShowing()) {
													dialog_loading.dismiss();//关闭加载提示框
												}
												Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
												toast.setGravity(Gravity.CENTER, 0, 0);
												toast.show();
											}
										});
									}
								}else{
									Friends_find.this.runOnUiThread(new Runnable() {
										public void run() {
									if(dialog_loading.isShowing()) {
										dialog_loading.dismiss();//关闭加载提示框
									}
									Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								Friends_find.this.runOnUiThread(new Runnable() {
									public void run() {
										if(dialog_loading.isShowing()) {
											dialog_loading.dismiss();//关闭加载提示框
										}
										Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								});
							}
						}
					}.start();
				}else {
					if(dialog_loading.isShowing()) {
						dialog_loading.dismiss();//关闭加载提示框
					}
					Toast toast = Toast.makeText(Friends_find.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

	}
	@Override
	public void onBackPressed(){
		// System back goes to Friends_Add and finishes, the same as the header button, rather than
		// popping to whatever screen came before.
		Intent clear = new Intent(Friends_find.this,Friends_Add.class);
		startActivity(clear);
		this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc() is only a hint to the runtime; the helper is closed next so the database
		// file handle is released with the activity.
		System.gc();	// 建议系统回收
		if (null!=dbsqliHelper) {
			dbsqliHelper.close();
		}
	}
}
