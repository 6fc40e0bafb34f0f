/*
 * Shows a list of diet records for the wearer currently selected in the local database, and leads
 * to screens for viewing, adding or going back. onCreate opens the helper and reads NowWearSign
 * from the SystemInformation row with ID 1. That read must come before initData, because initData
 * filters DietRecord rows by that value. initData fills productList, which serves both as the
 * adapter's data and as the list the item click looks up by position. Every way out starts another
 * activity and finishes this one, and onDestroy closes the helper.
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

public class Diet_record extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    /**
     * initData appends to this list and the item click handler indexes it. Because initData
     * returns this same object to the adapter, a clicked position points at the matching entry
     * here.
     */
    private List<Product_Record> productList=new ArrayList<Product_Record>();
    private String path_private;
    private SimpleDateFormat sf;
    private LinearLayout linear_back;
    private LinearLayout no_data_show;
    private LinearLayout show_data;
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String NowWearSign;
    final private String sqlname="BGrecord.db";
    private Button button9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar icons.
        if(Build.VERSION.SDK_INT >=23)
        {
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.diet_record);
        // This sets the process-wide default locale, so it affects formatting anywhere in the app
        // after this point, not only on this screen.
        Locale.setDefault(Locale.US);
        // Formats epoch milliseconds in the default time zone as a four-digit year, then two-digit
        // month and day joined by literal characters, then the hour (24-hour clock) and minutes.
        sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.US);

        linear_back=(LinearLayout)findViewById(R.id.linear_back);
        no_data_show=(LinearLayout)findViewById(R.id.no_data_show);
        show_data=(LinearLayout)findViewById(R.id.show_data);
        button9=(Button)findViewById(R.id.button9);

        path_private=getApplicationContext().getFilesDir().getAbsolutePath();
        // The medication screen uses the same relative path and file name, so both screens read
        // one database file under the app's private files directory.
        database=new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/"+sqlname);
        dbsqliHelper=new DatabaseSqliteHelper(Diet_record.this,database,null,1);
        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,NowWearSign"}, "ID=?",
                new String[]{"1"}, null, null, null);
        // This needs a row with ID 1 to exist: on an empty cursor, moveToFirst returns false and
        // the getString call below throws.
        cursor.moveToFirst();
        NowWearSign=cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        cursor.close();
        db.close();

        linear_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {

                // Goes to Record_Page explicitly rather than to the previous activity, and
                // finishes this screen so it is not kept behind.
                Intent intent4=new Intent(Diet_record.this, Record_Page.class);
                Diet_record.this.startActivity(intent4);
                Diet_record.this.finish();
            }
        });

        button9.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                    // Because this activity finishes here, the list is rebuilt by onCreate if the
                    // activity is started again, so records added elsewhere show up then.
                    Intent intent5=new Intent(Diet_record.this,Diet_record_add.class);
                    Diet_record.this.startActivity(intent5);
                    Diet_record.this.finish();
            }
        });

        mRecyclerView = (RecyclerView)findViewById(R.id.Diet_recyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // initData also switches the empty and list panels, so it must run after those views have
        // been found above.
        List<Product_Record> date=initData();
        Record_Adapter adapter1 = new Record_Adapter(Diet_record.this, date);
        //将适配器与recyclerview绑定
        mRecyclerView.setAdapter(adapter1);
        //给RecyclerView设置item的点击事件
        adapter1.setOnItemClickListener(new Record_Adapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent3=new Intent(Diet_record.this, Diet_record_info.class);
                // The position comes from an adapter built on productList itself, so the ID read
                // here belongs to the clicked row.
                intent3.putExtra("dietid",productList.get(position).getdietid());
                Bundle bundle3=new Bundle();
                intent3.putExtra("bundle",bundle3);
                bundle3.putString("code","2025");
                startActivity(intent3);
                Diet_record.this.finish();
            }
        });

    }

    private List<Product_Record> initData() {
        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
        // Selects only the current wearer's rows, with the newest DietTime first.
        Cursor cursor=db.query("DietRecord",new String[]{"ID,DietTime,DietType"},"WearSign=?",new String[]{NowWearSign},null,null,"DietTime desc");
        //  "order by" 是一个 SQL 语句。DESC 是 “降序”，ASC 是 “升序”
        if(cursor.getCount()!=0){
            while(cursor.moveToNext()){
                String dietid=cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                String diettime=cursor.getString(cursor.getColumnIndexOrThrow("DietTime"));
                String dioettype=cursor.getString(cursor.getColumnIndexOrThrow("DietType"));
                // DietTime must hold epoch milliseconds as decimal digits; parseLong throws
                // NumberFormatException on a non-numeric or null value.
                long dt3=Long.parseLong(diettime);
                String dt4=sf.format(dt3);//Convert Timestamp to date
                // The arguments are the formatted time, the diet type and then the record ID.
                Product_Record diet=new Product_Record(dt4,dioettype,dietid);
                productList.add(diet);
            }
            cursor.close();
            no_data_show.setVisibility(View.GONE);
            show_data.setVisibility(View.VISIBLE);
        }
        else{
            cursor.close();
            no_data_show.setVisibility(View.VISIBLE);
            show_data.setVisibility(View.GONE);
        }
        db.close();
        return productList;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Diet_record.this,Record_Page.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mRecyclerView=null;
        productList=null;

        if(dbsqliHelper!=null)
        {
            // Closing the helper releases whatever database it still holds; each query path has
            // already closed its own SQLiteDatabase.
            dbsqliHelper.close();
        }

        // This only requests a collection; the runtime is free to ignore it.
        System.gc();
    }
}
