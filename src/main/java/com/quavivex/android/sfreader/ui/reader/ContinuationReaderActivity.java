/*
 * Base for readers of books in a series that can switch to the previous or next volume.
 * checkPrevNextSetInfo asks the server for the series once, keeps the items marked as previous and
 * next in a PrevNextSetInfo, and reports their presence through two abstract setters that
 * subclasses implement. hasPreSet and hasNextSet read that cache, so both stay false until a
 * lookup has succeeded. When offline, a switch first asks PrevNextSetInfo.loadSet and opens the
 * network settings dialog if that returns false.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.os.Bundle;

import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.sfreader.entity.ContentInfo2;
import com.quavivex.android.sfreader.entity.ContentSeriesInfo;
import com.quavivex.android.sfreader.net.NetManager;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.util.DialogFactory;

import java.util.regex.Pattern;

public abstract class ContinuationReaderActivity extends BaseReaderActivity {

	private PrevNextSetInfo mPrevNextSetInfo;
	private ContinuationReaderActivity activity = this;
	/**
	 * The whole string must be one or more Arabic digits or Chinese numeral characters: "12" and
	 * "三" match, "12a" and "" do not.
	 */
	private static final String REGEXP_STR = "^[0-9零一二三四五六七八九十百千壹贰叁肆伍陆柒捌玖拾]+$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean hasPreSet() {
		if (mPrevNextSetInfo != null && mPrevNextSetInfo.prevSet != null) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasNextSet() {
		if (mPrevNextSetInfo != null && mPrevNextSetInfo.nextSet != null) {
			return true;
		}
		return false;
	}

	@Override
	protected void gotoPreSet() {
		if (hasPreSet()) {
			gotoPreSetReader();
		}
	}

	@Override
	protected void gotoNextSet() {
		if (hasNextSet()) {
			gotoNextSetReader();
		}
	}

	protected boolean checkBookSeriesStr(String series) {
		return Pattern.matches(REGEXP_STR, series);
	}

	/**
	 * 切换下一本
	 */
	private void gotoNextSetReader() {
		// Online, the switch happens directly. Offline, loadSet(false) decides whether the next
		// volume can still open, and otherwise the user is sent to network settings.
		if (!CommonUtils.isNetworkAvailable(getApplication())) {
			if(!mPrevNextSetInfo.loadSet(false)){
				gotoSettingNetWrok();
				return;
			}
		}
		gotoPreNextSetReader(activity, mPrevNextSetInfo.nextSet, null, false);
	}

	/**
	 * 切换上一本
	 */
	private void gotoPreSetReader() {
		if (!CommonUtils.isNetworkAvailable(getApplication())) {
			if(!mPrevNextSetInfo.loadSet(true)){
				gotoSettingNetWrok();
				return;
			}
		}
		gotoPreNextSetReader(activity, mPrevNextSetInfo.prevSet, null, true);
	}

	/**
	 * 前往网络设置
	 */
	private void gotoSettingNetWrok() {
		DialogFactory.showNetworkSettingDialog(activity, new NetworkSettingListener(this), null);
	}
	
	protected void checkPrevNextSetInfo() {
		// Runs only while no cache exists. A failed or empty lookup leaves mPrevNextSetInfo null,
		// so the next call queries the server again; errors are only logged.
		if (mPrevNextSetInfo == null) {
			ContentSeriesInfo seriesInfo = null;
			try {
				seriesInfo = NetManager.getInstance(getApplication()).
						getContentSeriesInfo(mBook.contentId);
			} catch (ServerException e) {
				Logger.error("checkPrevNextSetInfo", e);
			} catch (NetworkException e) {
				Logger.error("checkPrevNextSetInfo", e);
			}
			if(seriesInfo != null && seriesInfo.items != null) {
				ContentInfo2 prevSet = null;
				ContentInfo2 nextSet = null;
				// If several items share a relation value, the last one in the list wins.
				for(int i = 0;i<seriesInfo.items.size();i++){
					ContentInfo2 item = seriesInfo.items.get(i);
					// relation 1: previous set, 2: next set
					if(item.relation == 1){
						prevSet = item;
					}else if(item.relation == 2){
						nextSet = item;
					}
				}
				mPrevNextSetInfo = new PrevNextSetInfo(this, prevSet, nextSet);
				sethasPrevSet(mPrevNextSetInfo.prevSet != null, false);
				sethasNextSet(mPrevNextSetInfo.nextSet != null, false);
			}else{
				// With no series data, both volume controls are reported absent, without
				// animation.
				sethasPrevSet(false,false);
				sethasNextSet(false,false);
			}
		}
	}
	
	protected abstract void sethasPrevSet(boolean hasPrevSet, boolean isAnimaltion);
	
	protected abstract void sethasNextSet(boolean hasNextSet,boolean isAnimaltion);
}
