/*
 * OSGi activator that, on start, keeps the bundle context and fetches the cloud user info and log
 * services into static fields shared with other classes, then logs a start message; stop only logs
 * an exit message.
 */
package com.caldetor.starchomeworkbrowse;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator{
    public static BundleContext plugcontex=null;
	public static CloudUserInfo cloudinfo=null;
	public static Log_interface logservice=null;
	@Override
	public void start(BundleContext context) throws Exception {
		plugcontex=context;
		// getServiceReference returns null when no such service is registered, so each lookup is
		// guarded and its field is left unchanged, possibly null.
		ServiceReference cloudRef = plugcontex.getServiceReference(CloudUserInfo.class.getName());
		  if(cloudRef!=null){
			  BoardBundle.cloudinfo=(CloudUserInfo) plugcontex.getService(cloudRef);
		  }
		
		ServiceReference logRef= plugcontex.getServiceReference(Log_interface.class.getName());
		if(logRef!=null){
			BoardBundle.logservice=(Log_interface) plugcontex.getService(logRef);
		}
		if(logservice!=null){
			logservice.Write("作业启动");
		}
	}

	@Override
	public void stop(BundleContext context) {
		if(logservice!=null){
			logservice.Write("作业退出");
		}
	}
  
}
