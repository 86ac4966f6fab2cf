package com.caldetor.communication.osgi;

import com.caldetor.cloud.info.Info;

/**
 * The host's CloudUserInfo: the sign-in's Info, as it is at each call; null until a sign-in gives
 * a token (plug-ins then ask the user to sign in).
 */
public class CloudUserInfoService implements CloudUserInfo {
	@Override
	public Info getAllInfo() {
		// Returns the shared object, not a copy, so a later sign-in shows through it.
		return Info.GetInstance().getAccess_token() != null ? Info.GetInstance() : null;
	}
}
