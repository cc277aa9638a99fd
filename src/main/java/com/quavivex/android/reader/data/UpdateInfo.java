/*
 * Gson model of a client update check, extending BaseEntity. It holds the current and newest
 * version strings, the numeric versionCode, a forced-update flag, the update size and message, and
 * the download and icon URLs. There are no getters, so its values are visible only through
 * toString.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;
import com.quavivex.android.sfreader.entity.BaseEntity;

/**
 * @theme 客户端更新信息
 */
public class UpdateInfo extends BaseEntity{
    @SerializedName("clientName")
    private String clientName;//    String  客户端名称

    @SerializedName("versionCode")
    private int versionCode;//    Integer  客户端版本号

    @SerializedName("deviceType")
    private String deviceType;//    String  设备型号

    @SerializedName("versionIconUrl")
    private String versionIconUrl;//    String  客户端图标更新地址

    /**
     * A primitive boolean, so Gson leaves it false when the key is absent.
     */
    @SerializedName("mustUpdate")
    private boolean mustUpdate;//    boolean  是否强制升级

    @SerializedName("updateMessage")
    private String updateMessage;//    String  更新消息

    /**
     * An int that stays 0 when the key is absent.
     */
    @SerializedName("updateSize")
    private int updateSize;//    Integer  更新包大小

    @SerializedName("updateUrl")
    private String updateUrl;//    String  客户端更新地址

    @SerializedName("updateVersion")
    private String updateVersion;//    String  客户端最新版本号

    @SerializedName("currentVersion")
    private String currentVersion;//    String  当前客户端版本号

    @Override
    public String toString() {
        // updateUrl is printed under the label updateURL.
        return "UpdateInfo [clientName=" + clientName + ", versionCode=" + versionCode + ", deviceType=" + deviceType + ", versionIconUrl=" + versionIconUrl + ", mustUpdate="
                + mustUpdate + ", updateMessage=" + updateMessage + ", updateSize=" + updateSize + ", updateURL=" + updateUrl + ", updateVersion=" + updateVersion
                + ", currentVersion=" + currentVersion + "]";
    }


}
