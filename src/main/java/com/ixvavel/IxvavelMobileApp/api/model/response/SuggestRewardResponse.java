/*
 * Holds three boolean outcomes read by Gson from their JSON keys. They are stored as Boolean
 * objects, so each is null when its key is absent. The first is read back as a plain boolean; the
 * other two are returned as possibly-null Boolean values.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestRewardResponse {
    @SerializedName("SuggestRewardResult")
    @Expose
    private Boolean suggestRewardResult;
    @SerializedName("RequestToBeAnAmbassadorResult")
    @Expose
    private Boolean requestToBeAnAmbassadorResult;
    @SerializedName("DontShowAmbassadorMessageResult")
    @Expose
    private Boolean dontShowAmbassadorMessageResult;

    /**
     * @return SuggestRewardResult
     */
    public boolean isSuggestRewardResult() {
        // Boolean.TRUE.equals maps null to false, so a reply without SuggestRewardResult reads as
        // false instead of throwing on unboxing.
        return Boolean.TRUE.equals(suggestRewardResult);
    }

    /**
     * @param suggestRewardResult SuggestRewardResult
     */
    public void setSuggestRewardResult(boolean suggestRewardResult) {
        // The primitive argument is boxed, so this setter can never store null.
        this.suggestRewardResult = suggestRewardResult;
    }

    /**
     * @return RequestToBeAnAmbassadorResult
     */
    public Boolean getRequestToBeAnAmbassadorResult() {
        // Can return null; unboxing it directly into a boolean throws NullPointerException.
        return requestToBeAnAmbassadorResult;
    }

    /**
     * @param requestToBeAnAmbassadorResult RequestToBeAnAmbassadorResult
     */
    public void setRequestToBeAnAmbassadorResult(Boolean requestToBeAnAmbassadorResult) {
        this.requestToBeAnAmbassadorResult = requestToBeAnAmbassadorResult;
    }

    /**
     * @return DontShowAmbassadorMessageResult
     */
    public Boolean getDontShowAmbassadorMessageResult() {
        return dontShowAmbassadorMessageResult;
    }

    /**
     * @param dontShowAmbassadorMessageResult DontShowAmbassadorMessageResult
     */
    public void setDontShowAmbassadorMessageResult(Boolean dontShowAmbassadorMessageResult) {
        this.dontShowAmbassadorMessageResult = dontShowAmbassadorMessageResult;
    }


}
