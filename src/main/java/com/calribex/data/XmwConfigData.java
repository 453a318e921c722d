/*
 * One shared holder whose public fields are written and read directly. account starts as "" and
 * the other strings start as null until something sets them.
 */
package com.calribex.data;

/**
 * The account and the platform's configuration answered by its server.
 */
public class XmwConfigData {
	private static XmwConfigData instance;

	public String account = "";
	public String real_name_auth;
	public String force_real_name_auth;
	public boolean isOld;
	public String buoy;
	public String changeUser;
	public String deny_xmbpay;

	public static synchronized XmwConfigData getInstance() {
		if (instance == null) {
			instance = new XmwConfigData();
		}
		return instance;
	}
}
