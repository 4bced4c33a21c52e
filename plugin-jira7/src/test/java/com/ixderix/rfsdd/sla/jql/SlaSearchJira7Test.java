package com.ixderix.rfsdd.sla.jql;

/**
 * The same searches in the Jira 7 world, through NumericRangeQuery over the Lucene 3 index.
 */
public class SlaSearchJira7Test extends SlaSearchTest {

    @Override
    protected String jiraVersion() {
        // Runs the inherited searches against Jira 7.13.0.
        return "7.13.0";
    }

}
