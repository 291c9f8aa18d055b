package com.wq.common.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the outside SMS verification service: it makes a 6-digit code per mobile number, "delivers" it to the
 * log (tag ToolSMS) where the person running the app reads it, and checks it. Callbacks run on the main thread.
 */
public class ToolSMS {

	public interface IValidateSMSCode {
		void onSucced();

		void onFailed(Throwable throwable);
	}

	private static final Map<String, String> codes = new HashMap<String, String>();

	public static void initSDK(Context ctx, String appKey, String appSecret) {
	}

	public static void getVerificationCode(String mobile) {
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		codes.put(mobile, code);
		Log.i("ToolSMS", "SMS to " + mobile + ": code " + code);
	}

	public static void submitVerificationCode(final String mobile, final String code, final IValidateSMSCode callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (code.equals(codes.get(mobile))) {
					codes.remove(mobile);
					callback.onSucced();
				} else {
					callback.onFailed(new Exception("验证码错误"));
				}
			}
		});
	}

	public static void release() {
	}
}
