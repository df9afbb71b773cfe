/*
 * Gives administrative access to a Dimensions database through one connection, with a logged-on
 * flag that nearly every public method checks before doing any work. Collection getters build
 * their collection on the first call, passing it this object and the connection, and keep it in a
 * field until logout clears it. The replication getters are split by scope and by whether this
 * site is master, and the class also serves as its own Replication view. Authorization and running
 * a server command each build an AdmCmd, set its argument attributes and execute it while this
 * connection is bound to the current thread. The bound connection is restored afterwards. The flag
 * starts true, so login is refused until logout has run.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.BaseDatabaseAttributeDefinitions;
import com.fenmemex.dmclient.collections.BuildStages;
import com.fenmemex.dmclient.collections.FileFormats;
import com.fenmemex.dmclient.collections.Lifecycles;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.collections.RelationshipNames;
import com.fenmemex.dmclient.collections.ReplicationConfigurations;
import com.fenmemex.dmclient.collections.ReportFiles;
import com.fenmemex.dmclient.collections.Reports;
import com.fenmemex.dmclient.collections.Roles;
import com.fenmemex.dmclient.collections.VersionBranches;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.Replication;
import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.session.BaseSession;
import merant.adm.dimensions.system.DimSystem;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Implementation for the administration and configuration of a Dimensions
 * database.
 */
class DimensionsDatabaseAdminImpl implements DimensionsDatabaseAdmin, Replication
{
	//
	//	Instance Entities
	//
	/** String for "Not Logged In" message */
	private static final String		NOT_LOGGED_IN_MESSAGE = "User not logged in";

	/** Flag for login status */
	private boolean							bLoggedOn =		 false;

	//
	//	Collections
	//
	private VersionBranches			branches;
	/**
	 * Each collection field stays null until its getter first runs and is set back to null by
	 * logout. Between those two points, one instance always hands out the same collection object.
	 */
	private BuildStages				buildStages;
	private FileFormats				fileFormats;
	private Lifecycles				lifecycles;
	/**
	 * Master (local) and subordinate (remote) replication configurations are cached separately for
	 * each of the three scopes. Master ones are built with true as the site flag and subordinate
	 * ones with false.
	 */
	private ReplicationConfigurations 	masterBlnConfigurations;
	private ReplicationConfigurations 	masterItemConfigurations;
	private ReplicationConfigurations 	masterRequestConfigurations;
	private Products					products;
	private RelationshipNames			relNames;
	private ReportFiles					reportFiles;
	private Reports					reports;
	private Roles						roleDefs;
	private ReplicationConfigurations 	subordinateBlnConfigurations;
	private ReplicationConfigurations 	subordinateItemConfigurations;
	private ReplicationConfigurations 	subordinateRequestConfigurations;

	//
	//	Instance Members
	//
	private DimensionsConnection	connection = null;
	
	//
	//	Static Members - cached classes used for class comparison
	//
	static Class			requestClass;
	/**
	 * These class fields start as null and are filled lazily by getAttributeDefinitions on
	 * its first use. They are static, so every instance shares them.
	 */
	static Class			baselineClass;
	static Class			itemRevisionClass;
	/**
	 * workSetClass is loaded from the merant package, while the other four come from the api
	 * package. A match on either workSetClass or projectClass selects the same project class
	 * constant.
	 */
	static Class			workSetClass;
	static Class			projectClass;


	/**
	 * Constructor.
	 */
	protected DimensionsDatabaseAdminImpl(DimensionsConnection connection)
	{
		// Because the flag starts true, calling login on a fresh instance takes its
		// already-logged-in branch and throws. logout must run first before login can succeed.
		bLoggedOn = true;	// Set a flag stating the user is logged in, otherwise, 
							// the check to see if a connection is valid will fail...
		this.connection = connection;
	}
	
	/**
	 * Gets the associated connection
	 */
	private DimensionsConnection getConnection()
	{
		return this.connection;
	}


	//	-----------------------------------------------------------------------------
	//	Method implementation in DimensionsDatabaseAdmin
	//
	
	/*
	 *  @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#authorize(
	 * 			java.lang.String, java.lang.String, java.lang.String)
	 */
	public void authorize(String networkNode, String username, String password) throws AuthFailedException
	{
		// The check runs before the connection is bound, so a rejected call leaves the thread's
		// connection unchanged.
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}

		// setThreadConnection returns a connection that is kept in dc. The finally block passes it
		// to unsetThreadConnection on both success and failure.
		DimensionsConnection dc = 
			DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			// Host, user name and password are passed as named command arguments. Any AdmException
			// from execute is replaced by an AuthFailedException built without the original
			// message.
			Cmd cmd = AdmCmd.getCmd("Server.Auth");
			cmd.setAttrValue("-CmdArguments.host", networkNode);
			cmd.setAttrValue("-CmdArguments.userName", username);
			cmd.setAttrValue("-CmdArguments.userPassword", password);
			cmd.execute();
		}
		catch (AdmException admExc)
		{
			throw new AuthFailedException();
		}
		finally
		{
			// continued use of this thread may be dependent on previous connection
			// re-set it.
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

	}



	/*
	 *  @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getAttributeDefinitions(
	 * 			java.lang.Class, com.fenmemex.dmclient.objects.AttributeType)
	 */
	public BaseDatabaseAttributeDefinitions getAttributeDefinitions(Class objectClass, AttributeType attrType) throws IllegalStateException
	{
		// A null objectClass causes a NullPointerException at the first equals() below. Any class
		// other than those listed causes an IllegalArgumentException. The comparison uses
		// equals, not isAssignableFrom, so subclasses and implementing classes are rejected.
		if (!bLoggedOn)
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);

		// The darius constant class to be used
		Class dariusClass = null;

		// Compare the parameter class with each of the known ADM administration scope and set the Darius class accordingly
		if (objectClass.equals((requestClass == null) ? (requestClass = classForName("com.fenmemex.dmclient.api.Request")) : requestClass))
			dariusClass = AdmClassNames.ADM_REQUEST_CLASS;
		else if (objectClass.equals((baselineClass == null) ? (baselineClass = classForName("com.fenmemex.dmclient.api.Baseline")) : baselineClass))
			dariusClass = AdmClassNames.ADM_BASELINE_CLASS;
		else if (objectClass.equals((itemRevisionClass == null) ? (itemRevisionClass = classForName("com.fenmemex.dmclient.api.ItemRevision")) : itemRevisionClass))
			dariusClass = AdmClassNames.ADM_ITEM_CLASS;
		else if (objectClass.equals((workSetClass == null) ? (workSetClass = classForName("merant.adm.dimensions.objects.WorkSet")) : workSetClass)
				|| objectClass.equals((projectClass == null) ? (projectClass = classForName("com.fenmemex.dmclient.api.Project")) : projectClass))
			dariusClass = AdmClassNames.ADM_PROJECT_CLASS;
		else
			throw new IllegalArgumentException("Invalid argument specified for objectClass.");

		// A new collection is built on every call, unlike the cached getters below. For example,
		// passing either the WorkSet class or the Project class yields ADM_PROJECT_CLASS, and the
		// same collection type then receives that constant with attrType.
		return new BaseDatabaseAttributeDefinitionsCollection(this, this.getConnection(), attrType, dariusClass);
    }



	/*
	 *  @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getBranches()
	 */
	public VersionBranches getBranches() throws IllegalStateException
	{
		if (!bLoggedOn)
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);

		// On the first call after construction or logout, the collection is built; later calls
		// return that same object.
		if (branches == null)
			branches = new VersionBranchesCollection(this, this.getConnection());
		return branches;
    }

	/*
	 *  @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getBuildStages()
	 */
	public BuildStages getBuildStages() throws IllegalStateException
	{
		if (!bLoggedOn)
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);

		if (buildStages == null)
			buildStages = new BuildStagesCollection(this, this.getConnection());
		return buildStages;
    }



	/**
	 * Dispatches on scope to one of the six cached getters, using isThisSiteMaster to choose the
	 * local or remote collection. For example, BASELINE with false returns
	 * getRemoteBaselineConfigurations(), which builds its collection with site flag false on first
	 * use.
	 */
	public ReplicationConfigurations getConfigurations(TypeScope scope, boolean isThisSiteMaster)
        throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}

		ReplicationConfigurations configs = null;
		
		if (TypeScope.ITEM.equals(scope))
		{
			if (isThisSiteMaster)
			{
				configs = this.getLocalItemConfigurations();
			}
			else
			{
				configs = this.getRemoteItemConfigurations();
			}
		}
		else if (TypeScope.BASELINE.equals(scope))
		{
			if (isThisSiteMaster)
			{
				configs = this.getLocalBaselineConfigurations();
			}
			else
			{
				configs = this.getRemoteBaselineConfigurations();
			}
		}
		else if (TypeScope.REQUEST.equals(scope))
		{
			if (isThisSiteMaster)
			{
				configs = this.getLocalRequestConfigurations();
			}
			else
			{
				configs = this.getRemoteRequestConfigurations();
			}
		}
		// The six getters never return null, so configs stays null only when scope matched none of
		// ITEM, BASELINE or REQUEST. That case falls through to the exception.
		if (configs != null)
		{
			return configs;
		}
		throw new IllegalArgumentException("Error: only item, baseline and " +
			"request replication configurations are currently supported.");
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getLocalBaselineConfigurations()
	 */
	public ReplicationConfigurations getLocalBaselineConfigurations() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		// The true argument corresponds to the isThisSiteMaster=true branch of getConfigurations.
		if (masterBlnConfigurations == null)
		{
			masterBlnConfigurations =
				new ReplicationConfigurationsCollection(this, TypeScope.BASELINE,
					true, this.getConnection());
		}
		return masterBlnConfigurations;
	}

	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getLocalItemConfigurations()
	 */
	public ReplicationConfigurations getLocalItemConfigurations() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (masterItemConfigurations == null)
		{
			masterItemConfigurations =
				new ReplicationConfigurationsCollection(this, TypeScope.ITEM,
					true, this.getConnection());
		}
		return masterItemConfigurations;
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getLocalRequestConfigurations()
	 */
	public ReplicationConfigurations getLocalRequestConfigurations() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (masterRequestConfigurations == null)
		{
			masterRequestConfigurations =
				new ReplicationConfigurationsCollection(this, TypeScope.REQUEST,
					true, this.getConnection());
		}
		return masterRequestConfigurations;
	}
	
	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getLocalChdocConfigurations()
	 */
	public ReplicationConfigurations getLocalChdocConfigurations() throws IllegalStateException
	{
		// Chdoc configurations are the request configurations: both names return the same cached
		// masterRequestConfigurations object.
		return this.getLocalRequestConfigurations();
	}

	
	/**
	 * Returns information about remote baseline replication configurations.
	 */
	public ReplicationConfigurations getRemoteBaselineConfigurations() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		// Same as the local baseline getter, except that the site flag passed to the collection is
		// false.
		if (subordinateBlnConfigurations == null)
		{
			subordinateBlnConfigurations =
				new ReplicationConfigurationsCollection(this, TypeScope.BASELINE,
					false, this.getConnection());
		}
		return subordinateBlnConfigurations;
	}

	/**
	 * Remote item configurations are built with site flag false and cached until logout.
	 */
	public ReplicationConfigurations getRemoteItemConfigurations() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (subordinateItemConfigurations == null)
		{
			subordinateItemConfigurations =
				new ReplicationConfigurationsCollection(this, TypeScope.ITEM,
					false, this.getConnection());
		}
		return subordinateItemConfigurations;
	}

	/**
	 * Remote request configurations are built with site flag false and cached until logout.
	 */
	public ReplicationConfigurations getRemoteRequestConfigurations() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (subordinateRequestConfigurations == null)
		{
			subordinateRequestConfigurations =
				new ReplicationConfigurationsCollection(this, TypeScope.REQUEST,
					false, this.getConnection());
		}
		return subordinateRequestConfigurations;
	}
	
	/**
	 * Returns the same cached object as getRemoteRequestConfigurations.
	 */
	public ReplicationConfigurations getRemoteChdocConfigurations() throws IllegalStateException
	{
		return this.getRemoteRequestConfigurations();
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getFileFormats()
	 */
	public FileFormats getFileFormats() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (fileFormats == null)
		{
			fileFormats = new FileFormatsCollection(this, this.getConnection());
		}
		return fileFormats;
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getLifecycles()
	 */
	public Lifecycles getLifecycles() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (lifecycles == null)
		{
			lifecycles = new LifecyclesCollection(this, this.getConnection());
		}
		return lifecycles;
	}


	
	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getProducts()
	 */
	public Products getProducts() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (products == null)
		{
			products = new ProductsCollection(this, this.getConnection());
		}
		return products;
	}



	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getRelationshipNames()
	 */
	public RelationshipNames getRelationshipNames() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (relNames == null)
		{
			relNames = new RelationshipNamesCollection(this, this.getConnection());
		}
		return relNames;
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getReportFiles()
	 */
	public ReportFiles getReportFiles() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (reportFiles == null)
		{
			reportFiles = new ReportFilesCollection(this, this.getConnection());
		}
		return reportFiles;
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getReports()
	 */
	public Reports getReports() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (reports == null)
		{
			reports = new ReportsCollection(this, this.getConnection());
		}
		return reports;
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getRoles()
	 */
	public Roles getRoles() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		if (roleDefs == null)
		{
			roleDefs = new RolesCollection(this, this.getConnection());
		}
		return roleDefs;
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#login(
	 * 			java.lang.String, java.lang.String, java.lang.String)
	 */
	public void login(String username, String password, String database) throws DimensionsRuntimeException
	{
		// Delegates with null hostname and datasource, which are still set on the login command as
		// given.
		login(username, password, database, null, null);
	}
	
	/**
	 * This is similar to the method that accepts 3 arguments.
	 * 
	 * @param hostname - can be null
	 */
	public void login(String username, String password, String database, String hostname, String datasource) throws DimensionsRuntimeException
	{
		// Login proceeds only when the flag is false, which after construction happens only once
		// logout has run.
		if (!bLoggedOn)
		{
			// Hostname and datasource may be null; only username, password and database are
			// required here.
			if (username != null && password != null && database != null)
			{
				// The fresh session object is handed to the login command as SessionBean and
				// registered with DimSystem only after execute returns.
				BaseSession session = new BaseSession();
				try
				{
					Cmd cmd = AdmCmd.getCmd("Server.Login");
					cmd.setAttrValue("-CmdArguments.userName", username);
					cmd.setAttrValue("-CmdArguments.userPassword",	password);
					cmd.setAttrValue("-CmdArguments.userDbName", database);
					// The database password is sent as an empty string on every login.
					cmd.setAttrValue("-CmdArguments.userDbPassword", "");
					cmd.setAttrValue("-CmdArguments.userHostname", hostname);
					cmd.setAttrValue("-CmdArguments.datasource", datasource);
					cmd.setAttrValue("-CmdArguments.SessionBean", session);
					cmd.execute();
	
					DimSystem sys = DimSystem.getSystem();
					sys.registerSession(session);
					// The flag is set only after both execute and registration succeed. On an
					// AdmException it stays false and the exception is passed to
					// ExceptionHandler.handleException.
					bLoggedOn = true;
				}
				catch (AdmException admExc)
				{
					ExceptionHandler.handleException(admExc);
				}
			}
			else
			{
				throw new DimensionsRuntimeException("Error: Missing login parameters.");
			}
		}
		else
		{
			throw new DimensionsRuntimeException("User already logged in. " +
				"Please logout first.");
		}
	}


	/**
	 * @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#logout()
	 */
	public void logout() throws DimensionsRuntimeException
	{
		// Unlike the getters, a logout while not logged in throws DimensionsRuntimeException
		// rather than IllegalStateException.
		if (!bLoggedOn)
		{
			throw new DimensionsRuntimeException(NOT_LOGGED_IN_MESSAGE);
		}

		try
		{
			// Server.Logout runs without binding this object's connection to the thread, unlike
			// authorize and runCommand.
			Cmd cmd = AdmCmd.getCmd("Server.Logout");
			cmd.execute();
		}
		catch (AdmException admExc)
		{
			throw new DimensionsRuntimeException("Logout failed. Reason:  " 
				+ admExc.getMessage());
		}
		finally
		{
			// Logout of dimensions system regardless
			DimSystem sys = DimSystem.getSystem();
			// This block runs even when the logout command fails. It unregisters the session,
			// clears the flag and drops all fifteen cached collections, so getters used after a
			// new login build fresh ones.
			sys.unregisterSession();
			bLoggedOn =	false;
			branches =				null;
			fileFormats =			null;
			lifecycles =			null;
			products =				null;
			relNames =				null;
			reportFiles =			null;
			reports =				null;
			roleDefs =				null;
			buildStages =			null;
			masterItemConfigurations =			null;
			masterBlnConfigurations =			null;
			masterRequestConfigurations =		null;
			subordinateItemConfigurations =		null;
			subordinateBlnConfigurations =		null;
			subordinateRequestConfigurations =	null;
		}
	}


	/**
	 * 	@see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#runCommand(
	 * 			java.lang.String)
	 */
	public void runCommand(String command) throws CommandFailedException, IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		// A null command fails before the thread's connection is changed, so nothing needs
		// restoring.
		if (command == null)
		{
			throw new NullPointerException("Error: command was not specified.");
		}
		//
		//	The sole argument is the command to run
		//
		DimensionsConnection dc = 
			DimensionsConnectionManager.setThreadConnection(getConnection());
		try
		{
			// The whole command string goes in as a single argument. An AdmException becomes a
			// CommandFailedException carrying only its message.
			Cmd cmd = AdmCmd.getCmd("Server.Run");
			cmd.setAttrValue("-CmdArguments.command", command);
			cmd.execute();
		}
		catch (AdmException admExc)
		{
			throw new CommandFailedException(admExc.getMessage());
		}
		finally
		{
			// continued use of this thread may be dependent on previous connection
			// re-set it.
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}

	/*
	 *  @see com.fenmemex.dmclient.api.DimensionsDatabaseAdmin#getReplication()
	 */
	public Replication getReplication() throws IllegalStateException
	{
		if (!bLoggedOn)
		{
			throw new IllegalStateException(NOT_LOGGED_IN_MESSAGE);
		}
		// The class implements Replication itself, so the returned view is this same object and
		// shares its flag and cached configurations.
		return this;
    }


	// -----------------------------------------------------------------------------
	// Helper methods
	//
	
	/**
	 * Loads a class by name, turning a missing class into an error.
	 */
	static Class classForName(String className)
	{
		try
		{
			// ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError,
			// keeping only the message. This lets the lookups in getAttributeDefinitions call this
			// helper inside conditional expressions without a throws clause.
			return Class.forName(className);
		}
		catch (ClassNotFoundException clnfExc)
		{
			throw new NoClassDefFoundError(clnfExc.getMessage());
		}
	}
}
