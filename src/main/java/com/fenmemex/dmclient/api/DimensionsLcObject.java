/*
 * Extends an attribute-bearing object with lifecycle operations: querying its history, states,
 * role sections, roles and pending users, moving it on with actionTo, and adding or removing role
 * delegations. Calls that change the object report through DimensionsResult; queries return
 * untyped Lists.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.Type;

import java.util.List;

public interface DimensionsLcObject extends DimensionsArObject
{
	List getActionHistory();
	List getNextLcStates();
	List getAllLcStates();
	List getRoleSections();
	String getDefaultRoleSection();
	List getRoles();
	List getPendingRoles();
	DimensionsResult actionTo(String action, int[] capabilities);
	DimensionsResult delegateTo(List users, String role, String roleSection, boolean bTemporaryDelegate);
	DimensionsResult removeDelegation(List users, String role, String roleSection);
	List getAvailableUserRoleCapabilities(String role, String roleSection);
	List getAssignedUserRoleCapabilities(String user);
	List getAssignedUserRoleCapabilities();
	List getAttributesForRoleSection(String role, String roleSection);
    Type getType();
    List getAllRoleAssignments();
    /**
    Returns a List of the users expected to take some future action on this object.
    */
    List getPendingUsers();
}
