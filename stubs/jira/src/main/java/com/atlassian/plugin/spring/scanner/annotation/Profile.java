// Stand-in for the spring-scanner annotation com.atlassian.plugin.spring.scanner.annotation.Profile: the profiles a component belongs to.
package com.atlassian.plugin.spring.scanner.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Profile {
    String[] value();
}
