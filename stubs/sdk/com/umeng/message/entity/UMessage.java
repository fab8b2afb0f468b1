// Stand-in for the Umeng push SDK (UMessage): one pushed message with its extra key/value pairs.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	/** 推送附带的键值 */
	public Map<String, String> extra = new HashMap<String, String>();

	@Override
	public String toString() {
		return "UMessage{extra=" + extra + "}";
	}
}
