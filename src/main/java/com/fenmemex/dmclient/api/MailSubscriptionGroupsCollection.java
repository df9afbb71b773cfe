/*
 * Supplies the group-specific parts of mail subscription handling: resolving a group name to its
 * base ID, and reporting the group subscriber type code, class and flag.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;

import java.util.Collection;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.exception.AdmObjectException;

/**
 * The <code>MailSubscriptionGroupsCollection</code> represents a collection of groups that will be sent
 * notifications.
 * <p>
 *
 */
class MailSubscriptionGroupsCollection extends MailSubscriptionsCollectionAbstract {


    public MailSubscriptionGroupsCollection(DimensionsObject parent, DimensionsConnection connection) {
        super(parent, connection);
    }



    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.MailSubscriptionsCollectionAbstract#getSubscriberBaseId(java.lang.String)
     */
    @Override
    protected AdmBaseId getSubscriberBaseId(String name) throws AdmObjectException  {
        // Builds a filter matching groups whose object ID equals the given name, then asks the
        // base database for them.
        Filter filter = new Filter();
        Collection criteria = filter.criteria();
        criteria.add(new Filter.Criterion(SystemAttributes.OBJECT_ID, name, Filter.Criterion.EQUALS));

        List groups = getConnection().getObjectFactory().getBaseDatabase().getGroups( filter );

        // No match raises NullPointerException naming the group; when several groups match, only
        // the first is used.
        if (groups == null || groups.isEmpty())
            throw new NullPointerException("Group '" + name +"' doesn't exist");

        // Take the first object in the list.
        GroupImpl group = (GroupImpl)groups.get(0);
        return group.getDariusObject().getAdmBaseId();
    }

    /**
     * Dimensions type for a group subscriber.
     */
    @Override
    protected String getSubscriberType() {
        // "13" is the same code MailSubscriptionImpl.getName checks to treat a subscriber as a
        // group.
        return "13";
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.MailSubscriptionsCollectionAbstract#getSubscriberDariusClass()
     */
    @Override
    protected Class getSubscriberDariusClass() {
        return merant.adm.dimensions.objects.Group.class;
    }


    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.MailSubscriptionsCollectionAbstract#isGroupSubscription()
     */
    @Override
    protected boolean isGroupSubscription() {
        return true;
    }

}
