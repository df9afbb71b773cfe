/*
 * Wraps a lifecycle state object and exposes its name, owning lifecycle, auto-build and sensitive
 * flags and build stage, with each method calling checkState first. Reads that go through
 * AdmCmd.getAttributeValue bind this object's connection to the current thread and unbind it in a
 * finally block. The two flag setters only record the attribute name in getAttrNames and set the
 * value on the wrapped object, issuing no command. setBuildStage instead changes the stage
 * relationship at once through AdmRelator. Build stages are resolved through the base database
 * admin's build stage collection, and a stage not yet there is fetched and placed in that
 * collection's object map.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Lifecycles;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmRelator;
import com.fenmemex.dmclient.objects.BuildStage;
import com.fenmemex.dmclient.objects.Lifecycle;
import com.fenmemex.dmclient.objects.LifecycleState;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.objects.core.AdmSpec;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;

//--------------------------------------------------------------------------------------
class LifecycleStateImpl extends DimensionsObjectImpl implements LifecycleState
{

  public LifecycleStateImpl(AdmObject admObj, DimensionsConnection conn)
  {
    super(admObj, conn);
  }

  public Lifecycle getLifecycle() throws DimensionsRuntimeException
  {
    checkState();

    String lifecycleName = null;
    try {
      // The lifecycle name is the spec of the base id's scope; the cast requires that scope to be
      // an AdmSpec.
      lifecycleName = ((AdmSpec)admObj.getAdmBaseId().getScope()).getSpec();
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }

    // A null or empty name, including after a failed read when handleException returns, yields
    // null instead of a collection lookup.
    if (lifecycleName != null && lifecycleName.length() != 0)
    {
      Lifecycles lifecycles = getConnection().getObjectFactory().
                              getBaseDatabaseAdmin().getLifecycles();
      return lifecycles.get(lifecycleName);
    }
 
    return null;
  }

  public String getName() throws DimensionsRuntimeException
  {
    checkState();

    String name = null;
    try {
      name = (String)admObj.getAttrValue("-AdmAttrNames.id");
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }

    return name;
  }

  public boolean getAutoBuild() throws DimensionsRuntimeException
  {
    checkState();

    // The value returned here is handed back to unsetThreadConnection in finally, so the binding
    // is undone even when the read fails.
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());  
    Boolean autoBuild = null;
    try {
      autoBuild = (Boolean)AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.auto_build");
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    // An absent attribute reads as false, as does a failed read if handleException returns.
    return (autoBuild != null ? autoBuild.booleanValue() : false);
  }

  public boolean getSensitive() throws DimensionsRuntimeException
  {
    checkState();

    Boolean sensitive = null;
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    try {
      sensitive = (Boolean)AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.sensitive");
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return (sensitive != null ? sensitive.booleanValue() : false);
  }

  public BuildStage getBuildStage() throws DimensionsRuntimeException
  {
    checkState();

    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
    BuildStage buildStage = null;
    try {
      AdmObject admBuildStageObj = 
        (AdmObject)AdmCmd.getAttributeValue(admObj, "-AdmAttrNames.stage_obj");
      // With no stage assigned, null is returned, and the finally block still unbinds the
      // connection.
      if( admBuildStageObj == null )
        return null;

      String buildStageName = admBuildStageObj.getId();

      BuildStagesCollection buildStages = (BuildStagesCollection)
        getConnection().getObjectFactory().getBaseDatabaseAdmin().getBuildStages();

      // The stage's id is the key into the shared collection, so a stage cached by an earlier call
      // is returned without another lookup.
      buildStage = buildStages.get(buildStageName);
      if( buildStage != null )
        return buildStage;

      // not cached yet: look it up in the base database and cache it
      admBuildStageObj = AdmGetter.getBuildStageById(buildStageName, AdmGetter.getBaseDatabase());
      if( admBuildStageObj != null )
      {
        buildStage = new BuildStageImpl(admBuildStageObj, getConnection());
        // Storing the new wrapper in the collection's object map makes the next call for this id
        // return at the cached step above.
        buildStages.getObjectMap().put( buildStageName, buildStage );
      }
      else
      {
        // When the base database has no stage with this id, only a debug line is written and null
        // is returned.
        Debug.println("Jdoe: build type "+buildStageName+" does not exist");
      }
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return buildStage;
  }

  public void setAutoBuild(boolean autoBuild) throws DimensionsRuntimeException
  {
    checkState();

    // Marks the attribute as changed; the value itself is only set on the wrapped object here.
    this.getAttrNames().add("-AdmAttrNames.auto_build");
    try {
      admObj.setAttrValue("-AdmAttrNames.auto_build", autoBuild?Boolean.TRUE:Boolean.FALSE);
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
  }

  public void setSensitive(boolean sensitive) throws DimensionsRuntimeException
  {
    checkState();

    this.getAttrNames().add("-AdmAttrNames.sensitive");
    try {
      admObj.setAttrValue("-AdmAttrNames.sensitive", sensitive?Boolean.TRUE:Boolean.FALSE);
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
  }

  public void setBuildStage(BuildStage stage) throws DimensionsRuntimeException
  {
    checkState();

    boolean remove = false;
    // a null stage removes the currently assigned build stage
    if( stage == null )
    {
      // Passing null means removal: the currently assigned stage is looked up so the relator knows
      // which link to drop, and when none is assigned nothing happens.
      stage = getBuildStage();
      remove = true;
    }

    if( stage != null )
    {
      DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());
      try {
        // The cast requires the stage to be a DimensionsObjectImpl; the relationship is changed
        // right away rather than staged for a later save.
        AdmRelator.assignStageToLifecycleState(((DimensionsObjectImpl)stage).getAdmObject(), 
                                               this.getAdmObject(), remove);
      }
      catch (AdmException e) { ExceptionHandler.handleException(e); }
      finally {
        DimensionsConnectionManager.unsetThreadConnection(dc);
      }
    }
  }
}
//--------------------------------------------------------------------------------------
