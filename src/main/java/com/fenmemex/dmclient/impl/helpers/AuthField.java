/*
 * Reads one line from standard input as a password while an AuthMask thread, started with the
 * prompt, runs alongside. Reading stops at "\r\n", "\n" or end of input, and the mask thread is
 * then told to stop.
 */
package com.fenmemex.dmclient.impl.helpers;

import java.io.IOException;

public class AuthField
{
  public String getPassword(String prompt)
    throws IOException
  {
    StringBuffer password = new StringBuffer();

    AuthMask maskingThread = new AuthMask(prompt);
    maskingThread.start();

    while (true) {
      int code = System.in.read();
      // At end of input (-1), whatever has been collected so far is returned.
      if (code == -1) break; char c = (char)code;
      // A carriage return is never stored. For example, "ab\rcd\n" yields "abd".
      if (c == '\r') {
        code = System.in.read();
        if (code == -1) break; c = (char)code;
        if (c == '\n') {
          break;
        }
        // A character following a lone carriage return is discarded.
        continue;
      }
      else if (c == '\n') {
        break;
      }

      password.append(c);
    }

    maskingThread.stopMasking();

    return password.toString();
  }
}
