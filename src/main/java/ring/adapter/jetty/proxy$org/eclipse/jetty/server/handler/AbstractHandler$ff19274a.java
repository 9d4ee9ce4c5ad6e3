/*
 * Sends each overridden Jetty handler and lifecycle method through a map of Clojure functions
 * keyed by method name, and falls back to the AbstractHandler behaviour when no function is
 * mapped. Each override reads the shared volatile map and looks up its own name as a string. If a
 * function is found, it is invoked with this instance first and then the call's arguments, and the
 * result is converted to the declared return type. The map is set by __initClojureFnMappings and
 * extended by __updateClojureFnMappings. The lookup happens on every call, so changes apply from
 * the next invocation.
 */
package ring.adapter.jetty.proxy$org.eclipse.jetty.server.handler;

import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.component.Container;
import org.eclipse.jetty.util.component.LifeCycle;

/**
 * Jetty sees an ordinary AbstractHandler, while the IProxy methods let Clojure code read and
 * change the function map that decides how each method behaves.
 */
public class AbstractHandler$ff19274a  extends org.eclipse.jetty.server.handler.AbstractHandler implements IProxy {

    /**
     * Maps method-name strings to functions and is volatile, so a map replaced on one thread is
     * seen by other threads on their next lookup. While it is null, RT.get returns null, so every
     * method except handle uses the superclass.
     */
    private volatile IPersistentMap __clojureFnMap;


    /**
     * Replaces the whole map, dropping every function that was set before.
     */
    public void __initClojureFnMappings(IPersistentMap m) {
        __clojureFnMap = m;
    }


    /**
     * Conjoins m onto the current map, which adds m's entries and lets m win on shared keys. For
     * example, a map holding "handle" and "doStop", updated with one holding only "handle", keeps
     * the old "doStop" and the new "handle". The current field is cast and consed, so calling this
     * before __initClojureFnMappings throws NullPointerException.
     */
    public void __updateClojureFnMappings(IPersistentMap m) {
        __clojureFnMap = (IPersistentMap)((IPersistentCollection)__clojureFnMap).cons(m);
    }


    /**
     * Returns the map held in the field as it is.
     */
    public IPersistentMap __getClojureFnMappings() {
        return __clojureFnMap;
    }


	/**
	 * This overload and addBean(Object) share the "addBean" key, so a mapped function must accept
	 * both (this, bean) and (this, bean, managed). The boolean is boxed to Boolean.TRUE or
	 * Boolean.FALSE. The result is cast to Boolean, so a function returning nil throws
	 * NullPointerException and one returning a non-Boolean throws ClassCastException.
	 */
	public boolean addBean(Object bean, boolean managed) {
		Object f = RT.get(__clojureFnMap, "addBean");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, bean, managed?Boolean.TRUE:Boolean.FALSE)).booleanValue() :
            	super.addBean(bean, managed);
	 }

	/**
	 * As with every boolean-returning method here, the function's result must be a
	 * java.lang.Boolean; other truthy Clojure values fail the cast.
	 */
	public boolean isManaged(Object o) {
		Object f = RT.get(__clojureFnMap, "isManaged");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, o)).booleanValue() :
            	super.isManaged(o);
	 }

	/**
	 * Void overrides discard whatever the mapped function returns.
	 */
	public void destroy() {
		Object f = RT.get(__clojureFnMap, "destroy");
        if(f != null)
            	((IFn)f).invoke(this);
        else
        	super.destroy();
	 }

	/**
	 * An exception thrown by the mapped function propagates to the caller of start.
	 */
	public void start(LifeCycle o) throws Exception {
		Object f = RT.get(__clojureFnMap, "start");
        if(f != null)
            	((IFn)f).invoke(this, o);
        else
        	super.start(o);
	 }

	public void unmanage(Object o) {
		Object f = RT.get(__clojureFnMap, "unmanage");
        if(f != null)
            	((IFn)f).invoke(this, o);
        else
        	super.unmanage(o);
	 }

	public void removeLifeCycleListener(LifeCycle.Listener listener) {
		Object f = RT.get(__clojureFnMap, "removeLifeCycleListener");
        if(f != null)
            	((IFn)f).invoke(this, listener);
        else
        	super.removeLifeCycleListener(listener);
	 }

	/**
	 * A mapped "doStop" replaces the inherited stop work instead of wrapping it, because
	 * super.doStop() is then not called.
	 */
	public void doStop() throws Exception {
		Object f = RT.get(__clojureFnMap, "doStop");
        if(f != null)
            	((IFn)f).invoke(this);
        else
        	super.doStop();
	 }

	/**
	 * Likewise, when "doStart" is mapped, super.doStart() does not run.
	 */
	public void doStart() throws Exception {
		Object f = RT.get(__clojureFnMap, "doStart");
        if(f != null)
            	((IFn)f).invoke(this);
        else
        	super.doStart();
	 }

	public void removeEventListener(Container.Listener listener) {
		Object f = RT.get(__clojureFnMap, "removeEventListener");
        if(f != null)
            	((IFn)f).invoke(this, listener);
        else
        	super.removeEventListener(listener);
	 }

	/**
	 * Shares the "updateBean" key with the two-argument overload, so the function is called with
	 * either three or four arguments, counting this.
	 */
	public void updateBean(Object oldBean, Object newBean, boolean managed) {
		Object f = RT.get(__clojureFnMap, "updateBean");
        if(f != null)
            	((IFn)f).invoke(this, oldBean, newBean, managed?Boolean.TRUE:Boolean.FALSE);
        else
        	super.updateBean(oldBean, newBean, managed);
	 }

	public void addManaged(LifeCycle o) {
		Object f = RT.get(__clojureFnMap, "addManaged");
        if(f != null)
            	((IFn)f).invoke(this, o);
        else
        	super.addManaged(o);
	 }

	/**
	 * The same "getBeans" key also serves getBeans(Class). The result is cast to Collection, so a
	 * Clojure vector or list passes and nil comes back as null.
	 */
	public Collection getBeans() {
		Object f = RT.get(__clojureFnMap, "getBeans");
        return f != null?
            	(Collection) ((IFn)f).invoke(this) :
            	super.getBeans();
	 }

	public Server getServer() {
		Object f = RT.get(__clojureFnMap, "getServer");
        return f != null?
            	(Server) ((IFn)f).invoke(this) :
            	super.getServer();
	 }

	public void updateBeans(Object[] oldBeans, Object[] newBeans) {
		Object f = RT.get(__clojureFnMap, "updateBeans");
        if(f != null)
            	((IFn)f).invoke(this, oldBeans, newBeans);
        else
        	super.updateBeans(oldBeans, newBeans);
	 }

	/**
	 * Invoked as (this, o); the same function also receives (this, bean, managed) from the
	 * two-argument overload.
	 */
	public boolean addBean(Object o) {
		Object f = RT.get(__clojureFnMap, "addBean");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, o)).booleanValue() :
            	super.addBean(o);
	 }

	public void dumpBeans(Appendable out, String indent, Collection[] collections) throws IOException {
		Object f = RT.get(__clojureFnMap, "dumpBeans");
        if(f != null)
            	((IFn)f).invoke(this, out, indent, collections);
        else
        	super.dumpBeans(out, indent, collections);
	 }

	public void addLifeCycleListener(LifeCycle.Listener listener) {
		Object f = RT.get(__clojureFnMap, "addLifeCycleListener");
        if(f != null)
            	((IFn)f).invoke(this, listener);
        else
        	super.addLifeCycleListener(listener);
	 }

	/**
	 * Invoked as (this, oldBean, newBean) under the key shared with the managed-flag overload.
	 */
	public void updateBean(Object oldBean, Object newBean) {
		Object f = RT.get(__clojureFnMap, "updateBean");
        if(f != null)
            	((IFn)f).invoke(this, oldBean, newBean);
        else
        	super.updateBean(oldBean, newBean);
	 }

	public boolean contains(Object o) {
		Object f = RT.get(__clojureFnMap, "contains");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, o)).booleanValue() :
            	super.contains(o);
	 }

	public void removeBeans() {
		Object f = RT.get(__clojureFnMap, "removeBeans");
        if(f != null)
            	((IFn)f).invoke(this);
        else
        	super.removeBeans();
	 }

	/**
	 * The function's result is returned without a cast, so any object can come back as the clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		Object f = RT.get(__clojureFnMap, "clone");
        return f != null?
            	((IFn)f).invoke(this) :
            	super.clone();
	 }

	/**
	 * Three dump overloads look up the same "dump" key. This one passes only this and casts the
	 * result to String. dump(Appendable) and dump(Appendable, String) pass one or two more
	 * arguments and ignore the result.
	 */
	public String dump() {
		Object f = RT.get(__clojureFnMap, "dump");
        return f != null?
            	(String) ((IFn)f).invoke(this) :
            	super.dump();
	 }

	public void dumpStdErr() {
		Object f = RT.get(__clojureFnMap, "dumpStdErr");
        if(f != null)
            	((IFn)f).invoke(this);
        else
        	super.dumpStdErr();
	 }

	public boolean isAuto(Object o) {
		Object f = RT.get(__clojureFnMap, "isAuto");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, o)).booleanValue() :
            	super.isAuto(o);
	 }

	public boolean removeBean(Object o) {
		Object f = RT.get(__clojureFnMap, "removeBean");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, o)).booleanValue() :
            	super.removeBean(o);
	 }

	public boolean equals(Object obj) {
		Object f = RT.get(__clojureFnMap, "equals");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, obj)).booleanValue() :
            	super.equals(obj);
	 }

	public void dumpThis(Appendable out) throws IOException {
		Object f = RT.get(__clojureFnMap, "dumpThis");
        if(f != null)
            	((IFn)f).invoke(this, out);
        else
        	super.dumpThis(out);
	 }

	/**
	 * Passes out as the second argument under the shared "dump" key.
	 */
	public void dump(Appendable out) throws IOException {
		Object f = RT.get(__clojureFnMap, "dump");
        if(f != null)
            	((IFn)f).invoke(this, out);
        else
        	super.dump(out);
	 }

	/**
	 * Shares "getContainedBeans" with the void two-argument overload. With only a class, the
	 * result is cast to Collection; with a class and a collection, the result is ignored. The
	 * function therefore has to handle both arities.
	 */
	public Collection getContainedBeans(Class clazz) {
		Object f = RT.get(__clojureFnMap, "getContainedBeans");
        return f != null?
            	(Collection) ((IFn)f).invoke(this, clazz) :
            	super.getContainedBeans(clazz);
	 }

	public boolean isStarting() {
		Object f = RT.get(__clojureFnMap, "isStarting");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this)).booleanValue() :
            	super.isStarting();
	 }

	/**
	 * The long is boxed with Numbers.num before the call, so the function receives a Number, such
	 * as 5000.
	 */
	public void setStopTimeout(long msec) {
		Object f = RT.get(__clojureFnMap, "setStopTimeout");
        if(f != null)
            	((IFn)f).invoke(this, Numbers.num(msec));
        else
        	super.setStopTimeout(msec);
	 }

	public void dumpObjects(Appendable out, String indent, Object[] objects) throws IOException {
		Object f = RT.get(__clojureFnMap, "dumpObjects");
        if(f != null)
            	((IFn)f).invoke(this, out, indent, objects);
        else
        	super.dumpObjects(out, indent, objects);
	 }

	public boolean isRunning() {
		Object f = RT.get(__clojureFnMap, "isRunning");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this)).booleanValue() :
            	super.isRunning();
	 }

	public void setBeans(Collection beans) {
		Object f = RT.get(__clojureFnMap, "setBeans");
        if(f != null)
            	((IFn)f).invoke(this, beans);
        else
        	super.setBeans(beans);
	 }

	public boolean isUnmanaged(Object o) {
		Object f = RT.get(__clojureFnMap, "isUnmanaged");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, o)).booleanValue() :
            	super.isUnmanaged(o);
	 }

	public String getState() {
		Object f = RT.get(__clojureFnMap, "getState");
        return f != null?
            	(String) ((IFn)f).invoke(this) :
            	super.getState();
	 }

	/**
	 * Passes out and indent; see dump() for how the three overloads share one key.
	 */
	public void dump(Appendable out, String indent) throws IOException {
		Object f = RT.get(__clojureFnMap, "dump");
        if(f != null)
            	((IFn)f).invoke(this, out, indent);
        else
        	super.dump(out, indent);
	 }

	/**
	 * Any Number result is accepted and narrowed with intValue, so a Clojure long such as
	 * 4294967297 becomes 1. A mapped "hashCode" should agree with any mapped "equals", as the
	 * Object contract requires.
	 */
	public int hashCode() {
		Object f = RT.get(__clojureFnMap, "hashCode");
        return f != null?
            	((Number) ((IFn)f).invoke(this)).intValue() :
            	super.hashCode();
	 }

	public boolean isDumpable(Object o) {
		Object f = RT.get(__clojureFnMap, "isDumpable");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this, o)).booleanValue() :
            	super.isDumpable(o);
	 }

	/**
	 * Unlike the other overrides, this one has no super fallback. Until a "handle" function is
	 * mapped, every request reaching this handler throws UnsupportedOperationException.
	 */
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		Object f = RT.get(__clojureFnMap, "handle");
        if(f != null)
            	((IFn)f).invoke(this, target, baseRequest, request, response);
        else
            	throw new UnsupportedOperationException("handle"); 
	 }

	/**
	 * Receives the same four arguments as handle, so one function shape can serve both if it is
	 * mapped under both keys.
	 */
	public void doError(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		Object f = RT.get(__clojureFnMap, "doError");
        if(f != null)
            	((IFn)f).invoke(this, target, baseRequest, request, response);
        else
        	super.doError(target, baseRequest, request, response);
	 }

	public void addEventListener(Container.Listener listener) {
		Object f = RT.get(__clojureFnMap, "addEventListener");
        if(f != null)
            	((IFn)f).invoke(this, listener);
        else
        	super.addEventListener(listener);
	 }

	/**
	 * The result is cast to String, so a function returning a keyword or number fails with
	 * ClassCastException instead of being converted.
	 */
	public String toString() {
		Object f = RT.get(__clojureFnMap, "toString");
        return f != null?
            	(String) ((IFn)f).invoke(this) :
            	super.toString();
	 }

	public boolean isStopping() {
		Object f = RT.get(__clojureFnMap, "isStopping");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this)).booleanValue() :
            	super.isStopping();
	 }

	public boolean isFailed() {
		Object f = RT.get(__clojureFnMap, "isFailed");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this)).booleanValue() :
            	super.isFailed();
	 }

	public String dumpSelf() {
		Object f = RT.get(__clojureFnMap, "dumpSelf");
        return f != null?
            	(String) ((IFn)f).invoke(this) :
            	super.dumpSelf();
	 }

	/**
	 * Any Number result is narrowed or truncated with longValue; for example, a Clojure ratio 3/2
	 * becomes 1.
	 */
	public long getStopTimeout() {
		Object f = RT.get(__clojureFnMap, "getStopTimeout");
        return f != null?
            	((Number) ((IFn)f).invoke(this)).longValue() :
            	super.getStopTimeout();
	 }

	/**
	 * The function receives collection and its return value is dropped, so it must add matching
	 * beans to collection itself to have any effect.
	 */
	public void getContainedBeans(Class clazz, Collection collection) {
		Object f = RT.get(__clojureFnMap, "getContainedBeans");
        if(f != null)
            	((IFn)f).invoke(this, clazz, collection);
        else
        	super.getContainedBeans(clazz, collection);
	 }

	public void setServer(Server server) {
		Object f = RT.get(__clojureFnMap, "setServer");
        if(f != null)
            	((IFn)f).invoke(this, server);
        else
        	super.setServer(server);
	 }

	public void manage(Object o) {
		Object f = RT.get(__clojureFnMap, "manage");
        if(f != null)
            	((IFn)f).invoke(this, o);
        else
        	super.manage(o);
	 }

	/**
	 * The result is returned as a plain Object without a cast, and clazz is passed through so the
	 * function can filter by it.
	 */
	public Object getBean(Class clazz) {
		Object f = RT.get(__clojureFnMap, "getBean");
        return f != null?
            	((IFn)f).invoke(this, clazz) :
            	super.getBean(clazz);
	 }

	public void stop(LifeCycle o) throws Exception {
		Object f = RT.get(__clojureFnMap, "stop");
        if(f != null)
            	((IFn)f).invoke(this, o);
        else
        	super.stop(o);
	 }

	public boolean isStopped() {
		Object f = RT.get(__clojureFnMap, "isStopped");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this)).booleanValue() :
            	super.isStopped();
	 }

	/**
	 * Called as (this, clazz) under the same "getBeans" key as the no-argument getBeans.
	 */
	public Collection getBeans(Class clazz) {
		Object f = RT.get(__clojureFnMap, "getBeans");
        return f != null?
            	(Collection) ((IFn)f).invoke(this, clazz) :
            	super.getBeans(clazz);
	 }

	/**
	 * isStarted, isStarting, isRunning, isStopping, isStopped, isFailed and getState each have
	 * their own key. A map that overrides only some of them can therefore report states that
	 * disagree with each other.
	 */
	public boolean isStarted() {
		Object f = RT.get(__clojureFnMap, "isStarted");
        return f != null?
            	((Boolean) ((IFn)f).invoke(this)).booleanValue() :
            	super.isStarted();
	 }


}
