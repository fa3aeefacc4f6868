// Stand-in for AgentWeb's DefaultWebClient (AgentWeb is not served by any registry).
package com.just.agentweb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * The client AgentWeb sets on its WebView. It hands every event to the caller's client first,
 * then keeps web pages in the WebView, opens other apps' links (other schemes) as the
 * OpenOtherPageWays say, and shows the error page when the main frame fails.
 */
public class DefaultWebClient extends android.webkit.WebViewClient {

    /**
     * How a link to another app is opened: DERECT starts the app at once, DISALLOW never does.
     */
    public enum OpenOtherPageWays {
        DERECT, DISALLOW
    }

    private final AgentWeb agentWeb;
    private final android.webkit.WebViewClient client;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private boolean mainFrameFailed;

    DefaultWebClient(AgentWeb agentWeb, android.webkit.WebViewClient client,
                     OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        this.agentWeb = agentWeb;
        this.client = client == null ? new android.webkit.WebViewClient() : client;
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (client.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        return handleOtherScheme(view.getContext(), request.getUrl().toString());
    }

    /**
     * Web pages stay in the WebView (false). A link with another scheme is started as an app
     * when allowed and possible; otherwise it is swallowed when unknown urls are intercepted.
     */
    private boolean handleOtherScheme(Context context, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("data") || scheme.equals("javascript") || scheme.equals("file")) {
            return false;
        }
        if (openOtherPageWays == OpenOtherPageWays.DERECT) {
            try {
                Intent intent = url.startsWith("intent:")
                        ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                }
            } catch (URISyntaxException | ActivityNotFoundException e) {
                // falls through to the unknown-url rule
            }
        }
        return interceptUnknownUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameFailed = false;
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mainFrameFailed) {
            agentWeb.showErrorPage(false);
        }
        client.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mainFrameFailed = true;
            agentWeb.showErrorPage(true);
        }
        client.onReceivedError(view, request, error);
    }
}
