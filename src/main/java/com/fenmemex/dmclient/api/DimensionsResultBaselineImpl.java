package com.fenmemex.dmclient.api;

import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.core.AdmBaseId;

/**
 * The <code>DimensionsResultBaselineImpl</code> is the implementation of the {@link DimensionsResultBaseline}
 * interface.
 * <p>
 *
 */
public class DimensionsResultBaselineImpl extends DimensionsResultMessageImpl implements DimensionsResultBaseline {

    /** The {@link Baseline} created by the command.*/
    private Baseline baseline;

    /**
     * Constructor.
     * <p>
     * @param connection the associated {@link DimensionsConnectionImpl}.
     * @param result     the original {@link AdmResult}.
     */
    public DimensionsResultBaselineImpl(DimensionsConnectionImpl connection, AdmResult result) {
        super(connection, result);
    }

    /* (non-Javadoc)
     * @see com.fenmemex.dmclient.api.DimensionsResultBaseline#get()
     */
    public Baseline get() {
        // The baseline is built once on first call and reused after that.
        if (baseline != null) return baseline;

        // This throws if the result has no user data or it is not a Baseline ID, so a failure
        // repeats on every call until one succeeds.
        AdmBaseId baseId = extractBaseId(merant.adm.dimensions.objects.Baseline.class);

        baseline = new BaselineImpl(baseId, getConnectionImpl());

        return baseline;
    }

}
