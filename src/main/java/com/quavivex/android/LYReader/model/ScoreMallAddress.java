/*
 * Models one mailing address for the points mall, with contact details, delete and default flags
 * and timestamps parsed by Gson. It also holds five endpoint URLs for querying, deleting, updating
 * and defaulting addresses. isChecked lacks @Expose, so a Gson instance that excludes unexposed
 * fields neither reads nor writes it. Select is exposed and is changed through isSelect and
 * setSelect.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 类说明  积分商城的地址
 */
public class ScoreMallAddress implements Serializable{
	
	private static final long serialVersionUID = 3110894051734917152L;

	/**
	 * Every URL is built once, when the class first loads, from the App base URL; all but the
	 * delete URL end in a slash so a path segment can be appended.
	 */
	public static final String queryAddressUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallAddress/query/userId/";
	public static final String deleteAddressUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallAddress/delete";
	public static final String updateAddressUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallAddress/update/";
	public static final String queryDefaultAddressUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallAddress/queryDefault/";
	public static final String setDefaultAddressUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallAddress/default/";
	
	@Expose
	public String userId; // 用户id
	
    @Expose
    public String id;  // 地址id
    
    @Expose
    public String address; // 地址
    
    @Expose
	public String userName; // 用户名
    
    @Expose
    public String phoneNum; // 手机号码
    
    /**
     * An int keeps no leading zeros, so a code written with one comes back shorter.
     */
    @Expose
    public int zipCode; // 邮政编码
    
    @Expose
    public String email; // 邮箱地址

    @Expose
    public int deleteStatus; // 删除状态
    
    @Expose
    public String createTime; // 创建时间
    
    @Expose
    public String updateTime; // 更新时间
    
    @Expose
    public int defaultFlg; // 默认状态
    
    public boolean isChecked;
    
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public int getZipCode() {
		return zipCode;
	}

	public void setZipCode(int zipCode) {
		this.zipCode = zipCode;
	}

	public String getEmail() {
		return email;
	}

	public int getDeleteStatus() {
		return deleteStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	@Expose
    public boolean Select=false;   //是否选中

	public boolean isSelect() {
		return Select;
	}

	/**
	 * Java names are case sensitive, so Select here is the field and select is the parameter.
	 */
	public void setSelect(boolean select) {
		Select = select;
	}
	
}
