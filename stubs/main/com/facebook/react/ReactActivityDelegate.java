// Stand-in for React Native's ReactActivityDelegate: on create it starts the React instance (the
// context and its modules), and it keeps the instance's current activity in step with the host.
package com.facebook.react;

public class ReactActivityDelegate {
    private final ReactActivity activity;

    // The main component name would pick the JS component to render; there is none here.
    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    void onCreate() {
        getReactInstanceManager().createReactContextInBackground();
        getReactInstanceManager().onHostResume(activity);
    }

    void onResume() {
        getReactInstanceManager().onHostResume(activity);
    }

    void onDestroy() {
        getReactInstanceManager().onHostDestroy(activity);
    }
}
