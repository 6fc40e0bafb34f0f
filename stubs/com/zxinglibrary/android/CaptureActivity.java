// Small stand-in for the zxing-based scanner's CaptureActivity (com.zxinglibrary.android), written from this
// app's calls. There is no camera, so it answers at once: the "scanned" text is the starting Intent's
// "codedContent" extra if present, else the system property standin.scan.text. It returns RESULT_OK with the
// text under "codedContent"; with neither source it returns RESULT_CANCELED, as when the user backs out.
package com.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private static final String CODED_CONTENT = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(CODED_CONTENT);
        if (text == null) text = System.getProperty("standin.scan.text");
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, text));
        }
        finish();
    }
}
