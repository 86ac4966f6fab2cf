package com.caldetor.communication.osgi;

import com.caldetor.cloud.info.Info;

/**
 * The host's CloudUserInfo: the sign-in's Info, as it is at each call.
 */
public class CloudUserInfoService implements CloudUserInfo {
	@Override
	public Info getAllInfo() {
		return Info.GetInstance();
	}
}
