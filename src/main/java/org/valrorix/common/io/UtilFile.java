/*
 * Resolves a path under the valrorix.home system property, or under the working directory when
 * that property is unset.
 */
package org.valrorix.common.io;

import java.io.File;

public class UtilFile {

  public static File getFolder(String path) {
    return new File(System.getProperty("valrorix.home", "."), path);
  }
}
