/*
 * An OSGi bundle activator that, when started, keeps the bundle context and looks up the cloud
 * user info and log services, holding all three in static fields for other code in the bundle to
 * read. A static service field stays null when no reference for that service is registered at
 * start time.
 */
package com.caldetor.starcclassbrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator {
	 public static BundleContext plugcontex;
		public static CloudUserInfo cloudinfo;
		public static Log_interface logservice;
	@Override
	public void start(BundleContext context) throws Exception {

		 plugcontex=context;
		ServiceReference ref=plugcontex.getServiceReference(CloudUserInfo.class.getName());
		if(ref!=null){
			cloudinfo=(CloudUserInfo)plugcontex.getService(ref);
		}
		ServiceReference logRef=plugcontex.getServiceReference(Log_interface.class.getName());
		if(logRef!=null){
			logservice=(Log_interface)plugcontex.getService(logRef);
		}
		// The log service is optional, so the start message and the stop message are only written
		// when the lookup found it.
		if(logservice!=null){
		logservice.Write("课堂启动");
		}
	}

	@Override
	public void stop(BundleContext context) {
		if(logservice!=null){
			logservice.Write("课堂退出");
			}

	}

}
