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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public List<ActivityItem> getActivityItems() {
        return activityItems;
    }

    public void setActivityItems(List<ActivityItem> activityItems) {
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
        @SerializedName("validationOption")
        @Expose
        private int validationOption;
        @SerializedName("amount")
        @Expose
        private long amount;
        @SerializedName("dateTimeSelected")
        @Expose
        private String dateTimeSelected;
        @SerializedName("timeCompleted")
        @Expose
        private String timeCompleted;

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

        public String getSourceApp() {
            return sourceApp;
        }

        public void setSourceApp(String sourceApp) {
            this.sourceApp = sourceApp;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getAliasId() {
            return aliasId;
        }

        public void setAliasId(String aliasId) {
            this.aliasId = aliasId;
        }

        public int getValidationOption() {
            return validationOption;
        }

        public void setValidationOption(int validationOption) {
            this.validationOption = validationOption;
        }

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public String getDateTimeSelected() {
            return dateTimeSelected;
        }

        public void setDateTimeSelected(String dateTimeSelected) {
            this.dateTimeSelected = dateTimeSelected;
        }

        public String getTimeCompleted() {
            return timeCompleted;
        }

        public void setTimeCompleted(String timeCompleted) {
            this.timeCompleted = timeCompleted;
        }
    }
}
