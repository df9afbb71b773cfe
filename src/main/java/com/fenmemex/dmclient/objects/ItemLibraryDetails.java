/*
 * Collects an item library's path, network node, delta flag and protection, either from values or
 * by copying an existing library. Path and node must be non-null, protection may be null, and the
 * delta flag defaults to false.
 */
package com.fenmemex.dmclient.objects;

public class ItemLibraryDetails implements DimensionsObjectDetails {
    private String libraryPath;
    private String networkNode;
    private boolean isDelta = false;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * directly without going through setProtection.
     */
    String protection;

    public ItemLibraryDetails() {
    }

    /**
     * This constructor leaves isDelta false and protection null.
     */
    public ItemLibraryDetails(String libraryPath, String networkNode) {
        setLibraryPath(libraryPath);
        setNetworkNode(networkNode);
    }

    public ItemLibraryDetails(ItemLibrary library) {
        if (library == null) {
            throw new NullPointerException("Error: library is null.");
        }

        // The source's path and node must be non-null or NullPointerException is thrown. Its
        // default flag and item type are not copied, as this class has no fields for them.
        setLibraryPath(library.getLibraryPath());
        setNetworkNode(library.getNetworkNode());
        setIsDelta(library.getIsDelta());
        setProtection(library.getProtection());
    }

    public boolean getIsDelta() {
        return isDelta;
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    public String getNetworkNode() {
        return networkNode;
    }

    public String getProtection() {
        return protection;
    }

    public void setIsDelta(boolean isDelta) {
        this.isDelta = isDelta;
    }

    public void setLibraryPath(String libraryPath) {
        if (libraryPath == null) {
            throw new NullPointerException("Error: library path is null");
        }

        this.libraryPath = libraryPath;
    }

    public void setNetworkNode(String networkNode) {
        if (networkNode == null) {
            throw new NullPointerException("Error: network node is null");
        }

        this.networkNode = networkNode;
    }

    public void setProtection(String protection) {
        this.protection = protection;
    }
}
