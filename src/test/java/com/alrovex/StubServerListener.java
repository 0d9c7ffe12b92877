package com.alrovex;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/** Starts the replacement server (stubs/server) before the tests run and stops it after them (surefire listener). */
public class StubServerListener extends RunListener {

	private StubServer server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		server = StubServer.start(Integer.getInteger("stub.port"), new File(System.getProperty("stub.keystore")),
				"changeit".toCharArray(), new File(System.getProperty("stub.data")), new File(System.getProperty("stub.work")));
	}

	@Override
	public void testRunFinished(Result result) {
		server.stop();
	}
}
