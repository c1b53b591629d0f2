package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * E-mail addresses, among those sent, that already belong to members.
 */
public class GetMutulaIxvavelMembersResponse {

    /**
     * The address list is the whole payload, held under the wrapper key.
     */
    @SerializedName("GetMutualIxvavelMembersResult")
    @Expose
    private List<String> mutulaIxvavelMembers;

    public List<String> getMutulaIxvavelMembers() {
        return mutulaIxvavelMembers;
    }
}
