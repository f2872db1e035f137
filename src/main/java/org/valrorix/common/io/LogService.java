/*
 * Process-wide singleton that forwards everything to one java.util.logging Logger named valrorix:
 * throwables at SEVERE and messages at WARNING.
 */
package org.valrorix.common.io;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogService {

  private static final LogService instance = new LogService();

  private final Logger logger = Logger.getLogger("valrorix");

  public static LogService getInstance() { return instance; }

  /**
   * Uses the exception's own toString as the log message.
   */
  public void setThrowable(Throwable e) {
    setThrowable(e.toString(), e);
  }

  public void setThrowable(String label, Throwable e) {
    logger.log(Level.SEVERE, label, e);
  }

  public void setMessage(Exception e, String message) {
    logger.log(Level.WARNING, message, e);
  }
}
