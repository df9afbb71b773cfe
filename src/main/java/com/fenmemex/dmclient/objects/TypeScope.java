/*
 * Fixed set of type scopes, each wrapping a class from AdmClassNames, with toString mapping the
 * wrapped class back to a display name. CHANGE_DOC and WORKSET are aliases, so they share
 * instances with REQUEST and PROJECT and print the same names.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;

/**
 *  Convenient way of representing the Scope for an AOD Type Object.
 */
public class TypeScope {
	public final static TypeScope ITEM =  new TypeScope(AdmClassNames.ADM_ITEM_CLASS);
	public final static TypeScope REQUEST =  new TypeScope(AdmClassNames.ADM_REQUEST_CLASS);
	/**
	 * Alias of REQUEST, the same instance, so a comparison against either one matches.
	 */
	public final static TypeScope CHANGE_DOC = REQUEST;
	public final static TypeScope BASELINE =  new TypeScope(AdmClassNames.ADM_BASELINE_CLASS);
	public final static TypeScope DESIGN_PART =  new TypeScope(AdmClassNames.ADM_DESIGN_PART_CLASS);
	public final static TypeScope PROJECT = new TypeScope(AdmClassNames.ADM_PROJECT_CLASS);
	/**
	 * Alias of PROJECT, so toString gives PROJECT for it.
	 */
	public final static TypeScope WORKSET = PROJECT;
	public final static TypeScope USER =  new TypeScope(AdmClassNames.ADM_USER_CLASS);

	private Class typeClass;

	/**
	 * Private, so the constants above are the only instances, and checks such as the scope test in
	 * ValidRelationshipTypeDetails compare these shared objects.
	 */
	private TypeScope(Class clsName) {
		typeClass = clsName;
	}

	private final static String ITEM_STR = "ITEM";
	private final static String REQUEST_STR = "REQUEST";
	private final static String PART_STR = "DESIGN PART";
	private final static String BASELINE_STR = "BASELINE";
	private final static String PROJECT_STR = "PROJECT";
	private final static String USER_STR = "USER";
	private final static String UNKNOWN_STR = "UNKNOWN";

	public String toString() {
	    // Tests the wrapped class against each known class in turn. ADM_SEC_REQUEST_CLASS also
	    // reads as REQUEST, though no constant here wraps it, and any other class gives UNKNOWN.
	    if (typeClass.equals(AdmClassNames.ADM_ITEM_CLASS))
	        return ITEM_STR;
	        else if (typeClass.equals(AdmClassNames.ADM_REQUEST_CLASS) ||
	                 typeClass.equals(AdmClassNames.ADM_SEC_REQUEST_CLASS))
	             return REQUEST_STR;
	             else if (typeClass.equals(AdmClassNames.ADM_DESIGN_PART_CLASS))
	                 return PART_STR;
	                 else if (typeClass.equals(AdmClassNames.ADM_BASELINE_CLASS) )
	                     return BASELINE_STR;
	                     else if (typeClass.equals(AdmClassNames.ADM_PROJECT_CLASS) )
	                         return PROJECT_STR;
	                         else if (typeClass.equals(AdmClassNames.ADM_USER_CLASS) )
	                             return USER_STR;
	                             else
	                                 return UNKNOWN_STR;
	}
}
