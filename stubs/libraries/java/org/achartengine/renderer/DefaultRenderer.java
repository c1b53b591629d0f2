// Stand-in for achartengine's DefaultRenderer: keeps the chart settings and the series renderers that are set.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores series renderers in insertion order and keeps display flags and a start angle as plain
 * fields; only the start angle can be read back.
 */
public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
    private boolean mShowLabels = true;
    private boolean mShowLegend = true;
    private float mStartAngle = 0;
    private boolean mClickEnabled = false;
    private boolean mPanEnabled = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    /**
     * In degrees, clockwise from three o'clock.
     */
    public float getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(float startAngle) {
        mStartAngle = startAngle;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }
}
