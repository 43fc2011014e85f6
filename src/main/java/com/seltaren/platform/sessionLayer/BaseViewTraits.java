package com.seltaren.platform.sessionLayer;

/** 
 * The BaseViewTraits class holds the serialization states of a view.
 */
public class BaseViewTraits
{
    /** Serialization state 'None'. */
    public static final int eSerializeNone       = 0;
    
    /** Serialization state 'Restricted'. */
    public static final int eSerializeRestricted = 1;
	
	/** Serialization state 'Consumer'. */
    public static final int eSerializeConsumer   = 2;
    
    /** Serialization state 'Full'. */
    public static final int eSerializeFull       = 3;
}
