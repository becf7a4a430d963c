/*
 * Implements isTomorrow by giving AbstractIsDateFunction three checks, one for each date
 * representation. Each check compares the value's calendar date with the current date plus one
 * day.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.talend.maplang.el.interpreter.api.DselFunctionCategory;

public class IsTomorrow extends AbstractIsDateFunction {

  public static final String NAME = "isTomorrow";

  public IsTomorrow() {
    super(NAME);
  }

  @Override
  public String getDefaultCategory() {
    return DselFunctionCategory.TEMPORAL;
  }

  @Override
  protected boolean checkDate(LocalDate date) {
    // LocalDate.now() uses the default zone, and plusDays rolls over month and year ends
    // correctly.
    if (LocalDate.now().plusDays(1).compareTo(date) == 0) return true;
    return false;
  }

  @Override
  protected boolean checkDateTime(OffsetDateTime dateTime) {
    // An offset date-time is first moved into the default zone so its date lines up with the local
    // calendar. For example, 23:30 at +00:00 is the next day at +02:00.
    TimeZone tz = Calendar.getInstance().getTimeZone();
    LocalDateTime ldt = LocalDateTime.ofInstant(dateTime.toInstant(), tz.toZoneId());
    if (ldt.toLocalDate().compareTo(LocalDate.now(tz.toZoneId()).plusDays(1)) == 0) return true;
    return false;
  }

  @Override
  protected boolean checkDateTime(LocalDateTime dateTime) {
    // A local date-time has no zone, so only its date part is compared and the time of day is
    // ignored.
    if (LocalDate.now().plusDays(1).compareTo(dateTime.toLocalDate()) == 0) return true;
    return false;
  }
}
