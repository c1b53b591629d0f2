/*
 * Gson reads an activity-alias details object into a list of top earners plus one nested
 * ActivityAlias, with Lombok generating accessors; a missing key leaves the list or alias null.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

@Data
public class GetActivityAliasDetailsResponse {

    public static final String SERIALIZED_NAME = "GetActivityAliasDetailsResult";

    @SerializedName("TopEarners")
    @Expose
    private List<TopEarnerResponse> topEarners;

    @SerializedName("ActivityAlias")
    @Expose
    private ActivityAlias activityAlias;

    @Data
    public static class ActivityAlias {

        @SerializedName("ActivityAmount")
        @Expose
        private long activityAmount;

        @SerializedName("ActivityBaseIxvavelValue")
        @Expose
        private long activityBaseIxvavelValue;

        @SerializedName("ActivityIsAmountSectionEnabled")
        @Expose
        private boolean activityIsAmountSectionEnabled;

        @SerializedName("ActivityName")
        @Expose
        private String activityName;

        @SerializedName("ActivityUnit")
        @Expose
        private String activityUnit;

        @SerializedName("AliasName")
        @Expose
        private String aliasName;

        /**
         * Boxed Long, unlike activityAmount, so a missing AliasAmount stays null rather than
         * becoming 0, letting callers tell absent from zero.
         */
        @SerializedName("AliasAmount")
        @Expose
        private Long aliasAmount;

        /**
         * Lombok would name this setter setHidden; turning it off makes the handwritten
         * setIsHidden the only setter, while the generated getter stays isHidden().
         */
        @SerializedName("IsHidden")
        @Expose
        @Setter(AccessLevel.NONE)
        private boolean isHidden;

        public void setIsHidden(boolean isHidden) {
            this.isHidden = isHidden;
        }
    }

}
