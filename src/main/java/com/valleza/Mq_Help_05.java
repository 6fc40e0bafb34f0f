/*
 * Lists frequently asked questions fetched from a server. onCreate reads the access token from row
 * ID 1 of SystemInformation, shows a loading dialog, then initList_View hands product_faqlist to a
 * RecyclerView adapter and starts the download through initList_Data. The download runs on a
 * worker thread: after a network check and a ping it sends a GET with the token, parses the JSON,
 * and appends one Product_FAQList per record on the UI thread before refreshing the adapter.
 * Failure paths close the dialog and show a toast; tapping a row opens Mq_Help_05details with that
 * row's faqid.
 */
package com.valleza;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.FAQList_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_FAQList;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mq_Help_05 extends AppCompatActivity {

    // 常见问答 ---------------------------------------
    private RecyclerView FAQlist_recyclerview; // 常见问答列表
    private FAQList_Adapter faqlist_adapter; // Question适配器
    /**
     * initList_Data returns this same list to the adapter constructor, and rows are appended to it
     * on the UI thread just before each notifyDataSetChanged.
     */
    private List<Product_FAQList> product_faqlist = new ArrayList<>();

    // 数据库 ---------------------------------------------------------------------------------------
    private DatabaseSqliteHelper dbsqliHelper;
    private String path_private; // 私有目录路径
    private File database;

    // Token -------------------------------
    private String Token_String;

    // 显示下载数据 ---------------------------------------------------------------------------------
    private LoadingDialog dialog_loading;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 电池栏 -- 黑色文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.mq_help_05);

        Locale.setDefault(Locale.US);


        // 存放APP 应用的 私有目录数据库
        path_private = getApplicationContext().getFilesDir().getAbsolutePath(); // 获取到包 data/data/包名 下 data/data/包名/files/文件
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        //建立连接，获得可写数据库类
        SQLiteDatabase dbSQLite = dbsqliHelper.getWritableDatabase();


        // 获取Token ---------------------------------------------------
        Cursor cursor = dbSQLite.query("SystemInformation", new String[]{"ID,Token"}, "ID=?", new String[]{"1"},
                null, null, null);
        // Requires row ID 1; the token is read here before the worker starts and is later sent as
        // the X-Access-Token header.
        cursor.moveToFirst();
        Token_String = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        cursor.close();

        // The database is closed after this single read; onDestroy separately closes the helper.
        dbSQLite.close();


        // 退出 -----------------------------------------------------------
        LinearLayout linear_back = findViewById(R.id.linear_back);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent78 = new Intent(Mq_Help_05.this, Mq_Help.class);
                startActivity(intent78);
                finish();
            }
        });




        // 显示load对话框
        dialog_loading = new LoadingDialog.Builder(this).setMessage("下载数据").setCancelable(true)
                .setCancelOutside(false).create();
        // Shown before initList_View starts the download; the success, empty-list and failure
        // branches each dismiss it.
        dialog_loading.show();



        // 初始化子View
        initList_View();

    }

    private void initList_View() {

        FAQlist_recyclerview = (RecyclerView) findViewById(R.id.FAQlist_recyclerview);

        // 纵向单列布局
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        FAQlist_recyclerview.setLayoutManager(layoutManager);
        FAQlist_recyclerview.setNestedScrollingEnabled(false);

        // Usually still empty when it returns, since rows arrive later from the worker thread.
        List<Product_FAQList> list02 = initList_Data();
        faqlist_adapter = new FAQList_Adapter(Mq_Help_05.this, list02);
        FAQlist_recyclerview.setAdapter(faqlist_adapter);

        //单击事件
        faqlist_adapter.setOnItemClickListener(new FAQList_Adapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(Mq_Help_05.this, Mq_Help_05details.class);
                // position is looked up in product_faqlist, so it relies on the adapter's rows
                // following that list's order.
                intent.putExtra("faqid", product_faqlist.get(position).getfaqid()); // 获取点击的条目的id
                // The nested bundle under key "bundle" carries mark "Faq003" alongside the faqid
                // extra.
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle); // 带值的跳转
                bundle.putString("mark", "Faq003");
                // No finish() here, so the list stays under the details page.
                startActivity(intent);
            }

        });




    }

    private List<Product_FAQList> initList_Data() {

        // 确定网络状态
        if (IsNetworkAvailable.isNetworkAvailable(Mq_Help_05.this) == 1){
            Thread thread_FAQList = new Thread(){
                public void run(){
                    try
                    {


                        // ping() runs on the worker thread before the real request; false skips
                        // the request and ends in the timeout toast.
                        boolean result = Ping_Utils.ping();
                        if(result)
                        {


                            URL url_04 = new URL(Submint_Url.faqlist_url);
                            HttpURLConnection connection = (HttpURLConnection) url_04.openConnection();

                            connection.setRequestMethod("GET");
                            // Connect and read each time out after 5000 ms; a timeout raises
                            // SocketTimeoutException and ends in the same toast.
                            connection.setReadTimeout(5000); // 设置超时时间
                            connection.setConnectTimeout(5000);
                            connection.setRequestProperty("X-Access-Token", Token_String);

                            try{
                                // 请求码： 200 - 正常，其他异常
                                if (connection.getResponseCode() == 200) {

                                    InputStream inputStream = connection.getInputStream(); // 获取输入流
                                    BufferedReader read = new BufferedReader(new InputStreamReader(inputStream));
                                    String strValue = null;
                                    String line_02 = null;

                                    String temp;
                                    // Each line is parsed as a whole JSON object and overwrites
                                    // code and result, so only the last line counts; the body is
                                    // expected on one line, e.g.
                                    // {"code":200,"result":{"records":[...]}}.
                                    while ((temp = read.readLine()) != null) {
                                        JSONObject jsonobject = new JSONObject(temp);
                                        strValue = jsonobject.get("code").toString();
                                        line_02 = jsonobject.get("result").toString();
                                    }
                                    read.close();
                                    inputStream.close();

                                    // strValue is the JSON code as text, e.g. "200"; if no line
                                    // was read it stays null, parseInt throws
                                    // NumberFormatException, and the outer catch shows the timeout
                                    // toast; any other code shows the result text as the toast.
                                    if (Integer.parseInt(strValue) == 200) {
                                        JSONObject jsonObject_05 = new JSONObject(line_02);
                                        String url_Array = jsonObject_05.get("records").toString();
                                        JSONArray jsonArray = new JSONArray(url_Array);

                                        // An empty records array only closes the dialog: no toast
                                        // appears and the list stays empty.
                                        if(jsonArray.length() == 0){ runOnUiThread(new Runnable() { @Override public void run() { if (dialog_loading.isShowing()) { dialog_loading.dismiss(); }  } }); }

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject05 = jsonArray.getJSONObject(i);
                                            // Each record needs "question" and "id"; a missing key
                                            // makes get() throw JSONException, which the outer
                                            // catch handles after earlier rows were already
                                            // queued.
                                            String Question_name = jsonObject05.get("question").toString();
                                            String faqid = jsonObject05.get("id").toString();


                                            // A new final object per iteration lets each posted
                                            // Runnable capture its own row.
                                            final Product_FAQList product = new Product_FAQList(faqid, Question_name);
                                            // Each row is added on the UI thread, with the adapter
                                            // refresh, so the list never changes while it is drawn.
                                            runOnUiThread(new Runnable() { @Override public void run() {

                                                product_faqlist.add(product);

                                                // The first row closes the dialog; later rows find
                                                // it already closed.
                                                if (dialog_loading.isShowing()) { dialog_loading.dismiss(); }

                                                faqlist_adapter.notifyDataSetChanged(); // 数据改变

                                            }});

                                        }

                                    } else {
                                        // The toast is posted to the UI thread, so this worker
                                        // thread ends and disconnects.
                                        dismissWithToast(line_02);

                                    }

                                } else {
                                    // A non-200 HTTP status gets the same message as a network
                                    // error.
                                    dismissWithToast("连接服务器超时，请稍后再试！");
                                    connection.disconnect();
                                }

                                connection.disconnect();
                            }catch(SocketTimeoutException e){
                                // SocketTimeoutException is a subclass of IOException, so it must
                                // be caught first; both branches show the same toast.
                                dismissWithToast("连接服务器超时，请稍后再试！");
                            }catch(IOException e){
                                dismissWithToast("连接服务器超时，请稍后再试！");
                            }

                        }
                        else
                        {
                            dismissWithToast("连接服务器超时，请稍后再试！");
                        }




                    }
                    catch (Exception e)
                    { e.printStackTrace();
                        // Anything else, such as a JSON parse error or a malformed URL, lands here
                        // with the same message.
                        dismissWithToast("连接服务器超时，请稍后再试！");
                    }
                }
            };
            thread_FAQList.start();
        }else{
            if (dialog_loading.isShowing()) { dialog_loading.dismiss(); }

            // 显示提示内容
            Toast toast = Toast.makeText(Mq_Help_05.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
            // 显示位置
            toast.setGravity(Gravity.CENTER, 0, 0);
            //显示Toast
            toast.show();
        }


        // Returned before the worker has added anything; the rows appear later through the
        // UI-thread appends, not through this return value.
        return product_faqlist;

    }


    @Override
    public void onBackPressed() {
        // Back starts a fresh Mq_Help and finishes this page.
        Intent it = new Intent(Mq_Help_05.this, Mq_Help.class);
        startActivity(it);
        finish();
    }


    // Shows a worker thread's outcome as a centred toast on the UI thread, after closing the loading dialog.
    private void dismissWithToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be gone, e.g. dismissed by an earlier row or cancelled by
                // the user, since it was built cancelable.
                if (dialog_loading.isShowing()){
                    dialog_loading.dismiss();
                }
                Toast toast = Toast.makeText(Mq_Help_05.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper itself; the SQLiteDatabase from onCreate was already closed after the
        // token read.
        if(dbsqliHelper != null){ dbsqliHelper.close();}
        System.gc();
    }

}
