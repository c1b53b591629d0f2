/*
 * Holds one account-settings save request as a Gson-mapped object. A caller fills all 28 fields
 * through the constructor or the setters, and Gson writes the annotated fields as JSON, taking
 * each key from its @SerializedName value. The fields mix two identity values (token, userId),
 * profile strings, integer option codes, boolean privacy, verification and notification flags, and
 * a long timeStamp. The typed equals method compares the 25 settings fields and leaves out token,
 * userId and timeStamp, so it tells whether two requests carry the same settings whoever sent them
 * and whenever they were built.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveAccountSettingsRequest  {
	@Expose
	@SerializedName(value = "token")
	private String token;
	
	/**
	 * userId, like token, is sent but never compared in equals.
	 */
	@Expose
	@SerializedName(value = "userId")
	private String userId;

	@Expose
	@SerializedName(value = "name")
	private String name;

	@Expose
	@SerializedName(value = "username")
	private String username;
	
	@Expose
	@SerializedName(value = "email")
	private String email;

	/**
	 * joinEmployer is held as a String, not a boolean; its accessor isJoinEmployer returns that
	 * String, and equals compares it null-safely like the other strings.
	 */
	@Expose
	@SerializedName(value = "joinEmployer")
	private String joinEmployer;
	
	@Expose
	@SerializedName(value = "timeZone")
	private String timeZone;

	@Expose
	@SerializedName(value = "zipCode")
	private String zipCode;
	
	@Expose
	@SerializedName(value = "isKeepCopiesOfPhotos")
	private boolean isKeepCopiesOfPhotos;

	@Expose
	@SerializedName(value = "isDefaultToCommunityVerification")
	private boolean isDefaultToCommunityVerification;
	
	/**
	 * isPrivateOpt is an int code despite the is prefix; its accessors are getPrivateOpt and
	 * setPrivateOpt, while the JSON key stays isPrivateOpt, and equals matches it with ==.
	 */
	@Expose
	@SerializedName(value = "isPrivateOpt")
	private int isPrivateOpt;

	@Expose
	@SerializedName(value = "displayNameOpt")
	private int displayNameOpt;

	@Expose
	@SerializedName(value = "displayPhotoOpt")
	private int displayPhotoOpt;

	@Expose
	@SerializedName(value = "allowComment")
	private boolean allowComment;
	
	@Expose
	@SerializedName(value = "allowLike")
	private boolean allowLike;

	@Expose
	@SerializedName(value = "allowVerifiedByCommunity")
	private boolean allowVerifiedByCommunity;

	@Expose
	@SerializedName(value = "allowVerifiedByFriend")
	private boolean allowVerifiedByFriend;

	@Expose
	@SerializedName(value = "allowVerifiedByDevice")
	private boolean allowVerifiedByDevice;

	@Expose
	@SerializedName(value = "allowVerifiedByEmployer")
	private boolean allowVerifiedByEmployer;
	
	/**
	 * The three allowAwardedWellcoins flags are independent booleans, each with its own accessor
	 * pair and its own term in equals.
	 */
	@Expose
	@SerializedName(value = "allowAwardedWellcoinsFitbit")
	private boolean allowAwardedWellcoinsFitbit;

	@Expose
	@SerializedName(value = "allowAwardedWellcoinsStrava")
	private boolean allowAwardedWellcoinsStrava;

	@Expose
	@SerializedName(value = "allowAwardedWellcoinsRunKeeper")
	private boolean allowAwardedWellcoinsRunKeeper ;

	@Expose
	@SerializedName(value = "taggingSettingsOption")
	private int taggingSettingsOption;
	
	/**
	 * The JSON key keeps the prefix isKidsActStreamPublic, while the accessors are
	 * isKidsActStreamPublic and setKidsActStreamPublic.
	 */
	@Expose
	@SerializedName(value = "isKidsActStreamPublic")
	private boolean isKidsActStreamPublic;

	/**
	 * partnersNotification is a String, so it may be null; equals treats two nulls as equal and
	 * null against a value as different.
	 */
	@Expose
	@SerializedName(value = "partnersNotification")
	private String partnersNotification;

	@Expose
	@SerializedName(value = "doNotShowSpecialOffers")
	private boolean doNotShowSpecialOffers;

	@Expose
	@SerializedName(value = "allowWeeklySummaryEmail")
	private boolean allowWeeklySummaryEmail;

	/**
	 * timeStamp is serialized but has no term in equals, so two requests built at different times
	 * with the same settings compare equal.
	 */
	@Expose
	@SerializedName(value = "timeStamp")
	private long timeStamp;
	
	

	/**
	 * Assigns all 28 parameters positionally in field-declaration order with no checks, so nulls
	 * and any int codes pass through unchanged. The first eight parameters are all Strings and
	 * long runs of booleans follow, so swapping two neighbouring arguments still compiles and
	 * silently puts a value under the wrong JSON key; callers must keep this exact order.
	 */
	public SaveAccountSettingsRequest(String token, String userId,
			String name, String username, String email, String joinEmployer,
			String timeZone, String zipCode, boolean isKeepCopiesOfPhotos,
			boolean isDefaultToCommunityVerification, int isPrivateOpt,
			int displayNameOpt, int displayPhotoOpt, boolean allowComment,
			boolean allowLike, boolean allowVerifiedByCommunity,
			boolean allowVerifiedByFriend, boolean allowVerifiedByDevice,
			boolean allowVerifiedByEmployer, boolean allowAwardedWellcoinsFitbit,
			boolean allowAwardedWellcoinsStrava,
			boolean allowAwardedWellcoinsRunKeeper, int taggingSettingsOption,
			boolean isKidsActStreamPublic, String partnersNotification,
			boolean doNotShowSpecialOffers, boolean allowWeeklySummaryEmail,
			long timeStamp) {
		super();
		this.token = token;
		this.userId = userId;
		this.name = name;
		this.username = username;
		this.email = email;
		this.joinEmployer = joinEmployer;
		this.timeZone = timeZone;
		this.zipCode = zipCode;
		this.isKeepCopiesOfPhotos = isKeepCopiesOfPhotos;
		this.isDefaultToCommunityVerification = isDefaultToCommunityVerification;
		this.isPrivateOpt = isPrivateOpt;
		this.displayNameOpt = displayNameOpt;
		this.displayPhotoOpt = displayPhotoOpt;
		this.allowComment = allowComment;
		this.allowLike = allowLike;
		this.allowVerifiedByCommunity = allowVerifiedByCommunity;
		this.allowVerifiedByFriend = allowVerifiedByFriend;
		this.allowVerifiedByDevice = allowVerifiedByDevice;
		this.allowVerifiedByEmployer = allowVerifiedByEmployer;
		this.allowAwardedWellcoinsFitbit = allowAwardedWellcoinsFitbit;
		this.allowAwardedWellcoinsStrava = allowAwardedWellcoinsStrava;
		this.allowAwardedWellcoinsRunKeeper = allowAwardedWellcoinsRunKeeper;
		this.taggingSettingsOption = taggingSettingsOption;
		this.isKidsActStreamPublic = isKidsActStreamPublic;
		this.partnersNotification = partnersNotification;
		this.doNotShowSpecialOffers = doNotShowSpecialOffers;
		this.allowWeeklySummaryEmail = allowWeeklySummaryEmail;
		this.timeStamp = timeStamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the joinEmployer String; the is prefix does not make it a boolean, and equals reads
	 * the other request's value through this accessor.
	 */
	public String isJoinEmployer() {
		return joinEmployer;
	}

	public void setJoinEmployer(String joinEmployer) {
		this.joinEmployer = joinEmployer;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public boolean isKeepCopiesOfPhotos() {
		return isKeepCopiesOfPhotos;
	}

	public void setKeepCopiesOfPhotos(boolean isKeepCopiesOfPhotos) {
		this.isKeepCopiesOfPhotos = isKeepCopiesOfPhotos;
	}

	public boolean isDefaultToCommunityVerification() {
		return isDefaultToCommunityVerification;
	}

	public void setDefaultToCommunityVerification(
			boolean isDefaultToCommunityVerification) {
		this.isDefaultToCommunityVerification = isDefaultToCommunityVerification;
	}

	/**
	 * Reads the isPrivateOpt field; this accessor pair drops the is prefix that the field and the
	 * JSON key keep.
	 */
	public int getPrivateOpt() {
		return isPrivateOpt;
	}

	public void setPrivateOpt(int isPrivateOpt) {
		this.isPrivateOpt = isPrivateOpt;
	}

	public int getDisplayNameOpt() {
		return displayNameOpt;
	}

	public void setDisplayNameOpt(int displayNameOpt) {
		this.displayNameOpt = displayNameOpt;
	}

	public int getDisplayPhotoOpt() {
		return displayPhotoOpt;
	}

	public void setDisplayPhotoOpt(int displayPhotoOpt) {
		this.displayPhotoOpt = displayPhotoOpt;
	}

	public boolean isAllowComment() {
		return allowComment;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public boolean isAllowLike() {
		return allowLike;
	}

	public void setAllowLike(boolean allowLike) {
		this.allowLike = allowLike;
	}

	public boolean isAllowVerifiedByCommunity() {
		return allowVerifiedByCommunity;
	}

	public void setAllowVerifiedByCommunity(boolean allowVerifiedByCommunity) {
		this.allowVerifiedByCommunity = allowVerifiedByCommunity;
	}

	public boolean isAllowVerifiedByFriend() {
		return allowVerifiedByFriend;
	}

	public void setAllowVerifiedByFriend(boolean allowVerifiedByFriend) {
		this.allowVerifiedByFriend = allowVerifiedByFriend;
	}

	public boolean isAllowVerifiedByDevice() {
		return allowVerifiedByDevice;
	}

	public void setAllowVerifiedByDevice(boolean allowVerifiedByDevice) {
		this.allowVerifiedByDevice = allowVerifiedByDevice;
	}

	public boolean isAllowVerifiedByEmployer() {
		return allowVerifiedByEmployer;
	}

	public void setAllowVerifiedByEmployer(boolean allowVerifiedByEmployer) {
		this.allowVerifiedByEmployer = allowVerifiedByEmployer;
	}

	public boolean isAllowAwardedWellcoinsFitbit() {
		return allowAwardedWellcoinsFitbit;
	}

	public void setAllowAwardedWellcoinsFitbit(boolean allowAwardedWellcoinsFitbit) {
		this.allowAwardedWellcoinsFitbit = allowAwardedWellcoinsFitbit;
	}

	public boolean isAllowAwardedWellcoinsStrava() {
		return allowAwardedWellcoinsStrava;
	}

	public void setAllowAwardedWellcoinsStrava(boolean allowAwardedWellcoinsStrava) {
		this.allowAwardedWellcoinsStrava = allowAwardedWellcoinsStrava;
	}

	public boolean isAllowAwardedWellcoinsRunKeeper() {
		return allowAwardedWellcoinsRunKeeper;
	}

	public void setAllowAwardedWellcoinsRunKeeper(
			boolean allowAwardedWellcoinsRunKeeper) {
		this.allowAwardedWellcoinsRunKeeper = allowAwardedWellcoinsRunKeeper;
	}

	public int getTaggingSettingsOption() {
		return taggingSettingsOption;
	}

	public void setTaggingSettingsOption(int taggingSettingsOption) {
		this.taggingSettingsOption = taggingSettingsOption;
	}

	public boolean isKidsActStreamPublic() {
		return isKidsActStreamPublic;
	}

	public void setKidsActStreamPublic(boolean isKidsActStreamPublic) {
		this.isKidsActStreamPublic = isKidsActStreamPublic;
	}

	public String getPartnersNotification() {
		return partnersNotification;
	}

	public void setPartnersNotification(String partnersNotification) {
		this.partnersNotification = partnersNotification;
	}

	public boolean isDoNotShowSpecialOffers() {
		return doNotShowSpecialOffers;
	}

	public void setDoNotShowSpecialOffers(boolean doNotShowSpecialOffers) {
		this.doNotShowSpecialOffers = doNotShowSpecialOffers;
	}

	public boolean isAllowWeeklySummaryEmail() {
		return allowWeeklySummaryEmail;
	}

	public void setAllowWeeklySummaryEmail(boolean allowWeeklySummaryEmail) {
		this.allowWeeklySummaryEmail = allowWeeklySummaryEmail;
	}

	/**
	 * The timeStamp accessors have no effect on equals, whatever value is set.
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Takes a SaveAccountSettingsRequest parameter, so it overloads Object.equals rather than
	 * overriding it. It is chosen only when the argument's static type is this class; calls
	 * through equals(Object), such as those made by collections, use Object's identity check
	 * instead.
	 */
	public boolean equals(SaveAccountSettingsRequest object) {
		// A null argument goes to the else branch and yields false rather than throwing.
		if (object != null && this != null) {

			// Each String field uses this null-safe pattern: both null counts as equal, null on
			// only one side does not, and otherwise String.equals decides. For example, this.name
			// "abc" against null gives "abc".equals(null), which is false, and null against null
			// gives true.
			boolean nameEquals = false;
			if (this.name == null) {
				if (object.getName() == null) {
					nameEquals = true;
				}
			} else {
				nameEquals = this.name.equals(object.getName());
			}
			
			boolean usernameEquals = false;
			if (this.username == null) {
				if (object.getUsername() == null) {
					usernameEquals = true;
				}
			} else {
				usernameEquals = this.username.equals(object.getUsername());
			}
			
			boolean emailEquals = false;
			if (this.email == null) {
				if (object.getEmail() == null) {
					emailEquals = true;
				}
			} else {
				emailEquals = this.email.equals(object.getEmail());
			}
			
			// joinEmployer goes through the same null-safe String check, reading the other side
			// through isJoinEmployer.
			boolean joinEmployerEquals = false;
			if (this.joinEmployer == null) {
				if (object.isJoinEmployer() == null) {
					joinEmployerEquals = true;
				}
			} else {
				joinEmployerEquals = this.joinEmployer.equals(object.isJoinEmployer());
			}
			boolean timezoneEquals = false;
			if (this.timeZone == null) {
				if (object.getTimeZone() == null) {
					timezoneEquals = true;
				}
			} else {
				timezoneEquals = this.timeZone.equals(object.getTimeZone());
			}
			
			boolean zopcodeEquals = false;
			if (this.zipCode == null) {
				if (object.getZipCode() == null) {
					zopcodeEquals = true;
				}
			} else {
				zopcodeEquals = this.zipCode.equals(object.getZipCode());
			}
			
			// Primitive fields (booleans and int option codes) compare with ==, so no null case
			// arises. A request deserialized from JSON that lacks a key holds false or 0 there and
			// compares on that default.
			boolean keepPhotosEquals = false;
			if(this.isKeepCopiesOfPhotos == object.isKeepCopiesOfPhotos()) {
				keepPhotosEquals = true;
			}
			
			boolean isDefaultToCommunityVerificationEquals = false;
			if(this.isDefaultToCommunityVerification == object.isDefaultToCommunityVerification()) {
				isDefaultToCommunityVerificationEquals = true;
			}
			
			boolean isPrivateOptEquals = false;
			if(this.isPrivateOpt == object.getPrivateOpt()) {
				isPrivateOptEquals = true;
			}
			
			boolean displayNameOptEquals = false;
			if(this.displayNameOpt == object.getDisplayNameOpt()) {
				displayNameOptEquals = true;
			}
			
			boolean displayPhotoOptEquals = false;
			if(this.displayPhotoOpt == object.getDisplayPhotoOpt()) {
				displayPhotoOptEquals = true;
			}
			
			boolean allowCommentEquals = false;
			if(this.allowComment == object.isAllowComment()) {
				allowCommentEquals = true;
			}
			
			boolean allowLikeEquals = false;
			if(this.allowLike == object.isAllowLike()) {
				allowLikeEquals = true;
			}
			
			boolean allowVerifiedByCommunityEquals = false;
			if(this.allowVerifiedByCommunity == object.isAllowVerifiedByCommunity()) {
				allowVerifiedByCommunityEquals = true;
			}
			
			boolean allowVerifiedByFriendEquals = false;
			if(this.allowVerifiedByFriend == object.isAllowVerifiedByFriend()) {
				allowVerifiedByFriendEquals = true;
			}
			
			boolean allowVerifiedByDeviceEquals = false;
			if(this.allowVerifiedByDevice == object.isAllowVerifiedByDevice()) {
				allowVerifiedByDeviceEquals = true;
			}
			
			boolean allowVerifiedByEmployerEquals = false;
			if(this.allowVerifiedByEmployer == object.isAllowVerifiedByEmployer()) {
				allowVerifiedByEmployerEquals = true;
			}
			
			boolean allowAwardedWellcoinsFitbitEquals = false;
			if(this.allowAwardedWellcoinsFitbit == object.isAllowAwardedWellcoinsFitbit()) {
				allowAwardedWellcoinsFitbitEquals = true;
			}
			
			boolean allowAwardedWellcoinsStravaEquals = false;
			if(this.allowAwardedWellcoinsStrava == object.isAllowAwardedWellcoinsStrava()) {
				allowAwardedWellcoinsStravaEquals = true;
			}
			
			boolean allowAwardedWellcoinsRunKeeperEquals = false;
			if(this.allowAwardedWellcoinsRunKeeper == object.isAllowAwardedWellcoinsRunKeeper()) {
				allowAwardedWellcoinsRunKeeperEquals = true;
			}
			
			boolean taggingSettingsOptionEquals = false;
			if(this.taggingSettingsOption == object.getTaggingSettingsOption()) {
				taggingSettingsOptionEquals = true;
			}
			
			boolean isKidsActStreamPublicEquals = false;
			if(this.isKidsActStreamPublic == object.isKidsActStreamPublic()) {
				isKidsActStreamPublicEquals = true;
			}
			
			// partnersNotification is the last String field checked and follows the same null-safe
			// pattern as name.
			boolean partnersNotificationEquals = false;
			if (this.partnersNotification == null) {
				if (object.getPartnersNotification() == null) {
					partnersNotificationEquals = true;
				}
			} else {
				partnersNotificationEquals = this.partnersNotification.equals(object.getPartnersNotification());
			}
			
			boolean doNotShowSpecialOffersEquals = false;
			if(this.doNotShowSpecialOffers == object.isDoNotShowSpecialOffers()) {
				doNotShowSpecialOffersEquals = true;
			}
			
			boolean allowWeeklySummaryEmailEquals = false;
			if(this.allowWeeklySummaryEmail == object.isAllowWeeklySummaryEmail()) {
				allowWeeklySummaryEmailEquals = true;
			}
			
			// All 25 flags are computed before this conjunction, so every getter on the argument
			// runs even when an earlier field already differs. token, userId and timeStamp have no
			// flag here and never affect the result.
			return nameEquals
			       && usernameEquals
			       && emailEquals
			       && joinEmployerEquals
			       && timezoneEquals
			       && zopcodeEquals
			       && keepPhotosEquals
			       && isDefaultToCommunityVerificationEquals
			       && isPrivateOptEquals
			       && displayNameOptEquals
			       && displayPhotoOptEquals
			       && allowCommentEquals
			       && allowLikeEquals
			       && allowVerifiedByCommunityEquals
			       && allowVerifiedByFriendEquals
			       && allowVerifiedByDeviceEquals
			       && allowVerifiedByEmployerEquals
			       && allowAwardedWellcoinsFitbitEquals
			       && allowAwardedWellcoinsStravaEquals
			       && allowAwardedWellcoinsRunKeeperEquals
			       && taggingSettingsOptionEquals
			       && isKidsActStreamPublicEquals
			       && partnersNotificationEquals
			       && doNotShowSpecialOffersEquals
			       && allowWeeklySummaryEmailEquals;
		} else {
			return false;
		}
	}

}
