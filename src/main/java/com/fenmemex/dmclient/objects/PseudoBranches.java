package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 * Pseudo version branches are functional construct not represented by physical
 * constructs inside Dimensions.
 */
public class PseudoBranches
{
    /**
     * Only a holder for the two marker branches; it is never instantiated.
     */
    private PseudoBranches()
    {
        // this class is not intended to be instantiated
    }



    /**
     * All branches that are assigned to logical branches. Any function
     * that would be verified by using a constant Branch instance
    * must be told explicitly that it should apply to all the named branches.
     */
    public static final VersionBranch ALL_NAMED_BRANCHES  = new VersionBranch()
    {
        // Only the name is usable; every other method throws UnsupportedOperationException, so
        // this marker must never be described, locked or saved like a real branch.
        public String getName() throws DimensionsRuntimeException
        {
            return "ALL_NAMED_BRANCHES_FAKE";
        }


        public String getDescription() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void setDescription(final String description) throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public boolean getLocked() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void setLocked(final boolean isLocked) throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public String getOwnerSite() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void setOwnerSite(final String ownerSite) throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void save() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * All the branches that are owned either by the local site or
     * by remote sites and have been assigned to a local branch.
     */
    public static final VersionBranch ALL_LOCAL_BRANCHES = new VersionBranch()
    {
        // Like ALL_NAMED_BRANCHES, only getName() works, and the two markers are told apart by
        // their distinct names. A real branch with the same name would be indistinguishable from a
        // marker in name-keyed maps such as LocalSubordinateDetails.
        public String getName() throws DimensionsRuntimeException
        {
            return "ALL_LOCAL_BRANCHES_FAKE";
        }


        public String getDescription() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void setDescription(final String description) throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public boolean getLocked() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void setLocked(final boolean isLocked) throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public String getOwnerSite() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void setOwnerSite(final String ownerSite) throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }


        public void save() throws DimensionsRuntimeException
        {
            throw new UnsupportedOperationException();
        }
    };
}
