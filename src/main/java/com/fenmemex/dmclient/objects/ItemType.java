package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;
import com.fenmemex.dmclient.collections.FileFormats;
import com.fenmemex.dmclient.collections.ItemToItemRelationshipTypes;
import com.fenmemex.dmclient.collections.TemplateRevisions;

/**
 * Defines the local representation of an interface type.
 */
public interface ItemType extends Type
{

    /**
     * Assigns the file format to the item type.
     *
     * @param fileFormat the file format name.
     * @throws DimensionsRuntimeException
     */
    void assignFormat(final FileFormat fileFormat) throws DimensionsRuntimeException;

    /**
     * Deassigns the file format assigned to the item type.
     *
     * @param fileFormat fileFormat to deassign.
     * @throws DimensionsRuntimeException
     */
    void deassignFormat(final FileFormat fileFormat) throws DimensionsRuntimeException;

    /**
     * Returns a list of assigned formats.
     *
     * @return a list of formats assigned to the item type.
     * @throws DimensionsRuntimeException
     */
    FileFormats getAssignedFormats() throws DimensionsRuntimeException;

    /**
     * Creates a new relationship type between this item type and another.
     *
     * @param details the item type relationship details.
     * @return the item to item relationship.
     * @throws DimensionsRuntimeException
     */
    ItemToItemRelationshipType createRelationship(final ItemToItemRelationshipTypeDetails details) throws DimensionsRuntimeException;

    /**
     * Deletes the relationship type.
     * Returns the ItemToItemRelationshipTypeDetails representing the deleted ItemToItemRelationship.
     *
     * @param relationshipType the relationship type to delete.
     * @return an ItemToItemRelationshipTypeDetails object representing the deleted relationship type.
     * @throws DimensionsRuntimeException
     */
    ItemToItemRelationshipTypeDetails deleteRelationship(final ItemToItemRelationshipType relationshipType) throws DimensionsRuntimeException;

    /**
     * Returns the relationship types defined for this type.
     *
     * @param recurse recurrs through derivatives (children) when true.
     * @return relationship types defined for the type.
     * @throws DimensionsRuntimeException
     */
    ItemToItemRelationshipTypes getRelationshipTypes(final boolean recurse) throws DimensionsRuntimeException;

    /**
     * Returns the template revisions defined for the item type.
     *
     * @return the template revisions defined for the item type.
     * @throws DimensionsRuntimeException
     */
    TemplateRevisions getTemplateRevisions() throws DimensionsRuntimeException;

    /**
     * Returns the template revision marked as default for the item type
     *
     * @return the default template.
     * @throws DimensionsRuntimeException
     */
    TemplateRevision getDefaultTemplate() throws DimensionsRuntimeException;

    /**
     * Sets the specified template revision as default for the item type.
     *
     * @param templateRevision the default template.
     * @throws DimensionsRuntimeException
     */
    void setDefaultTemplate(final TemplateRevision templateRevision) throws DimensionsRuntimeException;

    /**
     * Defines a library/templates for the item type. If a parent library is already defined, it is replaced.
     * The specified library will be marked as the "primary" library.
     *
     * @param libraryDetails the library setup details.
     * @return the itemtype's library.
     * @throws DimensionsRuntimeException
     */
    ItemLibrary defineLibrary(final ItemLibraryDetails libraryDetails) throws DimensionsRuntimeException;

    /**
     * Defines a default library/templates for the item type. If a parent default library is already defined, it is replaced.
     * The specified library will be marked as the "default" library.
     *
     * @param libraryDetails the library setup details.
     * @return the itemtype's library.
     * @throws DimensionsRuntimeException
     */
    ItemLibrary defineDefaultLibrary(final ItemLibraryDetails libraryDetails) throws DimensionsRuntimeException;

    /**
     * If defined, returns the "primary" definition of the item type's library.
     * This includes its associated contents_apis, cpcheck, templates, etc. options.
     *
     * @return the item type's library.
     * @throws DimensionsRuntimeException
     */
    ItemLibrary getLibrary() throws DimensionsRuntimeException;

    /**
     * If defined, returns the "default" definition of the item type's library.
     * This includes its associated contents_apis, cpcheck, templates, etc. options.
     *
     * @return the item type's default library.
     * @throws DimensionsRuntimeException
     */
    ItemLibrary getDefaultLibrary() throws DimensionsRuntimeException;

    /**
     * Deletes the "primary" definition of the item type's library and returns its details.
     *
     * @return an ItemLibraryDetails object representing the deleted library.
     * @throws DimensionsRuntimeException
     */
    ItemLibraryDetails deleteLibrary() throws DimensionsRuntimeException;

    /**
     * Deletes the "default" definition of the item type's library and returns its details.
     *
     * @return an ItemLibraryDetails object representing the deleted library.
     * @throws DimensionsRuntimeException
     */
    ItemLibraryDetails deleteDefaultLibrary() throws DimensionsRuntimeException;

    /**
     * Returns the item type's CM Rules.
     *
     * @return the item type's CM Rules.
     * @throws DimensionsRuntimeException
     */
    ItemTypeCMRules getCmRules() throws DimensionsRuntimeException;

    /**
     * Returns the state of the buildable flag.
     *
     * @return true if the item type is buildable.
     * @throws DimensionsRuntimeException
     */
    boolean getBuildable() throws DimensionsRuntimeException;

    /**
     * Sets the state of the buildable flag.
     *
     * @param buildable true if the item type is buildable.
     * @throws DimensionsRuntimeException
     */
    void setBuildable(final boolean buildable) throws DimensionsRuntimeException;

}
