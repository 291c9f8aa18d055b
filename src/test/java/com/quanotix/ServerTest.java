/*
 * Base for Robolectric tests that talk to a real local HTTP server. Before each test it picks a
 * free port, points DataHandler.SERVER at it, starts the Python server script and waits until it
 * accepts connections; after each test it stops the process. Subclasses use signIn to store the
 * current user and waitUntil to pump the main looper while replies arrive.
 */
package com.quanotix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quanotix.engine.DataHandler;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test gets a freshly seeded stand-in server (stubs/server.py) on a free port, and DataHandler.SERVER points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	private Process server;

	@Before
	public void startServer() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket is closed so the server script
		// can bind that port.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		DataHandler.SERVER = "http://localhost:" + port + "/";
		server = new ProcessBuilder("python3", "stubs/server.py", "" + port).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log"))).start();
		// Tries up to 100 times at 50 ms intervals, about five seconds, until a connection
		// succeeds.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("localhost", port).close();
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		fail("stand-in server did not start");
	}

	@After
	public void stopServer() throws Exception {
		server.destroy();
		// Waiting for the process to exit keeps it from overlapping the next test's server.
		server.waitFor();
	}

	/** Sign-in is not part of the app: it leaves the user where BaseApplication reads it. */
	protected static void signIn(int id, String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("id", id)
				.putString("name", name).commit();
	}

	/** Volley's dispatcher threads alive now, in every request queue. */
	protected static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley"))
				.count();
	}

	/** Runs the main looper until the condition holds, as Volley answers from its own threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of 50 ms, about ten seconds. Each round's idle runs posted main-thread
		// tasks, such as response callbacks, before the check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("condition not reached");
	}
}
