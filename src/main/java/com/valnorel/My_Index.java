/*
 * Reads the signed-in phone number and the Wear flag from row 1 of SystemInformation, then the
 * avatar and nickname from the matching UserInformation row. The phone string is split into a
 * local form, shown masked, and a server form that is carried to the QR screen. Every plain entry
 * and bottom-tab tap goes through open(), which starts the target and finishes this activity. Only
 * the event tab is gated, on the Wear flag read here.
 */
package com.valnorel;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.pelnetor.DatabaseSqliteHelper;
import com.pridevik.Record_Page;
import com.tools.MyImageView;
import com.torvovio.Friends_List;
import com.valleza.Mq_Help;
import com.zenvofen.ZenvoFen_Long;

import java.io.File;

/**
 * The "我的" tab: the profile head (avatar, nickname, masked phone) and the entries to the
 * profile, QR code, glucose alert limits, reminders, settings, WeChat guardians and friends. Every
 * screen opened here comes back to a new My_Index, so this one finishes itself each time.
 */
public class My_Index extends AppCompatActivity {

    /**
     * The helper is kept so onDestroy can close it; the database handle itself is closed right
     * after the reads in onCreate.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    private String CurrentUser, NickName, CurrentUseravatar, internat_CurrentUser, MyPhoneNumber;
    private int Wear_int;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.my_index);

        // This is the same BGrecord.db file under the app's files directory that ZenvoFen_SYNC2
        // opens.
        File database = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(My_Index.this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // Row ID 1 holds the signed-in user and the Wear flag, and it must exist before this
        // screen opens.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CurrentUser,Wear"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        CurrentUser = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        // Wear is stored as text and parsed to int; the event tab below opens Record_Page only
        // when it is 1.
        Wear_int = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("Wear")));
        cursor.close();
        Cursor cursor_user = db.query("UserInformation", new String[]{"ID,CurrentUseravatar,NickName"}, "Phone=?", new String[]{CurrentUser}, null, null, null);
        // With no matching user row, avatar and nickname stay null: the avatar is left unset and
        // the name shows 昵称.
        if (cursor_user.moveToFirst()) {
            CurrentUseravatar = cursor_user.getString(cursor_user.getColumnIndexOrThrow("CurrentUseravatar"));
            NickName = cursor_user.getString(cursor_user.getColumnIndexOrThrow("NickName"));
        }
        cursor_user.close();
        db.close();

        // "+86-13800000000" gives the number "13800000000" (shown masked) and the server form
        // "+8613800000000" (put in the QR code); a stored number without "+" counts as "+86".
        internat_CurrentUser = CurrentUser;
        MyPhoneNumber = "+86" + CurrentUser;
        if (CurrentUser.substring(0, 1).equals("+")) {
            // Only the first "-" counts as the separator; everything after it is the local number.
            int index = CurrentUser.indexOf("-");
            internat_CurrentUser = CurrentUser.substring(index + 1);
            MyPhoneNumber = CurrentUser.substring(0, index) + internat_CurrentUser;
        }

        //头像、昵称、手机号
        MyImageView imageView_myindex_avatar = (MyImageView) findViewById(R.id.imageView_myindex_avatar);
        if (CurrentUseravatar != null) {
            // The stored avatar value is appended to the server base in Submint_Url.now_url to
            // form the address.
            imageView_myindex_avatar.setImageURL(Submint_Url.now_url + CurrentUseravatar);
        }
        TextView textView_myindex_name = (TextView) findViewById(R.id.textView_myindex_name);
        textView_myindex_name.setText(NickName != null ? NickName : "昵称");
        TextView textView_myindex_phone = (TextView) findViewById(R.id.textView_myindex_phone);
        // Masks the four digits before the last four. "13800000000" (11 digits) shows as
        // "138****0000", exactly 8 digits show as "****" plus the last four, and shorter numbers
        // are shown whole.
        if (internat_CurrentUser.length() >= 8) {
            textView_myindex_phone.setText(internat_CurrentUser.substring(0, internat_CurrentUser.length() - 8) + "****"
                    + internat_CurrentUser.substring(internat_CurrentUser.length() - 4));
        } else {
            textView_myindex_phone.setText(internat_CurrentUser);
        }

        // Profile, alert limits, reminders, settings, guardians and friends need no extras, so
        // they share open(). The QR row passes data and is wired separately.
        open(R.id.layout_myindex_head, My_Information.class);
        open(R.id.layout_myindex_callbgd, My_CallBGD.class);
        open(R.id.layout_myindex_remind, My_Remind.class);
        open(R.id.layout_myindex_setup, My_SetUp.class);
        open(R.id.layout_myindex_wechart, My_Wechart.class);
        open(R.id.layout_myindex_friends, Friends_List.class);

        //我的二维码
        findViewById(R.id.layout_myindex_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_Index.this, My_QRcode.class);
                // Unlike the other rows, this one passes the head data and all three number forms,
                // so it cannot use open().
                intent.putExtra("MyPhoneNumber", MyPhoneNumber);
                intent.putExtra("CurrentUseravatar", CurrentUseravatar);
                intent.putExtra("NickName", NickName);
                intent.putExtra("CurrentUser", CurrentUser);
                intent.putExtra("internat_CurrentUser", internat_CurrentUser);
                Bundle bundle = new Bundle();
                bundle.putString("code", "3001");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                // Finishing here matches open(): this screen never stays below a screen it
                // launched.
                finish();
            }
        });

        // 底部 --------------------------------------------------
        open(R.id.layout_bottom_jc, New_Interface_main.class);
        open(R.id.layout_bottom_ty, ZenvoFen_Long.class);
        open(R.id.layout_bottom_kf, Mq_Help.class);
        findViewById(R.id.layout_bottom_sj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wear_int is read once in onCreate, so a change of monitoring state takes effect
                // here only after a new My_Index is created.
                if (Wear_int == 1) {
                    Intent intent = new Intent(My_Index.this, Record_Page.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast toast = Toast.makeText(My_Index.this, "开启监测后才能添加事件！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // The current tab gets a listener that does nothing, so tapping it neither restarts nor
        // finishes this screen.
        findViewById(R.id.layout_bottom_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //本页
            }
        });
    }

    /** Tapping the view opens the screen and finishes this one. */
    private void open(int id, final Class<?> target) {
        // target is final so the anonymous listener can capture it; each call replaces any earlier
        // listener on that view.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_Index.this, target);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the New_Interface_main tab, whatever screen opened this one.
        Intent intent = new Intent(My_Index.this, New_Interface_main.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        System.gc();
    }
}
