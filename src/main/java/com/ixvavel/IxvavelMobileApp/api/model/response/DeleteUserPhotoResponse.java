package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The Class DeleteUserPhotoResponse. */
public class DeleteUserPhotoResponse {

  /** The delete user photo result. */
  @SerializedName("DeleteUserPhotoResult")
  @Expose
  private boolean deleteUserPhotoResult;

  /**
   * Checks if is delete user photo result.
   *
   * @return the deleteUserPhotoResult
   */
  public boolean isDeleteUserPhotoResult() {
    // Primitive boolean, so a reply without DeleteUserPhotoResult reads as false, the same as a
    // reported failure to delete.
    return deleteUserPhotoResult;
  }

  /**
   * Sets the delete user photo result.
   *
   * @param deleteUserPhotoResult the deleteUserPhotoResult to set
   */
  public void setDeleteUserPhotoResult(boolean deleteUserPhotoResult) {
    this.deleteUserPhotoResult = deleteUserPhotoResult;
  }
}
