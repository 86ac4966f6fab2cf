/*
 * Acts as the OSGi bundle activator. On start it stores the BundleContext in a static field and
 * looks up the CloudUserInfo and Log_interface services into static fields that other code reads
 * directly. It writes a start message once the log service is found, and an exit message on stop.
 */
package com.caldetor.starcwrongnotebrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator {// 定义插件生命周期管理类

	public static BundleContext plugcontex;// 全局变量，存放 BundleContext

	public static CloudUserInfo cloudinfo;

	public static Log_interface logservice;

	@Override
	public void start(BundleContext context) throws Exception {
		plugcontex = context;// 将插件上下文暴露给其它程序块
		ServiceReference cloudreference = plugcontex
				.getServiceReference(CloudUserInfo.class.getName());
		// Either service may be missing. Its static field is then left as it was, so readers must
		// check for null.
		if (cloudreference != null) {
			cloudinfo = (CloudUserInfo) plugcontex.getService(cloudreference);
		}

		ServiceReference logreference = plugcontex
				.getServiceReference(Log_interface.class.getName());
		if (logreference != null) {
			logservice = (Log_interface) plugcontex.getService(logreference);
		}
		if (logservice != null) {
			logservice.Write("错题本启动");
		}
	}

	@Override
	public void stop(BundleContext context) {
		if (logservice != null) {
			logservice.Write("错题本退出");
		}

	}

}
