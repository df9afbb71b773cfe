/*
 * Holds a request provider's uid, name, short name and a map of attribute values, all given at
 * construction, and answers attribute lookups from that map.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.RequestProvider;

import java.util.Map;

class RequestProviderImpl implements RequestProvider {

    private long uid;
    private String name;
    private String shortName;
    private Map attrValues;

    RequestProviderImpl(long uid, String name, String shortName, Map attrValues) {
        this.uid = uid;
        this.name = name;
        this.shortName = shortName;
        this.attrValues = attrValues;
    }

    /**
     * Returns null when no map was supplied or the attribute is absent. A non-String value in the
     * map throws ClassCastException.
     */
    public String getAttributeValue(String attrName) {
        if (this.attrValues != null) {
            return (String)attrValues.get(attrName);
        }
        else {
            return null;
        }
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        return this.shortName;
    }

    public long getUID() {
        return this.uid;
    }
}
