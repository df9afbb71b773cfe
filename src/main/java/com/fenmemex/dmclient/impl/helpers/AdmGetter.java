package com.fenmemex.dmclient.impl.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.Type;
import merant.adm.dimensions.objects.TypePriming;
import merant.adm.dimensions.objects.collections.Filter;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

/**
 * A set of get methods. Usually retrieve a specified object (or set of objects) according to given
 * parameters
 */
public class AdmGetter {

    /**
     * Lazily computed cache for hasPreviousRevisionFlag(). Null means the probe has not run yet.
     * After the first call it holds TRUE or FALSE and is never probed again. There is no
     * synchronization, so two threads racing on the first call can each run the probe; both store
     * a Boolean, so the outcome is the same either way.
     */
    private static Boolean _hasPreviousRevisionFlag = null;

    /**
     * Retrieve the specified attribute block "child" object under the given parent
     * 
     * @param blockName
     * @param typeObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getAttributeBlockById(String blockName, AdmObject typeObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", blockName));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.attrblock_append_only");
        attrNames.add("-AdmAttrNames.attrblock_prompt");

        AdmObject admChildObj = queryChild(typeObj, AdmClassNames.ADM_ATTRIBUTE_BLOCK_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieves the type "parent" in a block "child" and parent relationship
     * 
     * @param blockObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getAttributeBlockType(AdmObject blockObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.parent_class");

        AdmObject admChildObj = queryChild(blockObj, AdmClassNames.ADM_TYPE_CLASS, null, attrNames);
        return admChildObj;
    }

    /**
     * Get a specified attribute definition child object.
     * 
     * @param attrName
     * @param typeObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getAttributeDefinitionById(String attrName, AdmObject typeObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", attrName));

        // TODO Maybe attributes selection should be configurable !!!
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.ATTRDEF_ATTRNO");
        attrNames.add("-AdmAttrNames.parent_class");
        attrNames.add("-AdmAttrNames.ATTRDEF_ATTRTYPE");
        attrNames.add("-AdmAttrNames.ATTRDEF_DATATYPE");
        attrNames.add("-AdmAttrNames.ATTRDEF_PROMPT");
        attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYLENGTH");
        attrNames.add("-AdmAttrNames.ATTRDEF_ACTUALWIDTH");
        attrNames.add("-AdmAttrNames.attrdef_is_display");
        attrNames.add("-AdmAttrNames.ATTRDEF_IS_CATDISP");
        attrNames.add("-AdmAttrNames.ATTRDEF_IS_ALLREVS");
        // ATTRDEF_IS_PREVREV is requested only when the create command declares it (see
        // hasPreviousRevisionFlag). Requesting it unconditionally could fail on servers that lack
        // the attribute.
        if(hasPreviousRevisionFlag()) {
            attrNames.add("-AdmAttrNames.ATTRDEF_IS_PREVREV");
        }
        attrNames.add("-AdmAttrNames.attrdef_default_value");
        attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYWIDTH");
        attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYHEIGHT");
        attrNames.add("-AdmAttrNames.ATTRDEF_DISPLAYORDER");
        attrNames.add("-AdmAttrNames.attrdef_help_message");
        attrNames.add("-AdmAttrNames.ATTRDEF_KEEP_UPDATE_HISTORY");
        attrNames.add("-AdmAttrNames.ATTRDEF_IS_SENSITIVE");
        attrNames.add("-AdmAttrNames.ATTRDEF_IS_MANDATORY");
        attrNames.add("-AdmAttrNames.ATTRDEF_MCBCOLUMN");
        attrNames.add("-AdmAttrNames.ATTRDEF_LOVCOLUMN");
        attrNames.add("-AdmAttrNames.ATTRDEF_VALIDATION_GROUP_NAME");
        attrNames.add("-AdmAttrNames.ATTRDEF_BLOCK");
        attrNames.add("-AdmAttrNames.ATTRDEF_IS_AUTOPOPULATED");
        attrNames.add("-AdmAttrNames.ATTRDEF_IS_UPDATABLE");

        AdmObject admChildObj = queryChild(typeObj, AdmClassNames.ADM_ATTRIBUTE_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Gets the Type object associated with an AttributeDefinition
     * 
     * @param attrObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getAttributeParentObjectType(AdmObject attrObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        // A null type reference returns null. Otherwise the same object is returned after the Get
        // command has loaded the listed attributes into it.
        AdmObject typeObj = (AdmObject) AdmCmd.getAttributeValue(attrObj, "-AdmAttrNames.ATTRDEF_TYPE_OBJ");
        if (typeObj == null) {
            return null;
        }

        Cmd cmd = AdmCmd.getCmd("WithAttrs.Get", typeObj);
        cmd.setAttrValue("-CmdArguments.attributeNames", Arrays.asList(new Object[]{ "-AdmAttrNames.product_name",
                "-AdmAttrNames.id", "-AdmAttrNames.parent_class" }));

        cmd.execute();

        return typeObj;
    }

    /**
     * Retrieves a ValidSet parent object from current Attribute Definition
     * 
     * @param attrObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getAttributeParentValidSet(AdmObject attrObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        // Same pattern as the type lookup above: a null valid set returns null, and the fetched
        // attributes are loaded into the object that is returned.
        AdmObject vsObj = (AdmObject) AdmCmd.getAttributeValue(attrObj, "-AdmAttrNames.attrdef_validset_obj");
        if (vsObj == null) {
            return null;
        }

        Cmd cmd = AdmCmd.getCmd("WithAttrs.Get", vsObj);
        cmd.setAttrValue("-CmdArguments.attributeNames", Arrays
                .asList(new Object[]{ "-AdmAttrNames.product_name", "-AdmAttrNames.id" }));

        cmd.execute();

        return vsObj;
    }

    /**
     * Get a specified attribute rule child object.
     * 
     * @param attrObj
     * @param filter
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getAttributeRule(AdmObject attrObj, Filter filter) throws AdmObjectException,
            AttrException, DimBaseException, AdmException {
        List attrRuleList = AdmLister.getAttributeRuleList(attrObj, filter);

        // Null and empty rule lists are treated alike. When several rules match, only the first is
        // returned.
        if ((null == attrRuleList) || (0 == attrRuleList.size())) {
            return null;
        }

        AdmObject attrRuleObj = (AdmObject) attrRuleList.get(0);

        return attrRuleObj;
    }

    /**
     * Get the local base database (current base opened in session).
     * 
     * @return
     */
    public static AdmObject getBaseDatabase() {
        return AdmCmd.getCurRootObj(AdmClassNames.ADM_BASEDATABASE_CLASS);
    }

    /**
     * Retrieves a baseline object by id
     * 
     * @param Id
     * @return
     * @throws AdmException
     */
    public static AdmObject getBaselineById(String Id) throws AdmException {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");

        // Assumes a current product is open. A null root object fails at getId().
        AdmObject curProduct = AdmCmd.getCurRootObj(AdmClassNames.ADM_PRODUCT_CLASS);

        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", curProduct.getId()));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", Id));

        // REVIEW Should use getChildList() ???!!!
        return queryChild(getBaseDatabase(), AdmClassNames.ADM_BASELINE_CLASS, filter, attrNames);
    }

    /**
     * Retrieves a baseline code object by id
     * 
     * @param codeId
     * @return
     * @throws AdmException
     */
    public static AdmObject getBaselineCodeById(String codeId) throws AdmException {
        AdmObject admChildObj = AdmCmd.getObject(AdmCmd.newAdmBaseId(codeId, AdmClassNames.ADM_BASELINE_CODE_CLASS));
        return admChildObj;
    }

    /**
     * Retrieves a baseline template object by id
     * 
     * @param templateId
     * @param scope
     * @return
     * @throws AdmException
     */
    public static AdmObject getBaselineTemplateById(String templateId, Class scope) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", templateId));
        criteria.add(new FilterCriterion("-AdmAttrNames.parent_class", scope));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");

        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_BASELINE_TEMPLATE_CLASS, filter,
                attrNames);

        return admChildObj;
    }

    /**
     * Retrieves a baseline template rule object
     * 
     * @param typeName
     * @param blnTemplateObj
     * @return
     * @throws AdmException
     */
    public static AdmObject getBaselineTemplateRuleById(String typeName, AdmObject blnTemplateObj)
            throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", typeName));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.blinetr_minstatus");
        attrNames.add("-AdmAttrNames.blinetr_bline_code_obj");

        AdmObject admChildObj = queryChild(blnTemplateObj, AdmClassNames.ADM_BASELINE_TEMPLATE_RULE_CLASS, filter,
                attrNames);

        return admChildObj;
    }

    /**
     * Retrieve a branch object by id.
     * 
     * @param branchId
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getBranchById(String branchId) throws AdmObjectException, AttrException, DimBaseException,
            AdmException {
        // Branch ids are matched in lower case, unlike most ids here, which are upper-cased.
        branchId = branchId.toLowerCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", branchId));
        // "%" acts as a wildcard on status so the query is not limited to one status.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.status", "%"));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.status");
        attrNames.add("-AdmAttrNames.locked");
        attrNames.add("-AdmAttrNames.sender_id");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_BRANCH_CLASS, filter, attrNames);
        return admChildObj;
    }

    /**
     * Get the specified build area or workspace under the given project.
     * 
     * @param name
     * @param projectObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getBuildAreaById(String name, AdmObject projectObj) throws AdmObjectException,
            AttrException, DimBaseException, AdmException {
        // Area names are trimmed and upper-cased before matching. A null name throws
        // NullPointerException.
        name = name.trim().toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", name));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.area_directory");
        attrNames.add("-AdmAttrNames.area_netnode_name");
        attrNames.add("-AdmAttrNames.refarea_project_obj");
        attrNames.add("-AdmAttrNames.refarea_stage_obj");
        attrNames.add("-AdmAttrNames.area_username");
        attrNames.add("-AdmAttrNames.area_password");
        attrNames.add("-AdmAttrNames.refarea_os_platform");
        attrNames.add("-AdmAttrNames.template_id");
        attrNames.add("-AdmAttrNames.build_options");
        attrNames.add("-AdmAttrNames.bldmake_options");
        attrNames.add("-AdmAttrNames.om_options");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.user_name");
        attrNames.add("-AdmAttrNames.update_date");

        AdmObject admChildObj = queryChild(projectObj, AdmClassNames.ADM_FILE_AREA_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieves a file area (a work area or a deployment area) of the base database by name
     * 
     * @param name
     * @return the file area, or null if there is none of that name
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getFileAreaByName(String name) throws AdmObjectException, AttrException,
            DimBaseException, AdmException {
        // Area names are trimmed and upper-cased before matching, as in getBuildAreaById. A null
        // name throws NullPointerException.
        name = name.trim().toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", name));

        // The attributes common to both kinds of area; the others are read when first asked for.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.type_name");
        attrNames.add("-AdmAttrNames.area_netnode_name");
        attrNames.add("-AdmAttrNames.area_directory");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.area_username");
        attrNames.add("-AdmAttrNames.area_password");
        attrNames.add("-AdmAttrNames.area_is_fetch_expanded");
        attrNames.add("-AdmAttrNames.area_owner");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.user_name");
        attrNames.add("-AdmAttrNames.update_date");

        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_FILE_AREA_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieves a build project by id under the given parent
     * 
     * @param buildProjectId
     * @param parent
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getBuildProjectById(String buildProjectId, AdmObject parent) throws AdmObjectException,
            AttrException, DimBaseException, AdmException {
        buildProjectId = buildProjectId.trim().toUpperCase();

        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", buildProjectId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.user_name");
        attrNames.add("-AdmAttrNames.create_date");

        AdmObject admChildObj = queryChild(parent, AdmClassNames.ADM_BUILD_PROJECT_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieves a build stage project
     * 
     * @param buildStageId
     * @param projectObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getBuildStageById(String buildStageId, AdmObject projectObj) throws AdmObjectException,
            AttrException, DimBaseException, AdmException {
        buildStageId = buildStageId.trim().toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", buildStageId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.stage_alias");
        attrNames.add("-AdmAttrNames.stage_seq");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.user_name");
        attrNames.add("-AdmAttrNames.create_date");

        AdmObject admChildObj = queryChild(projectObj, AdmClassNames.ADM_BUILD_STAGE_CLASS, filter, attrNames);

        return admChildObj;
    }

    public static AdmObject getRequestRelationshipTypeById(String relTypeName, AdmObject productObj, int relClass)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        // Match mode 4 is used for the name. relClass is boxed and compared against the string
        // form of the class attribute.
        criteria.add(new FilterCriterion("-AdmAttrNames.id", relTypeName, 4));
        criteria.add(new FilterCriterion("-AdmAttrNames.relname_class_str", new Integer(relClass)));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.relname_class");
        attrNames.add("-AdmAttrNames.description");

        AdmObject admChildObj = queryChild(productObj, AdmClassNames.ADM_REQUEST_REL_NAME_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Returns the default lifecycle image revision
     * 
     * @param lifecycleObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getDefaultImageRevision(AdmObject lifecycleObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        // use lc attribute LIFECYCLE_IMAGE_UID
        Long imageUidLong = (Long) AdmCmd
                .getAttributeValue(lifecycleObj, "-AdmAttrNames.lifecycle_image_uid", true /* allowNull */);

        // A missing uid and a zero uid both mean the lifecycle has no default image. Zero is never
        // turned into a base id.
        if (imageUidLong == null || imageUidLong.longValue() == 0) {
            return null;
        }

        // The image id is scoped under the lifecycle's base id, so the same uid in a different
        // lifecycle addresses a different image.
        AdmBaseId imageBaseId = AdmCmd.newAdmBaseId(imageUidLong.longValue(), AdmClassNames.ADM_LIFECYCLE_IMAGE_CLASS, lifecycleObj
                .getAdmBaseId());

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.update_date");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.user_name");

        AdmObject imageObj = AdmCmd.getObject(imageBaseId, attrNames);

        return imageObj;
    }

    /**
     * Returns the default item library for the given type
     * 
     * @param typeObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getDefaultItemLibrary(AdmObject typeObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        String productId = (String) AdmCmd.getAttributeValue(typeObj, "-AdmAttrNames.product_name");

        // Searches every type in the base database. It keeps only item types of the same product
        // that are flagged as the default library.
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChild", getBaseDatabase(), AdmClassNames.ADM_TYPE_CLASS);

        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", productId));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", AdmClassNames.ADM_ITEM_CLASS));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.library_is_default", Boolean.TRUE));

        cmd.setAttrValue("-CmdArguments.filter", filter);

        AdmBaseId admBaseId = (AdmBaseId) cmd.execute();

        // No default item type in this product means there is no default library.
        if (admBaseId == null) {
            return null;
        }

        AdmObject defLibTypeObj = AdmCmd.getObject(admBaseId, Arrays.asList(new Object[]{
                "-AdmAttrNames.product_name", "-AdmAttrNames.id" }));

        // if a default item type is defined for this type, this object will now have a uid
        admBaseId = AdmCmd.newAdmBaseId(((AdmUidObject) defLibTypeObj).getAdmUid().getUid(), AdmClassNames.ADM_ITEM_LIBRARY_CLASS);

        List attrList = new ArrayList();
        attrList.add("-AdmAttrNames.library_path");
        attrList.add("-AdmAttrNames.lib_protection");
        attrList.add("-AdmAttrNames.library_node_name");
        attrList.add("-AdmAttrNames.library_is_delta");
        attrList.add("-AdmAttrNames.library_is_default");
        attrList.add("-AdmAttrNames.product_name");
        attrList.add("-AdmAttrNames.id");

        AdmObject admObj = AdmCmd.getObject(admBaseId, attrList);

        return admObj;
    }

    /**
     * Returns the default browse template revision
     * 
     * @param typeObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getDefaultTemplateRevision(AdmObject typeObj) throws AdmObjectException, AttrException,
            DimBaseException, AdmException {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.parent_class");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");

        AdmObject admChildObj = queryChild(typeObj, AdmClassNames.ADM_BROWSE_TEMPLATE_CLASS, null, attrNames);

        return admChildObj;
    }

    public static AdmObject getDesignPartById(String productId, String partId, String variant) throws AdmException {
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", partId));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.variant", variant));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", productId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.variant");
        attrNames.add("-AdmAttrNames.product_name");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admPartObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_DESIGN_PART_CLASS, filter, attrNames);
        return admPartObj;
    }

    /**
     * Retrieves a format by id
     * 
     * @param formatId
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getFormatById(String formatId) throws AdmObjectException, AttrException, DimBaseException,
            AdmException {
        // Formats are matched in upper case.
        formatId = formatId.toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", formatId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.format_type");
        attrNames.add("-AdmAttrNames.mime_type");
        attrNames.add("-AdmAttrNames.description");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_FORMAT_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieve the item library for the given type
     * 
     * @param typeObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getItemLibrary(AdmObject typeObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        String libraryPath = (String) AdmCmd.getAttributeValue(typeObj, "-AdmAttrNames.itemtype_library");

        // A blank or whitespace-only library path means the type has no library, so null is
        // returned without querying.
        if (libraryPath == null || libraryPath.trim().length() == 0) {
            return null;
        }

        // The item library id reuses the type's own uid. typeObj must be an AdmUidObject,
        // otherwise the cast throws ClassCastException.
        AdmBaseId admBaseId = AdmCmd.newAdmBaseId(((AdmUidObject) typeObj).getAdmUid().getUid(), AdmClassNames.ADM_ITEM_LIBRARY_CLASS);

        List attrList = new ArrayList();
        attrList.add("-AdmAttrNames.library_path");
        attrList.add("-AdmAttrNames.lib_protection");
        attrList.add("-AdmAttrNames.library_node_name");
        attrList.add("-AdmAttrNames.library_is_delta");
        attrList.add("-AdmAttrNames.library_is_default");
        attrList.add("-AdmAttrNames.product_name");
        attrList.add("-AdmAttrNames.id");

        AdmObject admObj = AdmCmd.getObject(admBaseId, attrList);

        return admObj;
    }

    /**
     * Retrieve an item type group by id
     * 
     * @param itemTypeGroupId
     * @return
     * @throws AdmException
     */
    public static AdmObject getItemTypeGroupById(String itemTypeGroupId) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", itemTypeGroupId));

        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_ITEM_TYPE_GROUP_CLASS, filter, null);

        return admChildObj;
    }

    /**
     * Retrieve a life cycle template assignment 'lcbt' object based on the specified design part
     * 
     * @param identifier
     * @param parentObject
     * @return
     * @throws AdmException
     */
    public static AdmObject getLifecycleTemplateAssigmentById(String identifier, AdmObject parentObject)
            throws AdmException {
        AdmObject admObject = null;

        // get the design part based on the the identified object
        identifier = identifier.toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.object_spec", identifier));

        admObject = queryChild(getBaseDatabase(), AdmClassNames.ADM_DESIGN_PART_CLASS, filter, null);

        // get the lcbt object based on the UID of the part
        long partUid = ((AdmUid) (Object) admObject.getAdmBaseId()).getUid();
        filter = new FilterImpl();
        // The assignment is matched by the part's numeric uid, boxed as a Long, not by its spec
        // string.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.lcbt_part_uid", new Long(partUid)));

        List attrNames = new ArrayList(1);
        attrNames.add("-AdmAttrNames.lcbt_part_obj");

        admObject = queryChild(parentObject, AdmClassNames.ADM_LIFECYCLE_TEMPLATE_ASSIGNMENT_CLASS, filter, attrNames);

        return admObject;
    }

    /**
     * Find the 'lc' object by the given id.
     * 
     * @param lifecycleId
     * @return
     * @throws AdmException
     */
    public static AdmObject getLifecycleById(String lifecycleId) throws AdmException {
        lifecycleId = lifecycleId.toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", lifecycleId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.description");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_LIFECYCLE_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieve the specified life cycle image revision under the given lifecycle
     * 
     * @param revision
     * @param lifecycleObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getLifecycleImageRevisionById(String revision, AdmObject lifecycleObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", revision));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.update_date");
        attrNames.add("-AdmAttrNames.user_name");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admChildObj = queryChild(lifecycleObj, AdmClassNames.ADM_LIFECYCLE_IMAGE_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieve a lifecycle state by status.
     * 
     * @param status
     * @param lifecycleObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getLifecycleStateById(String status, AdmObject lifecycleObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.status", status));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.auto_build");
        attrNames.add("-AdmAttrNames.sensitive");
        attrNames.add("-AdmAttrNames.stage_obj");

        AdmObject admChildObj = queryChild(lifecycleObj, AdmClassNames.ADM_LIFECYCLE_STATE_CLASS, filter, attrNames);

        return admChildObj;
    }

    public static AdmObject getLifecycleStateTransitionById(String fromState, String toState, AdmObject lifecycle)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        // Both states are trimmed and upper-cased before being joined, so the key ignores case and
        // surrounding spaces.
        fromState = fromState.trim().toUpperCase();
        toState = toState.trim().toUpperCase();

        // Transitions are addressed as "FROM:TO" under the lifecycle. Example: from " draft" and
        // to "review " become "DRAFT:REVIEW".
        AdmBaseId baseId = AdmCmd.newAdmBaseId(new StringBuffer().append(fromState).append(":").append(toState)
                .toString(), AdmClassNames.ADM_LIFECYCLE_TRANSITION_CLASS, lifecycle.getAdmBaseId());

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.lcstatetrans_auth_roles");
        attrNames.add("-AdmAttrNames.lcstatetrans_is_norm");

        AdmObject admObj = AdmCmd.getObject(baseId, attrNames);
        return admObj;
    }

    /**
     * Retrieve a replication item subordinate by id. subordinateWorksetId is the same as the
     * subordinateSiteName
     * 
     * @param subordinateWorksetId
     * @param replConfig
     * @return
     * @throws AdmException
     */
    public static AdmObject getLocalSubordinateById(String subordinateWorksetId, AdmObject replConfig)
            throws AdmException {
        Long masterSiteUid = (Long) AdmCmd.getAttributeValue(replConfig, "-AdmAttrNames.REPL_BASEDB_UID");

        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        // The master uid is matched through its string form. A missing REPL_BASEDB_UID causes a
        // NullPointerException here.
        criteria.add(new FilterCriterion("-AdmAttrNames.REPL_BASEDB_UID_STR", masterSiteUid.toString()));
        criteria.add(new FilterCriterion("-AdmAttrNames.REPL_WORKSET_ID", subordinateWorksetId, 4));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.REPL_BASEDB_UID");
        attrNames.add("-AdmAttrNames.REPL_IS_ENABLED");
        attrNames.add("-AdmAttrNames.REPL_IS_REPLICATES_BACK");
        attrNames.add("-AdmAttrNames.REPL_SITE_ID");
        attrNames.add("-AdmAttrNames.REPL_WORKSET_ID");

        Class childClass = AdmClassNames.ADM_REPLICATION_ITEM_SUBORDINATE_CLASS;

        // REVIEW Should be getChildList()
        AdmObject admChildObj = queryChild(replConfig, childClass, filter, attrNames);

        return admChildObj;
    }

    /**
     * Get the "this site" base database. There is only one base database that at a time can be
     * designated "this site" by using the "cbdb" command. return the current "this site" base
     * database for the net base database class
     * 
     * @return
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getNetBaseDatabase() throws DimBaseException, AdmException {
        AdmObject thisSite = AdmCmd.getCurRootObj(AdmClassNames.ADM_NET_BASEDATABASE_CLASS);
        // A null root object means this base database was never registered, and that is reported
        // as an exception rather than returned as null.
        if (thisSite == null) {
            throw new DimNotExistsException(
                    "Error: this base database is not registered in Dimensions. Please use the CBDB command to register this base database with Dimensions.");
        }

        return thisSite;
    }

    /**
     * Retrieves an ADM priming relationship object between the given type and the related type
     * 
     * @param primeTypeObj
     * @param relatedTypeSpec
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getPrimingRelationshipById(AdmObject primeTypeObj, String relatedTypeSpec)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        // relatedTypeSpec must resolve to a Type that carries a uid. The cast to AdmUidObject
        // below assumes it does.
        AdmObject relatedType = AdmHelperCmd.getObject(AdmCmd.newAdmBaseId(relatedTypeSpec, Type.class));

        long typeUid = ((AdmUidObject) primeTypeObj).getAdmUid().getUid();
        long primedTypeUid = ((AdmUidObject) relatedType).getAdmUid().getUid();

        // The priming id is "typeUid:primedTypeUid". Example: uids 10 and 20 give "10:20". The
        // order matters; the reverse pair addresses a different priming.
        AdmBaseId baseId = AdmHelperCmd.newAdmBaseId(
                new StringBuffer().append(typeUid).append(":").append(primedTypeUid).toString(),
                TypePriming.class);

        AdmObject primingObj = AdmHelperCmd.getObject(baseId);

        return primingObj;
    }

    /**
     * Retrieves the primed attribute mapping under the specified primingObj for the two attribute
     * names
     * 
     * @param primingObj
     * @param fromAttrObj
     * @param toAttrObj
     * @return
     * @throws AdmException
     */
    public static AdmObject getPrimedAttributeMapping(AdmObject primingObj, AdmObject fromAttrObj, AdmObject toAttrObj)
            throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();

        criteria.add(new FilterCriterion("-AdmAttrNames.TYPE_PRIMING_FROM_ATTR_OBJ", fromAttrObj));

        criteria.add(new FilterCriterion("-AdmAttrNames.TYPE_PRIMING_TO_ATTR_OBJ", toAttrObj));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.TYPE_PRIMING_FROM_ATTR_OBJ");
        attrNames.add("-AdmAttrNames.TYPE_PRIMING_TO_ATTR_OBJ");

        AdmObject admChildObj = queryChild(primingObj, AdmClassNames.ADM_PRIMED_ATTRIBUTE_MAPPING_CLASS, filter,
                attrNames);

        return admChildObj;
    }

    /**
     * Retrieve a product by id
     * 
     * @param productId
     * @return
     * @throws AdmException
     */
    public static AdmObject getProductById(String productId) throws AdmException {
        productId = productId.toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.object_spec", productId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.variant");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.description");

        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_PRODUCT_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieve the relationship name object in this product
     * 
     * @param relNameId
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getRelationshipNameById(String relNameId) throws AdmObjectException, AttrException,
            DimBaseException, AdmException {
        relNameId = relNameId.toUpperCase();

        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", relNameId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.description");

        // REVIEW Should be getChildList()
        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_ITEM_REL_NAME_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieve a release template by id
     * 
     * @param templateId
     * @return
     * @throws AdmException
     */
    public static AdmObject getReleaseTemplateById(String templateId) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", templateId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_RELEASE_TEMPLATE_CLASS, filter,
                attrNames);

        return admChildObj;
    }

    /**
     * Retrieves a rel template rule object
     * 
     * @param partId
     * @param variant
     * @param itemTypeGroup
     * @param relTemplateObj
     * @return
     * @throws AdmException
     */
    public static AdmObject getReleaseTemplateRuleById(String partId, String variant, String itemTypeGroup,
            AdmObject relTemplateObj) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", partId));
        criteria.add(new FilterCriterion("-AdmAttrNames.variant", variant));
        criteria.add(new FilterCriterion("-AdmAttrNames.type_name", itemTypeGroup));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.reltr_itemtypegrp");
        attrNames.add("-AdmAttrNames.reltr_subdir");

        AdmObject admChildObj = queryChild(relTemplateObj, AdmClassNames.ADM_RELEASE_TEMPLATE_RULE_CLASS, filter,
                attrNames);

        return admChildObj;
    }

    /**
     * Retrieve a replication subordinate by its subordinateSiteId(replSiteId), the class of the
     * repl subordinate and the parent configuration.
     * 
     * @param subordinateSiteId
     * @param replClass
     * @param replConfig
     * @return
     * @throws AdmException
     */
    public static AdmObject getRemoteSubordinateById(String subordinateSiteId, int replClass, AdmObject replConfig)
            throws AdmException {
        // Throws NullPointerException if the configuration has no REPL_BASEDB_UID, because
        // toString() is called on it directly.
        Long masterSiteUid = (Long) AdmCmd.getAttributeValue(replConfig, "-AdmAttrNames.REPL_BASEDB_UID");
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        // The numeric argument is a match mode passed to FilterCriterion. It is used as given and
        // is not interpreted here.
        criteria.add(new FilterCriterion("-AdmAttrNames.REPL_BASEDB_UID_STR", masterSiteUid.toString(), 64));
        criteria.add(new FilterCriterion("-AdmAttrNames.REPL_SITE_ID", subordinateSiteId, 4));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.REPL_BASEDB_UID");
        attrNames.add("-AdmAttrNames.REPL_IS_ENABLED");
        attrNames.add("-AdmAttrNames.REPL_IS_OFFLINE");
        attrNames.add("-AdmAttrNames.REPL_IS_REPLICATES_BACK");
        attrNames.add("-AdmAttrNames.REPL_SITE_ID");
        // 56 and 61 select class-specific extra attributes. Any other value, including 58, adds
        // none.
        if (56 == replClass) // if the subordinate is an ItemSubordinate
        {
            attrNames.add("-AdmAttrNames.REPL_WORKSET_ID");
        } else if (61 == replClass) // if the subordinate is a request subordinate
        {
            attrNames.add("-AdmAttrNames.REPL_IS_REFERENCE_SITE");
        }

        // 56 maps to the item class and 58 to the baseline class. Every other value, not just 61,
        // falls through to the request class.
        Class childClass = (replClass == 56)
                ? AdmClassNames.ADM_REPLICATION_ITEM_SUBORDINATE_CLASS
                : ((replClass == 58)
                        ? AdmClassNames.ADM_REPLICATION_BASELINE_SUBORDINATE_CLASS
                        : AdmClassNames.ADM_REPLICATION_REQUEST_SUBORDINATE_CLASS);

        // REVIEW Should be getChildList()
        AdmObject admChildObj = queryChild(replConfig, childClass, filter, attrNames);

        return admChildObj;
    }

    /**
     * Get the replication configuration - this returns the workset or change package object
     * 
     * @param configurationId
     * @param replClass
     * @param isThisSiteMaster
     * @return
     * @throws AdmException
     */
    public static AdmObject getReplicationConfigurationById(String configurationId, int replClass,
            boolean isThisSiteMaster) throws AdmException {
        // Throws DimNotExistsException when this base database is not registered, before any
        // filter is built.
        AdmObject thisSite = AdmGetter.getNetBaseDatabase();

        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", configurationId));
        criteria
                .add(new FilterCriterion("-AdmAttrNames.REPL_BASEDB_UID_STR", Long.toString(((AdmUidObject) thisSite)
                        .getUid()), (isThisSiteMaster ? 8 : 64)));
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.REPL_BASEDB_UID");
        attrNames.add("-AdmAttrNames.REPL_IS_ENABLED");
        attrNames.add("-AdmAttrNames.REPL_SITE_ID");
        if (56 == replClass) // if the config is a workset
        {
            attrNames.add("-AdmAttrNames.REPL_WORKSET_ID");
        }

        // Same mapping as getRemoteSubordinateById: 56 maps to item, 58 to baseline, and anything
        // else to request.
        Class childClass = (replClass == 56)
                ? AdmClassNames.ADM_REPLICATION_ITEM_CONFIG_CLASS
                : ((replClass == 58)
                        ? AdmClassNames.ADM_REPLICATION_BASELINE_CONFIG_CLASS
                        : AdmClassNames.ADM_REPLICATION_REQUEST_CONFIG_CLASS);

        // REVIEW Should be getChildList()
        AdmObject admChildObj = queryChild(AdmGetter.getBaseDatabase(), childClass, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieves a report by id
     * 
     * @param parent
     * @param reportId
     * @param osId
     * @return
     * @throws AdmException
     */
    public static AdmObject getReportById(AdmObject parent, String reportId, String osId) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", reportId));
        criteria.add(new FilterCriterion("-AdmAttrNames.urd_op_sys", osId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.urd_op_sys");
        attrNames.add("-AdmAttrNames.urd_scope");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.urd_prompt2");
        attrNames.add("-AdmAttrNames.urd_prompt3");
        attrNames.add("-AdmAttrNames.urd_prompt4");
        attrNames.add("-AdmAttrNames.urd_prompt5");
        attrNames.add("-AdmAttrNames.urd_prompt6");
        attrNames.add("-AdmAttrNames.urd_prompt7");
        attrNames.add("-AdmAttrNames.urd_prompt8");

        AdmObject admChildObj = queryChild(parent, AdmClassNames.ADM_REPORT_CLASS, filter, attrNames);
        return admChildObj;
    }

    /**
     * Retrieve the specified report file under the report object
     * 
     * @param parent
     * @param fileId
     * @param revision
     * @return
     * @throws AdmException
     */
    public static AdmObject getReportFileById(AdmObject parent, String fileId, String revision) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", fileId));
        criteria.add(new FilterCriterion("-AdmAttrNames.revision", revision));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.urf_export_filename");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.update_date");
        attrNames.add("-AdmAttrNames.user_name");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admChildObj = queryChild(parent, AdmClassNames.ADM_REPORT_FILE_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieve a role by id
     * 
     * @param roleId
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getRoleById(String roleId) throws AdmObjectException, AttrException, DimBaseException,
            AdmException {
        roleId = roleId.toUpperCase();

        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", roleId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.roledef_desc");

        // REVIEW Should use getChildList() ???!!!
        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_ROLE_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieve the specified browse (template) revision object for the given product
     * 
     * @param templateId
     * @param revision
     * @param productObj
     * @param scope
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getTemplateRevisionById(String templateId, String revision, AdmObject productObj,
            Class scope) throws AdmObjectException, AttrException, DimBaseException, AdmException {
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", productObj.getId()));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", scope));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", templateId));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.revision", revision));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.parent_class");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.update_date");
        attrNames.add("-AdmAttrNames.user_name");

        AdmObject admChildObj = queryChild(getBaseDatabase(), AdmClassNames.ADM_BROWSE_TEMPLATE_CLASS, filter,
                attrNames);

        return admChildObj;
    }

    /**
     * Retrieve a type of the specified class under the given product
     * 
     * @param typeId
     * @param typeClass
     * @param productObj
     * @return
     * @throws AdmException
     */
    public static AdmObject getTypeById(String typeId, Class typeClass, AdmObject productObj) throws AdmException {
        typeId = typeId.toUpperCase();
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", typeId));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", typeClass));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.parent_class");
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.type_desc");
        attrNames.add("-AdmAttrNames.lifecycle_id");
        // The User class gets no type_template2 attribute. Every other class requests it.
        if (!AdmClassNames.ADM_USER_CLASS.equals(typeClass)) // no
                                                             // template2
                                                             // for
                                                             // Users
        {
            attrNames.add("-AdmAttrNames.type_template2");
        }

        // TODO make configurable?
        if (typeClass.equals(AdmClassNames.ADM_ITEM_CLASS) || typeClass.equals(AdmClassNames.ADM_REQUEST_CLASS)) {
            // add the extra attributes common for Requests & Items
            if (typeClass.equals(AdmClassNames.ADM_REQUEST_CLASS)) {
                // add the extra request attributes
                attrNames.add("-AdmAttrNames.chdoc_super_type");
                attrNames.add("-AdmAttrNames.type_sequence");
                attrNames.add("-AdmAttrNames.type_relate_state");
                attrNames.add("-AdmAttrNames.type_freeze_state");
                attrNames.add("-AdmAttrNames.type_perm_update_attrs");
                attrNames.add("-AdmAttrNames.type_perm_relate_chdocs");
                attrNames.add("-AdmAttrNames.type_perm_relate_itemsa");
                attrNames.add("-AdmAttrNames.type_perm_relate_itemsr");
                attrNames.add("-AdmAttrNames.type_perm_relate_parts");
            }
            if (typeClass.equals(AdmClassNames.ADM_ITEM_CLASS)) {
                // add the extra item attributes
                attrNames.add("-AdmAttrNames.itemtype_library");
                attrNames.add("-AdmAttrNames.library_is_default");
                attrNames.add("-AdmAttrNames.library_is_delta");
                attrNames.add("-AdmAttrNames.library_node");
                attrNames.add("-AdmAttrNames.type_chdoc_required");
                attrNames.add("-AdmAttrNames.type_buildable");
            }

            attrNames.add("-AdmAttrNames.cm_rules_are_enabled");
            attrNames.add("-AdmAttrNames.type_extract_state");
            attrNames.add("-AdmAttrNames.type_action_state");
            attrNames.add("-AdmAttrNames.type_close_state");
            attrNames.add("-AdmAttrNames.type_template1");
        }

        AdmObject admChildObj = queryChild(productObj, AdmClassNames.ADM_TYPE_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Returns the lifecycle associated with a type
     * 
     * @param typeObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getTypeLifecycle(AdmObject typeObj)
            throws AdmObjectException, AttrException, DimBaseException, AdmException {
        String lcId = (String) AdmCmd.getAttributeValue(typeObj, "-AdmAttrNames.lifecycle_id");

        // A null or empty lifecycle id means the type has no lifecycle, so null is returned
        // without a lookup.
        if (lcId == null || lcId.length() == 0) {
            return null;
        }

        AdmObject admLcObj = getLifecycleById(lcId);

        return admLcObj;
    }

    /**
     * Get the specified ValidCmRelationship by name, and its parent class which should be Item or
     * Request
     * 
     * @param typeObj
     *            The parent TYPE object.
     * @param childProdName
     *            The product packaging the child type.
     * @param childTypeName
     *            The ID of the related child type.
     * @param objectClassName
     *            The class name of the related child type.
     * @return The object of a ValidCmRelationship object, or <code>null</code>.
     * @throws AdmException
     */
    public static AdmObject getValidCMRelTypeById(AdmObject typeObj, String childProdName, String childTypeName,
            String objectClassName) throws AdmException {
        // REVIEW Should the filter include more than 1 attribute to be valid ???!!!
        Class objClass = null;

        // An unknown class name is rethrown as AdmException, so callers see a single exception
        // type.
        try {
            objClass = Class.forName(objectClassName);
        } catch (ClassNotFoundException e) {
            throw new AdmException(e);
        }

        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.cmrel_related_type_product_name", childProdName));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.cmrel_related_type_id", childTypeName));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.cmrel_related_parent_class", objClass));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.cmrel_type_obj");
        attrNames.add("-AdmAttrNames.cmrel_related_type_obj");
        attrNames.add("-AdmAttrNames.cmrel_min_status_attrdef");
        attrNames.add("-AdmAttrNames.cmrel_max_status_attrdef");

        AdmObject admObj = queryChild(typeObj, AdmClassNames.ADM_VALID_CM_RELATIONSHIP_CLASS, filter, attrNames);

        return admObj;
    }

    /**
     * Retrieve a specified validset by its id. The validset name can be of:
     * "InternalValidSetName" or "(actual validSetName)" and maybe system scope (i.e. refer to a
     * validSet from another product)
     * 
     * @param validsetName
     * @param productObj
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getValidSetById(String validsetName, AdmObject productObj) throws AdmObjectException,
            AttrException, DimBaseException, AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", validsetName));

        // TODO Maybe attributes selection should be configurable !!!
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.validset_num_cols");
        attrNames.add("-AdmAttrNames.validset_validation_err_msg");

        AdmObject admChildObj = queryChild(productObj, AdmClassNames.ADM_VALIDSET_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieves the AdmProject object corresponding to worksetSpec. Worksets must currently be
     * stored in a product.dir format, e.g. update/dtmodel.dir. If that project is not found (it
     * has no uid), null is returned.
     * 
     * @param worksetSpec
     * @return
     * @throws AdmObjectException
     * @throws AttrException
     * @throws DimBaseException
     * @throws AdmException
     */
    public static AdmObject getProjectBySpec(String worksetSpec) throws AdmObjectException, AttrException,
            DimBaseException, AdmException {
        // Workset projects are always stored in "<product>.dir" format currently
        AdmBaseId worksetBaseId = AdmCmd.newAdmBaseId(worksetSpec, AdmClassNames.ADM_PROJECT_CLASS);

        AdmObject admChildObj = AdmHelperCmd.getObject(worksetBaseId);

        // -1 is the "no uid" marker. If getObject returned null or an object whose uid cannot be
        // read, the exception is swallowed and the method returns null.
        long worksetUid = -1;
        try {
            worksetUid = ((AdmUidObject) admChildObj).getUid();
        } catch (Exception e) {
            // Catch and ignore. Instead, detect error below
        }

        // An object is returned only when its uid was read successfully. An unresolved workset
        // spec yields null rather than an exception.
        return worksetUid != -1 ? admChildObj : null;
    }

    /**
     * Retrieve a policy by id
     * 
     * @param policyId
     * @param productObj
     * @return
     * @throws AdmException
     */
    public static AdmObject getPreservationPolicyById(String policyId, AdmObject productObj) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.id", policyId));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.description");
        attrNames.add("-AdmAttrNames.default_rule");
        attrNames.add("-AdmAttrNames.product_name");

        AdmObject admChildObj = queryChild(productObj, AdmClassNames.ADM_PRESERVATION_POLICY_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Returns a preservation template rule object given a type name and a policy object
     * 
     * @param typeName
     * @param policyObj
     * @return
     * @throws AdmException
     */
    public static AdmObject getPreservationRuleById(String typeName, AdmObject policyObj) throws AdmException {
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        criteria.add(new FilterCriterion("-AdmAttrNames.type_name", typeName));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.type_name");
        attrNames.add("-AdmAttrNames.preservation_rule");

        AdmObject admChildObj = queryChild(policyObj, AdmClassNames.ADM_PRESERVATION_RULE_CLASS, filter, attrNames);

        return admChildObj;
    }

    /**
     * Retrieves whether or not the current Dimensions version supports
     * the AttributeDefinition "Allow update in previous revisions" setting
     * 
     * @return true if the setting is supported.
     */
    public static boolean hasPreviousRevisionFlag() {
        // Is "Allow update of previous revision" available?
        if(_hasPreviousRevisionFlag == null) {
            // Set to FALSE before the probe starts. A failed probe, or one that returns normally
            // without finding the attribute, therefore caches FALSE and is not retried on later
            // calls.
            _hasPreviousRevisionFlag = Boolean.FALSE;

            try {
                // Probe the create command for the attribute definition
                Cmd cmd = AdmCmd.getCmd("Creatable.Create", AdmClassNames.ADM_ATTRIBUTE_CLASS);
                // Support is inferred from whether the create command declares this attribute
                // definition, not from any version number. A null command or a missing definition
                // both leave the cached FALSE.
                if(cmd != null && cmd.getAttrDef("-AdmAttrNames.ATTRDEF_IS_PREVREV") != null) {
                    _hasPreviousRevisionFlag = Boolean.TRUE;
                }
            } catch (Exception x) {
                // Not available
                _hasPreviousRevisionFlag = Boolean.FALSE;
            }
        }

        // Auto-unboxing is safe here: the cache was set to a non-null value on every path above.
        return _hasPreviousRevisionFlag;
    }

    /**
     * Convenience method providing a simple way of getting the dimensions object when only filter
     * criteria for the single object is known. Queries for children and resolves the
     * returned BaseId to an AdmObject.
     * 
     * @param admParentObj
     *            The parent object to query under.
     * @param admChildClass
     *            The class of the child object to query.
     * @param filter
     *            A filter for the query.
     * @param attrNames
     *            A list of attributes to add to the object
     * @return The Dimensions child object, or null if not found
     * @throws AdmException
     */
    public static AdmObject queryChild(AdmObject admParentObj, Class admChildClass, Filter filter, List attrNames)
            throws AdmException {
        // Shared lookup used by most getters. QueryChild resolves to a single base id. Only then
        // is the object loaded with the requested attributes, so a miss costs one command and
        // returns null instead of throwing.
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChild", admParentObj, admChildClass);
        // A null filter leaves the query unfiltered, so the command picks whichever child it
        // resolves first. getAttributeBlockType and getDefaultTemplateRevision depend on this.
        if (filter != null) {
            cmd.setAttrValue("-CmdArguments.filter", filter);
        }

        AdmBaseId baseId = (AdmBaseId) cmd.execute();

        // Null here is the "not found" result for every caller that delegates to queryChild.
        // Callers must check for null rather than catch an exception.
        if (baseId == null) {
            return null;
        }

        // attrNames may be null, as in getItemTypeGroupById and getLifecycleTemplateAssigmentById.
        // What gets loaded in that case is decided by AdmCmd.getObject.
        AdmObject admChildObj = AdmCmd.getObject(baseId, attrNames);

        return admChildObj;
    }

    /**
     * Default ctor - private since this is a static class
     */
    private AdmGetter() {
        // Private constructor: every member of this class is static, so it is never instantiated.
        super();
    }
}
