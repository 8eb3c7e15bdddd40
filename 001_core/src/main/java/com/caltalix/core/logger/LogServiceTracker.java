/*
 * Tracks the OSGi LogService and, when none is available, returns a replacement that prints each
 * entry to standard output, so getService never yields null. A registered service is only returned
 * once the tracker has been opened.
 */
package com.caltalix.core.logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public class LogServiceTracker extends ServiceTracker<LogService, LogService> {

    public LogServiceTracker(BundleContext context) {
        // The null customizer leaves the tracked services to ServiceTracker's default handling.
        super(context, LogService.class, null);
    }

    public LogService getService() {
        LogService sv = super.getService();
        // Each call that finds no service builds a fresh anonymous logger; nothing is cached.
        if (sv == null) {
            // no LogService registered: fall back to printing on stdout
            sv = new LogService() {
                @Override
                public void log(ServiceReference sr, int level, String message, Throwable exception) {
                    System.out.println("logging service bundle missing");
                    // Only the exception's message is printed, not its stack trace; a null
                    // exception prints as the text null.
                    System.out.println(level + " - " + message + " - " + (exception == null ? null : exception.getMessage()));
                }

                @Override
                public void log(ServiceReference sr, int level, String message) {
                    System.out.println("logging service bundle missing");
                    System.out.println(level + " - " + message);
                }

                @Override
                public void log(int level, String message, Throwable exception) {
                    System.out.println("logging service bundle missing");
                    System.out.println(level + " - " + message + " - " + (exception == null ? null : exception.getMessage()));
                }

                @Override
                public void log(int level, String message) {
                    System.out.println("logging service bundle missing");
                    System.out.println(level + " - " + message);
                }

            };
        }
        return sv;
    }
}
