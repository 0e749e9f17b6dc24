/*
 * Sends a signed, encrypted parameter map to a wallet endpoint by HTTPS POST and turns the reply
 * back into a parameter map. WalletMessageBean signs and encrypts the request; the result is
 * form-encoded together with the request type and client code, then posted. Each line of a 200
 * reply is split into key=value pairs. An error_status of 0 hands wallet_response_message back to
 * the same bean, which decrypts it and checks its checksum. The returned map starts as a failure
 * and is replaced by the decrypted response map only when that check passes.
 */
package com.draverex.clientutil.api;

import com.draverex.clientutil.bean.WalletMessageBean;
import com.draverex.clientutil.bean.WalletParamMap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import sun.net.www.protocol.https.Handler;

public class WalletAPI {

	@SuppressWarnings("deprecation")
	public WalletParamMap callWalletAPI(String apiURL,String apiReqFor,String walletClientCode,WalletParamMap paramMap,String walletKey,String clientKey) {
		
		// Default result: any path that does not end in a validated response returns this map,
		// with error_status "1" and only error_message overwritten.
		WalletParamMap walletParamMap = new WalletParamMap();
		walletParamMap.put("error_status", "1");
		walletParamMap.put("error_message", "Error");
		HttpsURLConnection con = null;
		try{
			// Removes any checksum the caller supplied, because generateWalletRequestMessage
			// appends its own checksum pair; this changes the caller's map in place.
			paramMap.remove("checksum");
			
			WalletMessageBean walletMessageBean = new WalletMessageBean();
			walletMessageBean.setRequestMap(paramMap);
			walletMessageBean.setWalletKey(walletKey);
			walletMessageBean.setClientKey(clientKey);
			
			StringBuffer urlParams = new StringBuffer();
			// apiReqFor and walletClientCode are appended unencoded, so they must not contain '&'
			// or '='. Only the encrypted message is URL-encoded, which keeps its Base64 '+', '/'
			// and '=' intact.
			urlParams.append("apiReqFor="+apiReqFor);
			urlParams.append("&walletClientCode="+walletClientCode);
			urlParams.append("&walletRequestMessage="+URLEncoder.encode(walletMessageBean.generateWalletRequestMessage(),"UTF-8"));
			
			// The explicit https Handler is what the cast to HttpsURLConnection below relies on.
			URL url = new URL(null, apiURL, new Handler());
			try{
				con = (HttpsURLConnection) url.openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
		
				OutputStream os = con.getOutputStream();
				os.write(urlParams.toString().getBytes());
				os.flush();
				os.close();
			
			}catch(Exception e){
				// Failures while opening or writing return at once, carrying the exception
				// message.
				walletParamMap.put("error_message", e.getMessage());
				e.printStackTrace();
				if(con != null){
					con.disconnect();
				}
				return walletParamMap;
			}
			
			// Any status other than 200 leaves the default failure map in place.
			int responseCode = con.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				
				String inputLine;
			
				// Each line is parsed on its own, so a later line can overwrite the result of an
				// earlier one.
				while ((inputLine = in.readLine()) != null) {
					LinkedHashMap<String, String> responseParamMap = new LinkedHashMap<String, String>();

					StringTokenizer responseParams = new StringTokenizer(inputLine, "&");
					
					while (responseParams.hasMoreTokens()) {

						String token = responseParams.nextToken();

						// Splits at the first '=', so "error_status=0&wallet_response_message=xyz"
						// yields two entries. A token without '=' makes indexOf return -1, and
						// substring then throws into the outer catch.
						String tokenKey = token.substring(0, token.indexOf("="));
						String tokenValue = token.substring(tokenKey.length()+ 1);

						responseParamMap.put(tokenKey, tokenValue);
					}
					
					// If error_status is absent, get returns null and equals throws, which also
					// lands in the outer catch.
					if(responseParamMap.get("error_status").equals("0")){
						
						walletMessageBean.setWalletResponseMessage(responseParamMap.get("wallet_response_message"));
						walletMessageBean.setWalletKey(walletKey);
						walletMessageBean.setClientKey(clientKey);
						
						if(walletMessageBean.validateWalletResponseMessage()){
							// On success the whole result becomes the decrypted map, so its fields
							// come only from the wallet's message.
							walletParamMap = walletMessageBean.getResponseMap();
						}else{
							walletParamMap.put("error_message", "Invalid Wallet Respose Message");
						}
						
					}else if(responseParamMap.get("error_status").equals("1")){
						walletParamMap.put("error_message", responseParamMap.get("error_message"));						
					}
				}
				in.close();
			}
			con.disconnect();		
			
		}catch(Exception e){
			// Covers encoding, parsing and decryption failures. The message stored may be null.
			walletParamMap.put("error_message", e.getMessage());
			e.printStackTrace();
			if(con != null){
				con.disconnect();
			}
		}
		return walletParamMap;
	}

}
