/*
 * Type object for the baseline scope: built like any TypeImpl, it reports TypeScope.BASELINE.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.objects.core.AdmObject;

/**
 * This class is a  baseline type
 *
 */
class BaselineTypeImpl extends TypeImpl
{
    public BaselineTypeImpl(AdmObject typeObj , DimensionsConnection connection)
    {
        super(typeObj , connection);
    }

    public TypeScope getScope() {
        return TypeScope.BASELINE;
    }
}
