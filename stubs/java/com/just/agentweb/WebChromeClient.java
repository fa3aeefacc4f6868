// Stand-in for AgentWeb's WebChromeClient (AgentWeb is not served by any registry).
package com.just.agentweb;

/**
 * The browser-chrome client a caller hands to AgentWeb (titles, progress). AgentWeb passes the
 * WebView's chrome events on to it.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
