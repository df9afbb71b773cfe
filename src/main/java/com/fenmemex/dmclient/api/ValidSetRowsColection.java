/*
 * Presents the rows of one valid set as a java.util.List, reading rows from the server and writing
 * them back through the valid set object. refresh reads the column count, then fetches a
 * display-order list and one value list per column, and caches them column-major in columns. get
 * builds a row from the index-th entry of each column list. set, add and remove first send a
 * one-row command through updateValues, then copy the change into the cached lists and numRows.
 * The cache is loaded lazily: size, and through it every index check, calls refresh while bLoaded
 * is false.
 */
package com.fenmemex.dmclient.api;

import com.fenmemex.dmclient.collections.ValidSetRows;
import com.fenmemex.dmclient.impl.helpers.AdmCmdRunner;
import com.fenmemex.dmclient.objects.ValidSet;
import com.fenmemex.dmclient.objects.ValidSetRowDetails;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.dimensions.cmds.AdmResult;
import merant.adm.dimensions.objects.core.AdmObject;
import merant.adm.dimensions.util.Debug;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

/**
 * 
 * Package version of  {@link com.fenmemex.dmclient.collections.ValidSetRows}
 * 
 */
class ValidSetRowsColection extends AbstractList implements ValidSetRows {

    private ValidSet validset = null;

    /**
     * Number of value columns, taken from the valid set in refresh; updateValues and
     * getValidsetColumnsAttrList handle at most eight.
     */
    private int numCols = 0;

    /**
     * Row count, equal to the length of the display-order list read in refresh, then kept in step
     * by add and remove.
     */
    private int numRows = 0;

    /**
     * True only after refresh has filled columns; it is cleared at the start of each refresh.
     */
    private boolean bLoaded = false;

    /**
     * Column-major cache: element i is the list of values for column i, and element j of that list
     * is row j's value. It is null until getColumns creates it.
     */
    List columns = null;

    private DimensionsConnection connection = null;

    /**
     * 
     * Constructor
     * @param validset
     * @param connection
     */
    public ValidSetRowsColection(ValidSet validset, 
            DimensionsConnection connection) {
        // The connection is stored before the null check; refresh and updateValues bind it to the
        // current thread for each server call.
        this.connection = connection;

        if (validset == null) {
            throw new NullPointerException("Error: validset is null."); //$NON-NLS-1$
        }

        this.validset = validset;
    }

    /**
     * 
     * @return connection
     */
    protected DimensionsConnection getConnection() {
        return this.connection;
    }

    /**
     * @see java.util.List#get(int)
     * @param index
     */
    public Object get(int index) {
        // RangeCheck calls size, which loads the cache on first use, so get also works on a
        // collection that has not been loaded yet.
        RangeCheck(index);

        // A new row object is built on each call, so changing it leaves the cache unchanged; write
        // it back with set.
        ValidSetRowDetails row = new ValidSetRowDetails();

        for (int i = 0; i < numCols; i++) {
            final List columnValues = (List) getColumns().get(i);
            // If a column list is too short to hold index, that column is left unset in the
            // returned row.
            if (columnValues != null && columnValues.size() > index) {
                row.setColumnValue(i, (String) columnValues.get(index));
            }
        }

        return row;
    }

    /**
     * @see java.util.List#size()
     */
    public int size() {
        ensureRefresh();
        return numRows;
    }

    /**
     * @see java.util.List#set(int, java.lang.Object)
     * @param index
     * @param element
     */
    public Object set(int index, 
            Object element) {
        RangeCheck(index);

        if (!(element instanceof ValidSetRowDetails)) {
            throw new IllegalArgumentException(
                    "Error: this method accepts only ValidSetRowDetails objects"); //$NON-NLS-1$
        }

        ValidSetRowDetails row = (ValidSetRowDetails) element;
        // The old row is read before the server update, so it reflects the state before the
        // change, as List.set requires.
        Object oldValue = get(index);
        AdmObject vsObj = ((DimensionsObjectImpl) this.validset).getAdmObject();
        updateValues(vsObj, index, row, UpdateOptions.UPDATE);

        // The cache is changed only after updateValues returns, keeping it in the same order as
        // the server's rows.
        for (int i = 0; i < numCols; i++) {
            final List columnValues = (List) getColumns().get(i);
            if (columnValues != null) {
                columnValues.set(index, row.getColumnValue(i));
            }
        }

        return oldValue;
    }

    /**
     * @see java.util.List#add(int, java.lang.Object)
     * @param index
     * @param element
     */
    public void add(int index, 
            Object element) {
        // Unlike RangeCheck, this allows index equal to size so that add can append; with 3 rows,
        // index 3 appends and index 4 throws.
        if (index > size() || index < 0) {
            throw new IndexOutOfBoundsException(
                    "Error: valid set row index is out of bounds " + //$NON-NLS-1$
                            "(index: " + index + ", number of rows: " + size() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (!(element instanceof ValidSetRowDetails)) {
            throw new IllegalArgumentException(
                    "Error: this method accepts only ValidSetRowDetails objects"); //$NON-NLS-1$
        }

        ValidSetRowDetails row = (ValidSetRowDetails) element;
        AdmObject vsObj = ((DimensionsObjectImpl) this.validset).getAdmObject();
        // ADD sets no update, replace or remove flag on the command; only the display order and
        // column values are sent.
        updateValues(vsObj, index, row, UpdateOptions.ADD);

        for (int i = 0; i < numCols; i++) {
            final List columnValues = (List) getColumns().get(i);
            // Each column list shifts its later values up by one, matching the new row's position.
            columnValues.add(index, row.getColumnValue(i));
        }

        // numRows is updated here instead of reloading, so later index checks see the new row
        // without a server call.
        numRows++;
    }

    /**
     * @see java.util.List#remove(int)
     * @param index
     */
    public Object remove(int index) {
        RangeCheck(index);

        Object oldValue = get(index);
        AdmObject vsObj = ((DimensionsObjectImpl) this.validset).getAdmObject();
        // For REMOVE the row is null, so updateValues sends only the display order.
        updateValues(vsObj, index, null, UpdateOptions.REMOVE);

        for (int i = 0; i < numCols; i++) {
            final List columnValues = (List) getColumns().get(i);
            if (columnValues != null) {
                columnValues.remove(index);
            }
        }

        numRows--;
        return oldValue;
    }

    /**
     * Reloads data about the valid set from the Dimensions repository.
     * 
     * @exception com.fenmemex.dmclient.api.DimensionsRuntimeException
     *                      Thrown if an error occurs while reading
     *                      data from the server.
     */

    public void refresh() throws DimensionsRuntimeException {
    	// Each server access binds this collection's connection to the current thread, and the
    	// returned value is passed to unsetThreadConnection in finally so the unbind runs even on
    	// error.
    	final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        
        // The cache is reset first, so if an exception ends refresh early, bLoaded stays false and
        // the next size call tries again.
        this.bLoaded = false;
        this.columns = null;
        this.numCols = 0;
        this.numRows = 0;

        try {
            // The valid set is saved before its column count and values are read.
            this.validset.save();
            this.numCols = this.validset.getColumnCount();

            AdmObject vsObj = ((DimensionsObjectImpl) this.validset)
                    .getAdmObject();
            // Display order is requested first and then one attribute per column, so attrs should
            // hold numCols + 1 entries.
            List attrList = getValidsetColumnsAttrList(this.numCols);

            List attrs = AdmCmd.getAttributeValues(vsObj, attrList, true);

            // With no attributes the method returns with bLoaded still false and numRows zero, so
            // each later size call runs refresh again.
            if (attrs == null || attrs.size() == 0) {
                return;
            }

            List displayOrders = (List) attrs.get(0);
            this.numRows = displayOrders.size();

            for (int i = 0; i < numCols; i++) {
                // attrs.get(0) is the display-order list, so column i comes from attrs.get(i + 1);
                // with 2 columns, attrs is [order, col1, col2].
                getColumns().add(i, attrs.get(i + 1));
            }

            this.bLoaded = true;
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}
    }

    /**
     * Creates the cache on demand, because refresh resets it to null and get, set, add and remove
     * all read it.
     */
    private List getColumns() {
        if (this.columns == null) {
            this.columns = new ArrayList(this.numCols);
        }

        return this.columns;
    }

    /**
     * Constants passed to updateValues; they are compared by identity, since equals is not
     * overridden. REPLACE would set the replace flag.
     */
    private static class UpdateOptions {
        public final static UpdateOptions ADD = new UpdateOptions();

        public final static UpdateOptions UPDATE = new UpdateOptions();

        public final static UpdateOptions REPLACE = new UpdateOptions();

        public final static UpdateOptions REMOVE = new UpdateOptions();
    }

    /**
     * Sends one row change as a WithAttrs.Update command. It sends the row's position and, unless
     * removing, one value per column, each as a one-element list, and names only those attributes
     * in attributeNames.
     */
    private void updateValues(AdmObject validsetObj, 
            int displayOrder, 
            ValidSetRowDetails row, 
            UpdateOptions options)
            throws DimensionsRuntimeException {
        List attrList = new ArrayList();
        // The server's display order counts from one and list indexes count from zero, so index 0
        // is sent as display order 1 and index 4 as 5.
        displayOrder++;
        List displayOrders = new ArrayList(1);
        displayOrders.add(new Integer(displayOrder));

        
        final DimensionsConnection dc = DimensionsConnectionManager
		.setThreadConnection(this.getConnection());
        try {
            validsetObj.setAttrValue(
                    "-AdmAttrNames.validset_display_order", displayOrders); //$NON-NLS-1$
            attrList.add("-AdmAttrNames.validset_display_order"); //$NON-NLS-1$

            // set column values
            if (options != UpdateOptions.REMOVE) {
                // Column n is added only when numCols is at least n. With 3 columns, columns 1 to
                // 3 are sent from row indexes 0 to 2, and the blocks for 4 to 8 are skipped.
                if (this.numCols >= 1) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(0));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column1_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column1_values"); //$NON-NLS-1$
                }
                if (this.numCols >= 2) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(1));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column2_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column2_values"); //$NON-NLS-1$
                }
                if (this.numCols >= 3) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(2));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column3_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column3_values"); //$NON-NLS-1$
                }
                if (this.numCols >= 4) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(3));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column4_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column4_values"); //$NON-NLS-1$
                }
                if (this.numCols >= 5) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(4));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column5_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column5_values"); //$NON-NLS-1$
                }
                if (this.numCols >= 6) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(5));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column6_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column6_values"); //$NON-NLS-1$
                }
                if (this.numCols >= 7) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(6));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column7_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column7_values"); //$NON-NLS-1$
                }
                if (this.numCols == 8) {
                    List columnValues = new ArrayList(1);
                    columnValues.add(row.getColumnValue(7));
                    validsetObj.setAttrValue(
                            "-AdmAttrNames.validset_column8_values", columnValues); //$NON-NLS-1$
                    attrList.add("-AdmAttrNames.validset_column8_values"); //$NON-NLS-1$
                }
            }

            Cmd cmd = AdmCmd.getCmd("WithAttrs.Update", validsetObj); //$NON-NLS-1$
            cmd.setAttrValue("-CmdArguments.attributeNames", attrList); //$NON-NLS-1$

            // At most one flag is set: update for UPDATE, replace for REPLACE, remove for REMOVE,
            // and none for ADD.
            if (options.equals(UpdateOptions.UPDATE)) {
                cmd.setAttrValue("-CmdArguments.update", Boolean.TRUE); //$NON-NLS-1$
            }

            if (options.equals(UpdateOptions.REPLACE)) {
                cmd.setAttrValue("-CmdArguments.replace", Boolean.TRUE); //$NON-NLS-1$
            }

            if (options.equals(UpdateOptions.REMOVE)) {
                cmd.setAttrValue("-CmdArguments.remove", Boolean.TRUE); //$NON-NLS-1$
            }

            AdmResult admResult = (AdmResult) AdmCmdRunner
                    .executeCommand(cmd);
            // The server's result message is only written to the debug log; an AdmException goes
            // to ExceptionHandler instead.
            Debug.println(admResult.getResultMsg());
        } catch (AdmException e) {
            ExceptionHandler.handleException(e);
        } finally {
			DimensionsConnectionManager
					.unsetThreadConnection(dc);
		}
    }

    /**
     * Builds the attribute names that refresh reads: display order at position 0, then column1 to
     * columnN values at positions 1 to N, for N up to 8. With nCols 3 it returns four names.
     */
    private static List getValidsetColumnsAttrList(int nCols) {
        List attrList = new ArrayList(nCols + 1);
        attrList.add("-AdmAttrNames.validset_display_order"); //$NON-NLS-1$
        if (nCols >= 1) {
            attrList.add("-AdmAttrNames.validset_column1_values"); //$NON-NLS-1$
        }
        if (nCols >= 2) {
            attrList.add("-AdmAttrNames.validset_column2_values"); //$NON-NLS-1$
        }
        if (nCols >= 3) {
            attrList.add("-AdmAttrNames.validset_column3_values"); //$NON-NLS-1$
        }
        if (nCols >= 4) {
            attrList.add("-AdmAttrNames.validset_column4_values"); //$NON-NLS-1$
        }
        if (nCols >= 5) {
            attrList.add("-AdmAttrNames.validset_column5_values"); //$NON-NLS-1$
        }
        if (nCols >= 6) {
            attrList.add("-AdmAttrNames.validset_column6_values"); //$NON-NLS-1$
        }
        if (nCols >= 7) {
            attrList.add("-AdmAttrNames.validset_column7_values"); //$NON-NLS-1$
        }
        if (nCols == 8) {
            attrList.add("-AdmAttrNames.validset_column8_values"); //$NON-NLS-1$
        }

        return attrList;
    }

    /**
     * size loads the cache if needed, so an unloaded collection is checked against its real row
     * count; valid indexes run from 0 to size minus 1.
     */
    private void RangeCheck(int index) {
        if (index >= size() || index < 0) {
            throw new IndexOutOfBoundsException(
                    "Error: valid set row index is out of bounds " + //$NON-NLS-1$
                            "(index: " + index + ", number of rows: " + size() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Loads only on first use; after a successful refresh, size reads numRows without a server
     * call.
     */
    private void ensureRefresh() {
        if (!this.bLoaded) {
            this.refresh();
        }
    }
}
