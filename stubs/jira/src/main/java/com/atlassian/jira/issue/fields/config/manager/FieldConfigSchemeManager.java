// Stand-in for the Jira API type com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager: only the constant this plugin uses.
package com.atlassian.jira.issue.fields.config.manager;

import java.util.Collections;
import java.util.List;

public interface FieldConfigSchemeManager {
    /** Issue type ids for CustomFieldManager.createCustomField: the single null entry means every issue type. */
    List<String> ALL_ISSUE_TYPES = Collections.singletonList(null);
}
