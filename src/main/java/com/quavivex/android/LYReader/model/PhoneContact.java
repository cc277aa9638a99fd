/*
 * Plain holder for one phone contact's number and name. Unlike the other models, it is not
 * Serializable and has no @Expose fields; toString prints both values.
 */
package com.quavivex.android.LYReader.model;

/**
 * @ClassName: PhoneContact
 * @Description: 本地联系人信息model实体类
 */
public class PhoneContact {
	public String phoneNum; // 联系人号码
	public String phoneName; // 联系人姓名

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	@Override
	public String toString() {
		return "PhoneContact [phoneNum=" + phoneNum + ", PhoneName="
				+phoneName + "]";
	}

}
