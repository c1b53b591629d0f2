package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the Facebook Graph lookup of a page address; only its "id" member is read.
 */
public class GetId {

    /**
     * The Graph API spells this key in lower case.
     */
    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
