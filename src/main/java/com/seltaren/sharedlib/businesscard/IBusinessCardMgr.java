package com.seltaren.sharedlib.businesscard;

import com.seltaren.foundation.event.IEventDispatcher;

/**
 * Dispatches BusinessCardEvent when a complete card gets new details or a new role or status.
 */
public interface IBusinessCardMgr extends IEventDispatcher
{
    /**
     * Returns a business card for given id, or null if not found.
     * @param id participant ID
     * @return The business card
     */
    BusinessCard getBusinessCard(int id);
    
    /**
     * Returns array of all current business cards.
     * @return Array of business cards.
     */
    BusinessCard[] getAll();
    
    /**
     * Stores and publishes a business card, keeping the current
     * role and status.
     * @param businessCard The business card to publish.
     */
    void publish(BusinessCard businessCard);
}
