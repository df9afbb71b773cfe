/*
 * Collects changes to a deployment area as a sparse set of updates. Each property is stored in the
 * inherited updatedParameters map under its own typed key, and the matching isXxxUpdated check
 * reports only whether a value was put under that key. The getter, setter and check for one
 * property share the same key, and the key's type parameter ties each value to its Java type.
 * Stage and status are the only properties whose setters validate their input.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.FileAreaAdminUpdateDetails;
import com.fenmemex.dmclient.util.TypeSafeValueKey;

import java.util.List;
import java.util.Map;

public class DeploymentAreaAdminUpdateDetails extends FileAreaAdminUpdateDetails {
    /**
     * The keys are static and shared by all instances; each pairs a string label with a value type
     * and identifies one property in updatedParameters.
     */
    private static final TypeSafeValueKey<String> STAGE = new TypeSafeValueKey<String>("stage");

    private static final TypeSafeValueKey<String> LIB_CACHE_AREA = new TypeSafeValueKey<String>("libraryCacheArea");

    private static final TypeSafeValueKey<String> PRE_SCRIPT = new TypeSafeValueKey<String>("preScript");

    private static final TypeSafeValueKey<String> POST_SCRIPT = new TypeSafeValueKey<String>("postScript");

    private static final TypeSafeValueKey<String> FAIL_SCRIPT = new TypeSafeValueKey<String>("failScript");

    /**
     * This key carries the full generic type, so getScriptParameters returns a Map of string lists
     * without a cast.
     */
    private static final TypeSafeValueKey<Map<String, List<String>>> SCRIPT_PARAMS = new TypeSafeValueKey<Map<String, List<String>>>(
            "scriptParams");

    private static final TypeSafeValueKey<Boolean> STATUS = new TypeSafeValueKey<Boolean>("status");

    private static final TypeSafeValueKey<String> FILTER = new TypeSafeValueKey<String>("filter");

    /**
     * The name goes to the superclass constructor; DeploymentAreasCollection.update reads
     * getFileAreaToUpdateName and getName as separate values.
     */
    public DeploymentAreaAdminUpdateDetails(String name) {
        super(name);
    }

    public String getLibraryCacheArea() {
        return updatedParameters.getType(LIB_CACHE_AREA);
    }

    public void setLibraryCacheArea(String libraryCacheArea) {
        updatedParameters.putType(LIB_CACHE_AREA, libraryCacheArea);
    }

    public boolean isLibraryCacheAreaUpdated() {
        return updatedParameters.containsKey(LIB_CACHE_AREA);
    }

    public String getStage() {
        return updatedParameters.getType(STAGE);
    }

    public void setStage(String stage) {
        // Rejects null and "" before storing, so an update can never clear the stage; for example,
        // setStage("") throws and leaves isStageUpdated unchanged.
        if (stage == null || stage.length() == 0)
            throw new IllegalArgumentException("Stage cannot be null or an empty String");
        updatedParameters.putType(STAGE, stage);
    }

    public boolean isStageUpdated() {
        return updatedParameters.containsKey(STAGE);
    }

    public String getPreTransferScript() {
        return updatedParameters.getType(PRE_SCRIPT);
    }

    public void setPreTransferScript(String preTransferScript) {
        // Unlike stage, the script, cache area, parameter and filter setters accept null or empty
        // values without checks and store whatever is passed.
        updatedParameters.putType(PRE_SCRIPT, preTransferScript);
    }

    public boolean isPreTransferScriptUpdated() {
        return updatedParameters.containsKey(PRE_SCRIPT);
    }

    public String getPostTransferScript() {
        return updatedParameters.getType(POST_SCRIPT);
    }

    public void setPostTransferScript(String postTransferScript) {
        updatedParameters.putType(POST_SCRIPT, postTransferScript);
    }

    public boolean isPostTransferScriptUpdated() {
        return updatedParameters.containsKey(POST_SCRIPT);
    }

    public String getFailTransferScript() {
        return updatedParameters.getType(FAIL_SCRIPT);
    }

    public void setFailTransferScript(String failTransferScript) {
        updatedParameters.putType(FAIL_SCRIPT, failTransferScript);
    }

    public boolean isFailTransferScriptUpdated() {
        return updatedParameters.containsKey(FAIL_SCRIPT);
    }

    public Map<String, List<String>> getScriptParameters() {
        return updatedParameters.getType(SCRIPT_PARAMS);
    }

    public void setScriptParameters(Map<String, List<String>> scriptParameters) {
        updatedParameters.putType(SCRIPT_PARAMS, scriptParameters);
    }

    public boolean isScriptParametersUpdated() {
        return updatedParameters.containsKey(SCRIPT_PARAMS);
    }

    public Boolean getStatus() {
        return updatedParameters.getType(STATUS);
    }

    public void setStatus(Boolean status) {
        // Null is rejected, so an update always carries an explicit true or false, even though
        // DeploymentAreaAdminImpl.getStatus can report null.
        if (status == null)
            throw new IllegalArgumentException("Status cannot be null");
        updatedParameters.putType(STATUS, status);
    }

    public boolean isStatusUpdated() {
        return updatedParameters.containsKey(STATUS);
    }

    public String getFilter() {
        return updatedParameters.getType(FILTER);
    }

    public void setFilter(String filter) {
        updatedParameters.putType(FILTER, filter);
    }

    public boolean isFilterUpdated() {
        return updatedParameters.containsKey(FILTER);
    }
}
