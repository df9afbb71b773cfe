/*
 * Wraps a server-side item type and exposes its file format assignments, default browse template,
 * item libraries, CM rules, relationship types and buildable flag. Most operations that reach the
 * server follow one pattern: bind this object's connection to the current thread, call a static
 * helper with the wrapped AdmObject, pass any AdmException to ExceptionHandler, and restore the
 * earlier thread connection in finally. The CM rule, buildable and state accessors read and write
 * attributes held on admObj. Each setter records the attribute name in getAttrNames() next to the
 * new value, and getCmRules returns this same object as its ItemTypeCMRules view.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.FileFormats;
import com.fenmemex.dmclient.collections.ItemToItemRelationshipTypes;
import com.fenmemex.dmclient.collections.TemplateRevisions;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.FileFormat;
import com.fenmemex.dmclient.objects.ItemLibrary;
import com.fenmemex.dmclient.objects.ItemLibraryDetails;
import com.fenmemex.dmclient.objects.ItemToItemRelationshipType;
import com.fenmemex.dmclient.objects.ItemToItemRelationshipTypeDetails;
import com.fenmemex.dmclient.objects.ItemType;
import com.fenmemex.dmclient.objects.ItemTypeCMRules;
import com.fenmemex.dmclient.objects.TemplateRevision;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The object is its own ItemTypeCMRules, so values read through getCmRules() and values changed by
 * its setters live on the same admObj as the rest of the type.
 */
class ItemTypeImpl extends TypeImpl implements ItemType, ItemTypeCMRules, AdmObjectHolder {
    private TemplateRevisions templates = null;

    public ItemTypeImpl (AdmObject typeObj, DimensionsConnection connection) {
        super(typeObj, connection);
    }

    public TypeScope getScope () {
        return TypeScope.ITEM;
    }

    public void setOptions (int options) throws DimensionsRuntimeException {
        // keep only the option bits that apply to item types
        options &= 0x1eff;
        super.setOptions(options);
    }

    public void assignFormat (FileFormat format) throws DimensionsRuntimeException {
        doAssignFormat(format, false);
    }

    public void deassignFormat (FileFormat format) throws DimensionsRuntimeException {
        doAssignFormat(format, true);
    }

    public FileFormats getAssignedFormats() throws DimensionsRuntimeException {
        return new FileFormatsCollection(this, getConnection());
    }

    /**
     * One body serves both assign and deassign; the remove flag picks the direction, false adding
     * the format to this type and true taking it off.
     */
    private void doAssignFormat (FileFormat format, boolean remove) throws DimensionsRuntimeException {
        checkState();

        if (format == null) {
            throw new NullPointerException("Error: format is null");
        }

        // setThreadConnection returns the connection bound before this call, and that value is
        // handed back in finally so the earlier binding comes back on every exit path, including
        // when the helper throws.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The cast assumes the format came from this client library, since only
            // DimensionsObjectImpl exposes the underlying AdmObject the helper needs.
            AdmRelator.assignFormatToType(((DimensionsObjectImpl)format).getAdmObject(), getAdmObject(), remove);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public TemplateRevisions getTemplateRevisions() throws DimensionsRuntimeException {
        checkState();
        // Templates are listed from the owning product in item scope, not from this type, so every
        // item type of the product sees the same collection.
        return getProduct().getBrowseTemplates(TypeScope.ITEM);
    }

    public TemplateRevision getDefaultTemplate() throws DimensionsRuntimeException {
        checkState();
        TemplateRevision defaultTemplate = null;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // The server returns only the template object; its id and revision are then used to
            // find the matching entry in the product's template collection, so the caller gets the
            // shared wrapper rather than a new one.
            AdmObject admTemplateObj = AdmGetter.getDefaultTemplateRevision(getAdmObject());
            if (admTemplateObj == null) {
                // No default template is a normal case and yields null; the thread connection is
                // still restored by finally.
                return null;
            }
            String templateId = (String)admTemplateObj.getAttrValue("-AdmAttrNames.id");
            String revision = (String)admTemplateObj.getAttrValue("-AdmAttrNames.revision");
            defaultTemplate = getTemplateRevisions().get(templateId, revision);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return defaultTemplate;
    }

    /**
     * A non-null template is assigned as the default. Null means clear: the current default is
     * looked up and deassigned, and if there is none nothing happens.
     */
    public void setDefaultTemplate (TemplateRevision template) throws DimensionsRuntimeException {
        checkState();

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            if (template != null) {
                AdmRelator.assignBrowseTemplateToType(((DimensionsObjectImpl)template).getAdmObject(), getAdmObject(), false);
            }
            else {
                // getDefaultTemplate binds the thread connection again on its own and restores it
                // before returning, so the nested call leaves the outer binding as it was.
                template = getDefaultTemplate();
                if (template != null) {
                    AdmRelator.assignBrowseTemplateToType(((DimensionsObjectImpl)template).getAdmObject(), getAdmObject(), true);
                }
            }
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    public ItemLibrary defineDefaultLibrary (ItemLibraryDetails libraryDetails) throws DimensionsRuntimeException {
        if (libraryDetails == null) {
            throw new NullPointerException("Error: libraryDetails is null");
        }

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Passing null in place of this type's object creates a library tied only to the
            // product; defineLibrary passes getAdmObject() instead. The result is read back
            // through getDefaultLibrary rather than built from the returned id.
            AdmBaseId baseId = (AdmBaseId) AdmCreator.createLibrary(libraryDetails, ((DimensionsObjectImpl)getProduct()).getAdmObject(), null);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return getDefaultLibrary();
    }

    public ItemLibrary defineLibrary (ItemLibraryDetails libraryDetails) throws DimensionsRuntimeException {
        if (libraryDetails == null) {
            throw new NullPointerException("Error: libraryDetails is null");
        }

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Same as defineDefaultLibrary, but this type's AdmObject is passed so the library is
            // created for this item type, then re-read through getLibrary.
            AdmBaseId baseId = (AdmBaseId) AdmCreator.createLibrary(libraryDetails, ((DimensionsObjectImpl)getProduct()).getAdmObject(), getAdmObject());
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return getLibrary();
    }

    public ItemLibraryDetails deleteDefaultLibrary () throws DimensionsRuntimeException {
        ItemLibraryDetails details = null;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            ItemLibrary library = getDefaultLibrary();
            if (library != null) {
                // The details snapshot is taken before deletion so the caller keeps the library's
                // settings, for example to define it again. With no library the method returns
                // null and deletes nothing.
                details = new ItemLibraryDetails(library);
                AdmDeletor.deleteObject((DimensionsObjectImpl)library);
            }
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return details;
    }


    public ItemLibraryDetails deleteLibrary () throws DimensionsRuntimeException {
        ItemLibraryDetails details = null;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            ItemLibrary library = getLibrary();
            if (library != null) {
                // As in deleteDefaultLibrary, details are copied first; null is returned when this
                // type has no library of its own.
                details = new ItemLibraryDetails(library);
                AdmDeletor.deleteObject((DimensionsObjectImpl)library);
            }
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return details;
    }

    public ItemLibrary getDefaultLibrary () throws DimensionsRuntimeException {
        AdmObject libObj = null;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            libObj = AdmGetter.getDefaultItemLibrary(getAdmObject());
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        // A fresh ItemLibraryImpl is made on each call with this type as owner; null from the
        // server, or a failed lookup that ExceptionHandler does not rethrow, gives null.
        return libObj != null ? new ItemLibraryImpl(libObj, this, getConnection()) : null;
    }

    public ItemLibrary getLibrary () throws DimensionsRuntimeException {
        AdmObject libObj = null;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            libObj = AdmGetter.getItemLibrary(getAdmObject());
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return libObj != null ? new ItemLibraryImpl(libObj, this, getConnection()) : null;
    }

    public ItemTypeCMRules getCmRules () throws DimensionsRuntimeException {
        // Loads the CM rule attributes before handing out this object, so the getters below read
        // values already held on admObj.
        queryCMRulesAttributes();
        return this;
    }

    private void queryCMRulesAttributes () {
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // type_extract_state serves as the marker for whether the batch was already fetched.
            // If it is still null, all five attributes are requested together, so a type whose
            // extract state is truly null is queried again on each call.
            String value = (String)admObj.getAttrValue("-AdmAttrNames.type_extract_state");
            if (value == null) {
                List attrNames = new ArrayList();
                attrNames.add("-AdmAttrNames.type_action_state");
                attrNames.add("-AdmAttrNames.type_chdoc_required");
                attrNames.add("-AdmAttrNames.type_close_state");
                attrNames.add("-AdmAttrNames.cm_rules_are_enabled");
                attrNames.add("-AdmAttrNames.type_extract_state");
                // One request fills all five attributes on admObj, in place of one round trip per
                // getter.
                AdmHelperCmd.getAttributeValues(admObj, attrNames);
            }
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
    }

    /**
     * Reads only the value held on admObj; call getCmRules first so it has been loaded.
     */
    public String getActionState() throws DimensionsRuntimeException {
        checkState();

        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.type_action_state");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    public boolean getRequestRequired () throws DimensionsRuntimeException {
        checkState();

        Boolean requestRequired = null;
        try {
            requestRequired = (Boolean)admObj.getAttrValue("-AdmAttrNames.type_chdoc_required");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        // A missing attribute reads as false rather than null, so an unloaded value and an
        // explicit false look the same to callers.
        return requestRequired != null ? requestRequired.booleanValue() : false;
    }

    /**
     * Alias of getRequestRequired; both read type_chdoc_required.
     */
    public boolean getChdocRequired () throws DimensionsRuntimeException {
        return getRequestRequired();
    }

    public String getCloseState() throws DimensionsRuntimeException {
        checkState();

        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.type_close_state");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    public boolean getEnabled() throws DimensionsRuntimeException {
        checkState();

        Boolean enabled = null;
        try {
            enabled = (Boolean)admObj.getAttrValue("-AdmAttrNames.cm_rules_are_enabled");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        // As with getRequestRequired, a null attribute is reported as disabled.
        return enabled != null ? enabled.booleanValue() : false;
    }

    public String getExtractState() throws DimensionsRuntimeException {
        checkState();

        String value = null;
        try {
            value = (String)admObj.getAttrValue("-AdmAttrNames.type_extract_state");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }

        return value;
    }

    public void setActionState (String actionState) throws DimensionsRuntimeException {
        checkState();
        if (actionState == null) {
            throw new NullPointerException("Error: actionState is null");
        }
        // The name is added before the value is set, so the attribute is listed among the changed
        // ones even if setAttrValue then fails and ExceptionHandler does not rethrow.
        getAttrNames().add("-AdmAttrNames.type_action_state");
        try {
            admObj.setAttrValue("-AdmAttrNames.type_action_state", actionState);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public void setCloseState (String closeState) throws DimensionsRuntimeException {
        checkState();
        if (closeState == null) {
            throw new NullPointerException("Error: closeState is null");
        }
        getAttrNames().add("-AdmAttrNames.type_close_state");
        try {
            admObj.setAttrValue("-AdmAttrNames.type_close_state", closeState);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public void setExtractState (String extractState) throws DimensionsRuntimeException {
        checkState();
        if (extractState == null) {
            throw new NullPointerException("Error: extractState is null");
        }
        getAttrNames().add("-AdmAttrNames.type_extract_state");
        try {
            admObj.setAttrValue("-AdmAttrNames.type_extract_state", extractState);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Unlike the string setters there is no null check, since a primitive boolean is mapped to
     * Boolean.TRUE or Boolean.FALSE.
     */
    public void setRequestRequired (boolean requestRequired) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.type_chdoc_required");
        try {
            admObj.setAttrValue("-AdmAttrNames.type_chdoc_required", requestRequired ? Boolean.TRUE : Boolean.FALSE);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public void setChdocRequired (boolean requestRequired) throws DimensionsRuntimeException {
        setRequestRequired(requestRequired);
    }

    /**
     * Same pattern as the other setters, but this one does not call checkState first.
     */
    public void setEnabled (boolean enable) throws DimensionsRuntimeException {
        getAttrNames().add("-AdmAttrNames.cm_rules_are_enabled");
        try {
            admObj.setAttrValue("-AdmAttrNames.cm_rules_are_enabled", enable ? Boolean.TRUE : Boolean.FALSE);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }

    public ItemToItemRelationshipType createRelationship (ItemToItemRelationshipTypeDetails details) throws DimensionsRuntimeException {
        checkState();
        if (details == null) {
            throw new NullPointerException("Error: details is null");
        }

        ItemToItemRelationshipType relTypeObj = null;
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Creation is driven entirely by the details object; null here, or a failed fetch
            // below, makes the method return null with no exception.
            AdmBaseId admBaseId = AdmCreator.createItemToItemRelType(details);
            if (admBaseId == null) {
                return null;
            }
            // The five relationship attributes are fetched with the new object so the wrapper
            // starts with them loaded.
            List attrNames = new ArrayList(5);
            attrNames.add("-AdmAttrNames.relname_obj");
            attrNames.add("-AdmAttrNames.reltype_type_obj");
            attrNames.add("-AdmAttrNames.reltype_sub_type_obj");
            attrNames.add("-AdmAttrNames.rel_is_parent_inherit");
            attrNames.add("-AdmAttrNames.rel_is_child_inherit");
            AdmObject admRelType = AdmCmd.getObject(admBaseId, attrNames);
            if (admRelType == null) {
                return null;
            }
            relTypeObj = new ItemToItemRelationshipTypeImpl(admRelType, getConnection());
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return relTypeObj;
    }

    public ItemToItemRelationshipTypeDetails deleteRelationship (ItemToItemRelationshipType relationshipType) throws DimensionsRuntimeException {
        checkState();
        if (relationshipType == null) {
            throw new NullPointerException("Error: relationshipType is null");
        }
        ItemToItemRelationshipTypeDetails details = null;

        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try {
            // Details are copied from the relationship type before it is deleted, so they stay
            // valid after the server object is gone.
            details = new ItemToItemRelationshipTypeDetails(relationshipType);
            AdmDeletor.deleteObject((DimensionsObjectImpl)relationshipType);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return details;
    }

    public ItemToItemRelationshipTypes getRelationshipTypes(boolean parent) throws DimensionsRuntimeException {
        // The parent flag is handed to the collection unchanged and selects which side of the
        // relationship the listed types are taken from.
        return new ValidItemTypeRelationshipsCollection(this, parent, getConnection());
    }

    public boolean getBuildable() throws DimensionsRuntimeException {
        checkState();
        Boolean value = null;
        try {
            // type_buildable is not among the attributes getCmRules loads; a null value is
            // reported as false.
            value = (Boolean)admObj.getAttrValue("-AdmAttrNames.type_buildable");
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        return value != null ? value.booleanValue() : false;
    }

    public void setBuildable(boolean buildable) throws DimensionsRuntimeException {
        checkState();
        getAttrNames().add("-AdmAttrNames.type_buildable");
        try {
            admObj.setAttrValue("-AdmAttrNames.type_buildable", buildable ? Boolean.TRUE : Boolean.FALSE);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
    }
}
