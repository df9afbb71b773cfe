/*
 * Defines a fixed set of relationship constants, each identified by a numeric uid.
 * getSystemRelationship maps a uid back to its constant, and equals and hashCode depend only on
 * that uid. Two request relationship types are built once in the static initializer from the same
 * uids as DEPENDENT and INFO.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.objects.DimensionsObject;
import com.fenmemex.dmclient.objects.RequestRelationshipType;

import merant.adm.dimensions.objects.ChdocRelationshipName;
import merant.adm.dimensions.objects.core.AdmUid;
import merant.adm.exception.AdmObjectException;

public class SystemRelationship implements DimensionsObject {

    /**
     * The uid; equality and hashing are derived from it alone.
     */
    private long value;

    /**
     * The constructor is private, so outside this class only these constants exist.
     */
    public static final SystemRelationship AFFECTED = new SystemRelationship(16);
    public static final SystemRelationship IN_RESPONSE = new SystemRelationship(32);
    public static final SystemRelationship USAGE = new SystemRelationship(2);
    public static final SystemRelationship OWNED = new SystemRelationship(1);

    public static final SystemRelationship DEPENDENT = new SystemRelationship(128);

    public static final SystemRelationship DELEGATED = new SystemRelationship(132);
    public static final SystemRelationship INFO = new SystemRelationship(64);
    public static final SystemRelationship REAL = new SystemRelationship(130);
    public static final SystemRelationship REVISED = new SystemRelationship(137);
    public static final SystemRelationship MERGED = new SystemRelationship(138);
    public static final SystemRelationship BASED_ON = new SystemRelationship(139);
    public static final SystemRelationship AFFECTED_REVISED = new SystemRelationship(135);

    public static final SystemRelationship INRESPONSE_REVISED = new SystemRelationship(136);

    public static final RequestRelationshipType REQUEST_DEPENDENT;
    public static final RequestRelationshipType REQUEST_INFO;

    static {
        RequestRelationshipType depRel = null;
        RequestRelationshipType infoRel = null;
        try {
            // Uses uids 128 and 64, the values of DEPENDENT and INFO, and passes a null
            // connection. The class object comes from classForName, which turns a missing class
            // into an Error.
            depRel = new RequestRelationshipTypeImpl(new ChdocRelationshipName(new AdmUid(128L, classForName("merant.adm.dimensions.objects.ChdocRelationshipName"))), null);
            infoRel = new RequestRelationshipTypeImpl(new ChdocRelationshipName(new AdmUid(64L, classForName("merant.adm.dimensions.objects.ChdocRelationshipName"))), null);
        } catch (AdmObjectException e) {
            // The stack trace is printed and execution continues, so any constant not yet built
            // when the exception occurred stays null.
            e.printStackTrace();
        }
        // The final statics are assigned once, after the try, because assigning them inside it
        // would leave them not definitely assigned on the catch path.
        REQUEST_DEPENDENT = depRel;
        REQUEST_INFO = infoRel;
    }

    private SystemRelationship(final long value) {
        this.value = value;
    }

    /**
     * Compares against each constant in turn; 137 gives REVISED, both 16 and 65 give AFFECTED, and
     * an unmatched uid such as 3 gives null.
     */
    static SystemRelationship getSystemRelationship(long uid) {
        SystemRelationship relationship = null;
        if(uid == AFFECTED.getUid()) {
            relationship = AFFECTED;
        } else if(uid == BASED_ON.getUid()) {
            relationship = BASED_ON;
        } else if(uid == DELEGATED.getUid()) {
            relationship = DELEGATED;
        } else if(uid == DEPENDENT.getUid()) {
            relationship = DEPENDENT;
        } else if(uid == IN_RESPONSE.getUid()) {
            relationship = IN_RESPONSE;
        } else if(uid == INFO.getUid()) {
            relationship = INFO;
        } else if(uid == MERGED.getUid()) {
            relationship = MERGED;
        } else if(uid == OWNED.getUid()) {
            relationship = OWNED;
        } else if(uid == REAL.getUid()) {
            relationship = REAL;
        } else if(uid == REVISED.getUid()) {
            relationship = REVISED;
        } else if(uid == USAGE.getUid()) {
            relationship = USAGE;
        } else if(uid == AFFECTED_REVISED.getUid()) {
            relationship = AFFECTED_REVISED;
        } else if(uid == INRESPONSE_REVISED.getUid()) {
            relationship = INRESPONSE_REVISED;
        } else if(uid == 65) {
            relationship = AFFECTED;
        }
        return relationship;
    }
    public boolean equals(Object object) {
        if(object == this) {
            return true;
        }
        if(object != null && object instanceof SystemRelationship) {
            SystemRelationship that = (SystemRelationship)object;
            return this.value == that.value;
        }

        return false;
    }

    public int hashCode() {
        // Every constant's uid fits in an int, so the cast keeps distinct uids distinct and stays
        // consistent with equals.
        return (int)value;
    }

    public long getUid() {
        return value;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so the method can be used in the static
            // initializer without a catch. That Error is not caught by the AdmObjectException
            // handler, so it makes class initialization fail.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
