/*
 * OSGi activator that, on start, saves the bundle context and looks up the user-info and log
 * services into static fields for the rest of the plugin, then writes start and stop messages when
 * a log service was found.
 */
package com.caldetor.starcspacebrowse;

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
		ServiceReference ref =plugcontex.getServiceReference(CloudUserInfo.class.getName());
		// Either service may be missing; its field then keeps its prior value, null at first, so
		// readers must check it.
		if(ref!=null){
			cloudinfo=(CloudUserInfo) plugcontex.getService(ref);
		}
		ServiceReference ref2 =plugcontex.getServiceReference(Log_interface.class.getName());
		if(ref2!=null){
			logservice=(Log_interface) plugcontex.getService(ref2);
			
		}
		if(logservice!=null)	logservice.Write("starC空间启动");

}

	@Override
	public void stop(BundleContext context){
		if(logservice!=null)	logservice.Write("starC空间退出");
		
	}
}
