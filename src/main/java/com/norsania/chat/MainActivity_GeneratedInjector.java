/*
 * Lets Hilt_MainActivity inject MainActivity fields through its component.
 */
package com.norsania.chat;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
