package com.fenmemex.dmclient.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import merant.adm.dimensions.util.StringUtils;

/**
 * This class is used to create, or update details of a product
 */
public class ProductDetails implements DimensionsObjectDetails
{
	private String name;
	private String description;
	/**
	 * Defaults used when only the no-argument constructor is called; name and productManager stay
	 * null until they are set.
	 */
	private String variant = "AAAA";
    private String pcs = "1";
    private String productManager;
    private String changeManager;
    private String partsController;
	private Product basedOn;
	private boolean copyIPDs = false;
	private boolean copyStructure = false;
	/**
	 * A value is a String after one addAttribute call and becomes a List once a second value is
	 * added for the same name.
	 */
	private HashMap /*[attrName(String), attrValue(String or List)]*/ productAttrs;


	/**
	 * The default constructor.
	 */
	public ProductDetails()
	{
	}



	/**
     * Product details constructor.
     * @param name         <b>required</b> The Part name
     * @param variant      <b>required</b> The variant
     * @param pcs          <b>required</b> The product cycle step
     * @param description  <b>optional</b> The description
     * @param productManager <b>required</b> The product manager
     *
     * @throws NullPointerException Any required argument is <code>null</code>.
     */
	public ProductDetails(final String name, final String variant,
						  final String pcs, final String description,
						  final String productManager)
	{
		setName(name);
		setVariant(variant);
		setPcs(pcs);
		setDescription(description);
        setProductManager(productManager);
	}
	
	
	
	/**
	 * This constructor can be used to clone the detailed information
	 * from a <code>Product</code>
	 * @param product
	 */
	public ProductDetails(final Product product)
	{
		// Only name, description, variant and pcs are copied; the managers, the base product, the
		// copy flags and the attributes keep their defaults.
		if (product == null)
		{
			throw new NullPointerException("Error: product is null");
		}
		
		setName(product.getName());
		setDescription(product.getDescription());
		setVariant(product.getVariant());
		setPcs(product.getPcs());
		
	}
	



	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name <b>required</b> the name
	 *
	 * @throws NullPointerException if null pass as an argument
	 */
	public void setName(final String name)
	{
		// A name is trimmed and upper-cased, so " prod " is stored as "PROD"; a blank name is
		// rejected like a null one.
		String aName = name;
		if (name != null)
		{
			aName = name.trim();
		}
		if (aName != null && aName.length() != 0)
		{
			this.name = aName.toUpperCase();
		}
		else
		{
			throw new NullPointerException("Error: name must be specified");
		}
	}



	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description <b>optional</b> the description
	 */
	public void setDescription(final String description)
	{
		// Null is accepted here and kept as null; other values are only trimmed, with their case
		// left unchanged.
		String aDescription = description;
		if (description != null)
		{
			aDescription = description.trim();
		}
		this.description = aDescription;
	}


	/**
	 * Gets the product this product is based on.
	 *
	 * @return the base product or <code>null</code> if none is supplied
	 */
	public Product getBasedOn()
	{
		return basedOn;
	}



	/**
	 * Gets the copyIPDs.
	 *
	 * @return the copyIPDs
	 */
	public boolean getCopyIPDs()
	{
		return copyIPDs;
	}


	/**
	 * Gets the copyStructure
	 *
	 * @return copyStructure
	 */
	public boolean getCopyStructure()
	{
		return copyStructure;
	}

	
	
	/**
	 * Get the product cycle step for the related Product Definition
	 * 
	 * @return The product cycle stage
	 */
	public String getPcs()
	{
		return pcs;
	}

    /**
     * Gets the product manager
     *
     * @return the product manager
     */
    public String getProductManager()
    {
        return productManager;
    }


    /**
     * Get the change manager
     *
     * @return The change manager
     */
    public String getChangeManager()
    {
        return changeManager;
    }

    /**
     * Get the parts controller
     *
     * @return The the parts controller
     */
    public String getPartsController()
    {
        return partsController;
    }


	/**
	 * Sets the product which should be used as "template" for
	 * the product structure in order to create a new <code>Product</code> instance.
	 *
	 * @param basedOn <b>optional</b> the base product
	 */
	public void setBasedOn(final Product basedOn)
	{
		this.basedOn = basedOn;
	}

	/**
	 * Instruct a new <code>Product</code> to copy the IPDs defined for the instance
	 * specified using <code>ProductDetails.setBasedOn(...)</code>
	 * in order to create a new <code>Product</code> instance.
	 *
	 * @param copyIPDs <b>optional</b> copy IPDs from the instance specified using
	 * <code>ProductDetails.setBasedOn(...)</code> to the new <code>Product</code>
	 */
	public void setCopyIPDs(final boolean copyIPDs)
	{
		this.copyIPDs = copyIPDs;
	}



	/**
	 * Instruct a new <code>Product</code> to copy only the structure of the instance
	 * specified using <code>ProductDetails.setBasedOn(...)</code>
	 * in order to create a new <code>Product</code> instance.
	 * 
	 * @param copyStructure <b>optional</b> copy only the structure of the instance
	 * specified using <code>ProductDetails.setBasedOn(...)</code> to the new 
	 * <code>Product</code>
	 */
	public void setCopyStructure(final boolean copyStructure)
	{
		this.copyStructure = copyStructure;
	}



	/**
	 * Set the Product Cycle Step
	 *
	 * @param pcs <b>required</b> The product cyle step
	 *
	 * @throws NullPointerException If pcs is null
	 *
	 */
	public void setPcs(final String pcs)
	{
		String aPcs = pcs;
		if (pcs != null)
		{
			// Normalised like the manager fields: trimmed and upper-cased, and a blank value
			// counts as missing.
			aPcs = pcs.trim().toUpperCase();
		}
		if (aPcs != null && aPcs.length() != 0)
		{
			this.pcs = aPcs;
		}
		else
		{
			throw new NullPointerException("Error: pcs is null.");
		}
	}


    /**
     * Sets the product manager.
     *
     * @param productManager <b>required</b> The product manager
     *
     * @throws NullPointerException if null specified
     */
    public void setProductManager(final String productManager)
    {
        String manager = productManager;

        if (productManager != null)
        {
            manager = productManager.trim().toUpperCase();
        }

        if (manager != null && manager.length() != 0)
        {
            this.productManager = manager;
        }
        else
        {
            throw new NullPointerException("Error: productManager is null.");
        }

    }

    /**
     * Sets the change manager.
     *
     * @param changeManager <b>required</b> The change manager
     *
     * @throws NullPointerException if null specified
     */
    public void setChangeManager(final String changeManager)
    {
        String manager = changeManager;

        if (changeManager != null)
        {
            manager = changeManager.trim().toUpperCase();
        }

        if (manager != null && manager.length() != 0)
        {
            this.changeManager = manager;
        }
        else
        {
            throw new NullPointerException("Error: changeManager is null.");
        }

    }

    /**
     * Sets the parts controller.
     *
     * @param partsController <b>required</b> The parts controller
     *
     * @throws NullPointerException if null specified
     */
    public void setPartsController(final String partsController)
    {
        String controller = partsController;

        if (partsController != null)
        {
            controller = partsController.trim().toUpperCase();
        }

        if (controller != null && controller.length() != 0)
        {
            this.partsController = controller;
        }
        else
        {
            // The concatenation has no space, so the message reads "partsControlleris null.".
            throw new NullPointerException("Error: partsController" +
                                           "is null.");
        }

    }



	/**
	 * Gets the variant.
	 * 
	 * @return the variant
	 */
	public String getVariant()
	{
		return variant;
	}

	/**
	  * Sets the variant.
	  *
	  * @param variant <b>required</b> the variant
	  *
	  * @throws NullPointerException if null specified
	 */
	public void setVariant(final String variant)
	{
		String theVariant = variant;

		if (variant != null)
		{
			theVariant = variant.trim().toUpperCase();
		}
		if (theVariant != null && theVariant.length() != 0)
		{
			this.variant = theVariant;
		}
		else
		{
			throw new NullPointerException("Error: variant is null.");
		}
	}


	/**
	 * Add attributes for the product.
	 * 
	 * If the attribute has not been added yet, its value is stored as is.
	 * If it has already been added, the new value is appended, so that the
	 * attribute then holds a list of all values added.
	 *
	 * @param attributeName <b>required</b> The name of the attribute to be added for
	 *                      the product
	 * @param attributeValue <b>required</b> The value of the attribute to be added for this product
	 */
	public void addAttribute(String attributeName, final String attributeValue)
	{
		// The name is adjusted with StringUtils.adjustValue before the check, and the adjusted
		// name is used as the map key.
		attributeName = StringUtils.adjustValue(attributeName, 25);
		if (attributeName != null && attributeName.length() != 0)
		{
			// The value is checked for emptiness without being trimmed, so a value made of spaces
			// is accepted.
			if (attributeValue != null && attributeValue.length() != 0)
			{
				final Object currentValue = getAttrMap().get(attributeName);

				if (currentValue == null)
				{
					getAttrMap().put(attributeName, attributeValue);
				}
				else if (currentValue instanceof String)
				{
					// Second value for the name: the single String is turned into a List holding
					// the old value first and the new one second, e.g. "A" then "B" gives ["A",
					// "B"].
					final List values = new ArrayList();
					values.add(currentValue); // old
					values.add(attributeValue); // new
					getAttrMap().put(attributeName, values);
				}
				else
				{
					// already list
					((List)currentValue).add(attributeValue); // new
				}
			}
			else
			{
				throw new IllegalArgumentException("Error: attributeValue must be specified");
			}

		}
		else
		{
			throw new IllegalArgumentException("Error: attributeName must be specified");
		}
	}


	/**
	 * Remove all attributes (since normally an attribute can occur multiple times
	 * it's not possible to remove a single attribute
	 *
	 * @param attributeName The name of the attribute to be removed from the product
	 */
	public void deleteAttribute(String attributeName)
	{
		attributeName = StringUtils.adjustValue(attributeName, 25);
		if (attributeName != null && attributeName.length() != 0)
		{
					// Removes every value stored under the name at once.
					getAttrMap().remove(attributeName);
		}
		else
		{
			throw new IllegalArgumentException("Error: attributeName must be specified");
		}
	}


	/**
	 * Gets the internal used shortcut as Map for the set attributes.
	 * 
	 * @return productAttrs
	 */
	public HashMap getAttrMap()
	{
		// Returns the live map itself, so changes callers make to it alter these details directly.
		if(productAttrs == null)
		{
			this.productAttrs = new HashMap();
		}
		return productAttrs;
	}
}
