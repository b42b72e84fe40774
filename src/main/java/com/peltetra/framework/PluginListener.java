/*
 * The game's side: receives every result that a plug-in reports, an action or pay code or a
 * custom-function key, with its message. The game registers it with Wrapper.setPluginListener.
 */
package com.peltetra.framework;

public interface PluginListener {
    void onResult(Object plugin, String codeOrKey, String msg);
}
