// Stand-in host part (not the real product): JQL date strings in UTC. Reads "yyyy-MM-dd HH:mm",
// "yyyy/MM/dd HH:mm", "yyyy-MM-dd" and "yyyy/MM/dd"; writes "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" alone at 00:00.
package com.ixderix.stubhost;

import com.atlassian.jira.jql.util.JqlDateSupport;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;
import java.util.Locale;

public class HostJqlDateSupport implements JqlDateSupport {

    private static final DateTimeFormatter[] DATE_TIMES = {formatter("uuuu-MM-dd HH:mm"), formatter("uuuu/MM/dd HH:mm")};
    private static final DateTimeFormatter[] DATES = {formatter("uuuu-MM-dd"), formatter("uuuu/MM/dd")};
    private static final DateTimeFormatter OUT_DATE_TIME = formatter("uuuu-MM-dd HH:mm");
    private static final DateTimeFormatter OUT_DATE = formatter("uuuu-MM-dd");

    private static DateTimeFormatter formatter(String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ROOT).withResolverStyle(ResolverStyle.STRICT);
    }

    /** Null when the string has none of the forms. */
    @Override
    public Date convertToDate(String dateString) {
        if (dateString == null) {
            return null;
        }
        String s = dateString.trim();
        for (DateTimeFormatter f : DATE_TIMES) {
            try {
                // Always read as UTC in this stub, unlike Jira, which reads these strings in the
                // user's time zone.
                return Date.from(LocalDateTime.parse(s, f).toInstant(ZoneOffset.UTC));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        for (DateTimeFormatter f : DATES) {
            try {
                return Date.from(LocalDate.parse(s, f).atStartOfDay().toInstant(ZoneOffset.UTC));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    @Override
    public String getDateString(Date date) {
        LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneOffset.UTC);
        return t.getHour() == 0 && t.getMinute() == 0 ? OUT_DATE.format(t) : OUT_DATE_TIME.format(t);
    }
}
