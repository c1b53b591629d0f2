package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The Class ContestResponse. */
public class ContestResponse implements Serializable {

  /** The contest. */
  @SerializedName("GetContestDescriptionResult")
  @Expose
  private Contest contest;

  /**
   * Gets the contest.
   *
   * @return the contest
   */
  public Contest getContest() {
    // Holds the object under GetContestDescriptionResult. It is null if that key is missing, so
    // check it before calling getters on it.
    return contest;
  }

  /**
   * Sets the contest.
   *
   * @param contest the new contest
   */
  public void setContest(Contest contest) {
    // ContestResponse and Contest both implement Serializable so the whole object can go through
    // Java serialization. A non-serializable field added to either class would make that throw
    // NotSerializableException. Neither class declares serialVersionUID, so the JVM computes one
    // from the class shape. Adding or removing fields makes earlier serialized forms unreadable.
    this.contest = contest;
  }

  /** The Class Contest. */
  public static class Contest implements Serializable {

    /** The reward id. */
    @SerializedName("RewardId")
    @Expose
    private String rewardId;

    /** The next winners announced date. */
    @SerializedName("NextWinnersAnnouncedDate")
    @Expose
    private String nextWinnersAnnouncedDate;

    /** The reward description. */
    @SerializedName("RewardDescription")
    @Expose
    private String rewardDescription;

    /** The reward vendor name. */
    @SerializedName("RewardVendorName")
    @Expose
    private String rewardVendorName;

    /** The how to redeem. */
    @SerializedName("HowToRedeem")
    @Expose
    private String howToRedeem;

    /** The fine print. */
    @SerializedName("FinePrint")
    @Expose
    private String finePrint;

    /** The contest type. */
    @SerializedName("ContestType")
    @Expose
    private int contestType;

    /** The frequency. */
    @SerializedName("Frequency")
    @Expose
    private String frequency;

    /** The reward photo. */
    @SerializedName("RewardPhoto")
    @Expose
    private String rewardPhoto;

    /** The how to enter. */
    @SerializedName("HowToEnter")
    @Expose
    private String howToEnter;

    /** The user is entered. */
    @SerializedName("UserIsEntered")
    @Expose
    private boolean userIsEntered;

    /** The number available per interval. */
    @SerializedName("NumberAvailablePerInterval")
    @Expose
    private String numberAvailablePerInterval;

    /** The reward name. */
    @SerializedName("RewardName")
    @Expose
    private String rewardName;

    /** The end of interval. */
    @SerializedName("EndOfInterval")
    @Expose
    private String endOfInterval;

    /** The total count. */
    @SerializedName("TotalCount")
    @Expose
    private int totalCount;

    /** The reward vendor id. */
    @SerializedName("RewardVendorId")
    @Expose
    private String rewardVendorId;

    /** The chance of winning. */
    @SerializedName("ChanceOfWinning")
    @Expose
    private int chanceOfWinning;

    /** The wellcoins threshold. */
    @SerializedName("WellcoinsThreshold")
    @Expose
    private long wellcoinsThreshold;

    /** The Number WC's till the next chance of winning. */
    @SerializedName("NumberOfWCTillNextChance")
    @Expose
    private String numberOfWCTillNextChance;

    /** The contest only for team members. */
    @SerializedName("ContestOnlyForTeamMembers")
    @Expose
    private boolean contestOnlyForTeamMembers;

    /**
     * Checks if is contest only for team members.
     *
     * @return true, if is contest only for team members
     */
    public boolean isContestOnlyForTeamMembers() {
      // Primitive boolean. It is false when ContestOnlyForTeamMembers is absent.
      return contestOnlyForTeamMembers;
    }

    /**
     * Sets the contest only for team members.
     *
     * @param contestOnlyForTeamMembers the new contest only for team members
     */
    public void setContestOnlyForTeamMembers(boolean contestOnlyForTeamMembers) {
      this.contestOnlyForTeamMembers = contestOnlyForTeamMembers;
    }

    /**
     * Gets the contest type.
     *
     * @return the contest type
     */
    public int getContestType() {
      // ContestType is an int code with no constants defined here. 0 is both a possible code and
      // the default when the key is missing.
      return contestType;
    }

    /**
     * Sets the contest type.
     *
     * @param contestType the new contest type
     */
    public void setContestType(int contestType) {
      this.contestType = contestType;
    }

    /**
     * Gets the end of interval.
     *
     * @return the end of interval
     */
    public String getEndOfInterval() {
      // EndOfInterval is kept as a raw string. Nothing in this class parses or validates it.
      return endOfInterval;
    }

    /**
     * Sets the end of interval.
     *
     * @param endOfInterval the new end of interval
     */
    public void setEndOfInterval(String endOfInterval) {
      this.endOfInterval = endOfInterval;
    }

    /**
     * Gets the fine print.
     *
     * @return the fine print
     */
    public String getFinePrint() {
      return finePrint;
    }

    /**
     * Sets the fine print.
     *
     * @param finePrint the new fine print
     */
    public void setFinePrint(String finePrint) {
      this.finePrint = finePrint;
    }

    /**
     * Gets the frequency.
     *
     * @return the frequency
     */
    public String getFrequency() {
      return frequency;
    }

    /**
     * Sets the frequency.
     *
     * @param frequency the new frequency
     */
    public void setFrequency(String frequency) {
      this.frequency = frequency;
    }

    /**
     * Gets the how to enter.
     *
     * @return the how to enter
     */
    public String getHowToEnter() {
      return howToEnter;
    }

    /**
     * Sets the how to enter.
     *
     * @param howToEnter the new how to enter
     */
    public void setHowToEnter(String howToEnter) {
      this.howToEnter = howToEnter;
    }

    /**
     * Gets the how to redeem.
     *
     * @return the how to redeem
     */
    public String getHowToRedeem() {
      return howToRedeem;
    }

    /**
     * Sets the how to redeem.
     *
     * @param howToRedeem the new how to redeem
     */
    public void setHowToRedeem(String howToRedeem) {
      this.howToRedeem = howToRedeem;
    }

    /**
     * Gets the next winners announced date.
     *
     * @return the next winners announced date
     */
    public String getNextWinnersAnnouncedDate() {
      // Raw string from the JSON. No date conversion is done here.
      return nextWinnersAnnouncedDate;
    }

    /**
     * Sets the next winners announced date.
     *
     * @param nextWinnersAnnouncedDate the new next winners announced date
     */
    public void setNextWinnersAnnouncedDate(String nextWinnersAnnouncedDate) {
      this.nextWinnersAnnouncedDate = nextWinnersAnnouncedDate;
    }

    /**
     * Gets the number available per interval.
     *
     * @return the number available per interval
     */
    public String getNumberAvailablePerInterval() {
      // Stored as String although it names a count. Gson's String adapter also accepts a JSON
      // number and keeps its text, so a value such as 5 arrives as "5" and must be parsed before
      // any arithmetic.
      return numberAvailablePerInterval;
    }

    /**
     * Sets the number available per interval.
     *
     * @param numberAvailablePerInterval the new number available per interval
     */
    public void setNumberAvailablePerInterval(String numberAvailablePerInterval) {
      this.numberAvailablePerInterval = numberAvailablePerInterval;
    }

    /**
     * Gets the reward description.
     *
     * @return the reward description
     */
    public String getRewardDescription() {
      return rewardDescription;
    }

    /**
     * Sets the reward description.
     *
     * @param rewardDescription the new reward description
     */
    public void setRewardDescription(String rewardDescription) {
      this.rewardDescription = rewardDescription;
    }

    /**
     * Gets the reward id.
     *
     * @return the reward id
     */
    public String getRewardId() {
      // RewardId is a string, so identifiers compare with equals, not ==.
      return rewardId;
    }

    /**
     * Sets the reward id.
     *
     * @param rewardId the new reward id
     */
    public void setRewardId(String rewardId) {
      this.rewardId = rewardId;
    }

    /**
     * Gets the reward name.
     *
     * @return the reward name
     */
    public String getRewardName() {
      return rewardName;
    }

    /**
     * Sets the reward name.
     *
     * @param rewardName the new reward name
     */
    public void setRewardName(String rewardName) {
      this.rewardName = rewardName;
    }

    /**
     * Gets the reward photo.
     *
     * @return the reward photo
     */
    public String getRewardPhoto() {
      // RewardPhoto is the raw JSON value. No URL or image handling happens here.
      return rewardPhoto;
    }

    /**
     * Sets the reward photo.
     *
     * @param rewardPhoto the new reward photo
     */
    public void setRewardPhoto(String rewardPhoto) {
      this.rewardPhoto = rewardPhoto;
    }

    /**
     * Gets the reward vendor id.
     *
     * @return the reward vendor id
     */
    public String getRewardVendorId() {
      return rewardVendorId;
    }

    /**
     * Sets the reward vendor id.
     *
     * @param rewardVendorId the new reward vendor id
     */
    public void setRewardVendorId(String rewardVendorId) {
      this.rewardVendorId = rewardVendorId;
    }

    /**
     * Gets the reward vendor name.
     *
     * @return the reward vendor name
     */
    public String getRewardVendorName() {
      return rewardVendorName;
    }

    /**
     * Sets the reward vendor name.
     *
     * @param rewardVendorName the new reward vendor name
     */
    public void setRewardVendorName(String rewardVendorName) {
      this.rewardVendorName = rewardVendorName;
    }

    /**
     * Gets the total count.
     *
     * @return the total count
     */
    public int getTotalCount() {
      // TotalCount is an int, so a JSON value above 2147483647 makes Gson fail with a parse error
      // rather than wrap around.
      return totalCount;
    }

    /**
     * Sets the total count.
     *
     * @param totalCount the new total count
     */
    public void setTotalCount(int totalCount) {
      this.totalCount = totalCount;
    }

    /**
     * Checks if is user entered.
     *
     * @return true, if is user entered
     */
    public boolean isUserIsEntered() {
      // False both when UserIsEntered is false and when it is missing.
      return userIsEntered;
    }

    /**
     * Sets the user is entered.
     *
     * @param userIsEntered the new user is entered
     */
    public void setUserIsEntered(boolean userIsEntered) {
      this.userIsEntered = userIsEntered;
    }

    /**
     * Gets the wellcoins threshold.
     *
     * @return the wellcoins threshold
     */
    public long getWellcoinsThreshold() {
      // A long, unlike the int counters, matching the long ixvavel balances in
      // CancelActivityValidationResponse. It is 0 when the key is absent.
      return wellcoinsThreshold;
    }

    /**
     * Sets the wellcoins threshold.
     *
     * @param wellcoinsThreshold the new wellcoins threshold
     */
    public void setWellcoinsThreshold(long wellcoinsThreshold) {
      this.wellcoinsThreshold = wellcoinsThreshold;
    }

    /**
     * Gets the chance of winning.
     *
     * @return the chance of winning
     */
    public int getChanceOfWinning() {
      // ChanceOfWinning is an int. A fractional JSON value such as 12.5 makes Gson's int parsing
      // fail instead of rounding.
      return chanceOfWinning;
    }

    /**
     * Sets the chance of winning.
     *
     * @param chanceOfWinning the new chance of winning
     */
    public void setChanceOfWinning(int chanceOfWinning) {
      this.chanceOfWinning = chanceOfWinning;
    }

    /**
     * Gets the number WC till next chance.
     *
     * @return the number WC till next chance
     */
    public String getNumberOfWCTillNextChance() {
      // Held as String, like NumberAvailablePerInterval. A numeric JSON value keeps its digits as
      // text, and null means the key was absent.
      return numberOfWCTillNextChance;
    }

    /**
     * Sets the number WC till next chance.
     *
     * @param numberOfWCTillNextChance the new number WC till next chance
     */
    public void setNumberOfWCTillNextChance(String numberOfWCTillNextChance) {
      this.numberOfWCTillNextChance = numberOfWCTillNextChance;
    }
  }
}
