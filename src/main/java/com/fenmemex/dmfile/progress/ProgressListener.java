package com.fenmemex.dmfile.progress;

/**
 * An object that a caller gives with the details of a file transfer
 * (<code>TransferCommandDetails.setListener</code>) to follow the transfer's progress. The
 * library keeps it with the details; it declares no method of its own.
 */
public interface ProgressListener {
}
