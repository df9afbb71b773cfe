/*
 * Wraps one remote subordinate of a replication configuration. It keeps the owning configuration
 * given at construction and exposes enabled and online flags that are read and written on admObj,
 * with online stored inverted as REPL_IS_OFFLINE.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.ReplicationConfiguration;
import com.fenmemex.dmclient.objects.ReplicationSubordinate;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ReplicationSubordinateImpl extends DimensionsObjectImpl implements ReplicationSubordinate {

	/**
	 * Supplied by the creator and returned as is by getConfiguration; it is never reloaded from
	 * the server.
	 */
	protected ReplicationConfiguration replConfig = null;
	
	public ReplicationSubordinateImpl(AdmObject admObj, ReplicationConfiguration replConfig, DimensionsConnection connection) {
		super(admObj, connection);
		this.replConfig = replConfig;
	}

	public ReplicationConfiguration getConfiguration() throws DimensionsRuntimeException {
		return replConfig;
	}

	public boolean getEnabled() throws DimensionsRuntimeException {
		checkState();
		Boolean isEnabled = null;
		try {
			isEnabled = (Boolean)admObj.getAttrValue("-AdmAttrNames.REPL_IS_ENABLED");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		// A missing REPL_IS_ENABLED value reads as disabled.
		return isEnabled != null ? isEnabled.booleanValue() : false;
	}
	
	public void setEnabled(boolean enabled) throws DimensionsRuntimeException {
		checkState();
		getAttrNames().add("-AdmAttrNames.REPL_IS_ENABLED");
		try {
			admObj.setAttrValue("-AdmAttrNames.REPL_IS_ENABLED", enabled ? Boolean.TRUE : Boolean.FALSE);
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
	}

	/**
	 * Online is the inverse of the stored REPL_IS_OFFLINE flag, and a missing value reads as not
	 * online. For example, REPL_IS_OFFLINE true gives false.
	 */
	public boolean getOnline() throws DimensionsRuntimeException {
		checkState();
		Boolean isOnline = null;
		try {
			isOnline = (Boolean)admObj.getAttrValue("-AdmAttrNames.REPL_IS_OFFLINE");
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
		return isOnline != null ? !isOnline.booleanValue() : false;
	}

	/**
	 * Writes the inverted value, so setOnline(true) stores REPL_IS_OFFLINE as false. As in
	 * setEnabled, the attribute name is added to getAttrNames() first.
	 */
	public void setOnline(boolean online) throws DimensionsRuntimeException {
		checkState();
		getAttrNames().add("-AdmAttrNames.REPL_IS_OFFLINE");
		try {
			admObj.setAttrValue("-AdmAttrNames.REPL_IS_OFFLINE", online ? Boolean.FALSE : Boolean.TRUE);
		} 
		catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} 
	}
}
