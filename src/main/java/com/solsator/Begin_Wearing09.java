/*
 * Shows the ninth wearing-guide screen: it plays a bundled video and keeps its button disabled
 * through a 60-second countdown before the user can move on to New_Interface_init. The countdown
 * is a chain of one-shot TimerTasks on timer_down. Each task decrements second_down on the timer
 * thread and sends the value to MyHandler, which updates the button and schedules the next task
 * until the value reaches 0. onDestroy cancels the timer and sets it to null, and the handler
 * checks that before touching views or scheduling again.
 */
package com.solsator;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.New_Interface_init;
import com.mq.app.extremespeed.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

//开始佩戴09
public class Begin_Wearing09 extends AppCompatActivity {
    //播放器
    private VideoView videoView;
    //倒计时变量
    private Handler handler_down;//刷新倒计时显示的Handler
    /**
     * Because the value is decremented before it is sent, the first message carries 59. The label
     * counts down from 59 to 1, and the button is enabled on the message carrying 0, about 60
     * seconds after start.
     */
    private int second_down=60;//默认为60秒
    private TimerTask timerTask_down;//倒计时任务
    private Timer timer_down;//倒计时定时器
    private Button MyButton;//我已完成初次佩戴
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.begin_wearing09);
        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.test6);//播放raw中的视频
        videoView.setVideoURI(uri);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();//视频开始前获得焦点
        videoView.start();

        /*
        *我已完成初次佩戴，点击进入下一个页面,倒计时结束后才可点击
         */
        MyButton =(Button)findViewById(R.id.button25);
        // The button stays disabled until the handler receives the message carrying 0.
        MyButton.setEnabled(false);//禁用按钮点击事件
        MyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing09.this,New_Interface_init.class);//进入下个界面
                startActivity(intent);
                Begin_Wearing09.this.finish();
            }
        });

        //获取Handler
        handler_down = new Begin_Wearing09.MyHandler(this);
        timer_down = new Timer();
        //开启定时任务更新倒计时状态
        startTime();
    }
    //开启定时任务更新倒计时状态:1秒后执行一次
    public void startTime(){
        // Each call schedules one single run on the screen's Timer. The handler calls this again after
        // every tick, which chains the ticks together.
        timerTask_down = new Begin_Wearing09.MyTimerTask_init();
        // The task runs once, after a delay of 1000 ms.
        timer_down.schedule(timerTask_down,1000);
    }
    //弹窗提示内容
    @Override
    public void onBackPressed(){
        Toast toast = Toast.makeText(this,"血糖已开始监测，请勿退出程序！",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after cancel is what the handler checks, so a message already
        // in flight does not call startTime on a cancelled Timer.
        timer_down.cancel();
        timer_down = null;
        handler_down.removeCallbacksAndMessages(null);
        //垃圾收集
        System.gc();
    }
    //定时任务中使用倒计时UI刷新
    private class MyTimerTask_init extends TimerTask{
        @Override
        public void run() {
            if(second_down>=0){
                second_down--;
                android.os.Message msg = handler_down.obtainMessage();
                msg.arg1 = second_down;//传递剩余秒数
                handler_down.sendMessage(msg);//将msg发送到刷新倒计时的Handler
            }else{
                second_down = 60;
            }
        }
    }
    //定时器中使用的Handler
    private class MyHandler extends Handler {
        WeakReference<Begin_Wearing09> weakReference;
        MyHandler(Begin_Wearing09 mainActivity){
            weakReference = new WeakReference<Begin_Wearing09>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timer_down == null) {
                return;
            }
            // When the value reaches 0, startTime is not called, which ends the chain. second_down
            // is reset to 60.
            if (msg.arg1 > 0){
                //显示刷新倒计时
                MyButton.setText("完成倒计时:"+msg.arg1+"秒");
                startTime();
            } else {
                //倒计时结束,完成按钮变背景颜色
                MyButton.setBackgroundResource(R.drawable.dialog_button02);
                //开启按钮点击事件
                MyButton.setEnabled(true);
                MyButton.setText("完成佩戴");
                second_down=60;
            }

        }
    }
}
