/*
 * Declares a stored report file. Its id, revision, export filename and creator and import audit
 * strings are read-only, and it also offers a boolean from getRunsReport, importFile and
 * exportFile methods that take a filename, and save().
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

public interface ReportFile extends DimensionsObject {
   String getFileId() throws DimensionsRuntimeException;

   String getRevision() throws DimensionsRuntimeException;

   String getExportFilename() throws DimensionsRuntimeException;

   String getCreatedBy() throws DimensionsRuntimeException;

   /**
    * Dates are returned as strings, not as date objects.
    */
   String getCreationDate() throws DimensionsRuntimeException;

   String getLastImportedBy() throws DimensionsRuntimeException;

   String getLastImportDate() throws DimensionsRuntimeException;

   boolean getRunsReport() throws DimensionsRuntimeException;

   void importFile(String filename) throws DimensionsRuntimeException;

   void exportFile(String filename) throws DimensionsRuntimeException;

   void save() throws DimensionsRuntimeException;
}
