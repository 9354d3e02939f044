/*
 * Stand-in for the web view plugin interface: opens a page, runs a script on it and hands back the
 * script's result. Only a phone registers it; the desktop takes its own WebView instead.
 */
package com.gluonhq.charm.down.plugins;

import java.util.function.Consumer;

public interface WebviewService {

    void open(String url, String script, WebFileType type, Consumer<String> callback);
}
