// Stand-in for the pocketknife type com.atlassian.pocketknife.api.lifecycle.modules.ModuleRegistrationHandle: undoes a loadModules call.
package com.atlassian.pocketknife.api.lifecycle.modules;

public interface ModuleRegistrationHandle {
    void unregister();
}
