/*
 * Shows the current user's pending requests and established links with other accounts, lets the
 * user accept, reject or remove them, and opens a WeChat mini-program share or login request.
 * onCreate reads the user and token from row ID 1 of the local SystemInformation table and
 * normalizes the user into internat_CurrentUser. It then builds both RecyclerViews, which start
 * empty and are filled later by worker threads that request the same server list and split it by
 * each entry's state field. The confirm dialogs send a form POST on a worker thread and, on
 * success, call recreate() so onCreate runs again and both lists reload. Every request carries
 * internat_CurrentUser as the phone field and Token_String as the X-Access-Token header.
 */
package com.valnorel;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.WechartApply_Adapter;
import com.adapter.WechartList_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_WechartApply;
import com.telrerel.Product_WechartList;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tools.IsNetworkAvailable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one DatabaseSqliteHelper for the activity's life and closes it in onDestroy. Each query
 * below opens its own SQLiteDatabase and closes it right after reading.
 */
public class My_Wechart extends AppCompatActivity{

    private ImageView imageView98;
    /**
     * Tapping this view runs either the login request or the mini-program share. The choice
     * depends on the AthleticeIni flag, read at the moment of the tap.
     */
    private TextView imageView126;

    private String path_private;
    /**
     * Points under the app's internal files directory at a fixed subpath, so the helper opens this
     * exact file rather than a database named by default.
     */
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;

    /**
     * Raw CurrentUser value from row ID 1, kept as read. The hyphen-stripped form is stored in
     * internat_CurrentUser.
     */
    private String CurrentUser_String;
    /**
     * Sent as the X-Access-Token header on every server request made from this screen.
     */
    private String Token_String;
    /**
     * CurrentUser with its first hyphen removed when it starts with "+". It is the phone field in
     * every request and the suffix of the mini-program path.
     */
    private String internat_CurrentUser;

    private LinearLayout show_grendlist;
    private ImageView imageView22_list;

    /**
     * Created and registered in onCreate. Both the login and share requests from imageView126 go
     * through this one instance.
     */
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private RecyclerView Guardapply_recyclerview;
    private WechartApply_Adapter Apply_Adapter;
    /**
     * The same object is handed to Apply_Adapter by initApply_Data. Worker posts add to it on the
     * UI thread, and the click handler indexes it by adapter position, so positions match only
     * because both use this one list.
     */
    private List<Product_WechartApply> product_WechartApplylist = new ArrayList<>();
    private RecyclerView Guardianship_recyclerview;
    private WechartList_Adapter WechartLists_Adapter;
    /**
     * Shared with WechartLists_Adapter the same way, holding only the entries whose state is 1.
     */
    private List<Product_WechartList> Product_WechartLists = new ArrayList<>();

    /**
     * 0 means the Guardianship list is treated as collapsed and 1 as expanded. The show_grendlist
     * listener flips it together with the view's visibility and arrow icon, so the first tap shows
     * the list.
     */
    private int isshow_grendlist = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar look.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏--黑色文字
        }

        setContentView(R.layout.my_wechart);

        // This sets the process-wide default locale, so default-locale formatting anywhere in the
        // app is affected, not just on this screen.
        Locale.setDefault(Locale.US);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(My_Wechart.this,database,null,1);

        // Requires row ID 1 to exist already. With an empty cursor, moveToFirst returns false and
        // the getString calls throw, ending onCreate.
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation",new String[]{"ID,CurrentUser,Token"},"ID=?", new String[] {"1"},null,null,null);
        cursor.moveToFirst();
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();
        db.close();

        // Example: "+1-5550100" becomes "+15550100". A value without a leading "+" is used
        // unchanged, and only the first hyphen is removed.
        internat_CurrentUser = CurrentUser_String;
        // Expects a non-empty CurrentUser, since substring(0,1) on an empty string throws.
        String  first_position = CurrentUser_String.substring(0,1);
        if(first_position.equals("+")){
            // A value starting with "+" must contain a hyphen. Otherwise indexOf returns -1 and
            // substring(0, -1) throws.
            int indexOfHyphen = CurrentUser_String.indexOf("-");
            String substringBeforeHyphen = CurrentUser_String.substring(0, indexOfHyphen);
            String substringAfterHyphen = CurrentUser_String.substring(indexOfHyphen + 1, CurrentUser_String.length());
            internat_CurrentUser = substringBeforeHyphen+substringAfterHyphen;
        }

        //拉起微信小程序的关键代码1
        api = WXAPIFactory.createWXAPI(this,APP_ID,true);
        // registerApp must run before any sendReq below so the WeChat client accepts requests for
        // this APP_ID.
        api.registerApp(APP_ID);

        imageView98 = findViewById(R.id.imageView98);
        imageView126 = findViewById(R.id.imageView126);
        show_grendlist = findViewById(R.id.show_grendlist);
        imageView22_list = findViewById(R.id.imageView22_list);

        //查看关注列表监听事件
        show_grendlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility and icon are switched together with the flag, so all three stay in
                // step on every tap.
                if(isshow_grendlist==0){
                    isshow_grendlist = 1;
                    Guardianship_recyclerview.setVisibility(View.VISIBLE);
                    imageView22_list.setImageResource(R.drawable.wechart_down);
                }else{
                    isshow_grendlist = 0;
                    Guardianship_recyclerview.setVisibility(View.GONE);
                    imageView22_list.setImageResource(R.drawable.wechart_right);
                }
            }
        });

        //点击跳转回首页
        imageView98.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as onBackPressed: start the home screen, then finish this one so
                // it does not stay on the back stack.
                Intent intent = new Intent(My_Wechart.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });

        //微信小程序图片点击事件
        imageView126.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //读取首次启动配置中的AthleticeIni标志
                SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                // The flag is read again on each tap, so a change written while this screen is
                // open takes effect on the next tap. Row ID 1 must exist, and AthleticeIni must
                // parse as an int or parseInt throws.
                Cursor cursor = db.query("FirstStartUp",new String[]{"ID, AthleticeIni"},"ID=?", new String[] {"1"},null,null,null);
                cursor.moveToFirst();
                String AthleticeIni = cursor.getString(cursor.getColumnIndexOrThrow("AthleticeIni"));
                cursor.close();
                db.close();
                // A flag value of 1 sends a login authorization request instead of the share. The
                // SDK delivers the response elsewhere, not to this listener.
                if(Integer.parseInt(AthleticeIni)==1){
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }else{
                    //获取分享缩略图
                    Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechart);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 15 only recompresses the bitmap without scaling it, keeping the
                    // thumbnail byte array small for thumbData.
                    original.compress(Bitmap.CompressFormat.JPEG, 15, baos);
                    byte[] thumb = baos.toByteArray();

                    //初始化小程序实例对象
                    WXMiniProgramObject mWXMiniProgramObject = new WXMiniProgramObject();
                    //低版本微信无法支持时的替代地址
                    mWXMiniProgramObject.webpageUrl = "https://app.example/";
                    //0："正式版"，1："开发版"，2："体验版"，
                    mWXMiniProgramObject.miniprogramType = 0;
                    //小程序原始ID
                    mWXMiniProgramObject.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID";
                    //小程序页面路径
                    mWXMiniProgramObject.path = Submint_Url.MiniProgram_Path+internat_CurrentUser;
                    //组装数据
                    WXMediaMessage msg = new WXMediaMessage(mWXMiniProgramObject);
                    //小程序消息title
                    msg.title = Submint_Url.Msg_title;
                    //小程序消息desc
                    msg.description = "将血糖数据分享给微信好友";
                    msg.thumbData = thumb;

                    //拉起微信小程序的关键代码2
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction string tags this request so the SDK's response can be
                    // matched to it.
                    req.transaction = "miniProgram";
                    req.message = msg;
                    //目前支持会话（微信好友）
                    req.scene = 0;
                    //调用微信API发送信息
                    api.sendReq(req);
                }
            }
        });

        // The toggle listener reads Guardianship_recyclerview, which is assigned in initList_View.
        // Listeners only run after onCreate returns, by which time it is set.
        initApply_View();
        initList_View();
    }

    private void initApply_View(){
        Guardapply_recyclerview = findViewById(R.id.Guardapply_recyclerview);
        // A one-column vertical staggered grid lays the rows out as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        Guardapply_recyclerview.setLayoutManager(layoutManager);
        Guardapply_recyclerview.setNestedScrollingEnabled(false);//禁止滑动
        // initApply_Data returns product_WechartApplylist itself. The adapter and the click
        // handler below therefore read the same list, which the worker fills later.
        List <Product_WechartApply> product_wechartapplyLists = initApply_Data();
        Apply_Adapter = new WechartApply_Adapter(this,product_wechartapplyLists);
        Guardapply_recyclerview.setAdapter(Apply_Adapter);
        Apply_Adapter.setOnItemClickListener(new WechartApply_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int Agree) {
                // Agree comes from the adapter and is passed through to dialog_Apply, where 1
                // selects the accept branch. The guardUserId is taken from the shared list at the
                // clicked position.
                String ItemGuardUserId = product_WechartApplylist.get(position).getguardUserId();
                dialog_Apply(view,Agree,ItemGuardUserId);
            }
        });
    }

    private void initList_View(){
        Guardianship_recyclerview = findViewById(R.id.Guardianship_recyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        Guardianship_recyclerview.setLayoutManager(layoutManager);
        Guardianship_recyclerview.setNestedScrollingEnabled(false);//禁止滑动
        List <Product_WechartList> product_wechartLists = initList_Data();
        WechartLists_Adapter = new WechartList_Adapter(this,product_wechartLists);
        Guardianship_recyclerview.setAdapter(WechartLists_Adapter);
        WechartLists_Adapter.setOnItemClickListener(new WechartList_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The value of getrelieve() is what dialog_List sends as guardUserId.
                String ItemGuardUserId = Product_WechartLists.get(position).getrelieve();
                dialog_List(view,ItemGuardUserId);
            }
        });
    }

    private List<Product_WechartApply> initApply_Data() {
        // A return value of 1 means a network is available. Any other value skips the request
        // entirely, and the returned list stays empty.
        int isInternet = IsNetworkAvailable.isNetworkAvailable(this);
        if(isInternet==1){
            new Thread(){
                public void run(){
                    try{
                        // A failed ping ends the thread without a request or a message.
                        if (!Ping_Utils.ping()) {
                            return;
                        }
                        String urlString = Submint_Url.guardUserList_url;
                        URL url = new URL(urlString);
                        //创建HttpURLConnection对象
                        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                        //请求方式
                        connection.setRequestMethod("POST");
                        // 设置超时时间
                        connection.setReadTimeout(5000);
                        connection.setConnectTimeout(5000);
                        // URLEncoder output is all ASCII, so str.length() equals the byte count
                        // later written by getBytes(). For example, "+15550100" encodes to
                        // "%2B15550100", giving "phone=%2B15550100", 17 characters, which becomes
                        // the Content-Length.
                        String str ="phone="+ URLEncoder.encode(internat_CurrentUser,"utf-8");
                        //设置用户认证Token
                        connection.setRequestProperty("X-Access-Token",Token_String);
                        //使用标准的encodeURI进行转码,发送POST请求必须设置允许输出
                        //设置HttpURLConnection请求属性
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Content-Length",""+str.length());
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        // connect() opens the link, and the body is written next through
                        // getOutputStream. getResponseCode then sends the request and waits up to
                        // the 5000 ms read timeout.
                        connection.connect();
                        //获取response
                        try{
                            OutputStream oStream = connection.getOutputStream();
                            oStream.write(str.getBytes());  //输入参数
                            int responseCode = connection.getResponseCode();
                            //判断请求状态，if==200,请求成功，否则请求失败
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                InputStream is = connection.getInputStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                String line = null;
                                String result = null;
                                String code = null;
                                // Each line is parsed as a whole JSON object, and a later line
                                // overwrites the values of an earlier one, so the body is expected
                                // as one object line holding "result" and "code". A line missing
                                // either key throws JSONException, which only the outer catch
                                // handles.
                                while ((line = reader.readLine()) != null)
                                {
                                    JSONObject jsonObject = new JSONObject(line);
                                    result = jsonObject.get("result").toString();
                                    code = jsonObject.get("code").toString();
                                }
                                reader.close();
                                is.close();
                                // If the body was empty, code is still null, so parseInt throws
                                // NumberFormatException and the outer catch prints it. A body such
                                // as {"code":200,"result":[...]} passes, and the array's text form
                                // is parsed again as a JSONArray.
                                if(Integer.parseInt(code)==200 && result != null){
                                    JSONArray jsonArray = new JSONArray(result);
                                    for(int i =0;i<jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String avatar = String.valueOf(jsonObject.get("avatar"));
                                        String nickname = String.valueOf(jsonObject.get("nickname"));
                                        String updateTime = String.valueOf(jsonObject.get("updateTime"));
                                        String state = String.valueOf(jsonObject.get("state"));
                                        String guardUserId = String.valueOf(jsonObject.get("guardUserId"));
                                        // Only state 0 entries enter this list, and initList_Data
                                        // takes state 1 from the same response. Other states are
                                        // dropped. A non-numeric state throws, ending the loop
                                        // while keeping the entries already posted.
                                        if(Integer.parseInt(state)==0){
                                            Product_WechartApply product_WechartApply = new Product_WechartApply (state,guardUserId,avatar,nickname,updateTime,"agree","disagree");
                                            // The entry is added and notifyDataSetChanged runs on
                                            // the UI thread. One post is queued for every accepted
                                            // entry.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    product_WechartApplylist.add(product_WechartApply);
                                                    Apply_Adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                connection.disconnect();
                            }
                            connection.disconnect();
                        } catch (SocketTimeoutException e) { }catch(IOException e) {}
                    }catch (SocketTimeoutException e) { }catch (Exception e)
                    {
                        // JSON, number and URL errors pass the inner catches and are only printed.
                        // The user sees nothing, and the list keeps whatever was posted before the
                        // error.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // This returns the field list at once, usually still empty. The worker thread later posts
        // each entry to the UI thread, which adds it and notifies the adapter. With no network, or
        // when the ping fails, it stays empty.
        return product_WechartApplylist;
    }

    /**
     * Sends the same request to the same URL as initApply_Data, as a separate thread and a
     * separate request, but keeps only entries whose state is 1.
     */
    private List<Product_WechartList> initList_Data() {
        int isInternet = IsNetworkAvailable.isNetworkAvailable(this);
        if(isInternet==1){
            new Thread(){
                public void run(){
                    try{
                        // As in initApply_Data, a failed ping leaves this list empty and shows no
                        // message.
                        if (!Ping_Utils.ping()) {
                            return;
                        }
                        String urlString = Submint_Url.guardUserList_url;
                        URL url = new URL(urlString);
                        //创建HttpURLConnection对象
                        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                        //请求方式
                        connection.setRequestMethod("POST");
                        // 设置超时时间
                        connection.setReadTimeout(5000);
                        connection.setConnectTimeout(5000);
                        String str ="phone="+ URLEncoder.encode(internat_CurrentUser,"utf-8");
                        //设置用户认证Token
                        connection.setRequestProperty("X-Access-Token",Token_String);
                        //使用标准的encodeURI进行转码,发送POST请求必须设置允许输出
                        //设置HttpURLConnection请求属性
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Content-Length",""+str.length());
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.connect();
                        //获取response
                        try{
                            OutputStream oStream = connection.getOutputStream();
                            oStream.write(str.getBytes());  //输入参数
                            int responseCode = connection.getResponseCode();
                            //判断请求状态，if==200,请求成功，否则请求失败
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                InputStream is = connection.getInputStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                String line = null;
                                String result = null;
                                String code = null;
                                while ((line = reader.readLine()) != null)
                                {
                                    JSONObject jsonObject = new JSONObject(line);
                                    result = jsonObject.get("result").toString();
                                    code = jsonObject.get("code").toString();
                                }
                                reader.close();
                                is.close();
                                // Same rules as the apply loader: a null code throws in parseInt,
                                // and result must be the text of a JSON array.
                                if(Integer.parseInt(code)==200 && result != null){
                                    JSONArray jsonArray = new JSONArray(result);
                                    for(int i =0;i<jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String avatar = String.valueOf(jsonObject.get("avatar"));
                                        String nickname = String.valueOf(jsonObject.get("nickname"));
                                        String updateTime = String.valueOf(jsonObject.get("updateTime"));
                                        String state = String.valueOf(jsonObject.get("state"));
                                        String guardUserId = String.valueOf(jsonObject.get("guardUserId"));
                                        // The Product_WechartList built here takes no state
                                        // argument, so a row does not record which state put it
                                        // here.
                                        if(Integer.parseInt(state)==1){
                                            Product_WechartList product_wechartlist = new Product_WechartList (avatar,nickname,updateTime,guardUserId);
                                            // Each Runnable captures the product_wechartlist of
                                            // its own loop iteration, so every post adds a
                                            // distinct entry even if the loop has moved on.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Product_WechartLists.add(product_wechartlist);
                                                    WechartLists_Adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                connection.disconnect();
                            }
                            connection.disconnect();
                        } catch (SocketTimeoutException e) { }catch(IOException e) {}
                    }catch (SocketTimeoutException e) { }catch (Exception e)
                    {
                        // Any error escaping the inner try is only printed, leaving the list with
                        // the rows posted so far.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // Returns the field list before the worker fills it. The adapter shares this object, so
        // rows appear once the worker posts them, each added with notifyDataSetChanged.
        return Product_WechartLists;
    }

    /**
     * Shows a confirm dialog for one pending request. Agree 1 selects the accept labels, any other
     * value selects the reject labels, and the same Agree is sent as the state field. The view
     * argument is not read.
     */
    public void dialog_Apply(View view,int Agree,String guardUserId){
        String agreeornot = "";
        String title = "";
        String message = "";
        if(Agree==1){
            agreeornot = "同意申请";
            title = "同意监护";
            message = "请您注意：点击同意申请后，该微信用户将能在微信小程序端查看到您的血糖数据。";
        }else{
            agreeornot = "拒绝申请";
            title = "拒绝监护人申请";
            message = "请您注意：点击拒绝申请后，此条申请消息将被删除，该微信用户无法查看您的血糖数据。";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(My_Wechart.this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener on the negative button only dismisses the dialog.
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton(agreeornot, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Network availability is checked when the positive button is tapped, not when the
                // dialog opens.
                int isInternet = IsNetworkAvailable.isNetworkAvailable(My_Wechart.this);
                if(isInternet==1){
                    new Thread(){
                        public void run(){
                            try{
                                // Unlike the loaders, a failed ping here is reported to the user.
                                if (!Ping_Utils.ping()) {
                                    // The toast is posted to the UI thread, so this worker needs
                                    // no Looper of its own.
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                    return;
                                }
                                String urlString = Submint_Url.addGuardUser_url;
                                URL url = new URL(urlString);
                                //创建HttpURLConnection对象
                                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                                //请求方式
                                connection.setRequestMethod("POST");
                                // 设置超时时间
                                connection.setReadTimeout(5000);
                                connection.setConnectTimeout(5000);
                                // Example: Agree 1 and guardUserId "42" give
                                // "phone=...&guardUserId=42&state=1". Each value is encoded
                                // separately, so an "&" or "=" inside a value cannot split the
                                // fields.
                                String str ="phone="+ URLEncoder.encode(internat_CurrentUser, "utf-8")
                                        +"&guardUserId="+URLEncoder.encode(guardUserId, "utf-8")
                                        +"&state="+URLEncoder.encode(String.valueOf(Agree), "utf-8");
                                //设置用户认证Token
                                connection.setRequestProperty("X-Access-Token",Token_String);
                                //使用标准的encodeURI进行转码,发送POST请求必须设置允许输出
                                //设置HttpURLConnection请求属性
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // The body is all ASCII after encoding, so this character count
                                // equals the bytes written.
                                connection.setRequestProperty("Content-Length",""+str.length());
                                connection.setDoInput(true);
                                connection.setDoOutput(true);
                                connection.connect();
                                //获取response
                                try{
                                    OutputStream oStream = connection.getOutputStream();
                                    oStream.write(str.getBytes());  //输入参数
                                    int responseCode = connection.getResponseCode();
                                    //判断请求状态，if==200,请求成功，否则请求失败
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        InputStream is = connection.getInputStream();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                        String line = null;
                                        String msg = null;
                                        String code = null;
                                        // This reply is read for "message" and "code" instead of
                                        // "result". As in the loaders, the last line wins, and an
                                        // empty body leaves code null so parseInt throws into the
                                        // outer catch.
                                        while ((line = reader.readLine()) != null)
                                        {
                                            JSONObject jsonObject = new JSONObject(line);
                                            msg = jsonObject.get("message").toString();
                                            code = jsonObject.get("code").toString();
                                        }
                                        reader.close();
                                        is.close();
                                        // Server code 200 shows the server's message and then
                                        // queues recreate(). onCreate runs again, and both lists
                                        // are fetched anew from the server.
                                        if(Integer.parseInt(code)==200){
                                            showCenterToast(msg);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    recreate();
                                                }
                                            });
                                        }else{
                                            // Any other server code shows the server's message and
                                            // leaves both lists as they are.
                                            showCenterToast(msg);
                                        }
                                    } else {//配置出错信息提示
                                        // A non-200 HTTP status shows the same message text as a
                                        // timeout or a failed ping.
                                        showCenterToast("连接服务器超时，请稍后再试！");
                                        connection.disconnect();
                                    }
                                    connection.disconnect();
                                } catch (SocketTimeoutException e) {
                                    // Timeouts and other I/O errors in the inner block show the
                                    // same message; no retry is made.
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                }catch(IOException e) {
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                }
                            }catch (SocketTimeoutException e) { showCenterToast("连接服务器超时，请稍后再试！"); }catch (Exception e) { e.printStackTrace(); }
                        }
                    }.start();
                }else{
                    // This branch already runs on the UI thread, so the toast is built directly
                    // rather than through showCenterToast.
                    Toast toastCenter= Toast.makeText(My_Wechart.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                    toastCenter.setGravity(Gravity.CENTER,0,0);
                    toastCenter.show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Confirm dialog for removing one established link. The body carries phone and guardUserId but
     * no state, and success triggers the same reload through recreate() as dialog_Apply.
     */
    public void dialog_List(View view,String guardUserId){
        String title = "";
        String message = "";
        title = "解除监护关系";
        message = "请您注意：点击解除监护后，该微信用户将无法继续查看您的血糖数据。";

        AlertDialog.Builder builder = new AlertDialog.Builder(My_Wechart.this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("解除监护", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int isInternet = IsNetworkAvailable.isNetworkAvailable(My_Wechart.this);
                if(isInternet==1){
                    new Thread(){
                        public void run(){
                            try{
                                if (!Ping_Utils.ping()) {
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                    return;
                                }
                                // Goes to relieveRelation_url rather than addGuardUser_url.
                                // Timeouts, encoding and reply parsing follow dialog_Apply.
                                String urlString = Submint_Url.relieveRelation_url;
                                URL url = new URL(urlString);
                                //创建HttpURLConnection对象
                                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                                //请求方式
                                connection.setRequestMethod("POST");
                                // 设置超时时间
                                connection.setReadTimeout(5000);
                                connection.setConnectTimeout(5000);
                                // Example: guardUserId "42" gives "phone=...&guardUserId=42". The
                                // result is ASCII, so its length is its byte count.
                                String str ="phone="+ URLEncoder.encode(internat_CurrentUser, "utf-8")
                                        +"&guardUserId="+URLEncoder.encode(guardUserId, "utf-8");
                                //设置用户认证Token
                                connection.setRequestProperty("X-Access-Token",Token_String);
                                //使用标准的encodeURI进行转码,发送POST请求必须设置允许输出
                                //设置HttpURLConnection请求属性
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                connection.setRequestProperty("Content-Length",""+str.length());
                                connection.setDoInput(true);
                                connection.setDoOutput(true);
                                connection.connect();
                                //获取response
                                try{
                                    OutputStream oStream = connection.getOutputStream();
                                    oStream.write(str.getBytes());  //输入参数
                                    int responseCode = connection.getResponseCode();
                                    //判断请求状态，if==200,请求成功，否则请求失败
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        InputStream is = connection.getInputStream();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                        String line = null;
                                        String msg = null;
                                        String code = null;
                                        while ((line = reader.readLine()) != null)
                                        {
                                            JSONObject jsonObject = new JSONObject(line);
                                            msg = jsonObject.get("message").toString();
                                            code = jsonObject.get("code").toString();
                                        }
                                        reader.close();
                                        is.close();
                                        // On code 200, the server's message is shown and the
                                        // activity is rebuilt, so the removed entry is gone only
                                        // if the reloaded server list no longer returns it with
                                        // state 1.
                                        if(Integer.parseInt(code)==200){
                                            showCenterToast(msg);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    recreate();
                                                }
                                            });
                                        }else{
                                            showCenterToast(msg);
                                        }
                                    } else {//配置出错信息提示
                                        showCenterToast("连接服务器超时，请稍后再试！");
                                        connection.disconnect();
                                    }
                                    connection.disconnect();
                                } catch (SocketTimeoutException e) {
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                }catch(IOException e) {
                                    showCenterToast("连接服务器超时，请稍后再试！");
                                }
                            }catch (SocketTimeoutException e) { showCenterToast("连接服务器超时，请稍后再试！"); }catch (Exception e) { e.printStackTrace(); }
                        }
                    }.start();
                }else{
                    // Runs on the UI thread, so the toast is shown directly.
                    Toast toastCenter= Toast.makeText(My_Wechart.this,"连接服务器超时，请稍后再试！",Toast.LENGTH_SHORT);
                    toastCenter.setGravity(Gravity.CENTER,0,0);
                    toastCenter.show();
                }
            }
        });
        builder.create().show();
    }


    /**
     * Posts the toast to the UI thread, so worker threads can call this without a Looper of their
     * own. Every toast is centered and short.
     */
    private void showCenterToast(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toastCenter= Toast.makeText(My_Wechart.this,text,Toast.LENGTH_SHORT);
                toastCenter.setGravity(Gravity.CENTER,0,0);
                toastCenter.show();
            }
        });
    }

    /**
     * Back starts My_Index and finishes this screen instead of returning to whatever activity lay
     * beneath it.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(My_Wechart.this,My_Index.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // System.gc() is only a hint to the runtime; it does not force a collection.
        System.gc();
        // The null check covers a destroy after onCreate failed before the helper was assigned.
        if(dbsqliHelper!=null)
        {
            dbsqliHelper.close();
        }
    }
}
