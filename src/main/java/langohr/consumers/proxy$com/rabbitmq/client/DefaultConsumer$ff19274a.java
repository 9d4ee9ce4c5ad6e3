/*
 * Adapts a RabbitMQ DefaultConsumer so that Clojure fns handle consumer callbacks such as
 * deliveries, cancellation and shutdown, each found by method name in a swappable persistent map.
 * The map is installed after construction through the IProxy methods and read again on every call,
 * so replacing it changes later callbacks without rebuilding the consumer. Each mapped fn receives
 * the proxy itself first, then the Java arguments unchanged.
 */
package langohr.consumers.proxy$com.rabbitmq.client;

import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;

/*
 * Each method calls the Clojure fn mapped under its name, or falls back to the superclass
 * when no fn is mapped.
 */
public class DefaultConsumer$ff19274a
  extends DefaultConsumer
  implements IProxy
{
  /**
   * Volatile so that a map installed or merged on one thread is seen by callback threads on their
   * next lookup; keys are method-name strings.
   */
  private volatile IPersistentMap __clojureFnMap;
  
  public DefaultConsumer$ff19274a(Channel channel)
  {
    // The channel is handed to DefaultConsumer, whose getChannel returns it unless a getChannel fn
    // is mapped.
    super(channel);
  }
  
  public void __initClojureFnMappings(IPersistentMap mappings)
  {
    this.__clojureFnMap = mappings;
  }
  
  public void __updateClojureFnMappings(IPersistentMap mappings)
  {
    // Merges rather than replaces: cons of a map onto a persistent map adds each entry, so a new
    // key joins the existing ones and a repeated key takes the new fn.
    this.__clojureFnMap = ((IPersistentMap)((IPersistentCollection)this.__clojureFnMap).cons(mappings));
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    return this.__clojureFnMap;
  }
  
  public void handleCancel(String consumerTag)
    throws IOException
  {
    Object fn = RT.get(this.__clojureFnMap, "handleCancel");
    if (fn != null) {
      ((IFn)fn).invoke(this, consumerTag);
    } else {
      super.handleCancel(consumerTag);
    }
  }
  
  public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body)
    throws IOException
  {
    // The fn gets five arguments, the proxy then tag, envelope, properties and body, and its
    // return value is discarded.
    Object fn = RT.get(this.__clojureFnMap, "handleDelivery");
    if (fn != null) {
      ((IFn)fn).invoke(this, consumerTag, envelope, properties, body);
    } else {
      super.handleDelivery(consumerTag, envelope, properties, body);
    }
  }
  
  public void handleConsumeOk(String consumerTag)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleConsumeOk");
    if (fn != null) {
      ((IFn)fn).invoke(this, consumerTag);
    } else {
      super.handleConsumeOk(consumerTag);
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
  
  public String getConsumerTag()
  {
    Object fn = RT.get(this.__clojureFnMap, "getConsumerTag");
    if (fn != null) {
      // The fn's result is cast, so anything other than a String or nil raises ClassCastException.
      return (String)((IFn)fn).invoke(this);
    }
    return super.getConsumerTag();
  }
  
  public boolean equals(Object other)
  {
    Object fn = RT.get(this.__clojureFnMap, "equals");
    if (fn != null) {
      // The fn must return a Boolean; a nil result fails when it is unboxed.
      return ((Boolean)((IFn)fn).invoke(this, other)).booleanValue();
    }
    return super.equals(other);
  }
  
  public Channel getChannel()
  {
    Object fn = RT.get(this.__clojureFnMap, "getChannel");
    if (fn != null) {
      return (Channel)((IFn)fn).invoke(this);
    }
    return super.getChannel();
  }
  
  public int hashCode()
  {
    Object fn = RT.get(this.__clojureFnMap, "hashCode");
    if (fn != null) {
      // Any Number is accepted and narrowed with intValue, so a Long 4294967297 (2^32 + 1) hashes
      // as 1.
      return ((Number)((IFn)fn).invoke(this)).intValue();
    }
    return super.hashCode();
  }
  
  public void handleShutdownSignal(String consumerTag, ShutdownSignalException signal)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleShutdownSignal");
    if (fn != null) {
      ((IFn)fn).invoke(this, consumerTag, signal);
    } else {
      super.handleShutdownSignal(consumerTag, signal);
    }
  }
  
  public String toString()
  {
    Object fn = RT.get(this.__clojureFnMap, "toString");
    if (fn != null) {
      return (String)((IFn)fn).invoke(this);
    }
    return super.toString();
  }
  
  public void handleRecoverOk(String consumerTag)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleRecoverOk");
    if (fn != null) {
      ((IFn)fn).invoke(this, consumerTag);
    } else {
      super.handleRecoverOk(consumerTag);
    }
  }
  
  public void handleCancelOk(String consumerTag)
  {
    Object fn = RT.get(this.__clojureFnMap, "handleCancelOk");
    if (fn != null) {
      ((IFn)fn).invoke(this, consumerTag);
    } else {
      super.handleCancelOk(consumerTag);
    }
  }
}
