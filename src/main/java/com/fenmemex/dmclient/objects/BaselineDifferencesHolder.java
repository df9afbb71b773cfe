package com.fenmemex.dmclient.objects;

/**
 * This interface is used as a type for objects holding the differences retrieved
 * for a baseline.  It is local and holds a set of 4 arrays.
 * Each array index represents in one array the file name, in another array the file's
 * UID, and in another array the change code for the file (the same change code given to
 * BaselineDifference.getChangeCode()).  The fourth array consists of 'design part' names, which may or may not be
 * null.  No member of the other arrays may be null
 */
public interface BaselineDifferencesHolder {

	/**
	 * Returns the file names of files that can be fetched given a baseline and a project for which the differences were retrieved.
	 * There is a one-to-one relationship between this array and arrays returned by getItemUIDs() and getChangeTypes().
	 * No members of this array may ever be null.
	 *
	 * @return the file names of files that are different between a baseline and a project; never null
	 * @see #getItemUIDs()
	 * @see #getChangeTypes()
	 */
	String[] getFileNames();

	/**
	 * Returns an array of change types...These are defined in the BaselineDiff class, and are applicable to all
	 * objects, so changeCodes are either:
	 * BaselineDiff.INSERTED indicating this object was added to the project view that the BaselineDiff object was created from
	 * BaselineDiff.DELETED indicating that this object was deleted
	 * BaselineDiff.MODIFIED indicating that this object was modified
	 * BaselineDiff.MOVED indicating the line was moved
	 * BaselineDiff.SYNCHRONIZED indicating the line has not changed
	 * +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	 * Please note the values of the different change types won't change, but there is
	 * a 1-to-1 mapping from ChangeCodes to ChangeTypes.
	 * +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	 * @return the different change types of files that are different between a baseline and a project; never null
	 * @see #getFileNames()
	 * @see #getItemUIDs()
	 * @see BaselineDifference#getChangeCode()
	 */
	int[] getChangeTypes();

	/**
	 * Returns the UIDs of files.
	 * There is a one-to-one relationship between this array and arrays returned by getFileNames() and getChangeTypes().
	 *
	 * @return the UIDs of files that are different between a baseline and a project; never null
	 * @see #getFileNames()
	 * @see #getChangeTypes()
	 */
	int[] getItemUIDs();

	/**
	 * Returns the names of the design parts of the files that differ.
	 * There is a one-to-one relationship between this array and arrays returned by getFileNames() and getChangeTypes().
	 * Members of this array may be null.
	 *
	 * @return the design parts for which files that are different between a baseline and a project; never null
	 * @see #getFileNames()
	 * @see #getChangeTypes()
	 */
	String[] getDesignParts();

}
