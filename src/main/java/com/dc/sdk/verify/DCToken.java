/*
 * Holds the outcome of a login verification: the server's user id and sign, optional real-name and
 * extra info, and a success flag. The no-argument constructor marks failure, and each other
 * constructor marks success and fills only the fields it takes, leaving the rest null.
 */
package com.dc.sdk.verify;

/**
 *游戏token管理
 */
public class DCToken {
	//用户id
	private  String userID;
	//签名串
    private  String sign;
    //实名信息
    private  String realNameInfo;
    //是否成功
    private boolean suc;
    /**
     * Extra info from the server; set only by the four-argument constructor or by setExInfo.
     */
    private String exInfo;
	public DCToken() {
		this.suc=false;
	}
	
	public DCToken(String userID, String sign ) {
		this.userID=userID;
		this.sign=sign;
		this.suc=true;
	}

	public DCToken(String userID, String sign, String realNameInfo) {
		this.userID=userID;
		this.sign=sign;
		this.realNameInfo=realNameInfo;
		this.suc=true;
	
	}
	
	public DCToken(String userID, String sign, String realNameInfo, String exInfo) {
		this.userID=userID;
		this.sign=sign;
		this.realNameInfo=realNameInfo;
		this.exInfo=exInfo;
		this.suc=true;
	
	}

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getRealNameInfo() {
		return realNameInfo;
	}
	public void setRealNameInfo(String realNameInfo) {
		this.realNameInfo = realNameInfo;
	}

	public boolean isSuc() {
		return suc;
	}
	public void setSuc(boolean suc) {
		this.suc = suc;
	}
	public String getExInfo() {
		return exInfo;
	}
	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}

	@Override
	public String toString() {
		return "DCToken [suc=" + suc + ", userID=" + userID + ", sign=" + sign +
				", realNameInfo=" + realNameInfo + ", exInfo=" + exInfo + "]";
	}
	
}
