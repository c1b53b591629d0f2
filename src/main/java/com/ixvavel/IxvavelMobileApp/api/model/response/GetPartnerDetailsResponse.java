/*
 * Holds one partner's profile as parsed by Gson from a JSON object whose keys are the capitalized
 * names in the @SerializedName annotations, such as "Name" or "NoOfFollowers". Gson writes the
 * private fields directly by reflection, so the getters and setters play no part in parsing and
 * only give later code access to the values. Strings and boxed Booleans stay null when their key
 * is absent or null in the JSON, while the long counters fall back to 0. The top earners arrive as
 * a nested list of TopEarnerResponse objects.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPartnerDetailsResponse {

    /**
     * Constant JSON key string; no field here is annotated with it, so it only matters to code
     * that reads this value by name when unwrapping a response.
     */
    public static final String SERIALIZED_NAME = "GetPartnerDetailsResult";
    @Expose
    @SerializedName("About")
    private String about;
    @Expose
    @SerializedName("Address")
    private String address;
    @Expose
    @SerializedName("FacebookUrl")
    private String facebookUrl;
    /**
     * Text form of the awarded amount, kept apart from the numeric PartnerWCAwarded field; the two
     * come independently from the JSON, and setting one never updates the other.
     */
    @Expose
    @SerializedName("FormattedPartnerWCAwarded")
    private String formattedPartnerWCAwarded;
    @Expose
    @SerializedName("FoursquareUrl")
    private String foursquareUrl;
    @Expose
    @SerializedName("HoursOfOperation")
    private String hoursOfOperation;
    @Expose
    @SerializedName("Id")
    private String id;
    /**
     * Boxed so an absent key stays distinguishable from false: it stays null, getIsFollowed then
     * returns null, and a caller that unboxes that into a boolean gets a NullPointerException.
     */
    @Expose
    @SerializedName("IsFollowed")
    private Boolean isFollowed;
    @Expose
    @SerializedName("IsNonPartner")
    private Boolean isNonPartner;
    @Expose
    @SerializedName("IsRequested")
    private Boolean isRequested;
    @Expose
    @SerializedName("MapPhoto")
    private String mapPhoto;
    @Expose
    @SerializedName("Name")
    private String name;
    /**
     * Primitive long, so a missing or null key leaves 0, and a zero count cannot be told apart
     * from no data.
     */
    @Expose
    @SerializedName("NoOfFollowers")
    private long noOfFollowers;
    @Expose
    @SerializedName("NumberOfLocation")
    private long numberOfLocation;
    @Expose
    @SerializedName("PartnerType")
    private String partnerType;
    @Expose
    @SerializedName("PartnerNoOfRequests")
    private long partnerNoOfRequests;
    @Expose
    @SerializedName("PartnerWCAwarded")
    private long partnerWCAwarded;
    @Expose
    @SerializedName("Phone")
    private String phone;
    @Expose
    @SerializedName("Photo")
    private String photo;
    @Expose
    @SerializedName("Tagline")
    private String tagline;
    /**
     * Stays null when the key is absent; getTopEarners hands back this same list object, so
     * changes a caller makes to it show up here.
     */
    @Expose
    @SerializedName("TopEarners")
    private List<TopEarnerResponse> topEarners;
    @Expose
    @SerializedName("TwitterUrl")
    private String twitterUrl;
    @Expose
    @SerializedName("Website")
    private String website;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getFormattedPartnerWCAwarded() {
        return formattedPartnerWCAwarded;
    }

    public void setFormattedPartnerWCAwarded(String formattedPartnerWCAwarded) {
        this.formattedPartnerWCAwarded = formattedPartnerWCAwarded;
    }

    public String getFoursquareUrl() {
        return foursquareUrl;
    }

    public void setFoursquareUrl(String foursquareUrl) {
        this.foursquareUrl = foursquareUrl;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public void setHoursOfOperation(String hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw boxed value, null included, unlike the Reward flag getters that map null to
     * false.
     */
    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public Boolean getIsNonPartner() {
        return isNonPartner;
    }

    public void setIsNonPartner(Boolean isNonPartner) {
        this.isNonPartner = isNonPartner;
    }

    public Boolean getIsRequested() {
        return isRequested;
    }

    public void setIsRequested(Boolean isRequested) {
        this.isRequested = isRequested;
    }

    public String getMapPhoto() {
        return mapPhoto;
    }

    public void setMapPhoto(String mapPhoto) {
        this.mapPhoto = mapPhoto;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNoOfFollowers() {
        return noOfFollowers;
    }

    public void setNoOfFollowers(long noOfFollowers) {
        this.noOfFollowers = noOfFollowers;
    }

    public long getNumberOfLocation() {
        return numberOfLocation;
    }

    public void setNumberOfLocation(long numberOfLocation) {
        this.numberOfLocation = numberOfLocation;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public long getPartnerNoOfRequests() {
        return partnerNoOfRequests;
    }

    public void setPartnerNoOfRequests(long partnerNoOfRequests) {
        this.partnerNoOfRequests = partnerNoOfRequests;
    }

    public long getPartnerWCAwarded() {
        return partnerWCAwarded;
    }

    public void setPartnerWCAwarded(long partnerWCAwarded) {
        this.partnerWCAwarded = partnerWCAwarded;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public List<TopEarnerResponse> getTopEarners() {
        return topEarners;
    }

    public void setTopEarners(List<TopEarnerResponse> topEarners) {
        this.topEarners = topEarners;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
