package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;

import java.util.List;

/**
 * Common operations on Dimensions objects that carry attributes and take part
 * in parent/child relationships with other objects.
 */
public interface DimensionsArObject extends DimensionsObject {

    /**
     * Implementations are expected to keep equals consistent with hashCode, so that objects can
     * serve as keys in hashed collections.
     */
    public boolean equals(Object obj);

    /**
     * Must return equal values for objects that equals reports as equal.
     */
    public int hashCode();

    /**
     * Queries the value of the given attribute.
     *
     * @param attributeID the attribute to query
     */
    public void queryAttribute(int attributeID);

    /**
     * Queries the values of the given attributes.
     *
     * @param attributeIDs the attributes to query
     */
    public void queryAttribute(int[] attributeIDs);

    /**
     * Returns the value of the given attribute.
     *
     * @param attributeID the attribute to return
     * @return the attribute value
     */
    public Object getAttribute(int attributeID);

    /**
     * Returns the values of the given attributes.
     *
     * @param attributeIDs the attributes to return
     * @return a {@link List} of values
     */
    public List getAttribute(int[] attributeIDs);

    /**
     * Sets the value of the given attribute.
     *
     * @param attributeID the attribute to set
     * @param value       the new value
     */
    public void setAttribute(int attributeID, Object value);

    /**
     * Sets the values of the given attributes.
     *
     * @param attributeIDs the attributes to set
     * @param value        the new values
     */
    public void setAttribute(int[] attributeIDs, java.util.List value);

    /**
     * Updates the value of the given attribute.
     *
     * @param attributeID the attribute to update
     */
    public void updateAttribute(int attributeID);

    /**
     * Updates the values of the given attributes.
     *
     * @param attributeIDs the attributes to update
     */
    public void updateAttribute(int[] attributeIDs);

    /**
     * The query methods come in pairs with a matching get method taking the same filter; each pair
     * is presumably meant to be called query first, then get.
     */
    public void queryChildRequests(Filter filter);

    public java.util.List getChildRequests(Filter filter);

    public void queryParentRequests(Filter filter);

    public java.util.List getParentRequests(Filter filter);

    public void queryChildBaselines(Filter filter);

    /**
     * The ordering of these declarations mixes child and parent, parts and baselines; overloads
     * are matched by name and argument types, not by position.
     */
    public java.util.List getChildParts(Filter filter);

    public void queryChildParts(Filter filter);

    public java.util.List getParentParts(Filter filter);

    public void queryParentParts(Filter filter);

    /**
     * Returns the child baselines selected by the filter, as a raw List of related objects.
     */
    public java.util.List getChildBaselines(Filter filter);

    public void queryChildItems(Filter filter);

    /**
     * This overload narrows the related items to those in filterProject as well as matching the
     * filter.
     */
    public void queryChildItems(Filter filter, Project filterProject);

    public java.util.List getChildItems(Filter filter);

    public java.util.List getChildItems(Filter filter, Project filterProject);

    /**
     * Adds a child to the current item.
     *
     * @param newRequest the child to be added
     */
    public DimensionsResult addChild(DimensionsObject newRequest, DimensionsObject relatedFilter);

    /**
     * Adds a parent to the current item.
     *
     * @param newRequest the parent to be added
     */
    public DimensionsResult addParent(DimensionsObject newRequest, DimensionsObject relatedFilter);

    /**
     * Removes a child from the current item.
     *
     * @param oldRequest  the child to be removed
     */
    public DimensionsResult removeChild(DimensionsObject oldRequest, DimensionsObject relatedFilter);

    /**
     * Removes a parent from the current item.
     *
     * @param oldRequest  the parent to be removed
     */
    public DimensionsResult removeParent(DimensionsObject oldRequest, DimensionsObject relatedFilter);

    /**
     * Adds and removes a child from the current item.
     *
     * @param newRequest    the child to be added
     * @param oldRequest    the child to be removed
     * @param relatedFilter the filter for the related item
     */
    public DimensionsResult changeChildRelationship(DimensionsObject newRequest, DimensionsObject oldRequest,
                                                    DimensionsObject relatedFilter, boolean verify);


    /**
     * Adds and removes a parent from the current item.
     *
     * @param newRequest    the parent to be added
     * @param oldRequest    the parent to be removed
     * @param relatedFilter the filter for the related item
     */
    public DimensionsResult changeParentRelationship(DimensionsObject newRequest, DimensionsObject oldRequest,
                                                     DimensionsObject relatedFilter, boolean verify);

    /**
     * Name of the object as the server identifies it.
     */
    public String getName();

    /**
     * Drops cached related objects of class c; addHistory is passed through as given.
     */
    public void flushRelatedObjects(Class c, boolean addHistory);

    public java.util.List getEnabledPrivileges();

    public java.util.List getDisabledPrivileges();

    /**
     * The enabled, disabled and all variants differ only in which privileges are listed; the User
     * overloads restrict the result to that user.
     */
    public java.util.List getAllPrivileges();

    public java.util.List getEnabledPrivileges(User filter);

    public java.util.List getDisabledPrivileges(User filter);

    public java.util.List getAllPrivileges(User filter);

    public void queryPrivileges(User filter);

    public java.util.List getChildProjects(Filter filter);

    /**
     * Returns a DimensionsResult rather than throwing, like the relationship operations above.
     */
    public DimensionsResult delete();

    public java.util.List getParentProjects(Filter filter);

    public java.util.List getParentBaselines(Filter filter);

    public void queryParentBaselines(Filter filter);

    public void queryParentProjects(Filter filter);

    public void queryChildProjects(Filter filter);

    public java.util.List getParentItems(Filter filter);

    public java.util.List getParentItems(Filter filter, Project filterProject);

    public void queryParentItems(Filter filter);

    public void queryParentItems(Filter filter, Project filterProject);

}
