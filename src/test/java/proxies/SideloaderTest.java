/*
 * Uses nREPL sideloader's DynamicClassLoader proxy with the platform class loader as parent, so
 * classes and resources on the test class path are unseen by the parent. They must come through
 * the mapped findResource and findClass fns. The tests cover parent-first delegation, sideloading,
 * misses, and how the loadClass overloads dispatch.
 */
package proxies;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.net.URL;
import nrepl.middleware.sideloader.proxy$clojure.lang.DynamicClassLoader$ff19274a;
import org.junit.jupiter.api.Test;

class SideloaderTest {
	private final DynamicClassLoader$ff19274a loader = new DynamicClassLoader$ff19274a(ClassLoader.getPlatformClassLoader());

	@Test
	void loadsFromTheParentFirstThenFromTheFindFns() throws Exception {
		// The fns serve what the test class path holds, which the platform class loader does not see.
		Clj.call("(fn [l] (init-proxy l {"
				+ " \"findResource\" (fn [this name] (ClassLoader/getSystemResource name))"
				+ " \"findClass\" (fn [this name] (if-let [url (.findResource this (str (.replace name \\. \\/) \".class\"))]"
				+ "   (.defineClass this name (with-open [in (.openStream url)] (.readAllBytes in)) nil)"
				+ "   (throw (ClassNotFoundException. name))))}))", loader);
		// java.sql.Connection belongs to a platform module, so the parent returns it and the find
		// fns are not consulted.
		assertSame(java.sql.Connection.class, loader.loadClass("java.sql.Connection"));
		// The parent cannot find this class, so loading falls to the findClass fn. That fn locates
		// the bytes through this loader's findResource and defines them with no protection domain.
		Class<?> sideloaded = loader.loadClass(SideloaderTest.class.getName());
		// Defined again by the proxy, the class is a different Class object from the one JUnit
		// loaded.
		assertNotSame(SideloaderTest.class, sideloaded);
		assertSame(loader, sideloaded.getClassLoader());
		// No resource exists for this name, so the findClass fn throws ClassNotFoundException
		// itself.
		assertThrows(ClassNotFoundException.class, () -> loader.loadClass("proxies.NoSuchClass"));

		// The parent misses, and getResource then returns the URL found by the findResource fn
		// from the system class loader.
		URL url = loader.getResource("proxies/SideloaderTest.class");
		try (InputStream in = url.openStream();
				InputStream expected = SideloaderTest.class.getResourceAsStream("SideloaderTest.class")) {
			assertArrayEquals(expected.readAllBytes(), in.readAllBytes());
		}
		// getSystemResource returns null for a missing name, and the fn passes that through.
		assertNull(loader.getResource("proxies/no-such-resource.txt"));
	}

	@Test
	void loadClassOverloadsReachTheOneLoadClassFnWithTheirArities() throws Exception {
		// loadClass(name) and loadClass(name, resolve) both reach this one fn, and the number of
		// arguments picks String or Long.
		Clj.call("(fn [l] (init-proxy l {\"loadClass\" (fn ([this name] String) ([this name resolve] Long))}))", loader);
		assertSame(String.class, loader.loadClass("any.Name"));
		assertSame(Long.class, loader.loadClass("any.Name", false));
	}
}
