/*
 * Provides the request-scoped kind of replication configuration: it links request types to the
 * configuration, lists them, and exposes a lazily built collection of local subordinates. Each
 * server operation binds this object's connection to the current thread with
 * DimensionsConnectionManager.setThreadConnection and undoes it in a finally block. Adding and
 * removing request types share one path, doAssignRequestType, and differ only in its remove flag.
 * Listing fetches the raw linked objects and resolves each one to a RequestType through its
 * product's type collection. On a cache miss that step loads the product or type from the server
 * and stores the wrapper, and the chdoc-named methods delegate to their request-named
 * counterparts.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LocalSubordinates;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.RequestReplicationConfiguration;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

class RequestReplicationConfigurationImpl extends ReplicationConfigurationImpl implements RequestReplicationConfiguration {

    /**
     * Stays null until the first getLocalSubordinates call, which creates it; later calls return
     * that same instance.
     */
    private LocalSubordinates localSubordinates;

    /**
     * Constructor.
     *
     * @param admObj AdmObject representing a replication configuration.
     * @param connection DimensionsConnection.
     */
    public RequestReplicationConfigurationImpl(AdmObject admObj, DimensionsConnection connection) {
        super(admObj, connection);
    }

    /**
     * @return <code>TypeScope.REQUEST</code>
     */
    public TypeScope getScope() throws DimensionsRuntimeException {
        // A constant answer: no state check or server call is made.
        return (TypeScope.REQUEST);
    }

    /**
     * Associate the specified <code>RequestType</code> with this replication configuration.
     *
     * @throws DimensionsRuntimeException
     */
    public void addRequestType(RequestType requestType)
            throws DimensionsRuntimeException {

        // Passes remove=false; removeRequestType passes true, so both get the same state check,
        // null check and connection handling.
        doAssignRequestType(requestType, false);
    }

    /**
     * Disassociate the specified <code>RequestType</code> from this replication configuration.
     *
     * @throws DimensionsRuntimeException
     */
    public void removeRequestType(RequestType requestType)
            throws DimensionsRuntimeException {

        doAssignRequestType(requestType, true);
    }

    /**
     * The main method to assign and deassign <code>RequestType</code> to/from the replication
     * configuration object.
     */
    private void doAssignRequestType(RequestType requestType, boolean remove)
            throws DimensionsRuntimeException {

        // The value returned here is handed back to unsetThreadConnection in the finally block, so
        // the thread binding is undone on every exit path, including thrown exceptions.
        DimensionsConnection dc =
                DimensionsConnectionManager.setThreadConnection(getConnection());

        try {

            // Runs before the argument check, so a state failure is reported ahead of a null
            // requestType.
            checkState();

            if (requestType == null) {
                // A NullPointerException is not an AdmException, so it passes the catch below
                // unchanged; the finally block still unsets the connection.
                throw new NullPointerException("Error: requestType is null");
            }

            // The cast requires a RequestType that is a DimensionsObjectImpl; any other
            // implementation fails with ClassCastException. The remove flag chooses between
            // assigning and deassigning the link.
            AdmRelator.assignRequestTypeToReplConfig(
                    ((DimensionsObjectImpl) requestType).getAdmObject(),
                    getAdmObject(), remove);

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * Returns a list of all <code>RequestType</code> objects that are associated
     * with this replication configuration.
     *
     * @return <code>java.util.List</code>
     * @throws DimensionsRuntimeException
     */
    public List getRequestTypes()
            throws DimensionsRuntimeException {

        DimensionsConnection dc =
                DimensionsConnectionManager.setThreadConnection(getConnection());
        // Collects only the entries that resolve; callers get it wrapped as unmodifiable.
        List requestTypeList = new ArrayList();

        try {

            List admRequestTypeList = AdmLister.getAssignedToReplConfigRequestTypesList(getAdmObject());
            // A null or empty server list returns a fresh empty unmodifiable list; the finally
            // block still runs on this early return.
            if (admRequestTypeList == null || admRequestTypeList.isEmpty()) {
                return (Collections.unmodifiableList(new ArrayList()));
            }

            for (int i = 0; i < admRequestTypeList.size(); i++) {

                AdmObject admRequestTypeObj = (AdmObject) admRequestTypeList.get(i);
                RequestType requestType;

                // Null entries and entries that fail to resolve are skipped, so the result can be
                // shorter than the raw list: three raw entries with one null give two request
                // types.
                if (admRequestTypeObj != null &&
                        ((requestType = getRequestTypeFromAdmObj(admRequestTypeObj)) != null)) {

                    requestTypeList.add(requestType);
                }
            }

        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // If ExceptionHandler.handleException returns rather than throws, whatever was collected
        // before the failure is returned.
        return (Collections.unmodifiableList(requestTypeList));
    }

    /**
     * Returns <code>RequestType</code> object for the specified AdmObject.
     *
     * @param admTypeObj the <code>AdmObject</code> for this <code>RequestType</code>.
     * @return <code>RequestType</code>, or <code>null</code> if given
     * <code>admTypeObj</code> is <code>null</code>.
     */
    private RequestType getRequestTypeFromAdmObj(AdmObject admTypeObj)
        throws DimensionsRuntimeException {

        checkState();

        if (admTypeObj == null) {
            return (null); //this is not considered as an error
        }

        RequestType type = null;

        try {

            // Both attributes are fetched in one call, and their order matters: the code reads the
            // product name by index 0 and the type id by index 1.
            List attrs = AdmCmd.getAttributeValues(admTypeObj, Arrays.asList(new Object[] {
                "-AdmAttrNames.product_name",
                "-AdmAttrNames.id"
            }));

            // Any result other than exactly two values yields null, with a debug message, instead
            // of an exception.
            if (attrs == null || attrs.size() != 2) {
                Debug.println("Jdoe: failed to query attributes of request type " + admTypeObj);
                return (null);
            }

            String productName = (String) attrs.get(0);

            if (productName == null) {
                Debug.println("Jdoe: failed to query attributes (product name is null) of request type " + admTypeObj);
                return (null);
            }
            // Trimmed and upper-cased so that the same normalized string, for example " prod "
            // becoming "PROD", is used both for the lookup and for the cache put below.
            productName = productName.trim().toUpperCase();

            String typeName = (String) attrs.get(1);
            if (typeName == null) {
                Debug.println("Jdoe: failed to query attributes (type name is null) of request type " + admTypeObj);
                return (null);
            }
            typeName = typeName.trim().toUpperCase();

            // The cast to ProductsCollection gives access to getObjectMap, which the cache-miss
            // branch writes into.
            ProductsCollection products = (ProductsCollection) getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
            Product product = products.get(productName);

            // Cache miss: the product is fetched from the server by id. If it is not found the
            // result is null; otherwise it is wrapped and put into the collection's object map
            // under the normalized name.
            if (product == null) {

                AdmObject admProductObj = AdmGetter.getProductById(productName);
                if (admProductObj == null) {
                    Debug.println("Jdoe: product " + productName + " does not exist");
                    return (null);
                }
                product = new ProductImpl(admProductObj, getConnection());
                products.getObjectMap().put(productName, product);
            }

            // The request-scope type collection of the product; the cast to TypesCollection is
            // needed for getObjectMap.
            TypesCollection requestTypes = (TypesCollection) product.getTypes(TypeScope.REQUEST);
            if ((type = (RequestType) requestTypes.get(typeName)) != null) {
                return (type);
            }

            // Request type is not in the collection yet: look it up and cache it.
            if ((admTypeObj = AdmGetter.getTypeById(typeName, AdmClassNames.ADM_REQUEST_CLASS, ((DimensionsObjectImpl) product).getAdmObject())) != null) {

                // Wraps the object just fetched for this product, not the argument passed in,
                // since admTypeObj was reassigned by the lookup.
                type = new RequestTypeImpl(admTypeObj, getConnection());
                requestTypes.getObjectMap().put(typeName, type);
                return (type);
            } else {
                Debug.println("Jdoe: product " + typeName + " does not exist");
                return (null);
            }

        } catch(Exception e) {
            // Catches every Exception, runtime ones included. If the handler returns, type is
            // returned: null unless the failure came after a wrapper was built.
            ExceptionHandler.handleException(e);
        }
        return (type);
    }

    /**
     * Same as addRequestType; each of the three chdoc-named methods here only forwards to its
     * request-named counterpart.
     */
    public void addChdocType(RequestType requestType)
            throws DimensionsRuntimeException {
        addRequestType(requestType);
    }

    public void removeChdocType(RequestType requestType)
            throws DimensionsRuntimeException {
        removeRequestType(requestType);
    }

    public List getChdocTypes()
            throws DimensionsRuntimeException {
        return (getRequestTypes());
    }

    public LocalSubordinates getLocalSubordinates()
            throws DimensionsRuntimeException {

        if (localSubordinates == null) {
            // Bound to this configuration and its connection; no server call is made at creation
            // here.
            localSubordinates = new LocalSubordinatesCollection(this, getConnection());
        }
        return (localSubordinates);
    }


}
