/*
 * Sends two stream uids and parallel arrays of item uids, paths and changes and directory paths
 * and changes to the server command GetForeignChangetypeInfo, and returns what it sends back. The
 * Project overload takes the connection from the project and hands off to the connection overload.
 * That overload binds the connection to the current thread, sets each argument on the command,
 * runs it and casts the result to Object[]. On AdmException it calls ExceptionHandler and, if that
 * returns, yields null.
 */
package com.fenmemex.dmclient.api;

import merant.adm.dimensions.cmds.AdmCmd;
import merant.adm.exception.AdmException;
import merant.adm.framework.Cmd;

public class VerifyForeignUpdate {
		
	/**
	 * proj must be a ProjectImpl; any other Project implementation fails the cast with
	 * ClassCastException before any command is built.
	 */
	public static Object[] getVerifiedForeignUpdate(Project proj, long homeStreamUid, long foreignStremUid,
											 		int[] localItemUids, String[] localItemPaths,
											 		int[] foreignItemUids, String[] foreignItemPaths, int[] foreignItemChanges,
											 		String[] localDirPaths, String[] foreignDirPaths,
											 		int[] foreignDirChanges) {
		
		return VerifyForeignUpdate.getVerifiedForeignUpdate(((ProjectImpl)proj).getConnection(), 
															homeStreamUid, foreignStremUid,
															localItemUids, localItemPaths,
											 		  		foreignItemUids, foreignItemPaths, foreignItemChanges,
											 		  		localDirPaths, foreignDirPaths,
											 		  		foreignDirChanges);
		
	}

	
	public static Object[] getVerifiedForeignUpdate(DimensionsConnection con, long homeStreamUid, long foreignStremUid,
													int[] localItemUids, String[] localItemPaths,
											 		int[] foreignItemUids, String[] foreignItemPaths, int[] foreignItemChanges,
											 		String[] localDirPaths, String[] foreignDirPaths,
											 		int[] foreignDirChanges) {
		
		// Stays null when the command fails, so a handled AdmException reaches the caller as a
		// null array.
		Object[] verifiedChanges = null;
		
        // The command resolves its connection from the current thread, so this must run before
        // AdmCmd.getCmd; the finally block always restores the previous one.
        DimensionsConnection dc = DimensionsConnectionManager.setThreadConnection(con);
        try {
            

            Cmd cmd = AdmCmd.getCmd("GetForeignChangetypeInfo");
            cmd.setAttrValue("-CmdArguments.home_stream_uid", new Long(homeStreamUid));
            cmd.setAttrValue("-CmdArguments.foreign_stream_uid", new Long(foreignStremUid));
            
            // The uid, path and change arrays are passed to the command exactly as given, with no
            // length comparison in this method.
            cmd.setAttrValue("-CmdArguments.local_item_uids", localItemUids);
            cmd.setAttrValue("-CmdArguments.local_item_paths", localItemPaths);
            cmd.setAttrValue("-CmdArguments.foreign_item_uids", foreignItemUids);
            cmd.setAttrValue("-CmdArguments.foreign_item_paths", foreignItemPaths);
            cmd.setAttrValue("-CmdArguments.foreign_item_changes", foreignItemChanges);
            
            cmd.setAttrValue("-CmdArguments.local_directory_paths", localDirPaths);
            cmd.setAttrValue("-CmdArguments.foreign_directory_paths", foreignDirPaths); 
            cmd.setAttrValue("-CmdArguments.foreign_directory_changes", foreignDirChanges);
            
            // Any non-null result that is not an Object array fails this cast with
            // ClassCastException, which the AdmException handler does not catch.
            verifiedChanges = (Object[]) cmd.execute();
            
        } catch(AdmException admException) {
        	ExceptionHandler.handleException(admException);
        	return verifiedChanges;
	    } finally {
	    	DimensionsConnectionManager.unsetThreadConnection(dc);
	    }
        
        return verifiedChanges;
		
	}
	
	
}
