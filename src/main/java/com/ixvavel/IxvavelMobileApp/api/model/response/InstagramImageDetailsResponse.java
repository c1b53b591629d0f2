/*
 * Holds the details of one Instagram post as read from JSON: a caption, a link, two photo sizes
 * and video data. The isVideo flag is a primitive, so a missing IsVideo key reads as false. The
 * URL fields are plain strings that stay null when their keys are absent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstagramImageDetailsResponse {

    @SerializedName("Caption")
    @Expose
    private String caption;
    /**
     * Two video URL keys are kept, EmbededVideoUrl and VideoUrl; the class does not choose between
     * them or check either against isVideo.
     */
    @SerializedName("EmbededVideoUrl")
    @Expose
    private String embededVideoUrl;
    @SerializedName("IsVideo")
    @Expose
    private boolean isVideo;
    @SerializedName("Link")
    @Expose
    private String link;
    @SerializedName("StandardResolutionPhoto")
    @Expose
    private String standardResolutionPhoto;
    @SerializedName("ThumbnailPhoto")
    @Expose
    private String thumbnailPhoto;
    @SerializedName("VideoUrl")
    @Expose
    private String videoUrl;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getEmbededVideoUrl() {
        return embededVideoUrl;
    }

    public void setEmbededVideoUrl(String embededVideoUrl) {
        this.embededVideoUrl = embededVideoUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * Named by the boolean-property convention that drops the is prefix; Gson writes the field
     * directly and never calls this setter.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStandardResolutionPhoto() {
        return standardResolutionPhoto;
    }

    public void setStandardResolutionPhoto(String standardResolutionPhoto) {
        this.standardResolutionPhoto = standardResolutionPhoto;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public void setThumbnailPhoto(String thumbnailPhoto) {
        this.thumbnailPhoto = thumbnailPhoto;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
