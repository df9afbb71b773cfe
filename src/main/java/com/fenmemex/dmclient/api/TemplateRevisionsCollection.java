/*
 * Keyed collection of template revisions under a Product parent, narrowed by a scope class that is
 * passed to every creator, getter and lister helper call. A revision's key is a spec built by
 * Escaper.makeSpec from its template id and revision. Most lookup and removal overloads trim and
 * upper-case their inputs before building that key and delegating to getInternal or
 * removeInternal. The protected methods do the server-side work through the Adm helper classes,
 * fetch the parent's AdmObject on each call, and pass any AdmException to ExceptionHandler.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.TemplateRevisions;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.util.Escaper;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.Product;
import com.fenmemex.dmclient.objects.TemplateRevision;
import com.fenmemex.dmclient.objects.TemplateRevisionDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * Implementation of Dimensions TemplateRevisions collection.
 *
 */
class TemplateRevisionsCollection extends DimensionsObjectCollectionImpl
    implements TemplateRevisions {
  /** the scope this collection is for */
  private Class scope;

  /**
   * Constructor. Not intended for public use.
   * @param parent - parent object
   * @param scope - scope class
   * @param connection - connection to Dimensions server
   */
  public TemplateRevisionsCollection(Product parent, Class scope,
      DimensionsConnection connection) {
    super(parent, connection);
    // The scope is rejected here because every create, get and list call below passes it on.
    if (scope == null)
      throw new NullPointerException("Error: scope is null");
    
    this.scope = scope;
  }

  public TemplateRevision get(String name) throws DimensionsRuntimeException {
    // The whole string is normalised as one already-combined key; a null name fails at trim with
    // NullPointerException.
    name = name.trim().toUpperCase();
    return (TemplateRevision) super.getInternal(name);
  }

  public TemplateRevision get(String templateId, String revision)
      throws DimensionsRuntimeException {
    if (templateId == null)
      throw new NullPointerException("Error: templateId is null");
    if (revision == null)
      throw new NullPointerException("Error: revision is null");

    // For example, templateId " tpl " and revision "a" become "TPL" and "A" before makeSpec joins
    // them.
    templateId = templateId.trim().toUpperCase();
    revision = revision.trim().toUpperCase();
    String name = makeSpec(templateId, revision);
    return (TemplateRevision) super.getInternal(name);
  }

  public DimensionsObject add(DimensionsObjectDetails details)
      throws DimensionsRuntimeException {
    if (!(details instanceof TemplateRevisionDetails)) {
      throw new DimensionsRuntimeException("Error: unsupported object type.");
    }
    return add((TemplateRevisionDetails) details);
  }

  public TemplateRevision add(TemplateRevisionDetails details)
      throws DimensionsRuntimeException {
    // Unlike get and remove, no trimming or upper-casing is done here, so the key uses the values
    // exactly as the details hold them.
    String name = makeSpec(details.getTemplateId(), details.getRevision());
    return (TemplateRevision) internalAdd(name, details);
  }

  public DimensionsObjectDetails remove(String name)
      throws DimensionsRuntimeException {
    // A null name is passed on unchanged, so its handling is left to removeInternal.
    if (name != null)
      name = name.trim().toUpperCase();
    return super.removeInternal(name);
  }

  public TemplateRevisionDetails remove(String templateId, String revision)
      throws DimensionsRuntimeException {
    if (templateId == null)
      throw new NullPointerException("Error: templateId is null");
    if (revision == null)
      throw new NullPointerException("Error: revision is null");

    templateId = templateId.trim().toUpperCase();
    revision = revision.trim().toUpperCase();
    String name = makeSpec(templateId, revision);
    return (TemplateRevisionDetails) super.removeInternal(name);
  }
  public TemplateRevisionDetails remove(TemplateRevision object)
      throws DimensionsRuntimeException {
    if (object == null)
      throw new NullPointerException();
    // The key is rebuilt from the object's own id and revision through the overload that trims and
    // upper-cases them.
    return remove(object.getTemplateId(), object.getRevision());
  }

  public DimensionsObjectDetails remove(DimensionsObject object)
      throws DimensionsRuntimeException {
    if (!(object instanceof TemplateRevision)) {
      throw new DimensionsRuntimeException("Error: unsupported object type");
    }
    return remove((TemplateRevision) object);
  }

  protected void runCreateCommand(DimensionsObjectDetails details)
      throws DimensionsRuntimeException {
    // The parent is cast to DimensionsObjectImpl to reach its AdmObject; a parent of another
    // implementation class fails with ClassCastException.
    AdmObject parent = ((DimensionsObjectImpl) getParent()).getAdmObject();
    try {
      AdmCreator.createTemplateRevision(
          (TemplateRevisionDetails) details, parent, scope);
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
  }

  protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
      throws DimensionsRuntimeException {
    TemplateRevision transition = (TemplateRevision) object;
    // The details are captured before deletion so they can still be returned once the server
    // object is gone.
    TemplateRevisionDetails details = new TemplateRevisionDetails(transition);
    try {
      AdmDeletor.deleteObject((DimensionsObjectImpl) transition);
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    return details;
  }

  protected DimensionsObject getImplObjectByName(String name)
      throws DimensionsRuntimeException {

    // The spec is split back into its parts: index 0 is the template id and index 1 the revision,
    // matching the array order in makeSpec. A spec with fewer than two parts throws
    // IndexOutOfBoundsException.
    List components = Escaper.parseSpec(name);
    String templateId = components.get(0).toString();
    String revision = components.get(1).toString();

    AdmObject parent = ((DimensionsObjectImpl) getParent()).getAdmObject();
    AdmObject admObj = null;
    try {
      admObj = AdmGetter.getTemplateRevisionById(
          templateId, revision, parent, scope);
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    // Returns null when the getter finds no revision or when ExceptionHandler handles an
    // AdmException without throwing.
    return (admObj != null) ? new TemplateRevisionImpl(admObj, 
        getConnection()) : null;
  }

  protected String getObjectName(AdmObject admObj)
      throws DimensionsRuntimeException {
    String templateId = null;
    String revision = null;
    try {
      templateId = (String) admObj.getAttrValue("-AdmAttrNames.id");
      revision = (String) admObj.getAttrValue("-AdmAttrNames.revision");
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    // The key is built from the server's attribute values with the same makeSpec used for lookups.
    // If an attribute read fails and the handler returns, the nulls still go to makeSpec.
    return makeSpec(templateId, revision);
  }

  protected List getObjectList() throws DimensionsRuntimeException {
    AdmObject parent = ((DimensionsObjectImpl) getParent()).getAdmObject();
    List list = null;
    try {
      list = AdmLister.getTemplateRevisionList(parent, scope);
    } catch (AdmException e) {
      ExceptionHandler.handleException(e);
    }
    // This is null if ExceptionHandler handled an AdmException without throwing.
    return list;
  }

  protected String makeSpec(String templateId, String revision) {
    // The array order fixes the part order that getImplObjectByName depends on when parsing a
    // spec.
    String name = Escaper.makeSpec(new String[] {templateId, revision});
    return name;
  }

}
