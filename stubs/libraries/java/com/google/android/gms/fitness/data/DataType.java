// Stand-in for Play services' Fitness DataType: the data types the app reads, with the fields it looks for.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType(Field.FIELD_STEPS);
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType TYPE_NUTRITION = new DataType(Field.FIELD_MEAL_TYPE);
    public static final DataType AGGREGATE_NUTRITION_SUMMARY = new DataType(Field.FIELD_MEAL_TYPE);
    public static final DataType TYPE_WEIGHT = new DataType();
    public static final DataType AGGREGATE_WEIGHT_SUMMARY = new DataType();

    private final List<Field> fields;

    private DataType(Field... fields) {
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public List<Field> getFields() {
        return fields;
    }
}
