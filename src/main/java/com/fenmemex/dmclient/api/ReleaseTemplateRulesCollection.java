/*
 * Maps the release template rules of one release template onto the generic object collection,
 * where each rule is keyed by a spec built from its part id, variant and item type group. The
 * public get, add and remove calls normalise those three values through makeSpec and hand the spec
 * to the base class. The base class calls back into getImplObjectByName, getObjectList,
 * getObjectName, runCreateCommand and runDeleteCommand for the server work. Each of those server
 * calls binds the collection's connection to the current thread and unbinds it in a finally block.
 * The product name given at construction is used only when a rule is created.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ReleaseTemplateRules;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.util.Escaper;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ReleaseTemplate;
import com.fenmemex.dmclient.objects.ReleaseTemplateRule;
import com.fenmemex.dmclient.objects.ReleaseTemplateRuleDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ReleaseTemplateRulesCollection extends DimensionsObjectCollectionImpl
    implements ReleaseTemplateRules
{

  // this is product the release template rule objects should work with
  String productName;

  /**
   * The parent must be a release template, because the server callbacks cast it to
   * ReleaseTemplateImpl to reach its ADM object. A null product name is refused here, so
   * runCreateCommand never receives one.
   */
  public ReleaseTemplateRulesCollection(ReleaseTemplate parent, String productName,
                                        DimensionsConnection conn)
  {
    super(parent, conn);
    if (productName == null)
    {
      throw new NullPointerException("Error: productName is null.");
    }
    else
    {
      this.productName = productName;
    }
  }

  @Override
  public ReleaseTemplateRule get(String partId, String variant, String itemTypeGroup)
      throws DimensionsRuntimeException
  {
    // Builds the same normalised key that getObjectName produces for listed rules, so the lookup
    // does not depend on the case or padding of the arguments.
    String name = makeSpec(partId, variant, itemTypeGroup);
    return (ReleaseTemplateRule)super.getInternal(name);
  }

  @Override
  public ReleaseTemplateRule get(String name)
      throws DimensionsRuntimeException
  {
    if (name != null)
    {
      // A caller passing a ready spec gets only trimming and upper-casing of the whole string. Its
      // parts are not normalised one by one, so the string should already have the form that
      // makeSpec produces.
      name = name.trim().toUpperCase();
    }
    return (ReleaseTemplateRule)super.getInternal(name);
  }

  @Override
  public ReleaseTemplateRule add(ReleaseTemplateRuleDetails details)
      throws DimensionsRuntimeException
  {
    // The key comes from the details themselves, so a rule added with lower-case or padded values
    // is stored under the same upper-cased key that later lookups build.
    String name = makeSpec(details.getPartId(),
                           details.getVariant(),
                           details.getItemTypeGroup());
    return (ReleaseTemplateRule)internalAdd(name, details);
  }

  public DimensionsObject add(DimensionsObjectDetails details) throws DimensionsRuntimeException
  {
    // Entry point from the untyped collection interface; any other details type is rejected before
    // anything reaches the server.
    if (!(details instanceof ReleaseTemplateRuleDetails))
    {
      throw new DimensionsRuntimeException("Error: unsupported object type.");
    }
    return add((ReleaseTemplateRuleDetails) details);
  }

  /**
   * Shared by get, add, remove and getObjectName so that every path yields one key format: each
   * part is checked for null, trimmed and upper-cased, then joined by Escaper. For example, " a1
   * ", "vx", "src" become the spec of "A1", "VX", "SRC".
   */
  protected String makeSpec(String partId, String variant, String itemTypeGroup)
  {
    // null-pointer checks
    if (partId == null)
    {
      throw new NullPointerException("Error: partId is null");
    }

    if (variant == null)
    {
      throw new NullPointerException("Error: variant is null");
    }

    if (itemTypeGroup == null)
    {
      throw new NullPointerException("Error: itemTypeGroup is null");
    }

    partId = partId.trim().toUpperCase();
    variant = variant.trim().toUpperCase();
    itemTypeGroup = itemTypeGroup.trim().toUpperCase();

    // make a spec out of partId / variant / itemTypeGroup
    String name = Escaper.makeSpec(new String[] {partId, variant, itemTypeGroup});
    return name;
  }

  @Override
  public ReleaseTemplateRuleDetails remove(String partId, String variant, String itemTypeGroup)
      throws DimensionsRuntimeException
  {
    String name = makeSpec(partId, variant, itemTypeGroup);
    return (ReleaseTemplateRuleDetails)super.removeInternal(name);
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
  public ReleaseTemplateRuleDetails remove(ReleaseTemplateRule object) throws DimensionsRuntimeException
  {
    if (object == null)
    {
      throw new NullPointerException();
    }
    // Rebuilds the key from the rule's own three fields and reuses the three-part remove.
    return remove(object.getPartId(), object.getVariant(), object.getItemTypeGroup());
  }

  public DimensionsObjectDetails remove(DimensionsObject object) throws DimensionsRuntimeException
  {
    // Objects of any other type are refused before a cast is tried, so a wrong type gives
    // DimensionsRuntimeException rather than ClassCastException.
    if (!(object instanceof ReleaseTemplateRule))  {
      throw new DimensionsRuntimeException("Error: unsupported object type");
    }
    return remove((ReleaseTemplateRule) object);
  }

  @Override
  protected DimensionsObject getImplObjectByName(String name) throws DimensionsRuntimeException
  {
    // spec contains partId, variant and itemTypeGroup: use escaper to unescape the source spec
    List components =  Escaper.parseSpec(name);
    // Reverses makeSpec, taking the components in the order part id, variant, item type group. A
    // spec with fewer than three components makes these get calls fail.
    String partId = components.get(0).toString();
    String variant = components.get(1).toString();
    String itemTypeGroup = components.get(2).toString();

    // set connection
    DimensionsConnection dc =
      DimensionsConnectionManager.setThreadConnection(getConnection());
    // The value returned by setThreadConnection is handed back to unsetThreadConnection in the
    // finally block, so the thread binding is undone even when the lookup throws.
    AdmObject admObj = null;
    try
    {
      admObj = AdmGetter.getReleaseTemplateRuleById(partId, variant, itemTypeGroup,
                                                    ((ReleaseTemplateImpl) getParent()).getAdmObject());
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
    return admObj != null ? new ReleaseTemplateRuleImpl(admObj, getConnection()) : null;
  }

  @Override
  protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
  {
    String spec = null;
    try
    {
      // The attributes are read in the same order that makeSpec expects, so a listed rule's name
      // equals the key a caller builds. A missing attribute makes makeSpec throw
      // NullPointerException.
      String partId = (String)admObj.getAttrValue("-AdmAttrNames.id");
      String variant = (String)admObj.getAttrValue("-AdmAttrNames.variant");
      String itemTypeGroup = (String)admObj.getAttrValue("-AdmAttrNames.type_name");
      spec = makeSpec(partId, variant, itemTypeGroup);
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    return spec;
  }

  @Override
  protected List getObjectList() throws DimensionsRuntimeException
  {
    // set connection
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    List list = null;
    try
    {
      // The list is taken from the parent template's ADM object, so only that template's rules
      // appear.
      list = AdmLister.getReleaseTemplateRuleList(((ReleaseTemplateImpl)getParent()).getAdmObject());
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
  protected void runCreateCommand(DimensionsObjectDetails details)
      throws DimensionsRuntimeException
  {
    // set connection
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    try
    {
      // The product name stored by the constructor goes to the server together with the details
      // and the parent template.
      AdmCreator.createReleaseTemplateRule((ReleaseTemplateRuleDetails) details,
                                           ((ReleaseTemplateImpl)getParent()).getAdmObject(),
                                           productName);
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
    ReleaseTemplateRule rtRule = (ReleaseTemplateRule) object;
    // The details are copied from the rule before the delete, while its data is still readable,
    // and are returned as the result of the removal.
    ReleaseTemplateRuleDetails details = new ReleaseTemplateRuleDetails(rtRule);
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    try
    {
      AdmDeletor.deleteObject((DimensionsObjectImpl) rtRule);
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
