package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.WorkAreaAdmin;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;

/**
 * The specific implementation of the interface <code>com.fenmemex.dmclient.objects.WorkAreaAdmin</code>
 */
public class WorkAreaAdminImpl extends FileAreaAdminImpl implements WorkAreaAdmin {

	public WorkAreaAdminImpl(AdmObject admObj, DimensionsConnection conn) {
		super(admObj,conn);
	}
	
	/**
	 * Retrives the list of the allowed users (<i>-CmdArguments.user_list</i>)
	 * @return the list of attribute <i>-CmdArguments.user_list</i>
	 */
	@SuppressWarnings("unchecked")
	public List<String> getUserList() {
		// The raw List.class token gives an unchecked cast, which the annotation suppresses. The
		// element type is not checked when the value is read.
		return getAttributeValue("-CmdArguments.user_list", List.class);
	}
}
