/*
 * Read-only collection of the lifecycle states that belong to a parent object, which must be a
 * DimensionsObjectImpl. get trims and upper-cases the name before delegating to the inherited
 * getInternal, and the protected hooks fetch one state by id, list all states of the parent and
 * take each object's id as its name. Each fetch binds the connection to the current thread for the
 * call and unbinds it in finally. The add, remove, create and delete operations throw
 * UnsupportedOperationException.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LifecycleStates;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.LifecycleState;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

//--------------------------------------------------------------------------------------
class LifecycleStatesCollection extends DimensionsObjectCollectionImpl 
                                implements LifecycleStates
{
  //----------------------------------------------------------------------------

  public LifecycleStatesCollection(DimensionsObject parent, DimensionsConnection connection)
  {
    super(parent, connection);
  }

  public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException
  {
    throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
  }

  // Collection implementation

  public LifecycleState get(String name) throws DimensionsRuntimeException
  {
    // Names are normalized so lookups ignore case and surrounding blanks, e.g. " open " becomes
    // "OPEN"; null is passed on unchanged.
    if( name != null )
      name = name.trim().toUpperCase();

    return (LifecycleState)super.getInternal(name);
  }

  protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
  {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());  
    AdmObject admObj = null;
    try {
      // The state is looked up by id within the parent's AdmObject.
      admObj = AdmGetter.getLifecycleStateById(name, ((DimensionsObjectImpl)getParent()).getAdmObject());
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    // A state that is not found, or a failed lookup when handleException returns, gives null
    // rather than a wrapper.
    return ( (admObj != null) ? 
             new LifecycleStateImpl(admObj, getConnection()) : null );
  }

  protected List getObjectList() throws DimensionsRuntimeException
  {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());  
    List list = null;
    try {
      list = AdmLister.getLifecycleStates(((DimensionsObjectImpl)getParent()).getAdmObject(), 0);
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    // null is returned if the listing fails and handleException returns.
    return list;
  }

  protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
  {
    String value = null;
    try {
      // The state's id serves as its name key, the same id that getImplObjectByName looks up.
      value = admObj.getId();
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }

    return value;
  }

  public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
  {
    throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
  }

  public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
  {
    throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
  }

  protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
  {
    throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
  }

  protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
  {
    throw new UnsupportedOperationException("Error: this operation is not supported in this release.");
  }
}
//--------------------------------------------------------------------------------------
