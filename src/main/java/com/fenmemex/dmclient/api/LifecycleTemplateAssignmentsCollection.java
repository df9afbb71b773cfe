/*
 * Read-only collection of the lifecycle and template assignments owned by a request type. Each
 * assignment is named by the spec of its related part object, and get trims and upper-cases the
 * name before delegating to the inherited getInternal. A single assignment is fetched by that part
 * spec from the parent's AdmObject and wrapped together with the parent request type, while
 * listing returns all assignments of the parent. Both fetches bind the connection to the current
 * thread and unbind it in finally, and create and delete throw UnsupportedOperationException.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.LifecycleTemplateAssignments;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.LifecycleAndTemplateAssignment;
import com.fenmemex.dmclient.objects.RequestType;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

/**
 * The implementation class for LifecycleTemplateAssignments collection.
 */

class LifecycleTemplateAssignmentsCollection extends DimensionsObjectCollectionImpl
                            implements LifecycleTemplateAssignments
{
  //---------------------------------------------------------------------------------------------

  /**
   * Constructs new LifecycleTemplateAssignmentsCollection object.
   * @param parent - owner object for this collection.
   * @param conn - Dimensions connection.
   */
  public LifecycleTemplateAssignmentsCollection(DimensionsObject parent, DimensionsConnection conn)
  {
    super(parent, conn);
  }

  //---------------------------------------------------------------------------------------------

  protected void runCreateCommand(DimensionsObjectDetails details) throws DimensionsRuntimeException
  {
    throw new UnsupportedOperationException("LifecycleTemplateAssignments is a read only collection.");
  }

  protected DimensionsObject getImplObjectByName(String partSpec) throws DimensionsRuntimeException
  {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());  
    // The parent must be a RequestType; it is passed to each wrapper along with the connection.
    RequestType parentType = (RequestType)getParent();
    AdmObject parentAdmObject = ((DimensionsObjectImpl)getParent()).getAdmObject();
    LifecycleAndTemplateAssignmentImpl ltaImpl = null;
    try {
      // The fetched object is wrapped as returned; if the fetch fails and handleException returns,
      // this method returns null.
      ltaImpl = new LifecycleAndTemplateAssignmentImpl(
          AdmGetter.getLifecycleTemplateAssigmentById(partSpec, parentAdmObject), parentType, getConnection());
    }
    catch (AdmException ex) { ExceptionHandler.handleException(ex); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    }
    return ltaImpl;
  }

  protected List getObjectList() throws DimensionsRuntimeException
  {
    DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());  
    AdmObject parent = ((DimensionsObjectImpl)getParent()).getAdmObject();
    List list = null;
    try {
      list = AdmLister.getLifecycleAndTemplateAssignmentList(parent);
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    finally {
      DimensionsConnectionManager.unsetThreadConnection(dc);
    } 
    return list;
  }

  protected String getObjectName(AdmObject admObj) throws DimensionsRuntimeException
  {
    String value = null;
    try
    {
      // The name is the spec of the part object the assignment points to, not the assignment's own
      // id, so get looks assignments up by part spec.
      AdmObject relatedPart = (AdmObject)admObj.getAttrValue("-AdmAttrNames.lcbt_part_obj");
      value = relatedPart.getAdmSpec().getSpec();
    }
    catch (AdmException e) { ExceptionHandler.handleException(e); }
    return value;
  }

  protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object) throws DimensionsRuntimeException
  {
    throw new UnsupportedOperationException("LifecycleTemplateAssignments is a read only collection.");
  }

  // Collection implementation
  public LifecycleAndTemplateAssignment get(String name) throws DimensionsRuntimeException
  {
    // Upper-casing lets a part spec match regardless of the caller's case; null passes through
    // unchanged.
    if (name != null)
      name = name.trim().toUpperCase();
    
    return (LifecycleAndTemplateAssignment)super.getInternal(name);
  }
}
