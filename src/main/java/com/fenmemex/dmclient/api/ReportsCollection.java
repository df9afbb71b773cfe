/*
 * Keeps the reports of a parent object as a collection keyed by a two-part spec of report name and
 * operating-system string, so one name can appear once per OsType. The public get and remove calls
 * trim and upper-case the name, add the OsType's toString and pass the key to the base class. The
 * protected overrides below create, delete, look up, name and list reports through the Adm layer.
 * Each override that calls the Adm layer binds this collection's connection to the current thread
 * and releases it in a finally block.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.Reports;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.util.Escaper;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.OsType;
import com.fenmemex.dmclient.objects.Report;
import com.fenmemex.dmclient.objects.ReportDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ReportsCollection extends DimensionsObjectCollectionImpl implements
        Reports {

    public ReportsCollection(DimensionsObject parent,
            DimensionsConnection conn) {
        super(parent, conn);
    }

    /** {@inheritDoc} */
    public Report get(String name) throws DimensionsRuntimeException {
        // The argument is taken as a complete key. A null name throws NullPointerException from
        // trim.
        name = name.trim().toUpperCase();
        return (Report) super.getInternal(name);
    }

    /** {@inheritDoc} */
    public Report get(String name, OsType os) throws DimensionsRuntimeException {
        if (name == null)
            throw new NullPointerException("Error: name is null");
        if (os == null)
            throw new NullPointerException("Error: os is null");

        name = name.trim().toUpperCase();
        // The OS part is not upper-cased. Its toString is used as is, the same form
        // ReportImpl.getOs compares the stored attribute against.
        String osString = os.toString();
        // For example, (" weekly ", UNIX) becomes the key built from "WEEKLY" and UNIX.toString().
        String spec = makeSpec(name, osString);
        return (Report) super.getInternal(spec);
    }

    /** {@inheritDoc} */
    public DimensionsObject add(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        // Other detail types are rejected with a DimensionsRuntimeException before the cast.
        if (!(details instanceof ReportDetails))
            throw new DimensionsRuntimeException(
                    "Error: unsupported object type.");

        return add((ReportDetails) details);
    }

    /** {@inheritDoc} */
    public Report add(ReportDetails details) throws DimensionsRuntimeException {
        // The name from details is used as given: ReportDetails.setName has already trimmed and
        // upper-cased it, as get and remove do.
        String name = makeSpec(details.getName(), details.getOs().toString());
        return (Report) super.internalAdd(name, details);
    }

    /** {@inheritDoc} */
    public DimensionsObjectDetails remove(String name)
            throws DimensionsRuntimeException {
        // A null name skips normalization and is passed on unchanged to removeInternal.
        if (name != null)
            name = name.trim().toUpperCase();
        return super.removeInternal(name);
    }

    /** {@inheritDoc} */
    public ReportDetails remove(String name, OsType os)
            throws DimensionsRuntimeException {
        if (name == null)
            throw new NullPointerException("Error: name is null");
        if (os == null)
            throw new NullPointerException("Error: os is null");

        name = name.trim().toUpperCase();
        String osString = os.toString();
        String spec = makeSpec(name, osString);
        return (ReportDetails) super.removeInternal(spec);
    }

    /** {@inheritDoc} */
    public ReportDetails remove(Report object)
            throws DimensionsRuntimeException {
        if (object == null)
            throw new NullPointerException();

        // The report's name and OS are read from its attributes, then trimmed and upper-cased
        // again by the two-part form.
        return remove(object.getName(), object.getOs());
    }

    /** {@inheritDoc} */
    public DimensionsObjectDetails remove(DimensionsObject object)
            throws DimensionsRuntimeException {
        // Only Report objects are accepted, which the cast on the delegating call depends on.
        if (!(object instanceof Report))
            throw new DimensionsRuntimeException(
                    "Error: unsupported object type");

        return remove((Report) object);
    }

    @Override
    protected void runCreateCommand(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
    	DimensionsConnection dc = DimensionsConnectionManager
    			.setThreadConnection(getConnection());
    	
    	try {
    		// The cast depends on add in this class passing only ReportDetails to internalAdd.
    		AdmCreator.createReport((ReportDetails) details);
    	} catch (AdmException e) {
    		ExceptionHandler.handleException(e);
    	} finally {
    		DimensionsConnectionManager.unsetThreadConnection(dc);
    	}
    }

    @Override
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
            throws DimensionsRuntimeException {
    	
    	Report report = (Report) object;
    	// The details are captured from the report before deletion and returned afterwards, so the
    	// caller still gets the removed report's values.
    	ReportDetails details = new ReportDetails(report);

    	DimensionsConnection dc = DimensionsConnectionManager
    			.setThreadConnection(getConnection());
    	try {
			AdmDeletor.deleteObject((DimensionsObjectImpl) report);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

        return details;
    }

    @Override
    protected DimensionsObject getImplObjectByName(String name)
            throws DimensionsRuntimeException {
    	
    	// Index 0 is the report name and index 1 the OS string, the order in which makeSpec writes
    	// them.
    	List components = Escaper.parseSpec(name);
        String reportName = components.get(0).toString();
        String osName = components.get(1).toString();
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        AdmObject parent = null;
        
        // Under a DimensionsDatabaseAdmin parent, the base database is searched. Any other parent
        // must be a DimensionsObjectImpl, and its AdmObject is used.
        if (getParent() instanceof DimensionsDatabaseAdmin)
        	parent = AdmGetter.getBaseDatabase(); 
        else 
        	parent = ((DimensionsObjectImpl) getParent()).getAdmObject();
    	
    	AdmObject admObj = null;
		try {
			admObj = AdmGetter.getReportById(parent, reportName, osName);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
        
        // A missing report, or an AdmException handled without rethrowing, yields null instead of
        // a wrapper.
        return admObj != null ? (Report) new ReportImpl(admObj,
                getConnection()) : null;
    }

    @Override
    protected String getObjectName(AdmObject admObj)
            throws DimensionsRuntimeException {
    	String spec = null;
    	try {
			// Uses the id and OS attributes, the same pair that get and remove build keys from, so
			// listed reports get matching keys.
			String reportId = (String) admObj.getAttrValue("-AdmAttrNames.id");
			String osId = (String) admObj.getAttrValue("-AdmAttrNames.urd_op_sys");

			spec = makeSpec(reportId, osId);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		}

		// Stays null if handleException returns after an AdmException.
		return spec;
    }

    @Override
    protected List getObjectList() throws DimensionsRuntimeException {
    	DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
    	
    	List list = null;
		try {
			// Unlike getImplObjectByName, the list is fetched without resolving a parent object.
			list = AdmLister.getReportList();
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		return list;
    }

    protected String makeSpec(String reportId, String osId) {
        // getImplObjectByName expects the report id at index 0 and the OS at index 1, so the
        // argument order must stay fixed.
        String name = Escaper.makeSpec(new String[] { reportId, osId });
        return name;
    }
}
