/*
 * Reads the topic number from the intent into the title, then starts the raw lesson video with a
 * MediaController attached. Every topic plays that same video; only the title changes.
 */
package com.valleza;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

import java.util.Locale;

/**
 * Detail screen of the Mq_Help_07 topics ("phone_state" "01".."09", bundle mark "007"). Mq_Help
 * also opens it directly with no extras, which shows item "01". It plays the bundled lesson video
 * and closes back to whichever screen opened it (neither finishes itself).
 */
public class Mq_Help_07details extends AppCompatActivity {
    /**
     * Stays "01" unless the extra is present, so a missing extra never puts null into the title.
     */
    private String phone_state = "01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.mq_help_07details);
        Locale.setDefault(Locale.US);

        Intent intent = getIntent();
        if (intent.getStringExtra("phone_state") != null) {
            phone_state = intent.getStringExtra("phone_state");
        }
        TextView textView_07details_title = (TextView) findViewById(R.id.textView_07details_title);
        textView_07details_title.setText(getString(R.string.help07_title) + " " + phone_state);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // An android.resource URI built from the package name and raw id lets VideoView play the
        // file packaged in res/raw without copying it out.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.lesson));
        // The controller and the view are linked in both directions: the controller drives the
        // view as its player, and the view owns the controller.
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // Playback starts as soon as the screen is created, without waiting for a tap.
        videoView.start();

        LinearLayout linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
