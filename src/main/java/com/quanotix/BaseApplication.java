/*
 * Builds the signed-in user from the private "user" preferences on each call to getCurrentUser;
 * ComAsk.getUser reaches it through the application context.
 */
package com.quanotix;

import android.app.Application;
import android.content.SharedPreferences;

import com.quanotix.entity.User;

/**
 * Sign-in is not part of this code: it leaves the user in the "user" preferences (id, name), read here.
 */
public class BaseApplication extends Application {

	public User getCurrentUser() {
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		User user = new User();
		// A fresh User is made on every call, so it always reflects the latest stored values; with
		// nothing stored, the id is 0 and the name is empty.
		user.setId(sp.getInt("id", 0));
		user.setName(sp.getString("name", ""));
		return user;
	}
}
