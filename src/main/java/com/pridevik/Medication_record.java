/*
 * Lists the current wearer's medication records, newest first, from the same local database the
 * diet screen uses, and leads to screens for adding, viewing or going back. onCreate reads
 * NowWearSign from the SystemInformation row with ID 1 before initData queries MedicationRecord
 * with it. initData appends to productList and returns that same list, so the adapter and the
 * click handler share one list and click positions index it directly. The add, detail and back
 * paths all finish this activity after starting the next one, and onDestroy releases the list, the
 * view and the helper.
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

public class Medication_record extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    /**
     * This is the same object the adapter receives from initData, so list positions and adapter
     * positions stay in step.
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
        // The light status bar flag exists only from API 23, so the check keeps older devices on
        // their default status bar.
        if(Build.VERSION.SDK_INT >=23)
        {
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.medication_record);
        // This changes the default locale for the whole process, not just this screen.
        Locale.setDefault(Locale.US);
        // Turns epoch milliseconds into a four-digit year, month and day separated by literal
        // characters, followed by the hour and minutes on a 24-hour clock.
        sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.US);
        linear_back=(LinearLayout)findViewById(R.id.linear_back);
        no_data_show=(LinearLayout)findViewById(R.id.no_data_show);
        show_data=(LinearLayout)findViewById(R.id.show_data);
        button9=(Button)findViewById(R.id.button9);
        path_private=getApplicationContext().getFilesDir().getAbsolutePath();
        // This resolves to the same database file the diet screen opens.
        database=new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/"+sqlname);
        dbsqliHelper=new DatabaseSqliteHelper(Medication_record.this,database,null,1);
        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,NowWearSign"}, "ID=?",
                new String[]{"1"}, null, null, null);
        // If no row with ID 1 exists, moveToFirst returns false and the getString call below
        // throws, so that row is a precondition for this screen.
        cursor.moveToFirst();
        NowWearSign=cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        cursor.close();
        db.close();

        linear_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {

                // Goes to Record_Page directly instead of relying on the back stack, and finishes
                // this screen.
                Intent intent4=new Intent(Medication_record.this, Record_Page.class);
                Medication_record.this.startActivity(intent4);
                Medication_record.this.finish();
            }
        });
        button9.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                // Because this screen finishes, any new entry appears only when this activity is
                // started again and onCreate queries the database afresh.
                Intent intent5=new Intent(Medication_record.this,Medication_record_add.class);
                Medication_record.this.startActivity(intent5);
                Medication_record.this.finish();
            }
        });

        // This reuses the view ID Diet_recyclerview, so the medication_record layout must declare
        // a view with that ID or findViewById returns null.
        mRecyclerView = (RecyclerView)findViewById(R.id.Diet_recyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // This must come after the panels are looked up, because initData sets their visibility.
        List<Product_Record> date=initData();
        Record_Adapter adapter1 = new Record_Adapter(Medication_record.this, date);
        //将适配器与recyclerview绑定
        mRecyclerView.setAdapter(adapter1);
        //给RecyclerView设置item的点击事件
        adapter1.setOnItemClickListener(new Record_Adapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent3=new Intent(Medication_record.this, Medication_record_info.class);
                // The record ID is sent under the key "dietid", the same key the diet screen uses,
                // so the detail screen reads it under that name.
                intent3.putExtra("dietid",productList.get(position).getdietid());
                Bundle bundle3=new Bundle();
                intent3.putExtra("bundle",bundle3);
                bundle3.putString("code","2025");
                startActivity(intent3);
                Medication_record.this.finish();
            }
        });

    }

    private List<Product_Record> initData() {
        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
        // Selects only rows for the current wearer, with the latest MedicationTime first.
        Cursor cursor=db.query("MedicationRecord",new String[]{"ID,MedicationTime,MedicationName"},"WearSign=?",new String[]{NowWearSign},null,null,"MedicationTime desc");
        //  "order by" 是一个 SQL 语句。DESC 是 “降序”，ASC 是 “升序”
        if(cursor.getCount()!=0){
            while(cursor.moveToNext()){
                String dietid=cursor.getString(cursor.getColumnIndexOrThrow("ID"));
                String diettime=cursor.getString(cursor.getColumnIndexOrThrow("MedicationTime"));
                String dioettype=cursor.getString(cursor.getColumnIndexOrThrow("MedicationName"));
                // MedicationTime has to be decimal epoch milliseconds; a non-numeric or null value
                // makes parseLong throw NumberFormatException.
                long dt3=Long.parseLong(diettime);
                String dt4=sf.format(dt3);//Convert Timestamp to date
                // The medication name goes in the second constructor slot, where the diet screen
                // passes a diet type.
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
        startActivity(new Intent(Medication_record.this,Record_Page.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mRecyclerView=null;
        productList=null;

        if(dbsqliHelper!=null)
        {
            // Releases whatever database connection the helper still holds; each query path
            // already closed its own SQLiteDatabase.
            dbsqliHelper.close();
        }

        // This only asks for a collection, and the runtime may ignore the request.
        System.gc();
    }
}
