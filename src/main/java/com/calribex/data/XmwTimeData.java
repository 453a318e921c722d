/*
 * One shared holder of public fields that callers read and write directly, with no locking. The
 * three host addresses are fixed, agent_id and access_token start as "", and SDKVersion starts as
 * 1. The other fields keep Java defaults (null, 0, false) until something sets them.
 */
package com.calribex.data;

/**
 * Run-time data of the SDK: the app's ids from the manifest, the platform server's addresses and
 * the flags that the server's answers set.
 */
public class XmwTimeData {
	private static XmwTimeData instance;

	public final String ahost = "http://api.gamesdk.example";
	public final String ohost = "http://open.gamesdk.example";
	public final String tftj_url = "http://tj.gamesdk.example/tftj";

	public int SDKVersion = 1;
	public boolean islandscape;
	public String PackageName;
	public String PackageName_bak;
	public String OAppId;
	public String AdtAppId;
	public String GameVersion;
	public String reyunkey;
	public int mb_appid;
	public String mb_appkey;
	public String qudaochannel;
	public String agent_id = "";
	public int versionCode;
	public String access_token = "";
	public boolean isLoginShow;
	public boolean isonekey;
	public boolean isxmbpay;
	public boolean isSimpleSDK;
	public String exitImg;
	public String exitUrl;

	public static synchronized XmwTimeData getInstance() {
		if (instance == null) {
			instance = new XmwTimeData();
		}
		return instance;
	}
}
