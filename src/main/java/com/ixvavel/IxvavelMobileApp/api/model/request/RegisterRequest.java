/*
 * Holds one sign-up body of fourteen Strings and a timestamp, which Gson writes under the
 * annotated keys. Which values are null depends on the sign-up path, and under Gson's default
 * settings those nulls are dropped from the JSON rather than sent as null. Nothing here checks
 * that the values of one path are complete or that those of the other are empty.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registers by e-mail (username, password, code) or by Facebook (id, names and profile details); the values of the other way are null.
 */
public class RegisterRequest {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("specialCode")
    @Expose
    private String specialCode;
    /**
     * This key, and the profile fields after it, carry values for the other sign-up path. The
     * class itself does not enforce that split.
     */
    @SerializedName("facebookIdentifier")
    @Expose
    private String facebookIdentifier;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Sent as free text. This class neither checks nor converts the date format.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    /**
     * "true" or "false" as text.
     */
    @SerializedName("hasPicture")
    @Expose
    private String hasPicture;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("education")
    @Expose
    private String education;
    @SerializedName("job")
    @Expose
    private String job;
    /**
     * Sent on both sign-up paths. The value is passed through as a String, not parsed.
     */
    @SerializedName("currentAppVersion")
    @Expose
    private String currentAppVersion;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Fourteen consecutive String parameters and then the long, so any two neighbours can be
     * swapped without a compile error. For example, passing email before username sends each under
     * the other's key.
     */
    public RegisterRequest(String username, String email, String password, String specialCode,
                           String facebookIdentifier, String firstName, String lastName, String gender,
                           String birthday, String hasPicture, String location, String education, String job,
                           String currentAppVersion, long timeStamp) {
        this.username = username;
        this.email = email;
        this.password = password;
        this.specialCode = specialCode;
        this.facebookIdentifier = facebookIdentifier;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.birthday = birthday;
        this.hasPicture = hasPicture;
        this.location = location;
        this.education = education;
        this.job = job;
        this.currentAppVersion = currentAppVersion;
        this.timeStamp = timeStamp;
    }
}
