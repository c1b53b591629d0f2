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
    @SerializedName("currentAppVersion")
    @Expose
    private String currentAppVersion;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(String specialCode) {
        this.specialCode = specialCode;
    }

    public String getFacebookIdentifier() {
        return facebookIdentifier;
    }

    public void setFacebookIdentifier(String facebookIdentifier) {
        this.facebookIdentifier = facebookIdentifier;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHasPicture() {
        return hasPicture;
    }

    public void setHasPicture(String hasPicture) {
        this.hasPicture = hasPicture;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public void setCurrentAppVersion(String currentAppVersion) {
        this.currentAppVersion = currentAppVersion;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
