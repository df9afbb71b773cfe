package com.fenmemex.dmclient.util;

/**
 * A key of a {@link TypeSafeValueMap} that fixes the type of the value stored under it. Keys are
 * meant to be shared constants: two keys are equal only if they are the same instance.
 *
 * @param <T> the type of the value stored under this key
 */
public final class TypeSafeValueKey<T> {

    private final String name;

    /**
     * Creates a key with the given name.
     *
     * @param name the name of the key, shown by toString
     */
    public TypeSafeValueKey(String name) {
        // equals and hashCode are not overridden, so two keys made with the same name are
        // different keys in a TypeSafeValueMap.
        this.name = name;
    }

    /**
     * Returns the name of the key.
     *
     * @return the name of the key
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the name of the key.
     */
    @Override
    public String toString() {
        return name;
    }
}
