package com.draverex.clientutil.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.xml.bind.DatatypeConverter;

/**
 * The Class CheckSumUtil is responsible to generate and validate checksum.
 * The checksum is generated using the message and an encoded private key.
 */
public class CheckSumUtil {
    
    /** The Constant SIGN_ALGO. */
    private final String SIGN_ALGO = "SHA256WithRSA";
    
    /** The Constant KEY_ALGO. */
    private final String KEY_ALGO = "RSA";
    
    /** The Constant ENC_TYPE. */
    private final String ENC_TYPE = "UTF-8";
    
    /**
     * Gets the check sum.
     *
     * @param message the message 
     * @param key the encoded private key
     * @return the check sum
     * @throws Exception the exception
     */
    public String getCheckSum(String message, String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGO);
        // The key must be Base64 of a PKCS#8-encoded RSA private key.
        EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(toByteArrayFromBase64(key));
        PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);
        // The message is signed as UTF-8 bytes, the same encoding validateCheckSum uses. Any other
        // encoding changes the bytes and fails verification.
        byte[] data = message.getBytes(ENC_TYPE);
        Signature sig = Signature.getInstance(SIGN_ALGO);
        sig.initSign(privateKey);
        sig.update(data);
        // The signature is as long as the RSA modulus. A 2048-bit key gives 256 bytes, which is
        // 344 Base64 characters.
        return toBase64String(sig.sign());
    }
    
    /**
     * Validate checksum
     *
     * @param message the message
     * @param key the encoded public key
     * @return true, if successful 
     * @throws Exception the exception
     */
    public boolean validateCheckSum(String message, String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGO);
        // The key must be Base64 of an X.509-encoded RSA public key.
        EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(toByteArrayFromBase64(key));
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
        // The signature is everything after the first "checksum=" (9 characters). For
        // "a=1|b=2|checksum=XYZ" this gives "XYZ". Without that marker, indexOf returns -1, so
        // text from index 8 is used.
        String signature = message.substring((message.indexOf("checksum=") + 9));
        // Only the text up to and including the last '|' is verified, so "a=1|b=2|" here. The
        // signer must sign exactly that prefix, trailing '|' included. With no '|', an empty
        // string is verified.
        message = message.substring(0, message.lastIndexOf(Character.toString('|')) + 1);
        Signature sig = Signature.getInstance(SIGN_ALGO);
        sig.initVerify(publicKey);
        sig.update(message.getBytes(ENC_TYPE));
        return sig.verify(toByteArrayFromBase64(signature));
    }
    
    /**
     * To hex string.
     *
     * @param array the array
     * @return the string
     */
    public String toHexString(byte[] array) {
        return DatatypeConverter.printHexBinary(array);
    }

    /**
     * To byte array from hex.
     *
     * @param hex the hex
     * @return the byte[]
     */
    public byte[] toByteArrayFromHex(String hex) {
        return DatatypeConverter.parseHexBinary(hex);
    }

    /**
     * To base64 string.
     *
     * @param array the array
     * @return the string
     */
    public String toBase64String(byte[] array) {
        return DatatypeConverter.printBase64Binary(array);
    }

    /**
     * To byte array from base64.
     *
     * @param base64 the base64
     * @return the byte[]
     */
    public byte[] toByteArrayFromBase64(String base64) {
        return DatatypeConverter.parseBase64Binary(base64);
    }
}
