/*
 * Bundle entry point that publishes this module's service binder when the bundle starts. Stopping
 * does nothing.
 */
package com.ur.move.internal.impl;

import com.ur.injection.ServicesBinder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) {
        // Registered with no service properties.
        bundleContext.registerService(ServicesBinder.class, new ServiceBinderImpl(), null);
    }

    @Override
    public void stop(BundleContext bundleContext) {
        // Nothing to do
    }
}
