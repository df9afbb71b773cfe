/*
 * Exposes a Dimensions group's name and description, reading each from the cached attribute and
 * querying the server only when the cached value is null.
 */
package com.fenmemex.dmclient.api;

import merant.adm.dimensions.objects.core.AdmBaseId;

/**
 * The <code>GroupImpl</code> class.
 * <p>
 *
 */
class GroupImpl extends DariusObjectImpl implements Group {

    /**
     * Constructor.
     * @param admBaseId
     * @param connection
     */
    protected GroupImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection) {
        super(admBaseId, connection);
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DariusObjectImpl#getName()
     */
    @Override
    public String getName() {
        // A null cached id triggers one server query and a re-read; if the server also has no id,
        // null is still returned.
        String name = (String)getDariusAttribute("-AdmAttrNames.id");
        if (name == null) {
            queryDariusAttribute("-AdmAttrNames.id");
            name = (String)getDariusAttribute("-AdmAttrNames.id");
        }
        return name;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DariusObjectImpl#getObjectScope()
     */
    @Override
    protected Class getObjectScope() {
        return Group.class;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.Group#getDiscription()
     */
    public String getDiscription() {
        // Same query-on-null pattern as getName, applied to the description attribute.
        if (getDariusAttribute("-AdmAttrNames.description") == null) queryDariusAttribute("-AdmAttrNames.description");
        return (String) getDariusAttribute("-AdmAttrNames.description");
    }

}
