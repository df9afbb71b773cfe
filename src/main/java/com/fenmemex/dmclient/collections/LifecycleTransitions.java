package com.fenmemex.dmclient.collections;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.objects.LifecycleTransition;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;

/**
 * Collection of lifecycle transitions. A transition is identified by its from-state and to-state
 * pair, used by both get and remove; a separate single-name get is also offered. The argument
 * order matters: swapping fromState and toState names the reverse transition. Both remove
 * overloads return the old details. Iteration, refresh and size are inherited from
 * DimensionsObjectCollection.
 */
public interface LifecycleTransitions extends DimensionsObjectCollection
{
    /* ************************ */
    /* functional interfaces    */
    /* ************************ */
    /**
     * This method returns an object representing an Lifecycle Transition
     * @param fromState the from state name
     * @param toState the to state name
     * @return the Lifecycle Transition, if found
     * @throws DimensionsRuntimeException on error
     */
    LifecycleTransition get(String fromState, String toState) throws DimensionsRuntimeException;
    
    /**
     * This method adds a lifecycle transition.
     * @param lifeTransitionDetails the lifecycle transition details
     * @return the new lifecycle transition
     * @throws DimensionsRuntimeException on error
     */
    LifecycleTransition add(LifecycleTransitionDetails lifeTransitionDetails) throws DimensionsRuntimeException;
    
    /**
     * This method removes a lifecycle transition.
     * @param lifecycleTransition the lifecycle transition
     * @return the old details.
     * @throws DimensionsRuntimeException on error
     */
    LifecycleTransitionDetails remove(LifecycleTransition lifecycleTransition) throws DimensionsRuntimeException;
    
    /**
     * This method removes a lifecycle transition.
     * @param fromState the from state name
     * @param toState the to state name
     * @return the old details
     * @throws DimensionsRuntimeException on error
     */
    LifecycleTransitionDetails remove(String fromState, String toState) throws DimensionsRuntimeException;

    /**
     * This method returns an object representing an Lifecycle Transition
     * @param name the name of the Lifecycle Transition
     * @return the Lifecycle Transition, if found
     * @throws DimensionsRuntimeException on error
     */
    LifecycleTransition get(String name) throws DimensionsRuntimeException;

    /* ************************ */
    /* iterator
     * the iterator method returns an iterator that will
     * iterate over the contained objects.  The navigated
     * to object is set to the contained object for the item
     * the iterator is pointing at.  The iterator is fail-fast. */
    /* refresh
     * the refresh method "refreshes" this collection
     * by marking it as dirty.  This will force it to
     * refresh its contents the next time it is used. */
    /* size
     * the size method returns the number of objects
     * contained in the collection. */
    /* ************************ */
}
