/*
 * Round-trips a message through encrypt with a public key and decrypt with its private key. It
 * expects decrypt to throw under another private key, then repeats with a 2048-bit pair so the
 * code isn't tied to 1024-bit keys.
 */
package com.draverex.clientutil.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.draverex.clientutil.TestKeys;
import org.junit.jupiter.api.Test;

class MessageCryptoUtilsTest {

	private final MessageCryptoUtils messageCryptoUtils = new MessageCryptoUtils();

	@Test
	void decryptGivesTheEncryptedMessageBackOnlyWithTheMatchingKey() throws Exception {
		TestKeys receiver = new TestKeys();
		String message = "a=1|b=a longer value, past one AES block|";
		String cipherText = messageCryptoUtils.encrypt(message, receiver.publicKey);

		assertEquals(message, messageCryptoUtils.decrypt(cipherText, receiver.privateKey));
		// A mismatched private key must throw rather than return other text.
		assertThrows(Exception.class, () -> messageCryptoUtils.decrypt(cipherText, new TestKeys().privateKey));

		TestKeys largeReceiver = new TestKeys(2048);
		assertEquals(message, messageCryptoUtils.decrypt(messageCryptoUtils.encrypt(message, largeReceiver.publicKey), largeReceiver.privateKey));
	}
}
