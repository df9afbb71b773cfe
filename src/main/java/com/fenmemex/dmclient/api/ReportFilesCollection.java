/*
 * Keeps the report files of a parent object as a collection keyed by a two-part spec built from a
 * file id and a revision. The public get and remove calls trim and upper-case their arguments,
 * build that spec with makeSpec and pass it to the base class. The protected overrides below
 * supply the create, delete, lookup, naming and listing steps against the Adm layer. Each override
 * that calls the Adm layer first binds this collection's connection to the current thread and
 * releases it in a finally block.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ReportFiles;
import com.fenmemex.dmclient.impl.helpers.AdmCreator;
import com.fenmemex.dmclient.impl.helpers.AdmDeletor;
import com.fenmemex.dmclient.impl.helpers.AdmGetter;
import com.fenmemex.dmclient.impl.helpers.AdmLister;
import com.fenmemex.dmclient.impl.util.Escaper;
import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.DimensionsObjectDetails;
import com.fenmemex.dmclient.objects.ReportFile;
import com.fenmemex.dmclient.objects.ReportFileDetails;

import java.util.List;

import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.exception.AdmException;

class ReportFilesCollection extends DimensionsObjectCollectionImpl implements
        ReportFiles {

    public ReportFilesCollection(DimensionsObject parent,
            DimensionsConnection conn) {
        super(parent, conn);
    }

    /** {@inheritDoc} */
    public ReportFile get(String name) throws DimensionsRuntimeException {
        // The whole string is treated as an already built key. A null name throws
        // NullPointerException from trim, while the two-argument form checks for null explicitly.
        name = name.trim().toUpperCase();
        return (ReportFile) super.getInternal(name);
    }

    /** {@inheritDoc} */
    public ReportFile get(String fileId, String revision)
            throws DimensionsRuntimeException {
        if (fileId == null)
            throw new NullPointerException("Error: fileId is null");
        if (revision == null)
            throw new NullPointerException("Error: revision is null");

        // Both parts are trimmed and upper-cased, so (" rpt1 ", "a") and ("RPT1", "A") produce the
        // same key.
        fileId = fileId.trim().toUpperCase();
        revision = revision.trim().toUpperCase();
        String name = makeSpec(fileId, revision);
        return (ReportFile) super.getInternal(name);
    }

    /** {@inheritDoc} */
    public DimensionsObject add(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        // Other detail types are rejected with a DimensionsRuntimeException here instead of
        // failing on the cast below.
        if (!(details instanceof ReportFileDetails))
            throw new DimensionsRuntimeException(
                    "Error: unsupported object type.");

        return add((ReportFileDetails) details);
    }

    /** {@inheritDoc} */
    public ReportFile add(ReportFileDetails details)
            throws DimensionsRuntimeException {
        // The key comes straight from the details' file id and revision, as their getters return
        // them.
        String name = makeSpec(details.getFileId(), details.getRevision());
        return (ReportFile) super.internalAdd(name, details);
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
    public ReportFileDetails remove(String fileId, String revision)
            throws DimensionsRuntimeException {
        if (fileId == null)
            throw new NullPointerException("Error: fileId is null");
        if (revision == null)
            throw new NullPointerException("Error: revision is null");

        fileId = fileId.trim().toUpperCase();
        revision = revision.trim().toUpperCase();
        String name = makeSpec(fileId, revision);
        return (ReportFileDetails) super.removeInternal(name);
    }

    /** {@inheritDoc} */
    public ReportFileDetails remove(ReportFile object)
            throws DimensionsRuntimeException {
        if (object == null)
            throw new NullPointerException();

        // Delegates to the two-part form, so the file's id and revision are trimmed and
        // upper-cased again before the key is built.
        return remove(object.getFileId(), object.getRevision());
    }

    /** {@inheritDoc} */
    public DimensionsObjectDetails remove(DimensionsObject object)
            throws DimensionsRuntimeException {
        // Only ReportFile objects are accepted, which the cast on the delegating call depends on.
        if (!(object instanceof ReportFile))
            throw new DimensionsRuntimeException(
                    "Error: unsupported object type");

        return remove((ReportFile) object);
    }

    @Override
    protected void runCreateCommand(DimensionsObjectDetails details)
            throws DimensionsRuntimeException {
        // The value returned by setThreadConnection is handed back to unsetThreadConnection in the
        // finally block, so the binding made here is released even when createReportFile throws.
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
		
		try {
			// add in this class passes only ReportFileDetails to internalAdd, and this cast
			// depends on that.
			AdmCreator.createReportFile((ReportFileDetails) details);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
    }

    @Override
    protected DimensionsObjectDetails runDeleteCommand(DimensionsObject object)
            throws DimensionsRuntimeException {
    	
    	ReportFile reportFile = (ReportFile) object;
    	// The details are captured before the delete call and returned afterwards, so the caller
    	// still receives the removed file's values.
    	ReportFileDetails details = new ReportFileDetails(reportFile);

		DimensionsConnection dc = DimensionsConnectionManager
    			.setThreadConnection(getConnection());
		try {
			AdmDeletor.deleteObject((DimensionsObjectImpl) reportFile);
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
        
        // The name is split back into the components makeSpec joined: index 0 is the file id and
        // index 1 the revision.
        List components = Escaper.parseSpec(name);
        String fileId = components.get(0).toString();
        String revision = components.get(1).toString();
        DimensionsConnection dc = DimensionsConnectionManager
                .setThreadConnection(getConnection());
        AdmObject parent = null;
        
        // Under a DimensionsDatabaseAdmin parent, report files are looked up in the base database.
        // Any other parent must be a DimensionsObjectImpl, and its AdmObject is used.
        if (getParent() instanceof DimensionsDatabaseAdmin)
        	parent = AdmGetter.getBaseDatabase(); 
	    else 
	    	parent = ((DimensionsObjectImpl) getParent()).getAdmObject();
        
        AdmObject admObj = null;
		try {
			admObj = AdmGetter.getReportFileById(parent, fileId, revision);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}

		// A null AdmObject, whether nothing was found or an AdmException was handled without
		// rethrowing, yields null instead of a wrapper.
		return admObj != null ? (ReportFile) new ReportFileImpl(admObj,
				getConnection()) : null;
    }

    @Override
    protected String getObjectName(AdmObject admObj)
            throws DimensionsRuntimeException {
    	String spec = null;
    	try {
			// Reads the id and revision attributes, so each listed object gets the same two-part
			// key that get and remove build.
			String templateId = (String) admObj.getAttrValue("-AdmAttrNames.id");
			String revision = (String) admObj.getAttrValue("-AdmAttrNames.revision");

			spec = makeSpec(templateId, revision);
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
    	
    	AdmObject parent = null;
        
        // Uses the same parent choice as getImplObjectByName, so listing and lookup search the
        // same scope.
        if (getParent() instanceof DimensionsDatabaseAdmin)
        	parent = AdmGetter.getBaseDatabase(); 
	    else 
	    	parent = ((DimensionsObjectImpl) getParent()).getAdmObject();

    	List list = null;
		try {
			list = AdmLister.getReportFileList(parent);
		} catch (AdmException e) {
			ExceptionHandler.handleException(e);
		} finally {
			DimensionsConnectionManager.unsetThreadConnection(dc);
		}
		
		// Null if an AdmException was handled and handleException returned.
		return list;
    }

    protected String makeSpec(String fileId, String revision) {
        // getImplObjectByName splits this result with Escaper.parseSpec and expects the id at
        // index 0 and the revision at index 1, so the argument order must stay fixed.
        String name = Escaper.makeSpec(new String[] { fileId, revision });
        return name;
    }

}
