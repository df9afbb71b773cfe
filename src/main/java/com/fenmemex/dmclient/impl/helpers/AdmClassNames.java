/*
 * Exposes the Dimensions object classes as Class constants, so this code never refers to those
 * classes at compile time. Each class is loaded by its fully qualified name through
 * AdmClassLoader.loadClass and stored back into its AdmClassLoader slot. All the initializers run
 * together, top to bottom, the first time any non-constant field of the interface is read, so one
 * access loads every listed class, not only the one asked for. If a name cannot be found, the
 * NoClassDefFoundError stops initialization at that constant and the interface is left in an
 * erroneous state. After that, every later read of any of its fields throws NoClassDefFoundError.
 */
package com.fenmemex.dmclient.impl.helpers;

/**
 * Classes of the Dimensions objects, resolved by name on first use.
 **/
public interface AdmClassNames {


    /**
     * This loads merant.adm.dimensions.objects.LocalAttributeDefinition, not the userattrs
     * AttributeDefinition behind ADM_ATTRIBUTE_DEFINITION_CLASS below. Every entry follows the
     * same pattern: read the slot, and only when it is null, load the class and assign it. The
     * assignment expression yields the loaded Class as the constant's value. Because this entry
     * comes first, a failure here leaves every later constant unset.
     */
    public static final Class ADM_ATTRIBUTE_CLASS = 
        AdmClassLoader.localAttributeDefinition	 == null ? 
            (AdmClassLoader.localAttributeDefinition=AdmClassLoader.loadClass("merant.adm.dimensions.objects.LocalAttributeDefinition")):AdmClassLoader.localAttributeDefinition;

    /**
     * This class and the next come from the userattrs subpackage; every other entry names a class
     * directly in merant.adm.dimensions.objects.
     */
    public static final Class ADM_ATTRIBUTE_BLOCK_CLASS			=
        AdmClassLoader.attributeBlock == null ? 
            (AdmClassLoader.attributeBlock = AdmClassLoader.loadClass("merant.adm.dimensions.objects.userattrs.AttributeBlock")):AdmClassLoader.attributeBlock;

    public static final Class ADM_ATTRIBUTE_DEFINITION_CLASS	 		=
        AdmClassLoader.attributeDefinition == null ? 
            (AdmClassLoader.attributeDefinition = AdmClassLoader.loadClass("merant.adm.dimensions.objects.userattrs.AttributeDefinition")):AdmClassLoader.attributeDefinition;

    public static final Class ADM_ATTRIBUTE_UPDATE_RULE_CLASS			=
        AdmClassLoader.attributeUpdateRule == null ? 
            (AdmClassLoader.attributeUpdateRule = AdmClassLoader.loadClass("merant.adm.dimensions.objects.AttributeUpdateRule")):AdmClassLoader.attributeUpdateRule; 
            
    /**
     * BaseDatabase here and NetBaseDatabase further down are separate classes with separate slots,
     * so a filled slot for one does not affect the other.
     */
    public static final Class ADM_BASEDATABASE_CLASS					=
        AdmClassLoader.baseDatabase  == null ? 
            (AdmClassLoader.baseDatabase = AdmClassLoader.loadClass("merant.adm.dimensions.objects.BaseDatabase")):AdmClassLoader.baseDatabase;
        
    public static final Class ADM_BASELINE_CLASS 						=
        AdmClassLoader.baseline  == null ? 
            (AdmClassLoader.baseline = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Baseline")):AdmClassLoader.baseline;
        
    public static final Class ADM_BASELINE_CODE_CLASS					=
        AdmClassLoader.baselineCode  == null ? 
            (AdmClassLoader.baselineCode = AdmClassLoader.loadClass("merant.adm.dimensions.objects.BaselineCode")):AdmClassLoader.baselineCode;
        
    /**
     * Despite the constant's name, the class loaded is the general Template class, cached in the
     * slot named template.
     */
    public static final Class ADM_BASELINE_TEMPLATE_CLASS						=
        AdmClassLoader.template  == null ? 
            (AdmClassLoader.template = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Template")):AdmClassLoader.template;
        
    /**
     * BaselineTemplateRule goes with the Template class above; release templates use their own
     * ReleaseTemplate and ReleaseTemplateRule constants further down.
     */
    public static final Class ADM_BASELINE_TEMPLATE_RULE_CLASS			=
        AdmClassLoader.baselineTemplateRule  == null ? 
            (AdmClassLoader.baselineTemplateRule = AdmClassLoader.loadClass("merant.adm.dimensions.objects.BaselineTemplateRule")):AdmClassLoader.baselineTemplateRule;
        
            
    public static final Class ADM_BRANCH_CLASS							=
        AdmClassLoader.branch  == null ? 
            (AdmClassLoader.branch = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Branch")):AdmClassLoader.branch;
        
    public static final Class ADM_BROWSE_TEMPLATE_CLASS					=
        AdmClassLoader.browseTemplate  == null ? 
            (AdmClassLoader.browseTemplate = AdmClassLoader.loadClass("merant.adm.dimensions.objects.BrowseTemplate")):AdmClassLoader.browseTemplate;
        
    /**
     * Build stages load the Stage class, cached in the slot named stage.
     */
    public static final Class ADM_BUILD_STAGE_CLASS						=
        AdmClassLoader.stage  == null ? 
            (AdmClassLoader.stage = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Stage")):AdmClassLoader.stage;
        
    public static final Class ADM_BUILD_PROJECT_CLASS					=
        AdmClassLoader.buildProject  == null ? 
            (AdmClassLoader.buildProject = AdmClassLoader.loadClass("merant.adm.dimensions.objects.BuildProject")):AdmClassLoader.buildProject;
        
    public static final Class ADM_FILE_AREA_CLASS						=
        AdmClassLoader.fileArea  == null ? 
            (AdmClassLoader.fileArea = AdmClassLoader.loadClass("merant.adm.dimensions.objects.FileArea")):AdmClassLoader.fileArea;
           
    /**
     * Request relationship names load ChdocRelationshipName, a different class from the
     * RelationshipName behind ADM_ITEM_REL_NAME_CLASS.
     */
    public static final Class ADM_REQUEST_REL_NAME_CLASS				=
        AdmClassLoader.chdocRelationshipName  == null ? 
            (AdmClassLoader.chdocRelationshipName = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ChdocRelationshipName")):AdmClassLoader.chdocRelationshipName;
        
    /**
     * Requests load ChangeDocument, held in the changeDocument slot. ADM_SEC_REQUEST_CLASS and
     * ADM_IDMREQUEST_CLASS name other classes with their own slots.
     */
    public static final Class ADM_REQUEST_CLASS							=
        AdmClassLoader.changeDocument  == null ? 
            (AdmClassLoader.changeDocument = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ChangeDocument")):AdmClassLoader.changeDocument;
        
    /**
     * Design parts load the Part class, cached in the slot named part.
     */
    public static final Class ADM_DESIGN_PART_CLASS						=
        AdmClassLoader.part  == null ? 
            (AdmClassLoader.part = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Part")):AdmClassLoader.part;
        
    public static final Class ADM_FORMAT_CLASS							=
        AdmClassLoader.format  == null ? 
            (AdmClassLoader.format = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Format")):AdmClassLoader.format;
        
    public static final Class ADM_ITEM_CLASS							=
        AdmClassLoader.item  == null ? 
            (AdmClassLoader.item = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Item")):AdmClassLoader.item;
        
    /**
     * The item library constant loads Library, cached in the slot named library.
     */
    public static final Class ADM_ITEM_LIBRARY_CLASS					=
        AdmClassLoader.library  == null ? 
            (AdmClassLoader.library = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Library")):AdmClassLoader.library;
        
    public static final Class ADM_ITEM_TYPE_GROUP_CLASS					=
        AdmClassLoader.itemTypeGroup  == null ? 
            (AdmClassLoader.itemTypeGroup = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ItemTypeGroup")):AdmClassLoader.itemTypeGroup;
        
    /**
     * This constant loads RelationshipName, and the next one loads ItemRelationshipType. The two
     * use different slots, relationshipName and itemRelationshipType.
     */
    public static final Class ADM_ITEM_REL_NAME_CLASS					=
        AdmClassLoader.relationshipName  == null ? 
            (AdmClassLoader.relationshipName = AdmClassLoader.loadClass("merant.adm.dimensions.objects.RelationshipName")):AdmClassLoader.relationshipName;
        
    public static final Class ADM_ITEM_REL_TYPE_CLASS					=
        AdmClassLoader.itemRelationshipType  == null ? 
            (AdmClassLoader.itemRelationshipType = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ItemRelationshipType")):AdmClassLoader.itemRelationshipType;
        
    /**
     * The four lifecycle constants load LifeCycle, LifeCycleImage, LifeCycleStateTransition and
     * LifeCycleState in that order, each through its own slot.
     */
    public static final Class ADM_LIFECYCLE_CLASS						=
        AdmClassLoader.lifeCycle  == null ? 
            (AdmClassLoader.lifeCycle = AdmClassLoader.loadClass("merant.adm.dimensions.objects.LifeCycle")):AdmClassLoader.lifeCycle;
        
    public static final Class ADM_LIFECYCLE_IMAGE_CLASS					=
        AdmClassLoader.lifeCycleImage  == null ? 
            (AdmClassLoader.lifeCycleImage = AdmClassLoader.loadClass("merant.adm.dimensions.objects.LifeCycleImage")):AdmClassLoader.lifeCycleImage;
        
    public static final Class ADM_LIFECYCLE_TRANSITION_CLASS				=
        AdmClassLoader.lifeCycleStateTransition  == null ? 
            (AdmClassLoader.lifeCycleStateTransition = AdmClassLoader.loadClass("merant.adm.dimensions.objects.LifeCycleStateTransition")):AdmClassLoader.lifeCycleStateTransition;
        
    public static final Class ADM_LIFECYCLE_STATE_CLASS					=
        AdmClassLoader.lifeCycleState  == null ? 
            (AdmClassLoader.lifeCycleState = AdmClassLoader.loadClass("merant.adm.dimensions.objects.LifeCycleState")):AdmClassLoader.lifeCycleState;
        
    /**
     * This loads LCBTDPLAssignment through the lcbtdplAssignment slot. The constant name and the
     * class name differ here, so search by both when tracing where it is used.
     */
    public static final Class ADM_LIFECYCLE_TEMPLATE_ASSIGNMENT_CLASS			=
        AdmClassLoader.lcbtdplAssignment  == null ? 
            (AdmClassLoader.lcbtdplAssignment = AdmClassLoader.loadClass("merant.adm.dimensions.objects.LCBTDPLAssignment")):AdmClassLoader.lcbtdplAssignment;
        
    public static final Class ADM_NET_BASEDATABASE_CLASS				=
        AdmClassLoader.netBaseDatabase  == null ? 
            (AdmClassLoader.netBaseDatabase = AdmClassLoader.loadClass("merant.adm.dimensions.objects.NetBaseDatabase")):AdmClassLoader.netBaseDatabase;
        
    /**
     * The priming relationship constant loads TypePriming, cached in the typePriming slot. The
     * entry right after it is independent and loads PrimedAttributeMapping.
     */
    public static final Class ADM_PRIMING_RELATIONSHIP_CLASS			=
        AdmClassLoader.typePriming  == null ? 
            (AdmClassLoader.typePriming = AdmClassLoader.loadClass("merant.adm.dimensions.objects.TypePriming")):AdmClassLoader.typePriming;
    public static final Class ADM_PRIMED_ATTRIBUTE_MAPPING_CLASS			=
        AdmClassLoader.primedAttributeMapping  == null ? 
            (AdmClassLoader.primedAttributeMapping = AdmClassLoader.loadClass("merant.adm.dimensions.objects.PrimedAttributeMapping")):AdmClassLoader.primedAttributeMapping;
            
    public static final Class ADM_PRODUCT_CLASS							=
        AdmClassLoader.product  == null ? 
            (AdmClassLoader.product = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Product")):AdmClassLoader.product;
        
    public static final Class ADM_RELEASE_CLASS							=
        AdmClassLoader.release  == null ? 
            (AdmClassLoader.release = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Release")):AdmClassLoader.release;
        
    public static final Class ADM_RELEASE_TEMPLATE_CLASS				=
        AdmClassLoader.releaseTemplate  == null ? 
            (AdmClassLoader.releaseTemplate = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReleaseTemplate")):AdmClassLoader.releaseTemplate;
        
    public static final Class ADM_RELEASE_TEMPLATE_RULE_CLASS			=
        AdmClassLoader.releaseTemplateRule  == null ? 
            (AdmClassLoader.releaseTemplateRule = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReleaseTemplateRule")):AdmClassLoader.releaseTemplateRule;
        
    /**
     * Replication uses two classes for each object kind. The *_CONFIG_CLASS constants load a
     * Master config class and the *_SUBORDINATE_CLASS constants load a Subordinate one: ReplItem
     * classes here, then ReplBln classes for the baseline constants and ReplChdoc classes for the
     * request constants.
     */
    public static final Class ADM_REPLICATION_ITEM_CONFIG_CLASS			=
        AdmClassLoader.replItemMasterConfig  == null ? 
            (AdmClassLoader.replItemMasterConfig = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReplItemMasterConfig")):AdmClassLoader.replItemMasterConfig;
    
    public static final Class ADM_REPLICATION_ITEM_SUBORDINATE_CLASS	=
        AdmClassLoader.replItemSubordinateConfig  == null ? 
            (AdmClassLoader.replItemSubordinateConfig = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReplItemSubordinateConfig")):AdmClassLoader.replItemSubordinateConfig;
        
    public static final Class ADM_REPLICATION_BASELINE_CONFIG_CLASS	=
        AdmClassLoader.replBlnMasterConfig  == null ? 
            (AdmClassLoader.replBlnMasterConfig = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReplBlnMasterConfig")):AdmClassLoader.replBlnMasterConfig;
        
    public static final Class ADM_REPLICATION_BASELINE_SUBORDINATE_CLASS=
        AdmClassLoader.replBlnSubordinateConfig  == null ? 
            (AdmClassLoader.replBlnSubordinateConfig = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReplBlnSubordinateConfig")):AdmClassLoader.replBlnSubordinateConfig;
        
    public static final Class ADM_REPLICATION_REQUEST_CONFIG_CLASS		=
        AdmClassLoader.replChdocMasterConfig  == null ? 
            (AdmClassLoader.replChdocMasterConfig = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReplChdocMasterConfig")):AdmClassLoader.replChdocMasterConfig;
    
    public static final Class ADM_REPLICATION_REQUEST_SUBORDINATE_CLASS=
        AdmClassLoader.replChdocSubordinateConfig  == null ? 
            (AdmClassLoader.replChdocSubordinateConfig = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ReplChdocSubordinateConfig")):AdmClassLoader.replChdocSubordinateConfig;
    
    /**
     * Reports load UserReportDefinition, and the next constant loads UserReportFile, each through
     * its own slot.
     */
    public static final Class ADM_REPORT_CLASS							=
        AdmClassLoader.userReportDefinition  == null ? 
            (AdmClassLoader.userReportDefinition = AdmClassLoader.loadClass("merant.adm.dimensions.objects.UserReportDefinition")):AdmClassLoader.userReportDefinition;
    
    public static final Class ADM_REPORT_FILE_CLASS						=
        AdmClassLoader.userReportFile  == null ? 
            (AdmClassLoader.userReportFile = AdmClassLoader.loadClass("merant.adm.dimensions.objects.UserReportFile")):AdmClassLoader.userReportFile;
        
    /**
     * Roles load RoleDefinition, while ADM_ROLE_ASSIGNMENT_CLASS just below loads RoleAssignment.
     */
    public static final Class ADM_ROLE_CLASS				=
        AdmClassLoader.roleDefinition  == null ? 
            (AdmClassLoader.roleDefinition = AdmClassLoader.loadClass("merant.adm.dimensions.objects.RoleDefinition")):AdmClassLoader.roleDefinition;
    
    public static final Class ADM_ROLE_ASSIGNMENT_CLASS					=
        AdmClassLoader.roleAssignment  == null ? 
            (AdmClassLoader.roleAssignment = AdmClassLoader.loadClass("merant.adm.dimensions.objects.RoleAssignment")):AdmClassLoader.roleAssignment;
        
    /**
     * This loads SecChangeDocument, a separate class from the ChangeDocument behind
     * ADM_REQUEST_CLASS, through its own secChangeDocument slot.
     */
    public static final Class ADM_SEC_REQUEST_CLASS						=
        AdmClassLoader.secChangeDocument  == null ? 
            (AdmClassLoader.secChangeDocument = AdmClassLoader.loadClass("merant.adm.dimensions.objects.SecChangeDocument")):AdmClassLoader.secChangeDocument;
    
    /**
     * The requests of an external request tool (IDM requests) are ExternalRequest objects.
     */
    public static final Class ADM_IDMREQUEST_CLASS						=
        AdmClassLoader.externalRequest  == null ? 
            (AdmClassLoader.externalRequest = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ExternalRequest")):AdmClassLoader.externalRequest;
    
    /**
     * This loads the class named Type, cached in the slot named type.
     */
    public static final Class ADM_TYPE_CLASS							=
        AdmClassLoader.type  == null ? 
            (AdmClassLoader.type = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Type")):AdmClassLoader.type;
    
    /**
     * The class name is spelled Validset, with a lower-case s. It must match exactly, because
     * lookup by name is case-sensitive.
     */
    public static final Class ADM_VALIDSET_CLASS						=
        AdmClassLoader.validset  == null ? 
            (AdmClassLoader.validset = AdmClassLoader.loadClass("merant.adm.dimensions.objects.Validset")):AdmClassLoader.validset;
    
    public static final Class ADM_VALID_CM_RELATIONSHIP_CLASS			=
        AdmClassLoader.validCMRelationship  == null ? 
            (AdmClassLoader.validCMRelationship = AdmClassLoader.loadClass("merant.adm.dimensions.objects.ValidCMRelationship")):AdmClassLoader.validCMRelationship;
    
    /**
     * Users load the User class, cached in the slot named user.
     */
    public static final Class ADM_USER_CLASS							=
        AdmClassLoader.user  == null ? 
            (AdmClassLoader.user = AdmClassLoader.loadClass("merant.adm.dimensions.objects.User")):AdmClassLoader.user;
    
    /**
     * Projects load the WorkSet class, so the constant name and the class name differ here.
     */
    public static final Class ADM_PROJECT_CLASS							=
        AdmClassLoader.workSet  == null ? 
            (AdmClassLoader.workSet = AdmClassLoader.loadClass("merant.adm.dimensions.objects.WorkSet")):AdmClassLoader.workSet;
    
    /**
     * The two preservation constants load PreservationPolicy and PreservationRule through separate
     * slots.
     */
    public static final Class ADM_PRESERVATION_POLICY_CLASS				=
        AdmClassLoader.preservationPolicy  == null ? 
            (AdmClassLoader.preservationPolicy = AdmClassLoader.loadClass("merant.adm.dimensions.objects.PreservationPolicy")):AdmClassLoader.preservationPolicy;
    
    /**
     * This is the last constant in textual order, so it is set only after every constant above has
     * loaded without error.
     */
    public static final Class ADM_PRESERVATION_RULE_CLASS				=
        AdmClassLoader.preservationRule  == null ? 
            (AdmClassLoader.preservationRule = AdmClassLoader.loadClass("merant.adm.dimensions.objects.PreservationRule")):AdmClassLoader.preservationRule;

}
