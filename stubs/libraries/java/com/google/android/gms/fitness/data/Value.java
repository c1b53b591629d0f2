// Stand-in for Play services' Fitness Value: the value of one field of a data point.
package com.google.android.gms.fitness.data;

public final class Value {

    private final Number value;

    Value(Number value) {
        this.value = value;
    }

    public int asInt() {
        return value.intValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
