/*
 * Represents one lifecycle: its name and description, its normal and off-normal state lists, the
 * types assigned to it and its default image revision. The image revision, state and transition
 * collections are created on first use and cached in fields. renameState and deleteNormalState
 * refresh the cached states and transitions after changing the server. Methods that call Adm
 * helpers bind this object's connection to the current thread and restore it in finally. Attribute
 * getters read admObj directly and return null if an AdmException is handled and control comes
 * back.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LifecycleImageRevisions;
import com.fenmemex.dmclient.collections.LifecycleStates;
import com.fenmemex.dmclient.collections.LifecycleTransitions;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleImageRevision;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

class LifecycleImpl extends DimensionsObjectImpl implements Lifecycle
{

    /**
     * Created on first call to getImageRevisions and reused after that.
     */
    private LifecycleImageRevisions images;
    /**
     * Created on first call to getTransitions; renameState and deleteNormalState refresh it.
     */
    private LifecycleTransitions transitions;
    /**
     * Created on first call to getStates; renameState and deleteNormalState refresh it.
     */
    private LifecycleStates lifecycleStates;

    public LifecycleImpl(AdmObject admObj, DimensionsConnection connection)
    {
        super(admObj, connection);
    }

    public void deleteNormalState(String state) throws DimensionsRuntimeException
    {
        checkState();
        if (state == null)
            throw new NullPointerException("Error: state is null");
            
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
            
        try
        {
            // The states and transitions collections are refreshed only after the delete succeeds,
            // so their cached contents follow the server change; if the delete throws, both
            // refreshes are skipped.
            AdmDeletor.deleteNormalState(state, getAdmObject());
            getStates().refresh();
            getTransitions().refresh();
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * Maps each assigned Adm type back to a public type object. For each one it reads the id,
     * product_name and parent_class, looks the product up in the base database's Products, turns
     * parent_class into a TypeScope, and fetches the type by id from product.getTypes(scope).
     * Types whose product or type no longer resolves, and USER-scope types outside the $GENERIC
     * product, are logged and skipped, so the result can be shorter than the server list. Example:
     * three assigned types, one of whose products is gone, give a two-element list.
     */
    public List getAssignedTypes() throws DimensionsRuntimeException
    {
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        
        List types = new ArrayList();
        try
        {
            List admTypes = AdmLister.getAssignedToLifecycleTypesList(getAdmObject());
            if(admTypes == null || admTypes.isEmpty())
            {
                // Returning from inside try still runs the finally block, so the thread connection
                // is restored on this early exit.
                return Collections.unmodifiableList(new ArrayList());
            }

            //build lookup table for products
            Products products = getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();

            //get Types from each product
            for(int i = 0; i < admTypes.size(); i++)
            {
                AdmObject typeObj = (AdmObject) admTypes.get(i);
                String typeName = typeObj.getId();
                String productName = (String) typeObj.getAttrValue("-AdmAttrNames.product_name");
                Class typeClass = (Class) typeObj.getAttrValue("-AdmAttrNames.parent_class");
                Product product = products.get(productName);
                if(product == null)
                {
                    Debug.println("DEVLOG: product " + productName + "referenced by " + typeObj + " was deleted");
                }
                else
                {
                    DimensionsObject type = null;
                    // An unrecognised parent_class makes getTypeScope throw
                    // DimensionsRuntimeException here.
                    TypeScope scope = getTypeScope(typeClass);
                    if(scope == TypeScope.USER && !"$GENERIC".equals(product.getName()))
                    {
                        Debug.println("DEVLOG: unsupported type " + typeObj);
                    }
                    else
                    {
                        type = product.getTypes(scope).get(typeName);
                        if(type == null)
                        {
                            Debug.println("DEVLOG: type " + typeObj + " was deleted");
                        }
                        else
                        {
                            types.add(type);
                        }
                    }
                }
            }

        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return Collections.unmodifiableList(types);
    }

    /**
     * Asks the server for the default image AdmObject, takes its id attribute, and returns
     * whatever getImageRevisions().get yields for that id. The id is upper-cased there, so "r1" is
     * looked up as "R1". Null means the helper returned no default.
     */
    public LifecycleImageRevision getDefaultImageRevision() throws DimensionsRuntimeException
    {
        checkState();

        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        LifecycleImageRevision defaultImage = null;
        try
        {
            AdmObject admImageObj = AdmGetter.getDefaultImageRevision(getAdmObject());
            if (admImageObj == null)
            {
                // This early return also passes through finally, so the thread binding is undone.
                return null;
            }
            String revision = (String) admImageObj.getAttrValue("-AdmAttrNames.id");
            defaultImage = getImageRevisions().get(revision);
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return defaultImage;
    }

    public String getDescription() throws DimensionsRuntimeException
    {
        checkState();
        String value = null;
        try
        {
            value = (String) admObj.getAttrValue("-AdmAttrNames.description");

        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * The collection is built once and kept; unlike getStates, this accessor does not call
     * checkState.
     */
    public LifecycleImageRevisions getImageRevisions() throws DimensionsRuntimeException
    {
        if (images == null)
        {
            images = new LifecycleImageRevisionsCollection(this, getConnection());
        }
        return images;
    }

    public String getName() throws DimensionsRuntimeException
    {
        checkState();
        String value = null;
        try
        {
            value = (String) admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        return value;
    }

    /**
     * Differs from getOffNormalStates only in the value passed to getLifecycleStates (2 here, 1
     * there). The result is a read-only list of state id strings in the order the lister returns
     * them. An empty or null server list gives an empty read-only list.
     */
    public List getNormalStates() throws DimensionsRuntimeException
    {
        checkState();
        
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
               
        List states = null;
        try
        {
            List admStates = AdmLister.getLifecycleStates(getAdmObject(), 2);
            if(admStates == null || admStates.size() == 0)
            {
                return Collections.unmodifiableList(new ArrayList());
            }
            states = new ArrayList(admStates.size());
            Iterator it = admStates.iterator();
            while (it.hasNext())
            {
                AdmObject stateObj = (AdmObject) it.next();
                if (states != null)
                {
                    states.add(stateObj.getId());
                }
            }
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return Collections.unmodifiableList(states);
    }

    public List getOffNormalStates() throws DimensionsRuntimeException
    {
        checkState();
        
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
               
        List states = null;
        try
        {
            List admStates = AdmLister.getLifecycleStates(getAdmObject(), 1);
            if(admStates == null || admStates.size() == 0)
            {
                return Collections.unmodifiableList(new ArrayList());
            }
            states = new ArrayList(admStates.size());
            Iterator it = admStates.iterator();
            while (it.hasNext())
            {
                AdmObject stateObj = (AdmObject) it.next();
                if (states != null)
                {
                    states.add(stateObj.getId());
                }
            }
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return Collections.unmodifiableList(states);
    }

    public LifecycleStates getStates() throws DimensionsRuntimeException
    {
        checkState();
        if(lifecycleStates == null)
        {
            lifecycleStates = new LifecycleStatesCollection(this, getConnection());
        }
        return lifecycleStates;
    }

    public LifecycleTransitions getTransitions() throws DimensionsRuntimeException
    {
        if (transitions == null)
        {
            transitions = new LifecycleTransitionsCollection(this, getConnection());
        }
        return transitions;
    }

    /**
     * Compares the class against six AdmClassNames constants in turn. Any other class, including
     * null, leaves scope null and throws DimensionsRuntimeException, naming the class in the
     * message.
     */
    private TypeScope getTypeScope(Class scopeClass) throws DimensionsRuntimeException
    {
        TypeScope scope = null;
        if (AdmClassNames.ADM_ITEM_CLASS.equals(scopeClass))
            scope = TypeScope.ITEM;
        else if (AdmClassNames.ADM_REQUEST_CLASS.equals(scopeClass))
            scope = TypeScope.REQUEST;
        else if (AdmClassNames.ADM_BASELINE_CLASS.equals(scopeClass))
            scope = TypeScope.BASELINE;
        else if (AdmClassNames.ADM_DESIGN_PART_CLASS.equals(scopeClass))
            scope = TypeScope.DESIGN_PART;
        else if (AdmClassNames.ADM_USER_CLASS.equals(scopeClass))
            scope = TypeScope.USER;
        else if (AdmClassNames.ADM_PROJECT_CLASS.equals(scopeClass))
            scope = TypeScope.PROJECT;

        if (scope == null)
        {
            throw new DimensionsRuntimeException("Error: unexpected attribute scope " + scopeClass);
        }
        return scope;
    }

    /**
     * Both names are checked before any server call. Cached states and transitions are refreshed
     * only after the rename succeeds.
     */
    public void renameState(String oldState, String newState) throws DimensionsRuntimeException
    {
        checkState();
        if (oldState == null)
            throw new NullPointerException("Error: oldState is null");
        if (newState == null)
            throw new NullPointerException("Error: newState is null");

        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
            
        try
        {
            AdmCreator.renameState(oldState, newState, getAdmObject());
            getStates().refresh();
            getTransitions().refresh();
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * A non-null revision is assigned with the last flag false. Passing null instead reads the
     * current default through getDefaultImageRevision and assigns that same revision again with
     * the flag true. If there is no default, nothing is assigned. The revision must be a
     * DimensionsObjectImpl or the cast throws ClassCastException.
     */
    public void setDefaultImageRevision(LifecycleImageRevision imageRevision) throws DimensionsRuntimeException
    {
        checkState();
        
        //reset thread connection
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try
        {
            if (imageRevision != null)
            {
                AdmRelator.assignImageToLifecycle(((DimensionsObjectImpl) imageRevision).getAdmObject(), getAdmObject(), false);
            }
            else
            {
                //assign the default image to the lifecycle
                imageRevision = getDefaultImageRevision();
                if(imageRevision != null)
                {
                    AdmRelator.assignImageToLifecycle(((DimensionsObjectImpl) imageRevision).getAdmObject(), getAdmObject(), true);
                }
            }
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            //restore thread connection
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * The description attribute name is added to getAttrNames before the value is set on admObj,
     * so it is among this object's registered attributes once the value is stored.
     */
    public void setDescription(String description) throws DimensionsRuntimeException
    {
        checkState();
        try
        {
            //register attribute
            getAttrNames().add("-AdmAttrNames.description");
            admObj.setAttrValue("-AdmAttrNames.description", description);
        }
        catch(AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
    }

}
