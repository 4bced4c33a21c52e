// Stand-in for the spring-scanner annotation com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport: marks a host component the plugin imports.
package com.atlassian.plugin.spring.scanner.annotation.imports;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
public @interface JiraImport {
    String value() default "";
}
