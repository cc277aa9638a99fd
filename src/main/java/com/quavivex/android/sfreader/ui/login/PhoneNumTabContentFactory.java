/*
 * Builds the phone-number tab by passing true as the parent's flag.
 */
package com.quavivex.android.sfreader.ui.login;

/**
 * 手机号码注册：帐号为手机号码，其余与用户名注册相同
 */
class PhoneNumTabContentFactory extends UserNameTabContentFactory {

	PhoneNumTabContentFactory(RegisterByCellActivity activity) {
		super(activity, true);
	}
}
