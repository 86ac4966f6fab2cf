/*
 * OSGi activator that, on start, looks up the communication and log services and keeps them and
 * the bundle context in static fields; stop only logs an exit message.
 */
package com.caldetor.clicker.net;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.starCCommunication;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle implements BundleActivator{
	
	/**
	 * Assigned only in start, so these stay null until the framework starts this bundle.
	 */
	public static BundleContext plugcontex;
	public static starCCommunication starcCommService;
	public static Log_interface logservice;
	
	@Override
	public void start(BundleContext context) throws Exception {
		System.out.println("SimpleBundlestarc-start");
		plugcontex = context;
		ServiceReference serviceReference = plugcontex.getServiceReference(starCCommunication.class.getName());
		// A missing service leaves its field unchanged (null on a first start) and start still
		// completes.
		if (serviceReference != null) {
			starcCommService = (starCCommunication) plugcontex.getService(serviceReference);
		}
		serviceReference = plugcontex.getServiceReference(Log_interface.class.getName());
		if (serviceReference != null) {
			logservice = (Log_interface) plugcontex.getService(serviceReference);
		}
		// Start and exit messages are written only when the log service was found.
		if(logservice != null)
			logservice.Write("模拟Clicker启动");
	}

	@Override
	public void stop(BundleContext context) {
		System.out.println("SimpleBundlestarc-stop");
		if(logservice != null)
			logservice.Write("模拟Clicker退出");
		// The clicker registers no message callback, so another plug-in's stays.
	}

	
}
