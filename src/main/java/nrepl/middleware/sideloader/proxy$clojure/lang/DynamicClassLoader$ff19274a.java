/*
 * Routes every overridden class-loader method through a swappable map of Clojure functions, keyed
 * by method name. Each method looks up its name in the map on every call and, if a function is
 * bound, invokes it with this instance followed by the original arguments; otherwise it runs the
 * superclass method. The map is set by __initClojureFnMappings, extended by
 * __updateClojureFnMappings and read back by __getClojureFnMappings, so behaviour can change while
 * the loader is live.
 */
package nrepl.middleware.sideloader.proxy$clojure.lang;

import clojure.lang.DynamicClassLoader;
import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.jar.Manifest;

public class DynamicClassLoader$ff19274a extends DynamicClassLoader implements IProxy {
	/**
	 * Keys are method-name strings and values are IFn instances. Until a map is set the field is
	 * null, RT.get on null yields null, and every method falls through to the superclass. Volatile
	 * makes a map swapped on one thread visible to others on their next call.
	 */
	private volatile IPersistentMap __clojureFnMap;

	public DynamicClassLoader$ff19274a() {
		super();
	}

	public DynamicClassLoader$ff19274a(ClassLoader parent) {
		super(parent);
	}

	public void __initClojureFnMappings(IPersistentMap m) {
		// Replaces the whole mapping; earlier entries are dropped.
		__clojureFnMap = m;
	}

	public void __updateClojureFnMappings(IPersistentMap m) {
		// Conses a map onto the persistent map, which adds each of its entries and replaces any
		// with the same key. An earlier init is required, since cons on a null field throws
		// NullPointerException.
		__clojureFnMap = (IPersistentMap) ((IPersistentCollection) __clojureFnMap).cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	public Object getClassLoadingLock(String className) {
		// The lookup happens on every call rather than once, so a changed mapping takes effect
		// without creating a new loader.
		Object fn = RT.get(__clojureFnMap, "getClassLoadingLock");
		return (fn != null) ? ((IFn) fn).invoke(this, className) : super.getClassLoadingLock(className);
	}

	public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Object fn = RT.get(__clojureFnMap, "loadClass");
		// The primitive flag is passed as RT.T or RT.F so the function receives a Boolean. Both
		// loadClass overloads share the "loadClass" key, so a bound function must accept both
		// (this, name) and (this, name, resolve).
		return (fn != null) ? (Class) ((IFn) fn).invoke(this, name, resolve ? RT.T : RT.F) : super.loadClass(name, resolve);
	}

	public Object[] getConstants(int id) {
		Object fn = RT.get(__clojureFnMap, "getConstants");
		// The function must return a Java Object array; any other value fails the cast.
		return (fn != null) ? (Object[]) ((IFn) fn).invoke(this, id) : super.getConstants(id);
	}

	public Package definePackage(String name, Manifest manifest, URL url) {
		Object fn = RT.get(__clojureFnMap, "definePackage");
		// Both definePackage overloads share one key, so a bound function must handle 4 arguments
		// here and 9 in the longer overload.
		return (fn != null) ? (Package) ((IFn) fn).invoke(this, name, manifest, url) : super.definePackage(name, manifest,
				url);
	}

	public Class loadClass(String name) throws ClassNotFoundException {
		Object fn = RT.get(__clojureFnMap, "loadClass");
		return (fn != null) ? (Class) ((IFn) fn).invoke(this, name) : super.loadClass(name);
	}

	public String findLibrary(String libraryName) {
		Object fn = RT.get(__clojureFnMap, "findLibrary");
		return (fn != null) ? (String) ((IFn) fn).invoke(this, libraryName) : super.findLibrary(libraryName);
	}

	public Class defineClass(String name, byte[] bytes, Object srcForm) {
		Object fn = RT.get(__clojureFnMap, "defineClass");
		return (fn != null) ? (Class) ((IFn) fn).invoke(this, name, bytes, srcForm) : super.defineClass(name, bytes, srcForm);
	}

	public void setDefaultAssertionStatus(boolean enabled) {
		Object fn = RT.get(__clojureFnMap, "setDefaultAssertionStatus");
		// Void methods discard whatever the bound function returns.
		if (fn != null)
			((IFn) fn).invoke(this, enabled ? RT.T : RT.F);
		else
			super.setDefaultAssertionStatus(enabled);
	}

	public URL findResource(String name) {
		Object fn = RT.get(__clojureFnMap, "findResource");
		return (fn != null) ? (URL) ((IFn) fn).invoke(this, name) : super.findResource(name);
	}

	public void setClassAssertionStatus(String className, boolean enabled) {
		Object fn = RT.get(__clojureFnMap, "setClassAssertionStatus");
		if (fn != null)
			((IFn) fn).invoke(this, className, enabled ? RT.T : RT.F);
		else
			super.setClassAssertionStatus(className, enabled);
	}

	public Package getPackage(String name) {
		Object fn = RT.get(__clojureFnMap, "getPackage");
		return (fn != null) ? (Package) ((IFn) fn).invoke(this, name) : super.getPackage(name);
	}

	public Enumeration getResources(String name) throws IOException {
		Object fn = RT.get(__clojureFnMap, "getResources");
		return (fn != null) ? (Enumeration) ((IFn) fn).invoke(this, name) : super.getResources(name);
	}

	public Object clone() throws CloneNotSupportedException {
		Object fn = RT.get(__clojureFnMap, "clone");
		// Unlike the listener proxy, clone here declares CloneNotSupportedException, so the
		// superclass exception propagates unchanged.
		return (fn != null) ? ((IFn) fn).invoke(this) : super.clone();
	}

	public void setPackageAssertionStatus(String packageName, boolean enabled) {
		Object fn = RT.get(__clojureFnMap, "setPackageAssertionStatus");
		if (fn != null)
			((IFn) fn).invoke(this, packageName, enabled ? RT.T : RT.F);
		else
			super.setPackageAssertionStatus(packageName, enabled);
	}

	public boolean equals(Object other) {
		Object fn = RT.get(__clojureFnMap, "equals");
		// The bound function must return a Boolean; the cast unboxes it, so nil or any other type
		// throws.
		return (fn != null) ? (boolean) ((IFn) fn).invoke(this, other) : super.equals(other);
	}

	public InputStream getResourceAsStream(String name) {
		Object fn = RT.get(__clojureFnMap, "getResourceAsStream");
		return (fn != null) ? (InputStream) ((IFn) fn).invoke(this, name) : super.getResourceAsStream(name);
	}

	public void close() throws IOException {
		Object fn = RT.get(__clojureFnMap, "close");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.close();
	}

	public void clearAssertionStatus() {
		Object fn = RT.get(__clojureFnMap, "clearAssertionStatus");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.clearAssertionStatus();
	}

	public Package[] getPackages() {
		Object fn = RT.get(__clojureFnMap, "getPackages");
		return (fn != null) ? (Package[]) ((IFn) fn).invoke(this) : super.getPackages();
	}

	public int hashCode() {
		Object fn = RT.get(__clojureFnMap, "hashCode");
		// Any Number is accepted and narrowed with intValue, so a Long of 4294967297 yields 1.
		return (fn != null) ? ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode();
	}

	public String toString() {
		Object fn = RT.get(__clojureFnMap, "toString");
		return (fn != null) ? (String) ((IFn) fn).invoke(this) : super.toString();
	}

	public PermissionCollection getPermissions(CodeSource codeSource) {
		Object fn = RT.get(__clojureFnMap, "getPermissions");
		return (fn != null) ? (PermissionCollection) ((IFn) fn).invoke(this, codeSource) : super.getPermissions(codeSource);
	}

	public void addURL(URL url) {
		Object fn = RT.get(__clojureFnMap, "addURL");
		if (fn != null)
			((IFn) fn).invoke(this, url);
		else
			super.addURL(url);
	}

	public Package definePackage(String name, String specTitle, String specVersion, String specVendor, String implTitle, String implVersion,
			String implVendor, URL sealBase) {
		Object fn = RT.get(__clojureFnMap, "definePackage");
		// All eight arguments are forwarded after this, giving the function nine parameters.
		return (fn != null) ? (Package) ((IFn) fn).invoke(this, name, specTitle, specVersion, specVendor, implTitle, implVersion, implVendor, sealBase)
				: super.definePackage(name, specTitle, specVersion, specVendor, implTitle, implVersion, implVendor, sealBase);
	}

	public Class findClass(String name) throws ClassNotFoundException {
		Object fn = RT.get(__clojureFnMap, "findClass");
		return (fn != null) ? (Class) ((IFn) fn).invoke(this, name) : super.findClass(name);
	}

	public URL getResource(String name) {
		Object fn = RT.get(__clojureFnMap, "getResource");
		return (fn != null) ? (URL) ((IFn) fn).invoke(this, name) : super.getResource(name);
	}

	public void registerConstants(int id, Object[] constants) {
		Object fn = RT.get(__clojureFnMap, "registerConstants");
		if (fn != null)
			((IFn) fn).invoke(this, id, constants);
		else
			super.registerConstants(id, constants);
	}

	public URL[] getURLs() {
		Object fn = RT.get(__clojureFnMap, "getURLs");
		// A Clojure vector would fail this cast; the function must return a real URL array.
		return (fn != null) ? (URL[]) ((IFn) fn).invoke(this) : super.getURLs();
	}

	public Enumeration findResources(String name) throws IOException {
		Object fn = RT.get(__clojureFnMap, "findResources");
		return (fn != null) ? (Enumeration) ((IFn) fn).invoke(this, name) : super.findResources(name);
	}

}
