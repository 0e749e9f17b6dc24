package com.draverex.clientutil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/** A 1024-bit RSA key pair for the tests, as the library takes keys: X.509 and PKCS#8 in Base64. */
public class TestKeys {

	public final String publicKey;
	public final String privateKey;

	public TestKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
	}
}
