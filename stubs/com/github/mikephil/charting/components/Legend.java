// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.components;

/** Colour square and label per named data set, under the chart; NONE hides it. */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) { mForm = form; }

    public LegendForm getForm() { return mForm; }
}
