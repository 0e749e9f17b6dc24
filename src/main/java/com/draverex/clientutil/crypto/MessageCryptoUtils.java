/*
 * Hybrid encryption of text messages: a fresh 256-bit AES key encrypts the message in CBC mode,
 * and RSA with OAEP padding wraps that AES key. Keys arrive as Base64 strings that CheckSumUtil
 * decodes: an X.509 public key for encrypt and a PKCS#8 private key for decrypt. The Base64
 * payload is the wrapped key followed by the ciphertext. decrypt splits the payload at the RSA
 * modulus byte length, unwraps the AES key, and decrypts the remainder.
 */
package com.draverex.clientutil.crypto;

import com.draverex.clientutil.util.CheckSumUtil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MessageCryptoUtils {

	private final String KEY_ENC_ALGO = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
	private final String RSA_KEY_ALGO = "RSA";
	private final String ENC_ALGO = "AES/CBC/PKCS5Padding";
	private final String ENC_KEY_ALGO = "AES";
	private final String ENC_TYPE = "UTF-8";
	private final int ENC_KEY_SIZE = 256;

	public String encrypt(String message, String key) throws Exception {

		CheckSumUtil checkSumUtil = new CheckSumUtil();

		// get the public key object
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGO);
		EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(checkSumUtil.toByteArrayFromBase64(key));
		PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);

		// generate the aes key to encrypt the message
		KeyGenerator keyGenerator = KeyGenerator.getInstance(ENC_KEY_ALGO);
		// Each call generates a new AES session key, which travels only in RSA-wrapped form.
		keyGenerator.init(ENC_KEY_SIZE, SecureRandom.getInstance("SHA1PRNG", "SUN"));
		SecretKey secKey = keyGenerator.generateKey();

		// encrypt the aesKey using rsa public key
		Cipher cipher = Cipher.getInstance(KEY_ENC_ALGO);
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);

		// The message is encrypted first and the key wrapped second, but getPayLoadBytes places
		// the wrapped key ahead of the ciphertext.
		return checkSumUtil.toBase64String(getPayLoadBytes(encrypt(message.getBytes(ENC_TYPE), secKey),cipher.doFinal(secKey.getEncoded())));
	}

	private byte[] encrypt(byte[] message, SecretKey secKey) throws Exception {

		IvParameterSpec iv = new IvParameterSpec("0000000000000000".getBytes(ENC_TYPE));
		Cipher cipher = Cipher.getInstance(ENC_ALGO);
		cipher.init(Cipher.ENCRYPT_MODE, secKey, iv);

		return cipher.doFinal(message);
	}

	public String decrypt(String message, String key) throws Exception {

		CheckSumUtil checkSumUtil = new CheckSumUtil();

		// get the private key object.
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGO);
		EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(checkSumUtil.toByteArrayFromBase64(key));
		PrivateKey privKey = keyFactory.generatePrivate(privateKeySpec);

		// the wrapped aes key is as long as the rsa modulus
		int cipherKeySize = (((RSAKey) privKey).getModulus().bitLength() + 7) / 8;
		byte[] payLoadBytes = checkSumUtil.toByteArrayFromBase64(message);
		// A payload shorter than cipherKeySize makes the array size negative and throws.
		byte[] cipherTxtBytes = getCipherTxtBytes(payLoadBytes, cipherKeySize);
		byte[] cipherKeyBytes = getCipherKeyBytes(payLoadBytes, cipherKeySize);

		// decrypt the aesKey using rsa private key
		Cipher cipher = Cipher.getInstance(KEY_ENC_ALGO);
		cipher.init(Cipher.DECRYPT_MODE, privKey);

		return new String(decrypt(cipherTxtBytes, cipher.doFinal(cipherKeyBytes)));
	}

	private byte[] decrypt(byte[] cipherTxt, byte[] cipherKey) throws Exception {

		IvParameterSpec iv = new IvParameterSpec("0000000000000000".getBytes(ENC_TYPE));
		Cipher cipher = Cipher.getInstance(ENC_ALGO);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipherKey, ENC_KEY_ALGO), iv);

		return cipher.doFinal(cipherTxt);
	}

	/**
	 * Example: a 256-byte wrapped key and 48 bytes of ciphertext give 304 bytes, with the key at
	 * 0..255 and the ciphertext at 256..303.
	 */
	private byte[] getPayLoadBytes(byte[] cipherTxt, byte[] cipherKey) {

		byte[] tempArray = new byte[cipherTxt.length + cipherKey.length];

		int count = 0;
		for (int i = 0; i < cipherKey.length; i++) {
			tempArray[count] = cipherKey[i];
			count++;
		}

		for (int i = 0; i < cipherTxt.length; i++) {
			tempArray[count] = cipherTxt[i];
			count++;
		}

		return tempArray;
	}

	/**
	 * Returns everything from index kSize to the end, which is the AES ciphertext.
	 */
	private byte[] getCipherTxtBytes(byte[] payLoad, int kSize) {

		byte[] splitedEncPlainTxtByteArray = new byte[payLoad.length - kSize];

		for (int i = kSize; i < payLoad.length; i++) {
			splitedEncPlainTxtByteArray[i - kSize] = payLoad[i];
		}

		return splitedEncPlainTxtByteArray;
	}

	/**
	 * Returns the first kSize bytes, which are the RSA-wrapped AES key. payLoad must hold at least
	 * kSize bytes.
	 */
	private byte[] getCipherKeyBytes(byte[] payLoad, int kSize) {

		byte[] splitedEncAESKeyByteArray = new byte[kSize];

		for (int i = 0; i < kSize; i++) {
			splitedEncAESKeyByteArray[i] = payLoad[i];
		}

		return splitedEncAESKeyByteArray;
	}

}
