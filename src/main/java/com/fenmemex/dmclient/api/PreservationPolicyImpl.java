/*
 * Reads a preservation policy's attributes from its wrapped AdmObject and exposes its product, its
 * rules and its child build stages. Each attribute getter calls checkState first, then reads one
 * attribute from admObj, and returns null if the read fails and ExceptionHandler returns normally.
 * The product is resolved by name through the base database's product collection. The rules come
 * from a single lazily created PreservationRuleCollection. The build stages come from a child
 * query run under this object's thread connection.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.PreservationRules;
import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.objects.Product;

import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.collections.FilterOrder;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Represents a preservation policy object in Dimensions Collaborative Lifecycle Management.<br>
 * Preservation policies are defined on products. They contain one or
 * more preservation rules which defines what states objects must be preserved and
 * for how long. For information on obtaining and adding preservation policies, see
 * {@link com.fenmemex.dmclient.collections.PreservationPolicies}. <br>
 *
 */

class PreservationPolicyImpl extends DimensionsObjectImpl implements PreservationPolicy
{
    protected PreservationPolicyImpl(AdmObject admObj, DimensionsConnection conn)
    {
        super(admObj, conn);
    }

    public Product getProduct() throws DimensionsRuntimeException
    {
        checkState();

        Product product = null;

        try
        {
            // The product is held only as a name; an absent or empty name leaves the result null,
            // and otherwise the name is looked up in the base database's products collection.
            String productName =(String)admObj.getAttrValue("-AdmAttrNames.product_name");

            if (productName != null && productName.length() > 0)
            {
                Products products = (getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts());
                product = products.get(productName);
            }
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return product;
    }

    public String getName() throws DimensionsRuntimeException
    {
        checkState();

        String value = null;

        try
        {
            // The name is read from the id attribute; remove(PreservationPolicy) in the collection
            // passes this value back as the key.
            value = (String)admObj.getAttrValue("-AdmAttrNames.id");
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    public String getDefaultRule() throws DimensionsRuntimeException
    {
        checkState();

        String value = null;

        try
        {
            // Returned as stored; the interface documents OBSOLETE, EXISTS, ALWAYS and N/A as the
            // possible values.
            value = (String)admObj.getAttrValue("-AdmAttrNames.default_rule");
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    public String getDescription() throws DimensionsRuntimeException
    {
        checkState();

        String value = null;

        try
        {
            value = (String)admObj.getAttrValue("-AdmAttrNames.description");
        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    public PreservationRules getPreservationRules() throws DimensionsRuntimeException
    {
        // Created once for each policy object and then reused, so repeated calls return the same
        // collection with this policy as its parent.
        if (rules == null)
            rules = new PreservationRuleCollection(this, this.getConnection());

        return rules;
    }


    public List getProjectBuildStages() throws DimensionsRuntimeException
    {
        List buildStages = null;
        // The thread connection is set for the query and released in finally, even when the query
        // throws.
        DimensionsConnection dc= DimensionsConnectionManager.setThreadConnection(this.getConnection());

        try
        {
            // The query is built for this policy's own object.
            Cmd queryCmd = AdmCmd.getCmd("Relatable.QueryChildren", admObj);

            // The BuildStage class is resolved once and cached in a static field shared by all
            // instances.
            if (buildStageClass == null)
                buildStageClass = loadClass("com.fenmemex.dmclient.objects.BuildStage");
            queryCmd.setAttrValue("-CmdArguments.SecAdmObjectClass", buildStageClass);

            merant.adm.dimensions.objects.collections.Filter filter = new FilterImpl();
            filter.orders().add(new FilterOrder("-AdmAttrNames.type_name"));


            // The command's result becomes the returned list; the list stays null if the command
            // throws and ExceptionHandler returns normally.
            buildStages = (List)queryCmd.execute();

        }
        catch (AdmException e)
        {
            ExceptionHandler.handleException(e);
        }
        finally
        {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return buildStages;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing class surfaces as
     * an unchecked error rather than a checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException ex) {
             throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Holds the cached rule collection; it stays null until getPreservationRules is first called.
     */
    private PreservationRules rules;
     static Class buildStageClass;
}
