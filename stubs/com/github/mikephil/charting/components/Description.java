// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.components;

/** Text in the chart's bottom-right corner. */
public class Description extends ComponentBase {
    private String mText = "";

    public void setText(String text) { mText = text; }

    public String getText() { return mText; }
}
