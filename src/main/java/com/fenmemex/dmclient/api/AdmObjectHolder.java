package com.fenmemex.dmclient.api;

import merant.adm.dimensions.objects.core.AdmObject;

/**
 * Interface used to communicate with a set of 
 * implementation specific class. In particular AdmObjecHolder is 
 * implemented by DimensionsObjectImpl and will make it possible 
 * for the ADM Helper classes to "play" with the AdmObject 
 * transparently for the end user
 */
public interface AdmObjectHolder {
    /**
     * Implementations return the storad AdmObject
     * 
     * @return the AdmObject associated to the calling class 
     * instance
     */
    AdmObject getAdmObject();
}
