/*
 * Stateless helper: each `encrypt` call builds its own `Cipher`, so no cipher state is shared
 * between calls, and every failure is rethrown unchecked.
 */
package com.lorrezo.car.tool;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数data的加密：AES/ECB/PKCS5Padding，结果为Base64（不换行）
 */
public class AESScript {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Key bytes come from a fixed string; AES accepts only 16, 24 or 32 byte keys, and any other
	 * length would make `init` throw.
	 */
	private static final byte[] KEY = "lorrezo.car.2016".getBytes(UTF8);

	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// `NO_WRAP` keeps the output on one line; a null `plain` throws `NullPointerException`
			// here, which the catch also wraps.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
