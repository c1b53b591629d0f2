// Stand-in for Play services' Fitness DataReadRequest: keeps what is to be read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private final List<DataSource> dataSources;
    private final List<DataType> aggregatedDataTypes;

    private DataReadRequest(Builder builder) {
        dataSources = builder.dataSources;
        aggregatedDataTypes = builder.aggregatedDataTypes;
    }

    /** The data sources read as they are. */
    public List<DataSource> getDataSources() {
        return dataSources;
    }

    /** The data types read aggregated. */
    public List<DataType> getAggregatedDataTypes() {
        return aggregatedDataTypes;
    }

    public static final class Builder {

        private final List<DataSource> dataSources = new ArrayList<>();
        private final List<DataType> aggregatedDataTypes = new ArrayList<>();

        public Builder read(DataSource dataSource) {
            dataSources.add(dataSource);
            return this;
        }

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            aggregatedDataTypes.add(inputDataType);
            return this;
        }

        public Builder aggregate(DataSource dataSource, DataType outputDataType) {
            aggregatedDataTypes.add(dataSource.getDataType());
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
