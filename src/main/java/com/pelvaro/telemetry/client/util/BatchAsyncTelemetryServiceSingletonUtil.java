package com.pelvaro.telemetry.client.util;

import com.pelvaro.telemetry.client.service.TelemetryService;
import com.pelvaro.telemetry.client.service.impl.BatchAsyncTelemetryService;

/**
 * Holds one process-wide TelemetryService. Whichever getInstance overload creates it first fixes
 * its url and batch config.
 */
public class BatchAsyncTelemetryServiceSingletonUtil
{
    private  static TelemetryService instance = null;

    private BatchAsyncTelemetryServiceSingletonUtil() {}

    /**
     * @return The TelemetryService instance or null if not yet instantiated
     */
    public static TelemetryService getInstance()
    {
        return instance;
    }
    
    /**
     * @param url - URL of telemetry service to for sending events
     * 
     * @return A TelemetryService instance
     */
    public static TelemetryService getInstance( String url )
    {
        // Later calls return the existing instance and ignore the url passed here.
        if ( instance == null )
        {
            instance = new BatchAsyncTelemetryService( url );
        }
        
        return instance;
    }
    
    
    /**
     * @param url - URL of TelemetryService to for sending events
     * @param batchConfig - Optional batching configuration parameters
     * 
     * @return A TelemetryService instance
     */
    public static TelemetryService getInstance( String url, TelemetryBatchConfig batchConfig )
    {
        // The same rule applies: a batchConfig passed after the first creation has no effect.
        if ( instance == null )
        {
            instance = new BatchAsyncTelemetryService( url, batchConfig );
        }
        
        return instance;
    }
}
