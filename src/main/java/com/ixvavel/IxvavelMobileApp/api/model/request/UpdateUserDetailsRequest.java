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
    @SerializedName("isChild")
    @Expose
    private boolean isChild;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getTraining() {
        return training;
    }

    public void setTraining(String training) {
        this.training = training;
    }

    public String getSpecialities() {
        return specialities;
    }

    public void setSpecialities(String specialities) {
        this.specialities = specialities;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean isChild) {
        this.isChild = isChild;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
