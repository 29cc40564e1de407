/*
 * Reads fields from JSON response strings and turns 4000x status codes into English messages.
 * getStatus reads "Status" and getResult reads "Result". Parse failures are logged and replaced by
 * fallback strings rather than thrown.
 */
package com.obmelio.jiutuche.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStatusUtil {
	/**
	 * For example, {"Status":"200"} gives "200", while {} or unparsable text gives "400". A real
	 * Status of "400" therefore looks the same as a failure.
	 */
	public static String getStatus(String result){
		JSONObject ob=null;
		Log.i("TAG", "getStatus: "+result);
		try {
			ob=new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ob == null) {
			return "400";
		}
		String status;

			try {
				status=ob.getString("Status");
			} catch (JSONException e) {
				status="400";
				e.printStackTrace();
			}

		return status;
	}
	public static String ShowMessage(String messs,Context context){
		String result=null;
		// Codes 40001, 40006 and 40012 all map to "token error". Unknown codes return null, and a
		// null messs throws NullPointerException at equals.
		if (messs.equals("40001")) {
			result="token error";
		}else if (messs.equals("40002")) {
			result="the phone number is incorrect";
		}else if (messs.equals("40003")) {
			result="do not repeat the request verification code";
		}else if (messs.equals("40004")) {
			result="failed to send verification code";
		}else if (messs.equals("40005")) {
			result="wrong username or password";
		}else if (messs.equals("40006")) {
			result="token error";
		}else if (messs.equals("40007")) {
			result="clear device failure";
		}else if (messs.equals("40008")) {
			result="edit info failure";
		}else if (messs.equals("40009")) {
			result="change password failed";
		}else if (messs.equals("40010")) {
			result="incorrect password";
		}else if (messs.equals("40011")) {
			result="the account does not exist";
		}else if (messs.equals("40012")) {
			result="token error";
		}
		return result;
	}

	public static String getResult(String result){
		JSONObject ob=null;
		try {
			ob=new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ob == null) {
			// This is the same fallback text as a missing Result field, so a caller gets one value
			// for both failures.
			return "解析错误";
		}
		String status;
		try {
			status=ob.getString("Result");
		} catch (JSONException e) {
			status="解析错误";
			e.printStackTrace();
		}
		return status;
	}


}
