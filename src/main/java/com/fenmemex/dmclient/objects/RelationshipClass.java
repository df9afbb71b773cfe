package com.fenmemex.dmclient.objects;

/**
 * Indicates the Relationship Class . It can be Info or Dependent.
 */
public class RelationshipClass
{
	/**
	 * Info relationship class.
	 */
	public static final RelationshipClass INFO = new RelationshipClass(RelationshipClass.INFO_STR);
	
	/**
	 * Dependent relationship class.
	 */
	public static final RelationshipClass DEPENDENT = new RelationshipClass(RelationshipClass.DEPENDENT_STR	);
	
	
	/**
	 * These must stay compile-time constant literals: INFO and DEPENDENT are created earlier in
	 * the class and read these values, which is correct only because constants are inlined. A
	 * non-constant initialiser would leave both labels null.
	 */
	private static final String INFO_STR = "Info";
	private static final String DEPENDENT_STR = "Dependent";
		
	private String relClass;
	
	/**
	 * Private, so INFO and DEPENDENT are the only instances.
	 */
	private RelationshipClass(String relClass)
	{
		this.relClass = relClass;
	}
	
	
	public String toString() 
	{
		return relClass;
	}

}
