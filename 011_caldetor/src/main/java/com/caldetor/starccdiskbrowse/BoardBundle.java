/*
 * Runs as the OSGi bundle activator for the cloud disk module. On start it keeps the bundle
 * context in a static field, fetches the CloudUserInfo and Log_interface services when they are
 * registered, and logs a startup message. On stop it logs an exit message through the same log
 * service.
 */
package com.caldetor.starccdiskbrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator {
	/**
	 * These static fields let other classes reach the context and services without a
	 * BundleContext. They stay null until start runs, or when the matching service is not
	 * registered.
	 */
	public static BundleContext plugcontex;
	public static CloudUserInfo cloudinfo;
	public static Log_interface logservice;
	public void start(BundleContext context) throws Exception {
		plugcontex = context;
		 
		 ServiceReference serviceReference = 
					plugcontex.getServiceReference(CloudUserInfo.class.getName());
			// getServiceReference returns null when no such service is registered; in that case
			// cloudinfo keeps its earlier value.
			if(serviceReference!=null){
				cloudinfo = (CloudUserInfo) plugcontex.getService(serviceReference);
			}
			
			ServiceReference sr = plugcontex.getServiceReference(Log_interface.class.getName());
	           if (sr != null) {
	        	   logservice = (Log_interface) plugcontex.getService(sr);
	           }			
	           // Logging is skipped when no log service was found, so start and stop never depend
	           // on it.
	           if(logservice != null){
					logservice.Write("云盘启动");
				}
	}

	
	public void stop(BundleContext context) {
		if(logservice != null){
			logservice.Write("云盘退出");
		}
	}
 

}
