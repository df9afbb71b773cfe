/*
 * Wraps a type object as a Type whose getScope always returns DESIGN_PART; everything else comes
 * from TypeImpl.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.TypeScope;

import merant.adm.dimensions.objects.core.AdmObject;

class PartTypeImpl extends TypeImpl
{
    public PartTypeImpl(AdmObject typeObj, DimensionsConnection connection)
    {
        super(typeObj, connection);
    }

    public TypeScope getScope() {return TypeScope.DESIGN_PART;}
}
