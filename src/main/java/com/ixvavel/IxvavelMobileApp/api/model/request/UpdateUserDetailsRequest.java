/*
 * Gathers every editable profile field into one object that Gson writes as a JSON request body.
 * Each field is set once by the constructor and read by Gson through reflection. Under Gson's
 * default settings, a String left null is omitted from the JSON rather than sent as null. The two
 * primitive fields, isChild and timeStamp, are always written.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Updates the profile of userId, the user or one of their children (isChild).
 */
public class UpdateUserDetailsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * "M" or "F".
     */
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Sent as whatever string the caller passes; no date format is checked or applied here.
     */
    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    @SerializedName("occupation")
    @Expose
    private String occupation;
    @SerializedName("activities")
    @Expose
    private String activities;
    @SerializedName("interests")
    @Expose
    private String interests;
    @SerializedName("training")
    @Expose
    private String training;
    @SerializedName("specialities")
    @Expose
    private String specialities;
    @SerializedName("tagline")
    @Expose
    private String tagline;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A primitive, so it is always serialized as true or false and never left out.
     */
    @SerializedName("isChild")
    @Expose
    private boolean isChild;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Takes twelve String arguments in field order, followed by the boolean and the long. Strings
     * in neighbouring positions can be swapped without a compile error, so callers must keep this
     * exact order.
     */
    public UpdateUserDetailsRequest(String token, String userId, String location, String gender,
                                    String birthDate, String occupation, String activities, String interests,
                                    String training, String specialities, String tagline, String name,
                                    boolean isChild, long timeStamp) {
        this.token = token;
        this.userId = userId;
        this.location = location;
        this.gender = gender;
        this.birthDate = birthDate;
        this.occupation = occupation;
        this.activities = activities;
        this.interests = interests;
        this.training = training;
        this.specialities = specialities;
        this.tagline = tagline;
        this.name = name;
        this.isChild = isChild;
        this.timeStamp = timeStamp;
    }
}
