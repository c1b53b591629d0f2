package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The Class ChangePasswordResponse. */
public class ChangePasswordResponse {

  /** The change password v 34 result. */
  @SerializedName("ChangePasswordV34Result")
  @Expose
  private ChangePassword changePasswordV34Result;

  /** The create username password result. */
  @SerializedName("CreateUsernamePasswordResult")
  @Expose
  private ChangePassword createUsernamePasswordResult;

  /**
   * Gets the change password v 34 result.
   *
   * @return the changePasswordV34Result
   */
  public ChangePassword getChangePasswordV34Result() {
    // Both result fields share the ChangePassword type but map to different JSON keys. A reply
    // carrying only one key leaves the other field null, so check both for null before use.
    return changePasswordV34Result;
  }

  /**
   * Sets the change password v 34 result.
   *
   * @param changePasswordV34Result the changePasswordV34Result to set
   */
  public void setChangePasswordV34Result(ChangePassword changePasswordV34Result) {
    this.changePasswordV34Result = changePasswordV34Result;
  }

  /**
   * Gets the creates the username password result.
   *
   * @return the createUsernamePasswordResult
   */
  public ChangePassword getCreateUsernamePasswordResult() {
    // Null unless the reply contained the CreateUsernamePasswordResult key.
    return createUsernamePasswordResult;
  }

  /**
   * Sets the creates the username password result.
   *
   * @param createUsernamePasswordResult the createUsernamePasswordResult to set
   */
  public void setCreateUsernamePasswordResult(ChangePassword createUsernamePasswordResult) {
    this.createUsernamePasswordResult = createUsernamePasswordResult;
  }

  /** The Class ChangePassword. */
  public static class ChangePassword {

    /** The message. */
    @SerializedName("Message")
    @Expose
    private String message;

    /** The succeeded. */
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;

    /** The updated UTC time stamp. */
    @SerializedName("UpdatedUTCTimeStamp")
    @Expose
    private String updatedUTCTimeStamp;

    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
      // Null when the reply has no Message key.
      return message;
    }

    /**
     * Sets the message.
     *
     * @param message the message to set
     */
    public void setMessage(String message) {
      this.message = message;
    }

    /**
     * Checks if is succeeded.
     *
     * @return the succeeded
     */
    public boolean isSucceeded() {
      // Primitive boolean, so a missing Succeeded key reads as false, the same as an explicit
      // failure.
      return succeeded;
    }

    /**
     * Sets the succeeded.
     *
     * @param succeeded the succeeded to set
     */
    public void setSucceeded(boolean succeeded) {
      this.succeeded = succeeded;
    }

    /**
     * Gets the updated UTC time stamp.
     *
     * @return the updatedUTCTimeStamp
     */
    public String getUpdatedUTCTimeStamp() {
      // Returned as the raw JSON text. Nothing here parses it, so format and time zone handling
      // fall to the caller.
      return updatedUTCTimeStamp;
    }

    /**
     * Sets the updated UTC time stamp.
     *
     * @param updatedUTCTimeStamp the updatedUTCTimeStamp to set
     */
    public void setUpdatedUTCTimeStamp(String updatedUTCTimeStamp) {
      this.updatedUTCTimeStamp = updatedUTCTimeStamp;
    }
  }
  
  
}
