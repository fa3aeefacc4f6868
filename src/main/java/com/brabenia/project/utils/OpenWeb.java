package com.brabenia.project.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OpenWeb {

    /**
     * keyOrUrl is a Router key or a URL. If Router maps it to an activity, that activity opens
     * with eventId. Otherwise keyOrUrl is used as the URL and title as the title of a web page.
     */
    public static void WebPage(Context context, String keyOrUrl, String title, String eventId) {
        Class<?> routerActivity = null;

        routerActivity = Router.getRouterActivity(keyOrUrl);
        if (routerActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("eventId", eventId);
            Intent intent = new Intent(context, Router.getRouterActivity(keyOrUrl));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else{
            WebPage(context,keyOrUrl,title);
        }

    }

    /**
     * Opens WebView3Activity with the given url and title as string extras.
     */
    public static void WebPage(Context context, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        Intent intent = new Intent(context, Router.getRouterActivity("WebView3Activity"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
