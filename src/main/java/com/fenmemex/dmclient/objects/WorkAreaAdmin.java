package com.fenmemex.dmclient.objects;

import java.util.List;

/**
 * This interface defines the Work Area Admin object.
 * 
 *
 */
public interface WorkAreaAdmin extends FileAreaAdmin {

	/**
	 * This method returns the user ids associated with this
	 * WorkAreaAdmin
	 * @return the user ids associated with this
	 * WorkAreaAdmin
	 */
	public List<String> getUserList();
}
