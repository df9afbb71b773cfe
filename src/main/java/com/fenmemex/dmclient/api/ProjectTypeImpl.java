package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.objects.core.AdmObject;

/**
 * The Project Type Object.
 * <p>
 * The project types objects under the "DatabaseAdmin" object inherit from this object and implements this class.
 */
class ProjectTypeImpl extends TypeImpl {

	public ProjectTypeImpl(AdmObject typeObj, DimensionsConnection connection) {
		super(typeObj, connection);
	}

	public TypeScope getScope() {
		// The scope is fixed, so no attribute lookup is needed.
		return TypeScope.PROJECT;
	}

}
