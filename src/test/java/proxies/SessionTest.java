/*
 * Drives nREPL session's Reader proxy, whose read and close come from fns set by init-proxy. The
 * tests show that Clojure's reader can read through it, that every read overload goes to the one
 * read fn by argument count, and that unmapped methods throw.
 */
package proxies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.CharBuffer;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import nrepl.middleware.session.proxy$java.io.Reader$ff19274a;
import org.junit.jupiter.api.Test;

class SessionTest {
	/**
	 * JUnit makes a new test instance per test method, so each test starts with a proxy that has
	 * no fns mapped.
	 */
	private final Reader$ff19274a reader = new Reader$ff19274a();

	@Test
	void clojureReadsInFromTheReadFnAndCloseRunsTheCloseFn() throws Exception {
		CompletableFuture<Object> closed = new CompletableFuture<>();
		// The read fn has one arity per Reader overload and forwards to a StringReader. off and
		// len are coerced with int so the int overload of the StringReader's read is chosen.
		Clj.call("(fn [r source closed] (init-proxy r {"
				+ " \"read\" (fn ([this] (.read source)) ([this buf] (.read source buf))"
				+ "            ([this buf off len] (.read source buf (int off) (int len))))"
				+ " \"close\" (fn [this] (.complete closed true))}))",
				reader, new StringReader("first line\nsecond line\n(+ 1 2)\n"), closed);
		// Both read-line and read pull their characters through the proxy's read fn. read returns
		// the list (+ 1 2), and pr-str turns it back into text.
		assertEquals(List.of("first line", "second line", "(+ 1 2)"), Clj.call(
				"(fn [r] (binding [*in* (clojure.lang.LineNumberingPushbackReader. r)] [(read-line) (read-line) (pr-str (read))]))",
				reader));
		// close runs the mapped close fn, which completes closed.
		reader.close();
		assertTrue(closed.isDone());
	}

	@Test
	void readOverloadsReachTheOneReadFnWithTheirArities() throws Exception {
		// Each arity returns its own number, so the result shows which arity ran.
		Clj.call("(fn [r] (init-proxy r {\"read\" (fn ([this] 1) ([this buf] 2) ([this buf off len] 4))}))", reader);
		assertEquals(1, reader.read());
		assertEquals(2, reader.read(new char[8]));
		// read(CharBuffer) also has one argument after this, so it reaches the same arity as
		// read(char[]).
		assertEquals(2, reader.read(CharBuffer.allocate(8)));
		assertEquals(4, reader.read(new char[8], 0, 8));
	}

	@Test
	void unmappedReadAndCloseThrowNamingThemselves() {
		Clj.call("(fn [r] (init-proxy r {}))", reader);
		// The exception message is the name of the unmapped method.
		assertEquals("read", assertThrows(UnsupportedOperationException.class, () -> reader.read()).getMessage());
		assertEquals("read", assertThrows(UnsupportedOperationException.class, () -> reader.read(new char[8])).getMessage());
		assertEquals("close", assertThrows(UnsupportedOperationException.class, reader::close).getMessage());
	}
}
