package com.fenmemex.dmclient.api;

import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.core.AdmBaseId;

/**
 * The <code>DimensionsResultMessage</code> is the base implementation of the message interface.
 * <p>
 *
 */
public class DimensionsResultMessageImpl implements DimensionsResultMessage {

    /** Exception message when there is no result. */
    protected static final String NULL_RESULT = "No result has been returned.";
    /** Exception message when there is no userData. */
    protected static final String NULL_USERDATA = "No user data has been returned.";
    /** Exception message when there is invalid userData. */
    protected static final String INVALID_USERDATA = "User data is invalid.";
    /** Exception message when there is the userData is of the wrong type. */
    protected static final String INVALID_TYPE = "User data is not of the correct type.";

    /** Hidden implementation of the connection. */
    private DimensionsConnectionImpl connectionImpl;

    /** The original result. */
    private AdmResult result;


    /**
     * Constructor.
     * <p>
     * @param connectionImpl the associated {@link DimensionsConnectionImpl}.
     * @param result         the original {@link AdmResult}.
     */
    public DimensionsResultMessageImpl(DimensionsConnectionImpl connectionImpl, AdmResult result) {
        super();
        this.connectionImpl = connectionImpl;
        this.result = result;
    }

    /**
     * Gets the implementation of the connection (to the dimensions server).
     * <p>
     * @return the implementation of the connection (to the dimensions server).
     */
    protected DimensionsConnectionImpl getConnectionImpl() {
        return connectionImpl;
    }

    /**
     * Gets the raw message from a {@link WorkItem} command.
     * @return a string telling what was changed by the command.
     */
    public String getMessage() {
        // A missing result or message yields an empty string rather than null.
        if (result == null || result.getResultMsg() == null) return "";

        return result.getResultMsg();
    }

    /**
     * Extract the {@link AdmBaseId} from the {@link AdmResult}.
     *
     * @param expected the expected type of the base ID.
     * @return the base ID retrieved from the result.
     */
    protected AdmBaseId extractBaseId(Class expected) {
        // The checks run in a fixed order: no result, then no user data, then user data that is
        // not an AdmBaseId, then a base ID of a different object type. Each case gets its own
        // message.
        if (result == null) throw new NullPointerException(NULL_RESULT);

        Object userData = result.getUserData();
        if (userData == null) throw new NullPointerException(NULL_USERDATA);
        if (!AdmBaseId.class.isInstance(userData))
            throw new DimensionsRuntimeException(INVALID_USERDATA);

        AdmBaseId baseId = (AdmBaseId)userData;

        // The type must equal the expected class exactly; a subclass of the expected type is
        // rejected.
        if (!baseId.getObjType().equals(expected)) throw new DimensionsRuntimeException(INVALID_TYPE);

        return baseId;
    }
}
