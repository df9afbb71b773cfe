/*
 * Deletes administration objects by building a "Deletable.Delete" command for a target and running
 * it through the inherited executeCommand, so any password prompt and retry happens there. The
 * result is cast to String and printed through Debug. Most methods differ only in the object
 * passed and in whether they set a product name or the remove flag. deleteRule first finds the
 * attribute definition on a type, then turns the rule details into a filter with asFilter and
 * looks up the matching rule, deleting it only if one is found. deleteNormalState builds the
 * lifecycle state from its upper-cased name.
 */
package com.fenmemex.dmclient.impl.helpers;

import com.fenmemex.dmclient.api.AdmObjectHolder;
import com.fenmemex.dmclient.objects.AttributeRuleDetails;

import java.util.Collection;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.objects.LifeCycleState;
import merant.adm.dimensions.objects.TypeUtils;
import merant.adm.dimensions.objects.collections.Filter;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

public class AdmDeletor extends AdmCmdRunner
{
  /**
   * The constructor is private because every member is static, so no instances are needed.
   */
  private AdmDeletor() {}

  public static void deleteObject(AdmObject admObj)
      throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Deletable.Delete", admObj);
    // executeCommand returns Object, and the cast assumes the Delete command yields a String; any
    // other result type throws ClassCastException.
    Debug.println((String)executeCommand(cmd));
  }

  public static void deleteObject(AdmObjectHolder object, String productName)
      throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Deletable.Delete", object.getAdmObject());
    // Of the deleteObject overloads, only this one sets the product name argument on the command.
    cmd.setAttrValue("-AdmAttrNames.product_name", productName);
    Debug.println((String)executeCommand(cmd));
  }

  public static void deleteObject(AdmObjectHolder object) throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Deletable.Delete", object.getAdmObject());
    Debug.println((String)executeCommand(cmd));
  }

  public static void deleteRule(AttributeRuleDetails details, AdmObject typeObj)
      throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    AdmObject attrObj = AdmGetter.getAttributeDefinitionById(details.getAttributeName(), typeObj);
    // A null lookup means the type has no attribute with that name. The message is built from the
    // type's parent class name, its product name and its id.
    if (attrObj == null) {
      throw new AdmObjectException(
        "Error: there is no attribute " + details.getAttributeName() +
        " associated with " +
        TypeUtils.getClassName((Class)AdmCmd.getAttributeValue(
        typeObj, 
        "-AdmAttrNames.parent_class")) + 
        " type " + 
        AdmCmd.getAttributeValue(typeObj, 
        "-AdmAttrNames.product_name") + 
        ":" + 
        typeObj.getId());
    }

    Filter filter = asFilter(details);

    AdmObject attrRuleObj = AdmGetter.getAttributeRule(attrObj, filter);
    // When no rule matches the filter, nothing is deleted and no error is raised.
    if (attrRuleObj != null) {
      Cmd cmd = AdmCmd.getCmd("Deletable.Delete", attrRuleObj);
      Debug.println((String)executeCommand(cmd));
    }
  }

  public static void deleteAttribute(AdmObjectHolder object, boolean remove)
      throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Deletable.Delete", object.getAdmObject());
    // The remove argument is set only when the caller passes true; false leaves the command
    // without it.
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void deleteReplConfig(AdmObjectHolder object, boolean remove)
      throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    // This is the same command as deleteAttribute, with the same optional remove flag.
    Cmd cmd = AdmCmd.getCmd("Deletable.Delete", object.getAdmObject());
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void deleteNormalState(String state, AdmObject lifecycle)
      throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    // Upper-casing makes "draft" and "DRAFT" build the same state object. A null state throws
    // NullPointerException here.
    state = state.toUpperCase();

    LifeCycleState stateObj = new LifeCycleState(state, lifecycle.getAdmBaseId());
    Cmd cmd = AdmCmd.getCmd("Deletable.Delete", stateObj);
    Debug.println((String)executeCommand(cmd));
  }

  /**
   * Builds six criteria from the details: the role, the current and new status (both normalised by
   * fixState), and the displayable, mandatory and updateable flags boxed as Boolean.
   */
  private static Filter asFilter(AttributeRuleDetails details) {
    Filter filter = new FilterImpl();
    Collection crits = filter.criteria();

    crits.add(new FilterCriterion("-AdmAttrNames.attrrule_role_name", details
      .getUserRole()));
    crits.add(new FilterCriterion("-AdmAttrNames.attrrule_current_status", fixState(details
      .getCurrentStatus())));
    crits.add(new FilterCriterion("-AdmAttrNames.attrrule_new_status", fixState(details
      .getNewStatus())));

    crits.add(new FilterCriterion("-AdmAttrNames.attrrule_is_displayable", details
      .getDisplayable() ? Boolean.TRUE : Boolean.FALSE));
    crits.add(new FilterCriterion("-AdmAttrNames.attrrule_is_mandatory", details
      .getMandatory() ? Boolean.TRUE : Boolean.FALSE));
    crits.add(new FilterCriterion("-AdmAttrNames.attrrule_is_updateable", details
      .getUpdatable() ? Boolean.TRUE : Boolean.FALSE));
    return filter;
  }

  /**
   * Trims and upper-cases the state, so " raised " becomes "RAISED". Null, "" and "   " all end up
   * as the marker below.
   */
  private static String fixState(String state) {
    if (state != null) {
      state = state.trim().toUpperCase();
    }
    // A missing or blank state is replaced by a fixed marker value.
    if ((state == null) || (state.length() == 0)) {
      state = "$$$&&&";
    }
    return state;
  }
}
