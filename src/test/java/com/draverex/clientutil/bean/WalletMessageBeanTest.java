/*
 * Tests WalletMessageBean in both directions. A request map becomes a cleaned parameter string,
 * signed by the client and encrypted for the wallet. A wallet response is decrypted with the
 * client's key and read only when its checksum verifies under the wallet's public key. The bean
 * holds the client's halves of the keys, and the test keeps the other halves to play the wallet.
 */
package com.draverex.clientutil.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draverex.clientutil.TestKeys;
import com.draverex.clientutil.crypto.MessageCryptoUtils;
import com.draverex.clientutil.util.CheckSumUtil;
import org.junit.jupiter.api.Test;

class WalletMessageBeanTest {

	private final CheckSumUtil checkSumUtil = new CheckSumUtil();
	private final MessageCryptoUtils messageCryptoUtils = new MessageCryptoUtils();
	private final TestKeys wallet;
	private final TestKeys client;
	private final WalletMessageBean bean = new WalletMessageBean();

	WalletMessageBeanTest() throws Exception {
		wallet = new TestKeys();
		client = new TestKeys();
		bean.setWalletKey(wallet.publicKey);
		bean.setClientKey(client.privateKey);
	}

	@Test
	void requestMessageIsCleanedSignedByTheClientAndEncryptedForTheWallet() throws Exception {
		WalletParamMap requestMap = new WalletParamMap();
		requestMap.put("a", "1\n2");
		requestMap.put("b", "x|y");
		bean.setRequestMap(requestMap);

		// Decrypting with the wallet's private key stands in for the wallet receiving the request.
		String paramStr = messageCryptoUtils.decrypt(bean.generateWalletRequestMessage(), wallet.privateKey);
		assertTrue(paramStr.startsWith("a=1 2|b=x-y|checksum="));
		// validateCheckSum takes the whole string, including the trailing checksum field.
		assertTrue(checkSumUtil.validateCheckSum(paramStr, client.publicKey));

		// The bean holds this same map, so a key added after setRequestMap still reaches the next
		// generate call.
		requestMap.put("c=d", "1");
		assertEquals("Invalid key format", assertThrows(Exception.class, bean::generateWalletRequestMessage).getMessage());
	}

	/**
	 * Builds a response as the wallet would: the fields, then a checksum over everything through
	 * the last '|', signed with signerKey and encrypted for the client.
	 */
	private boolean validateResponseSignedBy(String signerKey) throws Exception {
		String paramStr = "status=ok|balance=10|";
		paramStr += "checksum=" + checkSumUtil.getCheckSum(paramStr, signerKey);
		bean.setWalletResponseMessage(messageCryptoUtils.encrypt(paramStr, client.publicKey));
		return bean.validateWalletResponseMessage();
	}

	@Test
	void responseMessageIsReadOnlyWhenTheWalletSignedIt() throws Exception {
		// A key from an unrelated pair fails validation, and getResponseMap stays null.
		assertFalse(validateResponseSignedBy(new TestKeys().privateKey));
		assertNull(bean.getResponseMap());

		assertTrue(validateResponseSignedBy(wallet.privateKey));
		assertEquals("ok", bean.getResponseMap().get("status"));
		assertEquals("10", bean.getResponseMap().get("balance"));
		// The checksum field is kept in the map after validation.
		assertTrue(bean.getResponseMap().containsKey("checksum"));
	}
}
