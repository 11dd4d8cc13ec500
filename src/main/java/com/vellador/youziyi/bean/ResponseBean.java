/*
 * Holds the fields of a response envelope with plain getters and setters, and toString renders
 * them back to JSON with Gson. The body stays a String, so callers parse it themselves.
 */
package com.vellador.youziyi.bean;

import com.google.gson.Gson;

public class ResponseBean {
	private String out_bodydata;
	private String out_random;
	private String out_timestamp;
	private String out_sign;
	/**
	 * The only numeric field, so it reads 0 when the response never set it.
	 */
	private int out_status;
	private String out_code;
	private String out_msg;
	public String getOut_msg() {
		return out_msg;
	}
	public void setOut_msg(String out_msg) {
		this.out_msg = out_msg;
	}
	public String getOut_bodydata() {
		return out_bodydata;
	}
	public void setOut_bodydata(String out_bodydata) {
		this.out_bodydata = out_bodydata;
	}
	public String getOut_random() {
		return out_random;
	}
	public void setOut_random(String out_random) {
		this.out_random = out_random;
	}
	public String getOut_timestamp() {
		return out_timestamp;
	}
	public void setOut_timestamp(String out_timestamp) {
		this.out_timestamp = out_timestamp;
	}
	public String getOut_sign() {
		return out_sign;
	}
	public void setOut_sign(String out_sign) {
		this.out_sign = out_sign;
	}
	public int getOut_status() {
		return out_status;
	}
	public void setOut_status(int out_status) {
		this.out_status = out_status;
	}
	public String getOut_code() {
		return out_code;
	}
	public void setOut_code(String out_code) {
		this.out_code = out_code;
	}
	@Override
	public String toString() {
		// Under Gson's default settings, null fields are left out of the output, so unset strings
		// are absent while out_status always appears.
		return new Gson().toJson(this);
	}
}
