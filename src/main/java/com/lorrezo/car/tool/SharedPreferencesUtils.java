/*
 * Stores plain strings in one preferences file named by Tool.prefName. Serializable objects are
 * stored as Base64 text of Java serialization, each in its own preferences file named after the
 * key. saveObject and getObject are paired: an object written under key k lands in file k at entry
 * k, and clearXML(k) wipes that whole file. Tool.init must have set the Application and prefName
 * before any call.
 */
package com.lorrezo.car.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 应用数据存储。字符串存在Tool.init指定的文件中；
 * 对象（Serializable）序列化为Base64字符串，每个key一个文件，clearXML(key)即可清除。
 */
public class SharedPreferencesUtils {

	/**
	 * Each distinct name is a separate private preferences file of the app.
	 */
	private static SharedPreferences getSp(String name) {
		return Tool.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveString(String key, String value) {
		getSp(Tool.prefName).edit().putString(key, value).commit();
	}

	/** 没有保存过时返回null */
	public static String getString(String key) {
		return getSp(Tool.prefName).getString(key, null);
	}

	/** 保存一个Serializable对象（实体或列表），value为null时清除 */
	public static void saveObject(String key, Object value) {
		// A null value clears the key's file, so a later getObject returns null.
		if (value == null) {
			clearXML(key);
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			// Closing flushes the serialized bytes into bos before they are read.
			oos.close();
			// NO_WRAP keeps the Base64 text on one line, matching the flag used when decoding.
			getSp(key).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (IOException e) {
			// If serialization fails, for example on a non-Serializable field, nothing is
			// committed and the earlier value stays.
			OutTool.logE("saveObject " + key + ": " + e);
		}
	}

	/**
	 * 取出saveObject保存的对象，类型与保存时相同；没有或读取失败时返回null
	 * 
	 * @param clazz
	 *            对象或列表元素的类型（仅作说明，反序列化自带类型）
	 */
	public static Object getObject(String key, Class<?> clazz) {
		String str = getSp(key).getString(key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP))) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					try {
						// Classes are looked up through this class's own loader first, falling
						// back to default resolution when that loader does not know the name.
						return Class.forName(desc.getName(), false, SharedPreferencesUtils.class.getClassLoader());
					} catch (ClassNotFoundException e) {
						return super.resolveClass(desc);
					}
				}
			};
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			OutTool.logE("getObject " + key + ": " + e);
			return null;
		}
	}

	/** 清空名为name的存储文件 */
	public static void clearXML(String name) {
		// Removes every entry in that file, not just one key; with Tool.prefName as the name it
		// wipes all strings saved by saveString.
		getSp(name).edit().clear().commit();
	}
}
