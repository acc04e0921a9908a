package com.zenbevio.qa;

import android.content.Context;

/**
 *  Null implementation of QaSupport.
 */
public class QaSupport {
  /**
   * Does nothing: the context is never read, so null is accepted.
   */
  public static void init(Context context) { }
}
