package com.fenmemex.dmclient.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from {@link TypeSafeValueKey} to values of the key's type. A key counts as present once a
 * value has been put under it, whatever the value: null values are stored too.
 */
public class TypeSafeValueMap {

    /**
     * A raw map so that values of different types share one map. Lookups go by key identity,
     * because TypeSafeValueKey keeps Object's equals and hashCode.
     */
    private final Map values = new HashMap();

    /**
     * Returns the value stored under the key.
     *
     * @param key the key
     * @return the value, or null when the key is absent or null was stored under it
     */
    @SuppressWarnings("unchecked")
    public <T> T getType(TypeSafeValueKey<T> key) {
        // putType is the only way in, so the value always has the key's type.
        return (T) values.get(key);
    }

    /**
     * Stores a value under the key, replacing any earlier one. Storing null still makes the key
     * present.
     *
     * @param key the key
     * @param value the value, may be null
     */
    @SuppressWarnings("unchecked")
    public <T> void putType(TypeSafeValueKey<T> key, T value) {
        values.put(key, value);
    }

    /**
     * Returns true if a value (possibly null) has been stored under the key.
     *
     * @param key the key
     * @return true if the key is present
     */
    public boolean containsKey(TypeSafeValueKey<?> key) {
        // The only way to tell a stored null from an absent key, since getType returns null for
        // both.
        return values.containsKey(key);
    }

    /**
     * Two maps are equal when they hold the same keys with equal values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TypeSafeValueMap)) {
            return false;
        }
        // Because keys compare by identity, maps that use different key instances with the same
        // names are unequal.
        return values.equals(((TypeSafeValueMap) obj).values);
    }

    /**
     * Returns a hash code computed from the keys and values, consistent with equals.
     */
    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * Returns the keys and values in the form {key=value, ...}.
     */
    @Override
    public String toString() {
        return values.toString();
    }
}
