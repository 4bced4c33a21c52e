// Stand-in for the SAL type com.atlassian.sal.api.lifecycle.LifecycleAware: only the members this plugin implements.
package com.atlassian.sal.api.lifecycle;

public interface LifecycleAware {
    void onStart();

    void onStop();
}
