package com.fenmemex.dmclient.objects;

/**
 * This class is used to create, modify or delete a release template.
 * During all actions the name of the template is relevant.
 */
public class ReleaseTemplateDetails implements DimensionsObjectDetails
{
	/**
	 * Always upper-case once it is set; null until a name is given.
	 */
	private String name;


	/**
	 * Detail information used to create, modify or delete a release template for
	 * the related project.
	 */
	public ReleaseTemplateDetails()
	{
	}



	/**
     * Detail information used to create, modify or delete a release template for
     * the related workset.
     *
     * @param  name The name of the release template - must be unique
     *              with regards to the related workset
     */
	public ReleaseTemplateDetails(final String name)
	{
		setName(name);
	}
	

	
	/**
	 * This constructor can be used to clone the detailed information
	 * from a <code>ReleaseTemplate</code>
	 * @param template
	 */
	public ReleaseTemplateDetails(final ReleaseTemplate template)
	{
		// Only the name is copied; rules are not part of these details.
		if (template==null)
		{
			throw new NullPointerException("Error: template is null.");
		}
		
		// setting name might throw an exception because only new
		// release templates can be cloned... 
		setName(template.getName());
		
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
		if (name == null)
		{
			throw new NullPointerException("Error: name is null");
		}

		// Stored upper-cased, so "rel" and "REL" name the same template here. The name is not
		// trimmed, and an empty name is accepted.
		this.name = name.toUpperCase();
	}
}
