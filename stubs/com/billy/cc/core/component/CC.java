// Stand-in for the CC component-bus SDK: finds components through ServiceLoader
// (META-INF/services) and calls them synchronously.
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CC {

    private static Application application;
    private static final Map<String, CCResult> RESULTS = new ConcurrentHashMap<>();

    private final String componentName;
    private final String actionName;
    private final Map<String, Object> params;
    private final String callId = UUID.randomUUID().toString();

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        params = new HashMap<>(builder.params);
    }

    public static void init(Application app) {
        application = app;
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static void sendCCResult(String callId, CCResult result) {
        RESULTS.put(callId, result);
    }

    public String getActionName() {
        return actionName;
    }

    public Context getContext() {
        return application;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public String getCallId() {
        return callId;
    }

    public CCResult call() {
        ServiceLoader<IComponent> loader =
                ServiceLoader.load(IComponent.class, IComponent.class.getClassLoader());
        for (IComponent component : loader) {
            if (component.getName().equals(componentName)) {
                // This stub ignores what onCall returns and reads the result right after it, so a
                // result sent later is lost and the call reports an error, whereas CC waits for an
                // asynchronous result when onCall returns true.
                component.onCall(this);
                CCResult result = RESULTS.remove(callId);
                return result != null ? result : CCResult.error("no result sent for call " + callId);
            }
        }
        return CCResult.error("component not found: " + componentName);
    }

    public static class Builder {

        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new HashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
