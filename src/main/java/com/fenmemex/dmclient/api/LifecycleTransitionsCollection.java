/*
 * Keeps the state transitions of one parent lifecycle as a keyed collection, where each key is an
 * Escaper spec built from a from state and a to state. Lookups, adds and removals normalise their
 * input, then pass it to the base collection's getInternal, internalAdd or removeInternal. Those
 * base methods call back into runCreateCommand, runDeleteCommand, getImplObjectByName,
 * getObjectList and getObjectName here. The create, delete, lookup and listing callbacks bind this
 * collection's connection to the current thread and unbind it in a finally block. After each add
 * or remove, the cached keys are resynced with the server's current transition list, and each
 * create or delete also refreshes the parent lifecycle's states.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LifecycleTransitions;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.util.Escaper;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleTransition;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * 
 * The transitions are mapped one-to-one to the ADM
 *  lifecycle state transitions
 */
class LifecycleTransitionsCollection
    extends DimensionsObjectCollectionImpl
    implements LifecycleTransitions {

  /**
   * The parent must be a lifecycle whose implementation is a DimensionsObjectImpl, because the
   * create, lookup and listing callbacks cast it to read its ADM object.
   */
  public LifecycleTransitionsCollection( Lifecycle parent, DimensionsConnection conn ) {
    super(parent, conn);
  }

  /**
     *  Gets LifecycleTransition object by full name
     * 
     * @param name The transition name
     * @return The transition object.
     *         null if object was not found
     * @throws DimensionsRuntimeException if some error occurs
     */
  
  public LifecycleTransition get(String name) throws DimensionsRuntimeException {
    // A null name goes on to getInternal unchanged; otherwise surrounding blanks are trimmed and
    // letters upper-cased, so " a " and "A" reach the base lookup as the same key.
    if ( name != null ) {
      name = name.trim().toUpperCase();
    }
    return (LifecycleTransition)super.getInternal(name);
  }

  /**
     *  Gets LifecycleTransition object by from and to states
     * 
     * @param fromState The state the transition starts from
     * @param toState The state the transition leads to
     * @return The transition object.
     *         null if object was not found
     * @throws DimensionsRuntimeException if some error occurs
     */
  public LifecycleTransition get(String fromState, String toState)
      throws DimensionsRuntimeException {
    // Both states are required here because they are fed straight into trim and makeSpec, whereas
    // get(String) passes a null through.
    if ( fromState == null )
      throw new NullPointerException("Error: fromState is null");
    if ( toState == null )
      throw new NullPointerException("Error: toState is null");

    fromState = fromState.trim().toUpperCase();
    toState = toState.trim().toUpperCase();

    // The key is built by the same makeSpec used by add and getObjectName, so a transition cached
    // under states X and Y is found again here by X and Y.
    String name = makeSpec(fromState, toState);

    return (LifecycleTransition)super.getInternal(name);
  }

  /** 
     * Adds lifecycle transition to collection
     * @param details The LifecycleTransitionDetails object with complete information about new transition
     * @return new transition object
     * @exception DimensionsRuntimeException if error occurs
     * 
     */
  public DimensionsObject add(DimensionsObjectDetails details)
      throws DimensionsRuntimeException {
    // This generic entry point from the base interface rejects other detail types with a
    // DimensionsRuntimeException instead of failing on a cast.
    if ( !(details instanceof LifecycleTransitionDetails) )
      throw new DimensionsRuntimeException("Error: unsupported object type.");

    return add((LifecycleTransitionDetails)details);
  }

  /** 
     * Adds lifecycle transition to collection
     * @param details The LifecycleTransitionDetails object with complete information about new transition
     * @return new transition object
     * @exception DimensionsRuntimeException if error occurs
     * 
     */
  public LifecycleTransition add(LifecycleTransitionDetails details)
      throws DimensionsRuntimeException {
    // The from and to states are used as given, with no trimming or upper-casing, to form the key
    // the new object is cached under.
    String name = makeSpec(details.getFromState(), details.getToState());
    // This calls the internalAdd override below, so the cache is resynced with the server after
    // the base add finishes.
    return (LifecycleTransition)internalAdd(name, details);
  }

  /** 
    *  Deletes lifecycle state transition, specified by name
    *  
    */  
  public DimensionsObjectDetails remove(String name)
      throws DimensionsRuntimeException {
    if ( name != null ) {
      name = name.trim().toUpperCase();
    }

    // The details are captured first, then accountForSplitTransition reloads the server's list and
    // drops or adds cached keys so they match what the server now reports.
    DimensionsObjectDetails d = super.removeInternal(name);
    accountForSplitTransition();
    return d;
  }

  /** 
    * Removes transition and returns details for it
    * 
    */
  public LifecycleTransitionDetails remove(String fromState, String toState)
      throws DimensionsRuntimeException {
    if ( fromState == null )
      throw new NullPointerException("Error: fromState is null");
    if ( toState == null )
      throw new NullPointerException("Error: toState is null");

    fromState = fromState.trim().toUpperCase();
    toState = toState.trim().toUpperCase();

    String name = makeSpec(fromState, toState);

    // Delegating to remove(String) means the resync also runs on this path; the cast relies on
    // runDeleteCommand having built a LifecycleTransitionDetails.
    return (LifecycleTransitionDetails)remove(name);
  }

  /** 
    *  Deletes lifecycle state transition
    *  
    */
  public LifecycleTransitionDetails remove(LifecycleTransition object)
      throws DimensionsRuntimeException {
    if ( object == null )
      throw new NullPointerException();

    LifecycleTransitionDetails details = null;

    // Any exception from the lookup or delete, including a NullPointerException for a null state,
    // goes to ExceptionHandler; if the handler returns without throwing, null is returned.
    try {
      details = remove(object.getFromState(), object.getToState());
    } catch ( Exception e ) {
      ExceptionHandler.handleException(e);
    }
    return details;
  }

  /** 
    *  Deletes lifecycle state transition
    *  
    */
  public DimensionsObjectDetails remove(DimensionsObject object)
      throws DimensionsRuntimeException {
    // Other object types are refused with a DimensionsRuntimeException rather than a
    // ClassCastException.
    if ( !(object instanceof LifecycleTransition) )
      throw new DimensionsRuntimeException("Error: unsupported object type");

    return remove((LifecycleTransition)object);
  }

  /**
   * Once the create call has finished and the connection is unbound, the parent lifecycle's state
   * collection is refreshed so its cached states are reloaded.
   */
  protected void runCreateCommand(DimensionsObjectDetails details)
      throws DimensionsRuntimeException {
    // The value returned here is kept so that the finally block can hand it back to
    // unsetThreadConnection.
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    AdmObject parent = ((DimensionsObjectImpl)getParent()).getAdmObject();

    try {
      AdmCreator.createLifecycleStateTransition((LifecycleTransitionDetails)details, parent);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }

    // TODO: try to optimise
    ((Lifecycle)getParent()).getStates().refresh();
  }

  protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
      throws DimensionsRuntimeException {
    LifecycleTransition transition = (LifecycleTransition)object;
    // Details are taken while the transition can still be read; they become the return value of
    // remove.
    LifecycleTransitionDetails details = new LifecycleTransitionDetails(transition);

    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    try {
      // Unlike the create path, every exception is caught here; the states refresh below still
      // runs once the handler returns.
      AdmDeletor.deleteObject((DimensionsObjectImpl)transition);
    } catch ( Exception e ) {
      ExceptionHandler.handleException(e);
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }

    // TODO: try to optimise
    ((Lifecycle)getParent()).getStates().refresh();

    return details;
  }

  protected DimensionsObject getImplObjectByName(String name)
      throws DimensionsRuntimeException {
    // The name is a spec from makeSpec, and parseSpec splits it back into its two parts: index 0
    // holds the from state and index 1 the to state.
    List components = Escaper.parseSpec(name);
    String fromState = components.get(0).toString();
    String toState = components.get(1).toString();
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    AdmObject parent = ((DimensionsObjectImpl)getParent()).getAdmObject();

    AdmObject admObj = null;

    try {
      admObj = AdmGetter.getLifecycleStateTransitionById(fromState, toState, parent);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }

    // A null result from the getter means there is no such transition, and the lookup then yields
    // null.
    return (admObj != null) ? new LifecycleTransitionImpl(admObj, getConnection())
    : null;
  }

  /**
   * Each key is rebuilt from the object's from-state and to-state attributes; if reading fails and
   * the handler returns, the null states still go into makeSpec.
   */
  protected String getObjectName(AdmObject admObj)
      throws DimensionsRuntimeException {
    String fromState = null;
    String toState = null;
    try {
      fromState = (String)admObj.getAttrValue("-AdmAttrNames.lcstatetrans_from_state");
      toState = (String)admObj.getAttrValue("-AdmAttrNames.lcstatetrans_to_state");
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
    }

    return makeSpec(fromState, toState);
  }

  /**
   * Lists every transition of the parent lifecycle; on a handled error, null is returned after the
   * finally block unbinds the connection.
   */
  protected List getObjectList() throws DimensionsRuntimeException {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    AdmObject parent = ((DimensionsObjectImpl)getParent()).getAdmObject();
    List list = null;

    try {
      list = AdmLister.getLifecycleStateTransitionList(parent);
    } catch ( AdmException e ) {
      ExceptionHandler.handleException(e);
      return list;
    } finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return list;
  }

  // TODO: migrate makeSpec/parseSpec to lowest level 
  protected String makeSpec(String fromState, String toState) {
    // Escaper.makeSpec joins both states into one string that parseSpec can split again;
    // getImplObjectByName depends on that round trip.
    String name = Escaper.makeSpec(new String[] {fromState, toState});

    return name;
  }
  
  /**
   * Overriding the base add path makes both add overloads resync the cache once the new object
   * exists.
   */
  public DimensionsObject internalAdd(String name, DimensionsObjectDetails details) throws DimensionsRuntimeException {
      DimensionsObject newObj = super.internalAdd(name, details);
      accountForSplitTransition();
      return newObj;
  }

  // Syncs the cached transition names with the transitions listed on the server
  private void accountForSplitTransition() throws DimensionsRuntimeException {
      // The server list is turned into keys of the same spec form as the cache, so the two can be
      // compared directly.
      Set nameSet = convertObjListToNameSet(getObjectList());
      // The iterator yields the cached keys as strings, and keys the server no longer lists are
      // removed through it.
      Iterator it = iterator();
      while(it.hasNext()) {
          String objName = (String) it.next();
          if(!nameSet.contains(objName)) {
              it.remove();
          }
      }
      for(Iterator nameIterator = nameSet.iterator(); nameIterator.hasNext();) {
          String newObjName = (String) nameIterator.next();
          // Keys the server has but the cache lacks are entered with a null value, so no
          // per-object server lookup happens here.
          if(!getObjectMap().containsKey(newObjName)) {
              getObjectMap().put(newObjName, null);
          }
      }
  }

  /**
   * Each key comes from getObjectName, so the names match the cache's key format, and any
   * duplicates collapse into one entry.
   */
  private Set convertObjListToNameSet(List admObjList) throws DimensionsRuntimeException {
      Set nameSet = new HashSet();
      for(Iterator it = admObjList.iterator(); it.hasNext();) {
          AdmObject admObj = (AdmObject) it.next();
          String objName = getObjectName(admObj);
          nameSet.add(objName);
      }
      return nameSet;
  }
}
