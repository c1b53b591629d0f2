// Stand-in for achartengine's MultipleCategorySeries: keeps a title and, per category, the value titles and values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {

    private final String mTitle;
    private final List<String[]> mTitles = new ArrayList<>();
    private final List<double[]> mValues = new ArrayList<>();

    public MultipleCategorySeries(String title) {
        mTitle = title;
    }

    /**
     * Adds one category (one ring of the doughnut) with its value titles and values.
     */
    public void add(String[] titles, double[] values) {
        mTitles.add(titles);
        mValues.add(values);
    }

    public int getCategoriesCount() {
        return mValues.size();
    }

    public double[] getValues(int category) {
        return mValues.get(category);
    }
}
