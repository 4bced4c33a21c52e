// Stand-in for the Jira API type com.atlassian.jira.jql.values.ClauseValuesGenerator: only the members this plugin implements.
package com.atlassian.jira.jql.values;

import com.atlassian.jira.user.ApplicationUser;
import java.util.Collections;
import java.util.List;

public interface ClauseValuesGenerator {
    Results getPossibleValues(ApplicationUser searcher, String jqlClauseName, String valuePrefix, int maxNumResults);

    /**
     * This stub's Results has no getter, while Jira's class gives the list back through
     * getResults.
     */
    final class Results {
        private final List<Result> results;

        public Results(List<Result> results) {
            this.results = Collections.unmodifiableList(results);
        }
    }

    final class Result {
        private final String value;

        public Result(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
