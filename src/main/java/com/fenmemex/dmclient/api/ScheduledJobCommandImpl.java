/*
 * Exposes a scheduled job command backed by an Adm object and reads each attribute lazily. A
 * getter queries the server only when the cached value is null, then reads from the cache. The uid
 * getters fall back to -1, and the create time falls back to null, when the value is missing or
 * cannot be parsed. getObjectSpec builds on getObjectType and getObjectUid: it fetches the
 * referenced request, item or baseline and formats its spec.
 */
package com.fenmemex.dmclient.api;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import merant.adm.dimensions.cmds.AdmHelperCmd;
import merant.adm.dimensions.objects.ChangeDocument;
import merant.adm.dimensions.objects.ItemFile;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.exception.AdmException;

class ScheduledJobCommandImpl extends DariusObjectImpl implements ScheduledJobCommand {

    protected ScheduledJobCommandImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection) {
        super(admBaseId, connection);
    }

    /**
     * A null cached value cannot be told apart from a value that was never loaded, so an attribute
     * that is really empty is queried again on every call.
     */
    public String getCommand(){
        // check if value has been initialized.
        if(getDariusAttribute("-AdmAttrNames.command_text") == null){
            queryDariusAttribute("-AdmAttrNames.command_text");
        }
        return (String)getDariusAttribute("-AdmAttrNames.command_text");
    }

    /**
     * The command's own uid comes from object_uid as an AdmUid, while getObjectUid reads the
     * separate object_uid2 attribute. A missing value gives -1.
     */
    public long getCommandUid(){
        // check if value has been initialized.
        long commandUid = -1;
        if(getDariusAttribute("-AdmAttrNames.object_uid") == null){
            queryDariusAttribute("-AdmAttrNames.object_uid");
        }
        AdmUid admObj = (AdmUid)getDariusAttribute("-AdmAttrNames.object_uid");
        if(admObj!=null){
            commandUid = admObj.getUid();
        }
        return commandUid;
    }

    public Date getCreateTime(){
        // check if value has been initialized.
        Date createTime = null;
        if(getDariusAttribute("-AdmAttrNames.create_date") == null){
            queryDariusAttribute("-AdmAttrNames.create_date");
        }
        try {
            // A ParseException leaves null instead of propagating. A non-String attribute would
            // still fail the cast.
            createTime = DimensionsUtils.parseDate((String)getDariusAttribute("-AdmAttrNames.create_date"));
        }
        catch (ParseException pe) {
            //If date cannot be supplied, just use null
        }
        return createTime;
    }

    public long getObjectUid(){
        // check if value has been initialized.
        long objectUid = -1;
        if(getDariusAttribute("-AdmAttrNames.object_uid2") == null){
            queryDariusAttribute("-AdmAttrNames.object_uid2");
        }
        Object obj_uid = getDariusAttribute("-AdmAttrNames.object_uid2");
        try{
            // The value must be a String. Long.parseLong throws NumberFormatException for both
            // null and non-numeric text, so "1234" gives 1234 while null or "" leaves -1.
            objectUid = Long.parseLong((String)obj_uid);
        }catch(NumberFormatException nfe){
            // do nothing.
        }
        return objectUid;
    }

    public String getObjectType(){
        // check if value has been initialized.
        if(getDariusAttribute("-AdmAttrNames.object_type") == null){
            queryDariusAttribute("-AdmAttrNames.object_type");
        }
        return (String)getDariusAttribute("-AdmAttrNames.object_type");
    }

    /**
     * Describes the referenced object from its type and uid. Requests and items come back as
     * product name, a colon and their name; baselines come back as their name alone. A uid of -1,
     * an unlisted type, an empty fetch result or an AdmException all leave null.
     */
    public String getObjectSpec(){
        String objectSpec = null;
        String objType = getObjectType();
        long objUid = getObjectUid();

        if(objUid!=-1){
            try {
                AdmUid genAdmUid = new AdmUid();
                genAdmUid.setUid(objUid);
                List<AdmUid> listObj = new ArrayList<AdmUid>();
                // The type string, compared case-sensitively, chooses the Adm class set on the uid
                // so that getObjects fetches the right kind of object. Only the first object
                // returned is used.
                if(objType.equals("Request")){
                    genAdmUid.setObjType(ChangeDocument.class);
                    listObj.add(genAdmUid);
                    List objects =  AdmHelperCmd.getObjects(listObj);
                    if(objects!=null && objects.size()>0){
                        // The product name is queried before it is read. A product "PAYROLL" and a
                        // request named "CR_12" would give "PAYROLL:CR_12".
                        RequestImpl changeDocument = new RequestImpl(((AdmObject)objects.get(0)).getAdmBaseId(), getConnection());
                        changeDocument.queryAttribute(SystemAttributes.PRODUCT_NAME);
                        objectSpec = changeDocument.getAttribute(SystemAttributes.PRODUCT_NAME) + ":" + changeDocument.getName();
                    }
                }else if(objType.equals("Item")){
                    genAdmUid.setObjType(ItemFile.class);
                    listObj.add(genAdmUid);
                    List objects =  AdmHelperCmd.getObjects(listObj);
                    if(objects!=null && objects.size()>0){
                        ItemRevisionImpl item = new ItemRevisionImpl(((AdmObject)objects.get(0)).getAdmBaseId(), getConnection());
                        item.queryAttribute(SystemAttributes.PRODUCT_NAME);
                        objectSpec = item.getAttribute(SystemAttributes.PRODUCT_NAME) + ":" + item.getName();
                    }
                }else if(objType.equals("Baseline")){
                    // Baselines get no product prefix; the spec is just the baseline's name.
                    genAdmUid.setObjType(merant.adm.dimensions.objects.Baseline.class);
                    listObj.add(genAdmUid);
                    List objects =  AdmHelperCmd.getObjects(listObj);
                    if(objects!=null && objects.size()>0){
                        BaselineImpl baseline = new BaselineImpl(((AdmObject)objects.get(0)).getAdmBaseId(), getConnection());
                        objectSpec = baseline.getName();
                    }
                }
            } catch (AdmException e) {
            }

        }

        return objectSpec;
    }

    /**
     * Parsed like getObjectUid, so a missing or non-numeric relation_uid gives -1.
     */
    public long getRelationUid(){
        long relationUid = -1;
        if(getDariusAttribute("-AdmAttrNames.relation_uid") == null){
            queryDariusAttribute("-AdmAttrNames.relation_uid");
        }
        Object rel_uid = getDariusAttribute("-AdmAttrNames.relation_uid");
        try{
            relationUid = Long.parseLong((String)rel_uid);
        }catch(NumberFormatException nfe){
            // do nothing.
        }
        return relationUid;
    }
}
