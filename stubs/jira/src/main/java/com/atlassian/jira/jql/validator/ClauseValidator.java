// Stand-in for the Jira API type com.atlassian.jira.jql.validator.ClauseValidator: only the members this plugin implements.
package com.atlassian.jira.jql.validator;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;

public interface ClauseValidator {
    MessageSet validate(ApplicationUser searcher, TerminalClause terminalClause);
}
