package com.fenmemex.dmfile.progress;

/**
 * An object that a caller gives with the details of a file transfer
 * (<code>TransferCommandDetails.setCancelMonitor</code>) to watch for the transfer being
 * cancelled. The library keeps it with the details; it declares no method of its own.
 */
public interface CancelMonitor {
}
