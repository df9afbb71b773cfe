package com.fenmemex.dmclient.objects;

/**
 * This class implements an Work Area Admin filter.
 * 
 *
 */
public class WorkAreaAdminFilterImpl extends FileAreaAdminFilterImpl
		implements WorkAreaAdminFilter {

}
