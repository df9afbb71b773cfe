/*
 * Holds the values for a report file on the client side: file id and revision are stored trimmed
 * and upper-cased, and the filename and export filename are stored trimmed. Every setter rejects
 * null with NullPointerException, so values only enter in this normalized form.
 */
package com.fenmemex.dmclient.objects;

public class ReportFileDetails implements DimensionsObjectDetails {
   private String fileId;

   private String revision;

   private String filename;

   private String exportFilename;

   public ReportFileDetails() {
   }

   /**
    * The argument order differs from the field order: exportFilename comes before filename.
    */
   public ReportFileDetails(String fileId, String revision,
         String exportFilename, String filename) {
      setFileId(fileId);
      setRevision(revision);
      setExportFilename(exportFilename);
      setFilename(filename);
   }

   /**
    * Copies id, revision and export filename only; filename stays null because ReportFile has no
    * getter for it.
    */
   public ReportFileDetails(ReportFile reportFile) {
      if (reportFile == null) {
         throw new NullPointerException("Error: reportFile is null");
      }

      setFileId(reportFile.getFileId());
      setRevision(reportFile.getRevision());
      setExportFilename(reportFile.getExportFilename());
   }

   public String getFileId() {
      return fileId;
   }

   public void setFileId(String fileId) {
      if (fileId == null) {
         throw new NullPointerException("Error: fileId is null");
      }
      // Example: " rpt1 " is stored as "RPT1"; revision follows the same rule.
      this.fileId = fileId.trim().toUpperCase();
   }

   public String getRevision() {
      return revision;
   }

   public void setRevision(String revision) {
      if (revision == null) {
         throw new NullPointerException("Error: revision is null");
      }
      this.revision = revision.trim().toUpperCase();
   }

   public String getFilename() {
      return filename;
   }

   public void setFilename(String filename) {
      if (filename == null) {
         throw new NullPointerException("Error: filename is null");
      }
      this.filename = filename.trim();
   }

   public String getExportFilename() {
      return exportFilename;
   }

   public void setExportFilename(String exportFilename) {
      if (exportFilename == null) {
         throw new NullPointerException("Error: exportFilename is null");
      }
      this.exportFilename = exportFilename.trim();
   }
}
