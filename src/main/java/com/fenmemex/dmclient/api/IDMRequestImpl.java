package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.impl.helpers.AdmClassNames;

import java.util.Arrays;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.exception.AdmException;

/**
 * The <code>IDMRequestImpl</code> class.
 * <p>
 *
 */
class IDMRequestImpl extends DariusObjectImpl implements IDMRequest {

    /** The id of the request. */
    private String id;

    /** The title of the request. */
    private String title;

    /** The name of the request. */
    private String name;

    /** Was the request actually related to the transaction. */
    private boolean hasBeenRelated;

    /** The report UUID of the request. */
    private String reportUUID;

    /** Url to the request */
    private String itemUrl;

    /**
     * Constructor.
     * @param admBaseId the {@link AdmBaseId} of the object.
     * @param connection the associated {@link DimensionsConnectionImpl}.
     */
    IDMRequestImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection) {
        super(admBaseId, connection);

        // Attribute fetches need the connection bound to this thread. The previous binding is
        // restored in finally.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

        try {
            // initialise spec and id of the object
            if ( getDariusObject().getAttrValue( "-AdmAttrNames.id" ) == null ||
                 getDariusObject().getAttrValue( "-AdmAttrNames.object_spec" ) == null) {

                // The server is contacted only when either the ID or the spec is missing locally.
                // Both attributes are then fetched together.
                AdmCmd.getAttributeValues(getDariusObject(),
                                        Arrays.asList(new String[] {
                                                                    "-AdmAttrNames.id",
                                                                    "-AdmAttrNames.object_spec" }),
                                        true );
            }

            id = (String) getDariusObject().getAttrValue( "-AdmAttrNames.id" );
            AdmSpec spec = (AdmSpec)getDariusObject().getAttrValue( "-AdmAttrNames.object_spec" );
            if (spec != null) {
                name = spec.getSpec();
            }

            // Set up the name and id to not-null
            if (name == null) {
                // The name and ID are never null after construction; a missing value becomes an
                // empty string.
                name = "";
            }
            if ( id == null ) {
                id = "";
            }

            // A request counts as related only if its attributes could be read. An AdmException
            // leaves it unrelated, and the name and ID then remain null.
            hasBeenRelated = true;
        }
        catch (AdmException admException) {
            hasBeenRelated = false;
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }

    }

    /**
     * Constructor.
     * @param spec The spec/name of the request.
     * @param ttid The id of the request
     * @param connection The {@link DimensionsConnectionImpl} connection
     */
    IDMRequestImpl(String spec, String ttid, DimensionsConnectionImpl connection) {
        // This builds a request from a spec and ID already known to the caller, with no server
        // call, so it is always marked as not related.
        super( AdmCmd.newAdmBaseId(spec, AdmClassNames.ADM_IDMREQUEST_CLASS), connection);
        this.name = spec;
        this.id = ttid;

        if (name == null) {
            name = "";
        }
        if ( id == null ) {
            id = "";
        }

        hasBeenRelated = false;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.IDMRequest#getID()
     */
    public String getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DariusObjectImpl#getObjectScope()
     */
    @Override
    protected Class getObjectScope() {
        return IDMRequest.class;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.IDMRequest#hasBeenRelated()
     */
    public boolean hasBeenRelated() {
        return hasBeenRelated;
    }

    /**
     * These values are not loaded by either constructor; they stay null until their setters are
     * called.
     */
    public String getReportUUID() {
        return reportUUID;
    }

    public void setReportUUID(String reportUUID) {
        this.reportUUID = reportUUID;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.IDMRequest#getTitle()
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }
}
