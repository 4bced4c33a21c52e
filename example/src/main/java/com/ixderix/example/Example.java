/*
 * Drives the plugin end to end from main. The host is seeded with Service Desk, two SLA fields, a
 * HELP project and five issues whose raw SLA JSON sla and cycle build, all before the plugin
 * loads. Main then looks up the field of the plugin's index type. Only if one exists does it print
 * an index document and the bridge data, and pass JQL clauses built by completed through run,
 * which validates each before it queries and searches. The plugin is disabled at the end either
 * way.
 */
package com.ixderix.example;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.sla.index.SlaIndexCFType;
import com.ixderix.rfsdd.sla.index.SlaIndexSearcher;
import com.ixderix.rfsdd.unsupported.SlaIndexSearcherUnsupported;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.stubhost.HostServiceDesk;
import com.ixderix.stubhost.JiraHost;
import com.ixderix.stubhost.LoadedPlugin;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Plays Jira's part for the plugin, and no more: starts the stand-in host as the given Jira version with a Service
 * Desk project, loads the plugin, indexes the issues, runs a few clauses and prints what the plugin answered.
 * Usage: Example [jira version, default 8.5.0]
 */
public final class Example {

    public static void main(final String[] args) {
        // With no argument the host reports Jira 8.5.0; the version decides which components the
        // plugin loads.
        final JiraHost host = new JiraHost(args.length > 0 ? args[0] : "8.5.0");
        final HostServiceDesk serviceDesk = host.serviceDesk();
        serviceDesk.enable("4.5.0");
        final CustomField resolution = serviceDesk.addSlaField("Time to resolution");
        final CustomField response = serviceDesk.addSlaField("Time to first response");
        final Project help = host.addProject("HELP", "Help desk");
        serviceDesk.addServiceDesk(help);
        serviceDesk.addSlaMetric(help, resolution);
        serviceDesk.addSlaMetric(help, response);

        // Elapsed times are milliseconds: 3,600,000 is one hour and 90,000,000 is 25 hours. HELP-2
        // is the only missed cycle, and the stop times lie before, at and after the date the
        // clauses compare against.
        sla(host, "HELP-1", resolution, cycle(true, 3_600_000, "2026-02-27T16:00"), null);
        sla(host, "HELP-2", resolution, cycle(false, 90_000_000, "2026-03-01T00:00"), null);
        sla(host, "HELP-3", resolution, cycle(true, 7_200_000, "2026-03-02T09:15"), null);
        // HELP-4 is the only issue whose SLA value also carries ongoing data beside its completed
        // cycle.
        sla(host, "HELP-4", resolution, cycle(true, 600_000, "2026-02-20T11:00"), "{\"paused\":false}");
        // HELP-5 has data only in the first-response field, unlike the other four issues.
        sla(host, "HELP-5", response, cycle(true, 300_000, "2026-02-25T08:00"), null);

        // The index field as a start on a supported Jira leaves it; on an older Jira the plugin only finds it.
        host.fields().createField("rfSlaIndex", "", PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY,
                SlaIndexSearcher.SEARCHER_COMPLETE_KEY);

        final LoadedPlugin plugin = host.loadPlugin();
        System.out.println("Plugin " + plugin.getKey() + " started on Jira " + host.buildInfo().getVersion());

        // The field is found by its type, not its name, and may be absent, so the null branch
        // prints a note instead of failing.
        final CustomField indexField = host.fields().getCustomFieldObjects().stream()
                .filter(field -> field.getCustomFieldType() instanceof SlaIndexCFType)
                .findFirst().orElse(null);
        if (null == indexField) {
            System.out.println("No SLA index field: the plugin found none and created none.");
        } else {
            System.out.println("Index field: " + indexField.getName() + " (" + indexField.getId() + ")");
            System.out.println("Index document of HELP-1: " + host.indexDocument(host.issues().get(0)));
            System.out.println("Bridge data: " + ((SlaIndexCFType) indexField.getCustomFieldType())
                    .getVelocityParameters(null, indexField, null));
            final String date = "2026-03-01 00:00";
            run(host, completed(Operator.LESS_THAN, "Time to resolution", date));
            run(host, completed(Operator.GREATER_THAN_EQUALS, "Time to resolution", date));
            run(host, completed(Operator.LESS_THAN_EQUALS, "Time to first response", date));
            // The date is given in words here, so the output shows whether validation takes it;
            // when it does not, run prints the errors and builds no query.
            run(host, completed(Operator.LESS_THAN, "Time to resolution", "1st of March"));
            run(host, new TerminalClauseImpl("rfSlaIndex", Operator.LESS_THAN, new SingleValueOperand(date)));
            // Where the plugin registered its unsupported searcher, the query is built straight
            // from the host without validate. This shows the Lucene query that searcher makes, and
            // what it finds, even if run stopped at errors.
            if (indexField.getCustomFieldSearcher() instanceof SlaIndexSearcherUnsupported) {
                final QueryFactoryResult query = host.query(completed(Operator.LESS_THAN, "Time to resolution", date));
                System.out.println();
                System.out.println("Unsupported Jira: the field's query " + query.getLuceneQuery() + " finds "
                        + host.find(query));
            }
        }

        host.disablePlugin(plugin);
        System.out.println("Plugin disabled");
    }

    /**
     * Builds rfSlaIndex <operator> rfSlaCompleted(sla, date), with the SLA field named by its
     * display name.
     */
    private static TerminalClause completed(final Operator operator, final String sla, final String date) {
        return new TerminalClauseImpl("rfSlaIndex", operator, new FunctionOperand("rfSlaCompleted", sla, date));
    }

    /**
     * Only a clause that validates is turned into a query; with errors the method returns after
     * printing them, so no Lucene query or issues follow.
     */
    private static void run(final JiraHost host, final TerminalClause clause) {
        System.out.println();
        System.out.println("JQL: " + clause);
        final MessageSet messages = host.validate(clause);
        if (messages.hasAnyErrors()) {
            System.out.println("  errors: " + messages.getErrorMessages());
            return;
        }
        final QueryFactoryResult query = host.query(clause);
        System.out.println("  Lucene query: " + query.getLuceneQuery());
        System.out.println("  issues: " + host.search(clause));
    }

    /**
     * ongoingSLAData is appended only when ongoing is non-null, so null leaves the key out rather
     * than writing a JSON null.
     */
    private static void sla(final JiraHost host, final String key, final CustomField field, final String cycle,
            final String ongoing) {
        final Issue issue = host.addIssue(key, host.projects().getProjectObjByKey("HELP"));
        host.serviceDesk().setRawSla(issue, field, "{\"completeSLAData\":[" + cycle + "]"
                + (null == ongoing ? "" : ",\"ongoingSLAData\":" + ongoing) + "}");
    }

    /**
     * utcStop must parse as an ISO local date-time and is read as UTC, then written as epoch
     * milliseconds; a malformed value throws DateTimeParseException.
     */
    private static String cycle(final boolean met, final long elapsed, final String utcStop) {
        return "{\"succeeded\":" + met + ",\"elapsedTime\":" + elapsed + ",\"stopTime\":"
                + LocalDateTime.parse(utcStop).toInstant(ZoneOffset.UTC).toEpochMilli() + "}";
    }

}
