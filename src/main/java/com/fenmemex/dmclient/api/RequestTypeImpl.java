/*
 * Wraps a request type's AdmObject. It reads and writes CM rule attributes on the held admObj: the
 * four phase states, the enabled flag and five nine-character Y/N permission strings. It also
 * creates, deletes and lists valid relationships, priming relationships and lifecycle/template
 * assignments through the Adm helper classes. Every method that calls the server binds this type's
 * connection to the current thread with DimensionsConnectionManager and unbinds it in a finally
 * block. The setters only change the local admObj and record the attribute name through
 * getAttrNames. getTitleAndDescription runs a remote rule evaluation and turns its reply into two
 * attribute definitions.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LifecycleTemplateAssignments;
import com.fenmemex.dmclient.collections.PrimingRelationships;
import com.fenmemex.dmclient.collections.TemplateRevisions;
import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.AttributeDefinition;
import com.fenmemex.dmclient.objects.AttributeMappingDetails;
import com.fenmemex.dmclient.objects.CMPhasePermissions;
import com.fenmemex.dmclient.objects.LifecycleAndTemplateAssignment;
import com.fenmemex.dmclient.objects.LifecycleAndTemplateAssignmentDetails;
import com.fenmemex.dmclient.objects.PrimingRelationship;
import com.fenmemex.dmclient.objects.PrimingRelationshipDetails;
import com.fenmemex.dmclient.objects.RequestSuperType;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.RequestTypeCMRules;
import com.fenmemex.dmclient.objects.TemplateRevision;
import com.fenmemex.dmclient.objects.TypeScope;
import com.fenmemex.dmclient.objects.ValidRelationshipType;
import com.fenmemex.dmclient.objects.ValidRelationshipTypeDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.LocalAttributeDefinition;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmComplexSpec;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Encoding;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * Implements <code>RequestType</code> and extends
 * <code>TypeImpl</code>.
 */
class RequestTypeImpl extends TypeImpl implements RequestType,
		RequestTypeCMRules, AdmObjectHolder {

	/**
	 * Cache for getValidRelationshipNames. It stays null until the first call, then holds
	 * ValRelNamesImpl entries; a requery clears and refills this same list object.
	 */
	private List ValidRelationshipNames = null;

	/**
	 * Value holder for one entry built by getValidRelationshipNames. All five fields are set once
	 * in the constructor and are only read afterwards.
	 */
	private static class ValRelNamesImpl implements RequestType.ValidRelationshipName {
		
	  private String parentProduct;
	  private String childProduct;
	  private String parentType;
	  private String childType;
	  private TypeScope scope;

	  /**
	   * The argument order (parent product, parent type, child product, child type, scope) differs
	   * from the field order. It matches spec positions 0 to 3 as passed in
	   * getValidRelationshipNames.
	   */
	  public ValRelNamesImpl(String p_parentProduct,String p_parentType,String p_childProduct,String p_childType,TypeScope p_scope)
	  {
	  	parentProduct=p_parentProduct;
	  	childProduct=p_childProduct;
	  	parentType=p_parentType;
	  	childType=p_childType;
	  	scope=p_scope;
	  }

	  public String getParentProductName() {
		  return parentProduct;
	  }

	  public String getParentTypeName() {
		  return parentType;
	  }	  
	  
	  public String getChildProductName() {
		  return childProduct;
	  }

	  public String getChildTypeName() {
		  return childType;
	  }

	  public TypeScope getTypeScope() {
		  return scope;
	  }

	}
	

	/**
	 * The AdmObject and connection are handed to TypeImpl, which supplies admObj, getConnection
	 * and checkState used throughout this class.
	 */
	public RequestTypeImpl(AdmObject typeObj, DimensionsConnection connection) {
		super(typeObj, connection);
	}

	/*
	 * @see TypeImpl#getScope()
	 */
	public TypeScope getScope() {
		// The scope is fixed and never read from admObj, so it stays REQUEST whatever the wrapped
		// object holds.
		return TypeScope.REQUEST;
	}

	/*
	 * @see TypeImpl#setOptions(int)
	 */
	public void setOptions(int options) throws DimensionsRuntimeException {
		// Only the bits set in 0x481f survive before the value reaches TypeImpl. For example,
		// 0xFFFF becomes 0x481f, 0x0801 stays 0x0801 and 0x0020 becomes 0.
		options = options & 0x481f;
		super.setOptions(options);
	}

	/*
	 * @see RequestType#getTemplateRevisions()
	 */
	public TemplateRevisions getTemplateRevisions()
			throws DimensionsRuntimeException {
		checkState();
		// The templates come from the owning product, filtered to REQUEST scope.
		// getDefaultTemplate looks up its result in this collection rather than wrapping the
		// AdmObject directly.
		return this.getProduct().getBrowseTemplates(
				TypeScope.REQUEST);
	}

	/**
	 * @see RequestType#getDefaultTemplate()
	 */
	public TemplateRevision getDefaultTemplate()
			throws DimensionsRuntimeException {
		checkState();
		TemplateRevision defaultTemplate = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// AdmGetter returns the raw default template object. Only its id and revision are
			// used, to find the matching entry among the product's browse templates.
			AdmObject admTemplateObj = AdmGetter
					.getDefaultTemplateRevision(this.getAdmObject());
			// A null object means there is no default. The early return still runs the finally
			// block, so the thread connection is unbound.
			if (admTemplateObj == null)
				return null;
			else {
				String templateId = (String) admTemplateObj
						.getAttrValue("-AdmAttrNames.id");
				String revision = (String) admTemplateObj
						.getAttrValue("-AdmAttrNames.revision");
				// This nested call runs checkState again while the thread connection is still
				// bound. The returned object is the one held by the product's template collection.
				defaultTemplate = (TemplateRevision) this
						.getTemplateRevisions().get(templateId, revision);
			}
		} catch (AdmException e) {
			// If handleException returns instead of throwing, the method returns null, because
			// defaultTemplate has not been assigned yet.
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return defaultTemplate;
	}

	/**
	 * @see RequestType#setDefaultTemplate(TemplateRevision)
	 */
	public void setDefaultTemplate(TemplateRevision template)
			throws DimensionsRuntimeException {
		checkState();
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// A non-null template is assigned with the last argument false. A null argument takes
			// the other path: the current default is fetched and passed to the same call with the
			// flag true. When there is no current default, nothing is sent.
			if (template != null)
				AdmRelator.assignBrowseTemplateToType(
						((DimensionsObjectImpl) template).getAdmObject(),
						this.getAdmObject(), false);
			else {
				// getDefaultTemplate sets and unsets its own thread connection inside this
				// method's binding, so the two bindings nest.
				template = this.getDefaultTemplate();
				if (template != null)
					AdmRelator
							.assignBrowseTemplateToType(
									((DimensionsObjectImpl) template)
											.getAdmObject(), this
											.getAdmObject(), true);
			}
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
	}

	/**
	 * @see RequestType#getCmRules()
	 */
	public RequestTypeCMRules getCmRules() throws DimensionsRuntimeException {
		// Because this object implements RequestTypeCMRules, the rules view shares admObj with the
		// type. Calling a setter on the returned object changes this type.
		return this;
	}

	/**
	 * @see RequestTypeCMRules#getAnalysisPhaseState()
	 */
	public String getAnalysisPhaseState() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			// The value is read from the cached admObj without binding a thread connection. If
			// handleException returns after a failure, null is returned.
			value = (String) admObj
					.getAttrValue("-AdmAttrNames.type_relate_state");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	/**
	 * @see RequestTypeCMRules#getEnabled()
	 */
	public boolean getEnabled() throws DimensionsRuntimeException {
		checkState();
		Boolean enabled = null;
		try {
			enabled = (Boolean) admObj
					.getAttrValue("-AdmAttrNames.cm_rules_are_enabled");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		// A missing value, or a failed read that handleException lets through, is reported as
		// false.
		return (enabled != null) ? enabled.booleanValue() : false;
	}

	/**
	 * @see RequestTypeCMRules#getFrozenPhaseState()
	 */
	public String getFrozenPhaseState() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String) admObj
					.getAttrValue("-AdmAttrNames.type_freeze_state");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	/**
	 * @see RequestTypeCMRules#getClosurePhaseState()
	 */
	public String getClosurePhaseState() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String) admObj
					.getAttrValue("-AdmAttrNames.type_close_state");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	/**
	 * @see RequestTypeCMRules#getWorkPhaseState()
	 */
	public String getWorkPhaseState() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
			value = (String) admObj
					.getAttrValue("-AdmAttrNames.type_extract_state");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	//
	// Setter methods for this type's attributes
	//

	/**
	 * @see RequestTypeCMRules#setEnabled(boolean)
	 */
	public void setEnabled(boolean enable) throws DimensionsRuntimeException {
		// The attribute name is recorded before the value changes, so it stays in the list even
		// when setAttrValue fails. The Boolean constants are used instead of new instances.
		getAttrNames().add("-AdmAttrNames.cm_rules_are_enabled");
		try {
			admObj.setAttrValue("-AdmAttrNames.cm_rules_are_enabled",
					(enable ? Boolean.TRUE : Boolean.FALSE));
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * @see RequestTypeCMRules#setWorkPhaseState(String)
	 */
	public void setWorkPhaseState(String workPhaseState)
			throws DimensionsRuntimeException {
		checkState();
		// A null state is rejected before anything is recorded, so neither getAttrNames nor admObj
		// changes.
		if (workPhaseState == null)
			throw new java.lang.NullPointerException(
					"Error: workPhaseState is null");
		// The name is recorded first; the same order is kept in each setter below.
		getAttrNames().add("-AdmAttrNames.type_extract_state");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_extract_state",
					workPhaseState);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * @see RequestTypeCMRules#setAnalysisPhaseState(String)
	 */
	public void setAnalysisPhaseState(String analysisPhaseState)
			throws DimensionsRuntimeException {
		checkState();
		// Same null guard as setWorkPhaseState, checked before the attribute name is recorded.
		if (analysisPhaseState == null)
			throw new java.lang.NullPointerException(
					"Error: analysisPhaseState is null");
		getAttrNames().add("-AdmAttrNames.type_relate_state");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_relate_state",
					analysisPhaseState);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * @see RequestTypeCMRules#setFrozenPhaseState(String)
	 */
	public void setFrozenPhaseState(String frozenPhaseState)
			throws DimensionsRuntimeException {
		checkState();
		// Same null guard: a null state throws before admObj or getAttrNames changes.
		if (frozenPhaseState == null)
			throw new java.lang.NullPointerException(
					"Error: frozenPhaseState is null");
		getAttrNames().add("-AdmAttrNames.type_freeze_state");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_freeze_state",
					frozenPhaseState);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * @see RequestTypeCMRules#setClosurePhaseState(String)
	 */
	public void setClosurePhaseState(String minimumState)
			throws DimensionsRuntimeException {
		checkState();
		// The parameter is named minimumState but is written to the close-state attribute.
		if (minimumState == null)
			throw new java.lang.NullPointerException(
					"Error: minimumState is null");
		getAttrNames().add("-AdmAttrNames.type_close_state");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_close_state",
					minimumState);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * Converts a nine character Y/N permission string into a
	 * <code>CMPhasePermissions</code> object; positions 1 to 7 are used.
	 */
	private CMPhasePermissions convertPermStringToObject(String s) {
		CMPhasePermissions p = new CMPhasePermissions();
		// Input that is null or not exactly nine characters returns a fresh CMPhasePermissions
		// with its default flags. Positions 0 and 8 are ignored, and only an uppercase 'Y' counts
		// as true. For example, "NYNYYNNYN" gives offNormal true, held false, create true,
		// analysis true, analysisAndWork false, work false and frozen true.
		if (s != null && s.length() == 9) {
			p.setOffNormal(s.charAt(1) == 'Y');
			p.setHeld(s.charAt(2) == 'Y');
			p.setCreate(s.charAt(3) == 'Y');
			p.setAnalysis(s.charAt(4) == 'Y');
			p.setAnalysisAndWork(s.charAt(5) == 'Y');
			p.setWork(s.charAt(6) == 'Y');
			p.setFrozen(s.charAt(7) == 'Y');
		}
		return p;
	}

	/**
	 * Converts a <code>CMPhasePermissions</code> object into a nine
	 * character Y/N permission string.
	 */
	private String convertObjectToPermString(CMPhasePermissions p) {
		// Positions 0 and 8 are always 'N', and a null object yields "NNNNNNNNN". For example, an
		// object with only work true gives "NNNNNNYNN". Reading a string and writing it back
		// therefore resets positions 0 and 8 to 'N'.
		StringBuffer b = new StringBuffer("NNNNNNNNN");
		if (p != null) {
			b.setCharAt(1, p.getOffNormal() ? 'Y' : 'N');
			b.setCharAt(2, p.getHeld() ? 'Y' : 'N');
			b.setCharAt(3, p.getCreate() ? 'Y' : 'N');
			b.setCharAt(4, p.getAnalysis() ? 'Y' : 'N');
			b.setCharAt(5, p.getAnalysisAndWork() ? 'Y' : 'N');
			b.setCharAt(6, p.getWork() ? 'Y' : 'N');
			b.setCharAt(7, p.getFrozen() ? 'Y' : 'N');
		}
		return b.toString();
	}

	/**
	 * @see RequestType#getRelateRequests()
	 */
	public CMPhasePermissions getRelateRequests()
			throws DimensionsRuntimeException {
		checkState();
		String permString = null;
		try {
			permString = (String) admObj
					.getAttrValue("-AdmAttrNames.type_perm_relate_chdocs");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		// A null permString, for example after a failed read, still produces an object with
		// default flags rather than null.
		return this.convertPermStringToObject(permString);
	}

	/**
	 * @see RequestType#getRelateRequests()
	 */
	public CMPhasePermissions getRelateChangeDocuments() {
		// This reads the same attribute as getRelateRequests; the two names are aliases.
		return this.getRelateRequests();
	}

	/**
	 * @see RequestType#getRelateDesignParts()
	 */
	public CMPhasePermissions getRelateDesignParts()
			throws DimensionsRuntimeException {
		checkState();
		String permString = null;
		try {
			permString = (String) admObj
					.getAttrValue("-AdmAttrNames.type_perm_relate_parts");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return this.convertPermStringToObject(permString);
	}

	/**
	 * @see RequestType#getRelateItemsAsAffected()
	 */
	public CMPhasePermissions getRelateItemsAsAffected()
			throws DimensionsRuntimeException {
		checkState();
		String permString = null;
		try {
			permString = (String) admObj
					.getAttrValue("-AdmAttrNames.type_perm_relate_itemsa");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}

		return this.convertPermStringToObject(permString);
	}

	/**
	 * @see RequestType#getRelateItemsInResponseTo()
	 */
	public CMPhasePermissions getRelateItemsInResponseTo()
			throws DimensionsRuntimeException {
		checkState();
		String permString = null;
		try {
			permString = (String) admObj
					.getAttrValue("-AdmAttrNames.type_perm_relate_itemsr");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return this.convertPermStringToObject(permString);
	}

	/**
	 * @see RequestType#getUpdateAttributes()
	 */
	public CMPhasePermissions getUpdateAttributes()
			throws DimensionsRuntimeException {
		checkState();
		String permString = null;
		try {
			permString = (String) admObj
					.getAttrValue("-AdmAttrNames.type_perm_update_attrs");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return this.convertPermStringToObject(permString);

	}

	/**
	 * @see RequestType#setRelateRequests(CMPhasePermissions)
	 */
	public void setRelateRequests(CMPhasePermissions permissions)
			throws DimensionsRuntimeException {
		checkState();
		if (permissions == null)
			throw new java.lang.NullPointerException(
					"Error: permissions is null");
		// permissions is known to be non-null here, so every one of positions 1 to 7 is taken from
		// the object.
		String permString = this.convertObjectToPermString(permissions);
		getAttrNames().add("-AdmAttrNames.type_perm_relate_chdocs");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_perm_relate_chdocs",
					permString);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * @see RequestType#setRelateChangeDocuments(CMPhasePermissions)
	 */
	public void setRelateChangeDocuments(CMPhasePermissions permissions) {
		// This delegates to setRelateRequests, so it uses the same null check and the same
		// attribute.
		this.setRelateRequests(permissions);
	}

	/**
	 * @see RequestType#setRelateDesignParts(CMPhasePermissions)
	 */
	public void setRelateDesignParts(CMPhasePermissions permissions)
			throws DimensionsRuntimeException {
		checkState();
		if (permissions == null)
			throw new java.lang.NullPointerException(
					"Error: permissions is null");
		// Same conversion as setRelateRequests, but the string is stored in the design-parts
		// attribute.
		String permString = this.convertObjectToPermString(permissions);
		getAttrNames().add("-AdmAttrNames.type_perm_relate_parts");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_perm_relate_parts", permString);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}

	}

	/**
	 * @see RequestType#setRelateItemsAsAffected(CMPhasePermissions)
	 */
	public void setRelateItemsAsAffected(CMPhasePermissions permissions)
			throws DimensionsRuntimeException {
		checkState();
		if (permissions == null)
			throw new java.lang.NullPointerException(
					"Error: permissions is null");
		// The resulting nine-character string is written to the items-as-affected attribute.
		String permString = this.convertObjectToPermString(permissions);
		getAttrNames().add("-AdmAttrNames.type_perm_relate_itemsa");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_perm_relate_itemsa",
					permString);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * @see RequestType#setRelateItemsInResponseTo(CMPhasePermissions)
	 */
	public void setRelateItemsInResponseTo(CMPhasePermissions permissions)
			throws DimensionsRuntimeException {
		checkState();
		if (permissions == null)
			throw new java.lang.NullPointerException(
					"Error: permissions is null");
		// The resulting nine-character string is written to the items-in-response-to attribute.
		String permString = this.convertObjectToPermString(permissions);
		getAttrNames().add("-AdmAttrNames.type_perm_relate_itemsr");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_perm_relate_itemsr",
					permString);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * @see RequestType#setUpdateAttributes(CMPhasePermissions)
	 */
	public void setUpdateAttributes(CMPhasePermissions permissions)
			throws DimensionsRuntimeException {
		checkState();
		if (permissions == null)
			throw new java.lang.NullPointerException(
					"Error: permissions is null");
		// The resulting nine-character string is written to the update-attributes attribute.
		String permString = this.convertObjectToPermString(permissions);
		getAttrNames().add("-AdmAttrNames.type_perm_update_attrs");
		try {
			admObj.setAttrValue("-AdmAttrNames.type_perm_update_attrs",
					permString);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}

	}

	/**
	 * @see RequestType#createRelationship(ValidRelationshipTypeDetails)
	 */
	public ValidRelationshipType createRelationship(
			ValidRelationshipTypeDetails details)
			throws DimensionsRuntimeException {
		checkState();
		if (details == null)
			throw new java.lang.NullPointerException("Error: details is null");
		ValidRelationshipType validRelType = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// Creation returns only a base id. The object is then fetched again with the four
			// relationship attributes before being wrapped. A null at either step returns null,
			// and the finally block still unbinds the connection.
			AdmBaseId admBaseId = AdmCreator.createValidCmRelationship(this
					.getAdmObject(), details);
			if (admBaseId == null)
				return null;
			List attrNames = new ArrayList(4);
			attrNames.add("-AdmAttrNames.cmrel_type_obj");
			attrNames.add("-AdmAttrNames.cmrel_related_type_obj");
			attrNames.add("-AdmAttrNames.cmrel_min_status_attrdef");
			attrNames.add("-AdmAttrNames.cmrel_max_status_attrdef");
			AdmObject admValidCmRel = AdmCmd.getObject(admBaseId, attrNames);
			if (admValidCmRel == null)
				return null;
			validRelType = new ValidRelationshipTypeImpl(admValidCmRel, this
					.getConnection());
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return validRelType;
	}

	/**
	 * @see RequestType#deleteRelationship(ValidRelationshipType)
	 */
	public ValidRelationshipTypeDetails deleteRelationship(
			ValidRelationshipType relationshipType)
			throws DimensionsRuntimeException {
		checkState();
		if (relationshipType == null)
			throw new java.lang.NullPointerException(
					"Error: relationshipType is null");
		ValidRelationshipTypeDetails details = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// The details are captured before the delete, while the relationship can still be
			// read; the snapshot is what the caller gets back.
			details = new ValidRelationshipTypeDetails(relationshipType);
			AdmDeletor.deleteObject((DimensionsObjectImpl) relationshipType);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return details;
	}

	/**
	 * @see RequestType#getValidRelationshipTypes()
	 */
	public ValidRelationshipTypes getValidRelationshipTypes()
			throws DimensionsRuntimeException {
		// A new collection is built on each call; nothing is cached here.
		return new ValidRelationshipTypesCollection(this, this.getConnection());
	}

	/**
	 * @see RequestType#getValidRelationshipNames(boolean)
	 */
	public List getValidRelationshipNames(boolean requery)
			throws DimensionsRuntimeException {
		// The list is rebuilt when it has never been filled or when requery is true. Otherwise the
		// cached list is returned without a server call.
		if (ValidRelationshipNames == null || requery) {
			// Clearing instead of replacing keeps the same list object, so a list handed out by an
			// earlier call is emptied and refilled too.
			if (ValidRelationshipNames != null) {
				ValidRelationshipNames.clear();
			} else {
				ValidRelationshipNames = new ArrayList();
			}
			List baseIds = null;
			DimensionsConnection dc = DimensionsConnectionManager
					.setThreadConnection(this.getConnection());
			try {
				// This queries the children of this type's AdmObject that belong to the valid CM
				// relationship class; each result is an AdmComplexSpec.
				Cmd cmd = AdmCmd.getCmd("Relatable.QueryChildren",
						this.getAdmObject(),
						AdmClassNames.ADM_VALID_CM_RELATIONSHIP_CLASS);
				baseIds = (List) cmd.execute();
			} catch (AdmException e) {
				ExceptionHandler.handleException(e);
			} finally {
				DimensionsConnectionManager.unsetThreadConnection(dc);
			}
			Iterator relit = baseIds.iterator();
			while (relit.hasNext()) {
				AdmComplexSpec admSpec = (AdmComplexSpec) relit.next();
				// The spec is split into components. Positions 0 to 3 become the product and type
				// names, and position 4 is the class name that decides the scope.
				List specComponents = Encoding.parseSpecList(admSpec.getSpec());
				String strScope = (String) specComponents.get(4);
				// Scope stays null when position 4 names neither the item class nor the request
				// class.
				TypeScope scope = null;
				if (AdmClassNames.ADM_ITEM_CLASS.getName().equals(strScope)) {
					scope = TypeScope.ITEM;
				}
				if (AdmClassNames.ADM_REQUEST_CLASS.getName().equals(strScope)) {
					scope = TypeScope.REQUEST;
				}
				ValRelNamesImpl ValRel = new ValRelNamesImpl((String) specComponents.get(0),(String) specComponents.get(1),(String) specComponents.get(2),(String) specComponents.get(3),scope);
				ValidRelationshipNames.add(ValRel);
			}
		}
		// The cached list itself is returned, so the caller and later calls share it.
		return ValidRelationshipNames;
	}

	/**
	 * @see RequestType#createPrimingRelationship(PrimingRelationshipDetails)
	 */
	public PrimingRelationship createPrimingRelationship(
			PrimingRelationshipDetails details)
			throws DimensionsRuntimeException {
		checkState();
		if (details == null)
			throw new java.lang.NullPointerException("Error: details is null");
		PrimingRelationship primingRel = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// This follows the same create, re-fetch and wrap pattern as createRelationship, but
			// fetches the two priming attributes.
			AdmBaseId admBaseId = AdmCreator.createPrimingRelationship(this
					.getAdmObject(), details);
			if (admBaseId == null)
				return null;
			List attrNames = new ArrayList(4);
			attrNames.add("-AdmAttrNames.type_priming_type_obj");
			attrNames.add("-AdmAttrNames.type_priming_related_type_obj");
			AdmObject admPrimingObj = AdmCmd.getObject(admBaseId, attrNames);
			if (admPrimingObj == null)
				return null;
			primingRel = new PrimingRelationshipImpl(admPrimingObj, this
					.getConnection());
			// Mappings are added one by one after the relationship exists. A null or empty list
			// adds none, and null entries are skipped. If addMapping fails, the relationship
			// created above remains.
			List attributeMappings = details.getAttributeMappings();
			if (attributeMappings != null && attributeMappings.size() > 0) {
				for (int i = 0; i < attributeMappings.size(); i++) {
					AttributeMappingDetails amd = (AttributeMappingDetails) attributeMappings
							.get(i);
					if (amd != null) {
						primingRel.addMapping(
								amd.getFromAttributeName(),
								amd.getToAttributeName());
					}
				}
			}
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return primingRel;
	}

	/**
	 * @see RequestType#deletePrimingRelationship(PrimingRelationship)
	 */
	public PrimingRelationshipDetails deletePrimingRelationship(
			PrimingRelationship relationship)
			throws DimensionsRuntimeException {
		checkState();
		if (relationship == null)
			throw new java.lang.NullPointerException(
					"Error: relationship is null");
		PrimingRelationshipDetails details = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// The snapshot is taken before deletion and returned to the caller.
			details = new PrimingRelationshipDetails(relationship);
			AdmDeletor.deleteObject((DimensionsObjectImpl) relationship);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return details;
	}

	/**
	 * @see RequestType#getPrimingRelationships()
	 */
	public PrimingRelationships getPrimingRelationships()
			throws DimensionsRuntimeException {
		// A new collection is built on each call.
		return new PrimingRelationshipsCollection(this, this.getConnection());
	}

	/**
	 * @see RequestType#getSuperType()
	 */
	public RequestSuperType getSuperType() throws DimensionsRuntimeException {
		checkState();
		// If handleException returns after a failed read, superType stays 0 and the result is
		// OTHER.
		int superType = 0;
		try {
			superType = ((Integer) this.getAdmObject().getAttrValue(
					"-AdmAttrNames.chdoc_super_type")).intValue();
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		// The values map 2 to CHANGE_REQUEST, 1 to BUG_REPORT and 4 to WORK_PACKAGE. Any other
		// value, for example 3, gives OTHER.
		if (superType == 2)
			return RequestSuperType.CHANGE_REQUEST;
		if (superType == 1)
			return RequestSuperType.BUG_REPORT;
		if (superType == 4)
			return RequestSuperType.WORK_PACKAGE;
		return RequestSuperType.OTHER;
	}

	/**
	 * @see RequestType#createAssignment(LifecycleAndTemplateAssignmentDetails)
	 */
	public LifecycleAndTemplateAssignment createAssignment(
			LifecycleAndTemplateAssignmentDetails details)
			throws DimensionsRuntimeException {
		checkState();
		if (details == null)
			throw new java.lang.NullPointerException("Error: details is null");
		LifecycleAndTemplateAssignment assignment = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// This follows the same create, re-fetch and wrap pattern with the four lcbt
			// attributes. The assignment wrapper also receives this type.
			AdmBaseId admBaseId = AdmCreator
					.createLifecycleAndTemplateAssignment(this.getAdmObject(),
							details);
			if (admBaseId == null)
				return null;
			List attrNames = new ArrayList(4);
			attrNames.add("-AdmAttrNames.lcbt_part_obj");
			attrNames.add("-AdmAttrNames.lcbt_related_type_obj");
			attrNames.add("-AdmAttrNames.lcbt_related_bt_obj");
			attrNames.add("-AdmAttrNames.lcbt_related_lc_obj");
			AdmObject admAssignmentObj = AdmCmd.getObject(admBaseId, attrNames);
			if (admAssignmentObj == null)
				return null;
			assignment = new LifecycleAndTemplateAssignmentImpl(admAssignmentObj, this,
					this.getConnection());
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return assignment;
	}

	/**
	 * @see RequestType#deleteAssignment(LifecycleAndTemplateAssignment)
	 */
	public LifecycleAndTemplateAssignmentDetails deleteAssignment(
			LifecycleAndTemplateAssignment assignment)
			throws DimensionsRuntimeException {
		checkState();
		if (assignment == null)
			throw new java.lang.NullPointerException("Error: assignment is null");
		LifecycleAndTemplateAssignmentDetails details = null;
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		try {
			// The details are captured before the assignment is deleted.
			details = new LifecycleAndTemplateAssignmentDetails(assignment);
			AdmDeletor.deleteObject((DimensionsObjectImpl) assignment);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return details;
	}

	/**
	 * @see RequestType#getAssignments()
	 */
	public LifecycleTemplateAssignments getAssignments()
			throws DimensionsRuntimeException {
		// A new collection is built on each call.
		return new LifecycleTemplateAssignmentsCollection(this,
				this.getConnection());
	}

	/**
	 * @return list of AttributeDefinitions which describes the behavior of Title
	 *         and Description attributes.
	 */
	public List getTitleAndDescription() {
		// No checkState call is made here. The connection is bound before any attribute read
		// because the status query and the rule evaluation go to the server.
		DimensionsConnection dc = DimensionsConnectionManager
				.setThreadConnection(this.getConnection());
		List attributeList = new ArrayList();

		try {
			// These defaults (not mandatory, updatable) are kept when the reply holds no tokens.
			boolean isTitleMandatory = false;
			boolean isTitleUpdatable = true;
			boolean isDescMandatory = false;
			boolean isDescUpdatable = true;

			// Get status, necessary to RPC call to EvaluateAttrRules
			String status = (String) getAdmObject().getAttrValue(
					"-AdmAttrNames.status");
			// When status is not in admObj, WithAttrs.Query is run for that one attribute and the
			// value is read again. It may still be null.
			if (status == null) {
				// Status not found, query it
				Cmd cmd = AdmCmd.getCmd("WithAttrs.Query", getAdmObject());
				Vector cmdArgs = new Vector();
				cmdArgs.add("-AdmAttrNames.status");
				cmd.setAttrValue("-CmdArguments.attributeNames", cmdArgs);
				cmd.execute();
				// Try to get status again
				status = (String) getAdmObject().getAttrValue(
						"-AdmAttrNames.status");
			}

			// Get next_state, necessary to RPC call to EvaluateAttrRules
			List nextStates = (List) AdmCmd.getAttributeValue(getAdmObject(),
					"-AdmAttrNames.next_states");
			// Only the first entry of next_states is sent. With no entries, nextStatus stays null.
			String nextStatus = null;
			if (nextStates != null && nextStates.size() != 0) {
				nextStatus = (String) nextStates.get(0);
			}

			// create the RPC
			Cmd cmd = AdmCmd.getCmd("RPC EvaluateAttrRules");
			cmd.setAttrValue("typeObject", getAdmObject());
			cmd.setAttrValue("prodname", getProduct().getName());
			cmd.setAttrValue("typename", getName());
			cmd.setAttrValue("admclass", "C");
			cmd.setAttrValue("status", status);
			cmd.setAttrValue("nextstatus", nextStatus);
			// These strings are passed to the evaluation call exactly as shown, together with this
			// type's product, name and status values.
			cmd.setAttrValue("attrnums", "1 10000");
			cmd.setAttrValue("partuids", "1");

			// Execute RPC
			String result = (String) cmd.execute();

			// Parse results: after the "SUCCESS: " prefix the result holds
			// BEL separated tokens; the first token is for Title, later
			// tokens for Description.
			result = result.substring("SUCCESS: ".length());
			// The first nine characters, the length of "SUCCESS: ", are cut off before the reply
			// is split on character 7. StringTokenizer skips empty tokens between adjacent
			// separators.
			StringTokenizer st = new StringTokenizer(result, Character.toString((char) 7));
			String token = null;
			int key = 0;
			// Token 0 sets the Title flags, and every later token overwrites the Description
			// flags, so the last token wins. For example, "SUCCESS: YN" + BEL + "NY" gives Title
			// updatable and optional, and Description read-only and mandatory. Character 0 of each
			// token is the updatable flag and character 1 the mandatory flag.
			while (st.hasMoreTokens()) {
				token = (String) st.nextToken();
				if (key == 0) { //Title attribute (canbemodifies = b0, value required=b1)
					isTitleUpdatable = token.charAt(0) == 'Y';
					isTitleMandatory = token.charAt(1) == 'Y';
				} else {//Description attribute (canbemodifies = b0, value required=b1)
					isDescUpdatable = token.charAt(0) == 'Y';
					isDescMandatory = token.charAt(1) == 'Y';
				}
				key++;
			}

			// Create and add list items with derived attr values
			// Setup Title properties and add to list
			LocalAttributeDefinition titleAttr = new LocalAttributeDefinition();
			// The definition is built locally with a fixed id and prompt and the derived flags,
			// not fetched from the server.
			titleAttr.setAttrValue("-AdmAttrNames.id", "TITLE");
			titleAttr.setAttrValue("-AdmAttrNames.ATTRDEF_PROMPT",
					"Title");
			titleAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_UPDATABLE", new Boolean(
					isTitleUpdatable));
			titleAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY", new Boolean(
					isTitleMandatory));
			// do not have list of fixedvalues
			AttributeDefinition attrDef = new AttributeDefinitionImpl(titleAttr,
					this.getConnection());
			// The list always puts Title before Description. If handleException returns after a
			// failure, the list holds whatever was added before it, possibly nothing.
			attributeList.add(attrDef);

			// Setup Description properties and add to list
			LocalAttributeDefinition descAttr = new LocalAttributeDefinition();
			descAttr.setAttrValue("-AdmAttrNames.id", "DESCRIPTION");
			descAttr.setAttrValue("-AdmAttrNames.ATTRDEF_PROMPT",
					"Description");
			descAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_UPDATABLE", new Boolean(
					isDescUpdatable));
			descAttr.setAttrValue("-AdmAttrNames.ATTRDEF_IS_MANDATORY", new Boolean(
					isDescMandatory));
			// do not have list of fixedvalues
			attrDef = new AttributeDefinitionImpl(descAttr, this.getConnection());
			attributeList.add(attrDef);
		} catch (AdmException admException) {
			ExceptionHandler.handleException(admException);
		} finally {
			// The connection bound at the start is released here on every path, including failures
			// in the RPC or the parsing.
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		return attributeList;
	}
}
