/*
 * Translates exceptions from the Dimensions library into this package's runtime exceptions.
 * handleException throws on every path and never returns normally, so callers invoke it inside
 * catch blocks and any code after the call runs only when no exception was caught.
 */
package com.fenmemex.dmclient.api;

import merant.adm.dimensions.exception.AuthPointInfoFailedException;
import merant.adm.dimensions.exception.AuthPointInfoRequiredException;
import merant.adm.dimensions.exception.DimConnectionException;
import merant.adm.dimensions.exception.DimLoginException;
import merant.adm.dimensions.session.DimLicenseException;

class ExceptionHandler {
	
	public static void handleException(Exception e) throws DimensionsRuntimeException {
		//Check certain exceptions for internal causes
		if (e.getCause() != null) {
			//- License problems
			if (e.getCause() instanceof DimLicenseException) {
				String message = ((DimLicenseException)e.getCause()).getMessage();
				throw new LicenseException(message);
			}
			//Check for login exceptions
			if (e.getCause() instanceof DimLoginException) {
				String message = ((DimLoginException)e.getCause()).getMessage();
				throw new LoginFailedException(message);
			}
		}
		//- Authorization check  
		if (e instanceof AuthPointInfoRequiredException) {
			throw new AuthorizationRequiredException(e.getMessage());
		} else if (e instanceof AuthPointInfoFailedException) {
			throw new AuthorizationFailedException(e.getMessage());
		//- Check for connection problems
		} else if (e instanceof DimConnectionException) {
			throw new DimensionsConnectionException(e);
		//- Catch all
		} else {
			throw new DimensionsRuntimeException(e);
		}
	}
}
