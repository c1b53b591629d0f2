/*
 * Gson model for the reply to saving account settings: a success flag, a message and a nested
 * Employer object. Gson builds the Employer from the Employer JSON object, with two string fields
 * and a reward type that reads as 0 when absent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveAccountSettingsResult {

    /**
     * Only a constant here; nothing in this class reads it.
     */
    public static final String SERIALIZED_NAME = "SaveAccountSettingsV211Result";

    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;
    /**
     * Null when the reply has no Employer object, so check it before calling its getters.
     */
    @SerializedName("Employer")
    @Expose
    private Employer employer;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public Employer getEmployer() {
        return employer;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    /**
     * Static, so Gson can construct it without an enclosing SaveAccountSettingsResult instance.
     */
    public static class Employer {

        @SerializedName("TypeOfRewards")
        @Expose
        private Integer typeOfRewards;
        @SerializedName("Code")
        @Expose
        private String code;
        @SerializedName("TypeOfActivities")
        @Expose
        private String typeOfActivities;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTypeOfActivities() {
            return typeOfActivities;
        }

        public void setTypeOfActivities(String typeOfActivities) {
            this.typeOfActivities = typeOfActivities;
        }

        public Integer getTypeOfRewards() {
            // For example, a missing TypeOfRewards leaves null and this returns 0, while a value
            // of 3 returns 3.
            return typeOfRewards == null ? 0 : typeOfRewards;
        }

        public void setTypeOfRewards(Integer typeOfRewards) {
            this.typeOfRewards = typeOfRewards;
        }
    }
}
