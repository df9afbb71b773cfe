/*
 * Fixed set of request super type constants, each holding a private int code, with toString
 * mapping the code back to the constant's name. Example: BUG_REPORT holds 1, which matches
 * REQUEST_SUPER_TYPE_BUG_REPORT, so it prints "BUG_REPORT".
 */
package com.fenmemex.dmclient.objects;

public class RequestSuperType 
{
      public static final RequestSuperType CHANGE_REQUEST = new RequestSuperType(2);

      public static final RequestSuperType BUG_REPORT     = new RequestSuperType(1);

      public static final RequestSuperType WORK_PACKAGE   = new RequestSuperType(4);

      public static final RequestSuperType OTHER          = new RequestSuperType(3);

      private int                      superType;

      private static final int         REQUEST_SUPER_TYPE_CHANGE_REQUEST = 2;

      private static final int         REQUEST_SUPER_TYPE_BUG_REPORT     = 1;

      private static final int         REQUEST_SUPER_TYPE_WORK_PACKAGE   = 4;

      private static final int         REQUEST_SUPER_TYPE_OTHER          = 3;

      private RequestSuperType(int superType) {
         this.superType = superType;
      }

      public String toString() {
         String ret;
         switch (superType) {
         case REQUEST_SUPER_TYPE_CHANGE_REQUEST:
            ret = "CHANGE_REQUEST";
            break;

         case REQUEST_SUPER_TYPE_BUG_REPORT:
            ret = "BUG_REPORT";
            break;

         case REQUEST_SUPER_TYPE_WORK_PACKAGE:
            ret = "WORK_PACKAGE";
            break;

         // OTHER holds 3, which has no case of its own and falls through to this default; any
         // unmatched code would print the same.
         default:
            ret = "OTHER";
         }
         return ret;
      }

}
