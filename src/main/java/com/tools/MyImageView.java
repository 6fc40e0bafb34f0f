/*
 * Loads an image off the main thread and hands the bitmap back through a handler bound to the main
 * looper. Each setImageURL call starts its own thread, picks the HTTP branch or the file branch
 * from the path prefix, and swallows any failure. When calls overlap, the image that finishes
 * loading last is the one shown.
 */
package com.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络头像: an ImageView whose setImageURL loads an http(s) address, a file:// URI or a local file
 * path on a worker thread and sets the bitmap on the main thread. Anything it cannot load leaves the
 * current image in place.
 */
public class MyImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURL(final String path) {
        // A null path returns at once without starting a thread.
        if (path == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        // Any status other than 200 skips decoding, so the bitmap stays null.
                        if (connection.getResponseCode() == 200) {
                            InputStream inputStream = connection.getInputStream();
                            // decodeStream returns null for data that is not a decodable image,
                            // which also leaves the old image.
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        }
                        connection.disconnect();
                    } else {
                        String filePath = path.startsWith("file://") ? path.substring(7) : path;
                        // Missing paths and directories fail this check and load nothing.
                        if (new File(filePath).isFile()) {
                            bitmap = BitmapFactory.decodeFile(filePath);
                        }
                    }
                } catch (Exception e) {
                    // Bad URLs, timeouts and I/O errors all end here with the bitmap still null.
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // A final copy is needed so the anonymous Runnable can capture it.
                    final Bitmap result = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(result);
                        }
                    });
                }
            }
        }.start();
    }
}
