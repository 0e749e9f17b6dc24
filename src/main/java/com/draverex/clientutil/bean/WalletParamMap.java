/*
 * Insertion-ordered String-to-String map; its order fixes the order of pairs in the signed request
 * string.
 */
package com.draverex.clientutil.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class WalletParamMap extends LinkedHashMap<String, String> implements Map<String, String> {

	private static final long serialVersionUID = 1L;

	public WalletParamMap(){
		super();
	}
	
	public WalletParamMap(Map<String,String> map){
		super(map);
	}
	
}
