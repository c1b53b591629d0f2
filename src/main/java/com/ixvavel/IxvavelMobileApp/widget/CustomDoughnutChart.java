package com.ixvavel.IxvavelMobileApp.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Doughnut chart: one ring per category of the series, outermost first, each value a slice whose
 * angle is its share of the ring's total. Slices take the renderers' colours in order and start
 * at the renderer's start angle.
 */
public class CustomDoughnutChart extends AbstractChart {

    /**
     * Ring thickness as a part of the chart's radius, shared by all rings.
     */
    private static final float RING_WIDTH_RATIO = 0.3f;

    private final MultipleCategorySeries mDataset;
    private final DefaultRenderer mRenderer;

    public CustomDoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int categories = mDataset.getCategoriesCount();
        int renderers = mRenderer.getSeriesRendererCount();
        if (categories == 0 || renderers == 0 || width <= 0 || height <= 0) {
            return;
        }

        float radius = Math.min(width, height) / 2f;
        float centerX = x + width / 2f;
        float centerY = y + height / 2f;
        float ringWidth = radius * RING_WIDTH_RATIO / categories;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);

        for (int category = 0; category < categories; category++) {
            double[] values = mDataset.getValues(category);
            double total = 0;
            for (double value : values) {
                total += value;
            }
            if (total <= 0) {
                continue;
            }

            // The stroke is centred on the arc, so the arc sits half a ring inside the outer edge.
            float ringRadius = radius - ringWidth * category - ringWidth / 2f;
            RectF oval = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);

            float angle = mRenderer.getStartAngle();
            for (int i = 0; i < values.length; i++) {
                float sweep = (float) (values[i] * 360 / total);
                paint.setColor(mRenderer.getSeriesRendererAt(i % renderers).getColor());
                canvas.drawArc(oval, angle, sweep, false, paint);
                angle += sweep;
            }
        }
    }
}
