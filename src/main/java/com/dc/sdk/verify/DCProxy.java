/*
 * Sends login verification and order requests to the SDK's server and turns the JSON replies into
 * DCToken or DCOrder objects. auth and getOrder fill the parameter object with channel,
 * sub-channel, device or app data from the DCSDK singleton. They then copy each field declared by
 * that object into a map by reflection, post it as JSON and pass the reply to a parse method.
 * getYiXinOrder instead signs the order and sends the remaining fields as a GET query. Both order
 * methods need a prior login and return null when DCSDK holds no user token.
 */
package com.dc.sdk.verify;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dc.sdk.DCSDK;
import com.dc.sdk.PayParams;
import com.dc.sdk.UserParams;
import com.dc.sdk.log.Log;
import com.dc.sdk.utils.DCHttpUtils;
import com.dc.sdk.utils.GUtils;
import com.dc.sdk.utils.SignUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理类
 * 
 */
public class DCProxy {
	@SuppressLint({ "DefaultLocale", "NewApi" })
	public static DCToken auth(UserParams user) {

		DCToken dcUser = null;
		try {

			// Channel, sub-channel and device id must be set before createLoginSign runs, because
			// the signature is computed over them.
			user.setChannelId(DCSDK.getInstance().getCurrChannel());
			user.setSubChannelId(DCSDK.getInstance().getSubChannel());
			user.setDeviceId(GUtils.getDeviceID(DCSDK.getInstance().getContext()));
			// DCSDK 提供的登陆签名算法
			String sign = createLoginSign(user);
			// The sign is stored only after it is computed, so it is not part of its own input,
			// but it is then sent as one of the reflected fields.
			user.setSign(sign);

			Map<String, Object> map = new HashMap<String, Object>();
			// Only fields declared by the UserParams class itself are copied, not inherited ones,
			// and each field name becomes a JSON key.
			for (Field field : user.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				map.put(field.getName(), field.get(user));
			}
			String jsonStr = new JSONObject(map).toString();
			String url = DCSDK.getInstance().getAuthURL();
			String ret = DCHttpUtils.httpPost(url, jsonStr);
			Log.d("DCSDK", "The sign is " + sign + " The auth result is " + ret);
			dcUser = parseAuthResult(ret);
		} catch (Exception e) {
			Log.e("DCSDK", "dcserver auth exception.", e);
			e.printStackTrace();
			// Any failure, such as a network or reflection error, yields an unsuccessful DCToken
			// rather than null, and parseAuthResult never returns null either, so callers can
			// always check isSuc.
			return new DCToken();
		}

		return dcUser;
	}

	/**
	 * get order from server
	 */
	public static DCOrder getOrder(PayParams pay) {
		DCOrder orderBean = null;
		try {
			if (DCSDK.getInstance().getUToken() != null) {
				pay.setAppId(DCSDK.getInstance().getAppID());
				pay.setSdkId(DCSDK.getInstance().getCurrSdkIdToGame());
				pay.setChannelId(DCSDK.getInstance().getCurrChannel());
				pay.setSubChannelId(DCSDK.getInstance().getSubChannel());
				Map<String, Object> map = new HashMap<String, Object>();
				for (Field field : pay.getClass().getDeclaredFields()) {
					field.setAccessible(true);
					map.put(field.getName(), field.get(pay));
				}
				String jsonStr = new JSONObject(map).toString();
				String url = DCSDK.getInstance().getOrderURL();
				String reqResult = DCHttpUtils.httpPost(url, jsonStr);
				Log.d("DCSDK", "The order result is " + reqResult);
				// parseOrderResult returns null on a non-200 code or unparsable reply, so a null
				// result here means no order was obtained.
				orderBean = parseOrderResult(reqResult);
			} else {
				Log.e("DCSDK", "The user not logined. the token is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderBean;
	}

	/**
	 * 解析Auth数据 code 200表示验证成功
	 */
	private static DCToken parseAuthResult(String json) {
		// A missing or empty reply counts as a failed login.
		if (null == json || TextUtils.isEmpty(json)) {
			return new DCToken();
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			if (code != 200) {
				Log.d("DCSDK", "auth failed. the code is " + code);
				return new DCToken();
			}
			JSONObject mObject = jsonObject.getJSONObject("data");
			// The branch is chosen by searching the raw reply text, not the data object, so a key
			// appearing anywhere in the reply counts. For example, data holding only userId and
			// sign gives the two-argument token with realNameInfo null, while a reply with both
			// realUserInfo and exInfo fills all four fields; exInfo without realUserInfo still
			// takes the two-argument branch.
			if (!json.contains("realUserInfo")) {// 老的没返回用户信息 回调null
				return new DCToken(mObject.getString("userId"), mObject.getString("sign"));
			} else if (json.contains("exInfo")) {
				return new DCToken(mObject.getString("userId"), mObject.getString("sign"),
						mObject.getString("realUserInfo"), mObject.getString("exInfo"));
			} else {
				return new DCToken(mObject.getString("userId"), mObject.getString("sign"),
						mObject.getString("realUserInfo"));
			}
		} catch (JSONException e) {
			// A missing key such as userId or sign throws here and ends in a failed token.
			Log.d("DCSDK", "auth failed. the code is " + e.toString());
			e.printStackTrace();
		}
		return new DCToken();
	}

	/**
	 * 获取服务器订单号
	 */
	private static DCOrder parseOrderResult(String json) {
		DCOrder returnBean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			if (code == 200) {
				// The order data is taken as a string and handed to DCOrder unparsed.
				returnBean = new DCOrder(jsonObject.getString("data"));
			} else {
				Log.d("DCSDK", "get order failed. the code is " + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/**
	 * 获取服务器订单号
	 */
	private static DCOrder parseYiXinOrderResult(String json) {
		DCOrder returnBean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			// message is read before the code is checked, so a reply without it ends in the catch
			// and returns null even when the code is 200.
			String message = jsonObject.getString("message");
			if (code == 200) {
				returnBean = new DCOrder(jsonObject.getString("data"));
			} else {
				Log.d("DCSDK", "get order failed. the code is " + code);
				// Unlike parseOrderResult, a failure is reported to the game through
				// DCSDK.onResult with code 11 and the server's message.
				DCSDK.getInstance().onResult(11, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	public static DCOrder getYiXinOrder(PayParams pay) {
		DCOrder orderBean = null;
		try {
			if (DCSDK.getInstance().getUToken() != null) {
				pay.setChannelId(DCSDK.getInstance().getCurrChannel());
				// The sign covers only channelId and orderId; it is stored in pay so it is sent
				// with the other fields.
				String sign = createPaySign(pay);
				pay.setSign(sign);
				String url = DCSDK.getInstance().getOrderInfoURL();
				Log.d("DCSDK", "urlStr:" + url + "- The jsonStr is ");
				Map<String, String> map = new HashMap<String, String>();
				for (Field field : pay.getClass().getDeclaredFields()) {
					field.setAccessible(true);
					// Fields that are null or whose text is "0" are left out of the query, so a
					// channelId of 0 would be signed but not sent.
					if (field.get(pay) != null && !field.get(pay).toString().equals("0"))
						map.put(field.getName(), field.get(pay).toString());
				}
				Log.d("DCSDK", "size---:" + map.size());
				String reqResult = DCHttpUtils.httpGet(url, map);
				Log.d("DCSDK", "The order result is " + reqResult);

				orderBean = parseYiXinOrderResult(reqResult);

			} else {
				Log.e("DCSDK", "The user not logined. the token is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderBean;
	}

	/**
	 * 生产登陆校验签名串
	 */
	private static String createLoginSign(UserParams user) {

		String appKey = DCSDK.getInstance().getAppKey();

		Map<String, String> mUserMap = new HashMap<String, String>();
		mUserMap.put("channelId", user.getChannelId() + "");
		mUserMap.put("subChannelId", user.getSubChannelId() + "");
		mUserMap.put("deviceId", user.getDeviceId());
		mUserMap.put("userName", user.getUserName());
		mUserMap.put("userId", user.getUserId());
		mUserMap.put("token", user.getToken());

		mUserMap.put("exInfo", user.getExInfo());
		mUserMap.put("realUserInfo", user.getRealUserInfo());

		SignUtils.removeMapEmptyKey(mUserMap);

		String linkString = SignUtils.createLinkString(mUserMap, true, false);
		// The app key is appended to the linked parameter string before MD5 hashing, so the same
		// digest can only be recomputed with the same key and parameter set.
		String param = linkString + appKey;
		Log.d("DCSDK", "createLinkString the param is " + linkString);
		String sign = SignUtils.getMd5(param);
		Log.d("DCSDK", "createLinkString the sign is " + sign);

		return sign;
	}

	/**
	 * Signs channelId and orderId the same way as createLoginSign: link the map, append the app
	 * key, then take the MD5.
	 */
	private static String createPaySign(PayParams pay) {
		String appKey = DCSDK.getInstance().getAppKey();
		Map<String, String> mPayMap = new HashMap<String, String>();
		mPayMap.put("channelId", pay.getChannelId() + "");
		mPayMap.put("orderId", pay.getOrderID());
		String linkString = SignUtils.createLinkString(mPayMap, true, false);
		String param = linkString + appKey;
		String sign = SignUtils.getMd5(param);
		Log.d("DCSDK", "createLinkString the sign is " + sign);
		return sign;
	}

}
