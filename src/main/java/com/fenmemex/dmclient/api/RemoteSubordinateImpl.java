/*
 * Lets the site id of a replication subordinate be changed, and keeps the owning collection's key
 * in step when it changes. setSiteId records the attribute as changed. save uses that record to
 * fetch the site id still stored on the server, then delegates to the base save. After the save it
 * reads back the stored value and asks the configuration's remote subordinate collection to rename
 * its entry from the old id to the new one.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.RemoteSubordinate;
import com.fenmemex.dmclient.objects.ReplicationConfiguration;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class RemoteSubordinateImpl extends ReplicationSubordinateImpl
    implements RemoteSubordinate
{

  public RemoteSubordinateImpl(AdmObject admObj,
                               ReplicationConfiguration replConfig,
                               DimensionsConnection connection)
  {
    super(admObj, replConfig, connection);
  }

  @Override
  public String getSiteId() throws DimensionsRuntimeException
  {
    // The state check runs before any attribute access.
    checkState();
    String value = null;
    try
    {
      value = (String)admObj.getAttrValue("-AdmAttrNames.REPL_SITE_ID");
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    return value;
  }

  @Override
  public void setSiteId(String siteId) throws DimensionsRuntimeException
  {
    checkState();
    // A blank or whitespace-only id is refused with the same NullPointerException as null.
    if (siteId == null || siteId.trim().length() == 0)
    {
      throw new NullPointerException("Error: siteId is null.");
    }
    // Recording the attribute name is what makes save treat the change as a rename.
    getAttrNames().add("-AdmAttrNames.REPL_SITE_ID");
    try
    {
      admObj.setAttrValue("-AdmAttrNames.REPL_SITE_ID", siteId);
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
  }

  public void save() throws DimensionsRuntimeException
  {
    boolean rename = false;
    String oldName = null;
    if (getAttrNames().contains("-AdmAttrNames.REPL_SITE_ID"))
    {
      rename = true;
      // This must be read before super.save(): afterwards the server holds the new id, and the
      // local admObj already holds the new value, so neither can supply the old one.
      oldName = getCurrentSiteId(); // read saved site id from the repository
    }
    super.save();
    if (rename)
    {
      // set connection
      DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
      try
      {
        admObj.setAttrValue("-AdmAttrNames.REPL_SITE_ID", null); // to read the actual name from ADM-server
        String newName = (String)AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.REPL_SITE_ID");

        // The cast to the collection implementation reaches renameObject, which re-keys the entry
        // from oldName to newName.
        DimensionsObjectCollectionImpl collImpl = (DimensionsObjectCollectionImpl)replConfig.getRemoteSubordinates();
        collImpl.renameObject(oldName, newName);
      }
      catch (AdmException e)
      {
        ExceptionHandler.handleException(e);
      }
      finally
      {
        DimensionsConnectionManager.unsetThreadConnection(dc);
      }
    }
  }

  private String getCurrentSiteId() throws DimensionsRuntimeException
  {
    // set connection
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());

    String currentSiteId = null;
    try
    {
      AdmBaseId baseId = admObj.getAdmBaseId();
      // Fetching a fresh object by its base id returns the value stored on the server, unaffected
      // by unsaved local changes to admObj.
      AdmObject subordinate = AdmCmd.getObject(baseId);
      currentSiteId = (String)AdmCmd.getAttributeValue(subordinate, "-AdmAttrNames.REPL_SITE_ID");
    }
    catch (AdmException e)
    {
      ExceptionHandler.handleException(e);
    }
    finally
    {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return currentSiteId;
  }

}
