/*
 * Base class for this plugin's JQL functions. It holds the function name and its collaborators and
 * registers itself with SlaFunctionsManager when Jira calls init. It reports one shared data type
 * and a single, non-list value. It offers validation helpers that add errors to a MessageSet and
 * return a boolean, so subclasses can chain them with &&. Values are never resolved through
 * getValues; subclasses build the Lucene query directly through getLuceneQuery.
 */
package com.ixderix.rfsdd.sla.jql;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.JiraDataTypeImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.jira.plugin.jql.function.AbstractJqlFunction;
import com.atlassian.jira.plugin.jql.function.JqlFunctionModuleDescriptor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.index.SlaIndexFieldManager;
import com.ixderix.rfsdd.util.Utils;

import java.util.List;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;

public abstract class SlaJqlFunction extends AbstractJqlFunction {
	private static final Logger log = Utils.getLogger(SlaJqlFunction.class);

	/**
	 * One data type instance shared by every subclass, built from the SlaCompletedAtFunc class.
	 */
	private static final JiraDataType DATA_TYPE = new JiraDataTypeImpl(SlaCompletedAtFunc.class);

	private final SlaFunctionsManager slaFuncManager;
	private final SlaIndexFieldManager indexFieldManager;
	/**
	 * Protected so subclasses can resolve fields themselves; validateSlaFieldArg uses it here.
	 */
	protected final FieldsHelper fieldsHelper;
	private final String functionName;

	public SlaJqlFunction(String functionName,
			SlaFunctionsManager slaFuncManager,
			SlaIndexFieldManager indexFieldManager,
			FieldsHelper fieldsHelper) {
		this.functionName = functionName;
		this.slaFuncManager = slaFuncManager;
		this.indexFieldManager = indexFieldManager;
		this.fieldsHelper = fieldsHelper;
	}

	@Override
	public final JiraDataType getDataType() {
		return DATA_TYPE;
	}

	/**
	 * Registration happens after super.init so the module descriptor is set. Because the manager
	 * keys by name, a second instance with the same name is ignored.
	 */
	@Override
	public final void init(JqlFunctionModuleDescriptor moduleDescriptor) {
		super.init(moduleDescriptor);
		this.slaFuncManager.register(this);
	}

	public String getFunctionName() {
		return functionName;
	}

	@Override
	public boolean isList() {
		return false;
	}

	/**
	 * Accepts any searcher, including null, and adds no messages.
	 */
	static protected final boolean validateSearcher(MessageSet msgs,
			@Nullable ApplicationUser searcher) {
		return true;
	}

	/**
	 * Validates that the arg matches the {@link ClauseNames} of the
	 * {@link SlaIndexFieldManager#optIndexField() index field}.
	 * 
	 * @param msgs
	 *            to be added to w/ any errors found
	 * @param clauseName
	 *            the name to check for validity (can be null)
	 * @return true if valid
	 */
	protected final boolean validateClauseName(MessageSet msgs,
			@Nullable String clauseName) {
		// Without an index field no clause can match, so the missing-index-field error is reported
		// whatever the clause name.
		Optional<CustomField> indexField = indexFieldManager.optIndexField();
		if (indexField.isPresent()) {
			ClauseNames clauseNames = indexField.get().getClauseNames();
			// A null clause name is rejected with the same invalid-field error as a name that
			// doesn't match.
			if (null != clauseName && clauseNames.contains(clauseName)) {
				return true;
			}

			msgs.addErrorMessage(getI18n().getText(
					"com.ixderix.rfsdd.jql-func.error.invalid-field",
					getFunctionName(), indexField.get().getName()));
		} else {
			msgs.addErrorMessage(getI18n().getText(
					"com.ixderix.rfsdd.jql-func.error.missing-index-field"));
		}
		return false;
	}

	/**
	 * The first argument is valid only if optUniqueSlaField resolves it to a field. The assert
	 * relies on the caller having already checked that there are two arguments.
	 */
	protected final boolean validateSlaFieldArg(MessageSet msgs,
			FunctionOperand operand) {
		final List<String> args = Utils.nnl(operand.getArgs());
		assert args.size() == 2 : operand;
		String slaFieldArg = args.get(0);
		Optional<CustomField> slaField = fieldsHelper.optUniqueSlaField(slaFieldArg);
		if (slaField.isPresent()) {
			return true;
		}
		msgs.addErrorMessage(getI18n().getText(
				"com.ixderix.rfsdd.jql-func.error.invalid-sla-field",
				slaFieldArg));
		return false;
	}

	/**
	 * Values are never resolved literal by literal; any call is logged as an error and throws.
	 */
	@Override
	public final List<QueryLiteral> getValues(QueryCreationContext queryCreationContext,
			FunctionOperand operand, TerminalClause terminalClause) {
        log.error("unsupported getValues({}, {}, {}) called",
                queryCreationContext, operand, terminalClause);
		throw new UnsupportedOperationException();
	}

	/**
	 * Redeclared abstract so that every SLA function must supply its own query.
	 */
	public abstract QueryFactoryResult getLuceneQuery(QueryCreationContext ctx,
			FunctionOperand function, Operator operator);

}
