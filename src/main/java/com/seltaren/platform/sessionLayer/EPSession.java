/*
 * Keeps a client session connected to one of an ordered list of servers, covering first join,
 * handoff to a server not yet used and reconnect to a server already used, and fails over between
 * servers. The caller must call setServers, then join; _join starts an attempt on the server at
 * _currentServer. The transport stack reports the outcome back through handleConnect or
 * handleDisconnect. A failed attempt arms a one-shot reconnect timer, and driveTimeout then either
 * retries the same server or moves to the next one. All steps share the mutable _request, the
 * _servers array and the _currentServer index; time and timer state change under _sessionLock.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.TimerTask;
import com.seltaren.foundation.timeUtils.TimeProvider;
import com.seltaren.foundation.timeUtils.TimedCounter;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.ServerDef;
import com.seltaren.foundation.utils.TextUtil;
import com.seltaren.platform.device.IDeviceFactory;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.routingLayer.ICarryState;
import com.seltaren.platform.routingLayer.IEngineFactory;
import com.seltaren.platform.routingLayer.IMCastEngine;
import com.seltaren.platform.routingLayer.IMCastPeer;
import com.seltaren.platform.routingLayer.IRawEpochListener;
import com.seltaren.platform.routingLayer.IUserPeer;
import com.seltaren.platform.routingLayer.PeerChannelAdaptor;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ChuuMap;
import com.seltaren.platform.transportLayer.ConnectRequest;
import com.seltaren.platform.transportLayer.ConnectResponse;
import com.seltaren.platform.transportLayer.ISession;
import com.seltaren.platform.transportLayer.ITransportFactory;
import com.seltaren.platform.transportLayer.ITransportStack;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The session passes itself to its built-in state managers and to the transport stacks it creates,
 * so their callbacks return to the ISession and ISessionStateListener methods below.
 */
public class EPSession implements IEPSession, ISession,
    ITimerDriver, ISessionStateListener
{

    //
    //------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------
    //

    public static void setMaxReconnect( int max )
    {
        Log.warn( "Setting maximum reconnect to " + max );
        if ( max < 2 )
            Log.error( "Reconnect disabled!" );
        // The static value is read only by the _reconnectLimit field initializer, so a new limit
        // applies only to sessions constructed after this call.
        _maxReconnect = max;
    }

    /**
     * Managers added after join miss preWire, because join only calls it on the managers present
     * at that moment; the listener given here is whatever setListener last set, possibly null.
     */
    public void installStateManager( BaseStateMgr mgr )
    {
        _stateManagers.addElement( mgr );
        mgr.setListener( _listener );
        mgr.setSession( this );
    }

    public void setServers( ServerDef[] servers )
    {
        // _request is set by join, so once a join has started, only handleServerDesc may replace
        // the server array.
        if ( _request != null )
            throw new IllegalStateException(
                "server list cannot be changed after join" );
        // The order returned by organize becomes the fail-over order, because _currentServer walks
        // this array and wraps to 0.
        ServerDef[] ordered = ServerDef.organize( servers );
        _servers = new ServerInfo[ ordered.length ];
        for ( int i = 0; i < ordered.length; i++ )
        {
            _servers[i] = new ServerInfo();
            _servers[i].server = ordered[i];
        }
    }

    public EPSession( ITransportFactory transportFactory,
                      IEngineFactory engineFactory,
                      Object lock )
    {
        // One device factory is shared by every server's transport stack; _join re-points it at
        // the current server's URLs before each attempt.
        _deviceFactory = transportFactory.createDeviceFactory();
        _transportFactory = transportFactory;
        _engineFactory = engineFactory;
        _sessionLock = lock;

        _engine = engineFactory.createEngine();
        // The two built-in managers go first in _stateManagers, so every loop over the managers
        // reaches them before any manager installed later.
        _stateManagers.addElement( new MCSStateMgr( this, this ) );
        _stateManagers.addElement( new HeartbeatMgr( this, this, _sessionLock ) );
        _p2pcc = new P2PChannelController( this, 2000000000 );
    }

    public int getParticipantId()
    {
        // partId stays 0 until a join response is accepted in _handleConnect; _join and
        // _probeNextServer use that 0 to tell a first join from a later attempt.
        return _request == null ? 0 : _request.partId;
    }

    public long getJoinTime()
    {
        synchronized ( _sessionLock )
        {
            return _joinTime;
        }
    }

    public long getTime()
    {
        // Before the first successful connect this is plain local time; _joinTime is read here
        // outside the lock, as a cheap test for whether the session has connected.
        if (_joinTime == 0)
            return TimeProvider.getTime();

        synchronized(_sessionLock)
        {
            // Server-adjusted time is kept monotonic by _lastTime: if _lastTime is 1000 and a new
            // skew makes local + _deltaTS equal 990, the method still returns 1000 until the clock
            // passes it.
            long currentTime = TimeProvider.getTime() + _deltaTS;
            if ( _lastTime < currentTime )
                _lastTime = currentTime;
            return _lastTime;
        }
    }

    public IUserPeer getUserPeer()
    {
        return _userPeer;
    }

    public void setListener( ISessionListener listener )
    {
        // The listener is pushed to every installed manager and to the channel controller, so a
        // later setListener replaces it everywhere at once.
        _listener = listener;
        for ( int i = 0; i < _stateManagers.size(); i++ )
        {
            BaseStateMgr mgr = (BaseStateMgr) _stateManagers.elementAt( i );
            mgr.setListener( listener );
        }
        _p2pcc.setListener( listener );
    }

    /** Creates connection to server. */
    public void join( ConnectRequest request, int connectTimeout )
    {
        if ( _servers == null )
            throw new IllegalStateException(
                "server undefined" );
        // Storing the request here is what makes setServers refuse further changes.
        _request = request;
        _connectTimeout = connectTimeout;
        for ( int i = 0; i < _stateManagers.size(); i++ )
        {
            BaseStateMgr mgr = (BaseStateMgr) _stateManagers.elementAt( i );
            mgr.preWire( _request );
        }
        // preWire must run on each manager before _join starts the transport, so managers see the
        // request before any connect callback.
        _join();
    }

    public void setConnectionMethod( int method )
    {
        // A method change counts only when the current server already has a transport stack, that
        // is, an attempt has already been made.
        ServerInfo si = (_servers == null) ? null : _servers[_currentServer];
        boolean methodChanged = (si != null && si.transportStack != null) &&
                                (method != _connectMethod);
        _connectMethod = method;
        // The device factory gets the new method even when nothing is connected yet, so the next
        // attempt uses it.
        _deviceFactory.setMethod( _connectMethod );

        // if our method changes follow the fail over process
        if ( methodChanged )
            handleDisconnect( 1 );
    }

    /**
     * Setting _stateManagers to null makes a second call do nothing and makes handleDisconnect
     * treat later callbacks as inactive.
     */
    public void shutdown()
    {
        if ( _stateManagers != null )
        {
            Log.info( "EPSession shutting down" );

            // The pending reconnect timer is cancelled first, and driveTimeout also returns once
            // _servers is null, so no new attempt starts during teardown.
            if ( _reconnectTimer != null )
                _reconnectTimer.cancel();
            _reconnectTimer = null;

            _p2pcc.shutdown();
            _p2pcc = null;
            for ( int i = 0; i < _stateManagers.size(); i++ )
            {
                BaseStateMgr mgr = (BaseStateMgr) _stateManagers.elementAt( i );
                mgr.shutdown();
            }
            _stateManagers = null;

            // Every server's stack is closed, not just the current one, because _join keeps one
            // stack per server and reuses it.
            if ( _servers != null )
            {
                for ( int n = 0; n < _servers.length; n++ )
                {
                    ServerInfo si = _servers[n];
                    if ( si.transportStack != null )
                        si.transportStack.close();
                }
            }
            _servers = null;
        }
    }

    /**
     * This returns true only when the current server already holds an adaptor for this anchorless
     * channel number and its network peer can supply a carry state; only then is the carry
     * attached.
     */
    public boolean wireAnchorlessPCA( ChannelUUId channel )
    {
        ServerInfo si = _servers[ _currentServer ];
        PeerChannelAdaptor pca = (PeerChannelAdaptor)
                                 si.anchorlessPCA.get( channel.number );
        if ( pca == null )
            return false;

        // ask server to attach carry if necessary/possible
        ICarryState carry = si.networkPeer.getCarryState( channel );
        if ( carry == null )
            return false;

        pca.setCarry( carry );
        return true;
    }

    public void enableChannel( ChannelUUId channel,
                               DeliveryProperties deliveryProps,
                               IRawEpochListener listener )
    {
        _createChannel( channel, deliveryProps, listener, true );
    }

    public void createUserChannel( ChannelUUId channel,
                                   DeliveryProperties deliveryProps,
                                   IRawEpochListener listener,
                                   IntegerSet readers, IntegerSet writers )
    {
        // server's laack channel reserves buffer space for notifiying
        // user channel back to the user flow when enabled.
        if ( _createChannel( channel, deliveryProps, listener, false ) )
        {
            if ( readers != null || writers != null )
                _p2pcc.enableFlow( channel, deliveryProps, true, readers, writers );
        }
    }

    /**
     * Unlike createUserChannel, flow is enabled even when the channel already existed.
     */
    public void subscribeSystemChannel( ChannelUUId channel,
                                        DeliveryProperties deliveryProps,
                                        IRawEpochListener listener )
    {
        _createChannel( channel, deliveryProps, listener, false );

        // By default server's lack buffer disables all. Enable everything.
        _p2pcc.enableFlow( channel, deliveryProps, false, null, null );
    }


    //
    //------------------------------------------------------------------
    // Private Methods
    //------------------------------------------------------------------
    //


    private boolean _createChannel( ChannelUUId channel,
                                    DeliveryProperties deliveryProps,
                                    IRawEpochListener listener,
                                    boolean pull )
    {
        // This returns true only on the first call for a channel; a repeat call does nothing and
        // returns false.
        boolean created = false;
        if ( !_userChannels.exists( channel ) )
        {
            created = true;
            // Recording the delivery properties in _userChannels is what lets a later handoff
            // replicate the channel to a new server.
            _userChannels.put( channel, deliveryProps );
            _userPeer.createChannel( channel, deliveryProps );
            if ( listener != null )
                _userPeer.setListener( channel, listener );

            // if channel is anchorless and assigned, we pca has a carry
            // already
            if ( wireAnchorlessPCA( channel ) )
                return true;

            // Servers without a network peer are skipped inside _wireChannel; they receive the
            // channel during handoff instead.
            for ( int n = 0; n < _servers.length; n++ )
                _wireChannel( _servers[n], channel, pull );
        }
        return created;
    }
  
    private void _wireChannel( ServerInfo si,
                               ChannelUUId channel, boolean pull )
    {
        // A server that has never connected has no network peer, so it has nothing to wire to yet.
        if ( si.networkPeer == null )
            return;
        
        ICarryState carry = si.networkPeer.getCarryState( channel );
        carry.allowPull( pull );
        ITransportStack transportStack = si.transportStack;
        PeerChannelAdaptor pca = new PeerChannelAdaptor( channel,
            transportStack, carry );
        transportStack.registerChannel( channel, pca );
        
        // if channel is anchorless then it will be
        // assigned an anchor from another member of this session.
        // we must track those assignments so they
        // can be replicated to new servers.
        if ( channel.anchor == 0 )
        {
            _anchorTrackedChannels.add( channel.number );
            si.anchorlessPCA.put( channel.number, pca );
            pca.setFilter( new AnchorTrackingAdaptor( _listener ) );
        }
    }

    public void enableFlow( ChannelUUId channel,
                            DeliveryProperties deliveryProps )
    {
        Log.debug( "EPSession: enable flow for channel " + channel );
        // pull is true and no reader or writer sets are passed, so this enables the flow without
        // per-participant restrictions.
        _p2pcc.enableFlow( channel, deliveryProps, true, null, null );
    }

    //
    //------------------------------------------------------------------
    // ISessionStateListener methods
    //------------------------------------------------------------------
    //

    public void handleTimeSkew( long timeSkew )
    {
        synchronized ( _sessionLock )
        {
            // The skew feeds getTime; handleConnect also overwrites it with server time minus
            // local time on each successful connect.
            _deltaTS = timeSkew;
            return;
        }
    }

    public void handleServerDesc( MCSElement el )
    {
        // The id is saved before the merge, so the current server can be found again by id in the
        // new array.
        int currentId = _servers[_currentServer].server.id;
        if ( el.serverId == currentId )
        {
            // A state above 2 for the current server means it is leaving; killConnection plus an
            // explicit close makes the transport report a disconnect, which drives fail-over.
            if ( el.state > 2 )
            {
                Log.info( "Current server (id=" + currentId + ") is leaving." );
                //
                // Bring down connection to have it fail-over.  Shutdown
                // stack explicitly or we'll always get SESSION_DISCONNECTED
                //
                killConnection();
                _servers[_currentServer].transportStack.close();
            }
        }

        // merge returns the same array when nothing changed, so the reset and re-index below run
        // only when a new array is returned.
        ServerInfo[] newServerList = ServerDefConverter.merge( _servers,
                _currentServer, el );
        if ( newServerList != _servers )
        {
            _servers = newServerList; // new data structure
            _currentServer = 0; // merge must preserve current server position
            
            // A null result leaves the session with no server; the listener gets state 4 and no
            // further attempt is made.
            if (_servers == null)
            {
                Log.error("EPSession: no server left, leaving session. . .");

                if (_listener != null)
                    _listener.handleSessionState(4);
                return;
            }

            // Server positions may shift after the merge: with [A,B,C] and current C at index 2, a
            // merged [C,A] gives _currentServer 0; if the current id is gone, it stays at 0.
            for ( int i = 0; i < _servers.length; i++ )
            {
                int id = _servers[i].server.id;
                Log.info( "EPSession: server[" + i + "], id=" + id );
                if ( id == currentId )
                    _currentServer = i;
            }
            Log.info( "EPSession: server list updated, current=" + _currentServer +
                " total=" + _servers.length );
        }
    }

    public void handleConnect( ConnectRequest request, ConnectResponse response )
    {
        if ( _handleConnect( request, response ) )
        {
            // join/reconnect success
            _reconnectLimit.reset();
            // Success clears the fail-over bookkeeping: the reconnect counter, the join probe
            // start, and the flag that stops a second disconnect report.
            _probeStart = -1;
            _disconnectHandled = false;
            Log.info( "EPSession: completed connection to server " + _currentServer );
            // The join time and the monotonic clock start at the server's time, and _deltaTS
            // becomes the offset that getTime adds to local time.
            _lastTime = _joinTime = response.serverTime;
            _deltaTS = _joinTime - TimeProvider.getTime();
            if ( _listener != null )
                _listener.handleJoinSuccess();
            return;
        }
        // The failed attempt's stack is unwired so the next attempt, on this server or another,
        // starts from a clean transport.
        _servers[_currentServer].transportStack.unwire();

        // on these result codes fail over to the next server
        switch ( response.resultCode )
        {
        // 2006 and 2008 fall through together; if _probeNextServer returns false, control leaves
        // the switch and is reported below as a join failure.
        case 2006:
        case 2008:
            if ( _probeNextServer() )
            {
                Log.info( "EPSession fail-over on receiving " + response.resultCode );
                // The channel controller is paused while the reconnect timer waits; a later
                // successful connect calls connect on it again.
                _p2pcc.pause();
                _initReconnect();
                return;
            }
        }

        // Trigger join failure for all other cases.
        if ( _listener != null )
        {
            _listener.handleJoinFailure( response.resultCode );
        }
    }

    private void _initReconnect()
    {
        // Only one reconnect timer exists at a time; driveTimeout sets the field back to null, so
        // the next failure can arm a new one.
        if ( _reconnectTimer == null )
        {
            _reconnectTimer = new TimerTask( this, reconnectDelay, true );
            _reconnectTimer.start();
        }
    }

    private boolean _handleConnect( ConnectRequest request,
                                    ConnectResponse response )
    {
        boolean success = false;
        Log.info( "EPSession connected: server=" + request.serverId +
                   " result=" + response.resultCode +
                   " participantID=" + response.partId +
                   " channel=" + response.chuu );

        // Only result 2000 counts as success; every other code goes back to handleConnect's
        // fail-over or failure path.
        if ( response.resultCode != 2000 )
            return false;

        if ( request.type != response.type )
        {
            Log.error( "handleConnect: request type " + request.type +
                " response type " + response.type );
            return false;
        }

        if ( request.serverId != response.serverId )
        {
            Log.error( "handleConnect: unexpected server id " + response.serverId );
            return false;
        }
        
        // participant id cannot change
        if ( request.partId != 0
            && response.partId != 0
            && request.partId != response.partId )
        {
            Log.error( "handleConnect: unexpected participant id " + response.partId );
            return false;
        }
        
        if ( request.partId == 0 && response.partId == 0 )
        {
            Log.error( "handleConnect: missing participant id" );
            return false;
        }

        ServerInfo si = _servers[_currentServer];
        int id = si.server.id;
        if ( id != response.serverId )
        {
            Log.error( "handleConnect: current server is " + id );
            return false;
        }

        // assign channel id. start join requires an assignment but
        // reconnect does not. so it can be changed from initial
        if ( si.channel == null )
            si.channel = response.chuu;

        ITransportStack transportStack = si.transportStack;
        IntegerSet peerSet = new IntegerSet(new int[] { response.partId });

        switch ( request.type )
        {
        case 1 : // join
            // After this, _request.partId is non-zero, so _join marks every later attempt as a
            // handoff or a reconnect rather than a join.
            _request.partId = response.partId;
            _request.joinSignature = response.joinSignature;
            IMCastPeer userPeer = _engineFactory.createPeer(
                    response.partId, false, peerSet );
            _engine.addPeer( userPeer );
            // break leads to the shared code below, so a join also stores the cookie, creates the
            // server's network peer and initializes the managers.
            _userPeer = _engineFactory.createUserPeer(userPeer, _engine);
            break;

        case 3 : // reconnect
            // A reconnect must present the cookie saved from this server's earlier join or
            // handoff; a missing or different cookie rejects the response.
            if ( si.peerCookie == null || response.cookie == null )
            {
                Log.error( "handleConnect: missing neighbor cookie " +
                    si.peerCookie + " vs " + response.cookie );
                return false;
            }
            if ( !TextUtil.compare( si.peerCookie, response.cookie ) )
            {
                Log.error( "handleConnect: verification of neighbor cookie failed" );
                return false;
            }
            for ( int i = 0; i < _stateManagers.size(); i++ )
            {
                BaseStateMgr mgr = (BaseStateMgr) _stateManagers.elementAt( i );
                mgr.setServer(id);
            }
            // A reconnect keeps the existing network peer and skips manager init and channel
            // replication; it only points the managers at the server and reconnects the
            // controller.
            _p2pcc.connect( si.networkPeer, request.protoVersion,
                    si.channel, false /* using warm */);
            return true;
        }

        // if authentication fails server does not return a cookie. so
        // in this case we must never allow authentication failure to
        // cripple a previously authenticated connection.
        if ( response.cookie != null && response.cookie.length > 0 )
            si.peerCookie = response.cookie;
        else
            Log.warn( "Missing cookie in response from server " + id );

        Log.debug( "Creating MCast peer for " + id );
        si.networkPeer = _engineFactory.createPeer( id, true, peerSet );
        _engine.addPeer( si.networkPeer );
        transportStack.setConnectionId(request.getConnectionId(response));

        // On handoff every recorded channel is wired to the new server, except anchored system
        // channels (anchor from 1 to 99999) and anchor-tracked channels whose anchor has already
        // been assigned.
        if ( request.type == 2 ) // handoff
        {
            Log.debug( "Replicating channels to the new server" );
            Enumeration e = _userChannels.keys();
            while ( e.hasMoreElements() )
            {
                ChannelUUId channel = (ChannelUUId) e.nextElement();
                // anchored system channel should have been created
                if ( channel.anchor > 0 && channel.anchor < 100000 )
                {
                    Log.debug( "Skip system channel " + channel );
                    continue;
                }
                // welcome server opens anchorless channels before client
                // and ask server to allocate anchor. if the client internally
                // sets up an anchorless channel for some purpose (like
                // checkpoint PCA) the channel may be already created
                // in a previous step so we don't want to recreate it.
                if ( channel.anchor > 0
                    && _anchorTrackedChannels.contains( channel.number ) )
                {
                    // handle new server does not know this channel assignment
                    Log.debug( "Skip anchor-tracked channel " + channel );
                    continue;
                }

                Log.debug( "Attaching channel " + channel );
                _wireChannel( si, channel, true );
            }
        }

        for ( int i = 0; i < _stateManagers.size(); i++ )
        {
            BaseStateMgr mgr = (BaseStateMgr) _stateManagers.elementAt( i );
            // Managers are initialized only after the network peer exists and channels are
            // replicated, and before the controller connects.
            mgr.init( request.protoVersion, response.serverId, response.partId );
        }
        
        _p2pcc.connect( si.networkPeer, request.protoVersion,
                si.channel, true /* warm connect or first handshake */ );

        success = true;
        return success;
    }

    public void handleDisconnect( int reason )
    {
        // Callbacks that arrive after shutdown, or before setServers, are ignored.
        if ( _stateManagers == null || _servers == null )
        {
            Log.info( "EPSession disconnected while inactive." );
            return;
        }
        _servers[_currentServer].transportStack.unwire();
        // Only the join probe can return false here; once a participant id exists, a next attempt
        // always follows.
        boolean tryNext = _probeNextServer();
        if ( tryNext )
        {
            _initReconnect();
            // While failing over, the listener is told about the disconnect only once per lost
            // connection; _disconnectHandled stays set until the next successful connect.
            if ( _disconnectHandled )
                return;
        }
        _disconnectHandled = true;
        Log.info( "EPSession disconnecting: " + reason );
        _p2pcc.pause();

        // During the first join, a disconnect with more servers left to probe is not reported; it
        // becomes visible only when probing ends or a join failure is reported.
        if ( !tryNext || _request.partId != 0 )
        {
            if ( _listener != null )
            {
                _listener.handleDisconnect( reason );
            }

            return;
        }

        Log.debug( "No report on join disconnect." );
    }

    //
    //------------------------------------------------------------------
    // ITimerDriver methods
    //------------------------------------------------------------------
    //

    // Once joined there is always a next attempt; while joining, probe
    // each server of the list once.
    private boolean _probeNextServer()
    {
        boolean hasNext = true;

        // Example with three servers and probing starting at 0: at 0 the next is 1 (true), at 1
        // the next is 2 (true), at 2 the next wraps to 0, which equals _probeStart, so false.
        if ( _request.partId == 0 )
        {
            // _probeStart goes back to -1 only on a successful connect, so a probe round spans
            // every failed join attempt until one succeeds.
            if ( _probeStart < 0 )
                _probeStart = _currentServer;

            int nextServer = _currentServer + 1;
            if ( nextServer == _servers.length )
                nextServer = 0;

            hasNext = (nextServer != _probeStart);
        }
        return hasNext;
    }

    public void driveTimeout()
    {
        synchronized ( _sessionLock )
        {
            // The timer reference is cleared first so that a failure during the attempt below can
            // arm a new timer.
            _reconnectTimer = null;
            if ( _servers == null )
                return;

            ServerInfo si = _servers[_currentServer];
            // Retrying the same server needs three things: it was connected before (it has a
            // network peer), the reconnect counter still allows a try, and its advertised state is
            // below 3.
            if ( si.networkPeer != null
                 && ( _reconnectLimit.increment()
                 && (si.server.state < 3) )
                )
            {
                _logConnect( "reconnect" );
                _request.type = 3;
                _initTransportStack( si.transportStack );
            }
            else
            {
                // every failed reconnect to the same server is restricted
                // to three tries (_reconnectLimit) or a 90 sec window;
                // and then fail over to the next server.  After trying a
                // full round of the server list, the failure is reported.
                if ( (++_currentServer) == _servers.length )
                    _currentServer = 0;
                // _join chooses the request type for the new server: a server never connected gets
                // a handoff, and one with a network peer gets a reconnect.
                _join();
            }
            return;
        }
    }

    //
    //------------------------------------------------------------------
    // local methods
    //------------------------------------------------------------------
    //

    public void killConnection()
    {
        // handleServerDesc calls this on a leaving server before closing its stack.
        _servers[_currentServer].transportStack.handleOutBound( 4 );
    }

    private void _initTransportStack( ITransportStack transportStack )
    {
        try
        {
            transportStack.init( _request, _connectTimeout );
        }
        catch ( Exception e )
        {
            // A failed init is rethrown unchecked, so it reaches the caller of join or the timer
            // thread running driveTimeout.
            throw new RuntimeException( "unable to initialize transport: " + e );
        }
    }

    private void _join()
    {
        ServerInfo si = _servers[_currentServer];
        // The shared request is retargeted at each attempt; _handleConnect rejects responses from
        // any other server id.
        _request.serverId = si.server.id;

        _deviceFactory.setServer( si.server.urlList );

        // Each server gets one transport stack, created on first use and reused on every later
        // attempt.
        if ( si.transportStack == null )
        {
            si.transportStack = _transportFactory.createTransport(this);
            si.transportStack.setDeviceFactory(_deviceFactory);
        }

        // 1 = join, 2 = handoff, 3 = reconnect
        if ( _request.partId == 0 )
            _request.type = 1;
        else
            _request.type = (si.networkPeer == null) ?
                             2 :
                             3;

        _logConnect( _request.getTypeDesc() );
        _initTransportStack( si.transportStack );
    }

    private void _logConnect( String s )
    {
        Log.info( "EPSession connect (" + s + ") server[" +
                _currentServer + "] id=" +
                _servers[_currentServer].server.id );
    }

    //
    //------------------------------------------------------------------
    // Private Data
    //------------------------------------------------------------------
    //

    private final Object _sessionLock;
    private final IDeviceFactory _deviceFactory;
    private final ITransportFactory _transportFactory;
    private final IEngineFactory _engineFactory;

    private IMCastEngine _engine = null;
    private P2PChannelController _p2pcc = null;
    private Vector _stateManagers = new Vector();
    /**
     * This is null before setServers, after shutdown, and when a merge leaves no server.
     */
    private ServerInfo[] _servers = null;
    private int _currentServer = 0;
    /**
     * -1 means no join probe round is active.
     */
    private int _probeStart = -1;
    /**
     * The same request object is changed on each attempt: serverId, type, partId and
     * joinSignature.
     */
    private ConnectRequest _request = null;
    private int _connectTimeout = 0;
    /**
     * -1 means no connection method has been set, so the first setConnectionMethod call counts as
     * a change whenever a transport stack exists.
     */
    private int _connectMethod = -1;
    private ISessionListener _listener = null;
    private boolean _disconnectHandled = false;
    private ChuuMap _userChannels = new ChuuMap();
    /**
     * These are channel numbers, not full ids, so handoff skips a channel if any anchorless
     * channel with the same number was wired.
     */
    private IntegerSet _anchorTrackedChannels = new IntegerSet();

    private IUserPeer _userPeer = null;
    private long _joinTime = 0;
    private long _deltaTS = 0; // server's time - participant's time
    /**
     * This starts at 1 and only grows, giving getTime its monotonic floor.
     */
    private long _lastTime = 1;

    static private int _maxReconnect = 3;
    private TimerTask _reconnectTimer = null;
    /**
     * The counter is shared across servers and reset only on a successful connect, so retries on
     * one server reduce what the next server can use.
     */
    private TimedCounter _reconnectLimit =  new TimedCounter( _maxReconnect, 90 * 1000L );

    /**
     * This is the wait before each driveTimeout attempt, whether it retries the same server or
     * moves to the next.
     */
    public static final int reconnectDelay = 500; // in ms
}
