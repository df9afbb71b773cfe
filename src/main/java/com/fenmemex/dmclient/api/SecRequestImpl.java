package com.fenmemex.dmclient.api;

import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.objects.core.AdmBaseId;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

//start devpartners class - do not edit between this line and end devpartners class
class SecRequestImpl extends DariusObjectImpl implements SecRequest {
	private static final String UNSUPPORTEDOPERATION_MESSAGE = "This operation is not supported by secondary request. You could move it to the primary catalog by calling method - moveToCatalog(BaseRequest.PRIMARY_CATALOG), and then invoke the operation on the request returned by the method.";
	
	protected SecRequestImpl(AdmBaseId admBaseId, DimensionsConnectionImpl connection) {
		super(admBaseId, connection);
	}

	public int getCatalog()
	{
		return SECONDARY_CATALOG;
	}
	
	public BaseRequest moveToCatalog(int catalog) {
		BaseRequest result = null;
		if (catalog == getCatalog())
			result = this;
		else if (catalog == PRIMARY_CATALOG) {
			DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(getConnection());	
			try {
				AdmObject admObj = getDariusObject();

				queryAttribute(SystemAttributes.OBJECT_SPEC);
				String admSpec = (String)getAttribute(SystemAttributes.OBJECT_SPEC);

				if (admSpec == null || admSpec.length() == 0)
					throw new AdmException("The secondary request doesn't have dimensions object spec");


				Cmd cmd = AdmCmd.getCmd("Assignable.MoveSecRequestToMainCatalog");
				cmd.setAttrValue("-CmdArguments.AdmObject", admObj);
				cmd.execute();
				
				// look the moved request up again in the primary catalog by its object spec
				Filter filter = new Filter();
				filter.criteria().add(new Filter.Criterion(SystemAttributes.OBJECT_SPEC, admSpec, Filter.Criterion.EQUALS)); 
				List requests = getConnection().getObjectFactory().getBaseDatabase().getAllRequests(filter);
				result = (BaseRequest)requests.get(0);
			}
			catch (AdmException admException) {
				com.fenmemex.dmclient.api.ExceptionHandler.handleException(admException);
			} finally {
				DimensionsConnectionManager.unsetThreadConnection(dc);
			}  			
		}
		
		return result;
	}

	protected  Class getObjectScope(){
		return com.fenmemex.dmclient.api.SecRequest.class;
	}

	public DimensionsResult addChild(com.fenmemex.dmclient.objects.DimensionsObject rel, com.fenmemex.dmclient.objects.DimensionsObject newChild){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public DimensionsResult addParent(com.fenmemex.dmclient.objects.DimensionsObject rel, com.fenmemex.dmclient.objects.DimensionsObject newParent){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public DimensionsResult changeChildRelationship(com.fenmemex.dmclient.objects.DimensionsObject oldRel, com.fenmemex.dmclient.objects.DimensionsObject newRel, com.fenmemex.dmclient.objects.DimensionsObject relatedChild, boolean reverse){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public DimensionsResult changeParentRelationship(com.fenmemex.dmclient.objects.DimensionsObject oldRel, com.fenmemex.dmclient.objects.DimensionsObject newRel, com.fenmemex.dmclient.objects.DimensionsObject relatedParent, boolean reverse){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public DimensionsResult delete(){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public java.util.List getAllPrivileges(){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public java.util.List getAllPrivileges(com.fenmemex.dmclient.api.User user){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public java.util.List getDisabledPrivileges(){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public java.util.List getDisabledPrivileges(com.fenmemex.dmclient.api.User user){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public java.util.List getEnabledPrivileges(){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public java.util.List getEnabledPrivileges(com.fenmemex.dmclient.api.User user){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public DimensionsResult removeChild(com.fenmemex.dmclient.objects.DimensionsObject rel, com.fenmemex.dmclient.objects.DimensionsObject relatedChild){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public DimensionsResult removeParent(com.fenmemex.dmclient.objects.DimensionsObject rel, com.fenmemex.dmclient.objects.DimensionsObject relatedParent){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public void updateAttribute(int attrNum){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}

	public void updateAttribute(int[] attrNums){
		throw new UnsupportedOperationException(UNSUPPORTEDOPERATION_MESSAGE);
	}
}
//end devpartners class - do not edit between this line and end devpartners class
