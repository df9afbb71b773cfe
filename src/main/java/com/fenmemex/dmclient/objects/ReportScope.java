/*
 * Fixed set of report scope constants in typesafe enum style. The private constructor allows only
 * the four instances declared here, and toString returns the code string each one was built with.
 */
package com.fenmemex.dmclient.objects;

public class ReportScope {
      public static final ReportScope ALL_TOOLS = new ReportScope("*");

      public static final ReportScope VERSION   = new ReportScope("VMB");

      public static final ReportScope CHANGE    = new ReportScope("CTS");

      public static final ReportScope DESIGN    = new ReportScope("DT");

      private String                  reportScope;

      private ReportScope(String reportScope) {
         this.reportScope = reportScope;
      }

      public String toString() {
         return reportScope;
      }

}
