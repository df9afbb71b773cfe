/*
 * Runs a framework command and, when it reports that authentication is required or has failed,
 * asks for a password on the console and retries. executeCommand loops around cmd.execute(). Each
 * caught authentication exception calls getAuthentication and stores its result in the command's
 * auth_point_info argument. A null result ends the loop by rethrowing the caught exception. Any
 * other exception from execute passes straight to the caller.
 */
package com.fenmemex.dmclient.impl.helpers;

import java.io.IOException;

import merant.adm.dimensions.exception.AuthPointInfoFailedException;
import merant.adm.dimensions.exception.AuthPointInfoRequiredException;
import merant.adm.dimensions.exception.DimBaseException;
import merant.adm.dimensions.system.AuthPointInfo;
import merant.adm.dimensions.system.PasswordAuthPointInfo;
import merant.adm.exception.AdmException;
import merant.adm.exception.AdmObjectException;
import merant.adm.framework.AttrException;
import merant.adm.framework.Cmd;

public class AdmCmdRunner
{
  public static Object executeCommand(Cmd cmd)
      throws AdmObjectException, AttrException, DimBaseException, AdmException
  {
    Object status = null;
    boolean isOk = false;

    // Retry until the command succeeds or the user gives no password.
    while (!isOk) {
      try {
        status = cmd.execute();
        isOk = true;
      } catch (AuthPointInfoRequiredException apirEx) {
        AuthPointInfo auth = getAuthentication();

        // Storing the password on the command is what lets the next pass of the loop retry with
        // it.
        cmd.setAttrValue("-CmdArguments.auth_point_info", auth);
        if (auth == null) {
          throw apirEx;
        }
      } catch (AuthPointInfoFailedException apifEx) {
        // Pressing Return alone gives an empty password, which getAuthentication turns into null,
        // so the rethrow below ends the retries.
        System.out.println("Authentication failed.  Try again or press Return to fail.");
        AuthPointInfo auth = getAuthentication();
        cmd.setAttrValue("-CmdArguments.auth_point_info", auth);
        if (auth == null) {
          throw apifEx;
        }
      }
    }
    return status;
  }

  /**
   * Returns null when reading fails with an IOException (the stack trace is printed) or when the
   * entry is empty. Otherwise it wraps the text in a PasswordAuthPointInfo.
   */
  private static AuthPointInfo getAuthentication()
  {
    AuthField passfield = new AuthField();
    String password = null;

    try {
      password = passfield.getPassword("Enter authentication password: ");
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    if ((password == null) || (password.length() == 0)) {
      return null;
    }
    PasswordAuthPointInfo authObj = new PasswordAuthPointInfo();
    authObj.setPassword(password);
    return authObj;
  }
}
