/*
 * Parses a PEM-wrapped RSA public key from a stream.
 */
package com.zalraria.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtils {

	/**
	 * 从 PEM 文件（-----BEGIN PUBLIC KEY----- 包围的 Base64）读取 RSA 公钥
	 */
	public static PublicKey loadPublicKey(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// Drops the BEGIN/END armor lines and joins the rest, trimmed, into one Base64 string.
			if (!line.startsWith("-----")) {
				sb.append(line.trim());
			}
		}
		byte[] encoded = Base64.decode(sb.toString(), Base64.DEFAULT);
		// X509EncodedKeySpec expects a SubjectPublicKeyInfo structure; other encodings make
		// generatePublic throw.
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}
}
