/*
 * Wraps an AdmObject describing an upload environment and reads its name, extension, IDE and
 * allow-other flag straight from that object on each call. Each getter calls checkState() first,
 * then reads the value and passes any AdmException to ExceptionHandler.handleException. If that
 * handler returns, the getter yields null or false.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.UploadProjects;
import com.fenmemex.dmclient.objects.UploadEnvironment;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class UploadEnvironmentImpl extends DimensionsObjectImpl implements UploadEnvironment {

	private UploadProjects uploadProjects;
	
	public UploadEnvironmentImpl(final AdmObject admObj, final DimensionsConnection conn) {
		super(admObj, conn);
	}

	public UploadProjects getProjects() throws DimensionsRuntimeException {
		// Created on first call and bound to this environment and its connection; later calls
		// return the same cached collection.
		if (uploadProjects == null)
			uploadProjects = new UploadProjectsCollection(this, getConnection());
		return uploadProjects; 
	}

	public String getName() {
		checkState();
		String value = null;
		try {
			// The name comes from the object's spec string, not from an attribute like the other
			// getters.
			value = admObj.getAdmSpec().getSpec();
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public String getExtension() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
		value = (String)admObj.getAttrValue("-AdmAttrNames.extension");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public String getIDE() throws DimensionsRuntimeException {
		checkState();
		String value = null;
		try {
		value = (String)admObj.getAttrValue("-AdmAttrNames.id");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}

	public boolean isAllowOther() throws DimensionsRuntimeException {
		checkState();
		boolean value = false;
		try {
		// The attribute value is cast to Boolean and then unboxed into the primitive result.
		value = (Boolean)admObj.getAttrValue("-AdmAttrNames.uplenv_allow_other");
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}
		return value;
	}
}
