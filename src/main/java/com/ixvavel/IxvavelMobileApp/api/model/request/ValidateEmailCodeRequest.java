/*
 * Pairs an email address with a code and a timestamp for Gson to serialize under the keys email,
 * specialCode and timeStamp. The constructor sets all three, and the accessors contain no logic.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateEmailCodeRequest {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("specialCode")
    @Expose
    private String specialCode;

    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * email and specialCode are both Strings, so the compiler does not check their order in this
     * call.
     */
    public ValidateEmailCodeRequest(String email, String specialCode, long timeStamp) {
        this.email = email;
        this.specialCode = specialCode;
        this.timeStamp = timeStamp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(String specialCode) {
        this.specialCode = specialCode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
