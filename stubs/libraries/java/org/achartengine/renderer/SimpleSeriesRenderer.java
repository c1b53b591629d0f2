// Stand-in for achartengine's SimpleSeriesRenderer: keeps the colour and value-display flag of one series.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int mColor = Color.BLUE;
    private boolean mDisplayChartValues;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }
}
