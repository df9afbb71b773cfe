package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.TransitionRoleDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains attributes for creating a transition between two states within a
 * lifecycle.
 */
public class LifecycleTransitionDetails implements DimensionsObjectDetails {

    private String fromState;
    private String toState;
    /**
     * A transition is normal by default; an off-normal one must call setNormal(false).
     */
    private boolean normal = true;
    private Map roleMap;

    /**
     * Creates an empty LifecycleTransitionDetails object.
     */
    public LifecycleTransitionDetails() {
    }

    /**
     * Creates a new LifecycleTransitionDetails object.
     *
     * @param fromState the from state for the transition.
     * @param toState   the to state for the transition.
     */
    public LifecycleTransitionDetails(final String fromState, final String toState) {
        setFromState(fromState);
        setToState(toState);
    }

    /**
     * Creates a new TransitionDetails object from an existing transition.
     *
     * @param transition the existing transition.
     */
    public LifecycleTransitionDetails(final LifecycleTransition transition) {
        if (transition == null)
            throw new NullPointerException("Error: transition is null");
        setFromState(transition.getFromState());
        setToState(transition.getToState());
        setNormal(transition.getNormal());
        // The roles list is expected to hold TransitionRoleDetails objects; any other element type
        // fails with a ClassCastException.
        List roles = transition.getTransitionRoles();
        if (roles != null && roles.size() > 0) {
            for (int i = 0; i < roles.size(); i++) {
                TransitionRoleDetails details = (TransitionRoleDetails) roles.get(i);
                // Roles are keyed by role name, so duplicate names keep only the last entry.
                getRoleMap().put(details.getRoleName(), details);
            }
        }
    }

    /**
     * Returns the from state for the transition.
     *
     * @return the from state.
     */
    public String getFromState() {
        return fromState;
    }
    
    /**
     * Returns the normal transition state.
     * 
     * @return true if the transition is normal, false if off-normal.
     */
    public boolean getNormal(){
        return normal;
    }

    /**
     * Returns the to state for the transition.
     *
     * @return the to state.
     */
    public String getToState() {
        return toState;
    }

    /**
     * Sets the from state for the transition.
     *
     * @param fromState the from state for the transition.
     */
    public void setFromState(final String fromState) {
        if (fromState == null)
            throw new NullPointerException("Error: fromState is null.");
        // State names are upper-cased but not trimmed, e.g. "review" becomes "REVIEW".
        this.fromState = fromState.toUpperCase();
    }
    
    /**
     * Sets the normal state indicator for the Lifecycle.
     * 
     * @param normal the normal indicator.
     */
    public void setNormal(final boolean normal){
        this.normal = normal;
    }

    /**
     * Sets the to state for the transition.
     *
     * @param toState the to state for the transition.
     */
    public void setToState(final String toState) {
        if (toState == null)
            throw new NullPointerException("Error: toState is null.");
        this.toState = toState.toUpperCase();
    }

    /**
     * Adds the specified role to the eligible role list.
     *
     * @param roleName the role to add to the list.
     * @param pending  the roleName parameter is for pending transitions only
     * @param optional indicates whether the user to whom the task is assigned can change.
     */
    public void addRole(final String roleName, final boolean optional, final boolean pending) {
        if (roleName == null)
            throw new NullPointerException("Error: roleName is null.");
        // Note the argument order is optional then pending, matching the parameter order here.
        TransitionRoleDetails roleDetails = new TransitionRoleDetails(roleName, optional, pending);
        // A role added again under the same name replaces the earlier details.
        getRoleMap().put(roleName, roleDetails);
    }

    /**
     * Removes the specified role from the eligible role list.
     *
     * @param roleName the role to remove from the list.
     */
    public void removeRole(final String roleName) {
        if (roleName == null)
            throw new NullPointerException("Error: roleName is null.");
        // Role names are not upper-cased, so removal needs the exact case used when adding.
        getRoleMap().remove(roleName);
    }

    /**
     * Returns a list of the eligible roles defined for the transition.
     *
     * @return the list of eligible roles.
     */
    public List getRoles() {
        // Returns null rather than an empty list when no roles exist; order follows the HashMap.
        if (getRoleMap().entrySet().isEmpty()) {
            return null;
        }
        List roleList = new ArrayList();
        Iterator it = getRoleMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            roleList.add(entry.getValue());
        }
        return Collections.unmodifiableList(roleList);
    }

    /**
     * Returns the local role list.
     *
     * @return the role list.
     */
    private Map getRoleMap() {
        if (roleMap == null) {
            roleMap = new HashMap();
        }
        return roleMap;
    }

}
