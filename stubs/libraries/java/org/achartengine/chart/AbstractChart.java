// Stand-in for achartengine's AbstractChart: the base a chart extends so that GraphicalView can draw it.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

    /**
     * Draws the chart into the given area of the canvas.
     */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
