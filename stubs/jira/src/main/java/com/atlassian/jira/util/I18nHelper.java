// Stand-in for the Jira API type com.atlassian.jira.util.I18nHelper: only the members this plugin calls.
package com.atlassian.jira.util;

import com.atlassian.jira.user.ApplicationUser;
import java.util.Locale;

public interface I18nHelper {
    String getText(String key);

    String getText(String key, Object... parameters);

    interface BeanFactory {
        I18nHelper getInstance(Locale locale);

        I18nHelper getInstance(ApplicationUser user);
    }
}
