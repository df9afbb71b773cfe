package com.fenmemex.dmclient.objects;

/**
 *  Convenient way of representing state selectors available on AttributeRules.
 *
 * @see RuleType, RuleCondition and ChangeType
 */
public class RuleStateSelector {

	private final static String EQS_STR = "EQS"; // state is equal to the given state
	private final static String SMP_STR = "SMP"; // state occurs in the same main path (main or rework) and stream level
	/**
	 * The public constant's comment says this selector covers the given state stream or any child
	 * level.
	 */
	private final static String SUP_STR = "SUP";
	private final static String LFS_STR = "LFS"; // state occurs in same lifecycle
	private final static String MPS_STR = "MPS"; // state occurs in same main path
	private final static String EQB_STR = "EQB"; // user role belongs to given state - no children/parents
	private final static String BUP_STR = "BUP"; // user role belongs to given state - including children/parents

	/**
	 * State is equal to the given state
	 */
	public final static RuleStateSelector EQS = new RuleStateSelector( EQS_STR );

	/**
	 * State occurs in the same main path (main or rework) and stream level
	 */
	public final static RuleStateSelector SMP = new RuleStateSelector( SMP_STR );

	/**
	 * State occurs in the given state stream or any children level
	 */
	public final static RuleStateSelector SUP = new RuleStateSelector( SUP_STR );

	/**
	 * State occurs anywhere in this lifecycle
	 */
	public final static RuleStateSelector LFS = new RuleStateSelector( LFS_STR );

	/**
	 * State occurs along the main path for this lifecycle
	 */
	public final static RuleStateSelector MPS = new RuleStateSelector( MPS_STR );

	/**
	 * User role belongs to given state - no children or parents
	 */
	public final static RuleStateSelector EQB = new RuleStateSelector( EQB_STR );

	/**
	 * User role belongs to given state - including children or parents
	 */
	public final static RuleStateSelector BUP = new RuleStateSelector( BUP_STR );

	/**
	 * This holds the three-letter code returned by toString. The constructor is private, so only
	 * the seven constants exist.
	 */
	private String selector;

	private RuleStateSelector( String s ) {
		selector = s;
	}

	/**
	 * toString() returns the String representation of each RuleStateSelector.
	 */
	public String toString() {
		return selector;
	}
}
