/*
 * A stand-in for the wallet service, for the tests and the README's example: the wallet service
 * itself can't be had here. It does the wallet's side of the exchange that WalletAPI expects and
 * nothing more. It serves HTTPS on localhost with the JVM's default key store (javax.net.ssl.keyStore),
 * which the pom points at stubs/wallet-stub.p12, a self-signed certificate for localhost made with
 *   keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost
 *           -ext SAN=dns:localhost -keystore stubs/wallet-stub.p12 -storetype PKCS12 -storepass changeit
 */
package com.draverex.clientutil.stub;

import com.draverex.clientutil.crypto.MessageCryptoUtils;
import com.draverex.clientutil.util.CheckSumUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WalletServiceStub {

	private final HttpsServer server;
	private final String walletKey;
	private final Map<String, String> clientKeys;

	/**
	 * Starts the stand-in.
	 *
	 * @param port the port, 0 for any free one
	 * @param walletKey the wallet's private key, PKCS#8 in Base64
	 * @param clientKeys each known walletClientCode's public key, X.509 in Base64
	 */
	public WalletServiceStub(int port, String walletKey, Map<String, String> clientKeys) throws Exception {
		this.walletKey = walletKey;
		this.clientKeys = clientKeys;
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			form.put(URLDecoder.decode(field.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String reply;
		try {
			reply = answer(form);
		} catch (Exception e) {
			reply = "error_status=1&error_message=" + e.getMessage();
		}
		byte[] replyBytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, replyBytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(replyBytes);
		}
	}

	private String answer(Map<String, String> form) throws Exception {
		String clientKey = clientKeys.get(form.get("walletClientCode"));
		if (clientKey == null) {
			return "error_status=1&error_message=Unknown walletClientCode " + form.get("walletClientCode");
		}
		CheckSumUtil checkSumUtil = new CheckSumUtil();
		MessageCryptoUtils messageCryptoUtils = new MessageCryptoUtils();
		String paramStr = messageCryptoUtils.decrypt(form.get("walletRequestMessage"), walletKey);
		if (!checkSumUtil.validateCheckSum(paramStr, clientKey)) {
			return "error_status=1&error_message=Invalid checksum";
		}
		// the verified parameters, "k=v|...|", signed again by the wallet
		String params = paramStr.substring(0, paramStr.lastIndexOf('|') + 1);
		String responseMsg = params + "checksum=" + checkSumUtil.getCheckSum(params, walletKey);
		return "error_status=0&wallet_response_message=" + messageCryptoUtils.encrypt(responseMsg, clientKey);
	}
}
