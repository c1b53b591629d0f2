/*
 * Holds one user profile as Gson reads it from a JSON payload. Each field is bound to a fixed JSON
 * key through @SerializedName, and the getters and setters read and write those fields directly.
 * The nested UserChildren type describes entries of the Children array in the same way. Both types
 * implement Serializable, so a populated profile can also travel through Java serialization.
 * getPhotoPath is the one accessor that does more than return its field: it rewrites the stored
 * path in place.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding, removing
 * or retyping a field makes bytes written with the old shape unreadable with the new one.
 */
public class MobileUser implements Serializable {

    /**
     * Public key string for callers. The field mapping below does not read it, so changing it has
     * no effect on how these fields are filled.
     */
    public static final String SERIALIZED_NAME_PROFILE = "GetUserDetailsResult";

    @Expose
    @SerializedName("About")
    private String about;

    @Expose
    @SerializedName("AccountCredentialsChange")
    private String accountCredentialsChange;

    @Expose
    @SerializedName("Activities")
    private String activities;

    @Expose
    @SerializedName("Address")
    private String address;

    /**
     * Primitive flags default to false when the key is missing, and Gson also leaves them false on
     * a JSON null. A payload without AskToConfirmAccount therefore reads the same as an explicit
     * false.
     */
    @Expose
    @SerializedName("AskToConfirmAccount")
    private boolean askToConfirmAccount;

    @Expose
    @SerializedName("Birthdate")
    private String birthdate;

    /**
     * Both the raw and the formatted birthdate arrive as plain strings. No date parsing happens in
     * this class, so each holds exactly what the payload carried.
     */
    @Expose
    @SerializedName("BirthdateFormatted")
    private String birthdateFormatted;

    @Expose
    @SerializedName("CanActivateAccountLater")
    private boolean canActivateAccountLater;

    /**
     * Gson builds this list from a JSON array of objects, using the key mapping declared in
     * UserChildren. When the key is absent the field stays null rather than empty, so iterating it
     * needs a null check.
     */
    @Expose
    @SerializedName("Children")
    private List<UserChildren> children;

    @Expose
    @SerializedName("ConfirmAccountLimitDateFormatted")
    private String confirmAccountLimitDateFormatted;

    @Expose
    @SerializedName("CurrentMobileVersion")
    private String currentMobileVersion;

    /**
     * Stored as a long next to a separate formatted string. The two are independent fields, and
     * nothing here keeps CurrentWellcoinsFormatted in step when either setter is used.
     */
    @Expose
    @SerializedName("CurrentWellcoins")
    private long currentWellcoins;

    @Expose
    @SerializedName("CurrentWellcoinsFormatted")
    private String currentWellcoinsFormatted;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("EmployerCode")
    private String employerCode;

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    /**
     * Boxed, so a missing or null FollowStatus stays null instead of becoming 0. Unboxing it in
     * that case, for example by comparing it with an int, throws NullPointerException.
     */
    @Expose
    @SerializedName("FollowStatus")
    private Integer followStatus;

    /**
     * The Java name and the JSON key are spelled differently. Gson binds by the key string exactly
     * as written here, so this field fills only when the payload uses that exact key.
     */
    @Expose
    @SerializedName("FollwersNo")
    private long followersNo;

    /**
     * Held as an int while the follower count is a long. A FollowingNo above Integer.MAX_VALUE
     * makes Gson fail the whole parse rather than truncate the value.
     */
    @Expose
    @SerializedName("FollowingNo")
    private int followingNo;

    @Expose
    @SerializedName("FormattedAccountCredentialsChange")
    private String formattedAccountCredentialsChange;

    @Expose
    @SerializedName("FullName")
    private String fullName;

    @Expose
    @SerializedName("ID")
    private String id;

    @Expose
    @SerializedName("Interests")
    private String interests;

    /**
     * These flag fields keep an is prefix in Java, but the JSON key comes only from the
     * annotation. For example, IsDefaultToCommunityVerification fills
     * isDefaultToCommunityVerification regardless of the accessor names.
     */
    @Expose
    @SerializedName("IsDefaultToCommunityVerification")
    private boolean isDefaultToCommunityVerification;

    @Expose
    @SerializedName("IsEnabled")
    private boolean isEnabled;

    @Expose
    @SerializedName("IsFacebookRegistered")
    private boolean isFacebookRegistered;

    @Expose
    @SerializedName("IsFollowRequestPending")
    private boolean isFollowRequestPending;

    @Expose
    @SerializedName("IsFollowedByCurrentUser")
    private boolean isFollowedByCurrentUser;

    @Expose
    @SerializedName("IsInstagramMessageViewed")
    private boolean isInstagramMessageViewed;

    @Expose
    @SerializedName("IsKeepCopiesOfPhotos")
    private boolean isKeepCopiesOfPhotos;

    @Expose
    @SerializedName("IsKidsInformationPublic")
    private boolean isKidsInformationPublic;

    @Expose
    @SerializedName("IsPrivate")
    private boolean isPrivate;

    @Expose
    @SerializedName("IsRegistered")
    private boolean isRegistered;

    @Expose
    @SerializedName("LastName")
    private String lastName;

    @Expose
    @SerializedName("MobileToken")
    private String mobileToken;

    @Expose
    @SerializedName("Occupation")
    private String occupation;

    @Expose
    @SerializedName("ParentUserId")
    private String parentUserId;

    @Expose
    @SerializedName("ParentUserName")
    private String parentUserName;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("Phone")
    private String phone;

    @Expose
    @SerializedName("PhotoPath")
    private String photoPath;

    @Expose
    @SerializedName("RegisterPhone")
    private String registerPhone;

    @Expose
    @SerializedName("RequestsNo")
    private int requestsNo;

    @Expose
    @SerializedName("Sex")
    private String sex;

    /**
     * The shipping fields are separate strings from Address and ZipCode above. Nothing in this
     * class copies one set into the other.
     */
    @Expose
    @SerializedName("ShippingAddress1")
    private String shippingAddress1;

    @Expose
    @SerializedName("ShippingAddress2")
    private String shippingAddress2;

    @Expose
    @SerializedName("ShippingCity")
    private String shippingCity;

    @Expose
    @SerializedName("ShippingState")
    private String shippingState;

    @Expose
    @SerializedName("ShippingZipCode")
    private String shippingZipCode;

    /**
     * Boxed Boolean with three states: true, false, or null when the payload omits
     * ShowAmbassadorMessage or sends null.
     */
    @Expose
    @SerializedName("ShowAmbassadorMessage")
    private Boolean showAmbassadorMessage;

    @Expose
    @SerializedName("Specialities")
    private String specialities;

    @Expose
    @SerializedName("Timezone")
    private String timezone;

    @Expose
    @SerializedName("TotalWellcoins")
    private long totalWellcoins;

    @Expose
    @SerializedName("TotalWellcoinsFormatted")
    private String totalWellcoinsFormatted;

    @Expose
    @SerializedName("Training")
    private String training;

    /**
     * Primitive, so a response without UserIsAllowedToViewProfile reads as false.
     */
    @Expose
    @SerializedName("UserIsAllowedToViewProfile")
    private boolean userIsAllowedToViewProfile;

    @Expose
    @SerializedName("UserRoleCode")
    private String userRoleCode;

    @Expose
    @SerializedName("Username")
    private String username;

    @Expose
    @SerializedName("ZipCode")
    private String zipCode;

    /**
     * Returns information about the user
     */
    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getAccountCredentialsChange() {
        return accountCredentialsChange;
    }

    public void setAccountCredentialsChange(String accountCredentialsChange) {
        this.accountCredentialsChange = accountCredentialsChange;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isAskToConfirmAccount() {
        return askToConfirmAccount;
    }

    public void setAskToConfirmAccount(boolean askToConfirmAccount) {
        this.askToConfirmAccount = askToConfirmAccount;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getBirthdateFormatted() {
        return birthdateFormatted;
    }

    public void setBirthdateFormatted(String birthdateFormatted) {
        this.birthdateFormatted = birthdateFormatted;
    }

    public boolean isCanActivateAccountLater() {
        return canActivateAccountLater;
    }

    public void setCanActivateAccountLater(boolean canActivateAccountLater) {
        this.canActivateAccountLater = canActivateAccountLater;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing elements through the result
     * changes this profile.
     */
    public List<UserChildren> getChildren() {
        return children;
    }

    /**
     * Stores the caller's list reference as is, so the caller's later changes to that list show up
     * here.
     */
    public void setChildren(List<UserChildren> children) {
        this.children = children;
    }

    public String getConfirmAccountLimitDateFormatted() {
        return confirmAccountLimitDateFormatted;
    }

    public void setConfirmAccountLimitDateFormatted(String confirmAccountLimitDateFormatted) {
        this.confirmAccountLimitDateFormatted = confirmAccountLimitDateFormatted;
    }

    public String getCurrentMobileVersion() {
        return currentMobileVersion;
    }

    public void setCurrentMobileVersion(String currentMobileVersion) {
        this.currentMobileVersion = currentMobileVersion;
    }

    public long getCurrentWellcoins() {
        return currentWellcoins;
    }

    public void setCurrentWellcoins(long currentWellcoins) {
        this.currentWellcoins = currentWellcoins;
    }

    public String getCurrentWellcoinsFormatted() {
        return currentWellcoinsFormatted;
    }

    public void setCurrentWellcoinsFormatted(String currentWellcoinsFormatted) {
        this.currentWellcoinsFormatted = currentWellcoinsFormatted;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getFollowingNo() {
        return followingNo;
    }

    public void setFollowingNo(int followingNo) {
        this.followingNo = followingNo;
    }

    public long getFollowersNo() {
        return followersNo;
    }

    public void setFollowersNo(long followersNo) {
        this.followersNo = followersNo;
    }

    public String getFormattedAccountCredentialsChange() {
        return formattedAccountCredentialsChange;
    }

    public void setFormattedAccountCredentialsChange(String formattedAccountCredentialsChange) {
        this.formattedAccountCredentialsChange = formattedAccountCredentialsChange;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public boolean isDefaultToCommunityVerification() {
        return isDefaultToCommunityVerification;
    }

    /**
     * Setter names drop the is prefix of their field, as setDefaultToCommunityVerification writes
     * isDefaultToCommunityVerification. Gson writes fields directly and ignores these methods, so
     * the names matter only to Java callers.
     */
    public void setDefaultToCommunityVerification(boolean defaultToCommunityVerification) {
        isDefaultToCommunityVerification = defaultToCommunityVerification;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isFacebookRegistered() {
        return isFacebookRegistered;
    }

    public void setFacebookRegistered(boolean facebookRegistered) {
        isFacebookRegistered = facebookRegistered;
    }

    public boolean isFollowRequestPending() {
        return isFollowRequestPending;
    }

    public void setFollowRequestPending(boolean followRequestPending) {
        isFollowRequestPending = followRequestPending;
    }

    public boolean isFollowedByCurrentUser() {
        return isFollowedByCurrentUser;
    }

    public void setFollowedByCurrentUser(boolean followedByCurrentUser) {
        isFollowedByCurrentUser = followedByCurrentUser;
    }

    public boolean isInstagramMessageViewed() {
        return isInstagramMessageViewed;
    }

    public void setInstagramMessageViewed(boolean instagramMessageViewed) {
        isInstagramMessageViewed = instagramMessageViewed;
    }

    public boolean isKeepCopiesOfPhotos() {
        return isKeepCopiesOfPhotos;
    }

    public void setKeepCopiesOfPhotos(boolean keepCopiesOfPhotos) {
        isKeepCopiesOfPhotos = keepCopiesOfPhotos;
    }

    public boolean isKidsInformationPublic() {
        return isKidsInformationPublic;
    }

    public void setKidsInformationPublic(boolean kidsInformationPublic) {
        isKidsInformationPublic = kidsInformationPublic;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileToken() {
        return mobileToken;
    }

    public void setMobileToken(String mobileToken) {
        this.mobileToken = mobileToken;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public String getParentUserName() {
        return parentUserName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * When the path contains /Small_, returns it with the first Small_ removed and stores that
     * result back into the field, so the change outlives the call. For example, img/Small_a.jpg is
     * returned and kept as img/a.jpg, and later calls return it unchanged.
     */
    public String getPhotoPath() {
        // The null test must come first because contains on a null path would throw. A null path
        // is returned as null, and a path without /Small_ is returned untouched.
        if (photoPath != null && photoPath.contains("/Small_")) {
            // replaceFirst takes a regular expression, and Small_ has no special characters, so it
            // matches literally. It removes the first Small_ anywhere in the string, which is the
            // one after the slash when no earlier Small_ appears, as in x/Small_b.jpg becoming
            // x/b.jpg.
            photoPath = photoPath.replaceFirst("Small_", "");
        }
        // The field has now been rewritten. Gson or Java serialization of this object after any
        // call writes the shortened path, while output taken before the first call writes the path
        // as received.
        return photoPath;
    }

    /**
     * Stores the path as given. A Small_ marker stays in the field until getPhotoPath is next
     * called.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getShippingAddress1() {
        return shippingAddress1;
    }

    public void setShippingAddress1(String shippingAddress1) {
        this.shippingAddress1 = shippingAddress1;
    }

    public String getShippingAddress2() {
        return shippingAddress2;
    }

    public void setShippingAddress2(String shippingAddress2) {
        this.shippingAddress2 = shippingAddress2;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public void setShippingCity(String shippingCity) {
        this.shippingCity = shippingCity;
    }

    public String getShippingState() {
        return shippingState;
    }

    public void setShippingState(String shippingState) {
        this.shippingState = shippingState;
    }

    public String getShippingZipCode() {
        return shippingZipCode;
    }

    public void setShippingZipCode(String shippingZipCode) {
        this.shippingZipCode = shippingZipCode;
    }

    public String getSpecialities() {
        return specialities;
    }

    public void setSpecialities(String specialities) {
        this.specialities = specialities;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getTotalWellcoins() {
        return totalWellcoins;
    }

    public void setTotalWellcoins(long totalWellcoins) {
        this.totalWellcoins = totalWellcoins;
    }

    public String getTotalWellcoinsFormatted() {
        return totalWellcoinsFormatted;
    }

    public void setTotalWellcoinsFormatted(String totalWellcoinsFormatted) {
        this.totalWellcoinsFormatted = totalWellcoinsFormatted;
    }

    public String getTraining() {
        return training;
    }

    public void setTraining(String training) {
        this.training = training;
    }

    public boolean isUserIsAllowedToViewProfile() {
        return userIsAllowedToViewProfile;
    }

    public void setUserIsAllowedToViewProfile(boolean userIsAllowedToViewProfile) {
        this.userIsAllowedToViewProfile = userIsAllowedToViewProfile;
    }

    public String getUserRoleCode() {
        return userRoleCode;
    }

    public void setUserRoleCode(String userRoleCode) {
        this.userRoleCode = userRoleCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getEmployerCode() {
        return employerCode;
    }

    public void setEmployerCode(String employerCode) {
        this.employerCode = employerCode;
    }

    public int getRequestsNo() {
        return requestsNo;
    }

    public void setRequestsNo(int requestsNo) {
        this.requestsNo = requestsNo;
    }

    /**
     * Returns the boxed value, which can be null. Using it directly as an if condition unboxes it
     * and throws NullPointerException in that case.
     */
    public Boolean getShowAmbassadorMessage() {
        return showAmbassadorMessage;
    }

    public void setShowAmbassadorMessage(Boolean showAmbassadorMessage) {
        this.showAmbassadorMessage = showAmbassadorMessage;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * INNER CLASSES----------------------------------------------------------------------------------
     */

    public static class UserChildren implements Serializable {

        /**
         * Child keys are Id, Name and Photo, and Gson matches keys case-sensitively, so Id here
         * and ID in the parent are distinct keys. The class is static so Gson can create it
         * without a MobileUser instance, and it is Serializable because it sits inside the
         * parent's serialized children list.
         */
        @Expose
        @SerializedName("Id")
        private String id;

        @Expose
        @SerializedName("Name")
        private String name;

        @Expose
        @SerializedName("Photo")
        private String photo;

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

        /**
         * Unlike the parent's getPhotoPath, returns the stored value untouched, with no Small_
         * rewrite.
         */
        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
