package com.tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 记录照片: the photo slots of diet and medication records and the enlarged photo dialog. Loads
 * its setImageURL address the same way as MyImageView.
 */
public class MyImageView2 extends MyImageView {

    public MyImageView2(Context context) {
        super(context);
    }

    public MyImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
