/*
 * Encrypts strings using RSA with a public key built from hex modulus and exponent strings, and
 * AES with a random 128-bit key generated once per instance. getAesKey returns that key in Base64.
 * Constructor arguments replace the built-in key parts only when they are non-empty. Both encrypt
 * methods return Base64 text without line breaks, and they return an empty string when encryption
 * fails.
 */
package com.cyridor.app.payment.gateway.processing;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CardEncryptor {

	// RSA key parts as hex strings; the modulus may be colon-separated
	private String rsaModulus = "00:a9:c3:73:cf:38:47:23:4a:a1:16:57:96:91:45:d0:cb:82:d5:49:70:b8:ec:f4:20:ca:36:56:23:13:52:8d:9a:78:8b:91:2b:f2:1e:9b:b5:1e:f6:99:84:4c:2d:bb:f1:75:85:b2:5f:b3:67:05:2c:e0:55:6b:ae:15:28:2b:cc:f5:f9:de:28:aa:52:0c:57:b8:17:4f:6c:db:1b:03:41:76:1b:9d:cb:91:50:56:5b:63:3d:ea:aa:22:c4:1c:25:59:d5:12:a1:12:c6:db:a2:80:40:4c:f4:c8:90:3e:73:9d:2c:38:1c:ce:25:11:04:f1:67:9a:eb:98:54:43:f3:79:ff:17:3b:ec:28:82:8e:45:11:25:ac:75:9c:ae:17:5a:04:2a:03:9a:eb:73:c7:38:2e:b8:0a:c4:07:ea:f4:19:00:94:94:fa:c3:32:9f:8e:c1:90:a1:01:7e:09:94:37:93:2f:ce:dd:37:fe:91:03:a0:b9:3e:15:c4:0a:59:0c:41:7d:89:3a:78:cb:d3:64:26:a7:b9:d9:82:b5:4f:0c:26:02:13:b2:e4:91:05:73:3f:4f:58:36:af:e2:b0:fc:7a:63:12:38:11:3d:e8:16:81:db:50:61:15:34:4d:7d:1c:1a:a2:d7:74:d4:0a:fd:ac:3b:b1:42:1c:43:09";
	private String rsaExponent = "010001";
	private KeyGenerator keyGen;
	/**
	 * Generated once in the constructor, so every encryptAes call on one instance uses the same
	 * key.
	 */
	private SecretKey sk;

	public CardEncryptor(String rsaModulus, String rsaExponent) {
		try {
			// A null or empty argument keeps the built-in value.
			this.rsaModulus = rsaModulus != null && !rsaModulus.isEmpty() ? rsaModulus : this.rsaModulus;
			this.rsaExponent = rsaExponent != null && !rsaExponent.isEmpty() ? rsaExponent : this.rsaExponent;
			// Colons are stripped so the modulus parses as plain hex; "00:a9" becomes "00a9".
			this.rsaModulus = this.rsaModulus.replaceAll(":", "");

			keyGen = KeyGenerator.getInstance("AES");
			keyGen.init(128);
			sk = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			// On failure sk stays null, and getAesKey then returns null.
			e.printStackTrace();
		}
	}

	public String encryptRsa(String plain) {
		try {

			// Converted with the platform default charset.
			byte[] plaintext = plain.getBytes();

			// Both key parts are parsed in radix 16.
			BigInteger modulus = new BigInteger(this.rsaModulus, 16);
			BigInteger exponent = new BigInteger(this.rsaExponent, 16);
			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus,
					exponent);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			PublicKey publicKey = fact.generatePublic(rsaPublicKeySpec);

			Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// doFinal throws when the input is too long for the modulus; the catch below turns
			// that into an empty string.
			byte[] cipherData = cipher.doFinal(plaintext);

			return new String(Base64.encode(cipherData, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null input, yields an empty string rather than an
			// exception.
			return "";
		}
	}

	public String encryptAes(String plain) {
		try {

			// The key spec is rebuilt from the raw bytes of the generated key on every call.
			SecretKeySpec key = new SecretKeySpec(sk.getEncoded(), "AES");

			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS5 padding always adds at least one byte, so 16 input bytes become 32 cipher
			// bytes and 44 Base64 characters.
			byte cipherData[] = cipher.doFinal(plain.getBytes());

			return new String(Base64.encode(cipherData, Base64.NO_WRAP));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// Reached only after one of the caught exceptions.
		return "";
	}

	public String getAesKey() {
		if (sk != null) {
			return new String(Base64.encode(sk.getEncoded(), Base64.NO_WRAP));
		} else {
			return null;
		}
	}
}
