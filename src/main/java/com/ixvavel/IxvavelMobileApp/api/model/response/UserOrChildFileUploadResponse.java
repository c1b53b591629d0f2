/*
 * Holds the result of a user or child file upload as Gson reads it: flags for missing, invalid or
 * oversized files, the file name and small-file path, a photo hash, a creation date and a success
 * flag. Two key-name constants let the same class stand for two differently named wrapped replies.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserOrChildFileUploadResponse {
    public static final String SERIALIZED_NAME = "UserOrChildFileUploadV204Result";
    /**
     * Second wrapper key for the same fields, so one class serves both replies. Both constants are
     * static, and Gson's default field handling skips them.
     */
    public static final String SERIALIZED_NAME_CHILD = "UploadNewChildPhotoResult";

    /**
     * The date is kept as the raw String from the JSON; no parsing or format check is done here.
     */
    @SerializedName("DateCreated")
    @Expose
    private String dateCreated;
    /**
     * Error flags are primitive, so a reply without one reads as false, the same as "no error".
     */
    @SerializedName("FileMissing")
    @Expose
    private boolean fileMissing;
    @SerializedName("FileName")
    @Expose
    private String fileName;
    @SerializedName("FileSizeExceededQuota")
    @Expose
    private boolean fileSizeExceededQuota;
    @SerializedName("InvalidFile")
    @Expose
    private boolean invalidFile;
    @SerializedName("PhotoHash")
    @Expose
    private String photoHash;
    @SerializedName("SmallFilePath")
    @Expose
    private String smallFilePath;
    /**
     * Bound to the key spelled exactly Succeded. Any other spelling, or a missing key, leaves it
     * false.
     */
    @SerializedName("Succeded")
    @Expose
    private boolean succeded;

    /**
     * @return DateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * @param dateCreated DateCreated
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * @return FileMissing
     */
    public boolean isFileMissing() {
        return fileMissing;
    }

    /**
     * @param fileMissing FileMissing
     */
    public void setFileMissing(boolean fileMissing) {
        this.fileMissing = fileMissing;
    }

    /**
     * @return FileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName FileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return FileSizeExceededQuota
     */
    public boolean isFileSizeExceededQuota() {
        return fileSizeExceededQuota;
    }

    /**
     * @param fileSizeExceededQuota FileSizeExceededQuota
     */
    public void setFileSizeExceededQuota(boolean fileSizeExceededQuota) {
        this.fileSizeExceededQuota = fileSizeExceededQuota;
    }

    /**
     * @return InvalidFile
     */
    public boolean isInvalidFile() {
        return invalidFile;
    }

    /**
     * @param invalidFile InvalidFile
     */
    public void setInvalidFile(boolean invalidFile) {
        this.invalidFile = invalidFile;
    }

    /**
     * @return PhotoHash
     */
    public String getPhotoHash() {
        return photoHash;
    }

    /**
     * @param photoHash PhotoHash
     */
    public void setPhotoHash(String photoHash) {
        this.photoHash = photoHash;
    }

    /**
     * @return SmallFilePath
     */
    public String getSmallFilePath() {
        return smallFilePath;
    }

    /**
     * @param smallFilePath SmallFilePath
     */
    public void setSmallFilePath(String smallFilePath) {
        this.smallFilePath = smallFilePath;
    }

    /**
     * @return Succeded
     */
    public boolean isSucceded() {
        // Accessor names follow the field's spelling: isSucceded and setSucceded.
        return succeded;
    }

    /**
     * @param succeded Succeded
     */
    public void setSucceded(boolean succeded) {
        this.succeded = succeded;
    }


}
