/*
 * Builds a signed request envelope. Field initializers fill in the client id, a random string and
 * a timestamp, and a constructor then sets the JSON body and derives in_sign. toString serializes
 * the whole object with Gson.
 */
package com.vellador.youziyi.bean;

import com.google.gson.Gson;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;

import java.util.Map;
import java.util.TreeMap;

public class RequestBean {

	/**
	 * Field initializers run before either constructor body, so these values are already set when
	 * getSign reads them.
	 */
	private String in_clientid=MyApplication.pref.getClienId();
	private String in_service="";
	private String in_entry="";
	private String in_random=MyAppConst.getRandomString(6);
	private String in_bodydata="";
	private String in_timestamp=MyAppConst.getTimestamp();
	private String in_sign;

	/**
	 * @param in_bodydata
	 *            serialized to JSON as the request body
	 */
	public RequestBean(Map<String, String> in_bodydata) {
		// Must run before signing because getSign includes in_bodydata; the no-argument
		// constructor signs the empty body instead.
		this.in_bodydata = new Gson().toJson(in_bodydata);
		// The token wraps the sorted field string on both sides before hashing, so a different
		// token gives a different signature.
		String toMd5=MyApplication.pref.getToken()+getSign()+MyApplication.pref.getToken();
		this.in_sign =MyAppConst.getMD5(toMd5);
	}
	public RequestBean() {
		String toMd5=MyApplication.pref.getToken()+getSign()+MyApplication.pref.getToken();
		this.in_sign =MyAppConst.getMD5(toMd5);
	}
	// key1=value1&key2=value2... over all request fields, sorted by key
	private String getSign(){
		// TreeMap sorts the keys, giving the order in_bodydata, in_clientid, in_entry, in_random,
		// in_service, in_timestamp; in_sign itself is excluded.
		Map<String, String> map=new TreeMap<String, String>();
		map.put("in_clientid", in_clientid);
		map.put("in_service", in_service);
		map.put("in_entry", in_entry);
		map.put("in_random", in_random);
		map.put("in_timestamp", in_timestamp);
		map.put("in_bodydata", in_bodydata);
		StringBuilder builder=new StringBuilder();
		for(String key:map.keySet()){
			builder.append(key);
			builder.append("=");
			builder.append(map.get(key));
			builder.append("&");
		}
		// Drops the final "&"; the map always holds six entries, so the builder is never empty.
		return builder.substring(0,builder.length()-1);
	}
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
