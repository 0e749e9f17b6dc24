/*
 * Checks CheckSumUtil's signing and encodings. A checksum appended as the checksum field validates
 * only with the signer's public key and an unchanged message. Hex and Base64 both give the
 * original bytes back.
 */
package com.draverex.clientutil.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draverex.clientutil.TestKeys;
import org.junit.jupiter.api.Test;

class CheckSumUtilTest {

    private final CheckSumUtil checkSumUtil = new CheckSumUtil();

    @Test
    void signedMessageValidatesOnlyUnalteredWithTheSignersKey() throws Exception {
        TestKeys signer = new TestKeys();
        // The signed part ends with '|', matching how validateCheckSum splits off the checksum
        // field.
        String checkSum = checkSumUtil.getCheckSum("a=1|b=é|", signer.privateKey);

        assertTrue(checkSumUtil.validateCheckSum("a=1|b=é|checksum=" + checkSum, signer.publicKey));
        assertFalse(checkSumUtil.validateCheckSum("a=2|b=é|checksum=" + checkSum, signer.publicKey));
        assertFalse(checkSumUtil.validateCheckSum("a=1|b=é|checksum=" + checkSum, new TestKeys().publicKey));
    }

    @Test
    void hexAndBase64GiveTheBytesBack() {
        // Covers zero, both sign extremes and a byte needing a leading zero digit.
        byte[] bytes = {0, -1, 16, 127, -128};

        // Hex is upper case, two digits per byte, with negative bytes read unsigned: -1 gives FF
        // and -128 gives 80.
        assertEquals("00FF107F80", checkSumUtil.toHexString(bytes));
        assertArrayEquals(bytes, checkSumUtil.toByteArrayFromHex(checkSumUtil.toHexString(bytes)));
        assertArrayEquals(bytes, checkSumUtil.toByteArrayFromBase64(checkSumUtil.toBase64String(bytes)));
    }
}
