/*
 * Builds and runs WithAttrs.Update commands on file areas of either the work-area or the
 * deployment-area type. Each update method fills a fresh FileArea with the type name, the name of
 * the area to update, and only those fields that its details mark as updated. It then passes the
 * object, details.getName() as the command id, and a fixed list of attribute names. setCommonAttrs
 * fills the fields both kinds share, and the command runs through the inherited executeCommand,
 * with the AdmBaseId from the result's user data returned.
 */
package com.fenmemex.dmclient.impl.helpers;

import com.fenmemex.dmclient.api.DeploymentAreaAdminUpdateDetails;
import com.fenmemex.dmclient.objects.FileAreaAdminUpdateDetails;
import com.fenmemex.dmclient.objects.WorkAreaAdminUpdateDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.objects.FileArea;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

/**
 * Helper to update work areas and deployment areas.
 */
public class AdmUpdater extends AdmCmdRunner {

    /**
     * Arrays.asList gives a fixed-size list, which is why the per-kind lists below copy it into
     * ArrayLists before adding to them.
     */
    private static final List<Object> commonAttrs = Arrays.asList(new Object[]{ "-AdmAttrNames.id",
            "-AdmAttrNames.area_netnode_name", "-AdmAttrNames.area_directory", "-AdmAttrNames.description",
            "-AdmAttrNames.type_name", "-AdmAttrNames.area_username", "-AdmAttrNames.area_password",
            "-AdmAttrNames.area_owner"
    });

    /**
     * Built once in the static block, and always sent whole as attributeNames, whether or not a
     * field was flagged as updated.
     */
    private static final List<Object> workAreaAttrs;
    private static final List<Object> deploymentAreaAttrs;

    static {
        // Work areas add only the user list, giving 9 names, and the user list is a command
        // argument rather than an AdmAttrNames attribute.
        workAreaAttrs = new ArrayList<Object>(commonAttrs);
        workAreaAttrs.add("-CmdArguments.user_list");

        // Deployment areas add 8 names to the 8 common ones, giving 16.
        deploymentAreaAttrs = new ArrayList<Object>(commonAttrs);
        deploymentAreaAttrs.addAll(Arrays.asList(new Object[]{ "-AdmAttrNames.stage_id",
                "-AdmAttrNames.status", "-AdmAttrNames.template_id", "-AdmAttrNames.area_transfer_pre_script",
                "-AdmAttrNames.area_transfer_post_script", "-AdmAttrNames.area_transfer_fail_script",
                "-AdmAttrNames.area_library_cache_area", "-AdmAttrNames.area_script_parameters"
        }));
    }

    /**
     * Updates a work area
     *
     * @param details
     */
    public static AdmBaseId updateWorkArea(WorkAreaAdminUpdateDetails details) throws AdmObjectException,
            AttrException, DimBaseException, AdmException {

        Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", AdmClassNames.ADM_FILE_AREA_CLASS);
        AdmObject admObj = new FileArea();

        // type_name is set on every update, with no flag controlling it.
        admObj.setAttrValue("-AdmAttrNames.type_name", com.fenmemex.dmclient.api.FileArea.TYPE_WORK_AREA);

        setCommonAttrs(details, admObj);

        // Fields that are not flagged stay unset on the fresh FileArea, even though their names
        // are still listed in workAreaAttrs.
        if (details.isUserListUpdated()) {
            admObj.setAttrValue("-CmdArguments.user_list", details.getUserList());
        }

        // Command arguments
        cmd.setAttrValue("-CmdArguments.AdmObject", admObj);
        // The command's id comes from getName(), while the object's id, set in setCommonAttrs,
        // comes from getFileAreaToUpdateName().
        cmd.setAttrValue("-AdmAttrNames.id", details.getName());
        cmd.setAttrValue("-CmdArguments.attributeNames", workAreaAttrs);

        // The return value is cast to AdmResult, and its user data is returned as the AdmBaseId.
        AdmResult admResult = (AdmResult) executeCommand(cmd);
        Debug.println(admResult.getResultMsg());
        AdmBaseId admBaseId = (AdmBaseId) admResult.getUserData();
        return admBaseId;

    }

    /**
     * Updates a deployment area
     *
     * @param details
     */
    public static AdmBaseId updateDeploymentArea(DeploymentAreaAdminUpdateDetails details) throws AdmObjectException,
            AttrException, DimBaseException, AdmException {

        // Follows the same steps as updateWorkArea, but with the deployment-area type and the
        // deployment attribute list.
        Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", AdmClassNames.ADM_FILE_AREA_CLASS);
        AdmObject admObj = new FileArea();

        admObj.setAttrValue("-AdmAttrNames.type_name", com.fenmemex.dmclient.api.FileArea.TYPE_DEPLOYMENT_AREA);

        setCommonAttrs(details, admObj);

        // Each deployment-only field is copied only if it is flagged. For example, details with
        // only isStatusUpdated true add status and nothing else from this block.
        if (details.isStageUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.stage_id", details.getStage());
        }
        if (details.isStatusUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.status", details.getStatus());
        }
        if (details.isFilterUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.template_id", details.getFilter());
        }
        if (details.isPreTransferScriptUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_transfer_pre_script", details.getPreTransferScript());
        }
        if (details.isPostTransferScriptUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_transfer_post_script", details.getPostTransferScript());
        }
        if (details.isFailTransferScriptUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_transfer_fail_script", details.getFailTransferScript());
        }
        if (details.isLibraryCacheAreaUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_library_cache_area", details.getLibraryCacheArea());
        }
        if (details.isScriptParametersUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_script_parameters", details.getScriptParameters());
        }

        // Command arguments
        cmd.setAttrValue("-CmdArguments.AdmObject", admObj);
        cmd.setAttrValue("-AdmAttrNames.id", details.getName());
        cmd.setAttrValue("-CmdArguments.attributeNames", deploymentAreaAttrs);

        AdmResult admResult = (AdmResult) executeCommand(cmd);
        Debug.println(admResult.getResultMsg());
        AdmBaseId admBaseId = (AdmBaseId) admResult.getUserData();
        return admBaseId;

    }

    /** Sets common attributes on the adm object */
    private static void setCommonAttrs(FileAreaAdminUpdateDetails details, AdmObject admObj) throws AdmObjectException {

        // The area's id is always set. The other common fields are set only when flagged, so an
        // unflagged password leaves area_password unset.
        admObj.setAttrValue("-AdmAttrNames.id", details.getFileAreaToUpdateName());

        if (details.isNetworkNodeUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_netnode_name", details.getNetworkNode());
        }
        if (details.isDirectoryUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_directory", details.getDirectory());
        }
        if (details.isDescriptionUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.description", details.getDescription());
        }
        if (details.isUserUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_username", details.getUser());
        }
        if (details.isPasswordUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_password", details.getPassword());
        }
        if (details.isOwnerUpdated()) {
            admObj.setAttrValue("-AdmAttrNames.area_owner", details.getOwner());
        }

    }

}
