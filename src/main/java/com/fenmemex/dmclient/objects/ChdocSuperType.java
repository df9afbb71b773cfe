/*
 * Republishes the four RequestSuperType constants under this class name. The private constructor
 * keeps the class as a holder that is not instantiated.
 */
package com.fenmemex.dmclient.objects;

public class ChdocSuperType {
    public static final RequestSuperType CHANGE_REQUEST = RequestSuperType.CHANGE_REQUEST;
    public static final RequestSuperType BUG_REPORT = RequestSuperType.BUG_REPORT;
    public static final RequestSuperType WORK_PACKAGE = RequestSuperType.WORK_PACKAGE;
    public static final RequestSuperType OTHER = RequestSuperType.OTHER;

    private ChdocSuperType() {
    }
}
