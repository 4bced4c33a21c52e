/*
 * Checks the errors that JQL validation gives for the rfSlaIndex field and its rfSlaCompleted
 * function on a Jira 8.5.0 host. Cases cover unknown or ambiguous SLA names, bad dates,
 * unsupported operators, other fields, plain operands and foreign functions, and validation during
 * a plugin start. Every case goes through error(), which insists on exactly one error message and
 * returns it. The listener method validates a clause while the plugin is starting, and the first
 * test reads that stored result at its end.
 */
package com.ixderix.rfsdd.sla.jql;

import static com.ixderix.rfsdd.HostFixture.completedClause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.atlassian.event.api.EventListener;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.EmptyOperand;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.events.DynamicModulesLoadedEvent;
import com.ixderix.stubhost.LoadedPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SlaValidationTest {

    private final HostFixture fixture = new HostFixture("8.5.0");

    /**
     * Filled by onModulesLoaded during the second start and read by the last assertion of the
     * first test.
     */
    private final List<MessageSet> beforeIndexField = new ArrayList<>();

    @Test
    public void functionRejectsBadArgumentsClausesAndOperators() {
        // Two SLA fields carry the same name, so the name 'Duplicate' cannot be resolved to one
        // field.
        fixture.host.serviceDesk().addSlaField("Duplicate");
        fixture.host.serviceDesk().addSlaField("Duplicate");
        // The first start and disable happen before this object is registered as a listener, so
        // only the second start's DynamicModulesLoadedEvent reaches onModulesLoaded.
        fixture.host.disablePlugin(fixture.start());
        fixture.host.events().register(this);
        final LoadedPlugin plugin = fixture.start();

        assertEquals("'No such SLA' does not name exactly one Service Desk SLA field.",
                error(fixture.host.validate(completedClause(Operator.LESS_THAN, "No such SLA", "2026-02-01 10:00"))));
        assertEquals("'Duplicate' does not name exactly one Service Desk SLA field.",
                error(fixture.host.validate(completedClause(Operator.LESS_THAN, "Duplicate", "2026-02-01 10:00"))));
        assertEquals("'2026-02-01T10:00' is not a date and time of the form 'yyyy-MM-dd HH:mm'.",
                error(fixture.host.validate(completedClause(Operator.LESS_THAN, "Time to resolution", "2026-02-01T10:00"))));
        assertEquals("The function 'rfSlaCompleted' does not support the operator '='; use <, <=, > or >=.",
                error(fixture.host.validate(completedClause(Operator.EQUALS, "Time to resolution", "2026-02-01 10:00"))));
        assertEquals(fixture.host.i18n().getText("jira.jql.history.field.not.supported", "rfSlaIndex"),
                error(fixture.host.validate(completedClause(Operator.WAS, "Time to resolution", "2026-02-01 10:00"))));
        // With the date argument left out, some error must be reported; its wording and count are
        // not checked.
        assertFalse(fixture.host.validate(completedClause(Operator.LESS_THAN, "Time to resolution")).getErrorMessages().isEmpty());
        // The SLA field's id is accepted in place of its name.
        assertFalse(fixture.host.validate(completedClause(Operator.GREATER_THAN, fixture.ttr.getId(), "2026-02-01 10:00")).hasAnyErrors());

        // Calls the function's own validate directly with a clause on the priority field, instead
        // of going through host validation of an rfSlaIndex clause.
        final FunctionOperand function = new FunctionOperand("rfSlaCompleted", "Time to resolution", "2026-02-01 10:00");
        final TerminalClause otherField = new TerminalClauseImpl("priority", Operator.LESS_THAN, function);
        assertEquals("The function 'rfSlaCompleted' can only be used with the field 'rfSlaIndex'.",
                error(plugin.context().getBean(SlaFunctionsManager.class).getSlaFunc("rfSlaCompleted")
                        .validate(null, function, otherField)));

        // This is the single error from the validation run inside onModulesLoaded, before the
        // index field was known.
        assertEquals("The SLA index field is not set up yet.", error(beforeIndexField.get(0)));
    }

    /** Runs, on the second start, while the modules are loaded but the index field is not yet known to the plugin. */
    @EventListener
    public void onModulesLoaded(final DynamicModulesLoadedEvent event) {
        // Validates a well-formed clause at that moment, so the test can later check the answer
        // given before setup finished.
        beforeIndexField.add(fixture.host.validate(
                completedClause(Operator.LESS_THAN, "Time to resolution", "2026-02-01 10:00")));
    }

    @Test
    public void clauseValidatorTakesOneRegisteredSlaFunctionOnly() {
        fixture.start();
        // Registers the same function object under a second name; the field must still refuse it
        // by that name.
        fixture.host.jqlFunctions().register("otherFunction", fixture.host.jqlFunctions().get("rfSlaCompleted"));
        final FunctionOperand function = new FunctionOperand("rfSlaCompleted", "Time to resolution", "2026-02-01 10:00");

        // A plain value or EMPTY is refused, and the message quotes the operand in JQL form, with
        // the string in double quotes.
        assertEquals("The field 'rfSlaIndex' only takes an SLA function, not '\"2026-02-01\"'.",
                error(validate(Operator.LESS_THAN, new SingleValueOperand("2026-02-01"))));
        assertEquals("The field 'rfSlaIndex' only takes an SLA function, not 'EMPTY'.",
                error(validate(Operator.IS, EmptyOperand.EMPTY)));
        // Two functions in a list give exactly one error, whose text is not checked; a list
        // holding a single function passes.
        assertEquals(1, validate(Operator.IN, new MultiValueOperand(function, function)).getErrorMessages().size());
        assertFalse(validate(Operator.LESS_THAN, new MultiValueOperand(function)).hasAnyErrors());
        // An unregistered function name gives the generic invalid-operand message.
        assertEquals("The operand 'noSuchFunction()' is not valid.",
                error(validate(Operator.LESS_THAN, new FunctionOperand("noSuchFunction"))));
        assertEquals("The field 'rfSlaIndex' does not support the function 'otherFunction'.",
                error(validate(Operator.LESS_THAN, new FunctionOperand("otherFunction"))));
    }

    /**
     * Wraps the operand in a clause on rfSlaIndex and validates it through the host.
     */
    private MessageSet validate(final Operator operator, final Operand operand) {
        return fixture.host.validate(new TerminalClauseImpl("rfSlaIndex", operator, operand));
    }

    /**
     * Fails, listing all error messages, unless there is exactly one, and returns it; warnings are
     * not looked at.
     */
    private static String error(final MessageSet messages) {
        assertEquals(messages.getErrorMessages().toString(), 1, messages.getErrorMessages().size());
        return messages.getErrorMessages().iterator().next();
    }

}
