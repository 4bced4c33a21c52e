/*
 * Supplies functions that turn a Service Desk request type id into its name, or into a map of
 * name, icon id and project key, for the jira7 profile. The public methods return empty when
 * isServiceDeskPresent() is false. Otherwise they load RequestType by name, find the vp-origin
 * custom field type through FieldsHelper and call its getDisplayedValue by reflection. Each call
 * repeats this lookup and builds a new function. Errors inside a returned function are logged and
 * give null.
 */
package com.ixderix.rfsdd.creq;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.servicedesk.api.requesttype.RequestType;
import com.google.common.collect.ImmutableMap;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.util.Utils;
import com.ixderix.rfsdd.util.func.ThrowingFunction;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@Profile("jira7")
@NonNullByDefault({DefaultLocation.FIELD, DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE})
public final class ServiceDeskRequestTypeAccessorJira7 extends ServiceDeskRequestTypeAccessor {
    // Splits an id such as "SD/get-help" into portalKey "SD" and requestTypeKey "get-help";
    // matches() needs the whole string and neither part may hold a slash, so "SD" or "a/b/c" do
    // not match.
    private static final Pattern INDEX_PATTERN = Pattern.compile("(?<portalKey>[^/]+)/(?<requestTypeKey>[^/]+)");
    private static final Logger log = Utils.getLogger(ServiceDeskRequestTypeAccessorJira7.class);

    private final ProjectManager projectManager;
    private final FieldsHelper fieldsHelper;

    // Spring wires this for the jira7 profile; PluginAccessor and ProjectManager are imported from
    // Jira.
    @Autowired
    public ServiceDeskRequestTypeAccessorJira7(@JiraImport PluginAccessor pluginAccessor, @JiraImport ProjectManager projectManager, FieldsHelper fieldsHelper) {
        super(pluginAccessor);
        this.projectManager = projectManager;
        this.fieldsHelper = fieldsHelper;
    }

    @Override
    public Optional<Function<@Nullable String, @Nullable String>> getRequestTypeNameFunc() {
        // When isServiceDeskPresent() is false, no class or field lookup is attempted.
        if(!isServiceDeskPresent())
            return Optional.empty();

        return getRequestTypeNameFunc(fieldsHelper);
    }

    @Override
    public Optional<Function<@Nullable String, @Nullable Map<String, String>>> getRequestTypeInfoFunc() {
        if(!isServiceDeskPresent())
            return Optional.empty();

        return getRequestTypeInfoFunc(fieldsHelper, projectManager);
    }

    // Optional.ofNullable turns a null from makeRequestTypeNameFunc into empty, as it does when
    // RequestType cannot be loaded.
    private static Optional<Function<@Nullable String, @Nullable String>> getRequestTypeNameFunc(FieldsHelper fieldsHelper) {
        @Nullable Class<?> requestTypeClass = getRequestTypeClass();
        if (null != requestTypeClass) {
            return Optional.ofNullable(makeRequestTypeNameFunc(fieldsHelper, requestTypeClass));
        }

        return Optional.empty();
    }

    private static Optional<Function<@Nullable String, @Nullable Map<String, String>>> getRequestTypeInfoFunc(FieldsHelper fieldsHelper,
                                                                                                             ProjectManager projectManager)
    {
        @Nullable Class<?> requestTypeClass = getRequestTypeClass();
        if (null != requestTypeClass) {
            return Optional.ofNullable(makeRequestTypeInfoFunc(fieldsHelper, projectManager, requestTypeClass));
        }

        return Optional.empty();
    }

    private static @Nullable Class<?> getRequestTypeClass() {
        try {
            // Looked up by name; yields null when the class cannot be loaded
            return Class.forName("com.atlassian.servicedesk.api.requesttype.RequestType");
        } catch(Exception e) {
            log.debug("Exception retrieving RequestType class", e);
            return null;
        }
    }

    // Returns a function that calls getDisplayedValue(String) on the vp-origin field type by
    // reflection and casts the result, or null when that field type or method is absent.
    private static <T> @Nullable ThrowingFunction<String /*requestTypeId*/, T /*RequestType*/, Exception> getDisplayedValueFunc(FieldsHelper fieldsHelper, Class<T> requestTypeClass) {
        @Nullable CustomFieldType<?, ?> cfType = fieldsHelper.optCustomFieldType("com.atlassian.servicedesk:vp-origin")
                .orElse(null);
        if (null != cfType) {
            try {
                // getMethod sees only public methods; a NoSuchMethodException is logged below and
                // the method returns null.
                final Method method = cfType.getClass().getMethod("getDisplayedValue", String.class);

                // Checked only with assertions enabled; an AssertionError is not an Exception, so
                // it escapes the catch.
                assert(requestTypeClass == method.getReturnType()) : requestTypeClass + " != " + method.getReturnType();

                return requestTypeId -> requestTypeClass.cast(method.invoke(cfType, requestTypeId));
            } catch (Exception e) {
                log.warn("Unexpected exception", e);
            }
        }

        return null;
    }

    // Null when no getDisplayedValue function exists; the returned function maps a null id, an
    // unknown id or any thrown exception to null.
    private static <T> @Nullable Function<@Nullable String /*requestTypeId*/, @Nullable String /*name*/> makeRequestTypeNameFunc(FieldsHelper fieldsHelper, Class<T> requestTypeClass) {
        final @Nullable ThrowingFunction<String /*requestTypeId*/, T /*RequestType*/, Exception> getDisplayedValueFunc = getDisplayedValueFunc(fieldsHelper, requestTypeClass);
        if (null == getDisplayedValueFunc)
            return null;

        // The RequestType cast below relies on this equality, which is verified only with
        // assertions enabled.
        assert(requestTypeClass == RequestType.class) : requestTypeClass + " / " + RequestType.class;

        return requestTypeId -> {
            if (null == requestTypeId)
                return null;

            try {
                // An InvocationTargetException or ClassCastException from the reflective call is
                // caught and logged, so one bad id yields null.
                final RequestType requestType = (RequestType) getDisplayedValueFunc.apply(requestTypeId);

                if (null == requestType)
                    return null;

                return requestType.getName();
            } catch(Exception e) {
                log.warn("Unexpected exception", e);
                return null;
            }
        };
    }

    // Same lookup as makeRequestTypeNameFunc, but the result is a map with name, iconId and, when
    // the id resolves to a project, projectKey.
    private static <T> @Nullable Function<@Nullable String /*requestTypeId*/, @Nullable Map<String, String>> makeRequestTypeInfoFunc(FieldsHelper fieldsHelper,
                                                                                                                                       ProjectManager projectManager,
                                                                                                                                       Class<T> requestTypeClass)
    {
        final @Nullable ThrowingFunction<String /*requestTypeId*/, T /*RequestType*/, Exception> getDisplayedValueFunc = getDisplayedValueFunc(fieldsHelper, requestTypeClass);
        if (null == getDisplayedValueFunc)
            return null;

        assert(requestTypeClass == RequestType.class) : requestTypeClass + " / " + RequestType.class;

        return requestTypeId -> {
            if (null == requestTypeId)
                return null;

            try {
                final RequestType requestType = (RequestType) getDisplayedValueFunc.apply(requestTypeId);

                if (null == requestType)
                    return null;

                // ImmutableMap rejects null values, so a null name makes put throw and the whole
                // result becomes null.
                ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
                builder.put("name", requestType.getName());
                builder.put("iconId", Long.toString(requestType.getIconId()));

                // Ids not shaped portalKey/requestTypeKey still return name and iconId, only
                // without projectKey.
                final Matcher matcher = INDEX_PATTERN.matcher(requestTypeId);
                if (matcher.matches()) {
                    // The portal key is matched ignoring case, so "sd/get-help" finds project SD
                    // and stores that project's own key.
                    final @Nullable Project project = projectManager.getProjectObjByKeyIgnoreCase(matcher.group("portalKey"));
                    if (null != project)
                        builder.put("projectKey", Utils.nn(project.getKey()));
                }

                return builder.build();
            } catch(Exception e) {
                log.warn("Unexpected exception", e);
                return null;
            }
        };
    }
}
