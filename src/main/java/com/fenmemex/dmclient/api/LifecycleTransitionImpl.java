/*
 * Wraps a lifecycle transition, exposing its from and to states, its normal flag and the roles
 * authorized to perform it, each with optional and pending flags. Roles are read once from the
 * server into roleMap by populateRoleMap, keyed by role name. addRole, removeRole and updateRole
 * change that map, stage the name in rolesToAdd or rolesToRemove while keeping the two sets
 * disjoint, and mark the roles attribute in getAttrNames. save then sends one update command for
 * the added roles and one for the removed roles and clears the staged state.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.LifecycleTransition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.RoleDefinition;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

//--------------------------------------------------------------------------------------
class LifecycleTransitionImpl extends DimensionsObjectImpl implements LifecycleTransition
{

  //----------------------------------------------------------------------------
  public LifecycleTransitionImpl(AdmObject admObj, DimensionsConnection conn)
  {
    super(admObj, conn);
  }

  public String getFromState() throws DimensionsRuntimeException
  {
    checkState();

    String value = null;
    try {
      // Read straight from the wrapped object, without binding the connection to the thread as
      // save does.
      value = (String)admObj.getAttrValue("-AdmAttrNames.lcstatetrans_from_state");
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    
    return value;
  }

  public String getToState() throws DimensionsRuntimeException
  {
    checkState();

    String value = null;
    try {
      value = (String)admObj.getAttrValue("-AdmAttrNames.lcstatetrans_to_state");
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }

    return value;
  }

  public boolean getNormal() throws DimensionsRuntimeException
  {
    checkState();

    Boolean isNormal = null;
    try {
      isNormal = (Boolean)admObj.getAttrValue("-AdmAttrNames.lcstatetrans_is_norm");
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    
    return (isNormal != null ? isNormal.booleanValue() : false);
  }

  public List getTransitionRoles() throws DimensionsRuntimeException
  {
    checkState();

    populateRoleMap();
    // An empty map gives null rather than an empty list, e.g. after every role has been removed
    // with removeRole.
    if( getRoleMap().entrySet().isEmpty() )
      return null;

    List roleList = new ArrayList();
    Map.Entry entry;
    Iterator it = getRoleMap().entrySet().iterator();
    while( it.hasNext() )
    {
      entry = (Map.Entry)it.next();
      roleList.add(entry.getValue());
    }

    // The caller gets an unmodifiable list of TransitionRoleDetails values; since roleMap is a
    // HashMap, their order is not fixed.
    return Collections.unmodifiableList(roleList);
  }

  public void addRole(String roleName, boolean optional, boolean pending) throws DimensionsRuntimeException
  {
    if( roleName == null)
      throw new NullPointerException("Error: roleName is null");

    checkState();

    getAttrNames().add("-AdmAttrNames.lcstatetrans_auth_roles");
    // The details are stored under the role name, replacing any earlier entry, and a pending
    // removal of the same name is cancelled, e.g. removing "QA" and then adding it leaves "QA"
    // only in rolesToAdd.
    TransitionRoleDetails details = new TransitionRoleDetails(roleName, optional, pending);
    getRoleMap().put(roleName, details);
    getRolesToAdd().add(roleName);
    getRolesToRemove().remove(roleName);
  }

  /**
   * Removing a role that the transition does not hold throws instead of being ignored.
   */
  public void removeRole(String roleName) throws DimensionsRuntimeException
  {
    checkState();
    populateRoleMap();

    AdmSpec spec = null;
    if( roleName == null)
      throw new NullPointerException("Error: roleName is null");
    // The map is loaded first so the check sees the server's roles as well as changes staged so
    // far.
    if( getRoleMap().containsKey(roleName) )
    {
      getAttrNames().add("-AdmAttrNames.lcstatetrans_auth_roles");
      getRoleMap().remove(roleName);
      // Staging the name for removal also drops any pending add of it, so save never sends it in
      // both commands.
      getRolesToRemove().add(roleName);
      getRolesToAdd().remove(roleName);
    }
    else
    {
      try {
        // The spec is fetched only for the error message; if that fails and handleException
        // returns, the message shows null.
        spec = admObj.getAdmSpec();
      }
      catch (AdmException e) { ExceptionHandler.handleException(e); }
      throw new DimensionsRuntimeException(
        "Error: list of user roles authorized to perform the transition " +
        spec + " does not contain role " + roleName);
    }
  }

  public void updateRole(String roleName, boolean pending, boolean optional) throws DimensionsRuntimeException
  {
    checkState();
    populateRoleMap();

    if( roleName == null )
      throw new NullPointerException("Error: roleName is null");

    // Parameters arrive as pending then optional and are passed to addRole in its optional,
    // pending order. For a role already held, removeRole stages a removal that addRole cancels at
    // once, so the net effect is the role in rolesToAdd with the new flags.
    if( getRoleMap().containsKey(roleName) )
    {
      removeRole(roleName);
    }
    addRole(roleName, optional, pending);
  }

  public void save() throws DimensionsRuntimeException
  {
    checkState();
    // With nothing staged since the last save, returns without binding the connection or sending a
    // command.
    if( getAttrNames().size() == 0 )
      return;
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());  

    try {
      if( !getRolesToAdd().isEmpty() )
      {
        List admRoles = new ArrayList();
        AdmObject roleObj = null;
        Iterator it = getRolesToAdd().iterator();
        while( it.hasNext() )
        {
          String roleName = (String)it.next();
          TransitionRoleDetails details = (TransitionRoleDetails)getRoleMap().get(roleName);
          // Each added role is sent as a RoleDefinition carrying its optional and pending flags
          // from roleMap.
          roleObj = new RoleDefinition(roleName);
          roleObj.setAttrValue("-AdmAttrNames.lcstatetrans_is_optional", new Boolean(details.getOptional()));
          roleObj.setAttrValue("-AdmAttrNames.lcstatetrans_is_pending",  new Boolean(details.getPending()));
          admRoles.add(roleObj);
        }

        // The roles attribute on the wrapped object is overwritten with just the roles to add, and
        // the update flag tells the command to add them.
        admObj.setAttrValue("-AdmAttrNames.lcstatetrans_auth_roles", admRoles);
        Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", admObj);
        cmd.setAttrValue("-CmdArguments.attributeNames", "-AdmAttrNames.lcstatetrans_auth_roles");
        cmd.setAttrValue("-CmdArguments.update", Boolean.TRUE);
        executeCommand(cmd);
      }

      if( !getRolesToRemove().isEmpty() )
      {
        List admRoles = new ArrayList();
        AdmObject roleObj = null;
        Iterator it = getRolesToRemove().iterator();
        while( it.hasNext() )
        {
          String roleName = (String)it.next();
          roleObj = new RoleDefinition(roleName);
          admRoles.add(roleObj);
        }

        // The same attribute now holds only the roles to remove, and the remove flag makes the
        // command drop them.
        admObj.setAttrValue("-AdmAttrNames.lcstatetrans_auth_roles", admRoles);
        Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", admObj);
        cmd.setAttrValue("-CmdArguments.attributeNames", "-AdmAttrNames.lcstatetrans_auth_roles");
        cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE);
        executeCommand(cmd);
      }

      // The attribute names and the add and remove sets are cleared, so a second save sends
      // only changes staged after this one.
      getAttrNames().clear();
      // Clearing runs only after both commands; if one fails and handleException returns, the
      // staged changes remain for the next save.
      getRolesToAdd().clear();
      getRolesToRemove().clear();
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
  }

  private void populateRoleMap() throws DimensionsRuntimeException
  {
    // The roles are fetched once per object; changes made on the server after that are not seen.
    if( bRoleMapLoaded )
      return;
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());  
    try {
      List admRoles = (List)admObj.getAttrValue("-AdmAttrNames.lcstatetrans_auth_roles");
      AdmObject roleObj;
      // An absent or empty roles list is reported as an error instead of leaving the map empty.
      if( (admRoles == null) || (admRoles.size() == 0) )
      {
	Debug.println("Error: authorized roles list is empty, ADM_OBJECT="+admObj);
        throw new DimensionsRuntimeException(
          "Error: failed to obtain list of authorized roles for transition "+admObj.getAdmSpec());
      }
      for( int i = 0; i < admRoles.size(); i++ )
      {
        roleObj = (AdmObject)admRoles.get(i);
        String roleName = roleObj.getId();
        Boolean isPending = (Boolean)roleObj.getAttrValue(
                              "-AdmAttrNames.lcstatetrans_is_pending");
        Boolean isOptional = (Boolean)roleObj.getAttrValue(
                              "-AdmAttrNames.lcstatetrans_is_optional");
        TransitionRoleDetails details = new TransitionRoleDetails(roleName, 
                                                                  (isOptional!=null?isOptional.booleanValue():false), 
                                                                  (isPending!=null?isPending.booleanValue():false));
        getRoleMap().put(roleName, details);
      }
      // Set only after every role is stored, so a load that fails part way is retried on the next
      // call.
      bRoleMapLoaded = true;
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
  }

  // Aggregated TransitionRoleDetails objects. Key is the role name(String)
  private Map roleMap;

  /**
   * Created lazily under the object's lock; rolesToAdd and rolesToRemove use the same pattern.
   */
  private synchronized Map getRoleMap()
  {
    if(roleMap == null)
      roleMap = new HashMap();

    return roleMap;
  }

  // boolean flag indicating if role map is loaded
  boolean bRoleMapLoaded = false;

  // these roles are to be added to the transition when saving
  private Set rolesToAdd;
  // these roles are to be removed from the transition when saving
  private Set rolesToRemove;
 
  private synchronized Set getRolesToAdd()
  {
    if( rolesToAdd == null )
      rolesToAdd = new HashSet();

    return rolesToAdd;
  }

  private synchronized Set getRolesToRemove()
  {
    if( rolesToRemove == null )
      rolesToRemove = new HashSet();

    return rolesToRemove;
  }
}
//--------------------------------------------------------------------------------------
