/*
 * Keeps one shared processor per fully qualified class name, created by reflection on first
 * request.
 */
package com.welvator.hcc.processor;

import com.welvator.hcc.service.ServiceHelper;

import java.util.HashMap;

public class ProcessorFactory {

    private static final String TAG = ProcessorFactory.class.getSimpleName();
    private static ProcessorFactory sInstance;
    private static HashMap<String, Processor<?>> map = new HashMap<String, Processor<?>>();

    private ProcessorFactory() {
    }

    /**
     * Lazily creates the single instance with double-checked locking on the ServiceHelper class
     * object.
     */
    public static ProcessorFactory newInstance() {
        if (sInstance == null) {
            synchronized (ServiceHelper.class) {
                if (sInstance == null) {
                    sInstance = new ProcessorFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * The name must be a class with an accessible no-arg constructor; each later call for the same
     * name returns that cached instance.
     */
    public Processor<?> getProcessor(String resourceName) {
        Processor<?> processor = map.get(resourceName);
        if (processor == null) {
            try {
                // A class that is not a Processor throws ClassCastException, which none of these
                // catch blocks handle.
                processor = (Processor<?>) Class.forName(resourceName).newInstance();
                map.put(resourceName, processor);
            } catch (InstantiationException e) {
                // On any caught failure nothing is cached and null is returned, so the next call
                // tries again.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return processor;
    }
}
