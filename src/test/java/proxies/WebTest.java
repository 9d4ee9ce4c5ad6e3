/*
 * Serves HTTP from a Jetty server whose handler is the Ring adapter's AbstractHandler proxy, with
 * handle mapped by init-proxy to fns built from ANSWER. Each test maps the fns, starts the server
 * on a port the system picks, and fetches paths with HttpURLConnection, and stop runs after every
 * test. The tests cover lifecycle fallback to the superclass, async timeouts through the
 * AsyncListener proxy, swapping fns with update-proxy while serving, and how unmapped methods
 * fail.
 */
package proxies;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.component.ContainerLifeCycle;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import ring.adapter.jetty.proxy$java.lang.Object$AsyncListener$baf7e0a8;
import ring.adapter.jetty.proxy$org.eclipse.jetty.server.handler.AbstractHandler$ff19274a;

class WebTest {
	/**
	 * The result is a fn of prefix text that returns a handle fn. That handle fn marks the request
	 * handled and writes the prefix, the method, a space and the target. For example, (answer "one
	 * ") on GET / writes "one GET /".
	 */
	private static final String ANSWER = "(fn [] (fn [text] (fn [this target base req resp]"
			+ " (.setHandled base true) (.write (.getWriter resp) (str text (.getMethod req) \" \" target)))))";
	/** Maps the handler's "handle" to (answer ""). */
	private static final String SERVE = "(fn [h answer] (init-proxy h {\"handle\" (answer \"\")}))";

	private final AbstractHandler$ff19274a handler = new AbstractHandler$ff19274a();
	/**
	 * Port 0 lets the system choose a free port, which getURI then reports.
	 */
	private final Server server = new Server(0);

	@AfterEach
	void stop() throws Exception {
		server.stop();
	}

	/**
	 * The init form runs before setHandler and start, so handle is mapped before any request
	 * arrives.
	 */
	private void start(String initForm, Object... args) throws Exception {
		Clj.call(initForm, args);
		server.setHandler(handler);
		server.start();
	}

	/**
	 * Returns the status code, followed by a space and the body if there is one. Codes of 400 and
	 * up read the error stream, which may be null, so a case like that yields only the code, as in
	 * "200 GET /hello" versus "500".
	 */
	private String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) server.getURI().resolve(path).toURL().openConnection();
		InputStream body = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return c.getResponseCode() + (body == null ? "" : " " + new String(body.readAllBytes(), UTF_8));
	}

	@Test
	void handleFnServesEachRequestAndLifecycleRunsThroughFallbacks() throws Exception {
		// The lifecycle methods are not mapped, so the superclass's versions run. They start and
		// stop this bean along with the handler.
		ContainerLifeCycle bean = new ContainerLifeCycle();
		handler.addBean(bean);
		start(SERVE, handler, Clj.call(ANSWER));
		assertTrue(handler.isStarted() && bean.isStarted());
		// setHandler gives the handler its server.
		assertSame(server, handler.getServer());
		assertEquals("200 GET /hello", get("/hello"));
		assertEquals("200 GET /other/path", get("/other/path"));
		server.stop();
		assertTrue(handler.isStopped() && bean.isStopped());
	}

	@Test
	void asyncTimeoutIsAnsweredByOnTimeoutFnAndOnCompleteFnRuns() throws Exception {
		Object$AsyncListener$baf7e0a8 listener = new Object$AsyncListener$baf7e0a8();
		CompletableFuture<Object> completed = new CompletableFuture<>();
		// onTimeout writes 503 and "timed out" to the supplied response, then completes the async
		// context. onComplete completes the future with its event.
		Clj.call("(fn [l completed] (init-proxy l {"
				+ " \"onTimeout\" (fn [this e] (doto (.getSuppliedResponse e) (.setStatus 503) (-> .getWriter (.write \"timed out\")))"
				+ "   (.complete (.getAsyncContext e)))"
				+ " \"onComplete\" (fn [this e] (.complete completed e))}))", listener, completed);
		// handle only starts async with a 100 ms timeout and registers the listener. The response
		// is written later by onTimeout.
		start("(fn [h l] (init-proxy h {\"handle\" (fn [this target base req resp]"
				+ " (.setHandled base true) (doto (.startAsync req) (.setTimeout 100) (.addListener l)))}))", handler, listener);
		assertEquals("503 timed out", get("/async"));
		// Throws TimeoutException if onComplete has not run within 5 seconds.
		completed.get(5, TimeUnit.SECONDS);
	}

	@Test
	void updateProxyMergesIntoTheRunningHandler() throws Exception {
		Object answer = Clj.call(ANSWER);
		// toString is mapped too, so the merge below can be shown to keep it.
		start("(fn [h answer] (init-proxy h {\"handle\" (answer \"one \") \"toString\" (fn [this] \"named\")}))", handler, answer);
		assertEquals("200 one GET /", get("/"));
		// update-proxy replaces only handle. toString keeps its fn, as the next assertions show.
		Clj.call("(fn [h answer] (update-proxy h {\"handle\" (answer \"two \")}))", handler, answer);
		assertEquals("200 two GET /", get("/"));
		assertEquals("named", handler.toString());
		// Mapping to nil removes the fn, so toString falls back to the superclass. Its text starts
		// with the proxy class's simple name and @.
		Clj.call("(fn [h] (update-proxy h {\"toString\" nil}))", handler);
		assertTrue(handler.toString().startsWith("AbstractHandler$ff19274a@"), handler.toString());
	}

	@Test
	void unmappedHandleOrAsyncEventThrowsNamingItAndServerKeepsServing() throws Exception {
		Object answer = Clj.call(ANSWER);
		start(SERVE, handler, answer);
		// The map is emptied while the server is running.
		Clj.call("(fn [h] (init-proxy h {}))", handler);
		// Called directly with null arguments, the unmapped handle throws naming itself before it
		// touches any argument.
		assertEquals("handle", assertThrows(UnsupportedOperationException.class,
				() -> handler.handle("/", null, null, null)).getMessage());
		// Over HTTP, the same failure comes back as a 500 response instead of stopping the server.
		assertTrue(get("/").startsWith("500"));
		// Mapping handle again restores service with no restart.
		Clj.call(SERVE, handler, answer);
		assertEquals("200 GET /", get("/"));
		// A new listener has no map, so onError throws naming itself.
		assertEquals("onError", assertThrows(UnsupportedOperationException.class,
				() -> new Object$AsyncListener$baf7e0a8().onError(null)).getMessage());
	}
}
