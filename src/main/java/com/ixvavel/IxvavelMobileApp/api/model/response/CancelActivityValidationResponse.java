package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The Class CancelActivityValidationResponse. */
public class CancelActivityValidationResponse {

  /** The Constant SERIALIZED_NAME. */
  public static final String SERIALIZED_NAME = "CancelActivityValidationResult";

  /**
   * The two ixvavel counts are primitive longs, so a key missing from the JSON reads as 0 and
   * cannot be told apart from a real zero balance.
   */
  @SerializedName("CurrentUserWellcoins")
  @Expose
  private long currentUserWellcoins;
  /**
   * The flags below are Boolean, not boolean. A key absent from the JSON leaves the field null,
   * and unboxing it in a condition throws NullPointerException. Boolean.TRUE.equals(...) avoids
   * that.
   */
  @SerializedName("HasCancelValidationFailed")
  @Expose
  private Boolean hasCancelValidationFailed;

  @SerializedName("HasRewardBeenPurchased")
  @Expose
  private Boolean hasRewardBeenPurchased;

  @SerializedName("IsOlderThanToday")
  @Expose
  private Boolean isOlderThanToday;

  @SerializedName("IsRewardSubmitted")
  @Expose
  private Boolean isRewardSubmitted;

  /**
   * Succeeded is null, not false, when the server omits it, so test for null before treating the
   * call as passed or failed.
   */
  @SerializedName("Succeeded")
  @Expose
  private Boolean succeeded;

  @SerializedName("TotalUserWellcoins")
  @Expose
  private long totalUserWellcoins;

  /**
   * UserHasNoRights can be true, false or null. A null-safe test treats null the same as false.
   */
  @SerializedName("UserHasNoRights")
  @Expose
  private Boolean userHasNoRights;

  /**
   * Gets the current user wellcoins.
   *
   * @return the currentUserWellcoins
   */
  public long getCurrentUserWellcoins() {
    return currentUserWellcoins;
  }

  /**
   * Sets the current user wellcoins.
   *
   * @param currentUserWellcoins the currentUserWellcoins to set
   */
  public void setCurrentUserWellcoins(long currentUserWellcoins) {
    this.currentUserWellcoins = currentUserWellcoins;
  }

  /**
   * Gets the checks for cancel validation failed.
   *
   * @return the hasCancelValidationFailed
   */
  public Boolean getHasCancelValidationFailed() {
    return hasCancelValidationFailed;
  }

  /**
   * Sets the checks for cancel validation failed.
   *
   * @param hasCancelValidationFailed the hasCancelValidationFailed to set
   */
  public void setHasCancelValidationFailed(Boolean hasCancelValidationFailed) {
    this.hasCancelValidationFailed = hasCancelValidationFailed;
  }

  /**
   * Gets the checks for reward been purchased.
   *
   * @return the hasRewardBeenPurchased
   */
  public Boolean getHasRewardBeenPurchased() {
    return hasRewardBeenPurchased;
  }

  /**
   * Sets the checks for reward been purchased.
   *
   * @param hasRewardBeenPurchased the hasRewardBeenPurchased to set
   */
  public void setHasRewardBeenPurchased(Boolean hasRewardBeenPurchased) {
    this.hasRewardBeenPurchased = hasRewardBeenPurchased;
  }

  /**
   * Gets the checks if older than today.
   *
   * @return the isOlderThanToday
   */
  public Boolean getIsOlderThanToday() {
    return isOlderThanToday;
  }

  /**
   * Sets the checks if older than today.
   *
   * @param isOlderThanToday the isOlderThanToday to set
   */
  public void setIsOlderThanToday(Boolean isOlderThanToday) {
    this.isOlderThanToday = isOlderThanToday;
  }

  /**
   * Gets the checks if reward submitted.
   *
   * @return the isRewardSubmitted
   */
  public Boolean getIsRewardSubmitted() {
    return isRewardSubmitted;
  }

  /**
   * Sets the checks if reward submitted.
   *
   * @param isRewardSubmitted the isRewardSubmitted to set
   */
  public void setIsRewardSubmitted(Boolean isRewardSubmitted) {
    this.isRewardSubmitted = isRewardSubmitted;
  }

  /**
   * Gets the succeeded.
   *
   * @return the succeeded
   */
  public Boolean getSucceeded() {
    return succeeded;
  }

  /**
   * Sets the succeeded.
   *
   * @param succeeded the succeeded to set
   */
  public void setSucceeded(Boolean succeeded) {
    this.succeeded = succeeded;
  }

  /**
   * Gets the total user wellcoins.
   *
   * @return the totalUserWellcoins
   */
  public long getTotalUserWellcoins() {
    return totalUserWellcoins;
  }

  /**
   * Sets the total user wellcoins.
   *
   * @param totalUserWellcoins the totalUserWellcoins to set
   */
  public void setTotalUserWellcoins(long totalUserWellcoins) {
    this.totalUserWellcoins = totalUserWellcoins;
  }

  /**
   * Gets the user has no rights.
   *
   * @return the userHasNoRights
   */
  public Boolean getUserHasNoRights() {
    return userHasNoRights;
  }

  /**
   * Sets the user has no rights.
   *
   * @param userHasNoRights the userHasNoRights to set
   */
  public void setUserHasNoRights(Boolean userHasNoRights) {
    this.userHasNoRights = userHasNoRights;
  }
}
