/*
 * Gson model of the update answer, with two independent top-level keys. One holds the saved
 * profile as an UpdateUserDetails object; the other holds a message string. Nothing here ties the
 * message to a null details object, so each must be checked on its own. Every profile field is
 * plain text, copied as sent: a missing key leaves it null, and nothing is parsed, trimmed or
 * validated here.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of UpdateUserDetailsV203. The saved details come under the wrapper key; when they are
 * missing, CustomExceptionMessage says why.
 */
public class UpdateUserDetailsResponse {

    @SerializedName("UpdateUserDetailsV203Result")
    @Expose
    private UpdateUserDetails updateUserDetails;

    @SerializedName("CustomExceptionMessage")
    @Expose
    private String customExceptionMessage;

    public UpdateUserDetails getUpdateUserDetails() {
        return updateUserDetails;
    }

    public String getCustomExceptionMessage() {
        return customExceptionMessage;
    }

    /**
     * The profile fields as saved by the server.
     */
    public static class UpdateUserDetails {

        @SerializedName("About")
        @Expose
        private String about;

        /**
         * A single string here, not a list.
         */
        @SerializedName("Activities")
        @Expose
        private String activities;

        @SerializedName("Address")
        @Expose
        private String address;

        /**
         * Birthdate and BirthdateFormatted arrive as two separate strings. This class neither
         * parses nor converts between them, so a caller must read whichever form it needs.
         */
        @SerializedName("Birthdate")
        @Expose
        private String birthdate;

        @SerializedName("BirthdateFormatted")
        @Expose
        private String birthdateFormatted;

        @SerializedName("Interests")
        @Expose
        private String interests;

        @SerializedName("Occupation")
        @Expose
        private String occupation;

        /**
         * Free text from the server; no set of codes is enforced here.
         */
        @SerializedName("Sex")
        @Expose
        private String sex;

        @SerializedName("Specialities")
        @Expose
        private String specialities;

        @SerializedName("Training")
        @Expose
        private String training;

        public String getAbout() {
            return about;
        }

        public String getActivities() {
            return activities;
        }

        public String getAddress() {
            return address;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public String getBirthdateFormatted() {
            return birthdateFormatted;
        }

        public String getInterests() {
            return interests;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getSex() {
            return sex;
        }

        public String getSpecialities() {
            return specialities;
        }

        public String getTraining() {
            return training;
        }
    }
}
