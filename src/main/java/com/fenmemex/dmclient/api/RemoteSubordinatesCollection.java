/*
 * Manages the remote subordinate sites of one replication configuration as a generic collection
 * keyed by site id. The configuration's scope selects a class code once, at construction. That
 * code decides which details type add accepts, which wrapper class getImplObjectByName builds and
 * which details type runDeleteCommand returns. It is also passed to the server calls that fetch,
 * list and create subordinates. get and remove trim and upper-case names before reaching the base
 * class.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.RemoteSubordinates;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ItemRemoteSubordinate;
import com.fenmemex.dmclient.objects.ItemRemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.RemoteSubordinate;
import com.fenmemex.dmclient.objects.RemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.RequestRemoteSubordinate;
import com.fenmemex.dmclient.objects.RequestRemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class RemoteSubordinatesCollection extends DimensionsObjectCollectionImpl
    implements RemoteSubordinates
{

  // ADM class code of the subordinates: 56 for item, 58 for baseline, 61 for request replication
  int replClass;

  public RemoteSubordinatesCollection(ReplicationConfiguration parent,
                                      DimensionsConnection connection) throws DimensionsRuntimeException
  {
    super(parent, connection);
    // Item scope maps to 56 and baseline scope to 58; any other scope falls through to 61.
    this.replClass = (TypeScope.ITEM.equals(parent.getScope())) ? 56
                                             : (TypeScope.BASELINE.equals(parent.getScope())) ? 58
                                                           : 61;

  }

  @Override
  public RemoteSubordinate get(String name) throws DimensionsRuntimeException
  {
    if (name != null)
    {
      name = name.trim().toUpperCase();
    }
    return (RemoteSubordinate)super.getInternal(name);
  }

  @Override
  public RemoteSubordinate add(RemoteSubordinateDetails details) throws DimensionsRuntimeException
  {
    // Only the item and request codes demand a specific details subclass; under 58 any
    // RemoteSubordinateDetails is accepted. For example, plain RemoteSubordinateDetails under code
    // 56 throws IllegalArgumentException.
    if ((56 == replClass && !(details instanceof ItemRemoteSubordinateDetails)) ||
        (61 == replClass && !(details instanceof RequestRemoteSubordinateDetails)))
    {
      throw new IllegalArgumentException("Error: you must use correct class to specify remote subordinate site details for the replication.");
    }
    // The site id from the details becomes the key, without trimming or upper-casing.
    return (RemoteSubordinate)internalAdd(details.getSiteId(), details);
  }

  public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException
  {
    // A wrong details type throws IllegalArgumentException here, while a wrong object type in
    // remove throws DimensionsRuntimeException.
    if (!(details instanceof RemoteSubordinateDetails))
    {
      throw new IllegalArgumentException("Error: unsupported object type.");
    }
    return add((RemoteSubordinateDetails)details);
  }

  public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
  {
    if (name != null)
    {
      name = name.trim().toUpperCase();
    }
    return super.removeInternal(name);
  }

  @Override
  public RemoteSubordinateDetails remove(RemoteSubordinate object) throws DimensionsRuntimeException
  {
    if (object == null)
    {
      throw new NullPointerException();
    }
    // Removes by the object's site id, so it goes through the same normalisation as
    // remove(String).
    return (RemoteSubordinateDetails) remove(object.getSiteId());
  }

  public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
  {
    if (!(object instanceof RemoteSubordinate))
    {
      throw new DimensionsRuntimeException("Error: unsupported object type");
    }
    return remove((RemoteSubordinate)object);
  }

  @Override
  protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
  {
    AdmObject admObj = null;
    try
    {
      // The class code and the parent configuration's ADM object narrow the lookup to this
      // configuration's subordinates of one replication kind.
      admObj =
          AdmGetter.getRemoteSubordinateById(name, replClass, ((ReplicationConfigurationImpl)getParent()).getAdmObject());
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    if (admObj == null)
    {
      return null;
    }
    // Uses the same code mapping as add. Code 58 gets the plain RemoteSubordinateImpl, which
    // carries the site-id rename logic; the two subclasses get it through inheritance.
    RemoteSubordinate subordinate =
      (56 == replClass) ? new ItemRemoteSubordinateImpl(admObj, (ReplicationConfiguration)getParent(),
                                                        getConnection())
      : (61 == replClass) ? new RequestRemoteSubordinateImpl(admObj, (ReplicationConfiguration)getParent(),
                                                             getConnection())
      : new RemoteSubordinateImpl(admObj, (ReplicationConfiguration)getParent(), getConnection());
    return subordinate;
  }

  @Override
  protected List getObjectList() throws DimensionsRuntimeException
  {
    List list = null;
    try
    {
      // The list is filtered by the same class code that is used for fetch and create.
      list = AdmLister.getRemoteSubordinateList(((ReplicationConfigurationImpl)getParent()).getAdmObject(),
                                                replClass);
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }

    return list;
  }

  @Override
  protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
  {
    String value = null;
    try
    {
      // This is the same attribute that RemoteSubordinateImpl reads, writes and passes to
      // renameObject when the site id is renamed.
      value = (String)admObj.getAttrValue("-AdmAttrNames.REPL_SITE_ID");
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    return value;
  }

  @Override
  protected void runCreateCommand(DimensionsObjectDetails details)
      throws DimensionsRuntimeException
  {
    try
    {
      // The class code tells the server which kind of subordinate to create under the parent
      // configuration.
      AdmCreator.createRemoteSubordinate((RemoteSubordinateDetails)details,
                                                           replClass,
                                                           (((ReplicationConfigurationImpl)getParent()).getAdmObject()));
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
  }

  @Override
  protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
      throws DimensionsRuntimeException
  {
    RemoteSubordinateDetails details = null;
    // The details subtype follows the same code mapping as getImplObjectByName, which the casts
    // below rely on. The details are built before the delete, while the object is still readable.
    if (56 == replClass)
    {
      details = new ItemRemoteSubordinateDetails((ItemRemoteSubordinate)object);
    }
    else if (61 == replClass)
    {
      details = new RequestRemoteSubordinateDetails((RequestRemoteSubordinate)object);
    }
    else
    {
      details = new RemoteSubordinateDetails((RemoteSubordinate)object);
    }
    try
    {
      AdmDeletor.deleteObject((DimensionsObjectImpl)object);
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    return details;
  }
}
