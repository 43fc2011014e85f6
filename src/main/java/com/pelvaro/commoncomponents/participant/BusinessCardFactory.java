package com.pelvaro.commoncomponents.participant;

import com.seltaren.sharedlib.businesscard.BusinessCard;
import com.seltaren.sharedlib.businesscard.IBusinessCardFactory;

/**
* Factory responsible for creating {@link MCCBusinessCard}
*/

public class BusinessCardFactory implements IBusinessCardFactory{

    /**
     * Create a new {@link BusinessCard}
     */
    @Override
    public BusinessCard create(int id) {
        // Returns MCCBusinessCard so cards built by the shared library carry the extra fields that
        // ParticipantData reads.
        return new MCCBusinessCard(id);
    }

}
