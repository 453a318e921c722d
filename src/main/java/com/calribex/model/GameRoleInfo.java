/*
 * Plain bean of nine String fields, each with a getter and a setter. All fields start null and
 * setters store values as given, so level, VIP and currencies stay text rather than numbers.
 */
package com.calribex.model;

/**
 * The game role that the game reports on entering a server and on levelling up.
 */
public class GameRoleInfo {
	/**
	 * No field is required; one that was never set reads back null.
	 */
	private String accountid;
	private String serverid;
	private String servername;
	private String rolename;
	/**
	 * Kept as a String, for example "3"; nothing here parses or range-checks it.
	 */
	private String rolelv;
	private String rolevip;
	private String gold;
	private String diamond;
	private String profession;

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRolelv() {
		return rolelv;
	}

	public void setRolelv(String rolelv) {
		this.rolelv = rolelv;
	}

	public String getRolevip() {
		return rolevip;
	}

	public void setRolevip(String rolevip) {
		this.rolevip = rolevip;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getDiamond() {
		return diamond;
	}

	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}
}
