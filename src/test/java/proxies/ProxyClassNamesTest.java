/*
 * Checks that get-proxy-class, run with *ns* bound to each listed namespace, returns the very
 * Class objects the other tests compile against and construct. Each pairing of namespace and base
 * type must resolve to its own name, so a change in how proxy class names are derived shows up
 * here before any behaviour test runs.
 */
package proxies;

import static org.junit.jupiter.api.Assertions.assertSame;

import clojure.lang.DynamicClassLoader;
import clojure.lang.IFn;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.impl.ForgivingExceptionHandler;
import java.io.Reader;
import java.util.List;
import javax.servlet.AsyncListener;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.jupiter.api.Test;

class ProxyClassNamesTest {
	@Test
	void getProxyClassInEachNamespaceReturnsTheseClasses() {
		// The outer fn takes no arguments and only yields the inner one. with-bindings creates the
		// namespace if it is absent and gives the compiler a fresh class loader, so
		// get-proxy-class names the class as it would inside that namespace.
		IFn proxyClassIn = (IFn) Clj.call(
				"(fn [] (fn [ns bases] (with-bindings {#'*ns* (create-ns (symbol ns))"
						+ " clojure.lang.Compiler/LOADER (clojure.lang.RT/makeClassLoader)}"
						+ " (apply get-proxy-class bases))))");
		// assertSame passes only if the lookup hands back the class already loaded under that
		// name, not a newly generated class with the same name.
		assertSame(ring.adapter.jetty.proxy$org.eclipse.jetty.server.handler.AbstractHandler$ff19274a.class,
				proxyClassIn.invoke("ring.adapter.jetty", List.of(AbstractHandler.class)));
		// AsyncListener is an interface, so the bases list holds no class and the name carries
		// java.lang.Object as the superclass.
		assertSame(ring.adapter.jetty.proxy$java.lang.Object$AsyncListener$baf7e0a8.class,
				proxyClassIn.invoke("ring.adapter.jetty", List.of(AsyncListener.class)));
		assertSame(langohr.consumers.proxy$com.rabbitmq.client.DefaultConsumer$ff19274a.class,
				proxyClassIn.invoke("langohr.consumers", List.of(DefaultConsumer.class)));
		assertSame(langohr.core.proxy$com.rabbitmq.client.impl.ForgivingExceptionHandler$ff19274a.class,
				proxyClassIn.invoke("langohr.core", List.of(ForgivingExceptionHandler.class)));
		assertSame(nrepl.middleware.session.proxy$java.io.Reader$ff19274a.class,
				proxyClassIn.invoke("nrepl.middleware.session", List.of(Reader.class)));
		assertSame(nrepl.middleware.sideloader.proxy$clojure.lang.DynamicClassLoader$ff19274a.class,
				proxyClassIn.invoke("nrepl.middleware.sideloader", List.of(DynamicClassLoader.class)));
	}
}
