/*
 * Runs the rfSlaCompleted JQL function with each range operator against Time to resolution stop
 * times around the bound 2026-02-01 10:00. The host runs Jira 8.5.0 unless a subclass overrides
 * jiraVersion().
 */
package com.ixderix.rfsdd.sla.jql;

import static com.ixderix.rfsdd.HostFixture.completed;
import static com.ixderix.rfsdd.HostFixture.completedClause;
import static com.ixderix.rfsdd.HostFixture.cycle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.HostFixture;

import org.junit.Test;

public class SlaSearchTest {

    /** The Jira version the host runs; the Jira 7 world's subclass overrides it. */
    protected String jiraVersion() {
        return "8.5.0";
    }

    @Test
    public void eachOperatorFindsTheIssuesWhoseSlaStoppedInRange() {
        final HostFixture fixture = new HostFixture(jiraVersion());
        // HELP-1 to HELP-3 stop one minute before, exactly at and one minute after the bound;
        // HELP-2 missed its SLA and is still found, so the met flag plays no part in the search.
        fixture.issue("HELP-1", fixture.ttr, completed(true, 1, "2026-02-01T09:59"));
        fixture.issue("HELP-2", fixture.ttr, completed(false, 1, "2026-02-01T10:00"));
        fixture.issue("HELP-3", fixture.ttr, completed(true, 1, "2026-02-01T10:01"));
        // It stopped before the bound, but it also has ongoing data (even paused), so no operator
        // finds it, not even LESS_THAN.
        fixture.issue("HELP-4", fixture.ttr, "{\"completeSLAData\":[" + cycle(true, 1, "2026-02-01T09:00")
                + "],\"ongoingSLAData\":{\"paused\":true}}");
        // Its stop time matches LESS_THAN, but it is on the other SLA field, so the field name in
        // the clause keeps it out.
        fixture.issue("HELP-5", fixture.ttfr, completed(true, 1, "2026-02-01T09:00"));
        fixture.start();

        assertEquals(asList("HELP-1"), search(fixture, Operator.LESS_THAN));
        // Only the inclusive operators add HELP-2, which stopped exactly at 10:00.
        assertEquals(asList("HELP-1", "HELP-2"), search(fixture, Operator.LESS_THAN_EQUALS));
        assertEquals(asList("HELP-3"), search(fixture, Operator.GREATER_THAN));
        assertEquals(asList("HELP-2", "HELP-3"), search(fixture, Operator.GREATER_THAN_EQUALS));
    }

    private static Object search(final HostFixture fixture, final Operator operator) {
        return fixture.host.search(completedClause(operator, "Time to resolution", "2026-02-01 10:00"));
    }

}
