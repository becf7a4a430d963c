/*
 * Implements isToday by giving AbstractIsDateFunction three checks, one for each date
 * representation. Each check compares the value's calendar date with the current date.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;

public class IsToday extends AbstractIsDateFunction {

  public static final String NAME = "isToday";

  public IsToday() {
    super(NAME);
  }

  @Override
  public String getDefaultCategory() {
    return DselFunctionCategory.TEMPORAL;
  }

  @Override
  protected boolean checkDate(LocalDate date) {
    // The value is compared with today in the JVM default zone, and only an exact date match is
    // true.
    if (LocalDate.now().compareTo(date) == 0) return true;
    return false;
  }

  @Override
  protected boolean checkDateTime(OffsetDateTime dateTime) {
    // An offset date-time is first moved into the default zone. For example, 23:30 at offset
    // +00:00 falls on the next day in a zone at +02:00.
    TimeZone tz = Calendar.getInstance().getTimeZone();
    LocalDateTime ldt = LocalDateTime.ofInstant(dateTime.toInstant(), tz.toZoneId());
    if (ldt.toLocalDate().compareTo(LocalDate.now(tz.toZoneId())) == 0) return true;
    return false;
  }

  @Override
  protected boolean checkDateTime(LocalDateTime dateTime) {
    // A local date-time has no zone, so only its date part is compared and the time of day is
    // ignored.
    if (LocalDate.now().compareTo(dateTime.toLocalDate()) == 0) return true;
    return false;
  }
}
