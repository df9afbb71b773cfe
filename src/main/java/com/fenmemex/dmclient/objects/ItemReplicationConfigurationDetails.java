package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class that contains attributes for item replication subordinate configuraitons.
 */
public class ItemReplicationConfigurationDetails extends ReplicationConfigurationDetails
{
    private String projectId;
    /**
     * Branches are keyed by name, so adding a second branch with the same name replaces the first.
     * Created lazily on first use.
     */
    private Map branchMap;

    /**
     * Creates an empty ItemReplicationConfigurationDetails object.
     */
    public ItemReplicationConfigurationDetails()
    {
    }

    /**
     * Creates a new ItemReplicationConfigurationDetails object.
     *
     * @param name               the name of the replication configuraiton.
     * @param description        the description of the replication configuration.
     * @param projectIdorWorkset the project or workset id.
     */
    public ItemReplicationConfigurationDetails(final String name, final String description, final String projectIdorWorkset)
    {
        super(name, description);
        setProjectId(projectIdorWorkset);
    }

    /**
     * Creates a new ItemReplicationConfigurationDetails object based upon the ItemReplicationConfiguration.
     *
     * @param replicationConfiguration item replicaiton configuration
     */
    public ItemReplicationConfigurationDetails(final ItemReplicationConfiguration replicationConfiguration)
    {
        // The copy keeps the project id and every branch of the source configuration; a null
        // project id there ends construction with a NullPointerException.
        super(replicationConfiguration);
        setProjectId(replicationConfiguration.getProjectId());
        List branchList = replicationConfiguration.getBranches();
        // A null or empty branch list from the source leaves this object with no branches.
        if (branchList != null && !branchList.isEmpty())
        {
            Iterator it = branchList.iterator();
            while (it.hasNext())
            {
                addBranch((VersionBranch) it.next());
            }
        }
    }

    /**
     * Returns the project id.
     *
     * @return the project id.
     */
    public String getProjectId()
    {
        return projectId;
    }

    /**
     * Sets the project id.
     *
     * @param projectId the project id.
     */
    public void setProjectId(final String projectId)
    {
        if (projectId == null)
            throw new NullPointerException("Error: projectId is null.");
        this.projectId = projectId;
    }

    /**
     * Returns the workset id, which is the same as the project id.
     *
     * @return the workset id.
     */
    public String getWorksetId()
    {
        return getProjectId();
    }

    /**
     * Sets the workset id, which is the same as the project id.
     *
     * @param projectId the workset id.
     */
    public void setWorksetId(String projectId)
    {
        setProjectId(projectId);
    }

    /**
     * Adds a local branch to the replication subordinate configration details
     *
     * @param branch branch to add to the details object.
     */
    public void addBranch(final VersionBranch branch) throws DimensionsRuntimeException
    {
        if (branch == null)
            throw new NullPointerException("Error: branch is null.");
        // Keyed by name, so a later branch with an equal name overwrites an earlier one.
        getBranchMap().put(branch.getName(), branch);
    }

    /**
     * Removes a local branch from the replication subordinate configration details
     *
     * @param branch branch to remove from the details object.
     */
    public void removeBranch(final VersionBranch branch) throws DimensionsRuntimeException
    {
        if (branch == null)
            throw new NullPointerException("Error: branch is null.");
        // Removal matches by name only, so any branch object carrying the same name removes the
        // stored entry.
        getBranchMap().remove(branch.getName());
    }

    /**
     * Removes a local branch from the replication subordinate configration details.
     *
     * @param branchName the name of the branch to remove.
     */
    public void removeBranch(final String branchName) throws DimensionsRuntimeException
    {
        if (branchName == null)
            throw new NullPointerException("Error: branch name is null.");
        getBranchMap().remove(branchName);
    }

    public boolean containsBranch(String branchName)
    {
        // Case-sensitive exact match on the name used as the map key.
        return getBranchMap().keySet().contains(branchName);
    }

    /**
     * Returns all of the branches from the replication subordinate configuraiton.
     *
     * @return a list of the branches.
     */
    public List getBranches()
    {
        // An empty map yields null rather than an empty list, so callers must check for null. The
        // order of the returned branches follows the HashMap and is not stable.
        if (getBranchMap().entrySet().isEmpty())
        {
            return null;
        }
        List branchList = new ArrayList(getBranchMap().values());
        return Collections.unmodifiableList(branchList);
    }

    /**
     * Returns the branch map.
     *
     * @return the branch map.
     */
    private Map getBranchMap()
    {
        // The map is created on first access, so the empty constructor and the field never need it
        // set up front.
        if (branchMap == null)
        {
            branchMap = new HashMap();
        }
        return branchMap;
    }
}
