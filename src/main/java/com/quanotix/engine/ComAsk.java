/*
 * Helpers shared by the screens. getUser reads the signed-in user from BaseApplication, and
 * deleteMail and getPhoneStatus send OPT 151 and OPT 153. Each of those requests gets its own
 * queue from once, which stops itself when the request finishes, so callers need no queue of their
 * own. Results reach the caller's Handler with what 200.
 */
package com.quanotix.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.entity.User;

import java.util.Map;

import org.json.JSONObject;

public class ComAsk {

	public static User getUser(Context context) {
		return ((BaseApplication) context.getApplicationContext()).getCurrentUser();
	}

	/** A queue for one request, stopped once that request has finished. */
	private static RequestQueue once(Context context) {
		final RequestQueue queue = Volley.newRequestQueue(context);
		// The queue stops on the first finished request, so it must carry exactly one; both
		// callers add only one.
		queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				queue.stop();
			}
		});
		return queue;
	}

	/** OPT 151: the handler is called once the server has deleted the mails. */
	public static void deleteMail(Context context, Handler handler, String ids) {
		Map<String, String> p = DataHandler.getNewParameters("151");
		p.put("user_id", getUser(context).getId() + "");
		p.put("ids", ids);
		DataHandler.sendTrueRequest(once(context), p, context, handler, true);
	}

	/** OPT 153: msg.getData() holds boolean "status" (a phone is bound) and "PhoMail". */
	public static void getPhoneStatus(Context context, final Handler handler) {
		Map<String, String> p = DataHandler.getNewParameters("153");
		p.put("user_id", getUser(context).getId() + "");
		// This Handler is created without a looper, so it binds to the looper of the thread
		// calling getPhoneStatus, which must have one. It repackages the reply into a Bundle
		// message for the caller's handler.
		DataHandler.sendTrueRequest(once(context), p, context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = (JSONObject) msg.obj;
				Message m = handler.obtainMessage(200);
				Bundle data = new Bundle();
				// Missing keys give false and "", so the caller always finds both entries.
				data.putBoolean("status", json.optBoolean("status"));
				data.putString("PhoMail", json.optString("PhoMail"));
				m.setData(data);
				handler.sendMessage(m);
			}
		}, true);
	}
}
