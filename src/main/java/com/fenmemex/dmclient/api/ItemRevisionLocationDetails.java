package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>ItemRevisionLocationDetails</code>
 * <p>
 * This class will hold an ItemRevision and a location of the object.
 * 
 */
public class ItemRevisionLocationDetails {

    private ItemRevision rev;
    
    private String loc;

    /**
     * Default constructor.
     */
    public ItemRevisionLocationDetails() {
        
    }
    
    /**
     * Constructor: 
     * @param rev  the ItemRevision
     * @param loc  the location of the ItemRevision
     */
    public ItemRevisionLocationDetails(ItemRevision rev, String loc) {
        this.rev = rev;
        this.loc = loc;
    }

    /**
     * Gets the ItemRevision held by this object.
     * @return the ItemRevision
     */
    public ItemRevision getItemRevision() {
        return rev;
    }

    /**
     * Set the ItemRevision held by this object.
     * @param rev the ItemRevision
     */
    public void setItemRevision(ItemRevision rev) {
        this.rev = rev;
    }
    
    /**
     * Gets the location where the ItemRevision is located. 
     * @return the location
     */
    public String getLocation() {
        return loc;
    }

    /**
     * Set the location where the ItemRevision is located. 
     * @param loc the location
     */
    public void setLocation(String loc) {
        this.loc = loc;
    }

    
    /**
     * Returns a new {@link List} holding the elements of the given {@link List}, or an empty
     * {@link List} if it is null.
     * <p>
     * @param itemList the {@link List} to copy.
     * @return the copied {@link List}.
     */
    public static List encapsulate(List itemList) {
        // A null list gives a new empty list, so callers never get null back. Otherwise the copy
        // is shallow: the elements are shared, but changes to the returned list do not affect the
        // argument.
        List locList = null;
        if (itemList == null) {
            locList = new ArrayList();
        }
        else {
            locList = new ArrayList(itemList);
        }
        return locList;
    }
}
