/* Stand-in for the China Telecom account SDK's SurfingTokenResult: the outcome of a token request (result 0 = token given). */
package cn.com.chinatelecom.account.lib.apk;

public class SurfingTokenResult {
	public String puserId;
	public int result;
	public String RegisteredAppVersion;
	public String sfTimeStamp;
	public String surfingToken;
	public int SyncBackupRegFlag;
}
