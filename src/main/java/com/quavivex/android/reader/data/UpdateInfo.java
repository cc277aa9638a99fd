package com.quavivex.android.reader.data;

import com.a.b.a.b;
import com.quavivex.android.sfreader.entity.BaseEntity;

/**
 * @theme 客户端更新信息
 */
public class UpdateInfo extends BaseEntity{
    @b(a = "clientName")
    private String clientName;//    String  客户端名称

    /**
     * Only versionCode is numeric. updateVersion and currentVersion are text.
     */
    @b(a = "versionCode")
    private int versionCode;//    Integer  客户端版本号

    @b(a = "deviceType")
    private String deviceType;//    String  设备型号

    @b(a = "versionIconUrl")
    private String versionIconUrl;//    String  客户端图标更新地址

    @b(a = "mustUpdate")
    private boolean mustUpdate;//    boolean  是否强制升级

    @b(a = "updateMessage")
    private String updateMessage;//    String  更新消息

    @b(a = "updateSize")
    private int updateSize;//    Integer  更新包大小

    @b(a = "updateUrl")
    private String updateUrl;//    String  客户端更新地址

    @b(a = "updateVersion")
    private String updateVersion;//    String  客户端最新版本号

    @b(a = "currentVersion")
    private String currentVersion;//    String  当前客户端版本号

    /**
     * No getters. Every value is only visible here, where updateUrl is printed as updateURL.
     */
    @Override
    public String toString() {
        return "UpdateInfo [clientName=" + clientName + ", versionCode=" + versionCode + ", deviceType=" + deviceType + ", versionIconUrl=" + versionIconUrl + ", mustUpdate="
                + mustUpdate + ", updateMessage=" + updateMessage + ", updateSize=" + updateSize + ", updateURL=" + updateUrl + ", updateVersion=" + updateVersion
                + ", currentVersion=" + currentVersion + "]";
    }


}
