package com.fenmemex.dmclient.impl.helpers;

import com.fenmemex.dmclient.api.AdmObjectHolder;
import com.fenmemex.dmclient.api.PreservationPolicyDetails;
import com.fenmemex.dmclient.api.PreservationRuleDetails;
import com.fenmemex.dmclient.api.TransitionRoleDetails;
import com.fenmemex.dmclient.objects.AttributeBlockDetails;
import com.fenmemex.dmclient.objects.AttributeDataType;
import com.fenmemex.dmclient.objects.AttributeDetails;
import com.fenmemex.dmclient.objects.AttributeRuleDetails;
import com.fenmemex.dmclient.objects.AttributeType;
import com.fenmemex.dmclient.objects.BaselineReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.BaselineTemplateDetails;
import com.fenmemex.dmclient.objects.BaselineTemplateRuleDetails;
import com.fenmemex.dmclient.objects.BuildProjectDetails;
import com.fenmemex.dmclient.objects.DeploymentAreaAdminDetails;
import com.fenmemex.dmclient.objects.FileAreaAdminDetails;
import com.fenmemex.dmclient.objects.FileFormatDetails;
import com.fenmemex.dmclient.objects.ItemLibraryDetails;
import com.fenmemex.dmclient.objects.ItemRemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.ItemReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.ItemToItemRelationshipTypeDetails;
import com.fenmemex.dmclient.objects.ItemTypeGroupDetails;
import com.fenmemex.dmclient.objects.LifecycleAndTemplateAssignmentDetails;
import com.fenmemex.dmclient.objects.LifecycleDetails;
import com.fenmemex.dmclient.objects.LifecycleImageRevisionDetails;
import com.fenmemex.dmclient.objects.LifecycleTransitionDetails;
import com.fenmemex.dmclient.objects.LocalSubordinateDetails;
import com.fenmemex.dmclient.objects.PrimingRelationshipDetails;
import com.fenmemex.dmclient.objects.ProductDetails;
import com.fenmemex.dmclient.objects.RelationshipNameDetails;
import com.fenmemex.dmclient.objects.ReleaseTemplateDetails;
import com.fenmemex.dmclient.objects.ReleaseTemplateRuleDetails;
import com.fenmemex.dmclient.objects.RemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.ReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.ReportDetails;
import com.fenmemex.dmclient.objects.ReportFile;
import com.fenmemex.dmclient.objects.ReportFileDetails;
import com.fenmemex.dmclient.objects.RequestRelationshipTypeDetails;
import com.fenmemex.dmclient.objects.RequestRemoteSubordinateDetails;
import com.fenmemex.dmclient.objects.RequestReplicationConfigurationDetails;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.RoleDetails;
import com.fenmemex.dmclient.objects.TemplateRevisionDetails;
import com.fenmemex.dmclient.objects.TypeDetails;
import com.fenmemex.dmclient.objects.ValidRelationshipTypeDetails;
import com.fenmemex.dmclient.objects.ValidSetDetails;
import com.fenmemex.dmclient.objects.VersionBranchDetails;
import com.fenmemex.dmclient.objects.WorkAreaAdminDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.exception.DimNotExistsException;
import merant.adm.dimensions.objects.Branch;
import merant.adm.dimensions.objects.NetBaseDatabase;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.dimensions.util.Encoding;
import merant.adm.dimensions.util.StringUtils;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

/**
 * AdmCreator is a utility class that creates new Dimensions Adm objects based on
 * dtos from the object hierarchy.
 */
public class AdmCreator extends

	AdmCmdRunner
{

	/**
	 * These Class fields are filled by classForName the first time createAttributeDefinition needs
	 * them, and the cached value is reused after that. Each one stays null until its data type is
	 * first used.
	 */
	static Class stringClass;

	static Class dateClass;

	static Class integerClass;

	static Class numberClass;

	/**
	 * Copies all attributes from the fromType to the toType.
	 * 
	 * @param toType Type object
	 * @param fromType Type object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static void copyAttributes( AdmObject toType, AdmObject fromType )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// The object being changed is the command target. The source is passed as the parent
		// object argument.
		Cmd cmd = AdmCmd.getCmd( "Actionable.CopyAttributes", toType );
		cmd.setAttrValue( "-CmdArguments.AdmParentObject", fromType );

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		
	}
	
	/**
	 * Copies all baseline template rules from the specified product to the specified 
	 * baseline template.
	 * 
	 * @param productName String
	 * @param toTemplate Baseline template
	 * @param fromTemplate Baseline template
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static void copyBTRules( String productName, AdmObject toTemplate, AdmObject fromTemplate )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Actionable.CopyBaselineTemplateRules", toTemplate );
		// Template rules are copied within the named product.
		cmd.setAttrValue( "-AdmAttrNames.product_name", productName );
		cmd.setAttrValue( "-CmdArguments.AdmParentObject", fromTemplate );

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		
	}
	
	/**
	 * Copies all release template rules from fromTemplate to toTemplate.
	 * 
	 * @param productName String
	 * @param toTemplate Release template
	 * @param fromTemplate Release template
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static void copyRTRules( String productName, AdmObject toTemplate, AdmObject fromTemplate )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Actionable.CopyReleaseTemplateRules", toTemplate );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productName );
		cmd.setAttrValue( "-CmdArguments.AdmParentObject", fromTemplate );

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );
	}
	
	/**
	 * Copies all rules from the fromType to the toType.
	 * 
	 * @param toType Type object
	 * @param fromType Type object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static void copyRules( AdmObject toType, AdmObject fromType )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Actionable.CopyAttributeRules", toType );
		cmd.setAttrValue( "-CmdArguments.AdmParentObject", fromType );

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );
	}
	
	/**
	 * Creates an Adm attribute block for the specified details
	 * 
	 * @param details AttributeBlockDetails
	 * @param typeObj Type object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createAttributeBlock( AttributeBlockDetails details, AdmObject typeObj )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ATTRIBUTE_BLOCK_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.type", typeObj );
		cmd.setAttrValue( "-AdmAttrNames.attrblock_prompt", details.getUserPrompt() );
		// The Java boolean is mapped to Boolean.TRUE or Boolean.FALSE because the attribute value
		// is an object.
		cmd.setAttrValue( "-AdmAttrNames.attrblock_append_only", details.getOnlyAppendable() ? Boolean.TRUE
																							 : Boolean.FALSE );

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		
	
		// For create commands, the result's user data is the base id of the new object, and that
		// id is what the method returns.
		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
		
		return ( AdmBaseId ) admBaseId;
	}
	
	/**
	 * Create an Adm attribute definition from the specified details
	 * 
	 * @param details AttributeDetails
	 * @param typeObj Type object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createAttributeDefinition( AttributeDetails details, AdmObject typeObj )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		
		// attribute type code: 1 for SFSV, 2 for every other type
		int attrType =  (  ( details.getType() == AttributeType.SFSV )
			? 1
			: 2 );

		// String is the fallback class, so a data type that matches none of the branches below is
		// sent as character data.
		Class dataType = ( stringClass == null )
			? (stringClass = classForName( "java.lang.String" ))
			: stringClass;
			
		if( AttributeDataType.CHAR == details.getDataType() ) {
			dataType =  ( stringClass == null )
				? ( stringClass = classForName( "java.lang.String" ) )
				: stringClass;

		} else if( AttributeDataType.DATE == details.getDataType() ) {
			dataType = ( dateClass == null )
				? ( dateClass = classForName( "java.util.Date" ) )
				: dateClass;

		} else if( AttributeDataType.INTEGER == details.getDataType() ) {
			dataType = ( integerClass == null ) 
				? ( integerClass = classForName( "java.lang.Integer" ) )
				: integerClass;

		} else if( AttributeDataType.NUMBER == details.getDataType() ) {
			dataType = ( numberClass == null )
				? ( numberClass = classForName( "java.lang.Number" ) )
				: numberClass;

		}

		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ATTRIBUTE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.type", typeObj );
		// The attribute number is sent only when it is positive. With zero or a negative number,
		// ATTRDEF_ATTRNO is left unset on the command.
		if (details.getNumber() > 0) {
		    cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_ATTRNO", new Integer(details.getNumber()));
		}		
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_ATTRTYPE", new Integer( attrType ) );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_DATATYPE", dataType );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_DISPLAYWIDTH", new Integer( details.getDisplayWidth() ) );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_ACTUALWIDTH", new Integer( details.getMaximumLength() ) );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_DISPLAYORDER", new Integer( details.getDisplayOrder() ) );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_DISPLAYHEIGHT", new Integer( details.getDisplayHeight() ) );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_DISPLAYLENGTH", new Integer( details.getDisplayLength() ) );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_PROMPT", details.getUserPrompt() );
		cmd.setAttrValue( "-AdmAttrNames.attrdef_default_value", details.getDefaultValue() );
		cmd.setAttrValue( "-AdmAttrNames.attrdef_help_message", details.getHelpMessage() );
		cmd.setAttrValue( "-AdmAttrNames.attrdef_is_display", details.getVisible() ? Boolean.TRUE
																					: Boolean.FALSE );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_IS_CATDISP", details.getPendingDisplay() ? Boolean.TRUE
																							  : Boolean.FALSE );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_KEEP_UPDATE_HISTORY", details.getKeepUpdateHistory() ? Boolean.TRUE
				 																					    : Boolean.FALSE );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_IS_ALLREVS", details.getApplicableToAllRevisions() ? Boolean.TRUE
																										 : Boolean.FALSE );
		// The previous-revision flag is sent only when AdmGetter reports that it is supported.
		// Otherwise the attribute is left off the command, and getApplicableToPreviousRevision is
		// ignored.
		if( AdmGetter.hasPreviousRevisionFlag() ) {
			cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_IS_PREVREV", details.getApplicableToPreviousRevision() ? Boolean.TRUE
																											 : Boolean.FALSE );
		}

		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_IS_MANDATORY", details.getMandatory() ? Boolean.TRUE
																				   		: Boolean.FALSE );
		cmd.setAttrValue( "-AdmAttrNames.ATTRDEF_IS_SENSITIVE", details.getSensitive() ? Boolean.TRUE
																						: Boolean.FALSE );
																																				
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return ( AdmBaseId ) admBaseId;
	}
	
	/**
	 * Creates a baseline template on the specified product with the specified
	 * details.
	 * 
	 * @param details BaselineTemplateDetails
	 * @param productObj Product object
	 * @param scope Browse template class
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createBaselineTemplate( BaselineTemplateDetails details, AdmObject productObj, Class scope )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// A missing name throws a NullPointerException before any command is built or run.
		if( details.getName() == null ) {
			throw new NullPointerException( "Error: baseline template name must be specifed." );
		}
			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_BASELINE_TEMPLATE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productObj.getId() );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );

		// The scope class is sent as parent_class. createBaselineTemplateRule later reads it back
		// from the template.
		cmd.setAttrValue( "-AdmAttrNames.parent_class", scope );


		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}
	
	/**
	 * Creates an Adm baseline template rule with the specified details on the specified
	 * baseline template and product.
	 * 
	 * @param details BaselineTemplateRuleDetails
	 * @param baselineTemplate Baseline template
	 * @param productName String
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createBaselineTemplateRule( BaselineTemplateRuleDetails details, AdmObject baselineTemplate, String productName )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Both the type name and the lifecycle status are required, and the type name is checked
		// first.
		if( details.getTypeName() == null ) {
			throw new NullPointerException( "Error: baseline template rule item type name must be specifed." );
		} else if( details.getLifecycleStatus() == null ) {
			throw new NullPointerException( "Error: baseline template rule item lifecycle status must be specifed." );
		}
		
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_BASELINE_TEMPLATE_RULE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productName );
		cmd.setAttrValue( "-AdmAttrNames.template_id", baselineTemplate.getId() );
		// The rule takes its scope class from the template's own parent_class, so rule and
		// template stay in the same scope.
		cmd.setAttrValue( "-AdmAttrNames.parent_class", AdmCmd.getAttributeValue( baselineTemplate, "-AdmAttrNames.parent_class" ) );		
		cmd.setAttrValue( "-AdmAttrNames.id", details.getTypeName() );
		cmd.setAttrValue( "-AdmAttrNames.blinetr_minstatus", details.getLifecycleStatus() );		

		if( details.getStateSelector() != null ) {
			String code = details.getStateSelector().toString();
			// The text form of the state selector is used as the id of the baseline code object
			// that is fetched and sent.
			AdmObject baselineCode = AdmHelperCmd.getObject( AdmCmd.newAdmBaseId( code, AdmClassNames.ADM_BASELINE_CODE_CLASS ) );
			cmd.setAttrValue( "-AdmAttrNames.blinetr_bline_code_obj", baselineCode );
		}

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}
	
	/**
	 * Creates a build project.
	 * 
	 * @param details BuildProjectDetails
	 * @param parent AdmObject
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 * @return admBaseId
	 */
	public static AdmBaseId createBuildProject( BuildProjectDetails details, AdmObject parent )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// A missing name throws before any command is built.
		if( details.getName() == null ) {
			throw new NullPointerException( "Error: build project name must be specifed." );
		}

		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_BUILD_PROJECT_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;				
	}
	
	/**
	 * Creates a change document relationship type as specified by the details object.
	 * 
	 * @param details RequestRelationshipTypeDetails
	 * @param productObj Product object
	 * @param relClass Relationship type
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createRequestRelationshipType( RequestRelationshipTypeDetails details, AdmObject productObj, int relClass )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_REQUEST_REL_NAME_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productObj.getId() );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		// relClass is passed to the server unchanged, wrapped as an Integer.
		cmd.setAttrValue( "-AdmAttrNames.relname_class", new Integer( relClass ) );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return ( AdmBaseId ) admBaseId;
	}
	
	/**
	 * Creates an Adm file format with the specified file format details.
	 * 
	 * @param details FileFormatDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createFileFormat( FileFormatDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_FORMAT_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		// The format type enum goes to the server in its text form.
		cmd.setAttrValue( "-AdmAttrNames.format_type", details.getType().toString() );
		cmd.setAttrValue( "-AdmAttrNames.mime_type", details.getMimeType() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}

	/**
	 * Creates an Adm item to item relationship type object with the specified details.
	 * 
	 * @param details ItemToItemRelationshipTypeDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createItemToItemRelType( ItemToItemRelationshipTypeDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// The parent type, child type and relationship name must all implement AdmObjectHolder, or
		// these casts throw a ClassCastException.
		AdmObject admParentType = ( ( AdmObjectHolder ) details.getParentType() ).getAdmObject();
		AdmObject admChildType = ( ( AdmObjectHolder ) details.getChildType() ).getAdmObject();
		AdmObject admRelName = ( ( AdmObjectHolder ) details.getRelationshipName() ).getAdmObject();
		
		boolean inheritParentRels = details.getInheritParentRelationships();
		boolean inheritChildRels = details.getInheritChildRelationships();
		
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ITEM_REL_TYPE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.reltype_type_obj", admParentType );
		cmd.setAttrValue( "-AdmAttrNames.reltype_sub_type_obj", admChildType );
		cmd.setAttrValue( "-AdmAttrNames.relname_obj", admRelName );
		cmd.setAttrValue( "-AdmAttrNames.rel_is_parent_inherit", inheritParentRels ? Boolean.TRUE : Boolean.FALSE );
		cmd.setAttrValue( "-AdmAttrNames.rel_is_child_inherit", inheritChildRels ? Boolean.TRUE : Boolean.FALSE );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}

	/**
	 * Creates an Adm ItemTypeGroup with the specified details.
	 * 
	 * @param details ItemTypeGroupDetails
	 * @param productName String
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createItemTypeGroup( ItemTypeGroupDetails details, String productName )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// A missing name throws before the list of item types is checked.
		if( details.getName() == null ) {
			throw new NullPointerException( "Error: item type group name must be specifed." ); 
		}
		// A null or empty list of item types is rejected before any command is built.
		List itemTypesList = details.getItemTypes();
		if( ( itemTypesList == null ) ||
			itemTypesList.isEmpty() ) {
			throw new IllegalArgumentException( "Error: you must specify at least one item type when creating an item type group." );
		}
		// Only the first item type can be given to the create command. The remaining types are
		// assigned one by one after the group exists, in list order.
		AdmObject admTypeObj = ( ( AdmObjectHolder ) itemTypesList.get( 0 ) ).getAdmObject();
				
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ITEM_TYPE_GROUP_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productName );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.type_name", admTypeObj.getId() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
		
		// With a single type, the created group is never fetched, which saves a lookup.
		if( itemTypesList.size() > 1 ) {
			AdmObject admItemTypeGroupObj = AdmHelperCmd.getObject( admBaseId );
			
			for( int i = 1; i < itemTypesList.size(); i++ ) {
				admTypeObj = ( ( AdmObjectHolder ) itemTypesList.get( i ) ).getAdmObject();
				//assign
				AdmRelator.assignTypeToItemTypeGroup( admTypeObj, admItemTypeGroupObj, false );
			}
		}
				
		return admBaseId;
	}

	/**
	 * Creates a library for the specified product and type. If type is null then the library
	 * is created for all types.
	 * 
	 * @param details ItemLibraryDetails
	 * @param product Product object
	 * @param type Type object (optional, can be null)
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createLibrary( ItemLibraryDetails details, AdmObject product, AdmObject type )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ITEM_LIBRARY_CLASS );
		// The product is sent by id. The type, when given, is sent by its id as well.
		cmd.setAttrValue( "-AdmAttrNames.product_name", product.getId() );
		if( type != null ) {
			cmd.setAttrValue( "-AdmAttrNames.id", type.getId() );
		} else {
			// "*" as the id creates the library for all types when no type object is given.
			cmd.setAttrValue( "-AdmAttrNames.id", "*" );
		}
		cmd.setAttrValue( "-AdmAttrNames.library_path", details.getLibraryPath() );
		cmd.setAttrValue( "-AdmAttrNames.library_node_name", details.getNetworkNode() );
		// The delta flag is passed as a Boolean wrapper of the details value.
		cmd.setAttrValue( "-AdmAttrNames.library_is_delta", new Boolean( details.getIsDelta() ) );
		cmd.setAttrValue( "-AdmAttrNames.lib_protection", details.getProtection() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}	
	
	/**
	 * Creates an Adm lifecycle with the specified details.
	 * 
	 * @param details LifecycleDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createLifecycle( LifecycleDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_LIFECYCLE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		
		// set basedOn
		if( details.getBasedOn() != null ) {
			cmd.setAttrValue( "-CmdArguments.PrimeBasedOnChangeDocument", details.getBasedOn().getName() );
		}
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;
	}
	
	/**
	 * Creates an Adm lifecycle template assignment on the specified type object and with
	 * the specified details.
	 * 
	 * @param admParentType Type object
	 * @param details LifecycleAndTemplateAssignmentDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createLifecycleAndTemplateAssignment( AdmObject admParentType, LifecycleAndTemplateAssignmentDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Part specification, lifecycle and template are checked in that order, and the first
		// missing one throws.
		if( details.getPartSpec() == null ) {
			throw new NullPointerException( "Error: design part specification must be specified." );
		} else if( details.getLifecycle() == null ) {
			throw new NullPointerException( "Error: lifecycle must be specified." );
		} else if( details.getTemplate() == null ) {
			throw new NullPointerException( "Error: browse template must be specified." );
		}
		
		// The part specification has the form "partId.variant", so the shortest valid value is
		// three characters, such as "A.B". Anything shorter is rejected before the dot is searched
		// for.
		String partSpec = StringUtils.adjustValue( details.getPartSpec(), 259 );
		if( partSpec.length() < 3 ) {
			throw new IllegalArgumentException( "Error: invalid design part specification." );
		}
		// The split is at the first dot, and the dot may be neither the first nor the last
		// character. For example, "ABC.AAAA" gives part "ABC" and variant "AAAA", and "A.B.C"
		// gives part "A" and variant "B.C".
		int pos = partSpec.indexOf( '.' );
		if( ( pos == -1 ) || ( pos == 0 ) || ( pos == ( partSpec.length() - 1 ) ) ) {
			throw new IllegalArgumentException( "Error: invalid design part specification." );
		}
		String partId = partSpec.substring( 0, pos );
		String variant = partSpec.substring( pos + 1 );		

		// The design part is looked up in the product of the parent type, not in a product passed
		// by the caller.
		String productId = ( String ) AdmCmd.getAttributeValue( admParentType, "-AdmAttrNames.product_name" );
		
		AdmObject admPartObj = AdmGetter.getDesignPartById( productId, partId, variant );
		if( admPartObj == null ) {
			// The message quotes the part specification as the caller gave it, before adjustValue
			// was applied.
			throw new DimNotExistsException( "Error: design part " + productId + ":" + details.getPartSpec() + " does not exist." ); 
		}
				
		AdmObject admLcObj = ( ( AdmObjectHolder ) details.getLifecycle() ).getAdmObject();
		AdmObject admTemplateObj = ( ( AdmObjectHolder ) details.getTemplate() ).getAdmObject();
		
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_LIFECYCLE_TEMPLATE_ASSIGNMENT_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.lcbt_part_obj", admPartObj );
		cmd.setAttrValue( "-AdmAttrNames.lcbt_related_type_obj", admParentType );
		cmd.setAttrValue( "-AdmAttrNames.lcbt_related_lc_obj", admLcObj );
		cmd.setAttrValue( "-AdmAttrNames.lcbt_related_bt_obj", admTemplateObj );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;
	}
	
	/**
	 * Creates a new lifecycle image revision for the specified lifecycle.
	 * 
	 * @param details LifecycleImageRevisionDetails
	 * @param lifecycleObj Lifecycle object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createLifecycleImageRevision( LifecycleImageRevisionDetails details, AdmObject lifecycleObj )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// The image revision is added through an update command on the lifecycle. With replace set
		// to FALSE, an existing revision is not replaced.
		Cmd cmd = AdmCmd.getCmd( "Actionable.UpdateLifecycleImage", lifecycleObj );
		cmd.setAttrValue( "-CmdArguments.userFilename", details.getFilename() );
		cmd.setAttrValue( "-CmdArguments.revision", details.getRevision() );
		cmd.setAttrValue( "-CmdArguments.replace", Boolean.FALSE );		
		Object rc = executeCommand( cmd );
		Debug.println( rc );

		// No id is available from the update command, so this method always returns null.
		AdmBaseId admBaseId = null;				
		return admBaseId;
	}

	/**
	 * Creates a lifecycle state transition on the specified lifecycle
	 * with the specified details.
	 * 
	 * @param details LifecycleTransitionDetails
	 * @param lifecycle Lifecycle object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createLifecycleStateTransition( LifecycleTransitionDetails details, AdmObject lifecycle )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_LIFECYCLE_TRANSITION_CLASS );
		// The lifecycle id is read from the id attribute of the lifecycle object.
		cmd.setAttrValue( "-AdmAttrNames.lifecycle_id", lifecycle.getAttrValue( "-AdmAttrNames.id" ) );
		cmd.setAttrValue( "-AdmAttrNames.lcstatetrans_from_state", details.getFromState() );				
		cmd.setAttrValue( "-AdmAttrNames.lcstatetrans_to_state", details.getToState() );
		cmd.setAttrValue( "-AdmAttrNames.lcstatetrans_is_norm", new Boolean( details.getNormal() ) );

		List admRoles = new ArrayList();
		List roles = details.getRoles();
		AdmObject roleObj = null;
		
		// Each role is fetched by name, and its optional and pending flags are set on that fetched
		// object. The flagged role objects then travel in the list as the authorised roles.
		for( int i = 0; i < roles.size(); i++ ) {
			TransitionRoleDetails roleDetails = ( TransitionRoleDetails ) roles.get( i );
			
			roleObj = AdmHelperCmd.getObject( AdmCmd.newAdmBaseId( roleDetails.getRoleName(), AdmClassNames.ADM_ROLE_CLASS ) );
			roleObj.setAttrValue( "-AdmAttrNames.lcstatetrans_is_optional", new Boolean( roleDetails.getOptional() ) );
			roleObj.setAttrValue( "-AdmAttrNames.lcstatetrans_is_pending", new Boolean( roleDetails.getPending() ) );		
			admRoles.add( roleObj );
		}

		cmd.setAttrValue( "-AdmAttrNames.lcstatetrans_auth_roles", admRoles );
		
		// AutoSplitTransitions is always requested for new transitions.
		cmd.setAttrValue( "-CmdArguments.AutoSplitTransitions", Boolean.TRUE );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;		
	}
	
	/**
	 * Creates an Adm local replication item subordinate as specified in the details 
	 * object.
	 * 
	 * @param details LocalSubordinateDetails
	 * @param replConfig Replication config object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createLocalSubordinate( LocalSubordinateDetails details, AdmObject replConfig )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Class childClass = AdmClassNames.ADM_REPLICATION_ITEM_SUBORDINATE_CLASS;
		
		// The workset id is required for a local subordinate.
		if( details.getProjectId() == null ) {
			throw new NullPointerException( "Error: subordinate workset identifier must be specified." );
		}
		
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", childClass );
		cmd.setAttrValue( "-AdmAttrNames.REPL_CONFIG_OBJ", replConfig );
		cmd.setAttrValue( "-AdmAttrNames.REPL_WORKSET_ID", details.getProjectId() );
		cmd.setAttrValue( "-AdmAttrNames.REPL_IS_ENABLED", details.getEnabled() ? Boolean.TRUE : Boolean.FALSE );
		cmd.setAttrValue( "-AdmAttrNames.REPL_IS_REPLICATES_BACK", details.getReplicatesBranchesBack() ? Boolean.TRUE : Boolean.FALSE );		
		
		List branchList = details.getBranches();
		// A local subordinate's branches are AdmObjectHolder entries and are sent as their
		// underlying objects. A null or empty list sends no branches argument.
		if( ( branchList != null ) && !branchList.isEmpty() ) {
			List admBranchList = new ArrayList();
			Iterator it = branchList.iterator();
			while( it.hasNext() ) {
				admBranchList.add( ( ( AdmObjectHolder ) it.next() ).getAdmObject() );
			}
			
			cmd.setAttrValue( "-CmdArguments.branches", admBranchList );
		}
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );
		
		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return ( AdmBaseId ) admBaseId;
	}
	
	/**
	 * Creates a primed attribute mapping with the specified priming relationship
	 * and from/to attributes.
	 * 
	 * @param primingObj Priming relationship object
	 * @param fromAttr Attribute object
	 * @param toAttr Attribute object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createPrimedAttrMapping( AdmObject primingObj, AdmObject fromAttr, AdmObject toAttr )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_PRIMED_ATTRIBUTE_MAPPING_CLASS );
		// The priming relationship is passed as the command's object argument, not as an
		// attribute. The mapping is created under that relationship.
		cmd.setAttrValue( "-CmdArguments.AdmObject", primingObj );
		cmd.setAttrValue( "-AdmAttrNames.TYPE_PRIMING_FROM_ATTR_OBJ", fromAttr );
		cmd.setAttrValue( "-AdmAttrNames.TYPE_PRIMING_TO_ATTR_OBJ", toAttr );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Creates a priming relationship for the specified type as set by the specified
	 * details.
	 * 
	 * @param admParentType AdmObject
	 * @param details PrimingRelationshipDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 * @return admBaseId
	 */
	public static AdmBaseId createPrimingRelationship( AdmObject admParentType, PrimingRelationshipDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// The primeable type is required, and it must implement AdmObjectHolder.
		if( details.getPrimeableType() == null ) {
			throw new NullPointerException( "Error: primeable type must be specifed." );
		}
		AdmObject admPrimeableType = ( ( AdmObjectHolder ) details.getPrimeableType() ).getAdmObject();

		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_PRIMING_RELATIONSHIP_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.type_priming_type_obj", admParentType );		
		cmd.setAttrValue( "-AdmAttrNames.type_priming_related_type_obj", admPrimeableType );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Creates a product with the specified details.
	 * 
	 * @param details ProductDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createProduct( ProductDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_PRODUCT_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.product_name", details.getName() );
		// Variant and PCS are sent as given, even when null.
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		cmd.setAttrValue( "-AdmAttrNames.variant", details.getVariant() );
		cmd.setAttrValue( "-AdmAttrNames.revision", details.getPcs() );
		
		//Product manager is always set
		cmd.setAttrValue( "-CmdArguments.productManager", getUserObject( details.getProductManager() ) );
		if( details.getChangeManager() != null ) {
			cmd.setAttrValue( "-CmdArguments.changeManager", getUserObject( details.getChangeManager() ) );
		}
		if( details.getPartsController() != null ) {
			cmd.setAttrValue( "-CmdArguments.partsController", getUserObject( details.getPartsController() ) );
		}
		
		// set basedOn
		if( details.getBasedOn() != null ) {
			// CopyIPDs and CopyStructure are sent only together with a basedOn product. Without
			// one, both flags are ignored.
			cmd.setAttrValue( "-CmdArguments.PrimeBasedOnChangeDocument", details.getBasedOn().getName() );
			
			cmd.setAttrValue( "-CmdArguments.CopyIPDs", new Boolean( details.getCopyIPDs() ) );
			cmd.setAttrValue( "-CmdArguments.CopyStructure", new Boolean( details.getCopyStructure() ) );
		}

		// build the "/ATTRIBUTES=(name=value,...)" argument from the non-null attributes
		HashMap productAttrs = ( HashMap ) details.getAttrMap().clone();
		
		if( !productAttrs.isEmpty() ) {
			StringBuffer buf = new StringBuffer();
			Iterator it = productAttrs.entrySet().iterator();
			while( it.hasNext() ) {
				Map.Entry entry = ( Map.Entry ) it.next();
				String attrName = ( String ) entry.getKey();
				Object attrValue = entry.getValue();
				
				// Entries with a null value are skipped entirely, with no name and no separator.
				// For example, {A=x, B=[1,2], C=null} builds "/ATTRIBUTES=(A=x,B=[1,2])", with
				// entry order following the HashMap.
				if( attrValue != null ) {
					// The prefix is written before the first non-null entry, and each later entry
					// is preceded by a comma.
					if( 0 == buf.length() ) {
						buf.append( "/ATTRIBUTES=(" );
					} else {
						buf.append( "," );
					}
					
					buf.append( attrName );
					buf.append( "=" );
		
					// A List value is written as a bracketed, comma-separated sequence, with each
					// element escaped on its own.
					if( attrValue instanceof List ) {
						buf.append( "[" );
						List attrValList = ( List ) attrValue;
						for( int t = 0; t < attrValList.size(); t++ ) {
							if( t != 0 ) {
								buf.append( "," );
							}
							
							buf.append( Encoding.escapeSpec( attrValList.get( t ).toString() ) );
						}
						buf.append( "]" );
					} else {
						// Values are escaped so that commas, parentheses and similar characters in
						// them do not break the argument syntax.
						buf.append( Encoding.escapeSpec( attrValue.toString() ) );
					}
				}
			}
			
			if( buf.length() > 0 ) {
				buf.append( ")" );
			
				String attrString = buf.toString();
				cmd.setAttrValue( "-CmdArguments.attributesString", attrString );
			}
		}
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Creates an Adm relationship name object with the specified details.
	 * 
	 * @param details RelationshipNameDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createRelationshipName( RelationshipNameDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ITEM_REL_NAME_CLASS );
		// A relationship name has only an id and a description.
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Create a release template on the specified product with the specified
	 * details.
	 * 
	 * @param details ReleaseTemplateDetails
	 * @param productObj Product object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createReleaseTemplate( ReleaseTemplateDetails details, AdmObject productObj )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// A missing name throws before any command is built.
		if( details.getName() == null ) {
			throw new NullPointerException( "Error: release template name must be specifed." );
		}
			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_RELEASE_TEMPLATE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productObj.getId() );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}
	
	/**
	 * Creates a release template rule on the specified release template and product with the 
	 * specified details.
	 * 
	 * @param details ReleaseTemplateRuleDetails
	 * @param releaseTemplate Release template
	 * @param productName String
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createReleaseTemplateRule( ReleaseTemplateRuleDetails details, AdmObject releaseTemplate, String productName )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Part id, variant and item type or group are all required and are checked in that order.
		if( details.getPartId() == null ) {
			throw new NullPointerException( "Error: release template rule part id must be specifed." );
		} else if( details.getVariant() == null ) {
			throw new NullPointerException( "Error: release template rule variant must be specifed." );
		} else if( details.getItemTypeGroup() == null ) {
			throw new NullPointerException( "Error: release template rule item type/group name must be specifed." );
		}
		
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_RELEASE_TEMPLATE_RULE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productName );
		cmd.setAttrValue( "-AdmAttrNames.template_id", releaseTemplate.getId() );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getPartId() );
		cmd.setAttrValue( "-AdmAttrNames.variant", details.getVariant() );

		// getItemTypeGroup holds either an item type name or an item type group name.
		// getUseItemType decides which attribute receives it.
		if( details.getUseItemType() ) {
			cmd.setAttrValue( "-AdmAttrNames.reltr_itemtype", details.getItemTypeGroup() );
		} else {
			cmd.setAttrValue( "-AdmAttrNames.reltr_itemtypegrp", details.getItemTypeGroup() );
		}
		
		// The release subdirectory is always sent, even when it is null.
		cmd.setAttrValue( "-AdmAttrNames.reltr_subdir", details.getReleaseSubdirectory() );

		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );		

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}
	
	/**
	 * Creates an Adm remote replication subordinate with the specified details.
	 * The value of replClass selects the kind: 56 for items, 58 for baselines
	 * and 61 for requests.
	 * 
	 * @param details RemoteSubordinateDetails
	 * @param replClass Replication class
	 * @param replConfig Replication config object
	 * @return Remote subordinate ID
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createRemoteSubordinate( RemoteSubordinateDetails details, int replClass, AdmObject replConfig )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Any replClass other than 58 or 61, including 56, falls back to the item subordinate
		// class.
		Class childClass = AdmClassNames.ADM_REPLICATION_ITEM_SUBORDINATE_CLASS;
		if( replClass == 58 ) {
			childClass = AdmClassNames.ADM_REPLICATION_BASELINE_SUBORDINATE_CLASS;
		} else if( replClass == 61 ) {
			childClass = AdmClassNames.ADM_REPLICATION_REQUEST_SUBORDINATE_CLASS;
		}
		
		// A site id is required for every kind of remote subordinate.
		if( details.getSiteId() == null ) {
			throw new NullPointerException( "Error: remote site identifier must be specified." );
		}
		
		// When replClass is 56, details must be an ItemRemoteSubordinateDetails, or the cast
		// throws a ClassCastException. Site and workset ids are both checked before any command is
		// built.
		if( 56 == replClass ) {
			if( ((ItemRemoteSubordinateDetails)details).getProjectId() == null ) {
				throw new NullPointerException( "Error: workset Id must be specified." );
			}
		}

		// The remote site id is wrapped in a NetBaseDatabase object, which becomes the base
		// database of the subordinate.
		NetBaseDatabase database = new NetBaseDatabase( details.getSiteId() );
			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", childClass );
		cmd.setAttrValue( "-AdmAttrNames.REPL_CONFIG_OBJ", replConfig );
		cmd.setAttrValue( "-AdmAttrNames.REPL_BASEDB_OBJ", database );
		cmd.setAttrValue( "-AdmAttrNames.REPL_IS_ENABLED", details.getEnabled() ? Boolean.TRUE : Boolean.FALSE );
		// The server attribute records offline, so the online flag is inverted. An online
		// subordinate is sent as REPL_IS_OFFLINE false.
		cmd.setAttrValue( "-AdmAttrNames.REPL_IS_OFFLINE", details.getOnline() ? Boolean.FALSE : Boolean.TRUE );
		
		if( 56 == replClass ) {			
			ItemRemoteSubordinateDetails d = (ItemRemoteSubordinateDetails)details;
			cmd.setAttrValue( "-AdmAttrNames.REPL_IS_REPLICATES_BACK", d.getReplicatesBranchesBack() ? Boolean.TRUE : Boolean.FALSE );
			cmd.setAttrValue( "-AdmAttrNames.REPL_WORKSET_ID", d.getProjectId() );
			
			List branchList = d.getBranches();
			if( ( branchList != null ) && !branchList.isEmpty() ) {
				List admBranchList = new ArrayList();
				Iterator it = branchList.iterator();
				while( it.hasNext() ) {
					// Remote branches come in as plain names and are wrapped in Branch objects.
					// Local subordinates and configurations instead pass AdmObjectHolder entries.
					admBranchList.add( new Branch( (String)it.next() ) );
				}
			
				cmd.setAttrValue( "-CmdArguments.branches", admBranchList );
			}			

		} else if( 61 == replClass ) {
			RequestRemoteSubordinateDetails d = (RequestRemoteSubordinateDetails)details;
			cmd.setAttrValue( "-AdmAttrNames.REPL_IS_REPLICATES_BACK", d.getReplicatesBack() ? Boolean.TRUE : Boolean.FALSE );
			cmd.setAttrValue( "-AdmAttrNames.REPL_IS_REFERENCE_SITE", d.getReferenceSite() ? Boolean.TRUE : Boolean.FALSE );
			
			List chdocTypeList = d.getRequestTypes();
			// A null or empty request type list leaves chdoc_types unset.
			if( ( chdocTypeList != null ) && !chdocTypeList.isEmpty() ) {
				List admChdocTypeList = new ArrayList();
				Iterator it = chdocTypeList.iterator();
				while( it.hasNext() ) {
					admChdocTypeList.add( ( ( AdmObjectHolder ) it.next() ).getAdmObject() );
				}
			
				cmd.setAttrValue( "-CmdArguments.chdoc_types", admChdocTypeList );
			}				
		}
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;						
	}
	
	/**
	 * Creates an Adm replication configuration. A replClass of 56 creates an item
	 * configuration, 58 a baseline configuration and any other value a request
	 * configuration.
	 * 
	 * @param details ReplicationConfigurationDetails
	 * @param replClass Integer
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createReplicationConfiguration( ReplicationConfigurationDetails details, int replClass )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// 56 creates an item configuration and 58 a baseline configuration. Every other value
		// creates a request configuration, so the else branch below casts details to
		// RequestReplicationConfigurationDetails.
		Class childClass = ( replClass == 56 ) 
			? AdmClassNames.ADM_REPLICATION_ITEM_CONFIG_CLASS
			: ( replClass == 58 )
				? AdmClassNames.ADM_REPLICATION_BASELINE_CONFIG_CLASS
				: AdmClassNames.ADM_REPLICATION_REQUEST_CONFIG_CLASS;
		
		// A configuration id is required for every replication class.
		if( details.getName() == null ) {
			throw new NullPointerException( "Error: configuration Id must be specified." );
		}
		// The workset id is required only for item configurations. It is checked before the
		// command is built, so nothing is created on failure.
		if( 56 == replClass ) {
			if( ((ItemReplicationConfigurationDetails)details).getProjectId() == null ) {
				throw new NullPointerException( "Error: workset Id must be specified." );
			}
		}

		
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", childClass );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		cmd.setAttrValue( "-AdmAttrNames.REPL_IS_ENABLED", details.getEnabled() ? Boolean.TRUE : Boolean.FALSE );
				
		if( 56 == replClass ) {
			// details must be the subtype that matches replClass, or this cast throws a
			// ClassCastException.
			ItemReplicationConfigurationDetails d = (ItemReplicationConfigurationDetails)details;
			cmd.setAttrValue( "-AdmAttrNames.REPL_WORKSET_ID", d.getProjectId() );

			List branchList = d.getBranches();
			// A null or empty branch list leaves the branches argument unset, and no empty list is
			// sent.
			if( ( branchList != null ) && !branchList.isEmpty() ) {
				List admBranchList = new ArrayList();
				Iterator it = branchList.iterator();
				while( it.hasNext() ) {
					admBranchList.add( ( ( AdmObjectHolder ) it.next() ).getAdmObject() );
				}
			
				cmd.setAttrValue( "-CmdArguments.branches", admBranchList );
			}			

		} else if( 58 == replClass ) {
			BaselineReplicationConfigurationDetails d = (BaselineReplicationConfigurationDetails)details;
			
			List branchList = d.getBranches();
			if( ( branchList != null ) && !branchList.isEmpty() ) {
				List admBranchList = new ArrayList();
				Iterator it = branchList.iterator();
				while( it.hasNext() ) {
					admBranchList.add( ( ( AdmObjectHolder ) it.next() ).getAdmObject() );
				}
			
				cmd.setAttrValue( "-CmdArguments.branches", admBranchList );
			}			

			List itemTypeList = d.getItemTypes();
			// Item types are sent only for baseline configurations, and only when the list is
			// non-empty.
			if( ( itemTypeList != null ) && !itemTypeList.isEmpty() ) {
				List admItemTypeList = new ArrayList();
				Iterator it = itemTypeList.iterator();
				while( it.hasNext() ) {
					admItemTypeList.add( ( ( AdmObjectHolder ) it.next() ).getAdmObject() );
				}
			
				cmd.setAttrValue( "-CmdArguments.item_types", admItemTypeList );
			}			

		} else {
			RequestReplicationConfigurationDetails d = (RequestReplicationConfigurationDetails)details;
			List chdocTypeList = d.getRequestTypes();
			if( ( chdocTypeList != null ) && !chdocTypeList.isEmpty() ) {
				List admChdocTypeList = new ArrayList();
				Iterator it = chdocTypeList.iterator();
				while( it.hasNext() ) {
					admChdocTypeList.add( ( ( AdmObjectHolder ) it.next() ).getAdmObject() );
				}
			
				cmd.setAttrValue( "-CmdArguments.chdoc_types", admChdocTypeList );
			}			
		}
		
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Creates an Adm report with the specified details.
	 * 
	 * @param details ReportDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createReport( ReportDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Name, operating system, scope and head report file are all required and are checked in
		// that order.
		if( details.getName() == null ) {
			throw new NullPointerException( "Error: report name must be specifed." );
		}
		if( details.getOs() == null ) {
			throw new NullPointerException( "Error: report operating system must be specifed." );
		}
		if( details.getScope() == null ) {
			throw new NullPointerException( "Error: report scope must be specifed." );
		}
		if( details.getHeadReportFile() == null ) {
			throw new NullPointerException( "Error: report head report file must be specifed." );
		}
		
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_REPORT_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		// The operating system and scope enums are sent as their text forms. All four required
		// fields are checked for null above, before any command is built.
		cmd.setAttrValue( "-AdmAttrNames.urd_op_sys", details.getOs().toString() );
		cmd.setAttrValue( "-AdmAttrNames.urd_scope", details.getScope().toString() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		cmd.setAttrValue( "-AdmAttrNames.urd_prompt2", details.getPrompt2() );
		cmd.setAttrValue( "-AdmAttrNames.urd_prompt3", details.getPrompt3() );
		cmd.setAttrValue( "-AdmAttrNames.urd_prompt4", details.getPrompt4() );
		cmd.setAttrValue( "-AdmAttrNames.urd_prompt5", details.getPrompt5() );
		cmd.setAttrValue( "-AdmAttrNames.urd_prompt6", details.getPrompt6() );
		cmd.setAttrValue( "-AdmAttrNames.urd_prompt7", details.getPrompt7() );
		cmd.setAttrValue( "-AdmAttrNames.urd_prompt8", details.getPrompt8() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );
		
		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
		
		// The new report is fetched so the head report file can be assigned to it. This assignment
		// happens only after the report has been created.
		AdmObject admReportObj = AdmHelperCmd.getObject( admBaseId );
		//Assign the head report file to the created report
		ReportFile headReportFile = details.getHeadReportFile();
		AdmObject reportFileObj = ( ( AdmObjectHolder ) headReportFile ).getAdmObject();
		// The head-report flag is set on the file object before it is assigned, so the assignment
		// carries it.
		reportFileObj.setAttrValue( "-AdmAttrNames.urf_is_head_report", Boolean.TRUE );
		AdmRelator.assignReportFileToReport( reportFileObj, admReportObj, false );
		
		return admBaseId;
	}
	
	/**
	 * Creates an Adm report file revision with the specified details.
	 * 
	 * @param details ReportFileDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createReportFile( ReportFileDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{			
		// This is an update command with no target object. The file is identified only by its id
		// and revision attributes.
		Cmd cmd = AdmCmd.getCmd( "Actionable.UpdateReportFile" );
		cmd.setAttrValue( "-CmdArguments.userFilename", details.getFilename() );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getFileId() );
		cmd.setAttrValue( "-AdmAttrNames.revision", details.getRevision() );
		cmd.setAttrValue( "-AdmAttrNames.urf_export_filename", details.getExportFilename() );
		
		Object rc = executeCommand( cmd );
		Debug.println( rc );
		
		// Always returns null, whatever the command returned.
		return null;
	}

	/**
	 * Creates an Adm role as specified by the role details.
	 * 
	 * @param details RoleDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createRole( RoleDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ROLE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.roledef_desc", details.getDescription() );
		// Roles are always created under the "$GENERIC" product name.
		cmd.setAttrValue( "-AdmAttrNames.product_name", "$GENERIC" );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Creates an Adm update attribute rule from the specified details and type.
	 * 
	 * @param details AttributeRuleDetails
	 * @param typeObj AdmObject
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createRule( AttributeRuleDetails details, AdmObject typeObj )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_ATTRIBUTE_UPDATE_RULE_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.type", typeObj );
		// The attribute name is the rule's id, and the rule is tied to the type object.
		cmd.setAttrValue( "-AdmAttrNames.id", details.getAttributeName() );
		cmd.setAttrValue( "-AdmAttrNames.attrrule_role_name", details.getUserRole() );
		cmd.setAttrValue( "-AdmAttrNames.attrrule_is_displayable", new Boolean( details.getDisplayable() ) );
		cmd.setAttrValue( "-AdmAttrNames.attrrule_current_status", details.getCurrentStatus() );
		cmd.setAttrValue( "-AdmAttrNames.attrrule_is_updateable", new Boolean( details.getUpdatable() ) );
		cmd.setAttrValue( "-AdmAttrNames.attrrule_new_status", details.getNewStatus() );
		cmd.setAttrValue( "-AdmAttrNames.attrrule_is_mandatory", new Boolean( details.getMandatory() ) );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Creates a new revision of the specified template on the specified product with
	 * the specified details.
	 * 
	 * @param details TemplateRevisionDetails
	 * @param productObj Product object
	 * @param scope Browse template class
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createTemplateRevision( TemplateRevisionDetails details, AdmObject productObj, Class scope )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{			
		// The template is identified by product, scope class, id and revision. The method always
		// returns null.
		Cmd cmd = AdmCmd.getCmd( "Actionable.UpdateBrowseTemplate" );
		cmd.setAttrValue( "-CmdArguments.userFilename", details.getFilename() );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productObj.getId() );
		cmd.setAttrValue( "-AdmAttrNames.parent_class", scope );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getTemplateId() );
		cmd.setAttrValue( "-AdmAttrNames.revision", details.getRevision() );
		
		Object rc = executeCommand( cmd );
		Debug.println( rc );

		return null;				
	}
	
	/**
	 * Creates an Adm type with the specified details and on the specified
	 * product.
	 * 
	 * @param details TypeDetails
	 * @param typeClass Type class
	 * @param product Product object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createType( TypeDetails details, Class typeClass, AdmObject product )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_TYPE_CLASS );
		cmd.setAttrValue( "-CmdArguments.AdmObjectClass", typeClass );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		// The product name is read from the product's id attribute.
		cmd.setAttrValue( "-AdmAttrNames.product_name", product.getAttrValue( "-AdmAttrNames.id" ) );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		if( details.getLifecycle() != null ) {
			cmd.setAttrValue( "-AdmAttrNames.lifecycle_id", details.getLifecycle().getName() );
		}
		// Only item types get the buildable flag. Item, request and project types get the options
		// value, and every other class ignores both.
		if( typeClass.equals( AdmClassNames.ADM_ITEM_CLASS ) ) {
			cmd.setAttrValue( "-AdmAttrNames.type_buildable", details.getBuildable() ? Boolean.TRUE : Boolean.FALSE );
		}
		if( typeClass.equals( AdmClassNames.ADM_ITEM_CLASS ) ||
			typeClass.equals( AdmClassNames.ADM_REQUEST_CLASS ) ||
			typeClass.equals( AdmClassNames.ADM_PROJECT_CLASS ) ) {
			cmd.setAttrValue( "-AdmAttrNames.type_options", new Integer( details.getOptions() ) );
		}
		// Request types require a super type. This check runs after the command is built but
		// before it is executed, so a missing super type creates nothing.
		if( typeClass.equals( AdmClassNames.ADM_REQUEST_CLASS ) ) {
			if( details.getSuperType() == null ) {
				throw new IllegalArgumentException( "Error: change document super type must be specified." );
			}
			cmd.setAttrValue( "-AdmAttrNames.chdoc_super_type", new Integer( details.getSuperType() == RequestSuperType.CHANGE_REQUEST ? 2
				: details.getSuperType() == RequestSuperType.BUG_REPORT ? 1 : details.getSuperType() == RequestSuperType.WORK_PACKAGE ? 4 : 3 ) );
		}
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}
	
	/**
	 * Creates an Adm Valid change request relationship type object with the specified details
	 * and type. admParentType is the parent AdmObject, aka, the source document of this
	 * relationship.
	 * 
	 * @param admParentType AdmObject
	 * @param details ValidRelationshipTypeDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static AdmBaseId createValidCmRelationship( AdmObject admParentType, ValidRelationshipTypeDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Only the related type is required. The min and max status attributes are optional.
		if( details.getRelatedType() == null ) {
			throw new NullPointerException( "Error: related type must be specifed." );
		}
		AdmObject admRelatedType = ( ( AdmObjectHolder ) details.getRelatedType() ).getAdmObject();
		
		AdmObject admMinStatusAttrDef = null;
		AdmObject admMaxStatusAttrDef = null;
		
		// Minimum and maximum status attributes are optional, and each is sent only when present.
		if( details.getMinimumStatusAttribute() != null ) {
			admMinStatusAttrDef = ( ( AdmObjectHolder ) details.getMinimumStatusAttribute() ).getAdmObject();
		}
		if( details.getMaximumStatusAttribute() != null ) {
			admMaxStatusAttrDef = ( ( AdmObjectHolder ) details.getMaximumStatusAttribute() ).getAdmObject();
		}
				
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_VALID_CM_RELATIONSHIP_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.cmrel_type_obj", admParentType );
		cmd.setAttrValue( "-AdmAttrNames.cmrel_related_type_obj", admRelatedType );

		if( admMinStatusAttrDef != null ) {
			cmd.setAttrValue( "-AdmAttrNames.cmrel_min_status_attrdef", admMinStatusAttrDef );
		}
		if( admMaxStatusAttrDef != null ) {
			cmd.setAttrValue( "-AdmAttrNames.cmrel_max_status_attrdef", admMaxStatusAttrDef );
		}
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}

	/**
	 * Creates a validset for the specified product.
	 * 
	 * @param details ValidSetDetails
	 * @param productObj Product object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createValidSet( ValidSetDetails details, AdmObject productObj )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_VALIDSET_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.product_name", productObj.getId() );
		// The column count is sent as an Integer wrapper.
		cmd.setAttrValue( "-AdmAttrNames.validset_num_cols", new Integer( details.getColumnCount() ) );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		cmd.setAttrValue( "-AdmAttrNames.validset_validation_err_msg", details.getErrorMessage() );
		// A basedOn object is sent by name only, and only when present.
		if( details.getBasedOn() != null ) {
			cmd.setAttrValue( "-CmdArguments.PrimeBasedOnChangeDocument", details.getBasedOn().getName() );
		}		
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;		
	}

	/**
	 * Creates an Adm version branch that has the specified details.
	 * 
	 * @param details VersionBranchDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static Object createVersionBranch( VersionBranchDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_BRANCH_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		// The locked flag is sent as a Boolean wrapper.
		cmd.setAttrValue( "-AdmAttrNames.locked", new Boolean( details.getLocked() ) );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();				
		return admBaseId;				
	}

	/**
	 * Creates a work area as specified by the work area details.
	 * 
	 * @param details WorkAreaAdminDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 * @return admBaseId
	 */
	public static AdmBaseId createWorkArea( WorkAreaAdminDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Both area kinds are created in the file-area class; type_name tells them apart.
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_FILE_AREA_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.type_name", com.fenmemex.dmclient.api.FileArea.TYPE_WORK_AREA );
		setFileAreaAttrs( details, cmd );
		cmd.setAttrValue( "-CmdArguments.user_list", details.getUserList() );

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
		return admBaseId;
	}

	/**
	 * Creates a deployment area as specified by the deployment area details.
	 * 
	 * @param details DeploymentAreaAdminDetails
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 * @return admBaseId
	 */
	public static AdmBaseId createDeploymentArea( DeploymentAreaAdminDetails details )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_FILE_AREA_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.type_name", com.fenmemex.dmclient.api.FileArea.TYPE_DEPLOYMENT_AREA );
		setFileAreaAttrs( details, cmd );
		// The same attribute names as AdmUpdater.updateDeploymentArea; the filter is the template id.
		cmd.setAttrValue( "-AdmAttrNames.stage_id", details.getStage() );
		cmd.setAttrValue( "-AdmAttrNames.status", details.getStatus() );
		cmd.setAttrValue( "-AdmAttrNames.template_id", details.getFilter() );
		cmd.setAttrValue( "-AdmAttrNames.area_transfer_pre_script", details.getPreTransferScript() );
		cmd.setAttrValue( "-AdmAttrNames.area_transfer_post_script", details.getPostTransferScript() );
		cmd.setAttrValue( "-AdmAttrNames.area_transfer_fail_script", details.getFailTransferScript() );
		cmd.setAttrValue( "-AdmAttrNames.area_library_cache_area", details.getLibraryCacheArea() );
		cmd.setAttrValue( "-AdmAttrNames.area_script_parameters", details.getScriptParameters() );

		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );

		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
		return admBaseId;
	}

	/**
	 * Sets the attributes common to work and deployment areas on a create command.
	 */
	private static void setFileAreaAttrs( FileAreaAdminDetails details, Cmd cmd )
		throws
			AdmException
	{
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		cmd.setAttrValue( "-AdmAttrNames.area_netnode_name", details.getNetworkNode() );
		cmd.setAttrValue( "-AdmAttrNames.area_directory", details.getDirectory() );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
		cmd.setAttrValue( "-AdmAttrNames.area_username", details.getUser() );
		cmd.setAttrValue( "-AdmAttrNames.area_password", details.getPassword() );
		cmd.setAttrValue( "-AdmAttrNames.area_owner", details.getOwner() );
		// Sent under the name that FileAreaAdminImpl.isFetchExpanded reads.
		cmd.setAttrValue( "-AdmAttrNames.area_is_fetch_expanded", details.isFetchExpanded() );
	}

	/**
	 * Looks up a user object by name for the product role arguments.
	 */
	private static AdmObject getUserObject( String userName )
		throws
			AdmException
	{
		AdmBaseId baseId = AdmCmd.newAdmBaseId( userName, AdmClassNames.ADM_USER_CLASS );
		AdmObject user = AdmHelperCmd.getObject( baseId );
		
		return user;
	}

	/**
	 * Renames a build area.
	 * 
	 * @param buildArea Build area object
	 * @param newName String
	 * @exception AdmException
	 */
	public static void renameBuildArea( AdmObject buildArea, String newName )
		throws
			AdmException
	{
		// Renames the build area in place, with the new id as the only argument.
		Cmd cmd = AdmCmd.getCmd( "Creatable.Rename", buildArea );
		cmd.setAttrValue( "-AdmAttrNames.id", newName );
		
		// The rename command's result is cast to a String, so a result of any other type throws a
		// ClassCastException.
		String rc = ( String ) executeCommand( cmd );
		Debug.println( rc );

	}

	/**
	 * Renames a lifecycle state.
	 * 
	 * @param oldState String
	 * @param newState String
	 * @param lifecycle Lifecycle object
	 * @exception AdmObjectException
	 * @exception AttrException
	 * @exception DimBaseException
	 * @exception AdmException
	 */
	public static void renameState( String oldState, String newState, AdmObject lifecycle )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		// Both state names are upper-cased before the lookup and the rename. The old state is
		// found under the given lifecycle's base id.
		oldState = oldState.toUpperCase();
		newState = newState.toUpperCase();
		
		AdmObject stateObj = AdmHelperCmd.getObject( 
			AdmCmd.newAdmBaseId( 
				oldState, AdmClassNames.ADM_LIFECYCLE_STATE_CLASS, lifecycle.getAdmBaseId() ) );
			
		Cmd cmd = AdmCmd.getCmd( "Creatable.Rename", stateObj );
		cmd.setAttrValue( "-AdmAttrNames.id", newState );
		
		String rc = ( String ) executeCommand( cmd );
		Debug.println( rc );
	}
	
	/**
	 * Creates a policy.
	 * @param details PreservationPolicyDetails
	 * @param product Admobject (product)
	 * @return the id of the created policy
	 * @throws AdmObjectException
	 * @throws AttrException
	 * @throws DimBaseException
	 * @throws AdmException
	 */
	public static Object createPolicy( PreservationPolicyDetails details, AdmObject product )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_PRESERVATION_POLICY_CLASS );
		cmd.setAttrValue( "-AdmAttrNames.id", details.getName() );
		// The product name is read from the product's id attribute.
		cmd.setAttrValue( "-AdmAttrNames.product_name", product.getAttrValue( "-AdmAttrNames.id" ) );
		cmd.setAttrValue( "-AdmAttrNames.description", details.getDescription() );
        cmd.setAttrValue( "-AdmAttrNames.default_rule", details.getDefaultRule() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );
		
		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}
	
	/**
	 * Creates a rule on a policy object.
	 * @param details Preservation Rule Details
	 * @param policy Policy object
	 * @return the id of the created rule
	 * @throws AdmObjectException
	 * @throws AttrException
	 * @throws DimBaseException
	 * @throws AdmException
	 */
	public static Object createRule( PreservationRuleDetails details, AdmObject policy )
		throws
			AdmObjectException,
			AttrException,
			DimBaseException,
			AdmException
	{
		Cmd cmd = AdmCmd.getCmd( "Creatable.Create", AdmClassNames.ADM_PRESERVATION_RULE_CLASS );
		// The policy is passed as the command's object argument, so the rule is created under that
		// policy.
		cmd.setAttrValue( "-CmdArguments.AdmObject", policy );
		// The rule text and the type name are sent as given.
		cmd.setAttrValue( "-AdmAttrNames.preservation_rule", details.getRule() );
		cmd.setAttrValue( "-AdmAttrNames.type_name", details.getTypeName() );
		
		AdmResult admResult = ( AdmResult ) executeCommand( cmd );
		Debug.println( admResult.getResultMsg() );
		
		AdmBaseId admBaseId = ( AdmBaseId ) admResult.getUserData();
				
		return admBaseId;
	}

	
	// private constructor for helper class
	private AdmCreator() {
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the lazy lookups
	 * above need no throws clause. Only names of core JDK classes are passed here, so the lookup
	 * is expected to succeed.
	 */
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
			
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );							
		}
	}					

}
