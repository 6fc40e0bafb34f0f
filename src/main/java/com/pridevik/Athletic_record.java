/*
 * Lists the stored athletic records that belong to the current wear sign. onCreate first reads
 * NowWearSign from row ID 1 of the SystemInformation table in a SQLite file under the app's files
 * directory. initData then uses that value to filter AthleticRecord, formats each AthleticTime
 * millisecond value with sf, and fills productList. That same list backs the RecyclerView adapter,
 * so click positions index straight into productList. Every navigation path starts another screen
 * and finishes this one, so leaving and returning always rebuilds the list from the database.
 */
package com.pridevik;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.Record_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_Record;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Athletic_record extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Filled only by initData and handed to the adapter as the same object, so item positions from
     * the adapter match indices here; nulled in onDestroy.
     */
    private List<Product_Record> productList=new ArrayList<>();
    private LinearLayout linear_back;
    private LinearLayout no_data_show;
    private LinearLayout show_data;
    private Button button9;
    /**
     * Formats epoch milliseconds; the Chinese literals stay fixed text, and numbers use US digits
     * because the locale is pinned to US.
     */
    private SimpleDateFormat sf; //日期格式化
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;
    private String path_private;
    /**
     * Wear sign code read once in onCreate and used as the WearSign filter in initData, so it must
     * be set before initData runs.
     */
    private String NowWearSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT>=23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.athletic_record);

        // Changes the default locale for the whole process, not just this screen, so later
        // default-locale formatting elsewhere also uses US rules.
        Locale.setDefault(Locale.US);
        sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.US);

        linear_back=(LinearLayout)findViewById(R.id.linear_back);
        no_data_show=(LinearLayout)findViewById(R.id.no_data_show);
        show_data=(LinearLayout)findViewById(R.id.show_data);
        button9=(Button)findViewById(R.id.button9);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // Fixed relative path under getFilesDir; the helper opens this exact file, so any other
        // screen must use the same path to see the same data.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        //数据库
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase db_sqli = dbsqliHelper.getWritableDatabase();
        // Assumes a SystemInformation row with ID 1 exists; if the query returns no row,
        // moveToFirst leaves the cursor unpositioned and the getString below fails.
        Cursor cursor=db_sqli.query("SystemInformation", new String[]{"ID,NowWearSign"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        //当前佩戴标志码
        NowWearSign=cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        cursor.close();
        // The database is closed here and reopened in initData; dbsqliHelper itself stays alive
        // until onDestroy.
        db_sqli.close();

        //返回
        linear_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record.this, Record_Page.class);
                startActivity(intent);
                // Finishing here means this screen is not on the back stack, so returning to it
                // always goes through a fresh onCreate and a fresh query.
                finish();
            }
        });

        //增加
        button9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Athletic_record.this, Athletic_record_add.class);
                startActivity(intent);
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.Diet_recyclerview);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the list scrolls with its parent layout and not on its own.
        mRecyclerView.setNestedScrollingEnabled(false);

        // initData also toggles no_data_show and show_data, so the views found above must be
        // looked up before this call.
        List<Product_Record> mDatas = initData();
        Record_Adapter adapter = new Record_Adapter(this, mDatas);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Record_Adapter.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                //展示里面
                Intent intent = new Intent(Athletic_record.this, Athletic_record_info.class);
                // The record's ID is taken from productList, not from the adapter, which works
                // only because both hold the same list object.
                String DietId=productList.get(position).getdietid();
                intent.putExtra("dietid", DietId);
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                // The code "2025" is put into the bundle after the bundle has already been
                // attached to the intent.
                bundle.putString("code","2025");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Builds one Product_Record per matching row, holding the formatted time, the type and the row
     * ID, ordered by AthleticTime descending. For example, an AthleticTime of "1700000000000" is
     * parsed to a long and rendered by sf as a date and minute in the device time zone.
     */
    private List<Product_Record> initData(){
        Product_Record product;

        //数据库
        SQLiteDatabase db_sqli = dbsqliHelper.getWritableDatabase();
        Cursor cursor=db_sqli.query("AthleticRecord", new String[]{"ID,AthleticTime,AthleticType"},"WearSign=?", new String[]{NowWearSign}, null, null, "AthleticTime desc");
        // With zero matches the empty-state layout is shown and the list container is hidden; with
        // one or more rows it is the other way round.
        if(cursor.getCount()!=0) {
            while (cursor.moveToNext()) {
                String ID=cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                String AthleticTime=cursor.getString(cursor.getColumnIndexOrThrow("AthleticTime"));
                String AthleticType=cursor.getString(cursor.getColumnIndexOrThrow("AthleticType"));
                // AthleticTime must hold a decimal number of milliseconds; any other text makes
                // parseLong throw a NumberFormatException and stops the screen from loading.
                long timelong = Long.parseLong(AthleticTime);
                String show_time = sf.format(timelong);
                product = new Product_Record(show_time,AthleticType,ID);
                productList.add(product);
            }

            no_data_show.setVisibility(View.GONE);
            show_data.setVisibility(View.VISIBLE);
        }else {
            no_data_show.setVisibility(View.VISIBLE);
            show_data.setVisibility(View.GONE);
        }
        cursor.close();
        db_sqli.close();//关闭数据库

        // Returns the field itself, not a copy, so the adapter and the click handler share the
        // same list.
        return productList;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Athletic_record.this, Record_Page.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mRecyclerView=null;
        productList=null;

        if(dbsqliHelper!=null){
            // Releases the helper that onCreate opened; the null check covers a destroy that
            // happens before the helper was created.
            dbsqliHelper.close();
        }
        System.gc();
    }
}
