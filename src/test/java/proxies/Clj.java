package proxies;

import clojure.java.api.Clojure;
import clojure.lang.ArraySeq;
import clojure.lang.IFn;

/**
 * The tests' Clojure side: a fn form is read and evaluated through clojure.java.api.Clojure's vars, then
 * called with the Java values it closes over.
 */
final class Clj {
	private static final IFn READ = Clojure.var("clojure.core", "read-string");
	private static final IFn EVAL = Clojure.var("clojure.core", "eval");

	/**
	 * Each call reads and evaluates the form again, compiling a fresh fn, then passes args to it
	 * as its positional arguments.
	 */
	static Object call(String fnForm, Object... args) {
		return ((IFn) EVAL.invoke(READ.invoke(fnForm))).applyTo(ArraySeq.create(args));
	}
}
