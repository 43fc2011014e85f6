package com.pelvaro.telemetry.client.util;

import com.pelvaro.telemetry.client.service.NoSchemaTelemetryService;
import com.pelvaro.telemetry.client.service.impl.NoSchemaBatchAsyncTelemetryService;

import java.util.Map;

/**
 * Holds one process-wide NoSchemaTelemetryService. The first creating call fixes url, eventSource,
 * globalAttributes and batchConfig for every later caller.
 */
public class NoSchemaBatchAsyncTelemetryServiceSingletonUtil
{
    private static NoSchemaTelemetryService instance = null;

    private NoSchemaBatchAsyncTelemetryServiceSingletonUtil() {}

    /**
     * @return The TelemetryService instance or null if not yet instantiated
     */
    public static NoSchemaTelemetryService getInstance()
    {
        return instance;
    }
    
    /**
     * @param url - URL of telemetry service to for sending events
     * @param eventSource - Event source cloud service name
     * @param globalAttributes - Optional attributes to set on each outgoing 
     *                           events
     * 
     * @return A TelemetryService instance
     */
 public static NoSchemaTelemetryService getInstance( 
            String url, 
            String eventSource,
            Map<String, String> globalAttributes 
            )
    {
        // Once the instance is set, it is returned unchanged and the arguments of this call are
        // ignored.
        if ( instance == null )
        {
            instance = 
                new NoSchemaBatchAsyncTelemetryService( 
                        url, 
                        eventSource,
                        globalAttributes 
                        );
        }
        
        return instance;
    }
    
    
    /**
     * @param url - URL of TelemetryService to for sending events
     * @param eventSource - Event source cloud service name
     * @param globalAttributes - Optional attributes to set on each outgoing 
     *                           events
     * @param batchConfig - Optional batching configuration parameters
     * 
     * @return A TelemetryService instance
     */
    public static NoSchemaTelemetryService getInstance( 
            String url, 
            String eventSource,
            Map<String, String> globalAttributes,
            TelemetryBatchConfig batchConfig
            )
    {
        // The same rule applies: a batchConfig given after the first creation is ignored, and so
        // are the other arguments.
        if ( instance == null )
        {
            instance = 
                new NoSchemaBatchAsyncTelemetryService( 
                        url, 
                        eventSource,
                        globalAttributes,
                        batchConfig
                        );
        }
        
        return instance;
    }
}
