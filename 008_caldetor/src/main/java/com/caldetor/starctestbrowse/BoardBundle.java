package com.caldetor.starctestbrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator {
	/**
	 * Static so code outside the activator can reach the context and services; each start
	 * overwrites them.
	 */
	public static BundleContext plugcontex;
	public static Log_interface logservice;
	public static CloudUserInfo cloudinfo;

	@Override
	public void start(BundleContext context) throws Exception {
		this.plugcontex = context;
		// 获取CloudUserInfo对象
		ServiceReference mreference = this.plugcontex
				.getServiceReference(CloudUserInfo.class.getName());
		if (mreference != null) {// 获取用户服务
			this.cloudinfo = (CloudUserInfo) this.plugcontex
					.getService(mreference);
		}

		// 获取LOG服务
		ServiceReference logreference = this.plugcontex
				.getServiceReference(Log_interface.class.getName());
		if (logreference != null) {
			logservice = (Log_interface) this.plugcontex
					.getService(logreference);
		}
		if (logservice != null) {
			logservice.Write("测试启动");
		}
	}

	@Override
	public void stop(BundleContext context) {
		// Only the exit is logged; the service objects fetched in start are not released here.
		if (logservice != null) {
			logservice.Write("测试退出");
		}
	}
}
