package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

/**
 *  Provides access to the ADM RequestType CMRules object. This object contains information related
 *   to Resource Manager RequestType features.
 *
 * @see Type
 */
public interface RequestTypeCMRules extends DimensionsObject {
	/**
	 * Gets the value of the rcaks.enabled attribute for this request type.
	 * @return  The RequestType rcaks.enabled attribute.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public boolean getEnabled()
		throws DimensionsRuntimeException;

	/**
	 * Sets the RequestType rcaks.enabled flag to true or false.
	 * @param enabled  true or false
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setEnabled( boolean enabled )
		throws DimensionsRuntimeException;

	/**
	 * Gets the analysis phase state.
	 * @return  The analysis phase state.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public String getAnalysisPhaseState()
		throws DimensionsRuntimeException;

	/**
	 * Sets the analysis phase state.
	 * @param analysisPhaseState The state name.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setAnalysisPhaseState( String analysisPhaseState )
		throws DimensionsRuntimeException;

	/**
	 * Gets the work phase state.
	 * @return  The work phase state.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public String getWorkPhaseState()
		throws DimensionsRuntimeException;

	/**
	 * Sets the work phase state.
	 * @param workPhaseState The state name.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setWorkPhaseState( String workPhaseState )
		throws DimensionsRuntimeException;

	/**
	 * Gets the frozen phase state.
	 * @return  The frozen phase state.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public String getFrozenPhaseState()
		throws DimensionsRuntimeException;

	/**
	 * Sets the frozen phase state.
	 * @param frozenPhaseState The state name.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setFrozenPhaseState( String frozenPhaseState )
		throws DimensionsRuntimeException;

	/**
	 * Gets the closure phase state.
	 * @return  The closure phase state.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public String getClosurePhaseState()
		throws DimensionsRuntimeException;

	/**
	 * Sets the closure phase state.
	 * @param closurePhaseState The state name.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setClosurePhaseState( String closurePhaseState )
		throws DimensionsRuntimeException;

	/**
	 * Gets the set of CMPhasePermissions for relating  design parts.
	 * @return  The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public CMPhasePermissions getRelateDesignParts()
		throws DimensionsRuntimeException;

	/**
	 * Gets the set of CMPhasePermissions for the RelateItemsAsAffected.
	 * @return  The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public CMPhasePermissions getRelateItemsAsAffected()
		throws DimensionsRuntimeException;

	/**
	 * Gets the set of CMPhasePermissions for the RelateItemsInResponseTo.
	 * @return  The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public CMPhasePermissions getRelateItemsInResponseTo()
		throws DimensionsRuntimeException;

	/**
	 * Gets the set of CMPhasePermissions for the RelateRequest.
	 * @return  The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public CMPhasePermissions getRelateRequests()
		throws DimensionsRuntimeException;

	/**
	 * Gets the set of CMPhasePermissions for the RelateChangeDocuments.
	 * @return  The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public CMPhasePermissions getRelateChangeDocuments()
		throws DimensionsRuntimeException;

	/**
	 * Gets the set of CMPhasePermissions for the UpdateAttributes.
	 * @return  The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public CMPhasePermissions getUpdateAttributes()
		throws DimensionsRuntimeException;

	/**
	 * Sets the set of CMPhasePermissions for relating design parts.
	 * @param RelateDesignParts The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setRelateDesignParts( CMPhasePermissions RelateDesignParts )
		throws DimensionsRuntimeException;

	/**
	 * Sets the set of CMPhasePermissions for the RelatedItemsAsAffected.
	 * @param RelateItemsAsAffected The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setRelateItemsAsAffected( CMPhasePermissions RelateItemsAsAffected )
		throws DimensionsRuntimeException;

	/**
	 * Sets the set of CMPhasePermissions for the RelateItemsInResponseTo.
	 * @param RelateItemsInResponseTo The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setRelateItemsInResponseTo( CMPhasePermissions RelateItemsInResponseTo )
		throws DimensionsRuntimeException;

	/**
	 * Sets the set of CMPhasePermissions for the RelateRequests.
	 * @param RelateRequests The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setRelateRequests( CMPhasePermissions RelateRequests )
		throws DimensionsRuntimeException;

	/**
	 * Sets the set of CMPhasePermissions for the RelateChangeDocuments.
	 * @param RelateChangeDocuments The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setRelateChangeDocuments( CMPhasePermissions RelateChangeDocuments )
		throws DimensionsRuntimeException;

	/**
	 * Sets the set of CMPhasePermissions for the UpdateAttributes.
	 * @param UpdateAttributes The set of corresponding CMPhasePermissions.
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void setUpdateAttributes( CMPhasePermissions UpdateAttributes )
		throws DimensionsRuntimeException;

	/**
	 * Saves any modifications made to the properties of this object
	 * @throws DimensionsRuntimeException If this CRtype is not accessible.
	 */
	public void save()
		throws DimensionsRuntimeException;
}
