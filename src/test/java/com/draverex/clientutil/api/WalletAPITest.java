package com.draverex.clientutil.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draverex.clientutil.TestKeys;
import com.draverex.clientutil.bean.WalletParamMap;
import com.draverex.clientutil.stub.WalletServiceStub;
import java.util.Map;
import org.junit.jupiter.api.Test;

class WalletAPITest {

	@Test
	void callReturnsTheWalletsVerifiedAnswerOrItsError() throws Exception {
		TestKeys wallet = new TestKeys();
		TestKeys client = new TestKeys();
		WalletServiceStub stub = new WalletServiceStub(0, wallet.privateKey, Map.of("C1", client.publicKey));
		try {
			String url = "https://localhost:" + stub.getPort() + "/";
			WalletParamMap paramMap = new WalletParamMap();
			paramMap.put("amount", "10");
			paramMap.put("remark", "a|b\nc");

			WalletParamMap response = new WalletAPI().callWalletAPI(url, "debit", "C1", paramMap, wallet.publicKey, client.privateKey);
			assertEquals("10", response.get("amount"));
			assertEquals("a-b c", response.get("remark"));
			assertTrue(response.containsKey("checksum"));
			// The three entries are amount, remark and the wallet's checksum; error_status isn't
			// kept in the map.
			assertEquals(3, response.size());

			response = new WalletAPI().callWalletAPI(url, "debit", "C2", paramMap, wallet.publicKey, client.privateKey);
			assertEquals("1", response.get("error_status"));
			assertEquals("Unknown walletClientCode C2", response.get("error_message"));

			// An '=' in a key makes generating the request fail; its message comes back as
			// error_message in the returned map, not as an exception.
			paramMap.put("a=b", "1");
			response = new WalletAPI().callWalletAPI(url, "debit", "C1", paramMap, wallet.publicKey, client.privateKey);
			assertEquals("Invalid key format", response.get("error_message"));
		} finally {
			stub.stop();
		}
	}
}
