// Stand-in host part (not the real product): Service Desk's SLA information service; its duration formatter
// writes hours and minutes, long ("1 hour, 30 minutes") or short ("1h 30m").
package com.ixderix.stubhost;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.servicedesk.api.sla.info.SlaDurationFormatter;
import com.atlassian.servicedesk.api.sla.info.SlaInformationService;

public class HostSlaInformationService implements SlaInformationService {

    private static final SlaDurationFormatter FORMATTER = new Formatter();

    @Override
    public SlaDurationFormatter getDurationFormatter() {
        return FORMATTER;
    }

    static final class Formatter implements SlaDurationFormatter {

        @Override
        public String format(ApplicationUser user, long durationMillis) {
            return text(durationMillis, false);
        }

        @Override
        public String formatShort(ApplicationUser user, long durationMillis) {
            return text(durationMillis, true);
        }

        private static String text(long millis, boolean isShort) {
            long minutesTotal = Math.abs(millis / 60_000L);
            String sign = millis < 0 && minutesTotal > 0 ? "-" : "";
            long hours = minutesTotal / 60;
            long minutes = minutesTotal % 60;
            StringBuilder b = new StringBuilder(sign);
            if (hours > 0) {
                b.append(hours).append(isShort ? "h" : hours == 1 ? " hour" : " hours");
            }
            if (minutes > 0 || hours == 0) {
                if (hours > 0) {
                    b.append(isShort ? " " : ", ");
                }
                b.append(minutes).append(isShort ? "m" : minutes == 1 ? " minute" : " minutes");
            }
            return b.toString();
        }
    }
}
