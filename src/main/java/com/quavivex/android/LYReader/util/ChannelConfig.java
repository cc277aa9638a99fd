/*
 * Keeps the channel code in the static field channelCode, which initChannel fills from loadChannel
 * and never leaves null. The accessor and mode flags return fixed values.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;

public final class ChannelConfig {
	private static final String TAG = ChannelConfig.class.getSimpleName();
	/** 渠道号 **/
	@SuppressWarnings("unused")
	private static final String CHANNEL_CODE_AZ = "AZ004";
	/** 渠道号 **/
	@SuppressWarnings("unused")
	private static final String CHANNEL_CODE_SX = "SX012";

	public static final boolean DEBUG_MODE = false;

	private static String channelCode = "";

	/**
	 * Stores the result of loadChannel, replacing null with an empty string so later reads of
	 * channelCode need no null check.
	 */
	public static final void initChannel(Context appCtx) {
		channelCode = loadChannel(appCtx);
		if (channelCode == null) {
			channelCode = "";
		}
	}

	public static final String getChannel() {
		return "";
	}

	public static final String loadChannel(Context appCtx) {
		return null;
	}

	public static final boolean isTestMode() {
		return false;
	}

	public static final boolean isOfflineMode() {
		return false;
	}
}
