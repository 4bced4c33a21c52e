/*
 * Runs the plugin on a Jira 7.2.0 host, below the 7.3 minimum, and checks its unsupported mode.
 * Every clause on the SLA index fails with one fixed message, searches find nothing and indexing
 * writes no fields. bridgeData() must hold only the licence error key that names the unsupported
 * version.
 */
package com.ixderix.rfsdd.unsupported;

import static com.ixderix.rfsdd.HostFixture.completed;
import static com.ixderix.rfsdd.HostFixture.completedClause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import com.google.common.collect.ImmutableMap;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.sla.index.SlaIndexSearcher;
import com.ixderix.rfsdd.util.PluginConstants;

import org.junit.Test;

public class UnsupportedJiraTest {

    private static final String UNSUPPORTED = "This Jira version is not supported by the SLA index; it needs Jira 7.3 or later.";

    @Test
    public void everyClauseFailsNothingIsIndexedOrFoundAndOnlyTheErrorIsBridged() {
        final HostFixture fixture = new HostFixture("7.2.0");
        // The issue has a completed Time to resolution cycle that a supported Jira would index and
        // find.
        final Issue issue = fixture.issue("HELP-1", fixture.ttr, completed(true, 1, "2026-02-01T10:00"));
        // The index field as an earlier start on a supported Jira left it.
        fixture.host.fields().createField("rfSlaIndex", "", PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY,
                SlaIndexSearcher.SEARCHER_COMPLETE_KEY);
        fixture.start();

        // A rfSlaCompleted clause and a plain value clause on rfSlaIndex both get the same first
        // error.
        assertEquals(UNSUPPORTED, fixture.host.validate(completedClause(Operator.GREATER_THAN, "Time to resolution",
                "2026-01-01 00:00")).getErrorMessages().iterator().next());
        assertEquals(UNSUPPORTED, fixture.host.validate(new TerminalClauseImpl("rfSlaIndex", Operator.EQUALS,
                new SingleValueOperand("x"))).getErrorMessages().iterator().next());
        // The query returns nothing, even though the index field exists and an issue matches.
        assertTrue(fixture.host.find(fixture.host.query(completedClause(Operator.GREATER_THAN, "Time to resolution",
                "2026-01-01 00:00"))).isEmpty());
        assertTrue(fixture.host.indexDocument(issue).getFields().isEmpty());
        assertEquals(ImmutableMap.of("license-error-key", "com.ixderix.rfsdd.error.unsupported-jira-version"),
                fixture.bridgeData());
    }

}
