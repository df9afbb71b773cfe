/*
 * Reads a preservation rule's product, type name, rule and rule id from the wrapped ADM object,
 * and sends any AdmException to ExceptionHandler. The three string getters fetch their attribute
 * through AdmHelperCmd and call toString on it. getProduct resolves the product name through the
 * connection's product collection.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Products;
import com.fenmemex.dmclient.objects.Product;

import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/*
 * Supported operations:
 * <ul>
 * <li>    get product
 * <li>    get type
 * <li>    get rule
 *  
 */
 


class PreservationRuleImpl extends DimensionsObjectImpl implements PreservationRule
{
	protected PreservationRuleImpl(AdmObject admObj,DimensionsConnection connection)
	{
		super(admObj,connection);
	}
	
    public Product getProduct() throws DimensionsRuntimeException
    {
    	// Only getProduct calls checkState; the string getters below read the ADM object without
    	// it.
    	checkState();
		Product product=null;
		try
		{
			String productName = (String) admObj.getAttrValue("-AdmAttrNames.product_name");
			// A missing or empty product name returns null without touching the product
			// collection.
			if(productName==null || productName.length()==0)
			{
				return null;
			}
			Products products = getConnection().getObjectFactory().getBaseDatabaseAdmin().getProducts();
			product = products.get(productName);	
		}
		catch(AdmException e)
		{
			ExceptionHandler.handleException(e);
		}
		return product;			
    }
	
	public String getTypeName() throws DimensionsRuntimeException
    {
    	// Stays null when the lookup throws AdmException and ExceptionHandler.handleException
    	// returns rather than throwing.
    	String value = null;
    	try
    	{
    		value = AdmHelperCmd.getAttributeValue(getAdmObject(), "-AdmAttrNames.type_name").toString();
    	}
    	catch (AdmException e)
    	{
    		ExceptionHandler.handleException(e);
    	}
    	return value;
    	
    }
    
    public String getRuleType() throws DimensionsRuntimeException
    {
    	String value = null;
    	try
    	{
    		value = AdmHelperCmd.getAttributeValue(getAdmObject(), "-AdmAttrNames.preservation_rule").toString();
    	}
    	catch (AdmException e)
    	{
    		ExceptionHandler.handleException(e);
    	}
    	return value;
    	
    }

    public String getRuleTypeId() throws DimensionsRuntimeException
    {
    	String value = null;
    	try
    	{
    		// Reads the numeric-id form of the rule, whereas getRuleType reads the
    		// preservation_rule attribute.
    		value = AdmHelperCmd.getAttributeValue(getAdmObject(), "-AdmAttrNames.preservation_rule_id").toString();
    	}
    	catch (AdmException e)
    	{
    		ExceptionHandler.handleException(e);
    	}
    	return value;
    	
    }



	
   
}
