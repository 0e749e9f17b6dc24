package com.draverex.clientutil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/** An RSA key pair for the tests, 1024-bit unless given, as the library takes keys: X.509 and PKCS#8 in Base64. */
public class TestKeys {

	public final String publicKey;
	public final String privateKey;

	public TestKeys() throws Exception {
		this(1024);
	}

	public TestKeys(int bits) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(bits);
		KeyPair pair = generator.generateKeyPair();
		publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
	}
}
