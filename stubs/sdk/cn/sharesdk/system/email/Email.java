/*
 * Stand-in for ShareSDK's e-mail platform (cn.sharesdk.system.email.Email), written for this
 * project. No registry serves the ShareSDK jar, so this class carries only the members the app
 * calls. It does no network work: a share is handed to the listener by {@link Platform#share}.
 */
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
