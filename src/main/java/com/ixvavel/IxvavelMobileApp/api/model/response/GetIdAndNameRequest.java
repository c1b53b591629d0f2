package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An id and a display name, e.g. a category, location, size or colour. Serializable because rewards
 * carrying lists of it travel in intents.
 */
public class GetIdAndNameRequest implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("Name")
    @Expose
    private String name;

    public GetIdAndNameRequest(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps each name to its id, in list order. A later duplicate name replaces the earlier id but
     * keeps the first position.
     */
    public static Map<String, String> getIdAndNameMap(List<GetIdAndNameRequest> items) {
        Map<String, String> idAndNameMap = new LinkedHashMap<>();
        for (GetIdAndNameRequest item : items) {
            idAndNameMap.put(item.getName(), item.getId());
        }
        return idAndNameMap;
    }
}
