/*
 * Links administration objects by issuing a "Relatable.Relate" command on a child object, with the
 * parent passed in the AdmParentObject argument. Each command runs through the inherited
 * executeCommand with its password retry, and the result is printed through Debug. Most methods
 * take a remove flag, and set the remove argument to TRUE only when it is true. Every method
 * passes the child first and the parent second. assignAttributeToBlock writes the column number
 * onto the block object itself. assignAttributeToValidset sends its extra attributes only when it
 * is not removing.
 */
package com.fenmemex.dmclient.impl.helpers;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

public class AdmRelator extends AdmCmdRunner
{
  /**
   * Unlike the other extra values here, the column is written onto the block object, not the
   * command. It is written before execution and also when remove is true, so the caller's block
   * keeps the value even if the command fails.
   */
  public static void assignAttributeToBlock(AdmObject attribute, AdmObject block, int column, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", attribute);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", block);
    block.setAttrValue("-AdmAttrNames.attrblock_attr_column_no", new Integer(column));
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  /**
   * When remove is true, only the remove argument is sent and validationGroup, column and
   * autoPopulate are ignored. Otherwise all three travel on the command.
   */
  public static void assignAttributeToValidset(AdmObject attribute, AdmObject validSet, String validationGroup, int column, boolean autoPopulate, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", attribute);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", validSet);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    } else {
      cmd.setAttrValue("-AdmAttrNames.ATTRDEF_VALIDATION_GROUP_NAME", validationGroup);
      cmd.setAttrValue("-AdmAttrNames.ATTRDEF_LOVCOLUMN", new Integer(column));
      // The primitive flag is boxed as Boolean explicitly, matching how the remove flag is passed.
      cmd.setAttrValue("-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED", autoPopulate ? 
        Boolean.TRUE : 
        Boolean.FALSE);
    }

    Debug.println((String)executeCommand(cmd));
  }

  /**
   * This method has no remove option. It also passes the result to Debug without a String cast, so
   * any result type is accepted.
   */
  public static void assignBlineCodeToBaselineTemplateRule(AdmObject baselineTemplateRule, AdmObject baselineCode)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", baselineTemplateRule);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", baselineCode);
    Debug.println(executeCommand(cmd));
  }

  public static void assignBrowseTemplateToType(AdmObject browseTemplate, AdmObject type, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    // The browse template is the subject and the type is the parent.
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", browseTemplate);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", type);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  /**
   * The three replication-config methods share one shape; only the child object differs: a branch,
   * an item type or a request type.
   */
  public static void assignBranchToReplConfig(AdmObject branch, AdmObject replConfig, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", branch);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", replConfig);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void assignItemTypeToReplConfig(AdmObject itemType, AdmObject replConfig, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", itemType);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", replConfig);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void assignRequestTypeToReplConfig(AdmObject chdocType, AdmObject replConfig, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    // The request type arrives as chdocType and becomes the command's subject.
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", chdocType);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", replConfig);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  /**
   * The format is the subject and the type is the parent, the same pattern as
   * assignBrowseTemplateToType.
   */
  public static void assignFormatToType(AdmObject format, AdmObject type, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", format);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", type);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void assignImageToLifecycle(AdmObject imageObj, AdmObject lifecycleObj, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    // The image is the subject and the lifecycle is the parent.
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", imageObj);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", lifecycleObj);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void assignLifecycleToType(AdmObject lifecycle, AdmObject type, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    // The lifecycle is the subject and the type is the parent, which is the reverse of how
    // assignImageToLifecycle uses a lifecycle.
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", lifecycle);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", type);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void assignReportFileToReport(AdmObject reportFileObj, AdmObject reportObj, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    // The report file is related to the report, which acts as the parent.
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", reportFileObj);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", reportObj);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void assignStageToLifecycleState(AdmObject stage, AdmObject lifecycleState, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    // The stage is attached to a single lifecycle state object passed in by the caller.
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", stage);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", lifecycleState);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  public static void assignTypeToItemTypeGroup(AdmObject itemType, AdmObject itemTypeGroup, boolean remove)
      throws AttrException, AdmObjectException, DimBaseException, AdmException
  {
    // The item type is the subject and the group is the parent. Callers must keep this order,
    // because swapping the two arguments would relate the group to the type instead.
    Cmd cmd = AdmCmd.getCmd("Relatable.Relate", itemType);
    cmd.setAttrValue("-CmdArguments.AdmParentObject", itemTypeGroup);
    if (remove) {
      cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
    }
    Debug.println((String)executeCommand(cmd));
  }

  /**
   * The constructor is private because every member is static.
   */
  private AdmRelator() {}
}
