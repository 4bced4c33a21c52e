// Stand-in for the Jira API type com.atlassian.jira.plugin.jql.function.JqlFunctionModuleDescriptor: a JQL function module's descriptor.
package com.atlassian.jira.plugin.jql.function;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.ModuleDescriptor;

public interface JqlFunctionModuleDescriptor extends ModuleDescriptor<JqlFunction> {
    String getFunctionName();

    I18nHelper getI18nBean();
}
