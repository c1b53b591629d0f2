package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The Class ConnectToFoursquareResponse. */
public class ConnectToFoursquareResponse {

  /** The Constant SERIALIZED_NAME. */
  public static final String SERIALIZED_NAME = "ConnectToFoursquareV33Result";

  /** The foursquare identifier. */
  @SerializedName("FoursquareIdentifier")
  @Expose
  private String foursquareIdentifier;

  /** The foursquare token. */
  @SerializedName("FoursquareToken")
  @Expose
  private String foursquareToken;

  /** The message. */
  @SerializedName("Message")
  @Expose
  private String message;

  /** The success. */
  @SerializedName("Success")
  @Expose
  private boolean success;

  /**
   * Gets the foursquare identifier.
   *
   * @return the foursquareIdentifier
   */
  public String getFoursquareIdentifier() {
    // Null when FoursquareIdentifier is absent from the reply.
    return foursquareIdentifier;
  }

  /**
   * Sets the foursquare identifier.
   *
   * @param foursquareIdentifier the foursquareIdentifier to set
   */
  public void setFoursquareIdentifier(String foursquareIdentifier) {
    this.foursquareIdentifier = foursquareIdentifier;
  }

  /**
   * Gets the foursquare token.
   *
   * @return the foursquareToken
   */
  public String getFoursquareToken() {
    // The token comes back unchanged from the JSON field. This class does no masking or encoding
    // of it.
    return foursquareToken;
  }

  /**
   * Sets the foursquare token.
   *
   * @param foursquareToken the foursquareToken to set
   */
  public void setFoursquareToken(String foursquareToken) {
    this.foursquareToken = foursquareToken;
  }

  /**
   * Gets the message.
   *
   * @return the message
   */
  public String getMessage() {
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
   * Checks if is success.
   *
   * @return the success
   */
  public boolean isSuccess() {
    // A missing Success key reads as false and cannot be told apart from a reported failure.
    // Message is separate and may be null either way.
    return success;
  }

  /**
   * Sets the success.
   *
   * @param success the success to set
   */
  public void setSuccess(boolean success) {
    this.success = success;
  }
}
