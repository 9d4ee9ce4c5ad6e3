/*
 * Implements the servlet AsyncListener callbacks by dispatching each to a Clojure function looked
 * up by method name in a volatile map. The map is installed, merged and read through the three
 * mapping methods. Object methods fall back to their inherited versions when unmapped, and the
 * four listener callbacks throw when unmapped.
 */
package ring.adapter.jetty.proxy$java.lang;

import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;

public class Object$AsyncListener$baf7e0a8 implements IProxy, AsyncListener {
	/**
	 * Null until a map is set, in which case every lookup misses.
	 */
	private volatile IPersistentMap __clojureFnMap;

	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}

	public void __updateClojureFnMappings(IPersistentMap m) {
		// Requires a prior init; cons on a null field throws NullPointerException.
		__clojureFnMap = (IPersistentMap) ((IPersistentCollection) __clojureFnMap).cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	public boolean equals(Object other) {
		Object fn = RT.get(__clojureFnMap, "equals");
		// Without a mapping this is plain identity comparison from Object.
		return (fn != null) ? (boolean) ((IFn) fn).invoke(this, other) : super.equals(other);
	}

	public String toString() {
		Object fn = RT.get(__clojureFnMap, "toString");
		return (fn != null) ? (String) ((IFn) fn).invoke(this) : super.toString();
	}

	public int hashCode() {
		Object fn = RT.get(__clojureFnMap, "hashCode");
		return (fn != null) ? ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode();
	}

	public Object clone() {
		try {
			Object fn = RT.get(__clojureFnMap, "clone");
			return (fn != null) ? ((IFn) fn).invoke(this) : super.clone();
		} catch (Throwable e) {
			// clone declares no checked exceptions, so the sneaky rethrow lets any Throwable from
			// the function or super.clone escape unwrapped. Returning RuntimeException lets the
			// compiler treat this line as ending the method.
			throw sneakyThrow(e);
		}
	}

	public void onStartAsync(AsyncEvent event) {
		Object fn = RT.get(__clojureFnMap, "onStartAsync");
		if (fn != null)
			((IFn) fn).invoke(this, event);
		else
			throw new UnsupportedOperationException("onStartAsync");
	}

	public void onComplete(AsyncEvent event) {
		Object fn = RT.get(__clojureFnMap, "onComplete");
		if (fn != null)
			((IFn) fn).invoke(this, event);
		else
			throw new UnsupportedOperationException("onComplete");
	}

	public void onTimeout(AsyncEvent event) {
		Object fn = RT.get(__clojureFnMap, "onTimeout");
		if (fn != null)
			((IFn) fn).invoke(this, event);
		else
			throw new UnsupportedOperationException("onTimeout");
	}

	public void onError(AsyncEvent event) {
		Object fn = RT.get(__clojureFnMap, "onError");
		if (fn != null)
			((IFn) fn).invoke(this, event);
		else
			throw new UnsupportedOperationException("onError");
	}
	
	// Rethrows any throwable, checked or not, without declaring it.
	private static <E extends java.lang.Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
		// The unchecked cast is erased at runtime, so the original throwable is thrown as is.
		throw (E) t;
	}
}
