/*
 * Answers database-wide queries for one connection: attribute definitions for a chosen object
 * class, products, lifecycles, requests, users and file areas. Each public method follows the same
 * order: bind the held connection to the current thread, list raw objects through AdmLister or
 * AdmGetter, wrap each result in the matching Impl class, then undo the binding in finally.
 * Library exceptions go to ExceptionHandler. If it returns, the method returns what it had
 * collected so far: an empty or partial list, or null from getLifecycle. The Class objects used
 * for matching and querying are looked up by name once and kept in static fields shared by all
 * instances.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Lifecycle;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class DimensionsDatabaseImpl implements DimensionsDatabase
{
	/**
	 * The connection that every query binds to the thread and passes into each wrapper it builds;
	 * set only by the constructor.
	 */
	private DimensionsConnection connection = null;

	DimensionsDatabaseImpl(DimensionsConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * Only Request, Baseline, ItemRevision and Project (or its WorkSet) are accepted; any other
	 * class throws IllegalArgumentException. Matching uses equals, so subclasses of these are
	 * rejected too.
	 */
	public List getAttributeDefinitions(Class objectClass, AttributeType attrType)
	{
		List attrDefObjects = new ArrayList();
		// Library class to list definitions for. The chain below maps each accepted API class to
		// one, and checks WorkSet and Project together so that both give the project class.
		Class dariusClass = null;
		// Each operand resolves its Class on first use and stores it in the static field, so later
		// calls only compare.
		if (objectClass.equals(
			requestClass == null ? (requestClass = classForName("com.fenmemex.dmclient.api.Request")) : requestClass))
			dariusClass = AdmClassNames.ADM_REQUEST_CLASS;
		else if (objectClass.equals(
			baselineClass == null ? (baselineClass = classForName("com.fenmemex.dmclient.api.Baseline")) : baselineClass))
			dariusClass = AdmClassNames.ADM_BASELINE_CLASS;
		else if (objectClass.equals(
			itemRevisionClass == null
				? (itemRevisionClass = classForName("com.fenmemex.dmclient.api.ItemRevision"))
				: itemRevisionClass))
			dariusClass = AdmClassNames.ADM_ITEM_CLASS;
		else if (objectClass.equals(
			workSetClass == null ? (workSetClass = classForName("merant.adm.dimensions.objects.WorkSet")) : workSetClass)
			|| objectClass.equals(
			projectClass == null ? (projectClass = classForName("com.fenmemex.dmclient.api.Project")) : projectClass))
			dariusClass = AdmClassNames.ADM_PROJECT_CLASS;
		else
			throw new IllegalArgumentException("Invalid argument specified for objectClass.");

		// SFSV gives 1; any other value, null included, gives 2.
		int attrTypeInt = (AttributeType.SFSV == attrType) ? 1 : 2;

		// The returned value is kept so the finally block can hand it back to
		// unsetThreadConnection even when listing throws.
		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

		try
		{
			List attrDefs = AdmLister.getAttributeDefinitionList(dariusClass, attrTypeInt);

			for (int i = 0; i < attrDefs.size(); i++)
			{
				// Definitions are wrapped straight from the listed AdmObject, each sharing this
				// instance's connection.
				attrDefObjects.add(new AttributeDefinitionImpl((AdmObject) attrDefs.get(i), getConnection()));
			}
		}
		catch (AdmException admException)
		{
			ExceptionHandler.handleException(admException);
		}
		finally
		{
			// Runs on success and on failure, so the thread binding never outlives the call.
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return attrDefObjects;
	}

	public List getProducts()
	{
		List productObjects = new ArrayList();

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

		try
		{
			// Products and lifecycles are wrapped from the listed AdmObjects, in list order, in
			// the same way as attribute definitions.
			List products = AdmLister.getProductList();

			for (int i = 0; i < products.size(); i++)
			{
				productObjects.add(new ProductImpl((AdmObject) products.get(i), getConnection()));
			}
		}
		catch (AdmException admException)
		{
			ExceptionHandler.handleException(admException);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return productObjects;
	}

	public List getLifecycles()
	{
		List lifecycleObjects = new ArrayList();

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

		try
		{
			List lifecycles = AdmLister.getLifecycleList();

			for (int i = 0; i < lifecycles.size(); i++)
			{
				lifecycleObjects.add(new LifecycleImpl((AdmObject) lifecycles.get(i), getConnection()));
			}
		}
		catch (AdmException admException)
		{
			ExceptionHandler.handleException(admException);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return lifecycleObjects;
	}

	public Lifecycle getLifecycle(String lifecycleId)
	{
		// Stays null if the lookup throws and the handler returns.
		Lifecycle lifecycle = null;

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

		try
		{
			AdmObject lcAdmObject = AdmGetter.getLifecycleById(lifecycleId);
			lifecycle = new LifecycleImpl(lcAdmObject, getConnection());
		}
		catch (AdmException admException)
		{
			ExceptionHandler.handleException(admException);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return lifecycle;
	}

	private DimensionsConnection getConnection()
	{
		return connection;
	}

	public List getAllRequests(Filter filter)
	{
		List changeDocuments = new ArrayList();

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		// The cast is needed because getDariusFilter and RequestImpl take the Impl type.
		DimensionsConnectionImpl conn = (DimensionsConnectionImpl) getConnection();

		try
		{
			// An empty attribute-name list is passed to every query in this class.
			List attrNames = new ArrayList();

			List chdocs;
			// A null filter queries every change document; otherwise the filter is converted
			// against the Request API class into the library's filter type.
			if (filter != null)
			{
				chdocs = AdmLister.queryChildren(
					AdmGetter.getBaseDatabase(),
					changeDocumentClass == null
						? (changeDocumentClass = classForName("merant.adm.dimensions.objects.ChangeDocument"))
						: changeDocumentClass,
					filter.getDariusFilter(
						conn,
						requestClass == null ? (requestClass = classForName("com.fenmemex.dmclient.api.Request"))
								: requestClass),
					attrNames);
			}
			else
			{
				chdocs = AdmLister.queryChildren(
					AdmGetter.getBaseDatabase(),
					changeDocumentClass == null
						? (changeDocumentClass = classForName("merant.adm.dimensions.objects.ChangeDocument"))
						: changeDocumentClass,
					null,
					attrNames);
			}

			for (int i = 0; i < chdocs.size(); i++)
			{
				// Each request is rebuilt from its base id, not wrapped from the listed object.
				changeDocuments.add(new RequestImpl(((AdmObject) chdocs.get(i)).getAdmBaseId(), conn));
			}
		}
		catch (AdmException admException)
		{
			ExceptionHandler.handleException(admException);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return changeDocuments;
	}

	public List getUsers(Filter filter)
	{
		List users = new ArrayList();

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		DimensionsConnectionImpl conn = (DimensionsConnectionImpl) getConnection();

		try
		{
			List attrNames = new ArrayList();

			List userList;
			// Same pattern as getAllRequests: the library User class is queried, and a non-null
			// filter is converted against the API User class.
			if (filter != null)
			{
				userList = AdmLister.queryChildren(
					AdmGetter.getBaseDatabase(),
					admUserClass == null ? (admUserClass = classForName("merant.adm.dimensions.objects.User")) : admUserClass,
					filter.getDariusFilter(
						conn,
						userClass == null ? (userClass = classForName("com.fenmemex.dmclient.api.User")) : userClass),
					attrNames);
			}
			else
			{
				userList = AdmLister.queryChildren(
					AdmGetter.getBaseDatabase(),
					admUserClass == null ? (admUserClass = classForName("merant.adm.dimensions.objects.User")) : admUserClass,
					null,
					attrNames);
			}

			for (int i = 0; i < userList.size(); i++)
			{
				// Users are rebuilt from base ids, like requests.
				users.add(new UserImpl(((AdmObject) userList.get(i)).getAdmBaseId(), conn));
			}
		}
		catch (AdmException admException)
		{
			ExceptionHandler.handleException(admException);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return users;
	}

	public List getFileArea(Filter filter)
	{
		List areas = new ArrayList();

		DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
		DimensionsConnectionImpl conn = (DimensionsConnectionImpl) getConnection();

		try
		{
			List attrNames = new ArrayList();

			List areaList;
			// The library FileArea class is queried, and a non-null filter is converted against
			// the API FileArea class.
			if (filter != null)
			{
				merant.adm.dimensions.objects.collections.Filter dariusFilter = null;
				dariusFilter =
					filter.getDariusFilter(
						conn,
						fileAreaClass == null ? (fileAreaClass = classForName("com.fenmemex.dmclient.api.FileArea")) : fileAreaClass);
				areaList = AdmLister.queryChildren(
					AdmGetter.getBaseDatabase(),
					admFileAreaClass == null
						? (admFileAreaClass = classForName("merant.adm.dimensions.objects.FileArea"))
						: admFileAreaClass,
					filter.getDariusFilter(
						conn,
						fileAreaClass == null ? (fileAreaClass = classForName("com.fenmemex.dmclient.api.FileArea")) : fileAreaClass),
					attrNames);
			}
			else
			{
				areaList = AdmLister.queryChildren(
					AdmGetter.getBaseDatabase(),
					admFileAreaClass == null
						? (admFileAreaClass = classForName("merant.adm.dimensions.objects.FileArea"))
						: admFileAreaClass,
					null,
					attrNames);
			}

			for (int i = 0; i < areaList.size(); i++)
			{
				// File areas are likewise rebuilt from base ids.
				areas.add(new FileAreaImpl(((AdmObject) areaList.get(i)).getAdmBaseId(), conn));
			}
		}
		catch (AdmException admException)
		{
			ExceptionHandler.handleException(admException);
		}
		finally
		{
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return areas;
	}
	/**
	 * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so the
	 * lazy field lookups need no checked-exception handling.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	// Class objects resolved lazily on first use.
	static Class requestClass;
	static Class baselineClass;
	static Class itemRevisionClass;
	static Class workSetClass;
	static Class projectClass;
	static Class changeDocumentClass;
	static Class admUserClass;
	static Class userClass;
	static Class fileAreaClass;
	static Class admFileAreaClass;
}
