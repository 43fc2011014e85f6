package com.pelvaro.commoncomponents.utils.events;

import com.pelvaro.commoncomponents.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Class to enable event based communication through explicit function calls. 
  * <p>
 * Features: 
  	<br/>- You can use as many arguments as you want registering callbacks and triggering events.
 */
public class EventEmitter
{
    /**
     * The per-event lists are synchronizedList instances, so dispatch can lock a list to exclude
     * concurrent add and remove.
     */
    private Map<String, List<Handler>> _listeners = Collections.synchronizedMap(new HashMap<String, List<Handler>>());
    /**
     * This holds the last arguments emitted per name, so a listener registered later is run with
     * them at once. Only the latest call per name is kept, until dispose().
     */
    private Map<String, Object[]> queue = Collections.synchronizedMap(new HashMap<String, Object[]>());

    // Share ArrayBlockingQueue and ThreadPoolExecutor across threads
    private final static int KEEP_ALIVE_TIME = 1;
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 1000;
    /**
     * With one core thread, ThreadPoolExecutor adds threads only once this queue is full.
     * Callbacks therefore run one at a time in submission order until 1000 are pending. When
     * threads and queue are both full, execute() throws RejectedExecutionException.
     */
    private static ArrayBlockingQueue<java.lang.Runnable> Q = new ArrayBlockingQueue<java.lang.Runnable>( MAX_POOL_SIZE );
    private static ExecutorService _executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MINUTES, Q);
    
    /**
     * Allows to set a user-defined ExecutorService to manage the callback invocation asynchronously
     * @param exec the user-defined ExecutorService set to manage callback invocation
     * @throws IllegalArgumentException
     * @throws TimeoutException
     * @throws InterruptedException
     */
    public static void setExecutorService(ExecutorService exec) throws IllegalArgumentException, TimeoutException, InterruptedException
    {
    	if (exec == null)
    		throw new IllegalArgumentException();
    	
    	// The executor is static, so the change applies to every emitter. On timeout the shut-down
    	// executor stays assigned.
    	_executor.shutdown();
    	
		boolean result = _executor.awaitTermination(500, TimeUnit.MILLISECONDS);
		
		if (!result)
			throw new TimeoutException();
		
		_executor = exec;
    }
        
    /**
     * Binds a callback
     * @param name name of the event
     * @param r the runnable to execute when event triggers
     */
    public void registerListener(String name, Runnable r)
    {
       	// The runnable doubles as owner, so off(name, r) removes it.
       	_addListener(name, r, r, false);
    }
    
    /**
     * Binds a callback with an owner
     * @param name name of the event
     * @param owner the class who registered for that event
     * @param r the runnable to execute when event triggers
     */
    public void registerListener(String name, Object owner, Runnable r)
    {
       	_addListener(name, owner, r, false);
    }
    
	/**
	* Binds a callback
	* @param name name of the event
	* @param r the runnable to execute when event triggers
	*/
    public void on(String name, Runnable r)
    {
    	registerListener(name, r);
    }
	
    /**
     * Binds a callback with an owner
     * @param name name of the event
     * @param owner the class who registered for that event
     * @param r the runnable to execute when event triggers
     */
    public void on(String name, Object owner, Runnable r)
    {
       	registerListener(name, owner, r);
    }
    	
	/**
	* Binds a callback that will only be executed one time
	* @param name name of the event
	* @param r the runnable to execute when event triggers
	*/
    public void addOnceListener(final String name, final Runnable r)
    {
	    _addListener(name, r, r, true);
    }
    
    /**
     * Binds a callback with an owner that will only be executed one time
     * @param name name of the event
     * @param owner the class who registered for that event
     * @param r the runnable to execute when event triggers
     */
    public void addOnceListener(String name, Object owner, Runnable r)
    {
       	_addListener(name, owner, r, true);
    }
    
    /**
     * Binds a callback that will only be executed one time
     * @param name name of the event
     * @param r the runnable to execute when event triggers
     */
    public void once(String name, Runnable r)
    {
       	addOnceListener(name, r);
    }
   	/**
   	 * Binds a callback with an owner that will only be executed one time
   	 * @param name name of the event
   	 * @param owner the class who registered for that event
   	 * @param r the runnable to execute when event triggers
   	 */
    public void once(String name, Object owner, Runnable r)
    {
    	addOnceListener(name, owner, r);
    }
    	    
    /**
     * Unbinds the callbacks of an owner
     * @param name name of the event
     * @param owner the class who registered for that event
     */
    public void unregisterListener(String name, Object owner)
    {
    	if(_listeners.containsKey(name))
    	{
    		List<Handler> handlers = _listeners.get(name);
    		
    		do
    		{
    			// Probes have a null runnable and stored runnables are never null, so matching is
    			// by owner alone. The loop removes every handler of that owner.
    			handlers.remove(new Handler(null, owner));
    		}
    		while (handlers.contains(new Handler(null, owner)));
    		
    		if (handlers.isEmpty())
    			_listeners.remove(name);
    	}
    }

    public void off(String name, Object owner)
    {
    	unregisterListener(name, owner);
    }
    	
    /**
     * Executes the listener(s) associated with the event 
     * @param name name of the event
     * @param args list of arguments associated with the event
     */
    public void emitEvent(final String name, final Object... args)
    {
    	if (name == null)
    		throw new IllegalArgumentException();
    	
    	// Dispatch is asynchronous: the list captured here is walked later on the executor while
    	// holding its lock. A handler is dropped when it returns true or was registered as once.
    	if(_listeners.containsKey(name))
    	{
    		final List<Handler> handlers = _listeners.get(name);
    		_executor.execute(new java.lang.Runnable() {
				public void run() {
		    		synchronized(handlers)
		    		{
			    		ListIterator<Handler> it = handlers.listIterator();
			    		while (it.hasNext())
			    		{
			    			Handler handler = it.next();
			    			
			    			// Remove if the listener asks for it or was registered for one time only
			    			Boolean toRemove = emit(handler, args);
			    			if (toRemove || handler.once)			
			    				it.remove();
			    		}
		    		}
					
				}
			});
    	}
    	// The arguments are recorded even when no listener exists yet.
    	Log.debug("Add Event to Queue: "+name);
    	queue.put(name, args);
    }

    private boolean emit(Handler handler, Object... args)
    {
    	return handler.run(args);
    }

    /**
     * Executes the listener(s) associated with the event 
     * @param name name of the event
     * @param args list of arguments associated with the event
     */
    public void trigger(String name, Object... args)
    {
    	emitEvent(name, args);
    }

    /**
     * Gets all listeners associated with an event 
     * @param name name of an event
     * @return returns a collection of all listeners associated with this event
     */
    public Collection<Runnable> getListeners(String name)
    {
    	// Returns null, not an empty collection, for an unknown event.
    	ArrayList<Runnable> listeners = null;
    	if (_listeners.containsKey(name))
    	{
    		List<Handler> handlers = _listeners.get(name);
    		listeners = new ArrayList<Runnable>(handlers.size());
    		for (Handler h : handlers)
    			listeners.add(h.handler);
    	}
    	return listeners;
    }
    /**
     * A common function to add a listener for both once and multiple base
     * 
     * @param name
     * @param owner
     * @param r
     * @param once
     */
    private void _addListener(final String name, Object owner, final Runnable r, boolean once) 
    {
    	List<Handler> handlers;
    	
    	if (name == null || r == null || owner == null)
    		throw new IllegalArgumentException("Null event name, owner or runnable is not allowed");
    	
	    if(!_listeners.containsKey(name))
	    {
	    	handlers = Collections.synchronizedList(new LinkedList<Handler>());
	    	_listeners.put(name, handlers);
	    }
	    else
    		handlers = _listeners.get(name);
	    
	    Handler handler = new Handler(r, owner, once);
   		handlers.add(handler);
   		// Replay of queued arguments runs synchronously on the registering thread, unlike
   		// emitEvent.
   		if(queue.containsKey(name))
   		{
   			Log.debug("Emit Event from Queue: "+name);
   			Boolean toRemove = emit(handler, queue.get(name));
   			if (toRemove || handler.once)
   			{
   				synchronized(handlers)
   				{
   					ListIterator<Handler> it = handlers.listIterator();
   					while (it.hasNext())
   						if (it.next() == handler)
   						{
   							it.remove();
   							break;
   						}
   				}
   			}
   		}
    }
    
    /**clear all the data in queue, when use emit before on **/
    public void dispose(){
    	queue.clear();
    }
    
    private class Handler
    {
    	private Runnable handler;  	
    	private boolean once = false;
    	private Object owner;
    	
    	public Handler(Runnable runnable, Object owner)
    	{
    		handler = runnable;
    		this.owner = owner;
    	}
     
    	public Handler(Runnable runnable, Object owner, boolean once)
    	{
    		handler = runnable;
    		this.owner = owner;
    		this.once = once;
    	}
    	
    	@Override
    	public boolean equals(Object obj)
    	{
    		// Identity match on owner or runnable; hashCode is not overridden, so only list
    		// lookups rely on this.
    		return (obj != null && obj instanceof Handler && (((Handler)obj).owner == owner || ((Handler)obj).handler == handler));
    	}

		public boolean run(Object... args)
		{
			return handler.run(args);
		}
    };
    
    /**
     * Runnable return is use to determine whether the listener(s) should be removed
     * Return true to indicate the listener(s) should be removed
     */
    public interface Runnable
    {
    	/**
    	 * Return true to have this listener removed after the call.
    	 */
    	boolean run(Object... args);
    };
}
