/* Stand-in for the China Telecom account SDK's SurfingTokenParam: what a token request asks with. */
package cn.com.chinatelecom.account.lib.apk;

public class SurfingTokenParam {
	public String appDeviceNo;
	public String extension;
}
