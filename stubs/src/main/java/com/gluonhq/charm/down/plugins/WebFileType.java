/*
 * Stand-in for the web view plugin's kinds of file to fetch from a page.
 */
package com.gluonhq.charm.down.plugins;

public enum WebFileType {
    IMAGE, AUDIO
}
