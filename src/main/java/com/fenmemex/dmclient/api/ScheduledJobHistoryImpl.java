/*
 * Presents one run record of a scheduled job backed by an Adm object, fetching each attribute from
 * the server only while its cached value is null. The uid comes from an AdmUid and defaults to -1.
 * Start and finish times are parsed from strings and become null on a parse failure. Status and
 * user are returned as the raw strings.
 */
package com.fenmemex.dmclient.api;

import java.text.ParseException;
import java.util.Date;

import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmUid;

class ScheduledJobHistoryImpl extends DariusObjectImpl implements ScheduledJobHistory {

    protected ScheduledJobHistoryImpl(
            AdmBaseId admBaseId,
            DimensionsConnectionImpl connection) {

        super(admBaseId, connection);
    }

    /**
     * Here object_uid is held as an AdmUid, so no string parsing is needed, unlike the uids in
     * ScheduledJobCommandImpl. An absent value gives -1.
     */
    public long getHistoryUid(){
        // check if value has been initialized.
        long historyUid = -1;
        if(getDariusAttribute("-AdmAttrNames.object_uid") == null){
            queryDariusAttribute("-AdmAttrNames.object_uid");
        }
        AdmUid admObj = (AdmUid)getDariusAttribute("-AdmAttrNames.object_uid");
        if(admObj!=null){
            historyUid = admObj.getUid();
        }

        return historyUid;
    }

    public Date getStartTime(){
        // check if value has been initialized.
        Date createTime = null;
        if(getDariusAttribute("-AdmAttrNames.start_time") == null){
            queryDariusAttribute("-AdmAttrNames.start_time");
        }
        try {
            // Only ParseException is caught and turned into null. The local is named createTime,
            // but here it holds the start time.
            createTime = DimensionsUtils.parseDate((String)getDariusAttribute("-AdmAttrNames.start_time"));
        }
        catch (ParseException pe) {
            //If date cannot be supplied, just use null
        }
        return createTime;
    }

    public Date getFinishTime(){
        // check if value has been initialized.
        Date createTime = null;
        if(getDariusAttribute("-AdmAttrNames.finish_time") == null){
            queryDariusAttribute("-AdmAttrNames.finish_time");
        }
        try {
            // Handled like the start time: a finish time that cannot be parsed, such as one for a
            // run still in progress, yields null.
            createTime = DimensionsUtils.parseDate((String)getDariusAttribute("-AdmAttrNames.finish_time"));
        }
        catch (ParseException pe) {
            //If date cannot be supplied, just use null
        }
        return createTime;
    }

    public String getStatus(){
        if(getDariusAttribute("-AdmAttrNames.status") == null){
            queryDariusAttribute("-AdmAttrNames.status");
        }
        return (String)getDariusAttribute("-AdmAttrNames.status");
    }

    public String getUser(){
        if(getDariusAttribute("-AdmAttrNames.user_name") == null){
            queryDariusAttribute("-AdmAttrNames.user_name");
        }
        return (String)getDariusAttribute("-AdmAttrNames.user_name");
    }

}
