/*
 * Collects device attributes and reports device and user statistics to a server as JSON sent by
 * HTTP POST. A single lazily created instance is reached through getInstance. collectDeviceInfo
 * builds a DCDevice from build constants and GUtils lookups. submitDeviceInfo then turns every
 * declared field of that device into a JSON key by reflection. Both submitUserInfo variants stamp
 * app, SDK and channel ids from DCSDK before posting, and the UserExtraData variant also signs its
 * payload with an MD5 over the non-empty fields plus the app key. Each reply is parsed for an
 * integer "code", where 200 means success, and exceptions are caught and logged, never rethrown.
 */
package com.dc.sdk.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dc.sdk.DCSDK;
import com.dc.sdk.MintUserData;
import com.dc.sdk.UserExtraData;
import com.dc.sdk.log.Log;
import com.dc.sdk.utils.DCHttpUtils;
import com.dc.sdk.utils.GUtils;
import com.dc.sdk.utils.SignUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设备管理
 */
@SuppressLint("NewApi")
public class DCDManager {

	// 单例
	private static DCDManager instance = null;
	// 设备信息是否已提交到statistics服务器,默认值为false
	public boolean isInit = false;

	private DCDManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * isInit flag set by submitDeviceInfo is shared by every caller.
	 */
	public static DCDManager getInstance() {
		if (instance == null)
			instance = new DCDManager();
		return instance;
	}

	/**
	 * 用户信息统计
	 * 
	 * @param activity
	 * @param adImpUrl
	 * @param urlParams
	 * @param userLog
	 */
	public void submitUserInfo(Activity activity, String adImpUrl, String urlParams, DCUserLog userLog) {
		try {
			Log.d("DCSDK", "begin submit user info to dcserver:" + userLog.getOpType());
			String result = "";// 接受返回信息
			// These ids are written before the reflection pass so they appear in the payload,
			// replacing whatever the caller had set on the log.
			userLog.setAppId(DCSDK.getInstance().getAppID());
			userLog.setSdkId(DCSDK.getInstance().getCurrSdkIdToGame());
			// 用户所关注的渠道，当前为渠道id
			userLog.setChannelId(DCSDK.getInstance().getCurrChannel());
			userLog.setSubChannelId(DCSDK.getInstance().getSubChannel());
			Map<String, Object> keyValue = new HashMap<String, Object>();
			// getDeclaredFields returns fields declared directly on the log's class, private ones
			// included but not inherited ones, and each field name becomes a JSON key as written.
			// Adding a field to that class therefore adds a key to the request.
			Field[] fields = userLog.getClass().getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);
				// 从object中获取对应这个数的值
				Object setValue = field.get(userLog);
				// 赋值
				keyValue.put(field.getName(), setValue);
			}
			result = DCHttpUtils.httpPost(adImpUrl, userLog != null ? new JSONObject(keyValue).toString() : "");
			Log.d("DCSDK", "url = " + adImpUrl + " The result is " + result + "The device is " + userLog.toString());
			// 解析返回信息
			if (result != null && result.trim().length() > 0) {
				// 抛出异常
				JSONObject jresult = new JSONObject(result);
				// getInt throws if the reply has no numeric "code", which lands in the catch
				// below. A non-200 code is only logged and is not reported back to the caller.
				int state = jresult.getInt("code");
				if (state != 200) {
					Log.d("DCSDK", "submit user info failed. the state is " + state);
				} else {
					Log.d("DCSDK", "submit user info success");
				}
			}
		} catch (Exception e) {
			Log.e("DCSDK", "submit user info failed.\n" + e.getMessage());
			e.printStackTrace();
		}
	}


	/**
	 * 用户信息统计
	 * 
	 * @param activity
	 * @param adImpUrl
	 * @param extraData
	 */
	public void submitUserInfo(Activity activity, String adImpUrl, UserExtraData extraData) {
		// 对于服务端通信功能统一进行try-catch处理
		try {
			MintUserData userData = new MintUserData();
			String result = "";// 接受返回信息
			userData.setAppId(DCSDK.getInstance().getAppID());
			userData.setSdkId(DCSDK.getInstance().getCurrSdkIdToGame());
			// 用户所关注的渠道，当前为渠道id
			userData.setChannelId(DCSDK.getInstance().getCurrChannel());
			userData.setSubChannelId(DCSDK.getInstance().getSubChannel());
			userData.setDeviceId(GUtils.getDeviceID(activity));

			userData.setGameCoin(extraData.getGameCoins());
			userData.setOpType(extraData.getDataType());
			
			
			if(!TextUtils.isEmpty(extraData.getVip())) {
		        // Strips every non-digit character before parsing, so "VIP12" becomes "12" and
		        // gives 12. A value with no digits, such as "gold", becomes an empty string,
		        // parseInt throws, and the whole submission ends in the catch.
		        String regEx="[^0-9]";
		        Pattern p = Pattern.compile(regEx);
		        Matcher m = p.matcher(extraData.getVip());
				userData.setVipLevel(Integer.parseInt(m.replaceAll("").trim()));
			}else {
				userData.setVipLevel(0);
			}
			
			
			userData.setOsType(extraData.getOs_type());
			userData.setUserName(extraData.getUserName());
			// Concatenating with an empty string sends the id as its string form.
			userData.setUserId(extraData.getUserId()+"");
			userData.setRoleName(extraData.getRoleName());
			userData.setRoleId(extraData.getRoleID());
			// Uses the same digit-only parsing as the VIP level, so "Lv.35" gives 35.
			if(!TextUtils.isEmpty(extraData.getRoleLevel())) {
		        String regEx="[^0-9]";
		        Pattern p = Pattern.compile(regEx);  
		        Matcher m = p.matcher(extraData.getRoleLevel());
		        userData.setRoleLevel(Integer.parseInt(m.replaceAll("").trim()));
			}else {
				userData.setRoleLevel(0);
			}
			userData.setServerId(extraData.getServerID() +"");
			userData.setServerName(extraData.getServerName());
			userData.setPartyId(extraData.getPartyID());
			userData.setPartyMasterId(extraData.getPartyMasterID());
			userData.setPartyMasterName(extraData.getPartyMasterName());
			userData.setPartyName(extraData.getPartyName());
			userData.setPayAmount(extraData.getPayAmount());
			userData.setPower(extraData.getPower());
			userData.setProfessionId(extraData.getProfessionID());
			userData.setProfessionName(extraData.getProfessionName());
			
			
			
			Map<String, Object> keyValue = new HashMap<String, Object>();
			Field[] fields = userData.getClass().getDeclaredFields();

			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);
				// 从object中获取对应这个数的值
				Object setValue = field.get(userData);
				// 赋值
				keyValue.put(field.getName(), setValue);
			}
			// 将MintUserData对象转换为Map对象
			Map<String, String> objMap = SignUtils.obj2Map(userData);
			// 去除Map对象中空字段
			SignUtils.removeMapEmptyKey(objMap);
			// 根据Map对象和AppKey计算签名
			userData.setSign(SignUtils.getMd5(SignUtils.createLinkString(objMap, true, false) + DCSDK.getInstance().getAppKey()));
			Log.d("DCSDK", "url = " + adImpUrl + "The device is " + userData.toString());
			// The body is a fresh obj2Map of userData, taken after sign was set so that it carries
			// the signature. It is not built from the reflected keyValue map above.
			result = DCHttpUtils.httpPost(adImpUrl,userData != null ? new JSONObject(SignUtils.obj2Map(userData)).toString() : "");
			
			
			
			Log.d("DCSDK", "url = " + adImpUrl + " The result is " + result + "The device is " + userData.toString());
			// 解析返回信息
			if (result != null && result.trim().length() > 0) {
				// 抛出异常
				JSONObject jresult = new JSONObject(result);
				int state = jresult.getInt("code");
				if (state != 200) {
					Log.d("DCSDK", "submit user info failed. the state is " + state);
				} else {
					Log.d("DCSDK", "submit user info success");
				}
			}
		} catch (Exception e) {
			Log.e("DCSDK", "submit user info failed.\n" + e.getMessage());
			e.printStackTrace();
		}
	}

	
	
	/**
	 * 提交设备信息
	 * 
	 * @param apiName
	 * @param urlParams
	 * @param device
	 */
	public void submitDeviceInfo(String apiName, String urlParams, DCDevice device) {
		// 对于服务端通信功能统一进行try-catch处理
		try {
			Log.d("DCSDK", "begin submit device info to dcserver");
			String adImpUrl = "";
			// 获取接口Url
			if (!TextUtils.isEmpty(apiName)) {
				adImpUrl = apiName;
			} else {
				adImpUrl = "http://192.168.0.200:8083/device/init";
			}
			// 封装设备信息
			String result = "";// 接受返回信息
			Map<String, Object> keyValue = new HashMap<String, Object>();
			// Reflects over every declared field of the device, as in submitUserInfo, so the JSON
			// keys are the DCDevice field names.
			Field[] fields = device.getClass().getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				field.setAccessible(true);
				// 从object中获取对应这个数的值
				Object setValue = field.get(device);
				// 赋值
				keyValue.put(field.getName(), setValue);
			}
			result = DCHttpUtils.httpPost(adImpUrl, device != null ? new JSONObject(keyValue).toString() : "");
			Log.d("DCSDK", "The device is " + device.toString() + " The result is " + result);
			// 解析返回信息
			if (result != null && result.trim().length() > 0) {
				// 抛出异常
				JSONObject jresult = new JSONObject(result);
				int state = jresult.getInt("code");
				if (state != 200) {
					// isInit reflects only the latest attempt: a non-200 code or an exception
					// clears it, while an empty reply leaves it unchanged.
					this.isInit = false;
					Log.d("DCSDK", "submit device info failed. the state is " + state);
				} else {
					this.isInit = true;
					Log.d("DCSDK", "submit device info success");
				}
			}
		} catch (Exception e) {
			// 对异常进行处理、不影响其他任何操作
			e.printStackTrace();
			this.isInit = false;
			Log.e("DCSDK", "submit device info failed.\n" + e.getMessage());
		}
	}

	/**
	 * collectDeviceInfo(采集设备信息)
	 * 
	 * @param context
	 * @return 设备信息，采集失败时为null
	 */
	public DCDevice collectDeviceInfo(Context context, Integer sdkId, Integer appId, Integer channelId, Integer subChannelId) {
		// Returns null if any lookup throws, so callers must check the result before passing it to
		// submitDeviceInfo.
		DCDevice device = null;
		try {
			device = new DCDevice();
			device.setSdkId(sdkId);
			device.setAppId(appId);
			device.setChannelId(channelId);
			device.setSubChannelId(subChannelId);
			device.setDeviceId(GUtils.getDeviceID(context));
			device.setDeviceMac(GUtils.getMacAddress(context));
			device.setDeviceModel(android.os.Build.MODEL);// 设备型号
			// The OS code is fixed at 1 on this path.
			device.setDeviceOs(1);// 操作系统
			device.setDeviceFactory(android.os.Build.BRAND);// 设备厂商
			device.setOsVersion("android" + android.os.Build.VERSION.RELEASE);// 操作系统版本
			// This overload calls getScreenDpi with no argument, whereas the Activity overload
			// passes the activity to it.
			device.setDeviceDpi(GUtils.getScreenDpi());
		} catch (Exception e) {
			// 对异常进行处理、不影响其他任何操作
			e.printStackTrace();
			Log.e("DCSDK", e.getMessage());
			device = null;
		}
		return device;

	}

	/**
	 * collectDeviceInfo(采集设备信息)
	 * 
	 * @param activity
	 * @return 设备信息，采集失败时为null
	 */
	public DCDevice collectDeviceInfo(Activity activity, Integer sdkId, Integer appId, Integer channelId,
			Integer subChannelId) {
		// Identical to the Context overload except that the DPI lookup receives the activity.
		DCDevice device = null;
		try {
			device = new DCDevice();
			device.setSdkId(sdkId);
			device.setAppId(appId);
			device.setChannelId(channelId);
			device.setSubChannelId(subChannelId);
			device.setDeviceId(GUtils.getDeviceID(activity));
			device.setDeviceMac(GUtils.getMacAddress(activity));
			device.setDeviceModel(android.os.Build.MODEL);// 设备型号
			device.setDeviceOs(1);// 操作系统
			device.setDeviceFactory(android.os.Build.BRAND);// 设备厂商
			device.setOsVersion("android" + android.os.Build.VERSION.RELEASE);// 操作系统版本
			device.setDeviceDpi(GUtils.getScreenDpi(activity));
		} catch (Exception e) {
			// 对异常进行处理、不影响其他任何操作
			e.printStackTrace();
			Log.e("DCSDK", e.getMessage());
			device = null;
		}
		return device;
	}

}
