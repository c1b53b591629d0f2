package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification of the user. Two notifications are equal when their ids are equal, so one taken
 * from a separate fetch still matches its copy in another list.
 */
public class NotificationResponse {

    @SerializedName("Id")
    @Expose
    private String id;

    /**
     * Kind of notification, which picks the screen it opens: "AD" post, "F" follower, "FR" follow
     * request, "UP" profile, "VA" verification.
     */
    @SerializedName("CategoryType")
    @Expose
    private String categoryType;

    /**
     * Id of the post or user that the notification is about.
     */
    @SerializedName("CategoryTypeId")
    @Expose
    private String categoryTypeId;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("Photo")
    @Expose
    private String photo;

    /**
     * Time in the "/Date(<millis>+<offset>)/" form.
     */
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;

    public String getId() {
        return id;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCategoryTypeId() {
        return categoryTypeId;
    }

    public String getMessage() {
        return message;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationResponse)) {
            return false;
        }
        String otherId = ((NotificationResponse) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
