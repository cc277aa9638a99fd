/* Stand-in for the China Telecom account SDK's AuthResult: the outcome of a sign-in (result 0 = signed in). */
package cn.com.chinatelecom.account.lib.apk;

public class AuthResult {
	public int result;
	public String RegisteredAppVersion;
	public UserInfo accountInfo;
	public String errorDescription;
	public String sfTimeStamp;
	public String surfingToken;
	public int SyncBackupRegFlag;
}
