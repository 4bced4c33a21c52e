/*
 * Checks the map the index field hands its view as bridge data. Unlicensed, it holds only the
 * licence error key and three Service Desk flags. Licensed, it adds the licence expiry, Service
 * Desk version, index field, Lucene field parts and module keys. It also adds functions that build
 * JQL operands, format durations and name organizations and request types, for the view to call.
 */
package com.ixderix.rfsdd.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.operand.FunctionOperand;
import com.google.common.collect.ImmutableMap;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsFactoryJira8;

import java.util.Date;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

@SuppressWarnings("unchecked")
public class BridgeDataTest {

    /**
     * Each test gets a new fixture and host, since JUnit builds one instance per test method.
     */
    private final HostFixture fixture = new HostFixture("8.5.0");

    @Test
    public void withoutLicenceOnlyTheLicenceErrorAndServiceDeskStateAreBridged() {
        fixture.start();

        assertEquals(ImmutableMap.of(
                "license-error-key", "com.ixderix.rfsdd.license.error.unlicensed",
                "service-desk-enabled", true,
                "service-desk-licensed", false,
                "service-desk-available", false), fixture.bridgeData());
    }

    @Test
    public void withLicenceAndServiceDeskItsDataAndFunctionsAreBridged() {
        final Date expiry = new Date(HostFixture.millis("2027-01-01T00:00"));
        fixture.license(expiry);
        fixture.host.serviceDesk().addRequestType("HELP/incident", "Incident", 10500);
        fixture.host.serviceDesk().addOrganization(7, "Acme");
        final ApplicationUser user = fixture.host.addUser("agent");
        // twin shares its name with the fixture's first-response field, so that name is no longer
        // unique among SLA fields.
        final CustomField twin = fixture.host.serviceDesk().addSlaField("Time to first response");
        fixture.start();

        final Map<String, Object> data = fixture.bridgeData();

        assertFalse(data.containsKey("license-error-key"));
        assertEquals(expiry, data.get("license-expiry-date"));
        assertNull(((Supplier<String>) data.get("license-error-key-supplier")).get());
        assertEquals("4.5.0", data.get("service-desk-version"));
        assertEquals(fixture.indexField().getId(), ((CustomField) data.get("sla-index-field")).getId());
        assertEquals(new SlaLuceneFieldsFactoryJira8().luceneFieldParts(), data.get("sla-lucene-field-parts"));
        assertEquals("com.atlassian.servicedesk:sd-sla-field", data.get("sla-field-type-module-key"));

        // The operand names a field by display name when that name is unique and by id otherwise:
        // Time to resolution keeps its name, twin gets its id. The date is written in yyyy-MM-dd
        // HH:mm form.
        final BiFunction<CustomField, DateTime, FunctionOperand> operand =
                (BiFunction<CustomField, DateTime, FunctionOperand>) data.get("sla-date-operand-func:done:stop");
        assertEquals(new FunctionOperand("rfSlaCompleted", "Time to resolution", "2026-02-01 10:30"),
                operand.apply(fixture.ttr, new DateTime(2026, 2, 1, 10, 30, DateTimeZone.UTC)));
        assertEquals(new FunctionOperand("rfSlaCompleted", twin.getId(), "2026-02-01 00:00"),
                operand.apply(twin, new DateTime(2026, 2, 1, 0, 0, DateTimeZone.UTC)));

        // 5,400,000 ms is 90 minutes, which gives 1 hour, 30 minutes in the long form and 1h 30m
        // in the short one.
        assertEquals("1 hour, 30 minutes",
                ((BiFunction<Long, ApplicationUser, String>) data.get("sla-duration-formatter-long")).apply(5_400_000L, user));
        assertEquals("1h 30m",
                ((BiFunction<Long, ApplicationUser, String>) data.get("sla-duration-formatter-short")).apply(5_400_000L, user));

        assertEquals("com.atlassian.servicedesk:sd-request-participants-searcher",
                data.get("request-participants-searcher-module-key"));

        assertEquals("com.atlassian.servicedesk:sd-customer-organizations-searcher",
                data.get("organization-searcher-module-key"));
        final BiFunction<Integer, ApplicationUser, String> organization =
                (BiFunction<Integer, ApplicationUser, String>) data.get("organization-name-func");
        // A null id gives null and a null user falls back to the id as text. Only a known id with
        // a user gives the name, so unknown id 8 also comes back as 8.
        assertNull(organization.apply(null, user));
        assertEquals("7", organization.apply(7, null));
        assertEquals("Acme", organization.apply(7, user));
        assertEquals("8", organization.apply(8, user));

        assertEquals("com.atlassian.servicedesk:vp-origin-searcher", data.get("request-type-searcher-module-key"));
        assertEquals("Incident", ((Function<String, String>) data.get("request-type-name-func")).apply("HELP/incident"));
        // The info map holds every value as a string, the icon id 10500 included.
        assertEquals(ImmutableMap.of("name", "Incident", "iconId", "10500", "projectKey", "HELP"),
                ((Function<String, Map<String, String>>) data.get("request-type-info-func")).apply("HELP/incident"));
        // Timing data is bridged only with the timing dark feature on, which this test leaves off.
        assertFalse(data.containsKey("debug-index-timing-data"));
    }

}
