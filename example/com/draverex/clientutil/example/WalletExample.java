package com.draverex.clientutil.example;

import com.draverex.clientutil.api.WalletAPI;
import com.draverex.clientutil.bean.WalletParamMap;
import com.draverex.clientutil.stub.WalletServiceStub;
import com.draverex.clientutil.util.CheckSumUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;

/**
 * The README's example: calls the wallet API of the wallet stand-in, started on a free port.
 */
public class WalletExample {

	public static void main(String[] args) throws Exception {
		CheckSumUtil util = new CheckSumUtil();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair wallet = generator.generateKeyPair();
		KeyPair client = generator.generateKeyPair();

		WalletServiceStub stub = new WalletServiceStub(0, util.toBase64String(wallet.getPrivate().getEncoded()),
				Map.of("CLIENT01", util.toBase64String(client.getPublic().getEncoded())));
		try {
			WalletParamMap paramMap = new WalletParamMap();
			paramMap.put("amount", "100.00");
			// '|' separates the signed fields, so it comes back as "first-payment".
			paramMap.put("remark", "first|payment");
			WalletParamMap response = new WalletAPI().callWalletAPI("https://localhost:" + stub.getPort() + "/",
					"debit", "CLIENT01", paramMap, util.toBase64String(wallet.getPublic().getEncoded()),
					util.toBase64String(client.getPrivate().getEncoded()));
			System.out.println(response);
		} finally {
			// Stops the HTTPS server even when the call throws.
			stub.stop();
		}
	}
}
