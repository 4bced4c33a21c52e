/*
 * Builds a JQL clause handler for an SLA index custom field by assembling five parts and handing
 * them to the framework base class: a validator, the supplied query factory, a value generator, an
 * operator set and a data type. The public constructor creates the validator from the field, SLA
 * functions manager, operand resolver and i18n factory. The private constructor only forwards the
 * parts to the superclass. The value generator, operator set and data type are static, so every
 * handler instance shares them.
 */
package com.ixderix.rfsdd.sla.query;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.JiraDataTypeImpl;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldValueGeneratingClauseHandler;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.sla.jql.SlaFunctionsManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Clause handler for an SLA index custom field.
 */
public final class SlaIndexClauseHandler 
extends SimpleCustomFieldValueGeneratingClauseHandler
implements CustomFieldSearcherClauseHandler {

    /** Value generator that never suggests any values. */
	private static final ClauseValuesGenerator VALUES_GENERATOR = new ClauseValuesGenerator() {
        
        @Override
        public Results getPossibleValues(
        		@Nullable ApplicationUser searcher, 
        		@Nullable String jqlClauseName, 
        		@Nullable String valuePrefix, 
        		int maxNumResults
        ) {
            // Returns an empty result whatever the searcher, clause name, prefix or limit, so JQL
            // autocomplete gets no suggestions for this field.
            return new Results(Collections.emptyList());
        }
    };
    /**
     * EnumSet.noneOf yields an empty set, so the handler reports no supported operators to the
     * base class.
     */
    private static final Set<Operator> OPERATORS = 
    		EnumSet.noneOf(Operator.class);
    /**
     * The data type is keyed on this handler class itself rather than on a built-in Jira type.
     */
    private static final JiraDataType TYPE = new JiraDataTypeImpl(SlaIndexClauseHandler.class);

    /**
     * Constructor provided with a custom field, and SLA functions manager, 
     * returns a handler that can handle it.
     */
    public SlaIndexClauseHandler(
    		CustomField field,
    		SlaFunctionsManager slaFuncManager, 
    		JqlOperandResolver operandResolver,
    		I18nHelper.BeanFactory i18nFactory,
    		SlaIndexQueryFactory queryFactory
    ) {
        // Wraps the dependencies in an SlaIndexClauseValidator and pairs it with the shared static
        // parts before delegating.
        this(
        		new SlaIndexClauseValidator(field, slaFuncManager, operandResolver, i18nFactory),
        		queryFactory,
        		VALUES_GENERATOR,
        		OPERATORS,
        		TYPE
        );
    }

    /**
     * Kept private so that callers must go through the public constructor, which always supplies
     * the shared generator, operators and type.
     */
    private SlaIndexClauseHandler(
    		ClauseValidator validator, 
    		ClauseQueryFactory clauseQueryFactory, 
    		ClauseValuesGenerator clauseValuesGenerator, 
    		Set<Operator> supportedOperators, 
    		JiraDataType supportedType
    ) {
        super(
        		validator, 
        		clauseQueryFactory, 
        		clauseValuesGenerator, 
        		supportedOperators, 
        		supportedType
        );
    }

}
