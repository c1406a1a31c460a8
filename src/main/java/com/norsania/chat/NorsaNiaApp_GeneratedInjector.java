package com.norsania.chat;

public interface NorsaNiaApp_GeneratedInjector {
    /**
     * Receives the NorsaNiaApp instance to inject into and returns nothing.
     */
    void injectNorsaNiaApp(NorsaNiaApp norsaNiaApp);
}
