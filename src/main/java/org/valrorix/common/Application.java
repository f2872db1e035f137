/*
 * Logs a warning, with no exception attached, that the given part failed to open.
 */
package org.valrorix.common;

import org.valrorix.common.io.LogService;

public class Application {

  public static void addError(Object part) {
    LogService.getInstance().setMessage(null, part + " failed to open");
  }
}
