package com.seltaren.sharedlib.businesscard;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.EventDispatcher;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.ParticipantEvent;
import com.seltaren.platform.MCAPI.ParticipantState;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;
import com.seltaren.sharedlib.sharedspaces.ISharedSpace;
import com.seltaren.sharedlib.sharedspaces.ISharedSpaceListener;

import java.util.Enumeration;

/**
 * This class publishes and accumulates information about session 
 * participants.  It can operate in one of two modes:
 * 1) info is published via a shared space.
 * 2) info is published via Shared Settings.
 * Information updates are driven by the addition of shared space values
 * or a change in status from the ParticipantState event.
 */
public class BusinessCardMgr extends EventDispatcher 
	implements IBusinessCardMgr, IEventListener, ISharedSpaceListener, ISharedSettingsListener
{
    /**
     * Used for registering, publishing and unregistering, so it must not change between them.
     */
    private final String _settingName;
    private IMSession _session;
    private IBusinessCardFactory _factory;
    
    private ISharedSpace _sharedSpace = null;
    private ISharedSettingsMgr _sharedSettingsMgr = null;
    /**
     * Holds what the last setSharedObject call returned and is passed into the next call; starts
     * at 0.
     */
    private int			_pktId = 0;
      
    /**
     * Cards keyed by participant id; every access locks on this table.
     */
    private IntKeyedHashtable _businessCards = new IntKeyedHashtable();
    
    /**
     * Initializes the Business Card Manager
     * @param settingName Used for Shared Space and/or Shared Settings setting name.
     * @param session Used to publish self and track session status changes.
     * @param factory Used to create new business cards.
     */ 
    private BusinessCardMgr(String settingName, IMSession session, IBusinessCardFactory factory)
    {
        super();
        _settingName = settingName;
        _session     = session;
        _factory     = factory;
            
        // If the session already joined, the "joined" event that republishes this client's card
        // may already have passed.
        if (_session.getState() != 0)
        {
            Log.warn("BusinessCardMgr: session already joined.");
        }
        
        _session.addEventListener("joined", this);
        _session.addEventListener("participantUpdate", this);
    }
    
    public BusinessCardMgr(String settingName, IMSession session, IBusinessCardFactory factory, 
    		ISharedSpace sharedSpace) 
    {
    	// Shared space mode: _sharedSettingsMgr stays null, so _publish uses the space.
    	this(settingName, session, factory);
    	_sharedSpace = sharedSpace;
    
        _sharedSpace.registerListener(settingName, this);
    }
    
    public BusinessCardMgr(String settingName, IMSession session, IBusinessCardFactory factory, 
    		ISharedSettingsMgr sharedSettingsMgr) throws Exception
    {
    	// Shared settings mode: _sharedSpace stays null, so _publish uses the settings manager.
    	this(settingName, session, factory);
    	_sharedSettingsMgr = sharedSettingsMgr;
    
        _sharedSettingsMgr.addListener(settingName, this);
    }    
    
    /**
     * Call nothing else afterwards: _session becomes null and later events or publishes would
     * dereference it.
     */
    public void dispose()
    {
    	if (_sharedSpace != null)
    	{
    		_sharedSpace.unregisterListener(_settingName, this);
    	}
    	_sharedSpace = null;
    	
    	if (_sharedSettingsMgr != null)
    	{
    		_sharedSettingsMgr.removeListener(_settingName);
    	}
    	_sharedSettingsMgr = null;
    	
        _session.removeEventListener("joined", this);
        _session.removeEventListener("participantUpdate", this);
        _session = null;
    }
    
    /**
     * Returns a business card for given id, or null if not found.
     * @param id participant ID
     * @return The business card
     */
    public BusinessCard getBusinessCard(int id)
    {
        synchronized (_businessCards)
        {
            return (BusinessCard)_businessCards.get(id);
        }
    }
    
    /**
     * Returns array of all current business cards.
     * @return Array of business cards.
     */
    public BusinessCard[] getAll()
    {
        // Size and enumeration are read under one lock so the array is filled exactly.
        synchronized (_businessCards)
        {
            BusinessCard[] result = new BusinessCard[_businessCards.size()];
    		Enumeration e = _businessCards.elements();
    		for (int i = 0; e.hasMoreElements(); i++)
    		{
    			result[i] = (BusinessCard)e.nextElement();
    		}
    		
    		return result;
        }
    }
    
    /**
     * Returns BusinessCard for given id.  Creates and stores a new instance
     * if needed.
     * @param id participant ID
     * @return BusinessCard
     */
    private BusinessCard _getBusinessCard(int id)
    {
        // Lookup and insert share one lock so two threads never create two cards for the same id.
        synchronized (_businessCards)
        {
            BusinessCard result = (BusinessCard)_businessCards.get(id);
            if (result == null)
            {
                result = _factory.create(id);
                _businessCards.put(id, result);
            }
            
            return result;
        }
    }
    
    /**
     * Stores the given business card, keeping the current role and status,
     * and publishes it if the session is connected.
     * @param businessCard The business card to publish.
     */
    public void publish(BusinessCard businessCard)
    {
        // A freshly built card holds only constructor defaults, so the stored role and status are
        // carried over.
        BusinessCard result = getBusinessCard(businessCard.id);
        if (result != null)
        {
        	businessCard.role = result.role;
        	businessCard.status = result.status;
        }

        synchronized (_businessCards)
        {
            _businessCards.put(businessCard.id, businessCard);
        }     
        // Before joining the card is only stored; handleEvent publishes the own card once a
        // non-participant event arrives.
        if (_session.getState() != 0)
        {
        	_publish(businessCard);
        }
    }
    
    private void _publish(BusinessCard businessCard)
    {
        try
        {
            ECContainer data = businessCard.toContainer();
            if (_sharedSpace != null)
            {
            	// The constructors set only one of the two targets, so exactly one branch runs.
            	_pktId = _sharedSpace.setSharedObject(_settingName, data, _pktId);
            }
            else if (_sharedSettingsMgr != null)
            {
            	_sharedSettingsMgr.updateSetting(_settingName, businessCard.id, data);
            }
        }
        catch (Exception ex)
        {
            // Errors are logged and swallowed, so publish never throws from here.
            Log.error("BusinessCardMgr error publishing my business card: " + ex);
        }
    }
    
    public void handleEvent(Event event)
    {
        if (event instanceof ParticipantEvent)
        {
            handleParticipantState((ParticipantEvent)event);
        }
        else
        {
            // Any other event, such as "joined", republishes this client's own card; nothing is
            // sent if no card exists for that id.
            BusinessCard result;
            synchronized (_businessCards)
            {
                result = (BusinessCard)_businessCards.get(_session.getParticipantId());
            }
            if (result != null)
            {
                _publish(result);
            }
        }
    }  
    
    /**
     * Dispatches only when role or status changed and the card is complete; incomplete cards are
     * tracked silently.
     */
    private void handleParticipantState(ParticipantEvent event)
    {
        for(Enumeration e = event.participants.elements(); e.hasMoreElements();)
        {
            ParticipantState ps = (ParticipantState)e.nextElement();
            BusinessCard bc = _getBusinessCard(ps.id);
            if (bc.update(ps))
            {
                if (bc.isComplete())
                {
                    Log.debug("Update business card status for " + ps.id);
                    dispatch(new BusinessCardEvent(bc));
                }
            }
        }
    }
    
    /**
     * Creates the card on first sight of an id, so details may arrive before any ParticipantState.
     * Dispatched even when nothing changed.
     */
    public void handleObjectUpdate(String name, int id, ECContainer data)
    {
        BusinessCard bc = _getBusinessCard(id);
        try
        {
        	// fromContainer assigns field by field, so a failure leaves the fields set before it
        	// updated.
        	bc.fromContainer(data);
        }
        catch(Exception ex)
        {
            Log.error("BusinessCardMgr: error updating " + id + "\n" + data + "\n" + ex);
        }
        
        if (bc.isComplete())
        {
            Log.debug("Update business card details for " + id);
            dispatch(new BusinessCardEvent(bc));
        }
    }

	public void handleGlobalSetting(String settingName, ECContainer data)
	{
		// Not used
	}

	public void handleSetting(String settingName, int settingId, ECContainer data) 
	{
		// Null data is skipped instead of being passed on to fromContainer.
		if (data != null)
		{
			handleObjectUpdate(settingName, settingId, data);
		}
    }
}
