/*
 * Validates JQL clauses on an SLA index field by visiting the clause's operand and collecting
 * error messages. A function operand passes only if the operand resolver accepts the clause's
 * whole operand and the function name is registered with the SLA functions manager. A multi-value
 * operand with exactly one element is judged by visiting that element. Empty and single-value
 * operands, and multi-values of any other size, always add an invalid-value error. Every validate
 * call builds a fresh visitor, so messages never carry over between calls. Results are logged at
 * debug, or at warn when errors exist and debug is off.
 */
package com.ixderix.rfsdd.sla.query;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.EmptyOperand;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.OperandVisitor;
import com.atlassian.query.operand.SingleValueOperand;
import com.ixderix.rfsdd.sla.jql.SlaFunctionsManager;
import com.ixderix.rfsdd.util.Utils;
import com.ixderix.rfsdd.util.func.Func;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;

/**
 * Validates an operand using specified SLA functions manager. the input can either be a single
 * function of the MultiValueOperand (syntactically supported operand, but only single value is supported).
 */
public final class SlaIndexClauseValidator implements ClauseValidator {
	private static final Logger log = Utils.getLogger(SlaIndexClauseValidator.class);

    private static final String ERROR_KEY_INVALID_FUNCTION = 
    		"com.ixderix.rfsdd.sla-index-searcher.error.invalid-function";
    private static final String ERROR_KEY_INVALID_OPERAND = 
    		"com.ixderix.rfsdd.sla-index-searcher.error.invalid-operand";
    private static final String ERROR_KEY_INVALID_VALUE = 
    		"com.ixderix.rfsdd.sla-index-searcher.error.invalid-value";

    private final SlaFunctionsManager functionsManager;
    private final CustomField slaField;
	private final JqlOperandResolver operandResolver;
	private final I18nHelper.BeanFactory i18nFactory;

    public SlaIndexClauseValidator(
    		CustomField slaField,
    		SlaFunctionsManager functionsManager,
    		JqlOperandResolver operandResolver,
    		I18nHelper.BeanFactory i18nFactory
	) {
        this.slaField = slaField;
        this.functionsManager = functionsManager;
        this.operandResolver = operandResolver;
        this.i18nFactory = i18nFactory;
    }

    @Override
    public MessageSet validate(
    		@Nullable ApplicationUser searcher, 
    		TerminalClause clause
    ) {
    	log.debug("validate({}, {})", searcher, clause);
    	Operand operand = clause.getOperand();
    	// A new visitor per call gives each clause its own message set and its own
    	// searcher-specific i18n lookup.
    	MessageSet msgs = operand.accept(new MsgsVisitor(
    			operand,
    			slaField, 
    			functionsManager, 
    			operandResolver, 
    			i18nFactory, 
    			searcher
    	));
    	// With debug on, every result is logged, including empty ones; otherwise only results that
    	// contain messages reach the warn log.
    	if (log.isDebugEnabled()) {
    		log.debug("... -> {}", msgs);
    	}
    	else if (log.isWarnEnabled() && msgs.hasAnyMessages()) {
    		log.warn("validate({}, {}) -> {}", searcher, clause, msgs);
    	}
        return msgs;
    }

    /**
     * Accumulates every error into the single messages set it owns, and each visit method returns
     * that same set, so nested visits all add to one result.
     */
    private static final class MsgsVisitor implements OperandVisitor<MessageSet> {
		private final SlaFunctionsManager functionsManager;
		private final CustomField slaIndexField;
		private final JqlOperandResolver operandResolver;
		private final Operand operand;
		private final Supplier<@NonNull I18nHelper> i18n;
		private final MessageSetImpl messages;

    	protected MsgsVisitor(
    			Operand operand,
    			CustomField slaIndexField,
    			SlaFunctionsManager functionsManager,
    			JqlOperandResolver operandResolver,
    			I18nHelper.BeanFactory i18nFactory,
                @Nullable ApplicationUser searcher
    	) {
        	this.operand = operand;
    		this.slaIndexField = slaIndexField;
			this.functionsManager = functionsManager;
			this.operandResolver = operandResolver;
    		// The i18n helper for the searcher is not fetched here: the lookup sits in a supplier
    		// passed to Func.memoize and runs only when a message text is needed.
    		this.i18n = Func.memoize(() -> Utils.nn(i18nFactory.getInstance(searcher)));
    		this.messages = new MessageSetImpl();
		}

		@Override
		public MessageSet visit(EmptyOperand empty) {
			return unsupported(empty);
		}

		@Override
		public MessageSet visit(SingleValueOperand singleValueOperand) {
			return unsupported(singleValueOperand);
		}

		@Override
		public MessageSet visit(MultiValueOperand multiValue) {
			List<Operand> values = multiValue.getValues();
			// only singly valued multi-values are supported.
			if (values != null && values.size() == 1) {
				// The lone element is visited with this same visitor. For example, IN (f()) is
				// checked exactly as f() would be, and its errors land in the shared set.
				return Utils.nn(values.get(0).accept(this));
			}
			return unsupported(multiValue);
		}

		@Override
		public MessageSet visit(FunctionOperand function) {
			// Checks the top-level operand held by the visitor, not the function parameter, so for
			// IN (f()) the resolver sees the whole list. The registration check runs only when
			// this passes, so each function adds at most one error.
			if (false == operandResolver.isValidOperand(operand)) {
				String operandString = operand.getDisplayString();
				messages.addErrorMessage(
						getText(ERROR_KEY_INVALID_OPERAND, operandString)
				);
			}
			else if (functionsManager.isNotRegistered(Utils.nn(function.getName()))) {
				// The field's display name is translated from its name key, so the error shows the
				// name in the searcher's language.
				String fieldName = getText(Utils.nn(slaIndexField.getNameKey()));
				String functionName = function.getName();
				messages.addErrorMessage(
						getText(ERROR_KEY_INVALID_FUNCTION, fieldName, functionName)
				);
			}
			// Returns the shared set, which stays empty when both checks pass.
			return messages;
		}

		/**
		 * Adds an invalid-value error naming the field and the operand as displayed, and returns
		 * the shared set.
		 */
		private MessageSet unsupported(Operand unsupported) {
			String fieldName = getText(Utils.nn(slaIndexField.getNameKey()));
			String operandString = unsupported.getDisplayString();
			messages.addErrorMessage(
					getText(ERROR_KEY_INVALID_VALUE, fieldName, operandString)
			);
			return messages;
		}

		/**
		 * Resolves the key and its arguments through the searcher's i18n helper; asking for text
		 * first triggers the deferred helper lookup.
		 */
		protected final String getText(String messageKey, Object... values) {
			return Utils.nn(this.i18n.get().getText(messageKey, values));
		}

    }

}
