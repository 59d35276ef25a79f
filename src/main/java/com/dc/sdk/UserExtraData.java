/*
 * Role data as the game reports it, held in plain getters and setters. Several types differ from
 * MintUserData's fields with similar names: userId and serverID are int here but String there,
 * while roleLevel and vip are String here but int there. Copying between the two therefore needs
 * conversion, and text that is not a number cannot become an int. gameCoins is long in both, so it
 * copies directly.
 */
package com.dc.sdk;

/**
 * 游戏上报的角色数据
 */
public class UserExtraData {
	private int dataType;
	private int userId;
	private String userName;
	private String roleID;
	private String roleName;
	/**
	 * Text here; MintUserData.setRoleLevel takes an int, so moving this value over requires
	 * parsing it.
	 */
	private String roleLevel;
	private String vip;
	/**
	 * An int here while MintUserData.serverId is a String, so 0 stands for an unset id.
	 */
	private int serverID;
	private String serverName;
	private long gameCoins;
	/**
	 * The underscore name is kept in the accessors getOs_type and setOs_type.
	 */
	private int os_type;
	private String partyID;
	private String partyName;
	private String partyMasterID;
	private String partyMasterName;
	private String payAmount;
	private String power;
	private String professionID;
	private String professionName;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public long getGameCoins() {
		return gameCoins;
	}

	public void setGameCoins(long gameCoins) {
		this.gameCoins = gameCoins;
	}

	public int getOs_type() {
		return os_type;
	}

	public void setOs_type(int os_type) {
		this.os_type = os_type;
	}

	public String getPartyID() {
		return partyID;
	}

	public void setPartyID(String partyID) {
		this.partyID = partyID;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyMasterID() {
		return partyMasterID;
	}

	public void setPartyMasterID(String partyMasterID) {
		this.partyMasterID = partyMasterID;
	}

	public String getPartyMasterName() {
		return partyMasterName;
	}

	public void setPartyMasterName(String partyMasterName) {
		this.partyMasterName = partyMasterName;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getProfessionID() {
		return professionID;
	}

	public void setProfessionID(String professionID) {
		this.professionID = professionID;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}
}
