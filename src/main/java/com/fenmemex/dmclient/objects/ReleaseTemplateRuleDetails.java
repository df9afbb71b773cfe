package com.fenmemex.dmclient.objects;

/**
 * This class defines a number of simple wildcard filters that identify which configuration items need to be included in
 * a release.
 */
public class ReleaseTemplateRuleDetails implements DimensionsObjectDetails
{
    /**
     * A new rule matches any part and variant; itemTypeGroup stays null until it is set, and the
     * item type is used by default.
     */
    private String partId = "*";
	private String variant = "*";
	private String itemTypeGroup = null;
    private String releaseSubdirectory = null;
    private boolean useItemType = true;

	
	/**
     * Detailed information for the used to create or modify an existing release
     * template rule within the related release template.
     *
     * PartId and variant keep their default value '*'. The item type group
     * must be set extra.
     */
	public ReleaseTemplateRuleDetails()
	{
	}
	

	
	/**
	 * Detailed information for the used to create or modify an existing release
	 * template rule within the related release template.
	 * 
	 * @param  partId       The id of the part - must be unique
	 *                      with regards to the related release template
	 *                      This part must be an item or a container but not
	 *                      a request or change document.
	 * @param  variant      The variant of the part - must be unique
	 *                      with regards to the related release template
	 * @param  groupType    The group type - must be unique
	 *                      with regards to the related release template
	 */
	public ReleaseTemplateRuleDetails(final String partId, final String variant,
									  final String groupType)
	{
		setPartId(partId);
		setVariant(variant);
		setItemTypeGroup(groupType);
	}
	

	
	/**
	 * This constructor can be used to clone the detailed information
	 * from a <code>ReleaseTemplateRule</code>
	 * @param templateRule
	 */
	public ReleaseTemplateRuleDetails(final ReleaseTemplateRule templateRule)
	{
		// Copies all five rule fields. The setters reject a null part id, variant or item type
		// group, so a source rule without a group makes this constructor throw
		// NullPointerException.
		if (templateRule == null)
		{
			throw new NullPointerException("Error: templateRule is null");
		}

		// Setting other properties might throw an exception because only new
		// release template rules can be cloned... 
		setPartId(templateRule.getPartId());
		setVariant(templateRule.getVariant());
		setItemTypeGroup(templateRule.getItemTypeGroup());
		setUseItemType(templateRule.getUseItemType());
		// Null is allowed for the subdirectory, so it is copied as is.
		setReleaseSubdirectory(templateRule.getReleaseSubdirectory());
	}
	


	/**
	 * Get the group type (the name of the construct) defined for the rule
	 * or <code>null</code> if no group type has been set yet
	 *
	 * @return The group type
	 */
	public String getItemTypeGroup()
	{
		return itemTypeGroup;
	}



	/**
	 * Get the part id defined for the rule
     * 
     * @return The part identifier or * if no part id has been set yet
	 */
	public String getPartId()
	{
		return partId;
	}



	/**
	 * Get the name of the directory in the library where the items
	 * will be released
	 *
	 * @return The release subdirectory where the items will be release
	 * or <code>null</code> if no release subdirectory has been set yet
	 */
	public String getReleaseSubdirectory()
	{
		return releaseSubdirectory;
	}



	/**
	 * Determines if the release type has to be taken into account when
	 * applying/using the rule.
	 *
	 * @return useItemType
	 */
	public boolean getUseItemType()
	{
		return useItemType;
	}



    /**
     * Get the variant of the part or * if no variant has been set yet
     *
     * @return The variant of the part
     */
	public String getVariant()
	{
		return variant;
	}



	/**
	 * The group type is used as harvest criteria and copy/paste data from.
	 *
	 * @param itemTypeGroup <b>required</b>The group type
     * 
     * @throws NullPointerException if groupType is null
	 */
	public void setItemTypeGroup(final String itemTypeGroup)
	{
		// Null is rejected, but the value is stored without trimming or case change, unlike
		// ProductDetails.
		if (itemTypeGroup != null)
		{
			this.itemTypeGroup = itemTypeGroup;
		}
		else
		{
			throw new NullPointerException("Error: itemTypeGroup is null.");
		}
	}



	/**
	 * The part id is used as harvest criteria and copy/paste data from.
	 *
	 * @param partId <b>optional</b> The part id (the first field of the
     * PartProductionVersionSpecification)
     * 
     * @throws NullPointerException if partId is null
	 */
	public void setPartId(final String partId)
	{
		// Despite the optional marker in the description, null throws; use "*" to match any part.
		if (partId != null)
		{
			this.partId = partId;
		}
		else
		{
			throw new NullPointerException("Error: partId is null.");
		}
	}



	/**
	 * The name of the directory in the library where the items
	 * will be released. Note that release subdirectories are interpreted
	 * by Serena Dimensions.
	 *
	 *
	 * @param releaseSubdirectory <b>optional</b> The release directory
	 */
	public void setReleaseSubdirectory(final String releaseSubdirectory)
	{
		this.releaseSubdirectory = releaseSubdirectory;
	}



	/**
	 * Determines if the release type has to be taken into account when
	 * creating the release.
	 *
	 * @param useItemType <b>optional</b> If <code>true</code> the release
	 * type has to be taken into account by CCM while using the rule
	 */
	public void setUseItemType(final boolean useItemType)
	{
		this.useItemType = useItemType;
	}



	/**
	 * The variant is used as harvest criteria and copy/paste data from.
	 *
	 * @param variant <b>required</b> The variant
     * 
     * @throws NullPointerException if variant is null
	 */
	public void setVariant(final String variant)
	{
		// Null throws; use "*" to match any variant.
		if (variant != null)
		{
			this.variant = variant;
		}
		else
		{
			throw new NullPointerException("Error: variant is null.");
		}
	}
}
