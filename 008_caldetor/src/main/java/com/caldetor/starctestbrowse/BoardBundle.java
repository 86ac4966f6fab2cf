/*
 * Serves as the OSGi bundle activator. On start it keeps the bundle context and looks up the
 * CloudUserInfo and Log_interface services, storing them in public static fields that other
 * classes read. It then logs a start message, and stop logs an exit message. A service that is not
 * registered leaves its field null, so every use has to check for null first.
 */
package com.caldetor.starctestbrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator {
	public static BundleContext plugcontex;
	public static Log_interface logservice;
	public static CloudUserInfo cloudinfo;

	@Override
	public void start(BundleContext context) throws Exception {
		plugcontex = context;
		// 获取CloudUserInfo对象
		ServiceReference cloudreference = plugcontex
				.getServiceReference(CloudUserInfo.class.getName());
		if (cloudreference != null) {// 获取用户服务
			cloudinfo = (CloudUserInfo) plugcontex
					.getService(cloudreference);
		}

		// 获取LOG服务
		ServiceReference logreference = plugcontex
				.getServiceReference(Log_interface.class.getName());
		if (logreference != null) {
			logservice = (Log_interface) plugcontex
					.getService(logreference);
		}
		// The log lookup can fail, so the start message is written only when a log service was
		// found.
		if (logservice != null) {
			logservice.Write("测试启动");
		}
	}

	@Override
	public void stop(BundleContext context) {
		if (logservice != null) {
			logservice.Write("测试退出");
		}
	}
}
