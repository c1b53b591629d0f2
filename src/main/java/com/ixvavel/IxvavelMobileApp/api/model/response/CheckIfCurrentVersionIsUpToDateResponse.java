package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The Class CheckIfCurrentVersionIsUpToDateResponse. */
public class CheckIfCurrentVersionIsUpToDateResponse {

  /** The Constant SERIALIZED_NAME. */
  public static final String SERIALIZED_NAME = "CheckIfCurrentVersionIsUpToDateV203Result";

  /** The message. */
  @SerializedName("Message")
  @Expose
  private String message;

  /** The new version exists. */
  @SerializedName("NewVersionExists")
  @Expose
  private boolean newVersionExists;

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
   * Checks if is new version exists.
   *
   * @return the newVersionExists
   */
  public boolean isNewVersionExists() {
    // Primitive boolean, so a reply without NewVersionExists reads as false, which reports no
    // update.
    return newVersionExists;
  }

  /**
   * Sets the new version exists.
   *
   * @param newVersionExists the newVersionExists to set
   */
  public void setNewVersionExists(boolean newVersionExists) {
    this.newVersionExists = newVersionExists;
  }
}
