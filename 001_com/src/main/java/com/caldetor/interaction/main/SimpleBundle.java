/*
 * Bundle activator that only prints a line to standard output when the framework starts or stops
 * the bundle.
 */
package com.caldetor.interaction.main;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SimpleBundle implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
    	System.out.println("manager-start");
    
    }

    @Override
    public void stop(BundleContext context) {
    	System.out.println("SimpleBundle-stop");
    }
    

}
