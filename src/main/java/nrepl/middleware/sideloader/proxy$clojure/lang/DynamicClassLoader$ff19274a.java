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

/**
 * Each overridden method looks up a function in __clojureFnMap by method name and calls it with
 * this as the first argument; when the name is absent, the superclass method runs instead.
 */
public class DynamicClassLoader$ff19274a extends DynamicClassLoader implements IProxy {
	/**
	 * Volatile so a map swapped in by init or update is seen by every thread on its next call;
	 * each call reads the field once, so it sees one whole map.
	 */
	private volatile IPersistentMap __clojureFnMap;

	public DynamicClassLoader$ff19274a() {
		super();
	}

	public DynamicClassLoader$ff19274a(ClassLoader parent) {
		super(parent);
	}

	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}

	public void __updateClojureFnMappings(IPersistentMap m) {
		// Merges m into the current map by cons, so keys in m replace earlier entries and other
		// keys stay; this needs the field set by __initClojureFnMappings first.
		__clojureFnMap = (IPersistentMap) ((IPersistentCollection) __clojureFnMap).cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	public Object getClassLoadingLock(String arg0) {
		// Keys are method-name strings, so one function serves every overload with that name.
		Object ret = RT.get(__clojureFnMap, "getClassLoadingLock");
		return (ret != null) ? (Object) ((IFn) ret).invoke(this, arg0) : super.getClassLoadingLock(arg0);
	}

	public Class loadClass(String arg0, boolean arg1) throws ClassNotFoundException {
		Object ret = RT.get(__clojureFnMap, "loadClass");
		// Both loadClass overloads share the "loadClass" key, so a mapped function is called with
		// two or three arguments and has to accept both arities.
		return (ret != null) ? (Class) ((IFn) ret).invoke(this, arg0, arg1 ? RT.T : RT.F) : super.loadClass(arg0, arg1);
	}

	public Object[] getConstants(int arg0) {
		Object ret = RT.get(__clojureFnMap, "getConstants");
		return (ret != null) ? (Object[]) ((IFn) ret).invoke(this, arg0) : super.getConstants(arg0);
	}

	public Package definePackage(String arg0, Manifest arg1, URL arg2) {
		Object ret = RT.get(__clojureFnMap, "definePackage");
		// Both definePackage overloads share one key and reach the same function with three or
		// eight arguments after this.
		return (ret != null) ? (Package) ((IFn) ret).invoke(this, arg0, arg1, arg2) : super.definePackage(arg0, arg1,
				arg2);
	}

	public Class loadClass(String arg0) throws ClassNotFoundException {
		Object ret = RT.get(__clojureFnMap, "loadClass");
		return (ret != null) ? (Class) ((IFn) ret).invoke(this, arg0) : super.loadClass(arg0);
	}

	public String findLibrary(String arg0) {
		Object ret = RT.get(__clojureFnMap, "findLibrary");
		return (ret != null) ? (String) ((IFn) ret).invoke(this, arg0) : super.findLibrary(arg0);
	}

	public Class defineClass(String arg0, byte[] arg1, Object arg2) {
		Object ret = RT.get(__clojureFnMap, "defineClass");
		return (ret != null) ? (Class) ((IFn) ret).invoke(this, arg0, arg1, arg2) : super.defineClass(arg0, arg1, arg2);
	}

	public void setDefaultAssertionStatus(boolean arg0) {
		Object ret = RT.get(__clojureFnMap, "setDefaultAssertionStatus");
		if (ret != null)
			((IFn) ret).invoke(this, arg0 ? RT.T : RT.F);
		else
			super.setDefaultAssertionStatus(arg0);
	}

	public URL findResource(String arg0) {
		Object ret = RT.get(__clojureFnMap, "findResource");
		return (ret != null) ? (URL) ((IFn) ret).invoke(this, arg0) : super.findResource(arg0);
	}

	public void setClassAssertionStatus(String arg0, boolean arg1) {
		Object ret = RT.get(__clojureFnMap, "setClassAssertionStatus");
		if (ret != null)
			((IFn) ret).invoke(this, arg0, arg1 ? RT.T : RT.F);
		else
			super.setClassAssertionStatus(arg0, arg1);
	}

	public Package getPackage(String arg0) {
		Object ret = RT.get(__clojureFnMap, "getPackage");
		return (ret != null) ? (Package) ((IFn) ret).invoke(this, arg0) : super.getPackage(arg0);
	}

	public Enumeration getResources(String arg0) throws IOException {
		Object ret = RT.get(__clojureFnMap, "getResources");
		return (ret != null) ? (Enumeration) ((IFn) ret).invoke(this, arg0) : super.getResources(arg0);
	}

	public Object clone() throws CloneNotSupportedException {
		Object ret = RT.get(__clojureFnMap, "clone");
		return (ret != null) ? (Object) ((IFn) ret).invoke(this) : super.clone();
	}

	public void setPackageAssertionStatus(String arg0, boolean arg1) {
		Object ret = RT.get(__clojureFnMap, "setPackageAssertionStatus");
		if (ret != null)
			((IFn) ret).invoke(this, arg0, arg1 ? RT.T : RT.F);
		else
			super.setPackageAssertionStatus(arg0, arg1);
	}

	public boolean equals(Object arg0) {
		Object ret = RT.get(__clojureFnMap, "equals");
		// The function's result is unboxed to boolean, so a nil or non-Boolean return throws at
		// the cast instead of counting as false.
		return (ret != null) ? (boolean) ((IFn) ret).invoke(this, arg0) : super.equals(arg0);
	}

	public InputStream getResourceAsStream(String arg0) {
		Object ret = RT.get(__clojureFnMap, "getResourceAsStream");
		return (ret != null) ? (InputStream) ((IFn) ret).invoke(this, arg0) : super.getResourceAsStream(arg0);
	}

	public void close() throws IOException {
		Object ret = RT.get(__clojureFnMap, "close");
		if (ret != null)
			((IFn) ret).invoke(this);
		else
			super.close();
	}

	public void clearAssertionStatus() {
		Object ret = RT.get(__clojureFnMap, "clearAssertionStatus");
		if (ret != null)
			((IFn) ret).invoke(this);
		else
			super.clearAssertionStatus();
	}

	public Package[] getPackages() {
		Object ret = RT.get(__clojureFnMap, "getPackages");
		return (ret != null) ? (Package[]) ((IFn) ret).invoke(this) : super.getPackages();
	}

	public int hashCode() {
		Object ret = RT.get(__clojureFnMap, "hashCode");
		// Any Number the function returns is narrowed with intValue, so a Long such as 4294967297
		// becomes 1.
		return (ret != null) ? ((Number) ((IFn) ret).invoke(this)).intValue() : super.hashCode();
	}

	public String toString() {
		Object ret = RT.get(__clojureFnMap, "toString");
		return (ret != null) ? (String) ((IFn) ret).invoke(this) : super.toString();
	}

	public PermissionCollection getPermissions(CodeSource arg0) {
		Object ret = RT.get(__clojureFnMap, "getPermissions");
		return (ret != null) ? (PermissionCollection) ((IFn) ret).invoke(this, arg0) : super.getPermissions(arg0);
	}

	public void addURL(URL arg0) {
		Object ret = RT.get(__clojureFnMap, "addURL");
		if (ret != null)
			((IFn) ret).invoke(this, arg0);
		else
			super.addURL(arg0);
	}

	public Package definePackage(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
			String arg6, URL arg7) {
		Object ret = RT.get(__clojureFnMap, "definePackage");
		return (ret != null) ? (Package) ((IFn) ret).invoke(this, arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7)
				: super.definePackage(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	}

	public Class findClass(String arg0) throws ClassNotFoundException {
		Object ret = RT.get(__clojureFnMap, "findClass");
		return (ret != null) ? (Class) ((IFn) ret).invoke(this, arg0) : super.findClass(arg0);
	}

	public URL getResource(String arg0) {
		Object ret = RT.get(__clojureFnMap, "getResource");
		return (ret != null) ? (URL) ((IFn) ret).invoke(this, arg0) : super.getResource(arg0);
	}

	/**
	 * The mapped function replaces the superclass method entirely; the superclass runs only when
	 * no function is mapped.
	 */
	public void registerConstants(int arg0, Object[] arg1) {
		Object ret = RT.get(__clojureFnMap, "registerConstants");
		if (ret != null)
			((IFn) ret).invoke(this, arg0, arg1);
		else
			super.registerConstants(arg0, arg1);
	}

	public URL[] getURLs() {
		Object ret = RT.get(__clojureFnMap, "getURLs");
		return (ret != null) ? (URL[]) ((IFn) ret).invoke(this) : super.getURLs();
	}

	public Enumeration findResources(String arg0) throws IOException {
		Object ret = RT.get(__clojureFnMap, "findResources");
		return (ret != null) ? (Enumeration) ((IFn) ret).invoke(this, arg0) : super.findResources(arg0);
	}

}
