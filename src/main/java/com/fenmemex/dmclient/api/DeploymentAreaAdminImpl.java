/*
 * Exposes the deployment-specific attributes of a file area. Each getter reads one named attribute
 * from the wrapped AdmObject through the lookup helpers inherited from FileAreaAdminImpl.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DeploymentAreaAdmin;

import java.util.List;
import java.util.Map;

import merant.adm.dimensions.objects.core.AdmObject;

public class DeploymentAreaAdminImpl extends FileAreaAdminImpl implements DeploymentAreaAdmin {
    public DeploymentAreaAdminImpl(AdmObject admObj, DimensionsConnection conn) {
        super(admObj, conn);
    }

    public String getStage() {
        return getStringValue("-AdmAttrNames.stage_id");
    }

    public String getLibraryCacheArea() {
        return getStringValue("-AdmAttrNames.area_library_cache_area");
    }

    public String getPreTransferScript() {
        return getStringValue("-AdmAttrNames.area_transfer_pre_script");
    }

    public String getPostTransferScript() {
        return getStringValue("-AdmAttrNames.area_transfer_post_script");
    }

    public String getFailTransferScript() {
        return getStringValue("-AdmAttrNames.area_transfer_fail_script");
    }

    @SuppressWarnings("unchecked")
    public Map<String, List<String>> getScriptParameters() {
        return getAttributeValue("-AdmAttrNames.area_script_parameters", Map.class);
    }

    public Boolean getStatus() {
        // Maps the status text to a tri-state: "ONLINE" gives true and "OFFLINE" gives false; a
        // missing value or any other text, including lowercase "online", gives null.
        String status = getStringValue("-AdmAttrNames.status");
        Boolean result = null;
        if (status != null) {
            if (status.equals("ONLINE")) {
                result = true;
            } else if (status.equals("OFFLINE")) {
                result = false;
            }
        }
        return result;
    }

    public String getFilter() {
        // The filter is read from the template id attribute.
        return getStringValue("-AdmAttrNames.template_id");
    }
}
