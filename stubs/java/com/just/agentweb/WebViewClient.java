// Stand-in for AgentWeb's WebViewClient (AgentWeb is not served by any registry).
package com.just.agentweb;

/**
 * The page-event client a caller hands to AgentWeb. AgentWeb's own client (DefaultWebClient)
 * passes every page event on to it first.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
