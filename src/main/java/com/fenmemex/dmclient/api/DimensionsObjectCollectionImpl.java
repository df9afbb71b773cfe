/*
 * Keeps a name-keyed cache of one kind of child object under a parent, and carries out add, update
 * and remove against the server. A subclass supplies listing, naming, lookup and the create,
 * update and delete commands; this class calls them with the held connection bound to the thread.
 * refresh fills a sorted map that maps every name to null, and getInternal builds an object only
 * when it is first asked for. Every public entry point refreshes first while the list is not
 * loaded.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import merant.adm.dimensions.objects.core.AdmObject;

abstract class DimensionsObjectCollectionImpl
{
	private DimensionsObject parent;
	/**
	 * True only after a refresh whose getObjectList returned non-null; while it is false, each
	 * access refreshes again.
	 */
	private boolean bLoaded = false;
	/**
	 * Maps name to object. A null value means the name exists but its object has not been built
	 * yet. The map is created on first use.
	 */
	private Map objMap = null;
	private DimensionsConnection connection = null;
	
	public DimensionsObjectCollectionImpl(DimensionsObject parent, DimensionsConnection connection)
	{
		// Only parent is checked; the connection is stored as given.
		if (null == parent)
			throw new NullPointerException("Error: parent is null");
		this.parent = parent;	
		this.connection = connection;
	}
		
	protected DimensionsConnection getConnection()
	{
		return connection;
	}

	Object getParent()
	{
		return parent;
	}
	
	synchronized Map getObjectMap()
	{
		if (objMap == null)
			objMap = new TreeMap();
		return objMap;
	}
	
	/**
	 * Moves the cached value to the new key. If oldName was absent, newName maps to null and its
	 * object is built on demand.
	 */
	synchronized void renameObject(String oldName, String newName)
	{
		Map map = getObjectMap();
		Object collObj = map.remove(oldName);
		map.put(newName, collObj);
	}

	/**
	 * An unknown name gives null, not an exception. A known name with a null value is built
	 * through getImplObjectByName and cached, and the method throws if that lookup yields null.
	 * Example: after a refresh listing A and B, getInternal("A") builds and stores A, while
	 * getInternal("C") returns null.
	 */
	protected DimensionsObject getInternal(String name) throws DimensionsRuntimeException
	{
		if (null == name)
			throw new NullPointerException("Error: name is null");

        if (!bLoaded)
            refresh();

        DimensionsObject object = null;
        
		if (getObjectMap().containsKey(name))
		{
		    object = (DimensionsObject) getObjectMap().get(name);
		    if (object == null)
		    {
                DimensionsConnection dc =
                    DimensionsConnectionManager.setThreadConnection(getConnection());
                try
                {
                    object = getImplObjectByName(name);
                }
                finally
                {
                    DimensionsConnectionManager.unsetThreadConnection(dc);
                }

                if (null == object)
                    throw new DimensionsRuntimeException("Error: object does not exist");
		      
                getObjectMap().put(name, object); 
		    }             
		}
		return object;
	}

	/**
	 * Rejects a name that is already cached, runs the create, then looks the object up by name and
	 * caches it, so the name must be the one the create gives the object. If that lookup returns
	 * null, the null is cached and the final getInternal throws "object does not exist".
	 */
	public DimensionsObject internalAdd(String name, DimensionsObjectDetails details)
			    			    throws DimensionsRuntimeException
	{
		if (null == name)
			throw new NullPointerException("Error: name is null");

		if (null == details)
			throw new NullPointerException("Error: details is null");

		if (!bLoaded)
			refresh();

		if (getObjectMap().containsKey(name))
			throw new DimensionsRuntimeException("Error: object already exists");

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			runCreateCommand(details);
			DimensionsObject dimObj = getImplObjectByName(name);
			getObjectMap().put(name, dimObj);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);		
		}
		return getInternal(name);
	}

	/**
	 * Updates the object found under oldName and caches it again under newName, or under oldName
	 * when newName is null (the name is not changed). The object is built anew after the update
	 * command, so it shows the updated values. As in internalAdd, newName must match the name the
	 * update gives the object.
	 */
	public DimensionsObject updateInternal(String oldName, String newName, DimensionsObjectDetails details)
			    			    throws DimensionsRuntimeException
	{
		if (null == oldName)
			throw new NullPointerException("Error: name is null");

		if (null == details)
			throw new NullPointerException("Error: details is null");

		if (!bLoaded)
			refresh();

		if (!getObjectMap().containsKey(oldName))
			throw new DimensionsRuntimeException("Error: object " + oldName + " does not exist");

		String name = (null == newName) ? oldName : newName;

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			runUpdateCommand(details);
			// The rename comes before the fresh lookup, so the old key is gone and only the new
			// key holds the rebuilt object.
			renameObject(oldName, name);
			DimensionsObject dimObj = getImplObjectByName(name);
			getObjectMap().put(name, dimObj);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);		
		}
		return getInternal(name);
	}
	
	/**
	 * Returns null and deletes nothing when the name is unknown. The map entry is dropped only
	 * after runDeleteCommand returns, so a delete that throws leaves the entry cached. The details
	 * the delete returns are passed back to the caller.
	 */
	public DimensionsObjectDetails removeInternal(String name)
							    throws DimensionsRuntimeException
	{
		if (null == name)
			throw new NullPointerException("Error: name is null");

		if (!bLoaded)
			refresh();

		if (!getObjectMap().containsKey(name))
			return null;

		DimensionsObject object = getInternal(name);

		if (null == object)
			throw new DimensionsRuntimeException("Error: object " + name + " does not exist");

		DimensionsObjectDetails details = null;

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			details = runDeleteCommand(object);
			getObjectMap().remove(name);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);		
		}
		return details;
	}

	/**
	 * Iterates names in ascending String order from the TreeMap, including names whose objects are
	 * not built yet.
	 */
	public Iterator iterator() throws DimensionsRuntimeException
	{
		if (!bLoaded)
			refresh();
			
		return getObjectMap().keySet().iterator();
	}

	/**
	 * Counts names, whether or not their objects have been built.
	 */
	public int size() throws DimensionsRuntimeException
	{
		if (!bLoaded)
			refresh();
			
		return getObjectMap().size();
	}

	public void refresh() throws DimensionsRuntimeException
	{
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			// The flag and the map are cleared before listing, so if getObjectList throws, the
			// cache is left empty and unloaded, and the next access reloads it. Duplicate names
			// from getObjectName collapse into one key.
			bLoaded = false;
			getObjectMap().clear();

			List objects = getObjectList();				

			if ((null != objects) && (objects.size() > 0))
			{
				Iterator it = objects.iterator();

			    while (it.hasNext())
			    {
				    AdmObject admObj = (AdmObject) it.next();
					String name = getObjectName(admObj);
					getObjectMap().put(name, null);
				}
			}
			// A null list leaves bLoaded false, while an empty list counts as loaded.
			if (objects != null)
				bLoaded = true;
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);		
		}
	}
    
	protected abstract void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException;

	/**
	 * Runs the update for updateInternal. Only collections whose objects can be updated through
	 * them override it; the others reject the update.
	 */
	protected void runUpdateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
	{
		throw new UnsupportedOperationException("Error: update is not supported by this collection");
	}

    protected abstract DimensionsObjectDetails runDeleteCommand(DimensionsObject object) 
    													 throws DimensionsRuntimeException;

    /**
     * Must return the object for a name, or null when none exists; callers always run it with the
     * connection bound.
     */
    protected abstract DimensionsObject getImplObjectByName(String name)
    				  throws DimensionsRuntimeException;
					
	protected abstract List getObjectList() throws DimensionsRuntimeException;

	/**
	 * Gives the cache key for each listed object; getImplObjectByName must accept the same key.
	 */
	protected abstract String getObjectName(AdmObject admObj) throws DimensionsRuntimeException;
}
