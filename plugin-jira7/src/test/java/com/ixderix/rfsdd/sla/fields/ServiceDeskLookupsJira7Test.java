/*
 * Checks on a Jira 7 host that the SLA field and organization lookups in the plugin's context
 * answer from the host's Service Desk data.
 */
package com.ixderix.rfsdd.sla.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.atlassian.jira.user.ApplicationUser;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.orgs.ServiceDeskOrganizationAccessor;

import java.util.function.BiFunction;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

import com.google.common.collect.ImmutableSet;

public class ServiceDeskLookupsJira7Test {

    @Test
    public void slaFieldIdsAndOrganizationNamesComeThroughEither() {
        final HostFixture fixture = new HostFixture("7.13.0");
        fixture.host.serviceDesk().addOrganization(7, "Acme");
        final ApplicationUser user = fixture.host.addUser("agent");
        final ApplicationContext context = fixture.start().context();

        final SlaFieldsConfigAccessor slaFields = context.getBean(SlaFieldsConfigAccessor.class);
        // getServiceDesk yields a value only for a Service Desk project. Its SLA field ids are
        // then the ids of both fields the fixture registered as metrics, compared as a set so
        // order does not matter.
        assertEquals(ImmutableSet.of(fixture.ttr.getIdAsLong(), fixture.ttfr.getIdAsLong()),
                slaFields.getServiceDesk(fixture.help).flatMap(slaFields::getSlaFieldIds).get());
        // OPS is a plain project never added as a service desk, so no service desk is found for
        // it.
        assertFalse(slaFields.getServiceDesk(fixture.host.addProject("OPS", "Operations")).isPresent());

        final BiFunction<Integer, ApplicationUser, String> organizationName =
                context.getBean(ServiceDeskOrganizationAccessor.class).getOrganizationNameFunc().get();
        assertEquals("Acme", organizationName.apply(7, user));
        // An organization id the host does not know comes back as its own number in text.
        assertEquals("8", organizationName.apply(8, user));
    }

}
