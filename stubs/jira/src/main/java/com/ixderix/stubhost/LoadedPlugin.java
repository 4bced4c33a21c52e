// Stand-in host part (not the real product): the plugin on the classpath as the host loaded it: what its
// atlassian-plugin.xml says (key, name, version, i18n resource) and, while enabled, its Spring context, which can
// create classes with autowiring as the plugin's own container does.
package com.ixderix.stubhost;

import java.util.Objects;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.w3c.dom.Element;

public final class LoadedPlugin extends HostPlugin {

    static final String DESCRIPTOR = "atlassian-plugin.xml";

    private final String i18nResource;
    private volatile GenericApplicationContext hostContext;
    private volatile GenericApplicationContext context;

    private LoadedPlugin(String key, String name, String version, String i18nResource) {
        super(key, name, version);
        this.i18nResource = i18nResource;
    }

    /** Reads the classpath's atlassian-plugin.xml. */
    static LoadedPlugin read(ClassLoader loader) {
        Element root = HostXml.read(loader, DESCRIPTOR);
        String key = Objects.requireNonNull(HostXml.attribute(root, "key"), DESCRIPTOR + " names no key");
        String version = null;
        String i18n = null;
        for (Element e : HostXml.children(root)) {
            if (e.getTagName().equals("plugin-info")) {
                version = HostXml.childText(e, "version");
            } else if (e.getTagName().equals("resource") && "i18n".equals(e.getAttribute("type"))) {
                i18n = HostXml.attribute(e, "location");
            }
        }
        return new LoadedPlugin(key, HostXml.attribute(root, "name"), version, i18n);
    }

    /** The i18n resource's base name, e.g. "i18n.rfsdd"; null when it has none. */
    public String getI18nResource() {
        return i18nResource;
    }

    /** The plugin's Spring context; only while it is enabled. */
    public ApplicationContext context() {
        ApplicationContext c = context;
        if (c == null) {
            throw new IllegalStateException("Plugin " + getKey() + " has no context (not enabled)");
        }
        return c;
    }

    /** A new instance of the class, autowired from the plugin's context (and through it the host's services). */
    public <T> T createBean(Class<T> type) {
        return context().getAutowireCapableBeanFactory().createBean(type);
    }

    void setContexts(GenericApplicationContext hostContext, GenericApplicationContext context) {
        this.hostContext = hostContext;
        this.context = context;
    }

    /** Closes the plugin's context, then the host's parent context. */
    void closeContexts() {
        GenericApplicationContext c = context;
        GenericApplicationContext h = hostContext;
        context = null;
        hostContext = null;
        try {
            if (c != null) {
                c.close();
            }
        } finally {
            if (h != null) {
                h.close();
            }
        }
    }

    GenericApplicationContext pluginContext() {
        return context;
    }
}
