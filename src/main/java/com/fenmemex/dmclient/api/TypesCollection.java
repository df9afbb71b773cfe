/*
 * Keeps the Dimensions types of one kind (item, request, baseline, part, user or project) that
 * belong to a product, and maps each to the client's Type objects. The constructor fixes typeClass
 * to one of six Dimensions object classes. Every later call passes that class, with the parent
 * product's AdmObject, to the AdmCreator, AdmDeletor, AdmGetter or AdmLister helpers. The public
 * get, add and remove methods normalize names and check arguments before delegating to the
 * inherited getInternal, internalAdd and removeInternal. The protected methods carry out the
 * server calls and turn each returned AdmObject into a Type.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Types;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class TypesCollection extends DimensionsObjectCollectionImpl implements Types {

    /**
     * The Dimensions object class whose types this collection holds; it is set once by the
     * constructor and tested by every user-type check and by getTypeImpl.
     */
    Class typeClass;
    /**
     * Lazily resolved caches of the six supported Dimensions classes, shared by all instances;
     * each is filled by classForName the first time a ternary finds it null, and later tests reuse
     * the cached Class.
     */
    static Class itemClass;
    static Class changeDocumentClass;
    static Class baselineClass;
    static Class userClass;
    static Class partClass;
    static Class workSetClass;

public TypesCollection(Product parent, Class typeClass, DimensionsConnection connection) {
	super(parent, connection); 
	
	// A null class is rejected first, so the equals calls here and in every other method can rely
	// on typeClass being set.
	if(typeClass == null)
		throw new NullPointerException("Error: typeClass is null"); //$NON-NLS-1$

	// Accepts typeClass only if it equals one of the six supported classes, and each operand fills
	// its cache field on first use; evaluation stops at the first match, so passing the Item class
	// resolves only itemClass here.
	if(!typeClass.equals((itemClass == null) ? (itemClass = classForName("merant.adm.dimensions.objects.Item")) : itemClass) //$NON-NLS-1$
	   && !typeClass.equals((changeDocumentClass == null) ? (changeDocumentClass = classForName("merant.adm.dimensions.objects.ChangeDocument")) : changeDocumentClass) //$NON-NLS-1$
	   && !typeClass.equals((baselineClass == null) ? (baselineClass = classForName("merant.adm.dimensions.objects.Baseline")) : baselineClass) //$NON-NLS-1$
	   && !typeClass.equals((userClass == null) ? (userClass = classForName("merant.adm.dimensions.objects.User")) : userClass) //$NON-NLS-1$
	   && !typeClass.equals((partClass == null) ? (partClass = classForName("merant.adm.dimensions.objects.Part")) : partClass) //$NON-NLS-1$
	   && !typeClass.equals((workSetClass == null) ? (workSetClass = classForName("merant.adm.dimensions.objects.WorkSet")) : workSetClass) //$NON-NLS-1$
	)
	throw new IllegalArgumentException("Error: unsupported value of typeClass " + typeClass); //$NON-NLS-1$
	
	this.typeClass = typeClass;
}


/**
 * Names are trimmed and upper-cased before lookup, so " build " and "BUILD" find the same type; a
 * null name is passed on unchanged. User types can be read here, since only add and remove carry
 * the user check.
 */
public Type get(String name) throws DimensionsRuntimeException {
	if(name != null)
		name = name.trim().toUpperCase();
	
	return (Type)super.getInternal(name);
}

/**
 * Rejects user types, then adds the type under the name taken from details; a null details throws
 * NullPointerException at getName.
 */
public Type add(TypeDetails details) throws DimensionsRuntimeException {
	if(typeClass.equals((userClass == null) ? (userClass = classForName("merant.adm.dimensions.objects.User")) : userClass)) //$NON-NLS-1$
		throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified."); //$NON-NLS-1$
	
	return (Type)internalAdd(details.getName(), details);
}

/**
 * Generic entry point: after the same user check it accepts only TypeDetails and forwards to the
 * typed add, so both overloads follow the same rules.
 */
public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException {
	if(typeClass.equals((userClass == null) ? (userClass = classForName("merant.adm.dimensions.objects.User")) : userClass)) //$NON-NLS-1$
		throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified."); //$NON-NLS-1$
	
	if(!(details instanceof TypeDetails))
		throw new DimensionsRuntimeException("Error: unsupported object type."); //$NON-NLS-1$

	return (DimensionsObject)add((TypeDetails)details);
}

/**
 * Every remove path ends here, so the user check runs in each entry overload and again at this
 * point; the name is normalized as in get before removeInternal.
 */
public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException {
	if(typeClass.equals((userClass == null) ? (userClass = classForName("merant.adm.dimensions.objects.User")) : userClass)) //$NON-NLS-1$
		throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified."); //$NON-NLS-1$
	
	if(name != null)
		name = name.trim().toUpperCase();

	return super.removeInternal(name);
}
	
/**
 * A null object throws NullPointerException; otherwise removal goes by the type's name through
 * remove(String), and the result is cast back to TypeDetails.
 */
public TypeDetails remove(Type object) throws DimensionsRuntimeException {
	if(typeClass.equals((userClass == null) ? (userClass = classForName("merant.adm.dimensions.objects.User")) : userClass)) //$NON-NLS-1$
		throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified."); //$NON-NLS-1$
	
	if(object == null) 
		throw new NullPointerException();
	
	return (TypeDetails)remove(object.getName());
}
	
/**
 * Accepts only Type instances, so the call chain runs remove(DimensionsObject), then remove(Type),
 * then remove(String).
 */
public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException {
	if(typeClass.equals((userClass == null) ? (userClass = classForName("merant.adm.dimensions.objects.User")) : userClass)) //$NON-NLS-1$
		throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified."); //$NON-NLS-1$

	if(!(object instanceof Type))
		throw new DimensionsRuntimeException("Error: unsupported object type"); //$NON-NLS-1$

	return remove((Type)object);
}

protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException {
	try {
		// Creates the type under the parent product using this collection's typeClass; an
		// AdmException goes to ExceptionHandler rather than being thrown as is.
		AdmCreator.createType(
			(TypeDetails)details, 
			typeClass,
			((ProductImpl)getParent()).getAdmObject()
		);		
	} catch (AdmException e) {
		ExceptionHandler.handleException(e);
	}
}

protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException {
	Type type = (Type)object;
	
	// The details are captured before the delete, so the returned TypeDetails still describe the
	// type once it is gone from the server.
	TypeDetails details = new TypeDetails(type);
	
	try {
		AdmDeletor.deleteObject(
			(DimensionsObjectImpl)type
		);
	} catch (AdmException e) {
		ExceptionHandler.handleException(e);
	}

	return details;
}

protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException {
	AdmObject admObj = null;

	try {
		// Looks up the type by id within the parent product; when no AdmObject comes back the
		// method returns null instead of a Type.
		admObj = AdmGetter.getTypeById(
			name, 
			typeClass,
			((ProductImpl)getParent()).getAdmObject()
		);
	} catch (AdmException e) {
		ExceptionHandler.handleException(e);
	}

	return (admObj != null) ? getTypeImpl(admObj) : null;
}

protected List getObjectList() throws DimensionsRuntimeException {
	List list = null;
	
	try {
		list = AdmLister.getTypeList(
			typeClass,
			((ProductImpl)getParent()).getAdmObject()
		);
	} catch (AdmException e) {
		ExceptionHandler.handleException(e);
	}

	return list;
}

protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException {
	String id = null;
	
	try {
		// The AdmObject's id serves as the object's name in this collection.
		id = admObj.getId();
	} catch (AdmException e) {
		ExceptionHandler.handleException(e);
	}

	return id;
}

/**
 * Wraps the AdmObject in the Type implementation that matches typeClass, each sharing the
 * collection's connection. Item gives ItemTypeImpl, ChangeDocument gives RequestTypeImpl, Baseline
 * gives BaselineTypeImpl, Part gives PartTypeImpl, User gives UserTypeImpl and WorkSet gives
 * ProjectTypeImpl.
 */
private Type getTypeImpl(AdmObject typeObj) {
	
	if(typeClass.equals((itemClass == null) ? (itemClass = classForName("merant.adm.dimensions.objects.Item")) : itemClass)) //$NON-NLS-1$
		return new ItemTypeImpl(typeObj, getConnection());
	
	else if(typeClass.equals((changeDocumentClass == null) ? (changeDocumentClass = classForName("merant.adm.dimensions.objects.ChangeDocument")) : changeDocumentClass)) //$NON-NLS-1$
		return new RequestTypeImpl(typeObj, getConnection());
	
	else if(typeClass.equals((baselineClass == null) ? (baselineClass = classForName("merant.adm.dimensions.objects.Baseline")) : baselineClass)) //$NON-NLS-1$
		return new BaselineTypeImpl(typeObj, getConnection());
	
	else if(typeClass.equals((partClass == null) ? (partClass = classForName("merant.adm.dimensions.objects.Part")) : partClass)) //$NON-NLS-1$
		return new PartTypeImpl(typeObj, getConnection());
	
	else if(typeClass.equals((userClass == null) ? (userClass = classForName("merant.adm.dimensions.objects.User")) : userClass)) //$NON-NLS-1$
		return new UserTypeImpl(typeObj, getConnection());
	
	else if(typeClass.equals((workSetClass == null) ? (workSetClass = classForName("merant.adm.dimensions.objects.WorkSet")) : workSetClass)) //$NON-NLS-1$
		return new ProjectTypeImpl(typeObj, getConnection());
	
	else
		throw new IllegalArgumentException("Error: unsupported value of typeClass " + typeClass); //$NON-NLS-1$
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the class
 * lookups can sit inside field-filling expressions without try blocks.
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
