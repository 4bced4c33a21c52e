// Stand-in host part (not the real product): Jira's JQL operand checks. A function operand is valid when a JQL
// function of that name is registered, a list when all its values are; other operands are valid.
package com.ixderix.stubhost;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;

public class HostJqlOperandResolver implements JqlOperandResolver {

    private final HostJqlFunctions functions;

    public HostJqlOperandResolver(HostJqlFunctions functions) {
        this.functions = functions;
    }

    @Override
    public boolean isFunctionOperand(Operand operand) {
        return operand instanceof FunctionOperand;
    }

    @Override
    public boolean isValidOperand(Operand operand) {
        if (operand instanceof FunctionOperand) {
            return functions.isRegistered(((FunctionOperand) operand).getName());
        }
        if (operand instanceof MultiValueOperand) {
            return ((MultiValueOperand) operand).getValues().stream().allMatch(this::isValidOperand);
        }
        return true;
    }
}
