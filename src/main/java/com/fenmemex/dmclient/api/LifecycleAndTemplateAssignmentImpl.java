/*
 * Wraps one lifecycle-and-template assignment that belongs to a request type, and resolves the
 * part, lifecycle and browse template it points to. Each public getter checks state, binds this
 * object's connection to the thread, reads the related object from admObj, and restores the
 * earlier connection in finally. Lifecycles and templates are looked up first in shared
 * collections, the base database's lifecycles and the parent product's request-scope templates. On
 * a miss they are fetched from the server, wrapped and put into that collection's object map so
 * later lookups find them.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleAndTemplateAssignment;
import com.fenmemex.dmclient.objects.RequestType;
import com.fenmemex.dmclient.objects.TemplateRevision;
import com.fenmemex.dmclient.objects.TypeScope;

import java.util.Arrays;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

class LifecycleAndTemplateAssignmentImpl extends DimensionsObjectImpl implements LifecycleAndTemplateAssignment {
    /**
     * The owning request type; its product supplies the template collection used by
     * getTemplateFromAdmObj, so it must not be null.
     */
    RequestType parent;

    public LifecycleAndTemplateAssignmentImpl(AdmObject admObj, RequestType parent, DimensionsConnection conn) {
        super(admObj, conn);
        if (parent == null) {
            throw new NullPointerException("Error: parent is null.");
        }
        this.parent = parent;
    }

    public String getPartSpec() throws DimensionsRuntimeException {
        // The thread connection is set after checkState; the finally block restores it.
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        String partSpec = null;
        try {
            AdmObject admPartObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.lcbt_part_obj");
            // The spec is the part id, a dot, then its variant; a part with id WIDGET and variant
            // A gives WIDGET.A.
            partSpec = new StringBuffer().append(admPartObj.getId())
                    .append(".")
                    .append((String) AdmCmd.getAttributeValue(admPartObj, "-AdmAttrNames.variant")).toString();
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return partSpec;
    }

    public Lifecycle getLifecycle() throws DimensionsRuntimeException {
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        Lifecycle lifecycle = null;
        try {
            AdmObject admLcObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.lcbt_related_lc_obj");
            lifecycle = getLifecycleFromAdmObj(admLcObj);
        }
        catch (AdmException e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return lifecycle;
    }

    private Lifecycle getLifecycleFromAdmObj(AdmObject admLcObj) throws AdmException {
        if (admLcObj == null) {
            return null;
        }

        Lifecycle lifecycle = null;
        // The lifecycle object's id is used both as the cache key and as the name to fetch by.
        String lifecycleName = admLcObj.getId();
        LifecyclesCollection lifecycles = (LifecyclesCollection)
                getConnection().getObjectFactory().getBaseDatabaseAdmin().getLifecycles();
        lifecycle = lifecycles.get(lifecycleName);
        if (lifecycle == null) {
            AdmObject admLifecycleObj = AdmGetter.getLifecycleById(lifecycleName);
            if (admLifecycleObj == null) {
                Debug.println(
                        new StringBuffer().append("Devtrace: product ").append(lifecycleName).append(" does not exist").toString());

                return null;
            }
            lifecycle = new LifecycleImpl(admLifecycleObj, getConnection());
            // Storing the new wrapper under its id means the next lookup for this lifecycle hits
            // the cache instead of the server.
            lifecycles.getObjectMap().put(lifecycleName, lifecycle);
        }
        return lifecycle;
    }

    public TemplateRevision getTemplate() throws DimensionsRuntimeException {
        checkState();
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
        TemplateRevision template = null;
        try {
            AdmObject admTemplateObj = (AdmObject) AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.lcbt_related_bt_obj");
            template = getTemplateFromAdmObj(admTemplateObj);
        }
        catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

        return template;
    }

    private TemplateRevision getTemplateFromAdmObj(AdmObject admTemplateObj) throws Exception {
        if (admTemplateObj == null) {
            return null;
        }

        TemplateRevision template = null;
        // Both attributes are requested in one call, and the code relies on the result being in
        // request order: id at index 0, revision at index 1.
        List attrs = AdmCmd.getAttributeValues(admTemplateObj, Arrays.asList(new Object[]{"-AdmAttrNames.id", "-AdmAttrNames.revision"}));
        if (attrs == null || attrs.size() != 2) {
            Debug.println(
                    new StringBuffer().append("Devtrace: failed to query attributes of browse template ").append(admTemplateObj).toString());

            return null;
        }

        String templateName = (String)attrs.get(0);
        if (templateName == null) {
            Debug.println(
                new StringBuffer().append("Devtrace: failed to query attributes (template name is null) of item type ").append(admTemplateObj).toString());

            return null;
        }
        // Name and revision are trimmed and upper-cased before lookup, so " base " and "1 " become
        // "BASE" and "1".
        templateName = templateName.trim().toUpperCase();
        String revision = (String)attrs.get(1);
        if (revision == null) {
            Debug.println(
                new StringBuffer().append("Devtrace: failed to query attributes (revision is null) of item type ").append(admTemplateObj).toString());

            return null;
        }
        revision = revision.trim().toUpperCase();

        TemplateRevisionsCollection templates =
                (TemplateRevisionsCollection)parent.getProduct().getBrowseTemplates(TypeScope.REQUEST);
        template = templates.get(templateName, revision);
        if (template == null) {
            AdmObject productObj = ((DimensionsObjectImpl)parent.getProduct()).getAdmObject();
            AdmObject admTemplObj =
                    AdmGetter.getTemplateRevisionById(templateName, revision, productObj, AdmClassNames.ADM_REQUEST_CLASS);
            if (admTemplObj == null) {
                Debug.println(new StringBuffer().append("Devtrace: browse template ").append(templateName).append(";").append(revision).append(" does not exist").toString());
                return null;
            }
            template = new TemplateRevisionImpl(admTemplObj, getConnection());
            templates.getObjectMap().put(templateName, template);
        }

        return template;
    }
}
