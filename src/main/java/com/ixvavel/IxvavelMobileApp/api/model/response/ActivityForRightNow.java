/*
 * Receives a five-field JSON object through Gson. With no constructor declared, instances come
 * from the implicit no-argument one or from Gson, and every value is set afterwards, either
 * through the setters or by Gson from the keys Id, Name, IsFromUser, PerStep and Wellcoins.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityForRightNow {

    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("IsFromUser")
    @Expose
    private boolean isFromUser;

    /**
     * PerStep is held as a String while Wellcoins is a long, so any arithmetic on it needs parsing
     * by the caller.
     */
    @SerializedName("PerStep")
    @Expose
    private String perStep;

    @SerializedName("Wellcoins")
    @Expose
    private long wellcoins;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFromUser() {
        return isFromUser;
    }

    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    public String getPerStep() {
        return perStep;
    }

    public void setPerStep(String perStep) {
        this.perStep = perStep;
    }

    public long getWellcoins() {
        return wellcoins;
    }

    public void setWellcoins(long wellcoins) {
        this.wellcoins = wellcoins;
    }

}
