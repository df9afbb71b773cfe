/*
 * Keeps the server's lifecycles as a collection keyed by lifecycle id. get, add and remove
 * normalise or validate their input, then pass it to the base collection's getInternal,
 * internalAdd or removeInternal. Those base methods call back into the create, delete, lookup and
 * listing methods here, which call the ADM creator, deletor, getter and lister helpers directly
 * and pass any AdmException to ExceptionHandler. None of these callbacks binds a connection to the
 * thread.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Lifecycles;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class LifecyclesCollection
    extends DimensionsObjectCollectionImpl
    implements Lifecycles {

  /**
   * The parent and connection are handed to the base collection; the lookup uses the connection
   * when it wraps found objects.
   */
  public LifecyclesCollection( DimensionsObject parent, DimensionsConnection connection ) {
    super(parent, connection);
  }
    
  /**
     *  Get lifecycle object by name
     */

  public Lifecycle get(String name) throws DimensionsRuntimeException {
    // A null name is passed through; otherwise it is trimmed and upper-cased before the base
    // lookup.
    if ( name != null ) {
      name = name.trim().toUpperCase();
    }
    return (Lifecycle)super.getInternal(name);
  }
 
  protected void runCreateCommand(DimensionsObjectDetails details)
      throws DimensionsRuntimeException {
    try {
      // The server object is created from the details alone; the key it is cached under is chosen
      // by add from details.getName().
      AdmCreator.createLifecycle((LifecycleDetails)details);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
  }

  protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
      throws DimensionsRuntimeException {
    Lifecycle lifecycle = (Lifecycle)object;
    // Details are built before deletion so they still reflect the lifecycle, and they are what
    // remove returns.
    LifecycleDetails details = new LifecycleDetails(lifecycle);

    try {
      AdmDeletor.deleteObject((DimensionsObjectImpl)lifecycle);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
    return details;
  }

  protected DimensionsObject getImplObjectByName(String name)
      throws DimensionsRuntimeException {
    AdmObject admObj = null;

    try {
      // The collection key is used directly as the lifecycle id on the server.
      admObj = AdmGetter.getLifecycleById(name);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }

    // A missing lifecycle yields null rather than an exception.
    return (admObj != null) ? new LifecycleImpl(admObj, getConnection()) : null;
  }

  protected List getObjectList() throws DimensionsRuntimeException {
    List list = null;

    try {
      // Lists all lifecycles on the server; if the error is handled, null is returned.
      list = AdmLister.getLifecycleList();
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
    return list;
  }

  protected String getObjectName(AdmObject admObj)
      throws DimensionsRuntimeException {
    String value = null;

    try {
      // Listed lifecycles are keyed by their ADM id, the same value getImplObjectByName looks up.
      value = admObj.getId();
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }
    return value;
  }
    /** 
     * Adds lifecycle
     * @param details The LifecycleDetails object with complete information about new object
     * @return new lifecycle object
     * @exception DimensionsRuntimeException if error occurs
     * 
     */
  public Lifecycle add(LifecycleDetails details)
      throws DimensionsRuntimeException {
    // The key is the details' name as given, with no trimming or upper-casing.
    return (Lifecycle)internalAdd(details.getName(), details);
  }

  /** 
    *  Deletes lifecycle, specified by short name 
    *  
    */
  public DimensionsObjectDetails remove(String name)
      throws DimensionsRuntimeException {
    if ( name != null ) {
      name = name.trim().toUpperCase();
    }

    // removeInternal deletes through runDeleteCommand and returns the LifecycleDetails built
    // there.
    return super.removeInternal(name);
  }

  /** 
    *  Deletes lifecycle, specified by object
    *  
    */
  public LifecycleDetails remove(Lifecycle object)
      throws DimensionsRuntimeException {
    if ( object == null )
      throw new NullPointerException();

    // This delegates by name, so the name is normalised the same way; the cast relies on
    // runDeleteCommand returning LifecycleDetails.
    return (LifecycleDetails)remove(object.getName());
  }

    /** 
     * Adds lifecycle
     * @param details The LifecycleDetails object with complete information about new object
     * @return new lifecycle object
     * @exception DimensionsRuntimeException if error occurs
     * 
     */
  public DimensionsObject add(DimensionsObjectDetails details)
      throws DimensionsRuntimeException {
    // Other detail types are refused with a DimensionsRuntimeException before any cast.
    if ( !(details instanceof LifecycleDetails) )
      throw new DimensionsRuntimeException("Error: unsupported object type.");

    return add((LifecycleDetails)details);
  }

  /** 
    *  Deletes lifecycle, specified by object
    *  
    */
  public DimensionsObjectDetails remove(DimensionsObject object)
      throws DimensionsRuntimeException {
    // Other object types are refused in the same way before delegating to the typed remove.
    if ( !(object instanceof Lifecycle) )
      throw new DimensionsRuntimeException("Error: unsupported object type");

    return remove((Lifecycle)object);
  }
}
