// Stand-in for the Jira API type com.atlassian.jira.web.bean.BulkEditBean: passed on, never called.
package com.atlassian.jira.web.bean;

public interface BulkEditBean {
}
