/*
 * Implements a JQL function that takes an SLA field name and a date-time in the pattern yyyy-MM-dd
 * HH:mm, for use only with <, <=, > or >= in a clause on the plugin's index field. validate first
 * checks the argument count. It then chains the searcher, clause, SLA field and date-time checks,
 * stopping at the first failure and collecting every error in one MessageSet. Building the Lucene
 * query is left to the injected SlaCompletedAtQueryGenerator, which gets the raw operand and
 * operator.
 */
package com.ixderix.rfsdd.sla.jql;

import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.index.SlaIndexFieldManager;
import com.ixderix.rfsdd.sla.lucene.SlaDateType;
import com.ixderix.rfsdd.util.Utils;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public final class SlaCompletedAtFunc extends SlaDateJqlFunc {
	private static final Logger log = Utils.getLogger(SlaCompletedAtFunc.class);

	/**
	 * Only ordering comparisons pass validateOperator; =, != and IN fall through to the generic
	 * invalid-operator error.
	 */
	private static final EnumSet<Operator> VALID_OPERATORS = EnumSet.of(
			Operator.LESS_THAN, Operator.LESS_THAN_EQUALS,
			Operator.GREATER_THAN, Operator.GREATER_THAN_EQUALS);
	/**
	 * History operators are kept apart only so they get Jira's standard unsupported-history
	 * message instead of the invalid-operator one.
	 */
	private static final EnumSet<Operator> WAS_OPERATORS = EnumSet.of(
			Operator.WAS, Operator.WAS_NOT, Operator.WAS_IN, Operator.WAS_NOT_IN);
	/**
	 * A date and a 24-hour time joined by one space, with no seconds, so a value with seconds or a
	 * T separator fails to parse.
	 */
	private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy'-'MM'-'dd' 'HH':'mm", Locale.ROOT);

	private final SlaCompletedAtQueryGenerator queryGenerator;

	/**
	 * Fixes the date type to DONE_STOP, whose JQL function name becomes this function's name.
	 */
	@Autowired
	public SlaCompletedAtFunc(final SlaFunctionsManager functionsManager,
			final SlaIndexFieldManager indexFieldManager,
			FieldsHelper fieldsHelper,
			final SlaCompletedAtQueryGenerator queryGenerator) {
		super(SlaDateType.DONE_STOP, functionsManager, indexFieldManager, fieldsHelper);
		this.queryGenerator = queryGenerator;
	}

	@Override
	public int getMinimumNumberOfExpectedArguments() {
		return 2;
	}

	@Override
	public MessageSet validate(@Nullable ApplicationUser searcher,
			FunctionOperand operand, TerminalClause terminalClause) {
		log.debug("validate({}, {}, {})", searcher, operand, terminalClause);
		final MessageSet msgs = Utils.nn(
				validateNumberOfArgs(operand, getMinimumNumberOfExpectedArguments()));
		// the argument checks below read both arguments, so skip them on a wrong argument count
		final boolean isValid =
				!msgs.hasAnyErrors() &&
				validateSearcher(msgs, searcher) &&
				validateClause(msgs, terminalClause) &&
				validateSlaFieldArg(msgs, operand) &&
				validateDateTimeArg(msgs, operand);
		// With debug on, the result is always logged; otherwise a warning is logged only when
		// there are messages or validation failed.
		if (log.isDebugEnabled()) {
			log.debug("... -> {}", msgs);
		} else if ((log.isWarnEnabled() && msgs.hasAnyMessages()) || !isValid) {
			log.warn("validate({}, {}, {}) -> {}", searcher, operand, terminalClause, msgs);
		}
		return msgs;
	}

	/**
	 * The clause name is checked first, so an operator error is reported only for clauses on the
	 * index field.
	 */
	private boolean validateClause(final MessageSet msgs,
			final TerminalClause terminalClause) {
		return validateClauseName(msgs, terminalClause.getName()) &&
				validateOperator(msgs, Utils.nn(terminalClause.getOperator()),
						Utils.nn(terminalClause.getName()) );
	}

	private boolean validateOperator(final MessageSet msgs,
			final Operator op, String clauseName) {
		if (VALID_OPERATORS.contains(op)) {
			return true;
		}
		if (WAS_OPERATORS.contains(op)) {
			msgs.addErrorMessage(getI18n().getText(
					"jira.jql.history.field.not.supported", clauseName));
		} else {
			msgs.addErrorMessage(getI18n().getText(
					"com.ixderix.rfsdd.jql-func.sla-completed.error.invalid-operator",
					getFunctionName(), op.getDisplayString()));
		}
		return false;
	}

	/**
	 * Only checks that the second argument parses; the parsed value is thrown away and conversion
	 * is left to the query generator. The assert holds because validate stops earlier on a wrong
	 * argument count.
	 */
	private boolean validateDateTimeArg(MessageSet msgs,
			FunctionOperand operand) {
		final List<String> args = Utils.nnl(operand.getArgs());
		assert args.size() == 2 : operand;
		String dateTimeArg = args.get(1);
		try {
			DATE_TIME_FORMATTER.parse(dateTimeArg);
			return true;
		} catch (DateTimeParseException e) {
			msgs.addErrorMessage(getI18n().getText(
					"com.ixderix.rfsdd.jql-func.sla-completed.error.invalid-date-time",
					dateTimeArg));
			log.debug("Date parsing exception", e);
			log.debug("Encountered parsing '{}'", dateTimeArg);
			return false;
		}
	}

	/**
	 * Nothing is validated again here; the generator receives the operand and operator unchanged.
	 */
	@Override
	public QueryFactoryResult getLuceneQuery(QueryCreationContext ctx,
			FunctionOperand function, Operator operator) {
		return queryGenerator.getLuceneQuery(ctx, function, operator);
	}


}
