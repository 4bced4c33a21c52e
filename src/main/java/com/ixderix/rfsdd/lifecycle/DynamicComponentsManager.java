/*
 * Adds Spring beans to the plugin's own application context at run time, picking each
 * @JiraComponent class under com.ixderix.rfsdd by its Profile annotation. Each of the three init
 * methods names the profile set for one kind of Jira. The names of the beans registered are kept
 * so that shutdownDynamicComponents can remove them in reverse. Classes without a Profile, this
 * one among them, are never added here. Both entry points are synchronized on the instance, which
 * guards the name list.
 */
package com.ixderix.rfsdd.lifecycle;

import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.ixderix.rfsdd.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Creates, in the plugin's own Spring context, the components of the profiles that fit the running Jira, and
 * destroys them again on shutdown.
 */
@JiraComponent
public final class DynamicComponentsManager {
    private static final Logger log = Utils.getLogger(DynamicComponentsManager.class);

    private static final String BASE_PACKAGE = "com.ixderix.rfsdd";

    private final ConfigurableApplicationContext context;

    @GuardedBy("this")
    private final List<String> beanNames = new ArrayList<>();

    @Autowired
    public DynamicComponentsManager(final ApplicationContext context) {
        // The cast requires a configurable context, because bean definitions are added to and
        // removed from its factory.
        this.context = (ConfigurableApplicationContext) context;
    }

    public void initJira8Components() {
        // Jira 7 shares the 'jira' profile, so components such as FieldsHelper are created on both
        // versions.
        initComponents("jira", "jira8");
    }

    public void initJira7Components() {
        initComponents("jira", "jira7");
    }

    public void initUnsupportedComponents() {
        // Only 'unsupported' components are created; none of the 'jira' ones are.
        initComponents("unsupported");
    }

    /**
     * Registers every component whose profile is one of the given ones, then creates them all; Spring creates each
     * one's constructor dependencies first.
     */
    private synchronized void initComponents(final String... profiles) {
        final BeanDefinitionRegistry registry = (BeanDefinitionRegistry) context.getBeanFactory();
        // Passing false turns off Spring's default stereotype filters, so only classes annotated
        // @JiraComponent become candidates.
        final ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.setResourceLoader(context);
        scanner.addIncludeFilter(new AnnotationTypeFilter(JiraComponent.class));

        final List<String> wanted = Arrays.asList(profiles);
        for (final BeanDefinition candidate : scanner.findCandidateComponents(BASE_PACKAGE)) {
            final String className = Utils.nn(candidate.getBeanClassName());
            // Loads each candidate class in the context's class loader to read Profile from the
            // class itself, which works only if that annotation is kept at run time.
            final Profile profile = ClassUtils.resolveClassName(className, context.getClassLoader())
                    .getAnnotation(Profile.class);
            // A class matches when any of its profiles is wanted; a class with profile 'jira8' is
            // skipped by initJira7Components ('jira', 'jira7').
            if (null != profile && Arrays.stream(profile.value()).anyMatch(wanted::contains)) {
                // The class name serves as the bean name, and beanNames keeps growing until
                // shutdownDynamicComponents clears it.
                registry.registerBeanDefinition(className, candidate);
                beanNames.add(className);
            }
        }
        log.debug("Creating components of profiles {}: {}", wanted, beanNames);
        // Every definition is registered before any bean is fetched, so getBean can resolve
        // dependencies among the new beans whatever order the scan found them in.
        beanNames.forEach(context.getBeanFactory()::getBean);
    }

    /**
     * Removes the components in reverse order of creation; removing a definition destroys its bean.
     */
    public synchronized void shutdownDynamicComponents() {
        final BeanDefinitionRegistry registry = (BeanDefinitionRegistry) context.getBeanFactory();
        // Reversing first means dependents are destroyed before the beans they use; the list is
        // reversed in place and then emptied, so a later init starts from nothing.
        Collections.reverse(beanNames);
        log.debug("Destroying components {}", beanNames);
        beanNames.forEach(registry::removeBeanDefinition);
        beanNames.clear();
    }

}
