/*
 * Lets Clojure fns take over the RabbitMQ client's exception callbacks for connections, channels,
 * consumers, listeners and recovery, each found by method name in a persistent map held on the
 * handler. Callbacks with no mapped fn keep ForgivingExceptionHandler's behaviour, so a caller can
 * override only the ones it needs. No constructor is declared, so the map arrives after
 * construction through __initClojureFnMappings, and later __updateClojureFnMappings calls layer
 * more fns on top. Every handler method returns void, so a mapped fn's result is dropped and only
 * its side effects and thrown exceptions matter.
 */
package langohr.core.proxy$com.rabbitmq.client.impl;

import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.TopologyRecoveryException;
import com.rabbitmq.client.impl.ForgivingExceptionHandler;

/*
 * Each method calls the Clojure fn mapped under its name, or falls back to the superclass
 * when no fn is mapped.
 */
public class ForgivingExceptionHandler$ff19274a
  extends ForgivingExceptionHandler
  implements IProxy
{
  /**
   * Volatile so that a map set or merged on one thread is used by the next callback on any thread;
   * keys are the Java method names as strings.
   */
  private volatile IPersistentMap __clojureFnMap;
  
  public void __initClojureFnMappings(IPersistentMap mappings)
  {
    // Replaces the whole map and drops any fns mapped before.
    this.__clojureFnMap = mappings;
  }
  
  public void __updateClojureFnMappings(IPersistentMap mappings)
  {
    // cons of a map onto a persistent map adds each of its entries, so existing fns stay unless
    // the new map repeats their key, in which case the new fn wins.
    this.__clojureFnMap = ((IPersistentMap)((IPersistentCollection)this.__clojureFnMap).cons(mappings));
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    // Returns the current map itself, which is persistent, so callers can read it, but any changes
    // they make build new maps that never reach this handler.
    return this.__clojureFnMap;
  }
  
  public void handleUnexpectedConnectionDriverException(Connection connection, Throwable exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleUnexpectedConnectionDriverException");
    if (fn != null) {
      ((IFn)fn).invoke(this, connection, exception);
    } else {
      super.handleUnexpectedConnectionDriverException(connection, exception);
    }
  }
  
  public void handleConnectionKiller(Connection connection, Throwable exception, String what)
  {
    // The what string passes through untouched as the fourth argument, after the handler,
    // connection and exception.
    Object fn = RT.get(this.__clojureFnMap, "handleConnectionKiller");
    if (fn != null) {
      ((IFn)fn).invoke(this, connection, exception, what);
    } else {
      super.handleConnectionKiller(connection, exception, what);
    }
  }
  
  public void handleChannelRecoveryException(Channel channel, Throwable exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleChannelRecoveryException");
    if (fn != null) {
      ((IFn)fn).invoke(this, channel, exception);
    } else {
      super.handleChannelRecoveryException(channel, exception);
    }
  }
  
  public Object clone()
    throws CloneNotSupportedException
  {
    Object fn = RT.get(this.__clojureFnMap, "clone");
    if (fn != null) {
      return ((IFn)fn).invoke(this);
    }
    return super.clone();
  }
  
  public void handleConsumerException(Channel channel, Throwable exception, Consumer consumer, String consumerTag, String methodName)
  {
    // The fn receives six arguments: the handler, then channel, exception, consumer, consumer tag
    // and consumer method name, in the Java parameter order.
    Object fn = RT.get(this.__clojureFnMap, "handleConsumerException");
    if (fn != null) {
      ((IFn)fn).invoke(this, channel, exception, consumer, consumerTag, methodName);
    } else {
      super.handleConsumerException(channel, exception, consumer, consumerTag, methodName);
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
  
  public void handleReturnListenerException(Channel channel, Throwable exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleReturnListenerException");
    if (fn != null) {
      ((IFn)fn).invoke(this, channel, exception);
    } else {
      super.handleReturnListenerException(channel, exception);
    }
  }
  
  public void log(String message, Throwable exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "log");
    // Because this override is virtual, every call to log on this object reaches the mapped fn,
    // including calls made from superclass code.
    if (fn != null) {
      ((IFn)fn).invoke(this, message, exception);
    } else {
      super.log(message, exception);
    }
  }
  
  public int hashCode()
  {
    Object fn = RT.get(this.__clojureFnMap, "hashCode");
    if (fn != null) {
      // Any Number result is narrowed with intValue, so a Long 4294967297 (2^32 + 1) becomes 1.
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
  
  public void handleTopologyRecoveryException(Connection connection, Channel channel, TopologyRecoveryException exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleTopologyRecoveryException");
    if (fn != null) {
      ((IFn)fn).invoke(this, connection, channel, exception);
    } else {
      super.handleTopologyRecoveryException(connection, channel, exception);
    }
  }
  
  public void handleConnectionRecoveryException(Connection connection, Throwable exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleConnectionRecoveryException");
    if (fn != null) {
      ((IFn)fn).invoke(this, connection, exception);
    } else {
      super.handleConnectionRecoveryException(connection, exception);
    }
  }
  
  public void handleBlockedListenerException(Connection connection, Throwable exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleBlockedListenerException");
    if (fn != null) {
      ((IFn)fn).invoke(this, connection, exception);
    } else {
      super.handleBlockedListenerException(connection, exception);
    }
  }
  
  public void handleConfirmListenerException(Channel channel, Throwable exception)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleConfirmListenerException");
    if (fn != null) {
      ((IFn)fn).invoke(this, channel, exception);
    } else {
      super.handleConfirmListenerException(channel, exception);
    }
  }
  
  public void handleChannelKiller(Channel channel, Throwable exception, String what)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleChannelKiller");
    if (fn != null) {
      ((IFn)fn).invoke(this, channel, exception, what);
    } else {
      super.handleChannelKiller(channel, exception, what);
    }
  }
}
