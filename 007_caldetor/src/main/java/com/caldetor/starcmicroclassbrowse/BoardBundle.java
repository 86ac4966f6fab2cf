/*
 * OSGi bundle activator: on start it keeps the bundle context and looks up the cloud user info and
 * log services, storing each in a static field so other classes can reach them, then writes a log
 * line on start and stop.
 */
package com.caldetor.starcmicroclassbrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator{
	
	public static BundleContext plugcontex;
	public static CloudUserInfo cloudinfo;
	public static Log_interface logservice;
	@Override
	public void start(BundleContext context) throws Exception {
		plugcontex=context;
		
		 ServiceReference ref = plugcontex
		          .getServiceReference(CloudUserInfo.class.getName());
		 // A service that is not registered leaves its static field null, so readers must check it
		 // before use.
		 if (ref != null){
			 cloudinfo = (CloudUserInfo) plugcontex
		            .getService(ref);
		 }
		 
		ServiceReference logRef = plugcontex
				.getServiceReference(Log_interface.class.getName());
		if (logRef != null) {
			logservice = (Log_interface) plugcontex
					.getService(logRef);
		}
		if (logservice != null) {
			logservice.Write("微课学习启动");
		}
		
	}
	@Override
	public void stop(BundleContext context) {
		if (logservice != null) {
			logservice.Write("微课学习退出");
		}
	}
	
}
