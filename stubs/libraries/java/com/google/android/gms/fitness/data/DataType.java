// Stand-in for Play services' Fitness DataType: the data types the app reads, with the fields it looks for.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType TYPE_NUTRITION = new DataType("com.google.nutrition", Field.FIELD_MEAL_TYPE);
    public static final DataType AGGREGATE_NUTRITION_SUMMARY = new DataType("com.google.nutrition.summary", Field.FIELD_MEAL_TYPE);
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight");
    public static final DataType AGGREGATE_WEIGHT_SUMMARY = new DataType("com.google.weight.summary");

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return name;
    }
}
