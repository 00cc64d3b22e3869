/*
 * Gives each test its own temporary folder, with a stub server started on it before the test and
 * stopped after it. The server starts only once the folder exists and stops before the folder is
 * deleted. Tests write response files under getRoot() and read request counts back through count.
 */
package de.lanrovel.mobile.android;

import com.sun.net.httpserver.HttpHandler;

import de.lanrovel.stubs.StubServer;

import org.junit.rules.TemporaryFolder;

/**
 * Runs the stand-in server for one test, answering from a data folder of the test's own.
 */
public class ServerRule extends TemporaryFolder {

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = StubServer.start(getRoot());
    }

    @Override
    protected void after() {
        server.stop();
        super.after();
    }

    /** Answers the requests below the path with the handler. */
    void route(String path, HttpHandler handler) {
        server.route(path, handler);
    }

    /** How many requests asked for this path. */
    int count(String path) {
        return server.count(path);
    }
}
