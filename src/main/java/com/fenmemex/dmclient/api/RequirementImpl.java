package com.fenmemex.dmclient.api;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.exception.AdmException;

class RequirementImpl extends DariusObjectImpl implements Requirement {

    /**
     * Constructor method.
     *
     * @param admBaseId The Unique ID for the object to be represented
     * @param connection The <code>DimensionsConnection</code> handling the creation of the object
     */
    public RequirementImpl( AdmBaseId admBaseId, DimensionsConnectionImpl connection ) {

        super(admBaseId, connection);

    }

    /*
     *  DimensionsObject methods
     */
    public String getName() {

        String name = null;
        DimensionsConnection oldc = DimensionsConnectionManager.setThreadConnection(getConnection());
        try{
            // Fetched only when not yet cached, so a server call is made just once per object.
            if(getDariusObject().getAttrValue("-AdmAttrNames.object_spec") == null){
                AdmCmd.getAttributeValue(getDariusObject(), "-AdmAttrNames.object_spec", true);
            }
            AdmSpec admSpec = (AdmSpec)getDariusObject().getAttrValue("-AdmAttrNames.object_spec");
            if(admSpec != null){
                name = admSpec.getSpec();
            }
            if(name == null){
                name = "";
            }
        }catch(AdmException e){
            // On a server error the name is returned as far as it got, usually null rather than
            // "".
            return name;
        } finally{
            DimensionsConnectionManager.unsetThreadConnection(oldc);
        }
        return name;
	
    }


    /**
     * Get the static object scope for this class
     * @return Class<Requirement> representing the scope for this class
     */
    protected Class getObjectScope() {
        return Requirement.class;
    }	
}
