/*
 * Declares a stored report definition. Name and operating system are read-only, while description,
 * ReportScope and the prompt texts numbered 2 through 8 have getter and setter pairs. Report files
 * are attached with assignReportFile, which takes an isHead flag, and detached with
 * deassignReportFile. getReportFiles returns a raw List, and save() is declared alongside the
 * setters.
 */
package com.fenmemex.dmclient.objects;

import com.fenmemex.dmclient.api.DimensionsRuntimeException;

import java.util.List;

public interface Report extends DimensionsObject {
   String getName() throws DimensionsRuntimeException;

   OsType getOs() throws DimensionsRuntimeException;

   String getDescription() throws DimensionsRuntimeException;

   void setDescription(String description) throws DimensionsRuntimeException;

   ReportScope getScope() throws DimensionsRuntimeException;

   void setScope(ReportScope scope) throws DimensionsRuntimeException;

   /**
    * There is no prompt 1 accessor; the numbering starts at 2.
    */
   String getPrompt2() throws DimensionsRuntimeException;

   void setPrompt2(String prompt2) throws DimensionsRuntimeException;

   String getPrompt3() throws DimensionsRuntimeException;

   void setPrompt3(String prompt3) throws DimensionsRuntimeException;

   String getPrompt4() throws DimensionsRuntimeException;

   void setPrompt4(String prompt4) throws DimensionsRuntimeException;

   String getPrompt5() throws DimensionsRuntimeException;

   void setPrompt5(String prompt5) throws DimensionsRuntimeException;

   String getPrompt6() throws DimensionsRuntimeException;

   void setPrompt6(String prompt6) throws DimensionsRuntimeException;

   String getPrompt7() throws DimensionsRuntimeException;

   void setPrompt7(String prompt7) throws DimensionsRuntimeException;

   String getPrompt8() throws DimensionsRuntimeException;

   void setPrompt8(String prompt8) throws DimensionsRuntimeException;

   void assignReportFile(ReportFile reportFile, boolean isHead)
         throws DimensionsRuntimeException;

   void deassignReportFile(ReportFile reportFile)
         throws DimensionsRuntimeException;

   List getReportFiles() throws DimensionsRuntimeException;

   void save() throws DimensionsRuntimeException;
}
