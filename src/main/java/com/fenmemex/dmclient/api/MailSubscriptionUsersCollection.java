/*
 * Specialises the abstract mail subscription collection for individual users. It resolves a
 * subscriber name to a user's base id through an exact object-id filter. It also supplies the user
 * class, a subscriber type code and a non-group flag, which the parent class passes on to its
 * lookup, listing, naming and assign calls.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;

import java.util.Collection;
import java.util.List;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.exception.AdmObjectException;

/**
 * Collection of {@link com.fenmemex.dmclient.objects.MailSubscription}.  This class is only responsible
 * by MailSubscriptions related with User objects.
 */
class MailSubscriptionUsersCollection extends MailSubscriptionsCollectionAbstract {

    public MailSubscriptionUsersCollection(DimensionsObject parent, DimensionsConnection connection) {
        super(parent, connection);
    }

    protected AdmBaseId getSubscriberBaseId(String name) throws AdmObjectException {

        Filter scopeFilter = null;
        List userList = null;

        scopeFilter = new Filter();
        Collection filters = scopeFilter.criteria();

        filters.add(new Filter.Criterion(SystemAttributes.OBJECT_ID, name, Filter.Criterion.EQUALS));

        userList =  getConnection().getObjectFactory().getBaseDatabase().getUsers(scopeFilter);
        // Exactly one match is required. No match and several matches both end in a
        // NullPointerException naming the user; neither returns null. Because this is not an
        // AdmException, it passes straight through the caller's catch block.
        if( userList != null && userList.size() == 1 ) {
            // get adm baseid
            UserImpl userImpl = (UserImpl)userList.get(0);
            return userImpl.getDariusObject().getAdmBaseId();
        }
        else {
            throw new NullPointerException("User '" + name + "' doesn't exist");
        }
    }

    protected Class getSubscriberDariusClass() {
        return merant.adm.dimensions.objects.User.class;
    }

    protected String getSubscriberType() {
        // Passed unchanged by the parent class as the subscriber type to AdmGetter and AdmLister,
        // so the same code serves each kind of subscriber.
        return "256";
    }

    protected boolean isGroupSubscription() {
        return false;
    }

}
