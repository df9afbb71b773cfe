/*
 * Lists administrative objects from the Dimensions server by running child queries against a
 * parent object. Each public method picks a parent (a passed object, or
 * AdmGetter.getBaseDatabase() for server-wide lists), a child class from AdmClassNames, an
 * optional Filter of criteria and sort orders, and a list of attribute names to preload. It then
 * hands them to queryChildren, which executes the Relatable.QueryChildren command and turns the
 * returned ids into objects carrying those attributes. The only shared state is a lazily loaded
 * class reference used by the role lookup for a type. getPreservationRuleList builds the command
 * itself instead of going through queryChildren.
 */
package com.fenmemex.dmclient.impl.helpers;

import com.fenmemex.dmclient.objects.DeploymentAreaAdminFilter;
import com.fenmemex.dmclient.objects.FileAreaAdminFilter;
import com.fenmemex.dmclient.objects.WorkAreaAdminFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.objects.Type;
import merant.adm.dimensions.objects.collections.Filter;
import merant.adm.dimensions.objects.collections.FilterCriterion;
import merant.adm.dimensions.objects.collections.FilterOrder;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUidObject;
import merant.adm.dimensions.objects.userattrs.FilterImpl;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

/**
 * Retrieves lists of various things using
 * general queryChildren() queries.
 */

public class AdmLister
{

    // assigned to attribute types

    public static List getAssignedToAttributeTypesList(AdmObject attribute) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // These three attribute names are preloaded on every returned type object, so callers can
        // read id, parent class and product without a further fetch per object.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.parent_class");
        attrNames.add("-AdmAttrNames.product_name");
        // The types come back as children of the attribute definition itself, with no filter, so
        // every type the attribute is assigned to is returned.
        List admObjList = queryChildren(attribute, AdmClassNames.ADM_TYPE_CLASS, attrNames);
        return admObjList;
    }

    // assigned to block attributes

    public static List getAssignedToBlockAttributes(AdmObject typeObj, AdmObject blockObj) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // The type is the query parent; the filter narrows its attribute definitions to those
        // belonging to one block, so both objects must be supplied.
        Filter filter = new FilterImpl();

        // The criterion compares the block attribute with the block's id string, not its uid.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.ATTRDEF_BLOCK", blockObj.getId()));

        // Sorting by the MCB column attribute makes the returned list follow that attribute's
        // values rather than whatever order the server produces.
        filter.orders().add(new FilterOrder("-AdmAttrNames.ATTRDEF_MCBCOLUMN", 1));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.ATTRDEF_ATTRNO");
        attrNames.add("-AdmAttrNames.attrdef_type_uid");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.ATTRDEF_MCBCOLUMN");

        // The four-argument overload is used because a filter is present; the three-argument forms
        // always pass a null filter.
        List admObjList = queryChildren(typeObj, AdmClassNames.ADM_ATTRIBUTE_CLASS, filter, attrNames);
        return admObjList;
    }

    // assigned to item type formats

    public static List getAssignedToItemTypeFormatsList(AdmObject itemType) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Only the id is preloaded, which is enough for callers that need the format names.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(itemType, AdmClassNames.ADM_FORMAT_CLASS, attrNames);
        return admObjList;
    }

    // assign to item type group item types

    public static List getAssignedToItemTypeGroupItemTypesList(AdmObject itemTypeGroup, String product) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");

        // The group can hold types from several products, so the product name criterion keeps only
        // the types of the product passed in, compared as given.
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", product));

        List admObjList = queryChildren(itemTypeGroup, AdmClassNames.ADM_TYPE_CLASS, filter, attrNames);
        return admObjList;
    }

    // assigned to lifecycle item types

    public static List getAssignedToLifecycleTypesList(AdmObject lifecycle) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Same three preloaded attributes as the attribute-to-type listing, so callers can treat
        // both results alike.
        List attrNames = new ArrayList();

        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.parent_class");
        attrNames.add("-AdmAttrNames.product_name");

        // No filter is applied: every type linked to the lifecycle is returned.
        List admObjList = queryChildren(lifecycle, AdmClassNames.ADM_TYPE_CLASS, attrNames);
        return admObjList;
    }

    // assigned to relname item to item rel types

    public static List getAssignedToRelNameItemToItemRelTypesList(AdmObject relNameObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // The five preloaded attributes match those in getItemToItemRelTypesList, so relationship
        // type objects from either method carry the same fields.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.relname_obj");
        attrNames.add("-AdmAttrNames.reltype_type_obj");
        attrNames.add("-AdmAttrNames.reltype_sub_type_obj");
        attrNames.add("-AdmAttrNames.rel_is_parent_inherit");
        attrNames.add("-AdmAttrNames.rel_is_child_inherit");
        // Here the relationship name is the parent, so the result is every item-to-item
        // relationship type that uses this name.
        List admObjList = queryChildren(relNameObj, AdmClassNames.ADM_ITEM_REL_TYPE_CLASS, attrNames);
        return admObjList;
    }

    // assigned to replconfig branches

    public static List getAssignedToReplConfigBranchesList(AdmObject replConfig) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Branches assigned to a replication configuration are its children of the branch class;
        // only their ids are preloaded.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(replConfig, AdmClassNames.ADM_BRANCH_CLASS, attrNames);
        return admObjList;
    }

    // assigned to chdocreplconfig request types

    public static List getAssignedToReplConfigRequestTypesList(AdmObject chdocReplConfig) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Request types are ordinary type objects under the configuration; product name is
        // preloaded because a type id alone does not say which product owns it.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(chdocReplConfig, AdmClassNames.ADM_TYPE_CLASS, attrNames);
        return admObjList;
    }

    // assigned to blnreplconfig item types

    public static List getAssignedToReplConfigItemTypesList(AdmObject blnReplConfig) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Identical in shape to the request type listing: the parent decides which kind of types
        // come back.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(blnReplConfig, AdmClassNames.ADM_TYPE_CLASS, attrNames);
        return admObjList;
    }

    // assigned to reports report files

    public static List getAssignedToReportReportFileList(AdmObject parent) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // Eight attributes are preloaded, covering id, revision, export file name, the head report
        // flag and creation and update details, so a report file table can be filled without
        // further fetches.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.urf_export_filename");
        attrNames.add("-AdmAttrNames.urf_is_head_report");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        attrNames.add("-AdmAttrNames.update_date");
        attrNames.add("-AdmAttrNames.user_name");
        List admObjList = queryChildren(parent, AdmClassNames.ADM_REPORT_FILE_CLASS, attrNames);
        return admObjList;
    }

    // assigned to validset attributes

    public static List getAssignedToValidsetAttributes(AdmObject validsetObj) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // The valid set must be an AdmUidObject; any other AdmObject fails this cast with a
        // ClassCastException before a query is made.
        long vsUid = ((AdmUidObject)validsetObj).getAdmUid().getUid();
        Filter filter = new FilterImpl();
        // The numeric uid is boxed into a Long for the criterion, matching the uid-based attribute
        // it is compared with.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.ATTRDEF_VALIDSET_UID", new Long(vsUid)));

        List attrNames = new ArrayList();

        attrNames.add("-AdmAttrNames.ATTRDEF_ATTRNO");
        attrNames.add("-AdmAttrNames.ATTRDEF_ATTRTYPE");
        attrNames.add("-AdmAttrNames.attrdef_type_uid");
        attrNames.add("-AdmAttrNames.ATTRDEF_LOVCOLUMN");
        attrNames.add("-AdmAttrNames.ATTRDEF_TYPE_NAME");
        attrNames.add("-AdmAttrNames.ATTRDEF_VALIDATION_GROUP_NAME");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.parent_class");
        attrNames.add("-AdmAttrNames.product_name");

        // The query runs under the base database, not the valid set, so the filter on the valid
        // set uid is what limits the result to attributes using this set.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_ATTRIBUTE_CLASS, filter, attrNames);
        return admObjList;
    }


    // attribute block list

    public static List getAttributeBlockList(AdmObject typeObj) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(typeObj, AdmClassNames.ADM_ATTRIBUTE_BLOCK_CLASS, attrNames);
        return admObjList;
    }

    // generic attribute definition list of specified type

    public static List getAttributeDefinitionList(Class objectClass, int attrType) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Each criterion below narrows the server-wide attribute definitions; all three are added
        // to one filter.
        Filter filter = new FilterImpl();

        // The parent class criterion is given the class name as a String, whereas
        // getBaselineTemplateList and getTypeList pass the Class object itself.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", objectClass.getName()));
        // attrType is boxed into an Integer to compare with the attribute type value.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.ATTRDEF_ATTRTYPE", new Integer(attrType)));
        // The third FilterCriterion argument, 64, is passed alongside the "$GENERIC" product value
        // exactly as shown; the same value appears in getRemoteSubordinateList.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", "$GENERIC", 64));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.ATTRDEF_ATTRNO");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.parent_class");

        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_ATTRIBUTE_CLASS, filter, attrNames);
        return admObjList;
    }

    // attribute definition list of specified type

    public static List getAttributeDefinitionList(AdmObject typeObj, int attrType) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Unlike the Class overload, this one queries a single type's definitions, so only the
        // attribute type criterion is needed.
        Filter filter = new FilterImpl();

        filter.criteria().add(new FilterCriterion("-AdmAttrNames.ATTRDEF_ATTRTYPE", new Integer(attrType)));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.ATTRDEF_ATTRNO");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.parent_class");
        // The type uid is preloaded in addition to the fields of the generic listing.
        attrNames.add("-AdmAttrNames.attrdef_type_uid");

        List admObjList = queryChildren(typeObj, AdmClassNames.ADM_ATTRIBUTE_CLASS, filter, attrNames);
        return admObjList;
    }

    // attribute rule list filtered by various parameters in filter

    public static List getAttributeRuleList(AdmObject attrObj, Filter filter) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // The filter comes from the caller and is passed through untouched; a null filter reaches
        // queryChildren and then no filter is set on the command.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.attrrule_object_uid");
        attrNames.add("-AdmAttrNames.attrrule_role_name");
        attrNames.add("-AdmAttrNames.attrrule_attrno");
        attrNames.add("-AdmAttrNames.attrrule_current_status");
        attrNames.add("-AdmAttrNames.attrrule_new_status");
        attrNames.add("-AdmAttrNames.attrrule_is_displayable");
        attrNames.add("-AdmAttrNames.attrrule_is_mandatory");
        attrNames.add("-AdmAttrNames.attrrule_is_updateable");

        List admObjList = queryChildren(attrObj, AdmClassNames.ADM_ATTRIBUTE_UPDATE_RULE_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of baselines using baseline template (of assigned items)

    public static List getBaselinesUsingBaselineTemplateList(AdmObject baselineTemplate) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // Baselines are listed as children of the template, each with product, id, creation date
        // and originator preloaded.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        List admObjList = queryChildren(baselineTemplate, AdmClassNames.ADM_BASELINE_CLASS, attrNames);
        return admObjList;
    }

    // baseline template list of specified scope

    public static List getBaselineTemplateList(Class scope) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        Filter filter = new FilterImpl();
        // The Class object itself is the criterion value here, not its name.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", scope));
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        // Templates of every scope live under the base database; the parent class criterion keeps
        // those of the requested scope.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_BASELINE_TEMPLATE_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of baseline template rules per template

    public static List getBaselineTemplateRuleList(AdmObject baselineTemplate) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // Each rule is preloaded with its minimum status and the baseline code object it refers
        // to.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.blinetr_minstatus");
        attrNames.add("-AdmAttrNames.blinetr_bline_code_obj");
        List admObjList = queryChildren(baselineTemplate, AdmClassNames.ADM_BASELINE_TEMPLATE_RULE_CLASS, attrNames);
        return admObjList;
    }

    // list of build areas of the parent

    public static List getBuildAreaList(AdmObject parent) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Build areas use the file area class, the same child class getFileAreaList queries, but
        // under the given parent rather than the base database.
        List admObjList = queryChildren(parent, AdmClassNames.ADM_FILE_AREA_CLASS, attrNames);
        return admObjList;
    }

    // list of build projects of the parent

    public static List getBuildProjectList(AdmObject parent) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Only ids are preloaded; the parent object decides which build projects are returned.
        List admObjList = queryChildren(parent, AdmClassNames.ADM_BUILD_PROJECT_CLASS, attrNames);
        return admObjList;
    }

    // list of build stages of the parent

    public static List getBuildStagesList(AdmObject parent) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Build stages are listed in the same way, by id under the parent.
        List admObjList = queryChildren(parent, AdmClassNames.ADM_BUILD_STAGE_CLASS, attrNames);
        return admObjList;
    }

    // list of request relationship types of specified class

    public static List getRequestRelationshipTypeList(AdmObject productObj, int relClass) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        Filter filter = new FilterImpl();
        // relClass is boxed into an Integer and compared with the relationship name class
        // attribute, so only request relationship names of that class are returned.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.relname_class_str", new Integer(relClass)));

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(productObj, AdmClassNames.ADM_REQUEST_REL_NAME_CLASS, filter, attrNames);
        return admObjList;
    }

    // file format list on server

    public static List getFileFormatList() throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // This overload lists every format under the base database; the overload below restricts
        // the query to one parent.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_FORMAT_CLASS, attrNames);
        return admObjList;
    }

    // file format list of the parent

    public static List getFileFormatList(AdmObject parent) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Same attribute list as the server-wide overload, so results from both look the same to
        // callers.
        List admObjList = queryChildren(parent, AdmClassNames.ADM_FORMAT_CLASS, attrNames);
        return admObjList;
    }

    // list of item to item relationship types allowed for specified itemtype

    public static List getItemToItemRelTypesList(AdmObject typeObj, boolean parent) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // With parent true the filter stays null and every relationship type of the item type is
        // returned; with false only those flagged rel_child are kept.
        Filter filter = null;
        if (!parent)
        {
            filter = new FilterImpl();
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.rel_child", Boolean.TRUE));
        }

        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.relname_obj");
        attrNames.add("-AdmAttrNames.reltype_type_obj");
        attrNames.add("-AdmAttrNames.reltype_sub_type_obj");
        attrNames.add("-AdmAttrNames.rel_is_parent_inherit");
        attrNames.add("-AdmAttrNames.rel_is_child_inherit");
        // queryChildren accepts the null filter and then sets no filter argument on the command.
        List admObjList = queryChildren(typeObj, AdmClassNames.ADM_ITEM_REL_TYPE_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of item type groups in a database

    public static List getItemTypeGroupList() throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Item type groups are server-wide, so the base database is the parent.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_ITEM_TYPE_GROUP_CLASS, attrNames);
        return admObjList;
    }

    // list of lifecycle and template (per lifecycle) assignments for specified item type

    public static List getLifecycleAndTemplateAssignmentList(AdmObject parent) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // Each assignment row is preloaded with four object references: the part, the related
        // type, the related lifecycle and the related template.
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.lcbt_part_obj");
        attrNames.add("-AdmAttrNames.lcbt_related_type_obj");
        attrNames.add("-AdmAttrNames.lcbt_related_lc_obj");
        attrNames.add("-AdmAttrNames.lcbt_related_bt_obj");
        List admObjList = queryChildren(parent, AdmClassNames.ADM_LIFECYCLE_TEMPLATE_ASSIGNMENT_CLASS, attrNames);
        return admObjList;
    }

    // lifecycle image list

    public static List getLifecycleImageRevisionList(AdmObject lifecycleObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Lifecycle images are children of the lifecycle, listed by id.
        List admObjList = queryChildren(lifecycleObj, AdmClassNames.ADM_LIFECYCLE_IMAGE_CLASS, attrNames);
        return admObjList;
    }

    // lifecycle list
    public static List getLifecycleList() throws AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Only AdmException is declared here, which covers the other exceptions listed on sibling
        // methods where they are subclasses.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_LIFECYCLE_CLASS, attrNames);
        return admObjList;
    }

    // non-normal states of lifecycle (flag = 1), normal states of lifecycle (flag = 2), all states of lifecycle (flag != 1 or 2)

    public static List getLifecycleStates(AdmObject lifecycleObj, int flag) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // The filter stays null for any flag other than 1 or 2; for example flag 0 or 3 reaches
        // queryChildren with no filter and every state is returned.
        FilterImpl filter = null;

        if (flag == 2)
        {
            filter = new FilterImpl();
            // Flag 2 keeps only states whose lcstate_is_norm value is TRUE.
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.lcstate_is_norm", Boolean.TRUE));
        }
        else if (flag == 1)
        {
            filter = new FilterImpl();
            // Flag 1 keeps only states whose lcstate_is_norm value is FALSE.
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.lcstate_is_norm", Boolean.FALSE));
        }

        List admObjList = queryChildren(lifecycleObj, AdmClassNames.ADM_LIFECYCLE_STATE_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of state transitions of lifecycle

    public static List getLifecycleStateTransitionList(AdmObject lifecycle) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // The two-argument queryChildren is used, so no attribute names are preloaded on the
        // transitions.
        List admObjList = queryChildren(lifecycle, AdmClassNames.ADM_LIFECYCLE_TRANSITION_CLASS);
        return admObjList;
    }

    // local subordinate list of replication configuration

    public static List getLocalSubordinateList(AdmObject replConfig) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        // The configuration's base database uid is read as a Long and becomes the value of the
        // string-typed criterion below.
        Long masterSiteUid = (Long)AdmCmd.getAttributeValue(replConfig, "-AdmAttrNames.REPL_BASEDB_UID");
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        // This criterion is added with the two-argument constructor, unlike the remote listing,
        // which passes 64 as a third argument with the same attribute and value.
        criteria.add(new FilterCriterion("-AdmAttrNames.REPL_BASEDB_UID_STR", masterSiteUid.toString()));
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.REPL_WORKSET_ID");
        // Local subordinates are always queried as item subordinates, whatever kind of
        // configuration is passed.
        Class childClass = AdmClassNames.ADM_REPLICATION_ITEM_SUBORDINATE_CLASS;
        List admObjList = queryChildren(replConfig, childClass, filter, attrNames);
        return admObjList;
    }

    // list of primed attributes of type-primed attribute mapping

    public static List getPrimedAttributeMappingList(AdmObject primingObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.TYPE_PRIMING_FROM_ATTR_OBJ");
        attrNames.add("-AdmAttrNames.TYPE_PRIMING_TO_ATTR_OBJ");
        List admObjList = queryChildren(primingObj, AdmClassNames.ADM_PRIMED_ATTRIBUTE_MAPPING_CLASS, attrNames);
        return admObjList;
    }

    // list of priming relationships of specified type

    public static List getPrimingRelationshipsList(AdmObject typeObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        // Each priming relationship is preloaded with its type, related type and object spec.
        attrNames.add("-AdmAttrNames.type_priming_type_obj");
        attrNames.add("-AdmAttrNames.type_priming_related_type_obj");
        attrNames.add("-AdmAttrNames.object_spec");
        List admObjList = queryChildren(typeObj, AdmClassNames.ADM_PRIMING_RELATIONSHIP_CLASS, attrNames);
        return admObjList;
    }

    // list of product on the server

    public static List getProductList() throws AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Products are server-wide children of the base database, listed by id.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_PRODUCT_CLASS, attrNames);
        return admObjList;
    }

    // list of relationship names on the server

    public static List getRelationshipNameList() throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Relationship names are also listed from the base database, by id only.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_ITEM_REL_NAME_CLASS, attrNames);
        return admObjList;
    }

    // list of releases using release template (of assigned items)

    public static List getReleasesUsingReleaseTemplateList(AdmObject releaseTemplate) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.product_name");
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        // Mirrors the baseline listing: releases come back as children of the release template
        // with the same four attributes.
        List admObjList = queryChildren(releaseTemplate, AdmClassNames.ADM_RELEASE_CLASS, attrNames);
        return admObjList;
    }

    // list of release templates on the server

    public static List getReleaseTemplateList() throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Release templates are server-wide, so the base database is the parent.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_RELEASE_TEMPLATE_CLASS, attrNames);
        return admObjList;
    }

    // list of release template rules per template

    public static List getReleaseTemplateRuleList(AdmObject releaseTemplate) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.reltr_itemtypegrp");
        attrNames.add("-AdmAttrNames.reltr_subdir");
        // Each rule is preloaded with its item type group and subdirectory.
        List admObjList = queryChildren(releaseTemplate, AdmClassNames.ADM_RELEASE_TEMPLATE_RULE_CLASS, attrNames);
        return admObjList;
    }

    // list of release templates using specified item type groups

    public static List getReleaseTemplatesUsingItemTypeGroup(AdmObject itemTypeGroup) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.create_date");
        attrNames.add("-AdmAttrNames.originator");
        // The item type group is the parent, so only templates linked to that group are returned,
        // with creation date and originator.
        List admObjList = queryChildren(itemTypeGroup, AdmClassNames.ADM_RELEASE_TEMPLATE_CLASS, attrNames);
        return admObjList;
    }

    // remote subordinate list of replication configuration

    public static List getRemoteSubordinateList(AdmObject replConfig, int replClass) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        Long masterSiteUid = (Long)AdmCmd.getAttributeValue(replConfig, "-AdmAttrNames.REPL_BASEDB_UID");
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        // The criterion compares the configuration's base database uid, in string form, using 64
        // as the third FilterCriterion argument.
        criteria.add(new FilterCriterion("-AdmAttrNames.REPL_BASEDB_UID_STR", masterSiteUid.toString(), 64));
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        attrNames.add("-AdmAttrNames.REPL_SITE_ID");
        // replClass picks the subordinate class: 56 gives item subordinates, 58 baseline
        // subordinates, and any other value, such as 57 or 0, request subordinates.
        Class childClass = replClass == 56 ? AdmClassNames.ADM_REPLICATION_ITEM_SUBORDINATE_CLASS : replClass == 58 ? AdmClassNames.ADM_REPLICATION_BASELINE_SUBORDINATE_CLASS : AdmClassNames.ADM_REPLICATION_REQUEST_SUBORDINATE_CLASS;
        List admObjList = queryChildren(replConfig, childClass, filter, attrNames);
        return admObjList;
    }

    // list of replication configurations filtered by this site's base database uid

    public static List getReplicationConfigurationList(int replClass, boolean isThisSiteMaster) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        AdmObject thisSite = AdmGetter.getNetBaseDatabase();
        Filter filter = new FilterImpl();
        Collection criteria = filter.criteria();
        // isThisSiteMaster only changes the third FilterCriterion argument, 8 when true and 64
        // when false; the attribute and uid string are the same in both cases.
        criteria.add(new FilterCriterion("-AdmAttrNames.REPL_BASEDB_UID_STR", Long.toString(((AdmUidObject)thisSite).getUid()), isThisSiteMaster ? 8 : 64));
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Same mapping as getRemoteSubordinateList, but to configuration classes: 56 item, 58
        // baseline, anything else request.
        Class childClass = replClass == 56 ? AdmClassNames.ADM_REPLICATION_ITEM_CONFIG_CLASS : replClass == 58 ? AdmClassNames.ADM_REPLICATION_BASELINE_CONFIG_CLASS : AdmClassNames.ADM_REPLICATION_REQUEST_CONFIG_CLASS;
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), childClass, filter, attrNames);
        return admObjList;
    }

    // list of report files of the parent

    public static List getReportFileList(AdmObject parent) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");
        // Revision is preloaded along with id, so callers can tell revisions of the same report
        // file apart.
        List admObjList = queryChildren(parent, AdmClassNames.ADM_REPORT_FILE_CLASS, attrNames);
        return admObjList;
    }

    // list of reports in the base database

    public static List getReportList() throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.urd_op_sys");
        // The operating system attribute is preloaded with each report.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_REPORT_CLASS, attrNames);
        return admObjList;
    }

    // role list defined on the server

    public static List getRoleList() throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // This overload lists every role from the base database; the Type overload below lists the
        // roles assigned to one type.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_ROLE_CLASS, attrNames);
        return admObjList;
    }


    // role list assigned to specified type

    public static List getRoleList(Type type) throws AdmException
    {
        List admObjList = new ArrayList();
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // The RoleSection class is resolved by name on the first call and cached in
        // roleSectionClass, so later calls skip Class.forName; if the class is absent, loadClass
        // throws NoClassDefFoundError.
        admObjList = queryChildren(type, (roleSectionClass == null) ? (roleSectionClass = loadClass("merant.adm.dimensions.objects.RoleSection")) : roleSectionClass, attrNames);
        return admObjList;
    }

    /**
     * Stays null until the first getRoleList(Type) call fills it.
     */
    static Class roleSectionClass;

    // list of lifecycle states for a particular lifecycle stage

    public static List getStageLifecycleStates(AdmObject stageObj) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Passing null as the filter behaves the same as the three-argument overload.
        List admObjList = queryChildren(stageObj, AdmClassNames.ADM_LIFECYCLE_STATE_CLASS, null, attrNames);
        return admObjList;
    }

    // list of templates of specified scope for product

    public static List getTemplateRevisionList(AdmObject productObj, Class scope) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        Filter filter = new FilterImpl();

        // The product criterion uses the product's id string, so the product object must already
        // be resolved.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", productObj.getId()));

        // Combined with the product criterion, only templates that match both the product and the
        // scope class are returned.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", scope));


        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        attrNames.add("-AdmAttrNames.revision");

        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_BROWSE_TEMPLATE_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of some type for a product

    public static List getTypeList(Class typeClass, AdmObject product) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        Filter filter = new FilterImpl();
        // Two criteria narrow the server-wide types: the parent class given as a Class object, and
        // the product id.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.parent_class", typeClass));
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.product_name", product.getId()));
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_TYPE_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of valid change management relationship types for item type

    public static List getValidCMRelTypesList(AdmObject typeObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.cmrel_type_obj");
        attrNames.add("-AdmAttrNames.cmrel_related_type_obj");
        attrNames.add("-AdmAttrNames.cmrel_min_status_attrdef");
        attrNames.add("-AdmAttrNames.cmrel_max_status_attrdef");
        // Each valid relationship is preloaded with both type objects and the minimum and maximum
        // status attribute definitions.
        List admObjList = queryChildren(typeObj, AdmClassNames.ADM_VALID_CM_RELATIONSHIP_CLASS, attrNames);
        return admObjList;
    }

    // list of valid sets for product

    public static List getValidSetList(AdmObject productObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Valid sets are children of the product, listed by id.
        List admObjList = queryChildren(productObj, AdmClassNames.ADM_VALIDSET_CLASS, attrNames);
        return admObjList;
    }

    // list of version branches for database

    public static List getVersionBranchList() throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        Filter filter = new FilterImpl();
        // The status criterion is given the literal string "%", and every branch is then fetched
        // under the base database.
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.status", "%"));
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_BRANCH_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of work areas, all of them or those of the filter's name

    public static List getWorkAreaList(WorkAreaAdminFilter areaFilter) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // Work and deployment areas share getFileAreaList; only the type name constant passed
        // differs.
        return getFileAreaList(com.fenmemex.dmclient.api.FileArea.TYPE_WORK_AREA, areaFilter);
    }

    // list of deployment areas, all of them or those of the filter's name

    public static List getDeploymentAreaList(DeploymentAreaAdminFilter areaFilter) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // A DeploymentAreaAdminFilter is accepted here because getFileAreaList takes the
        // FileAreaAdminFilter type.
        return getFileAreaList(com.fenmemex.dmclient.api.FileArea.TYPE_DEPLOYMENT_AREA, areaFilter);
    }

    /**
     * Work and deployment areas are both file areas under the base database; the type name tells
     * them apart. A null filter, or one without a name, selects every area of the type.
     */
    private static List getFileAreaList(String areaType, FileAreaAdminFilter areaFilter) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        Filter filter = new FilterImpl();
        filter.criteria().add(new FilterCriterion("-AdmAttrNames.type_name", areaType));
        // Both checks are needed: a null filter and a filter without a name each leave only the
        // type criterion, so all areas of that type are returned.
        if ((areaFilter != null) && (areaFilter.getName() != null))
        {
            // Area names are matched in upper case, as the collections store them.
            filter.criteria().add(new FilterCriterion("-AdmAttrNames.id", areaFilter.getName().trim().toUpperCase()));
        }
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");
        // Every file area is a child of the base database; the two criteria alone pick out the
        // type and, optionally, the single name.
        List admObjList = queryChildren(AdmGetter.getBaseDatabase(), AdmClassNames.ADM_FILE_AREA_CLASS, filter, attrNames);
        return admObjList;
    }

    // list of projects assigned to specified project
    public static List getProjectAssignedToProjectList(AdmObject project) throws AttrException, AdmObjectException, DimBaseException, AdmException
    {
        // No attributes are preloaded; callers get project objects as getObjects builds them from
        // the ids.
        List admObjList = queryChildren(project, AdmClassNames.ADM_PROJECT_CLASS);
        return admObjList;
    }

    // list of preservation policies

    public static List getPreservationPolicyList(AdmObject productObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.id");

        // Preservation policies belong to a product and are listed by id.
        List admObjList = queryChildren(productObj, AdmClassNames.ADM_PRESERVATION_POLICY_CLASS, attrNames);

        return admObjList;
    }

    // preservation rules list of a policy

    public static List getPreservationRuleList(AdmObject policyObj) throws AdmObjectException, AttrException, DimBaseException, AdmException
    {
        List attrNames = new ArrayList();
        attrNames.add("-AdmAttrNames.type_name");
        attrNames.add("-AdmAttrNames.preservation_rule");

        Filter filter = new FilterImpl();
        // The rules are sorted by type name; no criteria are added, so every rule of the policy is
        // returned.
        filter.orders().add(new FilterOrder("-AdmAttrNames.type_name"));

        // The command is built from the policy alone, and the child class is supplied as a command
        // argument, unlike queryChildren, which passes the child class to getCmd.
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", policyObj);
        cmd.setAttrValue("-CmdArguments.SecAdmObjectClass", AdmClassNames.ADM_PRESERVATION_RULE_CLASS);
        cmd.setAttrValue("-CmdArguments.filter", filter);

        // The ids returned by execute are converted the same way queryChildren does, with type
        // name and rule text preloaded.
        List admObjList = AdmCmd.getObjects((List)cmd.execute(), attrNames);
        return admObjList;
    }

    // query children with attribute names: first gets UIDs of children,
    //	then converts UIDs to objects with the named attributes preloaded

    public static List queryChildren(AdmObject admParentObj, Class admChildClass) throws AdmException
    {
        // The null resolves to the three-argument overload taking a List, the only three-argument
        // form, so the children are fetched with a null attribute name list.
        return queryChildren(admParentObj, admChildClass, null);
    }

    public static List queryChildren(AdmObject admParentObj, Class admChildClass, Filter filt, List attrNames) throws AdmException
    {
        // The command is bound to the parent and child class; execute runs it against the server.
        Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren", admParentObj, admChildClass);
        // A filter argument is set only when one is given; without it the command returns every
        // child of the class.
        if (filt != null)
        {
            cmd.setAttrValue("-CmdArguments.filter", filt);
        }
        // The command result is cast to a List of the children's ids, not of loaded objects.
        List baseIds = (List)cmd.execute();
        // getObjects turns those ids into objects with the named attributes preloaded, so one call
        // replaces a fetch per child.
        List admChildrenList = AdmCmd.getObjects(baseIds, attrNames);
        return admChildrenList;
    }

    public static List queryChildren(AdmObject admParentObj, Class admChildClass, List attrNames) throws AdmException
    {
        // Every three-argument call ends here with a null filter.
        return queryChildren(admParentObj, admChildClass, null, attrNames);
    }

    /**
     * All members are static, so the private constructor stops instances from being created.
     */
    private AdmLister()
    {
    }

    // loads a class by name, turning a missing class into NoClassDefFoundError
    static Class loadClass(String className)
    {
        try
        {
            // Class.forName loads and initialises the named class through the caller's class
            // loader.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked ClassNotFoundException becomes an unchecked error that keeps the
            // original message, so callers such as getRoleList need no extra catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
