/*
 * Makes the abstract MD5 class instantiable without changing its behavior.
 */
package com.seltaren.foundation.crypto;

public class LegacyMD5 extends MD5
{
    public LegacyMD5()
    {
        super();
    }
}
