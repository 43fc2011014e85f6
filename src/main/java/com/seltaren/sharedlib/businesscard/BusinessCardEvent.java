/*
 * Wraps a business card in an event always typed as a business card change, so listeners get the
 * changed card.
 */
package com.seltaren.sharedlib.businesscard;

import com.seltaren.foundation.event.Event;

/**
 * Business Card Event.
 */
public class BusinessCardEvent extends Event 
{
    public static final String BUSINESS_CARD_CHANGE = "BusinessCardChange";
    
    public final BusinessCard businessCard;
        
    public BusinessCardEvent(BusinessCard data) 
    {
        super(BUSINESS_CARD_CHANGE);
        businessCard = data;
    }
}
