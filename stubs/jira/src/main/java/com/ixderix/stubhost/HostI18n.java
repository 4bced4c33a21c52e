// Stand-in host part (not the real product): Jira's i18n. Texts come from the i18n resource of each loaded plugin
// (latest first) and then from the host's own small resource of the Jira keys the plugin uses; parameters are
// put in with java.text.MessageFormat; an unknown key answers the key itself.
package com.ixderix.stubhost;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostI18n implements I18nHelper.BeanFactory {

    static final String HOST_BUNDLE = "com.ixderix.stubhost.jira-i18n";

    /** The locale of users and of the host's own I18nHelper. */
    public static final Locale DEFAULT_LOCALE = Locale.US;

    private static final ResourceBundle.Control CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private final ClassLoader loader;
    private final List<String> pluginBundles = new CopyOnWriteArrayList<>();
    private final Helper defaultHelper;

    public HostI18n(ClassLoader loader) {
        this.loader = Objects.requireNonNull(loader, "loader");
        this.defaultHelper = new Helper(DEFAULT_LOCALE);
    }

    @Override
    public Helper getInstance(Locale locale) {
        return locale == null || DEFAULT_LOCALE.equals(locale) ? defaultHelper : new Helper(locale);
    }

    /** Users have the default locale here. */
    @Override
    public Helper getInstance(ApplicationUser user) {
        return defaultHelper;
    }

    /** The I18nHelper of the default locale, as Jira hands one to components. */
    public Helper helper() {
        return defaultHelper;
    }

    /** The text of the default locale (as helper().getText). */
    public String getText(String key, Object... parameters) {
        return defaultHelper.getText(key, parameters);
    }

    /** A plugin's i18n resource, e.g. "i18n.rfsdd" for i18n/rfsdd.properties. */
    void addPluginBundle(String baseName) {
        pluginBundles.remove(baseName);
        pluginBundles.add(0, baseName);
    }

    void removePluginBundle(String baseName) {
        pluginBundles.remove(baseName);
    }

    /** The I18nHelper of one locale. */
    public final class Helper implements I18nHelper {
        private final Locale locale;

        Helper(Locale locale) {
            this.locale = locale;
        }

        @Override
        public String getText(String key) {
            return getText(key, new Object[0]);
        }

        @Override
        public String getText(String key, Object... parameters) {
            String pattern = find(key);
            if (pattern == null) {
                return key;
            }
            if (parameters == null || parameters.length == 0) {
                return pattern;
            }
            return new MessageFormat(pattern, locale).format(parameters);
        }

        private String find(String key) {
            List<String> names = new ArrayList<>(pluginBundles);
            names.add(HOST_BUNDLE);
            for (String name : names) {
                try {
                    ResourceBundle bundle = ResourceBundle.getBundle(name, locale, loader, CONTROL);
                    if (bundle.containsKey(key)) {
                        return bundle.getString(key);
                    }
                } catch (MissingResourceException e) {
                    // no such resource: try the next one
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "I18nHelper[" + locale + "]";
        }
    }
}
