/*
 * Builds a loading dialog entirely in code. The Builder collects a message and two cancel flags,
 * then create() assembles a rounded translucent panel holding a spinner over a white text line. It
 * wraps that panel in a new LoadingDialog and applies the flags. create() does not show the
 * dialog; the caller calls show() on the result.
 */
package com.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载等待对话框: a spinner above one line of text. Dialog.dismiss() posts to the handler of the
 * thread that built the dialog (the main thread here), so worker threads may call dismiss() and
 * isShowing(); dismiss() on a dialog that is not showing does nothing.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Both flags default to false, so unless a setter is called neither the back key nor a
         * touch outside closes the dialog.
         */
        private boolean isCancelable = false;//返回键是否可以取消
        private boolean isCancelOutside = false;//点击外部是否可以取消

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * Each call builds a fresh view tree and dialog; a message left unset gives an empty text
         * line.
         */
        public LoadingDialog create() {
            float density = context.getResources().getDisplayMetrics().density;
            // 20dp in pixels, e.g. density 3.0 gives 60px on every side, and the text sits 30px
            // below the spinner.
            int padding = (int) (20 * density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // Alpha 0xCC is 204 of 255, about 80 percent opaque black.
            background.setColor(0xCC000000);
            background.setCornerRadius(8 * density);
            layout.setBackground(background);
            layout.addView(new ProgressBar(context));
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, padding / 2, 0, 0);
            textView.setText(message);
            layout.addView(textView);

            LoadingDialog dialog = new LoadingDialog(context);
            // Must come before setContentView; requesting a window feature after content is set
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                // A clear window background lets only the rounded panel show, not the default
                // dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }
    }
}
