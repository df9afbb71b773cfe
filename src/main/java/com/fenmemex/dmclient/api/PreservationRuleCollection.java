/*
 * Manages the preservation rules under one preservation policy, keyed by type name, so each rule
 * is found, added and removed by the name of the type it applies to. The collection hooks call
 * AdmGetter, AdmCreator and AdmDeletor on the parent policy's AdmObject. Listing runs a child
 * query for preservation-rule objects ordered by type name. The public get and remove trim and
 * uppercase the name before the inherited getInternal or removeInternal sees it. The parent must
 * be a PreservationPolicyImpl for the casts to succeed.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.PreservationRules;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.objects.collections.FilterOrder;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Represents a preservation rules collection. Holds one or more preservation rules.
 * 
 */
class PreservationRuleCollection extends DimensionsObjectCollectionImpl implements PreservationRules
{

    public PreservationRuleCollection(DimensionsObject parent, DimensionsConnection conn)
    {
        super(parent, conn);
    }


    protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
    {
        try
        {
            // The new rule is created under the parent policy's AdmObject, and add registers it
            // under the type name carried by the details.
            AdmCreator.createRule((PreservationRuleDetails) details, ((PreservationPolicyImpl) getParent()).getAdmObject());

        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
    }

    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
    {
        PreservationRule rule = (PreservationRule)object;

        // Details are built from the rule before deletion, so the returned object describes the
        // rule that was removed.
        PreservationRuleDetails details = new PreservationRuleDetails(rule);

        try
        {
            AdmDeletor.deleteObject((DimensionsObjectImpl)rule);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return details;
    }

    protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
    {
         AdmObject admObj = null;

        try
        {
            admObj = AdmGetter.getPreservationRuleById(name, ((PreservationPolicyImpl)getParent()).getAdmObject());
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        // A rule that is not found gives null, not an exception.
        return (admObj != null ? new PreservationRuleImpl(admObj, this.getConnection()) : null);
    }

    protected List getObjectList() throws DimensionsRuntimeException
    {
        DimensionsConnection dc= DimensionsConnectionManager.setThreadConnection(this.getConnection());
        List admObjList = null;

        try
        {
            // Only the type name and preservation rule columns are passed to AdmCmd.getObjects
            // together with the query result.
            List<String> columnList = new ArrayList<String>();
            columnList.add("-AdmAttrNames.type_name");
            columnList.add("-AdmAttrNames.preservation_rule");

            merant.adm.dimensions.objects.collections.Filter versionFilter = new FilterImpl();
            // Ordering by type name returns the listed rules sorted by the same key they are
            // looked up with.
            versionFilter.orders().add(new FilterOrder("-AdmAttrNames.type_name"));

            Cmd queryCmd = AdmCmd.getCmd("Relatable.QueryChildren", ((PreservationPolicyImpl) getParent()).getAdmObject());
            // Restricts the child query to preservation-rule objects, so other children of the
            // policy are left out.
            queryCmd.setAttrValue("-CmdArguments.SecAdmObjectClass", AdmClassNames.ADM_PRESERVATION_RULE_CLASS);
            queryCmd.setAttrValue("-CmdArguments.filter", versionFilter);

            admObjList = AdmCmd.getObjects((List)queryCmd.execute(), columnList);
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            // Released in finally, so the thread connection set above is handed back even when the
            // query fails.
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return admObjList;
    }

    protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
    {
        String value = null;

        try
        {
            // The rule's type name is its key in this collection, matching the key that add uses.
            value = AdmHelperCmd.getAttributeValue(admObj, "-AdmAttrNames.type_name").toString();
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    /**
     * The scope comes from the parent policy's getProduct, so it is the product found through the
     * policy's product_name and is null when that name is empty.
     */
    Product getProductScope()
    {
        // The parent of this collection is a preservation policy, whose product is the scope.
        return ((PreservationPolicy)getParent()).getProduct();
    }

    public PreservationRule add(PreservationRuleDetails details) throws DimensionsRuntimeException
    {
	// Keyed by type name; for example, a rule added for type SRC can be found with get(" src "),
	// which trims and uppercases the name to SRC.
	return (PreservationRule)internalAdd(details.getTypeName(), details);
    }

    public PreservationRuleDetails remove(String name) throws DimensionsRuntimeException
    {
        // Normalizing here lets callers pass the type name in any case or with surrounding spaces.
        if (name != null)
            name = name.trim().toUpperCase();

        return (PreservationRuleDetails)super.removeInternal(name);
    }

    public PreservationRuleDetails remove(PreservationRule object)  throws DimensionsRuntimeException
    {
        if (object == null) throw new NullPointerException();

        // Removal by object goes through the rule's type name, the same key the rule is listed
        // under.
        return remove(object.getTypeName());
    }

    public PreservationRule get(String name) throws DimensionsRuntimeException
    {
        if (name != null)
            name = name.trim().toUpperCase();

        return (PreservationRule)super.getInternal(name);
    }

}
