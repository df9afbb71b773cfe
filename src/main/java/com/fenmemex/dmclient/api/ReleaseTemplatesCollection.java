/*
 * Exposes release templates as a generic object collection, keyed by template name, under a parent
 * product. get and remove trim and upper-case the name before the base-class lookup. The base
 * class drives the callbacks below for fetching, listing, naming, creating and deleting. Each
 * callback binds the collection's connection to the thread for the server call and releases it in
 * a finally block. New templates are attached to the parent product's ADM object, and every
 * wrapper built here receives the product's name.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ReleaseTemplates;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.ReleaseTemplate;
import com.fenmemex.dmclient.objects.ReleaseTemplateDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ReleaseTemplatesCollection extends DimensionsObjectCollectionImpl
    implements ReleaseTemplates
{

  public ReleaseTemplatesCollection(Product parent, DimensionsConnection conn)
  {
    super(parent, conn);
  }

  /**
   * The constructor only accepts a Product parent, so this cast holds; getImplObjectByName takes
   * the product name from it.
   */
  Product getProductScope()
  {
    return (Product)getParent();
  }

  @Override
  public ReleaseTemplate get(String name) throws DimensionsRuntimeException
  {
    if (name != null)
    {
      name = name.trim().toUpperCase();
    }
    return (ReleaseTemplate)super.getInternal(name);
  }

  @Override
  public ReleaseTemplate add(ReleaseTemplateDetails details) throws DimensionsRuntimeException
  {
    // Unlike get and remove, this passes the name from the details as given, without trimming or
    // upper-casing.
    return (ReleaseTemplate)internalAdd(details.getName(), details);
  }

  public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException
  {
    if (!(details instanceof ReleaseTemplateDetails))
    {
      throw new DimensionsRuntimeException("Error: unsupported object type.");
    }
    return add((ReleaseTemplateDetails) details);
  }

  /**
   * A null name is passed through unchanged, so the base class decides how null is handled.
   */
  public DimensionsObjectDetails remove(String name) throws DimensionsRuntimeException
  {
    if (name != null)
    {
      name = name.trim().toUpperCase();
    }
    return super.removeInternal(name);
  }

  @Override
  public ReleaseTemplateDetails remove(ReleaseTemplate object) throws DimensionsRuntimeException
  {
    if (object == null)
    {
      throw new NullPointerException();
    }
    // Removes by the template's own name, so it goes through the same normalisation as
    // remove(String).
    return (ReleaseTemplateDetails) remove(object.getName());
  }

  public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
  {
    // Objects of any other type are refused before the cast, so a wrong type gives
    // DimensionsRuntimeException.
    if (!(object instanceof ReleaseTemplate))
    {
      throw new DimensionsRuntimeException("Error: unsupported object type");
    }
    return remove((ReleaseTemplate) object);
  }

  @Override
  protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
  {
    // set connection
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    AdmObject admObj = null;
    try
    {
      // The lookup uses the id alone; the parent product is not passed.
      admObj = AdmGetter.getReleaseTemplateById(name);
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    finally
    {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }

    // create object implementation
    return admObj != null ? new ReleaseTemplateImpl(admObj, getProductScope().getName(), getConnection())
                          : null;
  }

  @Override
  protected List getObjectList() throws DimensionsRuntimeException
  {
    // set connection
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    List list = null;
    try
    {
      // The list call takes no parent argument, unlike the create call, which passes the product.
      list = AdmLister.getReleaseTemplateList();
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    finally
    {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return list;
  }

  @Override
  protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
  {
    String id = null;
    try
    {
      // The ADM id is the key under which each listed template is known to the base class.
      id = admObj.getId();
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    return id;
  }

  @Override
  protected void runCreateCommand(DimensionsObjectDetails details)
      throws DimensionsRuntimeException
  {
    // set connection
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    try
    {
      // The cast to ProductImpl reaches the product's ADM object, which the new template is
      // created under.
      AdmCreator.createReleaseTemplate((ReleaseTemplateDetails) details,
                                       ((ProductImpl)getParent()).getAdmObject());
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    finally
    {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
  }

  @Override
  protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
      throws DimensionsRuntimeException
  {
    // set connection
    ReleaseTemplate template = (ReleaseTemplate) object;
    // The details are copied from the template before the delete, while it is still readable, and
    // become the return value.
    ReleaseTemplateDetails details = new ReleaseTemplateDetails(template);
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    try
    {
      AdmDeletor.deleteObject((DimensionsObjectImpl) template);
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    finally
    {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return details;
  }

}
