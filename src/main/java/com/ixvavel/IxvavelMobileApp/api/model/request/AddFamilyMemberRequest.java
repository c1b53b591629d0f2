/*
 * Carries the details of a new family member for Gson to write as JSON under the @SerializedName
 * keys. All ten fields are private, have no getters and get their values only through the
 * constructor, which is the single way to fill them.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adds a child to the current user's family. photoName is the name of a photo uploaded before, or an empty string.
 */
public class AddFamilyMemberRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * birthDate, activities and interests travel as plain strings. Their format is whatever the
     * caller builds, since nothing here parses or checks them.
     */
    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    @SerializedName("activities")
    @Expose
    private String activities;
    @SerializedName("interests")
    @Expose
    private String interests;
    @SerializedName("tagline")
    @Expose
    private String tagline;
    @SerializedName("photoName")
    @Expose
    private String photoName;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Takes the arguments in field order and stores each one as given.
     */
    public AddFamilyMemberRequest(String token, String currentUserId, String name, String gender,
                                  String birthDate, String activities, String interests, String tagline,
                                  String photoName, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.name = name;
        this.gender = gender;
        this.birthDate = birthDate;
        this.activities = activities;
        this.interests = interests;
        this.tagline = tagline;
        this.photoName = photoName;
        this.timeStamp = timeStamp;
    }
}
