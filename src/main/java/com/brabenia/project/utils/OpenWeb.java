package com.brabenia.project.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OpenWeb {

    /**
     * If Router maps fragmentName to an activity, that activity opens with eventId. Otherwise
     * fragmentName is used as the URL and js as the title of a web page.
     */
    public static void WebPage(Context context, String fragmentName, String js, String eventId) {
        Class<?> routerActivity = null;

        routerActivity = Router.getRouterActivity(fragmentName);
        if (routerActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("eventId", eventId);
            Intent intent = new Intent(context, Router.getRouterActivity(fragmentName));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else{
            WebPage(context,fragmentName,js);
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
