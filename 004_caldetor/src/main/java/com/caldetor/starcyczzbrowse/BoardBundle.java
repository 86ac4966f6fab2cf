/*
 * Runs as an OSGi bundle activator. start stores the bundle context and looks up the CloudUserInfo
 * and Log_interface services, keeping each in a public static field, and logs a line on start and
 * on stop when the log service was found. Until start runs, all three fields are null, and each
 * service field stays null if no such service was registered.
 */
package com.caldetor.starcyczzbrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle  implements BundleActivator{

	public static BundleContext plugcontex;

	public static CloudUserInfo cloudinfo;
	
	public static Log_interface logservice;
	
	@Override
	public void start(BundleContext context) throws Exception {
		plugcontex = context;
		ServiceReference serviceReference = plugcontex
				.getServiceReference(CloudUserInfo.class.getName());
		
		// getServiceReference yields null when no matching service is registered, so the lookup is
		// skipped and the field keeps its prior value.
		if(serviceReference!=null){
			cloudinfo = (CloudUserInfo) plugcontex.getService(serviceReference);
		}
		
		ServiceReference logReference = plugcontex.getServiceReference(Log_interface.class.getName());
		if(logReference!=null)
		{
			logservice = (Log_interface)plugcontex.getService(logReference);
		}
		
		if(logservice!=null)
			logservice.Write("远程中职启动");
		
	}

	@Override
	public void stop(BundleContext context) {
		
		// Logs only if a log service was obtained in start; nothing is released or reset here.
		if(logservice!=null)
			logservice.Write("远程中职退出");
		
	}

}
