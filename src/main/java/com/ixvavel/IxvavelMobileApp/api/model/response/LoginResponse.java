/*
 * Holds the login reply as Gson maps it from JSON, with each field bound to a server key by its
 * @SerializedName and exposed through plain getters and setters. When a key is missing from the
 * reply, primitive fields keep false or 0, while String and MobileUser fields stay null. The
 * rewards type is the only boxed number, and its getter turns a null value into 0.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class LoginResponse {
    public static final String SERIALIZED_NAME = "LoginV211Result";

    @SerializedName("Message")
    @Expose
    private String mMessage;

    @SerializedName("Succeeded")
    @Expose
    private boolean mSucceeded;

    @SerializedName("MobileUser")
    @Expose
    private MobileUser mMobileUser;

    /**
     * Stays 0 when the reply lacks NextStepToFollow, so a missing key cannot be told apart from a
     * real 0.
     */
    @SerializedName("NextStepToFollow")
    @Expose
    private int nextStepToFollow;

    @Expose
    @SerializedName(value = "EmployerTypeOfActivities")
    private String employerTypeOfActivities;

    /**
     * Boxed so that a null or absent EmployerTypeOfRewards stays null here; the getter below hides
     * that null from callers.
     */
    @Expose
    @SerializedName(value = "EmployerTypeOfRewards")
    private Integer employerTypeOfRewards;

    @Expose
    @SerializedName(value = "IsTutorialCompleted")
    private boolean isTutorialCompleted;

    @Expose
    @SerializedName(value = "LinkedMobileApps")
    private String linkedMobileApps;

    public boolean isTutorialCompleted() {
        return isTutorialCompleted;
    }

    public void setIsTutorialCompleted(boolean isTutorialCompleted) {
        this.isTutorialCompleted = isTutorialCompleted;
    }

    public String getLinkedMobileApps() {

        return linkedMobileApps;
    }

    public void setLinkedMobileApps(String linkedMobileApps) {
        this.linkedMobileApps = linkedMobileApps;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }

    public void setSucceeded(boolean succeeded) {
        mSucceeded = succeeded;
    }

    public MobileUser getMobileUser() {
        return mMobileUser;
    }

    public void setMobileUser(MobileUser mobileUser) {
        mMobileUser = mobileUser;
    }

    public int getNextStepToFollow() {
        return nextStepToFollow;
    }

    public void setNextStepToFollow(int nextStepToFollow) {
        this.nextStepToFollow = nextStepToFollow;
    }

    public String getEmployerTypeOfActivities() {
        return employerTypeOfActivities;
    }

    public void setEmployerTypeOfActivities(String employerTypeOfActivities) {
        this.employerTypeOfActivities = employerTypeOfActivities;
    }

    /**
     * Example: a reply without EmployerTypeOfRewards leaves the field null and this returns 0,
     * while a reply with 3 returns 3. Callers therefore never receive null, although the setter
     * still accepts it.
     */
    public Integer getEmployerTypeOfRewards() {
        return employerTypeOfRewards == null ? 0 : employerTypeOfRewards;
    }

    public void setEmployerTypeOfRewards(Integer employerTypeOfRewards) {
        this.employerTypeOfRewards = employerTypeOfRewards;
    }
}
