/*
 * Returns a new day_month_year formatter on every call, so callers never share one
 * SimpleDateFormat instance, which is not thread-safe.
 */
package org.valrorix.common.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CalendarUtils {

  public static DateFormat getFolderFormat() {
    return new SimpleDateFormat("dd_MM_yyyy");
  }
}
