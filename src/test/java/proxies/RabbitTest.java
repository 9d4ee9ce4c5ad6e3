/*
 * Runs a RabbitMQ broker connection through two proxy classes. One is a DefaultConsumer whose
 * methods init-proxy maps to fns that put onto a shared blocking queue. The other is a
 * ForgivingExceptionHandler installed on the connection factory. Each test maps its fns and opens
 * the connection, then publishes text and polls the queue with a 5 second timeout, so a missing
 * callback fails the assertion with null instead of hanging. The factory keeps its default host
 * and port, so a broker must be reachable there.
 */
package proxies;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import langohr.consumers.proxy$com.rabbitmq.client.DefaultConsumer$ff19274a;
import langohr.core.proxy$com.rabbitmq.client.impl.ForgivingExceptionHandler$ff19274a;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RabbitTest {
	/** handleDelivery puts the body on got, or throws on the body "bad". */
	private static final String DELIVER = "(fn [c got] (init-proxy c {\"handleDelivery\" (fn [this tag env props body]"
			+ " (let [text (String. body \"UTF-8\")] (when (= text \"bad\") (throw (ex-info \"bad body\" {})))"
			+ " (.put got text)))}))";

	private final ConnectionFactory factory = new ConnectionFactory();
	/**
	 * One handler instance per test. Its fn map must be set before open, because the factory hands
	 * it to the connection when the connection is created.
	 */
	private final ForgivingExceptionHandler$ff19274a exceptionHandler = new ForgivingExceptionHandler$ff19274a();
	/**
	 * Every mapped fn reports here, and the test thread reads the results back in arrival order.
	 */
	private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();
	private Connection connection;
	private Channel channel;
	private String queue;

	/**
	 * setExceptionHandler has to come before newConnection for the connection to use the proxy.
	 * queueDeclare with no arguments lets the server pick the queue name, which is kept in queue.
	 */
	private void open() throws Exception {
		factory.setExceptionHandler(exceptionHandler);
		connection = factory.newConnection();
		channel = connection.createChannel();
		queue = channel.queueDeclare().getQueue();
	}

	/**
	 * The empty exchange name routes by queue name, so each message lands straight in queue. The
	 * text/plain content type is checked on delivery.
	 */
	private void publish(String... texts) throws Exception {
		for (String text : texts)
			channel.basicPublish("", queue, new AMQP.BasicProperties.Builder().contentType("text/plain").build(),
					text.getBytes(UTF_8));
	}

	@AfterEach
	void close() throws Exception {
		// connection stays null if open failed or was never called.
		if (connection != null)
			connection.close();
	}

	@Test
	void deliveriesReachHandleDeliveryFnInOrder() throws Exception {
		open();
		// The consumer is built on the channel first, and init-proxy then attaches its fns. It
		// must be attached before basicConsume starts deliveries.
		DefaultConsumer$ff19274a consumer = new DefaultConsumer$ff19274a(channel);
		Clj.call("(fn [c got] (init-proxy c {"
				+ " \"handleDelivery\" (fn [this tag env props body] (.put got [tag (.getRoutingKey env) (.getContentType props) (String. body \"UTF-8\")]))"
				+ " \"handleCancelOk\" (fn [this tag] (.put got [\"cancel-ok\" tag]))}))", consumer, got);
		// autoAck is true, so deliveries need no acknowledgement from the fns.
		String tag = channel.basicConsume(queue, true, consumer);
		publish("one", "two");
		// The routing key read from the envelope equals the queue name because of the default
		// exchange used by publish.
		assertEquals(List.of(tag, queue, "text/plain", "one"), got.poll(5, SECONDS));
		assertEquals(List.of(tag, queue, "text/plain", "two"), got.poll(5, SECONDS));
		// handleConsumeOk is not mapped, so the superclass's own method runs and records the tag.
		assertEquals(tag, consumer.getConsumerTag());
		// Cancelling makes the broker answer with cancel-ok, which reaches the mapped
		// handleCancelOk fn with the same tag.
		channel.basicCancel(tag);
		assertEquals(List.of("cancel-ok", tag), got.poll(5, SECONDS));
	}

	@Test
	void consumerExceptionReachesHandleConsumerExceptionFn() throws Exception {
		// Mapped before open so the connection gets a handler that already reports the channel
		// number, exception, consumer, tag and method name.
		Clj.call("(fn [h got] (init-proxy h {\"handleConsumerException\" (fn [this ch e consumer tag method]"
				+ " (.put got [(.getChannelNumber ch) e consumer tag method]))}))", exceptionHandler, got);
		open();
		DefaultConsumer$ff19274a consumer = new DefaultConsumer$ff19274a(channel);
		Clj.call(DELIVER, consumer, got);
		String tag = channel.basicConsume(queue, true, consumer);
		// DELIVER throws on the body "bad", and the client passes that exception to the handler's
		// handleConsumerException.
		publish("bad");
		List<?> call = (List<?>) got.poll(5, SECONDS);
		assertEquals(channel.getChannelNumber(), ((Number) call.get(0)).intValue());
		assertEquals("bad body", ((Throwable) call.get(1)).getMessage());
		assertSame(consumer, call.get(2));
		// Items 3 and 4 are the consumer tag and the name of the consumer method that threw.
		assertEquals(List.of(tag, "handleDelivery"), call.subList(3, 5));
	}

	@Test
	void unmappedConsumerExceptionKeepsTheForgivingHandlersOwn() throws Exception {
		// An empty map leaves handleConsumerException unmapped, so the ForgivingExceptionHandler's
		// own version runs.
		Clj.call("(fn [h] (init-proxy h {}))", exceptionHandler);
		open();
		DefaultConsumer$ff19274a consumer = new DefaultConsumer$ff19274a(channel);
		Clj.call(DELIVER, consumer, got);
		channel.basicConsume(queue, true, consumer);
		publish("bad", "good");
		// The fn throws for "bad" before it reaches put, so the first item on the queue is "good".
		// That shows the channel kept delivering after the failure.
		assertEquals("good", got.poll(5, SECONDS));
		assertTrue(channel.isOpen());
	}
}
