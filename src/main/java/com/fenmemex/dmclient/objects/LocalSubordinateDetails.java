package com.fenmemex.dmclient.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to create, or update details of a local subordinate site for
 * an intersite replication.
 */
public class LocalSubordinateDetails implements DimensionsObjectDetails
{
	/**
	 * New details start enabled and without back-replication; projectId stays null until it is
	 * set.
	 */
	private boolean enabled = true;
	private String projectId;
	/**
	 * Keyed by VersionBranch.getName(), so adding a second branch with the same name replaces the
	 * first. Created on first use by getBranchMap().
	 */
	private Map /*[Branch name, VersionBranch]*/ branchMap; // lazy loaded map
	private boolean replicatesBranchesBack = false;



	/**
	 * Default constructur
	 */
	public LocalSubordinateDetails()
	{
		// nothing to do
	}



	/**
	 * Convenience constructor
	 * @param projectId
	 */
	public LocalSubordinateDetails(final String projectId)
	{
		setProjectId(projectId);
	}



	/**
	 * This constructor can be used to clone the detailed information
	 * from a <code>LocalSubordinate</code>
	 * @param localSubordinate
	 */
	public LocalSubordinateDetails(final LocalSubordinate localSubordinate)
	{
		// Copies the enabled flag, the back-replication flag, the project id and the branches of
		// an existing subordinate into new, independent details.
		if (localSubordinate == null)
		{
			throw new NullPointerException("Error: localSubordinate is null");
		}
		setEnabled(localSubordinate.getEnabled());
		setReplicatesBranchesBack(localSubordinate.getReplicatesBranchesBack());
		setProjectId(localSubordinate.getProjectId());

		final List branchList = localSubordinate.getBranches();

		// A null or empty branch list leaves the branch map empty, and getBranches() then returns
		// null.
		if (branchList != null && !branchList.isEmpty())
		{
			final Iterator localSubordinateBranchIt = branchList.iterator();

			while (localSubordinateBranchIt.hasNext())
			{
				addBranch((VersionBranch)localSubordinateBranchIt.next());
			}
		}
	}



	/**
	 * Get flag indicates if branches are replicated back
	 * @return boolean
	 */
	public boolean getReplicatesBranchesBack()
	{
		return this.replicatesBranchesBack;
	}

	/**
	 * Indicate whether branches are replicated back (i.e. automatically propagated between named branches on the local site.)
	 * @param replicatesBranchesBack The replicatesBranchesBack
	 */
	public void setReplicatesBranchesBack(final boolean replicatesBranchesBack)
	{
		this.replicatesBranchesBack = replicatesBranchesBack;
	}


	/**
	 * Get the object id of the workset being paired
	 * @return String
	 */
	public String getProjectId()
	{
		return this.projectId;
	}

	/**
	 * Specify the object id of workset to be paired, e.g. RC123488
	 * @param projectId The projectId to set
	 *
	 * @throws NullPointerException
	 */
	public void setProjectId(final String projectId)
	{
		// Null is rejected, but an empty string is stored as given.
		if (projectId!=null)
		{
			this.projectId = projectId;
		}
		else
		{
			throw new NullPointerException("Error: projectId is null.");
		}
	}



	/**
	 * For backward compatibility only, see {@link LocalSubordinateDetails#getProjectId()}
	 * @return
	 */
	public String getWorksetId()
	{
		return getProjectId();
	}



	/**
	 * For backward compatibility only, see {@link LocalSubordinateDetails#setProjectId(String)}
	 * @param projectId
	 * @throws NullPointerException if projectId is <code>null</code>
	 */
	public void setWorksetId(final String projectId)
	{
		setProjectId(projectId);
	}



	/**
	 * Add a branch to the list of included branches
	 * @param branch
	 *
	 * @throws NullPointerException The branch is <code>null>/code>
	 */
	public void addBranch(final VersionBranch branch)
	{
		if (branch!= null)
		{
			// Adding a branch whose name is already present overwrites the entry, so the map holds
			// at most one branch per name.
			getBranchMap().put(branch.getName(), branch);
		}
		else
		{
			throw new NullPointerException("Error: branch is null.");
		}
	}


	/**
	 * Remove a branch from the list of included branches
	 * @param branch
	 *
	 * @throws NullPointerException The branch is <code>null</code>
	 */
	public void removeBranch(final VersionBranch branch)
	{
		if (branch!= null)
		{
			// Removal goes by name, so any branch object with the same name removes the stored
			// entry.
			getBranchMap().remove(branch.getName());
		}
		else
		{
			throw new NullPointerException("Error: branch is null.");
		}
	}


	/**
	 * Remove a branch from the list of included branches
	 * @param branchName
	 *
	 * @throws NullPointerException The branch name is <code>null</code>
	 */
	public void removeBranch(final String branchName)
	{
		if (branchName!= null)
		{
			getBranchMap().remove(branchName);
		}
		else
		{
			throw new NullPointerException("Error: branch name is null.");
		}
	}


	/**
	 * Find out if the subordinate site includes a named branch
	 * @param branchName The name of the branch
	 *
	 * @return boolean
	 */
	public boolean containsBranch(final String branchName)
	{
		// Read-only check, but it still creates the empty map on first call.
		return getBranchMap().keySet().contains(branchName);
	}



	/**
	 * Get all branches that will be included in this replication
	 *
	 * @return List of all included instances or <code>null</code> if
	 * no branches were added
	 */
	public List getBranches()
	{
		// An empty selection is reported as null rather than as an empty list, so callers must
		// check for null.
		if (getBranchMap().entrySet().isEmpty())
		{
			return null;
		}
		else
		{
			// A snapshot copy of the branches: later addBranch/removeBranch calls do not change a
			// list already returned, and the list itself cannot be modified.
			final List branchList = new ArrayList(getBranchMap().values());
			return Collections.unmodifiableList(branchList);
		}
	}



	/**
	 * Lazily creates the map so that every caller sees a non-null map.
	 */
	private Map getBranchMap()
	{
		if (branchMap == null)
		{
			branchMap = new HashMap();
		}

		return branchMap;
	}


	/**
	 * Gets flag indicating if subordinate is enabled
	 * @return boolean
	 */
	public boolean getEnabled()
	{
		return enabled;
	}


	/**
	 * Sets flag indicating if subordinate site is enabled
	 * @param enabled  The site enable flag
	 */
	public void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}
}
