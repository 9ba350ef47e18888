/*
 * Posts a mobile number and type to the code-check endpoint with Volley and reports the outcome to
 * the caller's Handler. getCodeReq queues the request through CSmartApplication. The response or
 * error listener then posts one Message whose what is 40002 on success or 40003 on failure. The
 * parsed ServerRequestResult is attached under "result" whenever parsing and the ret check
 * complete.
 */
package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CheckCode {
    private final static String TAG = "CheckCode";
	/**
	 * Private, so the receiving Handler must compare msg.what against the literal values 40002 and
	 * 40003.
	 */
	private static final int SERVER_MOBILE_CODE_SUCC = 40002;
	private static final int SERVER_MOBILE_CODE_FAIL = 40003;
	private Handler mHandler;
	private Context mContext = null;
	private String mRequestUrl = "http://api.vendor-cloud.example:9090/user/checkCode";

	public CheckCode(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void getCodeReq(final String mobile, final String type) throws JSONException {
		log("getCodeReq: " + mRequestUrl);
		log("mobile = " + mobile);
		log("type = " + type);
		StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						log(response);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.what = SERVER_MOBILE_CODE_FAIL;
						Gson gson = new Gson();
						ServerRequestResult result = new ServerRequestResult();
						try {
							result = gson.fromJson(response, ServerRequestResult.class);
							// Ret -4 is treated the same as 0. For example, ret -4 posts 40002 and
							// ret 1 posts 40003, and both carry the parsed result.
							if (result.getRet() == 0 || result.getRet() == -4) {
								msg.what = SERVER_MOBILE_CODE_SUCC;
							} else {
								msg.what = SERVER_MOBILE_CODE_FAIL;
							}
							// Attached for success and failure alike, unlike Banner; if parsing
							// throws, this is skipped and the fail message goes out without data.
							bundle.putSerializable("result", result);
							msg.setData(bundle);
						} catch (Exception e) {
							log("Exception: " + e.toString());
						}
						mHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				log("Error: " + error.toString());
				Message msg = new Message();
				msg.what = SERVER_MOBILE_CODE_FAIL;
				mHandler.sendMessage(msg);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<>();
				map.put("mobile", mobile);
				map.put("type", type);
				return map;
			}
		};
		CSmartApplication.getInstance().addToRequestQueue(stringReq,
				TAG);
	}

	private void log(String str) {
		Log.e(TAG, str);
	}

}
