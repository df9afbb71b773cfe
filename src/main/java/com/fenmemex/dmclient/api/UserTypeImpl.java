package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.AttributeBlocks;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.Type;
import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.objects.core.AdmObject;

/**
 * Read-only type wrapper: every mutating operation throws, while reads go through TypeImpl.
 */
class UserTypeImpl extends TypeImpl {

    public UserTypeImpl(AdmObject admObj, DimensionsConnection connection) {
        super(admObj, connection);
    }
    /**
     * get the type scope
     * @return
     * @throws DimensionsRuntimeException
     */
    public TypeScope getScope() throws DimensionsRuntimeException {
        // User types always report the USER scope regardless of the wrapped object.
        return TypeScope.USER;
    }

    /**
     * creates/updates a type - common UI op not for user types
     * @throws DimensionsRuntimeException
     */
    public void save() throws DimensionsRuntimeException {
        // All setters and save throw unconditionally, so callers that edit types generically must
        // check the scope first.
        throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified.");
    }

    /**
     * set the type's description - common UI op not for user types
     * @param description
     * @throws DimensionsRuntimeException
     */
    public void setDescription(String description)
    throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified.");
    }

    /**
     * sets the lifecycle for the type - common UI op not for user types
     * @param lifecycle
     * @throws DimensionsRuntimeException
     */
    public void setLifecycle(Lifecycle lifecycle)
    throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified.");
    }

    /**
     * set options for the type
     * @param options a bit field - common UI op not for user types
     * @throws DimensionsRuntimeException
     */
    public void setOptions(int options) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: user types cannot be added/deleted/modified.");

    }
    /**
     *
     * @return  a bit field - conditional UI op not for user types
     * @throws DimensionsRuntimeException
     */
    public int getOptions() throws DimensionsRuntimeException {
        // Reports no options set, so conditional UI logic treats user types as having no option
        // bits.
        return 0;
    }

    /**
     * Attribute and rule copying and attribute blocks are not supported for user types and always
     * throw.
     */
    public void copyAttributes(Type sourceType) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: copying of attributes is not supported by user types");
    }

    public void copyRules(Type sourceType) throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: copying of attribute rules is not supported by user types");
    }

    public AttributeBlocks getAttributeBlocks() throws DimensionsRuntimeException {
        throw new UnsupportedOperationException("Error: user types do not support definition of attribute blocks");
    }
}
