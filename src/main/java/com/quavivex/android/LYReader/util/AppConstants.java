package com.quavivex.android.LYReader.util;

/**
* @Description:程序中使用的一些常量
*/

public interface AppConstants {

	/**
	 * 渠道号
	 */
	String CHANNEL_BRAND = "quavivex";
	/**
	 * 其他渠道标识
	 */
	String CHANNEL_OTHER = "other";
	/** 来源:默认 **/
	String SOURCE_DEFAULT = "1";
	
	/** 来源：1 **/
	String SOURCE_ALT = "1";
	
	/** 来源：2 **/
	String SOURCE_TWO = "2";
	
	/** 来源：3 **/
	String SOURCE_THREE = "3";
	
	/** 来源：4 **/
	String SOURCE_FOUR = "4";
	
	/** 来源：5 **/
	String SOURCE_FIVE = "5";
	
	/** FLAG：0 **/
	String FLAG_ZERO = "0";

	/** FLAG：1 **/
	String FLAG_ONE = "1";

	/** FLAG：2 **/
	String FLAG_TWO = "2";
	
	/** mode：1 **/
	int MODE_ONE = 1;

	/** mode：2 **/
	int MODE_TWO = 2;
	
	/** state：1 **/
	String STATE_ONE = "1";

	/** state：0 **/
	String STATE_ZERO = "0";
	
	/** kind：1 **/
	String KIND_ONE = "1";

	/** kind：0 **/
	String KIND_ZERO = "0";
	
	/** level：1 **/
	String LEVEL_ONE = "1";

	/** level：2 **/
	String LEVEL_TWO = "2";
	
	/** Role：1 **/
	String ROLE_ONE = "1";

	/** Role：0 **/
	String ROLE_ZERO = "0";

}
