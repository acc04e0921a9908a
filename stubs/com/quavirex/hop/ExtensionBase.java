/*
 * Stand-in for the game engine's runner: the base of its extensions, whose hooks do nothing
 * until an extension overrides them.
 */
package com.quavirex.hop;

public class ExtensionBase {
    public void Init() { }

    public void onWindowFocusChanged(boolean hasFocus) { }
}
