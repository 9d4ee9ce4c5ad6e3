/*
 * Builds a java.io.Reader whose operations are supplied by Clojure fns found by method name in a
 * persistent map, which is installed after construction and can be swapped at any time. Overloaded
 * methods share one key, so every read variant looks up the same "read" fn. That fn must accept
 * each arity it will be called with: the reader alone, the reader plus a char array or CharBuffer,
 * and the reader plus array, offset and length. Most methods wrap their body so that any
 * Throwable, checked or not, leaves with its original type.
 */
package nrepl.middleware.session.proxy$java.io;

import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

/*
 * Each method calls the Clojure fn mapped under its name, or falls back to the superclass
 * when no fn is mapped; close and read(char[], int, int) have no fallback.
 */
public class Reader$ff19274a
  extends Reader
  implements IProxy
{
  /**
   * Volatile so that a map swapped in on one thread is seen on the next call from another; keys
   * are method-name strings.
   */
  private volatile IPersistentMap __clojureFnMap;
  
  public Reader$ff19274a() {}
  
  public Reader$ff19274a(Object lock)
  {
    // The lock object goes to Reader, which synchronizes on it instead of on this reader.
    super(lock);
  }
  
  public void __initClojureFnMappings(IPersistentMap mappings)
  {
    this.__clojureFnMap = mappings;
  }
  
  public void __updateClojureFnMappings(IPersistentMap mappings)
  {
    this.__clojureFnMap = ((IPersistentMap)((IPersistentCollection)this.__clojureFnMap).cons(mappings));
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    return this.__clojureFnMap;
  }
  
  public int read()
    throws IOException
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "read");
      if (fn != null) {
        // With no fn, super.read() delegates to the three-argument read, which then throws
        // UnsupportedOperationException, so a working reader needs a read fn.
        return ((Number)((IFn)fn).invoke(this)).intValue();
      }
      return super.read();
    }
    catch (Throwable thrown)
    {
      // The fn may throw checked exceptions it never declares, and rethrow passes them on as they
      // are instead of wrapping them.
      throw rethrow(thrown);
    }
  }
  
  public void reset()
    throws IOException
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "reset");
      if (fn != null) {
        ((IFn)fn).invoke(this);
      } else {
        super.reset();
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public void mark(int readAheadLimit)
    throws IOException
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "mark");
      if (fn != null) {
        ((IFn)fn).invoke(this, Integer.valueOf(readAheadLimit));
      } else {
        super.mark(readAheadLimit);
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public boolean ready()
    throws IOException
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "ready");
      if (fn != null) {
        return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
      }
      return super.ready();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public Object clone()
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "clone");
      if (fn != null) {
        return ((IFn)fn).invoke(this);
      }
      return super.clone();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public long skip(long count)
    throws IOException
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "skip");
      if (fn != null) {
        // The long is boxed with Numbers.num and the result is narrowed with longValue, so the fn
        // may return any Number; an Integer 5, for example, is read as 5L.
        return ((Number)((IFn)fn).invoke(this, Numbers.num(count))).longValue();
      }
      return super.skip(count);
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public boolean equals(Object other)
  {
    Object fn = RT.get(this.__clojureFnMap, "equals");
    if (fn != null) {
      return ((Boolean)((IFn)fn).invoke(this, other)).booleanValue();
    }
    return super.equals(other);
  }
  
  public boolean markSupported()
  {
    Object fn = RT.get(this.__clojureFnMap, "markSupported");
    if (fn != null) {
      return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
    }
    return super.markSupported();
  }
  
  public int hashCode()
  {
    Object fn = RT.get(this.__clojureFnMap, "hashCode");
    if (fn != null) {
      return ((Number)((IFn)fn).invoke(this)).intValue();
    }
    return super.hashCode();
  }
  
  public String toString()
  {
    Object fn = RT.get(this.__clojureFnMap, "toString");
    if (fn != null) {
      return (String)((IFn)fn).invoke(this);
    }
    return super.toString();
  }
  
  public int read(char[] buffer)
    throws IOException
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "read");
      if (fn != null) {
        return ((Number)((IFn)fn).invoke(this, buffer)).intValue();
      }
      return super.read(buffer);
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public int read(CharBuffer target)
    throws IOException
  {
    try
    {
      Object fn = RT.get(this.__clojureFnMap, "read");
      if (fn != null) {
        return ((Number)((IFn)fn).invoke(this, target)).intValue();
      }
      return super.read(target);
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public void close()
    throws IOException
  {
    Object fn = RT.get(this.__clojureFnMap, "close");
    if (fn != null) {
      ((IFn)fn).invoke(this);
    } else {
      // Reader declares close and the three-argument read abstract, so there is no superclass body
      // to fall back to, and without a mapped fn the call fails here.
      throw new UnsupportedOperationException("close");
    }
  }
  
  public int read(char[] buffer, int offset, int length)
    throws IOException
  {
    Object fn = RT.get(this.__clojureFnMap, "read");
    if (fn != null) {
      // The fn gets four arguments: the reader, the array, then offset and length boxed as
      // Integer. Its Number result is narrowed to int, and by Reader's contract -1 means end of
      // stream.
      return ((Number)((IFn)fn).invoke(this, buffer, Integer.valueOf(offset), Integer.valueOf(length))).intValue();
    }
    throw new UnsupportedOperationException("read");
  }
  
  // Rethrows any throwable unchanged without the compiler requiring it to be declared.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    throw (T) thrown;
  }
}
