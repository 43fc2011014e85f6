package com.seltaren.foundation.utils;

/**
 * Provides an object wrapper for the primitive integer, that can be either
 * an instance of IntegerValue or Integer will be treated as an equivalent
 * and can be used interchangeably as a hash key.
 */
public class IntegerValue
{
    public IntegerValue( int value )
    {
        this.value = value;
    }
    
    public boolean equals( Object other )
    {
        boolean equal = true;
        
        if ( other instanceof Integer )
        {
            if ( value != ( (Integer) other ).intValue() )
                equal = false;
        }
        else if ( other instanceof IntegerValue )
        {
            if ( value != ( (IntegerValue) other ).value )
                equal = false;
        }
        else
            equal = false;
                
        return equal;
    }
    
    public int hashCode()
    {
        // Same as Integer.hashCode for this value, consistent with equals across both types.
        return value;
    }

    /**
     * Public and mutable: changing it while the object is a hash key changes its hash.
     */
    public int value;
}
