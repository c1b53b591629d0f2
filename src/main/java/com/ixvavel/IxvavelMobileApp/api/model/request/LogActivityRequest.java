/*
 * Builds a batch-logging body. The outer object carries the session values once, and activityItems
 * carries one JSON object per ActivityItem, which Gson writes as an array in list order. Each item
 * holds its own source app, ids, validation option, amount and two date texts, so items from
 * different sources can share one request. Both classes set their fields only in their
 * constructors and expose no getters, so instances exist only to be serialized.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Logs several activities read from another app (e.g. Google Fit) in one call.
 */
public class LogActivityRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    /**
     * The constructor stores the caller's list reference without copying it, so items added to or
     * removed from that list before serialization still show up in the JSON. An empty list is
     * written as [], and under Gson's default settings a null list is left out.
     */
    @SerializedName("activityItems")
    @Expose
    private List<ActivityItem> activityItems;

    public LogActivityRequest(String token, String currentUserId, long timeStamp, String phoneId,
                              List<ActivityItem> activityItems) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeStamp = timeStamp;
        this.phoneId = phoneId;
        this.activityItems = activityItems;
    }

    /**
     * One activity to log. dateTimeSelected and timeCompleted are "/Date(millis+0000)/" texts.
     */
    public static class ActivityItem {
        @SerializedName("sourceApp")
        @Expose
        private String sourceApp;
        @SerializedName("activityId")
        @Expose
        private String activityId;
        @SerializedName("aliasId")
        @Expose
        private String aliasId;
        /**
         * Written as a plain JSON number, with 0 included. The int is passed through unchecked.
         */
        @SerializedName("validationOption")
        @Expose
        private int validationOption;
        /**
         * A long, so large counts pass without int overflow. It is written as a JSON number and
         * may be 0 or negative, since nothing here checks it.
         */
        @SerializedName("amount")
        @Expose
        private long amount;
        @SerializedName("dateTimeSelected")
        @Expose
        private String dateTimeSelected;
        @SerializedName("timeCompleted")
        @Expose
        private String timeCompleted;

        /**
         * Five of the seven parameters are Strings, and sourceApp, activityId and aliasId come
         * first in a row. Mixing them up compiles, and so does swapping the two date texts.
         */
        public ActivityItem(String sourceApp, String activityId, String aliasId, int validationOption,
                            long amount, String dateTimeSelected, String timeCompleted) {
            this.sourceApp = sourceApp;
            this.activityId = activityId;
            this.aliasId = aliasId;
            this.validationOption = validationOption;
            this.amount = amount;
            this.dateTimeSelected = dateTimeSelected;
            this.timeCompleted = timeCompleted;
        }
    }
}
