package com.brabenia.project;

import org.junit.rules.ExternalResource;

import server.StandInServer;

/**
 * Starts the stand-in server from stubs/ on 127.0.0.1 (a free port) and points the app at it
 * with the server.url setting.
 */
public class ServerRule extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        System.setProperty("server.url", server.origin());
    }

    @Override
    protected void after() {
        System.clearProperty("server.url");
        server.stop();
    }
}
