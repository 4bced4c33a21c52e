package com.ixderix.rfsdd;

import com.atlassian.event.api.EventListener;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operator.Operator;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.ixderix.rf.plugin.api.RichPluginRefreshEvent;
import com.ixderix.rfsdd.sla.index.SlaIndexCFType;
import com.ixderix.stubhost.JiraHost;
import com.ixderix.stubhost.LoadedPlugin;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A stand-in host with Service Desk enabled, two SLA fields and a Service Desk project, for the tests of both
 * worlds.
 */
public final class HostFixture {

    public final JiraHost host;
    public final CustomField ttr;
    public final CustomField ttfr;
    public final Project help;
    /** The refresh events published so far. */
    public final List<RichPluginRefreshEvent> refreshes = new ArrayList<>();

    /**
     * Service Desk is enabled before the SLA fields and the project are added. Events are
     * registered here, so refreshes published during start are also collected.
     */
    public HostFixture(final String jiraVersion) {
        host = new JiraHost(jiraVersion);
        host.serviceDesk().enable("4.5.0");
        ttr = host.serviceDesk().addSlaField("Time to resolution");
        ttfr = host.serviceDesk().addSlaField("Time to first response");
        help = host.addProject("HELP", "Help desk");
        host.serviceDesk().addServiceDesk(help);
        host.serviceDesk().addSlaMetric(help, ttr);
        host.serviceDesk().addSlaMetric(help, ttfr);
        host.events().register(this);
    }

    @EventListener
    public void onRefresh(final RichPluginRefreshEvent event) {
        refreshes.add(event);
    }

    /**
     * Each call loads the plugin again. Tests call it after disablePlugin to restart.
     */
    public LoadedPlugin start() {
        return host.loadPlugin();
    }

    /** Sets a valid licence that expires at the given time, as a test may. */
    public void license(final Date expiry) {
        // Always valid with no error; only the expiry varies.
        host.licenses().setLicense(new PluginLicense() {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public Option<LicenseError> getError() {
                return Option.none();
            }

            @Override
            public Option<Date> getExpiryDate() {
                return Option.some(expiry);
            }
        });
    }

    /** The index field's view parameters, which carry the bridge data. */
    public Map<String, Object> bridgeData() {
        final CustomField field = indexField();
        // Only the field is passed; the issue and the field config are null.
        return ((SlaIndexCFType) field.getCustomFieldType()).getVelocityParameters(null, field, null);
    }

    /** An issue of the Service Desk project whose SLA field holds the given raw SLA JSON. */
    public Issue issue(final String key, final CustomField sla, final String rawSla) {
        final Issue issue = host.addIssue(key, help);
        host.serviceDesk().setRawSla(issue, sla, rawSla);
        return issue;
    }

    /** Raw SLA JSON of one completed cycle that stopped at a UTC time of the form "yyyy-MM-ddTHH:mm". */
    public static String completed(final boolean met, final long elapsed, final String stop) {
        return "{\"completeSLAData\":[" + cycle(met, elapsed, stop) + "]}";
    }

    /**
     * Builds one cycle object with no surrounding JSON. It is meant to sit inside a
     * completeSLAData array.
     */
    public static String cycle(final boolean met, final long elapsed, final String stop) {
        return "{\"succeeded\":" + met + ",\"elapsedTime\":" + elapsed + ",\"stopTime\":" + millis(stop) + "}";
    }

    /**
     * Accepts ISO local times with or without seconds and fractions, read as UTC. For example,
     * "…T10:00:00.750" ends in 750 ms.
     */
    public static long millis(final String utc) {
        return LocalDateTime.parse(utc).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /**
     * Matched by the name "rfSlaIndex". An AssertionError fails the test when the field is
     * missing.
     */
    public CustomField indexField() {
        return host.fields().getCustomFieldObjects().stream()
                .filter(field -> "rfSlaIndex".equals(field.getName()))
                .findFirst().orElseThrow(AssertionError::new);
    }

    /** {@code rfSlaIndex <op> rfSlaCompleted(args...)} */
    public static TerminalClause completedClause(final Operator operator, final String... args) {
        return new TerminalClauseImpl("rfSlaIndex", operator, new FunctionOperand("rfSlaCompleted", args));
    }

}
