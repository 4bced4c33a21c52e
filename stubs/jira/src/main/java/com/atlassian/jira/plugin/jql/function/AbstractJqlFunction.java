// Stand-in for the Jira API base class com.atlassian.jira.plugin.jql.function.AbstractJqlFunction: keeps its descriptor, checks argument counts.
package com.atlassian.jira.plugin.jql.function;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.operand.FunctionOperand;

public abstract class AbstractJqlFunction implements JqlFunction {
    private volatile JqlFunctionModuleDescriptor moduleDescriptor;

    @Override
    public void init(JqlFunctionModuleDescriptor moduleDescriptor) {
        this.moduleDescriptor = moduleDescriptor;
    }

    /**
     * Before init, this stub returns null here and getI18n throws IllegalStateException, while
     * Jira's class reads the descriptor with no null check.
     */
    @Override
    public String getFunctionName() {
        JqlFunctionModuleDescriptor d = moduleDescriptor;
        return d == null ? null : d.getFunctionName();
    }

    @Override
    public boolean isList() {
        return false;
    }

    protected I18nHelper getI18n() {
        JqlFunctionModuleDescriptor d = moduleDescriptor;
        if (d == null) {
            throw new IllegalStateException("JQL function not initialised: " + getClass().getName());
        }
        return d.getI18nBean();
    }

    /** An error when the operand does not have exactly the expected number of arguments. */
    protected MessageSet validateNumberOfArgs(FunctionOperand operand, int expected) {
        MessageSet messages = new MessageSetImpl();
        int actual = operand.getArgs().size();
        if (actual != expected) {
            messages.addErrorMessage(getI18n().getText("jira.jql.function.arg.incorrect.exact",
                    operand.getName(), expected, actual));
        }
        return messages;
    }
}
