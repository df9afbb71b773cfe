package com.fenmemex.dmclient.objects;

/**
 *  Object containing details for Type objects. This object can be used to create Types objects.
 *
 * @see Type, ItemType, RequestType and BaselineType.
 */
public class TypeDetails implements DimensionsObjectDetails {

	private String name;
	private String description;
	private Lifecycle lifecycle;
	/**
	 * The value -1 means the options were never set. This sentinel sets every bit, so it cannot be
	 * told apart from an explicit mask of all ones.
	 */
	private int options = -1;
	private RequestSuperType superType;
	/**
	 * The default is false, and only the constructor that takes a Type copies a real value from an
	 * ItemType.
	 */
	private boolean buildable = false;

	/**
	 * Empty default constructor.
	 */
	public TypeDetails() {
	}

	/**
	 * Constructs a TypeDetails object with the given name and description.
	 * @param   name The name of this type.
	 * @param   description The description of this type.
	 */
	public TypeDetails( String name, String description ) {
		setName( name );
		setDescription( description );
	}

	/**
	 * Constructs a TypeDetails object with the given name, description and lifecycle.
	 * @param   name The name of this type.
	 * @param   description The description of this type.
	 * @param   lifecycle   The lifecycle to assign to this type.
	 */
	public TypeDetails( String name, String description, Lifecycle lifecycle ) {
		setName( name );
		setDescription( description );
		setLifecycle( lifecycle );
	}

	/**
	 * Constructs a TypeDetails object with the given name, description and options bitmask.
	 * @param   name The name of this type.
	 * @param   description The description of this type.
	 * @param   options The options bitmask to assign to this type.
	 */
	public TypeDetails( String name, String description, int options ) {
		setName( name );
		setDescription( description );
		setOptions( options );
	}

	/**
	 * Constructor
	 * @param   type  The type that the object detail represents.
	 */
	public TypeDetails( Type type ) {
		// A null type is rejected before any getter is called on it.
		if(type == null)
			throw new NullPointerException("Error: type is null");

		// The name is upper-cased by setName, and a null name from the type throws
		// NullPointerException.
		setName( type.getName() );
		setDescription( type.getDescription() );
		// Options are not copied, so a copy keeps the -1 sentinel.
		setLifecycle( type.getLifecycle() );

		// The super type is read only from request types and the buildable flag only from item
		// types. Other types keep the defaults of null and false.
		if(type instanceof RequestType)
			setSuperType( ((RequestType)type).getSuperType() );
		if(type instanceof ItemType)
			setBuildable( ((ItemType)type).getBuildable() );
	}

	/**
	 * Get type name.
	 * @return  The type name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the type name.
	 * @param   name The new type name.
	 */
	public void setName( String name ) {

		if(name == null)
			throw new NullPointerException("Error: name is null");

		// Type names are always stored in upper case, for example "cr" becomes "CR".
		this.name = name.toUpperCase();
	}

	/**
	 * Get description.
	 * @return   The description for the current type.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets description.
	 * @param description   The description for the new attribute type.
	 */
	public void setDescription( String description ) {
		this.description = description;
	}

	/**
	 * Get lifecycle.
	 * @return   The lifecycle for the current type.
	 */
	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	/**
	 * Sets lifecycle.
	 * @param lifecycle   The lifecycle for the new attribute type.
	 */
	public void setLifecycle( Lifecycle lifecycle ) {
		this.lifecycle = lifecycle;
	}

	/**
	 * Get options.
	 * @return   The options bit mask for the current type.
	 */
	public int getOptions() {
		return options;
	}

	/**
	 * Set options.
	 * @param options   The options bit mask for the current type.
	 */
	public void setOptions( int options ) {
		this.options = options;
	}

	/**
	 * Get SuperType.
	 * @see RequestSuperType
	 * @return   RequestSuperType for this type.
	 */
	public RequestSuperType getSuperType() {
		return this.superType;
	}

	/**
	 * Sets SuperType.
	 * @see RequestSuperType
	 * @param   superType  The super type to set on this type.
	 */
	public void setSuperType( RequestSuperType superType ) {
		this.superType = superType;
	}

	/**
	 * Get whether this object type is 'buildable'.
	 * @return  true if type is buildable, false otherwise.
	 */
	public boolean getBuildable() {
		return buildable;
	}

	/**
	 * Sets whether this object type is 'buildable'.
	 * @param buildable set to true or false
	 */
	public void setBuildable( boolean buildable ) {
		this.buildable = buildable;
	}
}
