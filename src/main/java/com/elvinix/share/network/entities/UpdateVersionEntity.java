/*
 * Result of a version check: version string, update flag, description and download link, parsed
 * from JSON by Gson. It is also Parcelable, so it can travel inside an Android Intent or Bundle.
 * writeToParcel and the private Parcel constructor must handle the four fields in the same order
 * and types, and CREATOR is how Android rebuilds the object on the receiving side.
 */
package com.elvinix.share.network.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateVersionEntity extends Entity implements Parcelable {

    @SerializedName("version")
    private String version;

    /**
     * The JSON key "isUpdate" is stored as the int type; this class gives its values no meaning.
     */
    @SerializedName("isUpdate")
    private int type;

    @SerializedName("updateDes")
    private String desc;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gson and callers use this no-argument constructor; the Parcel constructor is kept private
     * for CREATOR.
     */
    public UpdateVersionEntity() {
    }

    private UpdateVersionEntity(Parcel in) {
        // Reads in exactly the order writeToParcel writes: String, int, String, String. A new
        // field must be added at the same position in both methods, or every later read gets
        // shifted data.
        this.version = in.readString();
        this.type = in.readInt();
        this.desc = in.readString();
        this.downloadUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeInt(this.type);
        dest.writeString(this.desc);
        dest.writeString(this.downloadUrl);
    }

    public static final Creator<UpdateVersionEntity> CREATOR = new Creator<UpdateVersionEntity>() {
        @Override
        public UpdateVersionEntity createFromParcel(Parcel source) {
            return new UpdateVersionEntity(source);
        }

        @Override
        public UpdateVersionEntity[] newArray(int size) {
            return new UpdateVersionEntity[size];
        }
    };

}
