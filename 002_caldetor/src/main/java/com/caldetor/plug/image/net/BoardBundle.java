/*
 * OSGi activator for the image plug-in. On start it looks up the communication and log services
 * through the bundle context and keeps them in public static fields. On stop it writes an exit log
 * entry, clears the service's message callback only while that callback is still this plug-in's
 * activity callback, and then finishes the activity.
 */
package com.caldetor.plug.image.net;

import com.caldetor.commnication.osgi.log.Log_interface;
import com.caldetor.communication.osgi.starCCommunication;
import com.caldetor.plug.image.MainActivity;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class BoardBundle  implements BundleActivator{

	/**
	 * These stay null until start runs, and each service field stays null if no matching service
	 * is registered.
	 */
	public static BundleContext plugcontex;
	public static starCCommunication starcCommService;
	public static Log_interface logservice;
	
	@Override
	public void start(BundleContext context) throws Exception {
		System.out.println("SimpleBundlestarc-start");
		plugcontex=context;
		
		// getServiceReference returns null when no service is registered under that interface
		// name, so the plug-in keeps running without that service.
		ServiceReference commRef=context.getServiceReference(starCCommunication.class.getName());
		  System.out.println("imageplug-statOsgi:2***");
		
		if(commRef !=null){
			System.out.println("imageplug-statOsgi:3***");
			starcCommService = (starCCommunication) plugcontex.getService(commRef);
			  System.out.println("imageplug-"+"获取starcCommService实例****");
				if(starcCommService != null)
				{
					System.out.println("imageplug-"+"获取starcCommService实例Done");
				}
		}
		
	
		ServiceReference logRef = context
				.getServiceReference(Log_interface.class.getName());
		
		if (logRef != null) {
			System.out.println("logservice:3***ref2 != null");

			logservice = (Log_interface) plugcontex.getService(logRef);
			System.out.println("获取logservice实例****");
			if(logservice != null)
			{
				System.out.println("获取logservice实例Done");
			}
		}
		// The start message is written only if the log service was actually obtained above.
		if(null != logservice)
		{
			logservice.Write("图像交互启动");
		}
	}

	@Override
	public void stop(BundleContext context) {
		System.out.println("imageplug-SimpleBundlestarc-stop");
		if(null != logservice)
		{
			logservice.Write("图像交互退出");
		}
		if(starcCommService != null && MainActivity.main != null
				&& starcCommService.getMessageCallback() == ((MainActivity) MainActivity.main).messagecallback)
		{
			// Passing null clears the message callback, so the communication service does not call
			// back into this stopped plug-in; another plug-in's callback stays.
			starcCommService.RegMessageCallBack(null);
		}
		// The activity may not exist yet (the host stops bundles that don't take a message).
		if(MainActivity.main != null)
			MainActivity.main.finish();
	}

}
