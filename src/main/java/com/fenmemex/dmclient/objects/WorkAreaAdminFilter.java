package com.fenmemex.dmclient.objects;

/**
 * This interface defines a filter for an Work Area Admin object.
 * 
 *
 */
public interface WorkAreaAdminFilter extends FileAreaAdminFilter{

}
