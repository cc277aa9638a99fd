/* Stand-in for the China Telecom account SDK's UserInfo: the signed-in account. */
package cn.com.chinatelecom.account.lib.apk;

public class UserInfo {
	public String alias;
	public int numFlag;
	public int pStatus;
	public String pUserID;
	public String userID;
	public int userIDSsStatus;
	public int userIDStatus;
	public int userIDType;
}
