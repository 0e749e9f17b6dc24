/*
 * Holds the keys and the request and response maps of one wallet exchange, and converts between
 * maps and the encrypted wire message. A request is flattened to key=value| pairs, signed by
 * CheckSumUtil with the client key, and encrypted by MessageCryptoUtils with the wallet key. A
 * response goes the reverse way: it is decrypted with the client key, its checksum is checked with
 * the wallet key, and it is split back into a map.
 */
package com.draverex.clientutil.bean;

import com.draverex.clientutil.crypto.MessageCryptoUtils;
import com.draverex.clientutil.util.CheckSumUtil;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WalletMessageBean {
	
	private WalletParamMap requestMap;
	private WalletParamMap responseMap;
	/**
	 * Used as the RSA public key when encrypting requests and as the checksum key when validating
	 * responses.
	 */
	private String walletKey;
	/**
	 * Used as the checksum key for requests and as the RSA private key when decrypting responses.
	 */
	private String clientKey;
	private String walletResponseMessage;
	
	public WalletParamMap getRequestMap() {
		return requestMap;
	}
	public void setRequestMap(WalletParamMap requestMap) {
		this.requestMap = requestMap;
	}
	public WalletParamMap getResponseMap() {
		return responseMap;
	}
	public void setResponseMap(WalletParamMap responseMap) {
		this.responseMap = responseMap;
	}
	public String getWalletKey() {
		return walletKey;
	}
	public void setWalletKey(String walletKey) {
		this.walletKey = walletKey;
	}
	public String getClientKey() {
		return clientKey;
	}
	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
	public String getWalletResponseMessage() {
		return walletResponseMessage;
	}
	public void setWalletResponseMessage(String walletResponseMessage) {
		this.walletResponseMessage = walletResponseMessage;
	}
	
	public String generateWalletRequestMessage() throws Exception{
		
		String checksumKey = "checksum";
		String checkSum = null;
		StringBuffer paramStr = new StringBuffer();
		CheckSumUtil checkSumUtil = new CheckSumUtil();
		MessageCryptoUtils messageCryptoUtils = new MessageCryptoUtils();
		// Keys containing '=' or '|' are rejected because they would break the pair split; values
		// are rewritten instead.
		Pattern regex = Pattern.compile("[=|]");
		Matcher matcher;
		for (Map.Entry<String, String> entry : requestMap.entrySet()) {
			matcher = regex.matcher(entry.getKey());
			if (matcher.find()) {
				throw new Exception("Invalid key format");				
			}
			// Example: {amount=10, note="a|b\nc"} becomes "amount=10|note=a-b c|". A null value
			// throws.
			paramStr.append(entry.getKey())
					.append(Character.toString('='))							
					.append(entry.getValue().replaceAll("(\\r|\\n|\\r\\n)+"," ").replaceAll("\\|","-"))
					.append(Character.toString('|'));
		}
		
		// The checksum covers the string including its trailing '|', and the checksum pair is then
		// appended as the last entry.
		checkSum = checkSumUtil.getCheckSum(paramStr.toString(), this.clientKey);
		paramStr.append(checksumKey).append('=').append(checkSum);
		return messageCryptoUtils.encrypt(paramStr.toString(), this.walletKey);
	}
	
	public boolean validateWalletResponseMessage() throws Exception {
		
		CheckSumUtil checkSumUtil = new CheckSumUtil();
		MessageCryptoUtils messageCryptoUtils = new MessageCryptoUtils();
		boolean isValid = false;
		String paramStr = messageCryptoUtils.decrypt(this.walletResponseMessage, this.clientKey);
		isValid = checkSumUtil.validateCheckSum(paramStr, this.walletKey);
		
		if(isValid){
			WalletParamMap map = new WalletParamMap();
			// Splits only at the first '=', so "a=b=c" gives key a and value "b=c". The checksum
			// pair also ends up in the map. A token without '=' throws.
			StringTokenizer responseParams = new StringTokenizer(paramStr, Character.toString('|'));
			
			while (responseParams.hasMoreTokens()) {

				String token = responseParams.nextToken();

				String mapKey = token.substring(0, token.indexOf(Character.toString('=')));
				String mapValue = token.substring(mapKey.length() + 1);

				map.put(mapKey, mapValue);
			}	
			// responseMap is set only when the checksum is valid; otherwise it keeps its earlier
			// value.
			this.setResponseMap(map);
			return isValid;
		}else {
			return isValid;
		}
	}
}
