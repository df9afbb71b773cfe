package com.fenmemex.dmclient.impl.helpers;

/**
 * Hides what is typed at the console while AuthField reads a password: it prints the prompt and
 * then, every few milliseconds until stopMasking is called, rewrites the line as the prompt
 * followed by a blank, which covers the character just echoed.
 */
class AuthMask extends Thread
{
  private final String prompt;
  /**
   * Cleared by stopMasking from the reading thread, hence volatile.
   */
  private volatile boolean masking = true;

  AuthMask(String prompt)
  {
    this.prompt = prompt;
  }

  public void run()
  {
    // Runs at top priority so the blank is written before the echoed character stays visible.
    setPriority(Thread.MAX_PRIORITY);
    // The prompt is printed once before the loop, so it still appears if stopMasking runs before
    // the first pass.
    System.out.print(prompt);
    while (masking) {
      // Overwrite the echoed character, then put the cursor back just after the prompt.
      System.out.print("\r" + prompt + " \r" + prompt);
      System.out.flush();
      try {
        Thread.sleep(1);
      }
      catch (InterruptedException e) {
        // An interrupt ends the loop the same way stopMasking does.
        masking = false;
      }
    }
  }

  /**
   * Stops the masking; the thread ends after its current pass.
   */
  void stopMasking()
  {
    masking = false;
  }
}
