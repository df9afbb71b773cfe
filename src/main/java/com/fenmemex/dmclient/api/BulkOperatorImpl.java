package com.fenmemex.dmclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

class BulkOperatorImpl implements BulkOperator {
    /**
     * This message constant is not referenced anywhere in the class.
     */
    private static final String INVALID_BULK_OBJECTS_MESSAGE = "Bulk Operator can only operate on subclasses of DariusObjectImpl or DimensionsRelatedObjectImpl.";

    private DimensionsConnectionImpl conn;
    private List objects;
    private int mode;

    /**
     * The list is stored by reference, so later changes to it are seen when a query runs.
     */
    BulkOperatorImpl(DimensionsConnectionImpl conn, List objects) {
        this.conn = conn;
        this.objects = objects;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.BulkOperator#getMode()
     */
    public int getMode() {
        return mode;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.BulkOperator#setMode(int)
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.BulkOperator#queryAttribute(int)
     */
    public void queryAttribute(int attrNum) {
        queryAttribute(new int[] {attrNum});
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.BulkOperator#queryAttribute(int[])
     */
    public void queryAttribute(int[] attrNums) {
        // Arrays.binarySearch requires a sorted array, so a sorted copy is searched.
        int[] sorted = (int[]) attrNums.clone();
        Arrays.sort(sorted);
        if (containsRequests() && Arrays.binarySearch(sorted, SystemAttributes.DESCRIPTION) > -1) {
            throw new UnsupportedOperationException("Cannot perform bulk load operations on a change document's description.");
        }

        //==== Perform the command to populate the attributes ==============
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(conn);
        try {
            // An empty or null list sends no command at all.
            if (getObjects() != null && getObjects().size() > 0) {
            	
                DariusObjectImpl dariusObjectImpl = null;
                // The attribute names are resolved from the first object's scope only, so every
                // object in the list is expected to share that scope.
                Object firstObj = getObjects().get(0);
                // We need to process DimensionsRelatedObjects like Tasks as well.
                if (firstObj instanceof DimensionsRelatedObject) {
                    dariusObjectImpl = (DariusObjectImpl)((DimensionsRelatedObject)firstObj).getObject();
                }
                else if (firstObj instanceof DariusObjectImpl){
                    dariusObjectImpl = (DariusObjectImpl)firstObj;
                }

                // If the first object is neither type, dariusObjectImpl stays null and this call
                // throws NullPointerException.
                List attrNames = conn.getAttributeMapper().getAttributeName(attrNums, dariusObjectImpl.getObjectScope());
                //==== Get an array of all the DOs to query the attributes on ======================
                List dariusObjects = convertDMClientToDariusObjects(getObjects());
                // MODE_QUERYONLYUNCACHED leaves out the objects that already hold every attribute asked for.
                if ((mode & MODE_QUERYONLYUNCACHED) != 0) {
                    for (Iterator it = dariusObjects.iterator(); it.hasNext();) {
                        AdmObject dariusObject = (AdmObject) it.next();
                        boolean cached = true;
                        for (int i = 0; cached && i < attrNames.size(); i++) {
                            cached = dariusObject.getAttrValue((String) attrNames.get(i)) != null;
                        }
                        if (cached) {
                            it.remove();
                        }
                    }
                }
                if (dariusObjects.size() > 0) {
                    try {
                        // One command covers every object, with super query enabled, so the attributes
                        // are fetched in a single server round trip.
                        query(dariusObjects, attrNames);
                    } catch (AdmException admException) {
                        if ((mode & MODE_CARRYONAFTERFAIL) == 0) {
                            throw admException;
                        }
                        // MODE_CARRYONAFTERFAIL: query the objects one at a time, going on past those that fail.
                        for (int i = 0; i < dariusObjects.size(); i++) {
                            try {
                                query(Collections.singletonList(dariusObjects.get(i)), attrNames);
                            } catch (AdmException failure) {
                                // this object is left without the attributes; the next one is queried
                            }
                        }
                    }
                }
            }
        }
        catch(AdmException admException) {
            ExceptionHandler.handleException(admException);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

    }

    /**
     * Runs one WithAttrs.Get command for the Darius objects and the attribute names.
     */
    private static void query(List dariusObjects, List attrNames) throws AdmException {
        Cmd cmd = AdmCmd.getCmd("WithAttrs.Get", dariusObjects);

        //==== Specify the attributes to query ===================================
        cmd.setAttrValue("-CmdArguments.attributeNames", attrNames );

        //==== Use Super Query ===================================================
        cmd.setAttrValue("-CmdArguments.use_super_query", Boolean.TRUE);

        cmd.execute();
    }

    /**
     * Objects of any other type are silently left out of the result.
     */
    protected static List convertDMClientToDariusObjects(List dmclientObjects) {
        List dariusObjects = new ArrayList();

        for (int i = 0; i < dmclientObjects.size(); i++) {
            if ( dmclientObjects.get(i) instanceof DariusObjectImpl) {
                dariusObjects.add( ( ( DariusObjectImpl) dmclientObjects.get(i)).
                                  getDariusObject());
            }
            else if ( dmclientObjects.get(i) instanceof DimensionsRelatedObject) {
                DariusObjectImpl implObject = (DariusObjectImpl) ( (DimensionsRelatedObject) dmclientObjects.get(i)).
                    getObject();
                dariusObjects.add(implObject.getDariusObject());
            }
        }

        return dariusObjects;
    }

    private List getObjects() {
        return objects;
    }

    /**
     * This method checks to see if the list contains ChangeDocuments
     * @return true if it does, otherwise false.
     */
    private boolean containsRequests() {
        boolean containsChangeDocuments = false;
        for (int i = getObjects().size() -1; i > -1; i--) {
            if (getObjects().get(i) instanceof Request) {
                containsChangeDocuments = true;
                // Setting i to -1 ends the loop at the first Request found.
                i = -1;
            }
        }
        return containsChangeDocuments;
    }

    /**
     * This method is used to validate objects in the list. For example,
     * they must all be of the same type, of them must all be DariusObjectImpl
     * subclasses.
     * @return true if they are validated.
     */
    private boolean validateObjects() {
        boolean isValid = true;
        Class firstObjClass = null;
        for (int i = 0; i < getObjects().size(); i++) {
            Object obj = getObjects().get(i);

            // All objects must be a subclass of the DariusObjectImpl or DimensionsRelatedObject.
            // If we have found an item to be invalid so stop processing and return false.
            if (!(obj instanceof DariusObjectImpl)
                & !(obj instanceof DimensionsRelatedObject)) {

                isValid = false;
                // Setting i to the list size ends the loop once an invalid object is found.
                i = getObjects().size();
            }
            // If this object was the first one in the list then record its class.
            else if (i == 0) {
                firstObjClass = obj.getClass();
            }
            // At least the second object was processed. Check if this object
            // is of the same type as the first objects type.
            else if (!firstObjClass.equals(obj.getClass())) {
                isValid = false;
                i = getObjects().size();
            }
        }

        return isValid;
    }
}
