package com.caldetor.communication.osgi;

import com.caldetor.cloud.info.Info;

/**
 * 云端用户信息服务: plug-ins read the signed-in user (token, cloud) through it; the host registers
 * one under this interface's name.
 */
public interface CloudUserInfo {
	/**
	 * The host's implementation returns null until a sign-in gives a token.
	 */
	public Info getAllInfo();
}
