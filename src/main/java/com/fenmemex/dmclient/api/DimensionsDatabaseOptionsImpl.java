package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsDatabaseOptions;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.BaseDatabase;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * An implementation of the DimensionsDatabaseOptions Interface
 */
class DimensionsDatabaseOptionsImpl extends DimensionsObjectImpl implements DimensionsDatabaseOptions {

    /** A cache of the project stream options. */
    private long projectOptions = -1;

    /**
     * Constructor
     */
    DimensionsDatabaseOptionsImpl(DimensionsConnection connection) {
        super(getBaseDatabase(connection), connection);
    }

    /**
     * Gets the baseDatabase, which is the AdmObject associated with this dimension core object.
     * @param connection the associated connection.
     * @return the baseDatbase, which is the AdmObject associated with this dimension core object.
     */
    private static BaseDatabase getBaseDatabase(DimensionsConnection connection) {
        // The connection is bound to the current thread only while the root object is fetched, and
        // the previous binding is restored in the finally block even if the fetch throws.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(connection);

        BaseDatabase db;
        try {
            db = (BaseDatabase)AdmCmd.getCurRootObj(BaseDatabase.class);
        }
        finally {
            DimensionsConnectionManager.unsetThreadConnection(dc);
        }
        return db;
    }

    /**
     * Get project stream options.
     * @return Value as an integer.
     * @see com.fenmemex.dmclient.objects.DimensionsDatabaseOptions
     */
    public int getProjectStreamOptions(Boolean forceQuery) {
        // A null forceQuery is treated as false, so the cached value is used when one exists.
        return getProjectStreamOptions(forceQuery != null ? forceQuery.booleanValue() : false);
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.DimensionsDatabaseOptions#getProjectStreamOptions(boolean)
     */
    public int getProjectStreamOptions(boolean forceQuery) {

        // -1 marks the options as not yet known. The locally held attribute is tried first so the
        // server query below can be skipped when it is already present.
        if (projectOptions == -1 && !forceQuery) {
            try {
                Object ret = admObj.getAttrValue("-AdmAttrNames.project_stream_options");
                // Only a Long is taken. Any other type, or null, leaves the cache at -1 so the
                // server query runs.
                if (ret != null && ret instanceof Long) {
                    projectOptions = ((Long)ret).longValue();
                }
            }
            catch (AdmException ae) {
                // Falls through to the query below
            }
        }

        // The server is queried when nothing was found locally or when the caller forces a
        // refresh. A forced query also replaces options set through setProjectStreamOptions but
        // not yet saved.
        if ( projectOptions == -1 || forceQuery) {

            DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
            try {

                // Query the server for the project stream options attribute
                Cmd cmd = AdmCmd.getCmd("WithAttrs.Query", admObj);
                cmd.setAttrValue("-CmdArguments.attributeNames",
                                 "-AdmAttrNames.project_stream_options");
                // The query stores the fetched attribute on admObj, which is why it is read back
                // from admObj next.
                cmd.execute();

                Object ret = admObj.getAttrValue("-AdmAttrNames.project_stream_options");

                if (ret != null && ret instanceof Long) {
                    projectOptions = ((Long)ret).longValue();
                }
            }
            catch (AdmException e) {
                ExceptionHandler.handleException(e);
            }
            finally {
                DimensionsConnectionManager.unsetThreadConnection(dc);
            }
        }

        // The cache is a long but is narrowed to int here. While still unknown or after a failed
        // query, this returns -1.
        return (int)projectOptions;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.DimensionsDatabaseOptions#setProjectStreamOptions(int)
     */
    public void setProjectStreamOptions(int options) {
        // This only changes the cache; nothing reaches the server until save() is called.
        projectOptions = options;
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.objects.DimensionsObject#save()
     */
    @Override
    public void save() throws DimensionsRuntimeException {
        // Only update the options if they are known.
        if (projectOptions != -1) {
            // The value is written onto admObj first, because the update command sends the named
            // attribute from that object.
            DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
            try {
                admObj.setAttrValue("-AdmAttrNames.project_stream_options",
                                    new Long(projectOptions));

                Cmd cmd = AdmCmd.getCmd( "WithAttrs.Update", admObj);
                cmd.setAttrValue("-CmdArguments.attributeNames",
                                 "-AdmAttrNames.project_stream_options");
                cmd.execute();
            }
            catch (AdmException e) {
                ExceptionHandler.handleException(e);
            }
            finally {
                DimensionsConnectionManager.unsetThreadConnection(dc);
            }
        }

        // Call up the inheritance chain.
        super.save();
    }
}
