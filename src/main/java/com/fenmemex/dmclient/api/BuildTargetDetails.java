package com.fenmemex.dmclient.api;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The reason code is a bit mask, so several RSN flags may be set together; for example 0x0200 |
 * 0x0040 = 0x0240 means derived and final.
 */
public class BuildTargetDetails {

    /** Derived by alltarg */
    public static final int RSN_DEPENDENT = 0x0004;

    /** the target is a configuration of a baseline, project, or task */
    public static final int RSN_CONFIG_TARGET = 0x0008;

    /** integer representing whether the obj was specified on the alltarg attr */
    public static final int RSN_ALLTARG = 0x0010;

    /** the obj is marked as a final target */
    public static final int RSN_IS_FINAL = 0x0040;

    /** the target is a terminal node in a build rule */
    public static final int RSN_IS_TERMINAL = 0x0100;

    /** the target is derived by a build rule */
    public static final int RSN_IS_DERIVED = 0x0200;

    private String id;

    private String fileName;

    private String configId;

    /**
     * Starts as RSN_DEPENDENT, so a target whose reason code cannot be read still reports that
     * reason.
     */
    private int reasonCode = RSN_DEPENDENT;

    /**
     * Each attribute is read in its own try so that one failed lookup does not stop the rest; any
     * field that fails keeps its default.
     */
    BuildTargetDetails(AdmObject admObj) {
        try {
            id = (String)admObj.getAttrValue("-AdmAttrNames.id");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        try {
            fileName = (String)admObj.getAttrValue("-AdmAttrNames.file_pattern");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        try {
            // The unboxing needs the attribute to be present: a null value throws
            // NullPointerException, which this catch does not handle.
            reasonCode = ((Integer)admObj.getAttrValue("-AdmAttrNames.reason_code")).intValue();
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        try {
            configId = (String)admObj.getAttrValue("-AdmAttrNames.build_config_id");
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public BuildTargetDetails(String id, String fileName, int reasonCode, String configId) {
        this.id = id;
        this.fileName = fileName;
        this.reasonCode = reasonCode;
        this.configId = configId;
    }

    /**
     * Returns the build target ID.
     * 
     * @return The build target id.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the file name pattern for a certain build target.
     * 
     * @return The file name pattern for the build target.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the code describing the reason why this build target was selected.
     * 
     * @return The reason the build target was selected.
     * @throws DimensionsRuntimeException
     */
    public int getReasonCode() throws DimensionsRuntimeException {
        return reasonCode;
    }

    /**
     * Returns the ID of the build config child that caused a build target to be included. If the build target is a configuration item, this is the
     * build config child relationship that referred to it. This may return an empty string if the item was added to the list as a result of a technology rule.
     * 
     * @return The ID of the build config child that caused this target to be included.
     * @throws DimensionsRuntimeException
     */
    public String getConfigId() throws DimensionsRuntimeException {
        return configId;
    }
}
