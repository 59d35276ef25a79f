/*
 * Static helpers for building signed requests: reflect an object's fields into a map, drop empty
 * values, join the entries into a key=value&key=value string, and hash text with MD5. Chaining
 * them in that order gives a parameter string ready to hash.
 */
package com.dc.sdk.utils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 签名工具
 */
public class SignUtils {

	/**
	 * 对象的字段转为Map, 值为字符串, null字段不放入
	 */
	public static Map<String, String> obj2Map(Object obj) throws IllegalAccessException {
		Map<String, String> map = new HashMap<String, String>();
		// Only fields declared by the object's own class are read, not inherited ones; static
		// fields are included too.
		for (Field field : obj.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			Object value = field.get(obj);
			// Primitive fields box to non-null values, so they are always present, as "0" when
			// unset.
			if (value != null)
				map.put(field.getName(), value.toString());
		}
		return map;
	}

	/**
	 * 去除值为null或空串的项
	 */
	public static void removeMapEmptyKey(Map<String, String> map) {
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		// Removing through the iterator lets entries be deleted during the walk without a
		// ConcurrentModificationException.
		while (it.hasNext()) {
			String value = it.next().getValue();
			if (value == null || value.length() == 0)
				it.remove();
		}
	}

	/**
	 * 拼接为key=value&key=value
	 * 
	 * @param sort 按key排序
	 * @param encode 值做URL编码
	 */
	public static String createLinkString(Map<String, String> params, boolean sort, boolean encode) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Without sort, the order is the map's iteration order, which a HashMap does not fix.
		// Sorting makes {b=2, a=x y} give a=x+y&b=2 when encoded.
		if (sort)
			Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = params.get(key);
			if (encode) {
				try {
					// A null value makes URLEncoder throw, the catch only prints the trace, and
					// the entry is written as key=null.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (sb.length() > 0)
				sb.append('&');
			// Keys are never encoded, only values.
			sb.append(key).append('=').append(value);
		}
		return sb.toString();
	}

	/**
	 * UTF-8字节的MD5, 小写十六进制
	 */
	public static String getMd5(String text) {
		try {
			// Hashes the UTF-8 bytes, so the same text gives the same hash on any platform default
			// charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Wrapped as unchecked so callers need no try block; MD5 and UTF-8 are both required
			// on Java platforms.
			throw new RuntimeException(e);
		}
	}
}
