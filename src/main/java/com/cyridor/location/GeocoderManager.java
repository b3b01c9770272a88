/*
 * Runs forward and reverse geocoding lookups one at a time on worker threads and hands each result
 * to a caller's callback through a Handler. Each public request wraps its lookup in a task and
 * enqueues it; the queue starts the head task, and a task's completion runnable calls the callback
 * and then dequeues itself, which starts the next. On an IOException or a null result a worker
 * rotates to the next class in the static backendClasses list, pauses 300 ms and retries. The
 * rotation index is static and shared by every manager, while each manager keeps its own backend
 * object.
 */
package com.cyridor.location;

import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.bugsense.trace.BugSenseHandler;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * GeocoderManager is used to convert address into GeoPoint and vice versa. Requests go
 * through an internal FIFO queue of limited size and run one at a time. When a backend
 * fails, it rotates to the next one of backendClasses.
 *
 */
public class GeocoderManager
{

    /**
     * The list is used without locking; enqueue runs on the requesting thread, and dequeue runs
     * through that thread's Looper via each task's Handler.
     */
    private TaskQueue taskQueue = new TaskQueue();

    Context mContext;

    ConnectivityManager mConnectivityManager;

    /**
     * Static, so one filter serves every manager; each reverse result passes through it on the way
     * to the callback.
     */
    private static AddressFilter addressFilter = new AddressFilter();

    public static void setAddressFilter(AddressFilter filter)
    {
        addressFilter = filter;
    }

    /**
     * Reassigned by worker threads on failure; the queue runs one task at a time, so only one
     * worker reassigns it at once.
     */
    private GeocoderBackend backend;

    /* Set some defaults in case */
    public static Class<?> backendClasses[] =
            {
                    GoogleGeocoder.class,
                    ConfigurableGoogleGeocoder.class,
                    AndroidGeocoder.class,
                    MapQuestGeocoder.class
            };

    /**
     * Replaces the rotation list without resetting backendIndex; createBackend takes the index
     * modulo the new length, and returns null for any class other than the four it recognises.
     */
    public static void setBackendClasses(Class<?> geocoders[])
    {
        backendClasses = geocoders;
    }

    static int backendIndex = 0; // determines next backend in line
    static int switchCount = 0; // tally to switch reports
    
    /**
     * A queued geocoding request
     *
     */
    private interface GeocodeTask
    {
        public void start();
    }

    /**
     * A utility queue for ensuring geocoding takes place in order
     *
     */
    private class TaskQueue
    {
        private List<GeocodeTask> tasks = new ArrayList<GeocodeTask>();

        static final int MAX_TASKS = 10;

        public boolean enqueue(GeocodeTask task)
        {
            // The test is size > MAX_TASKS, so a list of 10 still accepts one more and reaches 11;
            // only at 11 is a task refused. contains uses equals, which the task classes don't
            // override, so it only rejects the same instance.
            if (tasks.contains(task) || tasks.size() > MAX_TASKS)
            {
                return false;
            }

            tasks.add(task);

            // Only a task added to an empty list starts at once; the others wait until dequeue
            // reaches them.
            if (tasks.size() == 1)
            {
              //start the first one.
                tasks.get(0).start();
            }

            return true;
        }

        /**
         * Called from a task's completion runnable; removes that task and starts the new head, if
         * any.
         */
        public void dequeue(GeocodeTask task)
        {
            tasks.remove(task);
            if (tasks.size() > 0)
            {
                tasks.get(0).start();
            }
        }
    }
    
    /**
     * Used to pass the results of a geocoding request back to the caller
     *
     */
    public interface GeocodeCallback
    {
    	/**
    	 * address is null when every attempt failed, the backend returned an empty list, or the
    	 * location failed the range check.
    	 */
    	public void onReverseGeocodeResult(Address address, GeoPoint location, Object data);
    	/**
    	 * The list is never null here; a lookup that failed on every try delivers an empty list.
    	 */
    	public void onGeocodeResult(List<Address> address, String query, Object data);
    }

    /**
     * GeocoderManager sets up an initial backend which it will use
     */
    public GeocoderManager(Context context)
    {
        mContext = context;
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts from the static backendIndex, so a new manager uses whichever class the latest
        // rotation chose.
        backend = createBackend();
    }

    /**
     * Get next geocoding backend library
     *
     * @param lastClass the class of the backend that failed
     * @return the next backend in line
     */
    private GeocoderBackend switchBackend(Class<?> lastClass)
    {
        // Sets backendIndex to the slot after lastClass, wrapping: with four classes a failure at
        // slot 3 gives (3+1)%4 = 0. The loop doesn't stop at a match, so a class listed twice
        // resolves from its last slot, and an unlisted class leaves the index unchanged.
        synchronized (backendClasses)
        {
            for (int i = 0; i < backendClasses.length; i++)
            {
                if (lastClass.equals(backendClasses[i]))
                {
                    backendIndex = (i+1) % backendClasses.length;
                }
            }
        }
        return createBackend();
    }

    GeocoderBackend createBackend()
    {
        GeocoderBackend backend = null;
        // The modulo keeps the index inside a list that setBackendClasses may have shortened.
        Class<?> backendClass = backendClasses[backendIndex % backendClasses.length];
        if (backendClass.equals(AndroidGeocoder.class))
        {
            backend = new AndroidGeocoder(mContext);
        }
        else if (backendClass.equals(GoogleGeocoder.class))
        {
            backend = new GoogleGeocoder();
        }
        else if (backendClass.equals(ConfigurableGoogleGeocoder.class))
        {
            backend = new ConfigurableGoogleGeocoder();
        }
        else if (backendClass.equals(MapQuestGeocoder.class))
        {
            backend = new MapQuestGeocoder();
        }
        return backend;
    }

    /**
     * Preferred public interface for starting a reverse geocode operation
     *
     * @param location
     * @param callback
     * @param data
     * @return true if the task was enqueued
     */
    public boolean reverseGeocode(GeoPoint location, GeocodeCallback callback, Object data)
    {
        // Returns false, and the callback is never called, when the queue refuses the task; the
        // task's Handler is created here, so this thread needs a Looper and receives the callback.
        return taskQueue.enqueue(new ReverseGeocodeTask(location, callback, data, taskQueue));
    }

    public boolean geocodeAddress(String query, GeocodeCallback callback, Object data)
    {
        return taskQueue.enqueue(new ForwardGeocodeTask(query, callback, data, taskQueue));
    }
    
    /**
     * min and max narrow the search only when both are non-null and pass the range check;
     * otherwise the lookup is unbounded.
     */
    public boolean geocodeAddressInBounds(String query, GeoPoint min, GeoPoint max, GeocodeCallback callback, Object data)
    {
        return taskQueue.enqueue(new ForwardGeocodeTask(query, callback, data, taskQueue, min, max));
    }

    private boolean isNetworkConnected()
    {
        boolean connected = true;
        if (mConnectivityManager!=null)
        {
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            connected = info!=null && info.isConnected();
        }
        return connected;
    }

    private void handleBackendError(IOException ioe)
    {
        backend = switchBackend(backend.getClass());
        switchCount++;

        if (switchCount % 200 == 1)
        {
            BugSenseHandler.sendExceptionMessage("GeoCoder switches", Integer.toString(switchCount), ioe);
        }

        try
        {
            Thread.sleep(300);
        } catch (InterruptedException ie) {}
    }

    private class ReverseGeocodeTask implements GeocodeTask
    {
        Address address;
        Thread worker;
        Handler mHandler = new Handler();
        GeoPoint location;
        GeocodeCallback callback;
        Object userData;
        TaskQueue taskQueue;
        /**
         * Inside the anonymous Runnable, this would mean the Runnable, so the task keeps a
         * reference to itself for dequeue.
         */
        GeocodeTask self = this;
        final Runnable mComplete = new Runnable()
        {
            @Override
            public void run()
            {
            	// Pass the address through the address filter
            	callback.onReverseGeocodeResult(addressFilter.filter(address), location, userData);
                // Dequeuing after the callback means the next lookup starts only once this result
                // is delivered.
                taskQueue.dequeue(self);
            }
        };

        public ReverseGeocodeTask(GeoPoint location, GeocodeCallback callback, Object data, TaskQueue taskQueue)
        {
            this.location = location;
            this.callback = callback;
            this.userData = data;
            this.taskQueue = taskQueue;
        }


        public void start()
        {
            worker = new Thread()
            {
                @Override
                public void run()
                {
                    // tries-- is tested only after a failure: failures at 3, 2 and 1 retry, and
                    // the one at 0 stops, so a lookup gets at most four attempts.
                    int tries = 3;
                    while (true)
                    {
                        boolean error = false;
                        try
                        {
                            // An out-of-range location makes no call and no error, so the loop
                            // ends after one pass with address still null.
                            if (isValidLocation(location))
                            {
                                List<Address> results = backend.getFromLocation(location.latitude, location.longitude, 1);
                                if (results != null)
                                {
                                    // An empty list counts as success, so it is not retried and
                                    // address stays null.
                                    if (!results.isEmpty()) address = results.get(0);
                                }
                                else
                                {
                                    error = true;
                                }
                            }
                            
                        }
                        catch (IOException ioe)
                        {
                            ioe.printStackTrace();
                            error = true;
                        }
                        if (error)
                        {
                            // rotate to the next backend before retrying
                            backend = switchBackend(backend.getClass());
                            try
                            {
                                // Pauses 300 ms before the next attempt; an interrupt only cuts
                                // the pause short.
                                Thread.sleep(300);
                            } catch (InterruptedException ie) {}
                        }
                        if (!error || tries-- <= 0)
                        {
                            break;
                        }
                    }
                    mHandler.post(mComplete);
                }
            };
            worker.start();
        }

        private boolean isValidLocation(GeoPoint p)
        {
	        	// Bounds are exclusive and narrower than the full range: latitude 89.5 or
	        	// longitude 180 is rejected.
	        	return (p!=null && 
	        			p.latitude > -89 &&
	        			p.longitude > -180 &&
	        			p.latitude < 89 &&
	        			p.longitude < 180);
        }

    }

    private class ForwardGeocodeTask implements GeocodeTask
    {
        List<Address> results;
        Thread worker;
        Handler mHandler = new Handler();
        String query;
        GeocodeCallback callback;
        Object userData;
        TaskQueue taskQueue;
        GeoPoint lowerLeft = null;
        GeoPoint upperRight = null;
        GeocodeTask self = this;
        
        final Runnable onComplete = new Runnable()
        {
        	@Override
        	public void run()
        	{
        		callback.onGeocodeResult(results, query, userData);
        		taskQueue.dequeue(self); // dequeue next
        	}
        	
        };

        public ForwardGeocodeTask(String query, GeocodeCallback callback, Object userData, TaskQueue taskQueue)
        {
            this.query = query;
            this.callback = callback;
            this.userData = userData;
            this.taskQueue = taskQueue;
        }
        
        public ForwardGeocodeTask(String query, GeocodeCallback callback, Object userData, TaskQueue taskQueue,  GeoPoint min, GeoPoint max)
        {
            this.query = query;
            this.callback = callback;
            this.userData = userData;
            this.taskQueue = taskQueue;
            this.lowerLeft = min;
            this.upperRight = max;
        }
        
        /**
         * Checks only the south and west limits of lowerLeft and the north and east limits of
         * upperRight, not that lowerLeft lies below and left of upperRight.
         */
        private boolean isBoundsValid()
        {
        	boolean valid = lowerLeft!=null && upperRight!=null;
        	if (valid)
        	{
        		valid = (lowerLeft.latitude > -89 &&
        				lowerLeft.longitude > -180 &&
        				upperRight.latitude < 89 &&
        				upperRight.longitude < 180);
        	}
        	return valid;
        }

        public void start()
        {
            worker = new Thread()
            {
                @Override
                public void run()
                {
                    int tries = 3;
                    while (true)
                    {
                        boolean error = false;
                        try
                        {
                        	if (isBoundsValid())
                        	{
                        		results = backend.getFromLocationName(query, 6, 
                        				lowerLeft.latitude, lowerLeft.longitude, upperRight.latitude, upperRight.longitude);
                        	}
                        	else
                        	{
                        		results = backend.getFromLocationName(query, 6);
                        	}
                            // A null list counts as failure; an empty list is a success and is not
                            // retried.
                            error = results == null;
                        }
                        catch (IOException ioe)
                        {
                            ioe.printStackTrace();
                            error = true;
                        }
                        if (error)
                        {
                            // rotate to the next backend before retrying
                            backend = switchBackend(backend.getClass());
                            try
                            {
                                Thread.sleep(300);
                            } catch (InterruptedException ie) {}
                        }
                        if (!error || tries-- <= 0)
                        {
                            break;
                        }
                    }
                    // Guarantees the callback a non-null list even when every attempt failed.
                    if (results == null)
                    {
                    	results = new ArrayList<Address>(); // set to an empty list
                    }
                    mHandler.post(onComplete);
                }
            };
            worker.start();
        }
    }


}
