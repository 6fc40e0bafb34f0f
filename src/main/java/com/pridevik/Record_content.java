/*
 * Shows one saved medication, diet or athletic record in read-only form. onCreate reads a numeric
 * code from the "bundle" extra and a record key from the "RecordID" extra. It opens the SQLite
 * file under the app's private files directory, reads one row from the table the code selects,
 * closes the database and fills four text views. Medication and diet rows also carry a bracketed,
 * comma-separated photo list that is split into up to five image slots, and tapping a slot opens
 * show_erweimaDialog with that entry. onDestroy closes the helper field that onCreate created.
 */
package com.pridevik;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.R;
import com.tools.MyImageView2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

// 查看单条服药、饮食、运动信息得类
public class Record_content extends AppCompatActivity {

    /**
     * Filled with the first column of whichever record type is shown: MedicationName for code
     * 1002, DietType for 1003, AthleticType for 1004.
     */
    private TextView textView190; // 服药、饮食、运动项目
    /**
     * Holds the amount column: Dosage for 1002, Foodintake for 1003 (possibly replaced by a
     * translated label), and Duration for 1004.
     */
    private TextView textView197; // 剂量
    /**
     * Never receives the raw stored value; it always gets the timestamp after formatting to
     * "yyyy-MM-dd HH:mm".
     */
    private TextView textView199; // 时间
    private TextView textView200; // 备注
    /**
     * Only onCreate makes this container visible, and only when at least one and at most five
     * photo entries are found.
     */
    private LinearLayout photos_linearlayout;  // 圈圈图片放置的线性布局
    /**
     * The five slots are filled strictly in order from photo_01, so a record with n entries uses
     * the first n slots; with more than five entries, none of them are touched.
     */
    private MyImageView2 photo_01,photo_02,photo_03,photo_04,photo_05; // 圈圈图片
    /**
     * Looked up at the end of onCreate, after the record branches, so its click listener is
     * attached for every code value that gets past the null check.
     */
    private LinearLayout linear_back;




    // 私有内部存储地址
    private String path_private;
    /**
     * Kept as a field rather than a local so onDestroy can close it; the SQLiteDatabase itself
     * stays local to onCreate and is closed inside each branch.
     */
    private DatabaseSqliteHelper dbsqliHelper;  // 数据库的帮助类
    /**
     * The File built from the private files directory plus the fixed folder path and
     * "BGrecord.db"; it is handed to the helper constructor.
     */
    private File database; // 初始化数据库路径


    /**
     * Everything happens in this one pass: views are bound, the row is read synchronously on the
     * calling thread, and the widgets are filled before the activity is first drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置顶部状态栏黑字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The flag constant exists from API 23 (M), hence the version check;
            // setSystemUiVisibility replaces all current UI flags with just this one.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must run before any findViewById call below; before it, those lookups find nothing.
        setContentView(R.layout.record_content);

        // 设置语言为英文
        Locale.setDefault(Locale.US);

        // The four text views are bound here but only written inside one of the code branches; for
        // an unknown code they keep their layout text.
        textView190 = (TextView) findViewById(R.id.textView190);
        textView197 = (TextView) findViewById(R.id.textView197);
        textView199 = (TextView) findViewById(R.id.textView199);
        textView200 = (TextView) findViewById(R.id.textView200);

        photos_linearlayout = (LinearLayout) findViewById(R.id.photos_linearlayout);
        // Bound unconditionally, but only the medication and diet branches ever set an image, a
        // visibility or a listener on these slots.
        photo_01 = (MyImageView2) findViewById(R.id.photo_01);
        photo_02 = (MyImageView2) findViewById(R.id.photo_02);
        photo_03 = (MyImageView2) findViewById(R.id.photo_03);
        photo_04 = (MyImageView2) findViewById(R.id.photo_04);
        photo_05 = (MyImageView2) findViewById(R.id.photo_05);

        Intent intent = getIntent();
        // The key arrives as a String and is used unchanged as the selection argument "ID=?" in
        // all three queries.
        String ID = intent.getStringExtra("RecordID");

        // 接收主页面混合的参数
        Bundle bundle = intent.getBundleExtra("bundle");
        // The code is read from a nested Bundle under "bundle", not from the top-level intent
        // extras, so callers must put it there as a String.
        String code = bundle.getString("code");
        if (code == null){
            // 出现参数传递问题返回首页
            finish();
            // The return is required because finish() does not stop onCreate; without it,
            // Integer.parseInt(null) below would throw a NumberFormatException.
            return;
        }
        // 1002 selects MedicationRecord, 1003 selects DietRecord and 1004 selects AthleticRecord;
        // any other number skips all three and only wires the back button, and a non-numeric
        // string throws here.
        int code_int = Integer.parseInt(code);

        // 设置日期格式化显示
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);

        // 内部存储地址
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // 将内部存储地址拼接指向数据库文件 ( Databasefiles100就是数据库文件夹 )
        String databasepath_private =  path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/"+ "BGrecord.db";
        // 连接数据库的路径（私有存储）
        database = new File(databasepath_private);
        // 打开数据库
        dbsqliHelper = new DatabaseSqliteHelper(this, database,null, 1);
        // One connection serves whichever branch runs. Each branch closes it right after reading
        // its row, so no later step may use db again. For any other code it stays open here, and
        // the helper is closed later in onDestroy.
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();


        // Medication branch: the only branch with both a photo list and a plain text amount.
        if (code_int == 1002){
            // The projection is a single array element that holds every name joined by commas; it
            // is placed as-is into the SELECT list, so the query still returns the six columns.
            Cursor cursor = db.query("MedicationRecord",new String[]{"ID,MedicationName,Dosage,MedicationTime,Remarks,MedicationPhoto"},"ID=?",new String[]{ID},null,null,null);
            // The reads below use whichever row this positions on; the query has no ordering, so
            // the ID is expected to match a single row.
            cursor.moveToFirst();
            // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing from
            // the projection, so the projection string and these names must be changed together.
            String MedicationName = cursor.getString(cursor.getColumnIndexOrThrow("MedicationName")); // 项目
            String Dosage = cursor.getString(cursor.getColumnIndexOrThrow("Dosage")); // 剂量
            String MedicationTime = cursor.getString(cursor.getColumnIndexOrThrow("MedicationTime")); // 时间
            String Remarks = cursor.getString(cursor.getColumnIndexOrThrow("Remarks")); // 备注
            // 服药圈圈
            String MedicationPhoto = cursor.getString(cursor.getColumnIndexOrThrow("MedicationPhoto"));
            // Cursor and database are released before any UI work, so everything after this point
            // works only on the local strings already copied out.
            cursor.close();
            db.close(); // 关闭数据库

            // 如果图片字符串不为空，那么再添加图片显示
            if (!MedicationPhoto.equals("[]") && !MedicationPhoto.equals("")){
                // 根据字符串分割线，截取图片url
                final String[] MedicationPhoto_array;
                // The stored form is a bracketed list such as "[a.jpg,b.jpg]". A value of length
                // one or two that is not "[]" (for example "[x") ends with an empty array, so no
                // photo is shown.
                if (MedicationPhoto.length() > 2){
                    // subSequence drops the first and last characters whatever they are:
                    // "[a.jpg,b.jpg]" becomes "a.jpg,b.jpg". split(",") then gives
                    // {"a.jpg","b.jpg"}. Spaces are kept, so "[a, b]" yields "a" and " b", and
                    // trailing empty pieces are dropped, so "[a,]" yields just {"a"}.
                    MedicationPhoto = (String) MedicationPhoto.subSequence(1,MedicationPhoto.length() - 1);
                    MedicationPhoto_array = MedicationPhoto.split(",");
                } else {
                    // An empty array makes the length test below fail, so the photo container is
                    // left untouched.
                    MedicationPhoto_array = new String[0];
                }
                int MedicationPhoto_array_length = MedicationPhoto_array.length;
                // The length can still be zero after a split: "[,,]" becomes ",," and split drops
                // every trailing empty piece, leaving an array of length 0.
                if (MedicationPhoto_array_length > 0){
                    // Case n fills slots photo_01 to photo_0n with entries 0 to n-1 and then shows
                    // the container; for example, three entries use cases 3 and leave photo_04 and
                    // photo_05 as the layout defines them.
                    switch (MedicationPhoto_array_length){
                        case 1:
                            // Each entry is passed to setImageURL exactly as it was stored; only
                            // the surrounding brackets were stripped.
                            photo_01.setImageURL(MedicationPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            // The anonymous listener can read MedicationPhoto_array only because
                            // the array is final. A tap opens the dialog with the same entry the
                            // slot shows.
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[0]);
                                }
                            });
                            // 显示图片布局
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            // The container is made visible only after the slots are set, and only
                            // inside a numbered case.
                            break;
                        // Two entries: the same slot steps as case 1 for index 0, plus slot two
                        // for index 1.
                        case 2:
                            photo_01.setImageURL(MedicationPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(MedicationPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[1]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        // Three entries fill slots one to three; slots four and five are not
                        // touched.
                        case 3:
                            photo_01.setImageURL(MedicationPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(MedicationPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[1]);
                                }
                            });
                            photo_03.setImageURL(MedicationPhoto_array[2]);
                            photo_03.setVisibility(View.VISIBLE);
                            photo_03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[2]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        // Four entries; photo_05 keeps its layout visibility.
                        case 4:
                            photo_01.setImageURL(MedicationPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(MedicationPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[1]);
                                }
                            });
                            photo_03.setImageURL(MedicationPhoto_array[2]);
                            photo_03.setVisibility(View.VISIBLE);
                            photo_03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[2]);
                                }
                            });
                            photo_04.setImageURL(MedicationPhoto_array[3]);
                            photo_04.setVisibility(View.VISIBLE);
                            photo_04.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[3]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        // Five entries is the largest count handled, and it is the only case that
                        // fills photo_05.
                        case 5:
                            photo_01.setImageURL(MedicationPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(MedicationPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[1]);
                                }
                            });
                            photo_03.setImageURL(MedicationPhoto_array[2]);
                            photo_03.setVisibility(View.VISIBLE);
                            photo_03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[2]);
                                }
                            });
                            photo_04.setImageURL(MedicationPhoto_array[3]);
                            photo_04.setVisibility(View.VISIBLE);
                            photo_04.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[3]);
                                }
                            });
                            photo_05.setImageURL(MedicationPhoto_array[4]);
                            photo_05.setVisibility(View.VISIBLE);
                            photo_05.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(MedicationPhoto_array[4]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        // Six or more entries land here. No slot, listener or container visibility
                        // changes, so none of those photos appear.
                        default:
                            // 超过五张图片，什么都不做
                            break;
                    }
                }
            }

            // 时间戳转格式化日期
            String date_content = formatter.format(Long.parseLong(MedicationTime));

            // date_content comes from parsing MedicationTime as a long count of epoch
            // milliseconds. A Number passed to format is treated as a Date, shown in the default
            // time zone; for example, 0 prints "1970-01-01 00:00" when that zone is UTC. A
            // non-numeric time throws before any text is set.
            textView190.setText(MedicationName);
            textView197.setText(Dosage);
            textView199.setText(date_content);
            // Remarks is shown as stored; a null column value leaves the view empty.
            textView200.setText(Remarks);
        }
        else if (code_int == 1003){
            // 判断app当前语言，如果是中文，按正常的即可，如果是英文或者韩语，文字需要额外替换一下翻译的地点
            String lang = this.getResources().getConfiguration().locale.getLanguage();

            // Diet branch. The language used for the meal labels is taken from the resources
            // configuration, which the earlier Locale.setDefault call does not change. Note the
            // column spelling "Foodintake", which the read below must match.
            Cursor cursor = db.query("DietRecord",new String[]{"ID,DietType,Foodintake,DietTime,Remarks,DietPhoto"},"ID=?",new String[]{ID},null,null,null);
            // As with the medication query, the row read below is the one this cursor sits on
            // after moving to the first result.
            cursor.moveToFirst();
            String DietType = cursor.getString(cursor.getColumnIndexOrThrow("DietType")); //  类型
            String FoodIntake = cursor.getString(cursor.getColumnIndexOrThrow("Foodintake")); // 摄入
            String DietTime = cursor.getString(cursor.getColumnIndexOrThrow("DietTime")); // 时间
            String Remarks = cursor.getString(cursor.getColumnIndexOrThrow("Remarks")); // 备注
            // 饮食圈圈
            String DietPhoto = cursor.getString(cursor.getColumnIndexOrThrow("DietPhoto"));

            // Closed before the photo and label work, which use only the copied strings.
            cursor.close();
            db.close(); // 关闭数据库

            // 如果图片字符串不为空，那么再添加图片显示
            if (!DietPhoto.equals("[]") && !DietPhoto.equals("")){
                // 根据字符串分割线，截取图片url
                final String[] DietPhoto_array;
                // The same bracket-stripping and comma split as the medication branch; for
                // example, "[p1]" becomes "p1" and then {"p1"}, which goes to case 1.
                if (DietPhoto.length() > 2){
                    DietPhoto = (String) DietPhoto.subSequence(1,DietPhoto.length() - 1);
                    DietPhoto_array = DietPhoto.split(",");
                } else {
                    DietPhoto_array = new String[0];
                }
                // The switch below mirrors the medication one exactly, but it reads
                // DietPhoto_array, so a change to slot handling has to be made in both places.
                int DietPhoto_array_length = DietPhoto_array.length;
                if (DietPhoto_array_length > 0){
                    switch (DietPhoto_array_length){
                        // A single diet photo fills only the first slot before the container is
                        // shown.
                        case 1:
                            photo_01.setImageURL(DietPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[0]);
                                }
                            });
                            // 显示图片布局
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            // Without the break, case 1 would fall into case 2 and read index 1,
                            // which does not exist for a one-entry array.
                            break;
                        case 2:
                            photo_01.setImageURL(DietPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(DietPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[1]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            photo_01.setImageURL(DietPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(DietPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[1]);
                                }
                            });
                            photo_03.setImageURL(DietPhoto_array[2]);
                            photo_03.setVisibility(View.VISIBLE);
                            photo_03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[2]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            photo_01.setImageURL(DietPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(DietPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[1]);
                                }
                            });
                            photo_03.setImageURL(DietPhoto_array[2]);
                            photo_03.setVisibility(View.VISIBLE);
                            photo_03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[2]);
                                }
                            });
                            photo_04.setImageURL(DietPhoto_array[3]);
                            photo_04.setVisibility(View.VISIBLE);
                            photo_04.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[3]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        // Five entries fill every slot; larger counts fall to the default branch
                        // and show nothing.
                        case 5:
                            photo_01.setImageURL(DietPhoto_array[0]);
                            photo_01.setVisibility(View.VISIBLE);
                            photo_01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[0]);
                                }
                            });
                            photo_02.setImageURL(DietPhoto_array[1]);
                            photo_02.setVisibility(View.VISIBLE);
                            photo_02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[1]);
                                }
                            });
                            photo_03.setImageURL(DietPhoto_array[2]);
                            photo_03.setVisibility(View.VISIBLE);
                            photo_03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[2]);
                                }
                            });
                            photo_04.setImageURL(DietPhoto_array[3]);
                            photo_04.setVisibility(View.VISIBLE);
                            photo_04.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[3]);
                                }
                            });
                            photo_05.setImageURL(DietPhoto_array[4]);
                            photo_05.setVisibility(View.VISIBLE);
                            photo_05.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 弹出显示圈圈图片的dialog
                                    show_erweimaDialog(DietPhoto_array[4]);
                                }
                            });
                            photos_linearlayout.setVisibility(View.VISIBLE);
                            break;
                        // Over five entries: as in the medication branch, no slot is changed.
                        default:
                            // 超过五张图片，什么都不做
                            break;
                    }
                }
            }

            // 时间戳转格式化日期
            String date_content = formatter.format(Long.parseLong(DietTime));
            // DietTime goes through the same millisecond parse and format as MedicationTime.
            textView190.setText(DietType);
            textView199.setText(date_content);
            textView200.setText(Remarks);

            // The raw intake text is set first. The language branches below only overwrite it for
            // the four known meal labels, so any other stored value stays visible as stored.
            textView197.setText(FoodIntake);
            // 如果是英文，将摄入情况改为英文，避免中文不统一
            if (lang.equals("en")) {
                // For an English configuration, each of the four Chinese meal labels is replaced
                // by a fixed English word; for example, a stored "中餐" shows as "Lunch".
                if (FoodIntake.equals("早餐")){
                    textView197.setText("Breakfast");
                }
                else if (FoodIntake.equals("中餐")){
                    textView197.setText("Lunch");
                }
                else if (FoodIntake.equals("晚餐")){
                    textView197.setText("Dinner");
                }
                else if (FoodIntake.equals("加餐")){
                    textView197.setText("Meal");
                }
            }
            else if (lang.equals("ko")) {
                // For a Korean configuration, the same four labels map to fixed Korean words.
                if (FoodIntake.equals("早餐")){
                    textView197.setText("아침");
                }
                else if (FoodIntake.equals("中餐")){
                    textView197.setText("점심");
                }
                else if (FoodIntake.equals("晚餐")){
                    textView197.setText("저녁");
                }
                else if (FoodIntake.equals("加餐")){
                    textView197.setText("야식");
                }
            }else{
                // 如果是中文，按正常的数据渲染即可
                if (FoodIntake.equals("早餐")){
                    // Chinese and every other language land in this branch, which sets the same
                    // text already shown, so the visible result is unchanged.
                    textView197.setText("早餐");
                }
                else if (FoodIntake.equals("中餐")){
                    textView197.setText("中餐");
                }
                else if (FoodIntake.equals("晚餐")){
                    textView197.setText("晚餐");
                }
                else if (FoodIntake.equals("加餐")){
                    textView197.setText("加餐");
                }
            }

        }
        else if (code_int == 1004){
            // Athletic branch. The projection has no photo column, so the photo slots and their
            // container are never changed for code 1004.
            Cursor cursor = db.query("AthleticRecord",new String[]{"ID,AthleticType,Duration,AthleticTime,Remarks"},"ID=?",new String[]{ID},null,null,null);
            cursor.moveToFirst();
            String AthleticType = cursor.getString(cursor.getColumnIndexOrThrow("AthleticType")); // 项目
            String Duration = cursor.getString(cursor.getColumnIndexOrThrow("Duration")); // 时长
            String AthleticTime = cursor.getString(cursor.getColumnIndexOrThrow("AthleticTime")); // 时间
            String Remarks = cursor.getString(cursor.getColumnIndexOrThrow("Remarks")); // 备注
            cursor.close();
            db.close(); // 关闭数据库

            // 时间戳转格式化日期
            String date_content = formatter.format(Long.parseLong(AthleticTime));

            // Unlike the diet branch, no label translation happens here; every field is shown
            // exactly as stored.
            textView190.setText(AthleticType);
            textView197.setText(Duration);
            textView199.setText(date_content);
            textView200.setText(Remarks);
        }

        // 返回按钮点击事件
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        // Closes only this activity, the same as the onBackPressed override; no result is passed
        // back to the caller.
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    /**
     * Builds a new dialog on every call, so repeated taps open separate dialogs, each dismissed by
     * back or by an outside touch. The image is set after show(), through the view reference
     * already held.
     */
    private void show_erweimaDialog(String url) {
        AlertDialog dlg = new AlertDialog.Builder(this).create();
        // Inflating with a null parent means the root's layout attributes are not applied; the
        // dialog sizes the view when setView attaches it.
        View selfDialogView = View.inflate(this, R.layout.dialog_showphoto, null);
        dlg.setView(selfDialogView);
        dlg.setCancelable(true);    // 点击返回
        dlg.setCanceledOnTouchOutside(true); //点击外面区域让dialog消失
        dlg.show();

        // Looked up on the inflated dialog view rather than on the activity, because this id
        // belongs to the dialog layout.
        MyImageView2 imageView_photo = (MyImageView2) selfDialogView.findViewById(R.id.imageView_photo);
        imageView_photo.setImageURL(url);
    }

    // 返回按钮
    @Override
    public void onBackPressed() {
        // 调用finish()方法关闭Activity
        finish();
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs even when onCreate returned early on a null code.
        super.onDestroy();

        // 关闭数据库
        if (dbsqliHelper != null){
            // The null check covers that early return, where finish() ran before the helper was
            // ever created.
            dbsqliHelper.close();
        }

        // 回收内存
        System.gc();
    }
}
