/*
 * Holds the values for a report definition on the client side: a name stored trimmed and
 * upper-cased, an OsType that defaults to WINDOWS, a ReportScope that defaults to ALL_TOOLS, an
 * optional description, prompts 2 to 8 and a head ReportFile. The setters for name, os, scope and
 * head file reject null with NullPointerException, while description and the prompts accept it.
 */
package com.fenmemex.dmclient.objects;

public class ReportDetails implements DimensionsObjectDetails {
   /**
    * Stays null after the no-arg constructor, as does headReportFile.
    */
   private String            name;

   private OsType            os              = OsType.WINDOWS;

   private String            description     = null;

   private ReportScope       scope           = ReportScope.ALL_TOOLS;

   private String            prompt2         = null;

   private String            prompt3         = null;

   private String            prompt4         = null;

   private String            prompt5         = null;

   private String            prompt6         = null;

   private String            prompt7         = null;

   private String            prompt8         = null;

   private ReportFile        headReportFile;

   public ReportDetails() {
   }

   /**
    * All four arguments pass through their null-checking setters, so any null throws; description
    * and the prompts keep their null defaults.
    */
   public ReportDetails(String name, OsType os, ReportScope scope,
         ReportFile headReportFile) {
      setName(name);
      setOs(os);
      setScope(scope);
      setHeadReportFile(headReportFile);
   }

   /**
    * Copies name, os, scope, description and the seven prompts; headReportFile is not copied, so
    * getHeadReportFile returns null until setHeadReportFile is called.
    */
   public ReportDetails(Report report) {
      if (report == null) {
         throw new NullPointerException("Error: report is null");
      }

      // Each value goes through its setter, so a null name, os or scope from the report throws
      // NullPointerException here.
      setName(report.getName());
      setOs(report.getOs());
      setScope(report.getScope());
      setDescription(report.getDescription());

      setPrompt2(report.getPrompt2());
      setPrompt3(report.getPrompt3());
      setPrompt4(report.getPrompt4());
      setPrompt5(report.getPrompt5());
      setPrompt6(report.getPrompt6());
      setPrompt7(report.getPrompt7());
      setPrompt8(report.getPrompt8());
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      if (name == null) {
         throw new NullPointerException("Error: name is null");
      }
      // Example: "  weekly " becomes "WEEKLY"; a name made only of blanks becomes the empty
      // string, which is accepted.
      this.name = name.trim().toUpperCase();
   }

   public OsType getOs() {
      return os;
   }

   public void setOs(OsType os) {
      if (os == null) {
         throw new NullPointerException("Error: os is null");
      }
      this.os = os;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      // Stored trimmed; null stays null.
      this.description = description == null ? null : description.trim();
   }

   public ReportScope getScope() {
      return scope;
   }

   public void setScope(ReportScope scope) {
      if (scope == null) {
         throw new NullPointerException("Error: scope is null");
      }
      this.scope = scope;
   }

   public String getPrompt2() {
      return this.prompt2;
   }

   /**
    * Prompts are stored exactly as given, with no trimming and no null check.
    */
   public void setPrompt2(String prompt) {
      this.prompt2 = prompt;
   }

   public String getPrompt3() {
      return this.prompt3;
   }

   public void setPrompt3(String prompt) {
      this.prompt3 = prompt;
   }

   public String getPrompt4() {
      return this.prompt4;
   }

   public void setPrompt4(String prompt) {
      this.prompt4 = prompt;
   }

   public String getPrompt5() {
      return this.prompt5;
   }

   public void setPrompt5(String prompt) {
      this.prompt5 = prompt;
   }

   public String getPrompt6() {
      return this.prompt6;
   }

   public void setPrompt6(String prompt) {
      this.prompt6 = prompt;
   }

   public String getPrompt7() {
      return this.prompt7;
   }

   public void setPrompt7(String prompt) {
      this.prompt7 = prompt;
   }

   public String getPrompt8() {
      return this.prompt8;
   }

   public void setPrompt8(String prompt) {
      this.prompt8 = prompt;
   }

   public ReportFile getHeadReportFile() {
      return headReportFile;
   }

   /**
    * Because null is rejected here, the four-argument constructor always ends with a head file
    * set.
    */
   public void setHeadReportFile(ReportFile headReportFile) {
      if (headReportFile == null) {
         throw new NullPointerException("Error: headReportFile is null.");
      }
      this.headReportFile = headReportFile;
   }
}
