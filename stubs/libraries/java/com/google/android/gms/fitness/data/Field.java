// Stand-in for Play services' Fitness Field: a named field of a data type, with the meal-type values.
package com.google.android.gms.fitness.data;

public final class Field {

    public static final int MEAL_TYPE_BREAKFAST = 1;
    public static final int MEAL_TYPE_LUNCH = 2;
    public static final int MEAL_TYPE_DINNER = 3;
    public static final int MEAL_TYPE_SNACK = 4;

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_MEAL_TYPE = new Field("meal_type");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
