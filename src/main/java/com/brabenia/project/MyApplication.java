package com.brabenia.project;

import android.app.Application;

import com.squareup.picasso.Picasso;

import org.xutils.x;

/**
 * The application: xUtils needs x.Ext.init before any request, and Picasso.get() needs its
 * singleton where no content provider has run.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // PicassoProvider has set it already
        }
    }
}
