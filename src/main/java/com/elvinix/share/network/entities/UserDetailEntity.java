/*
 * Gson fills it from the profile response. Because it extends Entity, the status code and text are
 * read from the same JSON level as the profile fields.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile as the profile screen shows it. Keys follow the profile update request;
 * gender is 1 (male) or 2 (female).
 */
public class UserDetailEntity extends Entity {
    /**
     * The Java name differs from the key "avatarUrl"; getHeaderUrl returns this value.
     */
    @SerializedName("avatarUrl")
    private String headerUrl;
    @SerializedName("nickName")
    private String nickName;
    /**
     * 0 when the key is missing, which matches neither of the two gender codes.
     */
    @SerializedName("gender")
    private int gender;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("job")
    private String job;
    @SerializedName("description")
    private String description;
    /**
     * False when the key is missing, so editing the nickname is then not allowed.
     */
    @SerializedName("canEditNickName")
    private boolean canEditNickName;
    /**
     * Read-only here, like every field of this class; none has a setter.
     */
    @SerializedName("phone")
    private String phone;

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public int getGender() {
        return gender;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getJob() {
        return job;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public boolean isCanEditNickName() {
        return canEditNickName;
    }
}
