// Stand-in for the spring-scanner annotation com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent: marks a plugin component.
package com.atlassian.plugin.spring.scanner.annotation.component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JiraComponent {
    /** The bean name; empty for the default. */
    String value() default "";
}
