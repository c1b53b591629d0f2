/*
 * Holds the details of one selected activity as decoded from a JSON response, with each field
 * bound by Gson to the key named in its @SerializedName annotation. Gson fills the fields directly
 * by reflection, so the getters and setters play no part in decoding. Most accessors just read or
 * write one field. Three getters do more: the reward and activity photo getters rewrite the stored
 * address on first read, and the validation option getter turns a missing value into 0. The class
 * is Serializable and exposes a result key string as a public constant.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents the response result.
 */
public class ActivityResult implements Serializable {
    //region Members
    public static final String SERIALIZED_NAME = "GetSelectedActivityDetailsV206Result";

    @SerializedName("ActivityDisplayedDescription")
    @Expose
    private String activityDisplayedDescription;

    /**
     * The stream id is kept as an opaque String. Nothing in this class parses it or checks its
     * format.
     */
    @SerializedName("ActivityStreamId")
    @Expose
    private String activityStreamId;

    /**
     * A boxed Boolean rather than a primitive, so a missing or JSON-null key leaves it null
     * instead of false. Two getters return it, and callers that unbox it into a boolean get a
     * NullPointerException in that case.
     */
    @SerializedName("IsAddedByThirdPartyProvider")
    @Expose
    private Boolean isAddedByThirdPartyProvider;

    /**
     * A primitive int, so an absent key leaves 0. This class does not define what any value means,
     * and nothing here checks its range.
     */
    @SerializedName("InvolvedSelectedActivityType")
    @Expose
    private int involvedSelectedActivityType;

    @SerializedName("InvolvedUserPhoto")
    @Expose
    private String involvedUserPhoto;

    @SerializedName("AliasId")
    @Expose
    private String aliasId;

    @SerializedName("AliasName")
    @Expose
    private String aliasName;

    @SerializedName("AliasPastTense")
    @Expose
    private String aliasPastTense;

    /**
     * Primitive booleans such as this one default to false when the key is missing. A consumer
     * therefore cannot tell "not sent" from "sent as false".
     */
    @SerializedName("AlreadyLiked")
    @Expose
    private boolean alreadyLiked;

    /**
     * Gson reads a long here, so a fractional JSON number such as 2.5 makes decoding fail, while a
     * missing key leaves 0.
     */
    @SerializedName("Amount")
    @Expose
    private long amount;

    /**
     * Also a long that defaults to 0 when absent. This class does no arithmetic with it and does
     * not compare it with the earned amounts.
     */
    @SerializedName("BaseIxvavelValue")
    @Expose
    private long baseIxvavelValue;

    @SerializedName("CanEditPostDescription")
    @Expose
    private boolean canEditPostDescription;

    @SerializedName("EmployerCode")
    @Expose
    private String employerCode;

    /**
     * This flag and the next arrive already worked out in the response. This class only stores
     * them and never derives them from the amount fields.
     */
    @SerializedName("HasUserEarnedLessSameAsDailyLimit")
    @Expose
    private boolean hasUserEarnedLessSameAsDailyLimit;

    @SerializedName("HasUserEarnedLessThanBase")
    @Expose
    private boolean hasUserEarnedLessThanBase;

    /**
     * Unlike the other id fields, which are Strings, this id is a long. A non-numeric JSON value
     * for it fails decoding rather than being kept as text.
     */
    @SerializedName("ImpliedActivityId")
    @Expose
    private long impliedActivityId;

    @SerializedName("ImpliedActivityName")
    @Expose
    private String impliedActivityName;

    @SerializedName("ImpliedActivityPastTense")
    @Expose
    private String impliedActivityPastTense;

    @SerializedName("ImpliedActivityPhoto")
    @Expose
    private String impliedActivityPhoto;

    @SerializedName("ImpliedPartnerId")
    @Expose
    private String impliedPartnerId;

    @SerializedName("ImpliedPartnerName")
    @Expose
    private String impliedPartnerName;

    @SerializedName("ImpliedPartnerPhoto")
    @Expose
    private String impliedPartnerPhoto;

    @SerializedName("ImpliedSelectedActivityId")
    @Expose
    private String impliedSelectedActivityId;

    @SerializedName("ImpliedUserId")
    @Expose
    private String impliedUserId;

    @SerializedName("ImpliedUserName")
    @Expose
    private String impliedUserName;

    @SerializedName("ImpliedUserPhoto")
    @Expose
    private String impliedUserPhoto;

    /**
     * The earned amounts (initial, verification, total and partner extra) are separate longs.
     * Nothing here keeps them consistent or sums them.
     */
    @SerializedName("InitialWellcoinsEarned")
    @Expose
    private long initialWellcoinsEarned;

    @SerializedName("InvolvedPartnerId")
    @Expose
    private String involvedPartnerId;

    @SerializedName("InvolvedPartnerName")
    @Expose
    private String involvedPartnerName;

    @SerializedName("InvolvedSelectedActivityId")
    @Expose
    private String involvedSelectedActivityId;

    @SerializedName("InvolvedUserId")
    @Expose
    private String involvedUserId;

    @SerializedName("InvolvedUserName")
    @Expose
    private String involvedUserName;

    /**
     * The key string must stay spelled exactly as the response sends it, because that is what Gson
     * matches. The getter and setter below follow the field's spelling.
     */
    @SerializedName("IsActivitySumbittedForValidation")
    @Expose
    private boolean isActivitySumbittedForValidation;

    @SerializedName("IsActivityValidated")
    @Expose
    private boolean isActivityValidated;

    @SerializedName("IsBonus")
    @Expose
    private boolean isBonus;

    @SerializedName("IsCommunityVerified")
    @Expose
    private boolean isCommunityVerified;

    @SerializedName("IsContestReward")
    @Expose
    private boolean isContestReward;

    /**
     * Held as a String, while the matching validated flag below is a Boolean. Callers must compare
     * the text themselves rather than treat it as a boolean.
     */
    @SerializedName("IsInvalidatedByEmployer")
    @Expose
    private String isInvalidatedByEmployer;

    @SerializedName("IsPostBeforeChangeImageSize")
    @Expose
    private boolean isPostBeforeChangeImageSize;

    @SerializedName("IsPrivate")
    @Expose
    private boolean isPrivate;

    @SerializedName("IsValidatedByASpecialUser")
    @Expose
    private boolean isValidatedByASpecialUser;

    /**
     * Boxed, so null means the key was absent or null. getIsValidatedByEmployer returns that null
     * unchanged.
     */
    @SerializedName("IsValidatedByEmployer")
    @Expose
    private Boolean isValidatedByEmployer;

    @SerializedName("NumberOfComments")
    @Expose
    private long numberOfComments;

    /**
     * Counts such as this one and NumberOfQuestions are kept as Strings. Any arithmetic or
     * comparison needs a parse, which throws on non-numeric text.
     */
    @SerializedName("NumberOfCorrectAnswers")
    @Expose
    private String numberOfCorrectAnswers;

    @SerializedName("NumberOfLikes")
    @Expose
    private long numberOfLikes;

    @SerializedName("NumberOfQuestions")
    @Expose
    private String numberOfQuestions;

    /**
     * A long that defaults to 0, whereas the sharing and tagging extras further down are nullable
     * Integers. Code that handles all three must treat absence differently for each.
     */
    @SerializedName("PartnerExtraWc")
    @Expose
    private long partnerExtraWc;

    @SerializedName("PartnerExtraWcDescription")
    @Expose
    private String partnerExtraWcDescription;

    @SerializedName("PartnerLogo")
    @Expose
    private String partnerLogo;

    @SerializedName("QuizId")
    @Expose
    private String quizId;

    @SerializedName("QuizName")
    @Expose
    private String quizName;

    @SerializedName("QuizSource")
    @Expose
    private String quizSource;

    @SerializedName("RewardId")
    @Expose
    private String rewardId;

    @SerializedName("RewardName")
    @Expose
    private String rewardName;

    /**
     * The stored value can change on read: getRewardPhoto strips the first "Small_" from it in
     * place. A later setRewardPhoto or re-serialization sees the changed text.
     */
    @SerializedName("RewardPhoto")
    @Expose
    private String rewardPhoto;

    /**
     * The key's spelling is what binds this field. Correcting it here without the server sending
     * the same key would leave the field null.
     */
    @SerializedName("RewardPuchaseDate")
    @Expose
    private String rewardPuchaseDate;

    @SerializedName("RewardShortDescription")
    @Expose
    private String rewardShortDescription;

    /**
     * A String rather than a number, so no numeric format is enforced on decode.
     */
    @SerializedName("Score")
    @Expose
    private String score;

    @SerializedName("SelectedActivityAddedByUserId")
    @Expose
    private String selectedActivityAddedByUserId;

    @SerializedName("SelectedActivityDescription")
    @Expose
    private String selectedActivityDescription;

    @SerializedName("SelectedActivityEmbededVideo")
    @Expose
    private String selectedActivityEmbededVideo;

    @SerializedName("SelectedActivityLocation")
    @Expose
    private String selectedActivityLocation;

    /**
     * Kept as text. Code that multiplies with it must parse it first and decide how to handle null
     * or non-numeric input.
     */
    @SerializedName("SelectedActivityMultiplicationFactor")
    @Expose
    private String selectedActivityMultiplicationFactor;

    /**
     * Like rewardPhoto, this field is rewritten by its getter the first time it is read, if it
     * holds "/Small_".
     */
    @SerializedName("SelectedActivityPhoto")
    @Expose
    private String selectedActivityPhoto;

    @SerializedName("SelectedActivityVideo")
    @Expose
    private String selectedActivityVideo;

    @SerializedName("ShortLink")
    @Expose
    private String shortLink;

    @SerializedName("ShowPrivateHideButtons")
    @Expose
    private boolean showPrivateHideButtons;

    /**
     * The tagged ids and the tagged names are each a single String. Nothing here splits them or
     * checks that the two line up entry for entry.
     */
    @SerializedName("TaggedUserIds")
    @Expose
    private String taggedUserIds;

    @SerializedName("TaggedUserNames")
    @Expose
    private String taggedUserNames;

    /**
     * Each time is stored twice, raw and already formatted. Neither is parsed here, and nothing
     * ties the formatted copy to the raw one.
     */
    @SerializedName("TimeCompleted")
    @Expose
    private String timeCompleted;

    @SerializedName("TimeCompletedFormatted")
    @Expose
    private String timeCompletedFormatted;

    @SerializedName("TimeRecorded")
    @Expose
    private String timeRecorded;

    @SerializedName("TimeRecordedFormatted")
    @Expose
    private String timeRecordedFormatted;

    /**
     * A long defaulting to 0. Nothing in this class links it to the like or comment counts.
     */
    @SerializedName("TotalCount")
    @Expose
    private long totalCount;

    /**
     * An int defaulting to 0 when absent. This class gives no meaning to its codes.
     */
    @SerializedName("Type")
    @Expose
    private int type;

    @SerializedName("UnitType")
    @Expose
    private String unitType;

    @SerializedName("UserComment")
    @Expose
    private String userComment;

    @SerializedName("ValidatingPartnerName")
    @Expose
    private String validatingPartnerName;

    @SerializedName("ValidatingUserName")
    @Expose
    private String validatingUserName;

    @SerializedName("VerificationDescription")
    @Expose
    private String verificationDescription;

    @SerializedName("VerificationWellcoinsEarned")
    @Expose
    private long verificationWellcoinsEarned;

    @SerializedName("WellcoinsEarned")
    @Expose
    private long wellcoinsEarned;

    /**
     * Boxed like the third-party flag, so null stands for an absent key and unboxing it throws.
     */
    @SerializedName("AlreadyCommented")
    @Expose
    private Boolean alreadyCommented;

    @SerializedName("InitialPostInvolvedUserId")
    @Expose
    private String initialPostInvolvedUserId;

    @SerializedName("InitialPostInvolvedUserName")
    @Expose
    private String initialPostInvolvedUserName;

    @SerializedName("InitialPostInvolvedPartnerId")
    @Expose
    private String initialPostInvolvedPartnerId;

    @SerializedName("InitialPostInvolvedPartnerName")
    @Expose
    private String initialPostInvolvedPartnerName;

    @SerializedName("InvolvedPartnerPhoto")
    @Expose
    private String involvedPartnerPhoto;

    @SerializedName("RewardEmployerCode")
    @Expose
    private String rewardEmployerCode;

    /**
     * Nullable Integer: null when the key is absent or null, unlike the primitive longs, which
     * fall back to 0.
     */
    @SerializedName("SharingExtraWc")
    @Expose
    private Integer sharingExtraWc;

    @SerializedName("TaggingExtraWc")
    @Expose
    private Integer taggingExtraWc;

    /**
     * A primitive flag, false by default. Its setter is named setIsDeleted while the getter is
     * isDeleted.
     */
    @SerializedName("IsDeleted")
    @Expose
    private boolean isDeleted;

    /**
     * Also false when absent, which looks the same as an explicit false in the response.
     */
    @SerializedName("InitialActivityIsHidden")
    @Expose
    private boolean initialActivityIsHidden;
    //endregion

    //region Getters/Setters
    public String getActivityDisplayedDescription() {
        return activityDisplayedDescription;
    }

    public void setActivityDisplayedDescription(String activityDisplayedDescription) {
        this.activityDisplayedDescription = activityDisplayedDescription;
    }

    public String getActivityStreamId() {
        return activityStreamId;
    }

    public void setActivityStreamId(String activityStreamId) {
        this.activityStreamId = activityStreamId;
    }

    /**
     * Returns the boxed value as is, null included. It reads the same field as
     * isAddedByThirdPartyProvider further down.
     */
    public Boolean getIsAddedByThirdPartyProvider() {
        return isAddedByThirdPartyProvider;
    }

    public int getInvolvedSelectedActivityType() {
        return involvedSelectedActivityType;
    }

    public void setInvolvedSelectedActivityType(int involvedSelectedActivityType) {
        this.involvedSelectedActivityType = involvedSelectedActivityType;
    }

    public String getInvolvedUserPhoto() {
        return involvedUserPhoto;
    }

    public void setInvolvedUserPhoto(String involvedUserPhoto) {
        this.involvedUserPhoto = involvedUserPhoto;
    }

    public String getAliasId() {
        return aliasId;
    }

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getAliasPastTense() {
        return aliasPastTense;
    }

    public void setAliasPastTense(String aliasPastTense) {
        this.aliasPastTense = aliasPastTense;
    }

    public boolean isAlreadyLiked() {
        return alreadyLiked;
    }

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getBaseIxvavelValue() {
        return baseIxvavelValue;
    }

    public void setBaseIxvavelValue(long baseIxvavelValue) {
        this.baseIxvavelValue = baseIxvavelValue;
    }

    public boolean isCanEditPostDescription() {
        return canEditPostDescription;
    }

    public void setCanEditPostDescription(boolean canEditPostDescription) {
        this.canEditPostDescription = canEditPostDescription;
    }

    public String getEmployerCode() {
        return employerCode;
    }

    public void setEmployerCode(String employerCode) {
        this.employerCode = employerCode;
    }

    public boolean isHasUserEarnedLessSameAsDailyLimit() {
        return hasUserEarnedLessSameAsDailyLimit;
    }

    public void setHasUserEarnedLessSameAsDailyLimit(boolean hasUserEarnedLessSameAsDailyLimit) {
        this.hasUserEarnedLessSameAsDailyLimit = hasUserEarnedLessSameAsDailyLimit;
    }

    public boolean isHasUserEarnedLessThanBase() {
        return hasUserEarnedLessThanBase;
    }

    public void setHasUserEarnedLessThanBase(boolean hasUserEarnedLessThanBase) {
        this.hasUserEarnedLessThanBase = hasUserEarnedLessThanBase;
    }

    public long getImpliedActivityId() {
        return impliedActivityId;
    }

    public void setImpliedActivityId(long impliedActivityId) {
        this.impliedActivityId = impliedActivityId;
    }

    public String getImpliedActivityName() {
        return impliedActivityName;
    }

    public void setImpliedActivityName(String impliedActivityName) {
        this.impliedActivityName = impliedActivityName;
    }

    public String getImpliedActivityPastTense() {
        return impliedActivityPastTense;
    }

    public void setImpliedActivityPastTense(String impliedActivityPastTense) {
        this.impliedActivityPastTense = impliedActivityPastTense;
    }

    public String getImpliedActivityPhoto() {
        return impliedActivityPhoto;
    }

    public void setImpliedActivityPhoto(String impliedActivityPhoto) {
        this.impliedActivityPhoto = impliedActivityPhoto;
    }

    public String getImpliedPartnerId() {
        return impliedPartnerId;
    }

    public void setImpliedPartnerId(String impliedPartnerId) {
        this.impliedPartnerId = impliedPartnerId;
    }

    public String getImpliedPartnerName() {
        return impliedPartnerName;
    }

    public void setImpliedPartnerName(String impliedPartnerName) {
        this.impliedPartnerName = impliedPartnerName;
    }

    public String getImpliedPartnerPhoto() {
        return impliedPartnerPhoto;
    }

    public void setImpliedPartnerPhoto(String impliedPartnerPhoto) {
        this.impliedPartnerPhoto = impliedPartnerPhoto;
    }

    public String getImpliedSelectedActivityId() {
        return impliedSelectedActivityId;
    }

    public void setImpliedSelectedActivityId(String impliedSelectedActivityId) {
        this.impliedSelectedActivityId = impliedSelectedActivityId;
    }

    public String getImpliedUserId() {
        return impliedUserId;
    }

    public void setImpliedUserId(String impliedUserId) {
        this.impliedUserId = impliedUserId;
    }

    public String getImpliedUserName() {
        return impliedUserName;
    }

    public void setImpliedUserName(String impliedUserName) {
        this.impliedUserName = impliedUserName;
    }

    public String getImpliedUserPhoto() {
        return impliedUserPhoto;
    }

    public void setImpliedUserPhoto(String impliedUserPhoto) {
        this.impliedUserPhoto = impliedUserPhoto;
    }

    public long getInitialWellcoinsEarned() {
        return initialWellcoinsEarned;
    }

    public void setInitialWellcoinsEarned(long initialWellcoinsEarned) {
        this.initialWellcoinsEarned = initialWellcoinsEarned;
    }

    public String getInvolvedPartnerId() {
        return involvedPartnerId;
    }

    public void setInvolvedPartnerId(String involvedPartnerId) {
        this.involvedPartnerId = involvedPartnerId;
    }

    public String getInvolvedPartnerName() {
        return involvedPartnerName;
    }

    public void setInvolvedPartnerName(String involvedPartnerName) {
        this.involvedPartnerName = involvedPartnerName;
    }

    public String getInvolvedSelectedActivityId() {
        return involvedSelectedActivityId;
    }

    public void setInvolvedSelectedActivityId(String involvedSelectedActivityId) {
        this.involvedSelectedActivityId = involvedSelectedActivityId;
    }

    public String getInvolvedUserId() {
        return involvedUserId;
    }

    public void setInvolvedUserId(String involvedUserId) {
        this.involvedUserId = involvedUserId;
    }

    public String getInvolvedUserName() {
        return involvedUserName;
    }

    public void setInvolvedUserName(String involvedUserName) {
        this.involvedUserName = involvedUserName;
    }

    /**
     * The accessor names follow the field's own spelling, so tools that match getters to setters
     * by name see isActivitySumbittedForValidation and setActivitySumbittedForValidation as a
     * pair.
     */
    public boolean isActivitySumbittedForValidation() {
        return isActivitySumbittedForValidation;
    }

    public void setActivitySumbittedForValidation(boolean isActivitySumbittedForValidation) {
        this.isActivitySumbittedForValidation = isActivitySumbittedForValidation;
    }

    public boolean isActivityValidated() {
        return isActivityValidated;
    }

    public void setActivityValidated(boolean isActivityValidated) {
        this.isActivityValidated = isActivityValidated;
    }

    /**
     * A second getter for the same field as getIsAddedByThirdPartyProvider. It also returns null
     * when the key was missing.
     */
    public Boolean isAddedByThirdPartyProvider() {
        return isAddedByThirdPartyProvider;
    }

    /**
     * The only setter for the third-party flag. Both getters above read the value it writes,
     * including null.
     */
    public void setIsAddedByThirdPartyProvider(Boolean isAddedByThirdPartyProvider) {
        this.isAddedByThirdPartyProvider = isAddedByThirdPartyProvider;
    }

    public boolean isBonus() {
        return isBonus;
    }

    /**
     * The parameter name differs from the field, so the plain assignment targets the field without
     * this.
     */
    public void setBonus(boolean bonus) {
        isBonus = bonus;
    }

    public boolean isCommunityVerified() {
        return isCommunityVerified;
    }

    public void setCommunityVerified(boolean communityVerified) {
        isCommunityVerified = communityVerified;
    }

    public boolean isContestReward() {
        return isContestReward;
    }

    public void setContestReward(boolean contestReward) {
        isContestReward = contestReward;
    }

    /**
     * Returns the raw String. Callers must not expect it to be "true" or "false" or non-null.
     */
    public String getIsInvalidatedByEmployer() {
        return isInvalidatedByEmployer;
    }

    public void setIsInvalidatedByEmployer(String isInvalidatedByEmployer) {
        this.isInvalidatedByEmployer = isInvalidatedByEmployer;
    }

    public boolean isPostBeforeChangeImageSize() {
        return isPostBeforeChangeImageSize;
    }

    public void setPostBeforeChangeImageSize(boolean postBeforeChangeImageSize) {
        isPostBeforeChangeImageSize = postBeforeChangeImageSize;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isValidatedByASpecialUser() {
        return isValidatedByASpecialUser;
    }

    public void setValidatedByASpecialUser(boolean validatedByASpecialUser) {
        isValidatedByASpecialUser = validatedByASpecialUser;
    }

    /**
     * Returns null, not false, when the response had no value. Unboxing the result without a null
     * check throws.
     */
    public Boolean getIsValidatedByEmployer() {
        return isValidatedByEmployer;
    }

    public void setIsValidatedByEmployer(Boolean isValidatedByEmployer) {
        this.isValidatedByEmployer = isValidatedByEmployer;
    }

    public long getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(long numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public String getNumberOfCorrectAnswers() {
        return numberOfCorrectAnswers;
    }

    public void setNumberOfCorrectAnswers(String numberOfCorrectAnswers) {
        this.numberOfCorrectAnswers = numberOfCorrectAnswers;
    }

    public long getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(long numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public String getNumberOfQuestions() {
        return numberOfQuestions;
    }

    public void setNumberOfQuestions(String numberOfQuestions) {
        this.numberOfQuestions = numberOfQuestions;
    }

    public long getPartnerExtraWc() {
        return partnerExtraWc;
    }

    public void setPartnerExtraWc(long partnerExtraWc) {
        this.partnerExtraWc = partnerExtraWc;
    }

    public String getPartnerExtraWcDescription() {
        return partnerExtraWcDescription;
    }

    public void setPartnerExtraWcDescription(String partnerExtraWcDescription) {
        this.partnerExtraWcDescription = partnerExtraWcDescription;
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getQuizName() {
        return quizName;
    }

    public void setQuizName(String quizName) {
        this.quizName = quizName;
    }

    public String getQuizSource() {
        return quizSource;
    }

    public void setQuizSource(String quizSource) {
        this.quizSource = quizSource;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    /**
     * Returns the stored reward photo address, switching it to the full-size form when it names a
     * small variant. The change is written back into the field, so it happens at most once per
     * "/Small_" occurrence, and later reads return the rewritten text.
     */
    public String getRewardPhoto() {
        // Use the full-size image instead of the small thumbnail
        if (rewardPhoto != null && rewardPhoto.contains("/Small_")) {
            // replaceFirst takes a regex, but "Small_" has no special characters, so it matches
            // the literal text. For example "img/Small_a.jpg" becomes "img/a.jpg". Only the first
            // occurrence in the string is removed, even if it is not the one after the slash.
            rewardPhoto = rewardPhoto.replaceFirst("Small_", "");
        }

        return rewardPhoto;
    }

    public void setRewardPhoto(String rewardPhoto) {
        this.rewardPhoto = rewardPhoto;
    }

    public String getRewardPuchaseDate() {
        return rewardPuchaseDate;
    }

    public void setRewardPuchaseDate(String rewardPuchaseDate) {
        this.rewardPuchaseDate = rewardPuchaseDate;
    }

    public String getRewardShortDescription() {
        return rewardShortDescription;
    }

    public void setRewardShortDescription(String rewardShortDescription) {
        this.rewardShortDescription = rewardShortDescription;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSelectedActivityAddedByUserId() {
        return selectedActivityAddedByUserId;
    }

    public void setSelectedActivityAddedByUserId(String selectedActivityAddedByUserId) {
        this.selectedActivityAddedByUserId = selectedActivityAddedByUserId;
    }

    public String getSelectedActivityDescription() {
        return selectedActivityDescription;
    }

    public void setSelectedActivityDescription(String selectedActivityDescription) {
        this.selectedActivityDescription = selectedActivityDescription;
    }

    public String getSelectedActivityEmbededVideo() {
        return selectedActivityEmbededVideo;
    }

    public void setSelectedActivityEmbededVideo(String selectedActivityEmbededVideo) {
        this.selectedActivityEmbededVideo = selectedActivityEmbededVideo;
    }

    public String getSelectedActivityLocation() {
        return selectedActivityLocation;
    }

    public void setSelectedActivityLocation(String selectedActivityLocation) {
        this.selectedActivityLocation = selectedActivityLocation;
    }

    public String getSelectedActivityMultiplicationFactor() {
        return selectedActivityMultiplicationFactor;
    }

    public void setSelectedActivityMultiplicationFactor(String selectedActivityMultiplicationFactor) {
        this.selectedActivityMultiplicationFactor = selectedActivityMultiplicationFactor;
    }

    /**
     * Works the same way as getRewardPhoto: returns the activity photo, first rewriting a
     * small-variant address into the full-size one and keeping the result in the field.
     */
    public String getSelectedActivityPhoto() {
        // Use the full-size image instead of the small thumbnail
        if (selectedActivityPhoto != null && selectedActivityPhoto.contains("/Small_")) {
            // Assigning back to the field makes the rewrite stick. Read twice, "img/Small_b.png"
            // gives "img/b.png" both times, because the second call no longer finds "/Small_".
            selectedActivityPhoto = selectedActivityPhoto.replaceFirst("Small_", "");
        }

        return selectedActivityPhoto;
    }

    public void setSelectedActivityPhoto(String selectedActivityPhoto) {
        this.selectedActivityPhoto = selectedActivityPhoto;
    }

    public String getSelectedActivityVideo() {
        return selectedActivityVideo;
    }

    public void setSelectedActivityVideo(String selectedActivityVideo) {
        this.selectedActivityVideo = selectedActivityVideo;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public boolean isShowPrivateHideButtons() {
        return showPrivateHideButtons;
    }

    public void setShowPrivateHideButtons(boolean showPrivateHideButtons) {
        this.showPrivateHideButtons = showPrivateHideButtons;
    }

    public String getTaggedUserIds() {
        return taggedUserIds;
    }

    public void setTaggedUserIds(String taggedUserIds) {
        this.taggedUserIds = taggedUserIds;
    }

    public String getTaggedUserNames() {
        return taggedUserNames;
    }

    public void setTaggedUserNames(String taggedUserNames) {
        this.taggedUserNames = taggedUserNames;
    }

    public String getTimeCompleted() {
        return timeCompleted;
    }

    public void setTimeCompleted(String timeCompleted) {
        this.timeCompleted = timeCompleted;
    }

    public String getTimeCompletedFormatted() {
        return timeCompletedFormatted;
    }

    public void setTimeCompletedFormatted(String timeCompletedFormatted) {
        this.timeCompletedFormatted = timeCompletedFormatted;
    }

    public String getTimeRecorded() {
        return timeRecorded;
    }

    public void setTimeRecorded(String timeRecorded) {
        this.timeRecorded = timeRecorded;
    }

    public String getTimeRecordedFormatted() {
        return timeRecordedFormatted;
    }

    public void setTimeRecordedFormatted(String timeRecordedFormatted) {
        this.timeRecordedFormatted = timeRecordedFormatted;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getValidatingPartnerName() {
        return validatingPartnerName;
    }

    public void setValidatingPartnerName(String validatingPartnerName) {
        this.validatingPartnerName = validatingPartnerName;
    }

    public String getValidatingUserName() {
        return validatingUserName;
    }

    public void setValidatingUserName(String validatingUserName) {
        this.validatingUserName = validatingUserName;
    }

    public String getVerificationDescription() {
        return verificationDescription;
    }

    public void setVerificationDescription(String verificationDescription) {
        this.verificationDescription = verificationDescription;
    }

    public long getVerificationWellcoinsEarned() {
        return verificationWellcoinsEarned;
    }

    public void setVerificationWellcoinsEarned(long verificationWellcoinsEarned) {
        this.verificationWellcoinsEarned = verificationWellcoinsEarned;
    }

    public long getWellcoinsEarned() {
        return wellcoinsEarned;
    }

    public void setWellcoinsEarned(long wellcoinsEarned) {
        this.wellcoinsEarned = wellcoinsEarned;
    }

    /**
     * Returns the boxed value, so callers must handle null before using it as a condition.
     */
    public Boolean getAlreadyCommented() {
        return alreadyCommented;
    }

    public void setAlreadyCommented(Boolean alreadyCommented) {
        this.alreadyCommented = alreadyCommented;
    }

    public String getInitialPostInvolvedUserId() {
        return initialPostInvolvedUserId;
    }

    public void setInitialPostInvolvedUserId(String initialPostInvolvedUserId) {
        this.initialPostInvolvedUserId = initialPostInvolvedUserId;
    }

    public String getInitialPostInvolvedUserName() {
        return initialPostInvolvedUserName;
    }

    public void setInitialPostInvolvedUserName(String initialPostInvolvedUserName) {
        this.initialPostInvolvedUserName = initialPostInvolvedUserName;
    }

    public String getInitialPostInvolvedPartnerId() {
        return initialPostInvolvedPartnerId;
    }

    public void setInitialPostInvolvedPartnerId(String initialPostInvolvedPartnerId) {
        this.initialPostInvolvedPartnerId = initialPostInvolvedPartnerId;
    }

    public String getInitialPostInvolvedPartnerName() {
        return initialPostInvolvedPartnerName;
    }

    public void setInitialPostInvolvedPartnerName(String initialPostInvolvedPartnerName) {
        this.initialPostInvolvedPartnerName = initialPostInvolvedPartnerName;
    }

    public String getInvolvedPartnerPhoto() {
        return involvedPartnerPhoto;
    }

    public void setInvolvedPartnerPhoto(String involvedPartnerPhoto) {
        this.involvedPartnerPhoto = involvedPartnerPhoto;
    }

    public String getRewardEmployerCode() {
        return rewardEmployerCode;
    }

    public void setRewardEmployerCode(String rewardEmployerCode) {
        this.rewardEmployerCode = rewardEmployerCode;
    }

    /**
     * May return null. Adding it to a long or int without a check throws on unboxing.
     */
    public Integer getSharingExtraWc() {
        return sharingExtraWc;
    }

    public void setSharingExtraWc(Integer sharingExtraWc) {
        this.sharingExtraWc = sharingExtraWc;
    }

    /**
     * Same as the sharing extra: null when the response omitted it.
     */
    public Integer getTaggingExtraWc() {
        return taggingExtraWc;
    }

    public void setTaggingExtraWc(Integer taggingExtraWc) {
        this.taggingExtraWc = taggingExtraWc;
    }

    /**
     * Never returns null: an absent or JSON-null ValidationOption comes back as 0, so callers can
     * unbox it directly.
     */
    public Integer getValidationOption() {
        // The ternary mixes int 0 with an Integer, so Java unboxes and re-boxes. The null test
        // must stay first, or unboxing a null field would throw.
        return this.validationOption == null ? 0 : this.validationOption;
    }

    /**
     * Storing null here is allowed. The getter still reports 0 for it.
     */
    public void setValidationOption(Integer validationOption) {
        this.validationOption = validationOption;
    }

    /**
     * Declared after the methods, but Gson binds fields by reflection regardless of where they
     * sit, so it is decoded like every other field.
     */
    @SerializedName("ValidationOption")
    @Expose
    private Integer validationOption;

    /**
     * The getter is named isDeleted while the setter is setIsDeleted. This has no effect on Gson,
     * which reads the field directly.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Returns false both when the response sent false and when it left the key out.
     */
    public boolean isInitialActivityIsHidden() {
        return initialActivityIsHidden;
    }

    public void setInitialActivityIsHidden(boolean initialActivityIsHidden) {
        this.initialActivityIsHidden = initialActivityIsHidden;
    }
    //endregion
}
