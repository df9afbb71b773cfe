/*
 * Carries the file names, change types, item UIDs and design parts that describe differences
 * between baselines, and hands each array back unchanged through the BaselineDifferencesHolder
 * getters.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.BaselineDifferencesHolder;

/*
 * Used to hold the details of a BaselineDifferences
 */
class BaselineDifferencesHolderImpl implements BaselineDifferencesHolder {
    private String[] fileNames;

    private int[] changeTypes;

    private int[] itemUIDs;

    private String[] designParts;

    /**
     * Stores the array references as passed, without copying them or checking nulls or lengths, so
     * later changes to a caller's array show through the getters.
     */
    public BaselineDifferencesHolderImpl(String[] fileNames, int[] changeTypes, int[] itemUIDs, String[] designParts) {
        this.fileNames = fileNames;
        this.changeTypes = changeTypes;
        this.itemUIDs = itemUIDs;
        this.designParts = designParts;
    }

    public String[] getFileNames() {
        return fileNames;
    }

    public int[] getChangeTypes() {
        return changeTypes;
    }

    public int[] getItemUIDs() {
        return itemUIDs;
    }

    public String[] getDesignParts() {
        return designParts;
    }
}
