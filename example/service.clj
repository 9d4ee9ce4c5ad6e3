;; The start: creates each of the six proxy classes with its constructor, maps its fns with
;; init-proxy and hands it to its host. A Jetty server answers HTTP, a RabbitMQ consumer and
;; exception handler work the queue "example", and Clojure's own REPL reads the console through
;; the Reader proxy, with the DynamicClassLoader proxy serving what (provide name bytes) stored.
(ns example.service
  (:require clojure.main)
  (:import (java.io ByteArrayInputStream InputStreamReader)
           (java.net URL URLConnection URLStreamHandler)
           (clojure.lang LineNumberingPushbackReader)
           (com.rabbitmq.client ConnectionFactory)
           (org.eclipse.jetty.server Server)
           (ring.adapter.jetty.proxy$org.eclipse.jetty.server.handler AbstractHandler$ff19274a)
           (ring.adapter.jetty.proxy$java.lang Object$AsyncListener$baf7e0a8)
           (langohr.consumers.proxy$com.rabbitmq.client DefaultConsumer$ff19274a)
           (langohr.core.proxy$com.rabbitmq.client.impl ForgivingExceptionHandler$ff19274a)
           (nrepl.middleware.session.proxy$java.io Reader$ff19274a)
           (nrepl.middleware.sideloader.proxy$clojure.lang DynamicClassLoader$ff19274a)))

;; Web

(defn- async-listener []
  (init-proxy (Object$AsyncListener$baf7e0a8.)
              {"onTimeout" (fn [this event]
                             (doto (.getSuppliedResponse event)
                               (.setStatus 503)
                               (-> .getWriter (.write "timed out")))
                             (.complete (.getAsyncContext event)))
               "onComplete" (fn [this event] (println "async request complete"))
               "onError" (fn [this event] (println "async request failed:" (.getThrowable event)))}))

(defn- handle [this target base-request request response]
  (if (= target "/async")
    (doto (.startAsync request)
      (.setTimeout (Long/parseLong (or (.getParameter request "ms") "1000")))
      (.addListener (async-listener)))
    (doto response
      (.setContentType "text/plain")
      (-> .getWriter (.write (str (.getMethod request) " " (.getRequestURI request))))))
  (.setHandled base-request true))

(def server
  (doto (Server. (Integer/parseInt (or (System/getenv "PORT") "8080")))
    (.setHandler (init-proxy (AbstractHandler$ff19274a.) {"handle" handle}))
    (.start)))

;; Messaging

(def connection
  (.newConnection
   (doto (ConnectionFactory.)
     (.setExceptionHandler
      (init-proxy (ForgivingExceptionHandler$ff19274a.)
                  {"handleConsumerException"
                   (fn [this channel exception consumer tag method]
                     (println "consumer" tag "failed in" method "-" (.getMessage exception)))})))))

(def channel (.createChannel connection))

(.queueDeclare channel "example" false false false nil)

(.basicConsume channel "example" true
               (init-proxy (DefaultConsumer$ff19274a. channel)
                           {"handleDelivery"
                            (fn [this tag envelope properties body]
                              (when (zero? (alength body))
                                (throw (IllegalArgumentException. "empty body")))
                              (println "received:" (String. body "UTF-8")))}))

(defn publish [text]
  (.basicPublish channel "" "example" nil (.getBytes text "UTF-8")))

;; Session

(def provided (atom {}))

(defn provide [name bytes]
  (swap! provided assoc name bytes)
  name)

(defn- bytes-url [name bytes]
  (URL. nil (str "provided:" name)
        (proxy [URLStreamHandler] []
          (openConnection [url]
            (proxy [URLConnection] [url]
              (connect [])
              (getInputStream [] (ByteArrayInputStream. bytes)))))))

(def class-loader
  (init-proxy (DynamicClassLoader$ff19274a. (.getContextClassLoader (Thread/currentThread)))
              {"findResource" (fn [this name]
                                (when-let [bytes (@provided name)] (bytes-url name bytes)))
               "findClass" (fn [this name]
                             (if-let [bytes (@provided name)]
                               (.defineClass this name bytes nil)
                               (throw (ClassNotFoundException. name))))}))

(def stdin (InputStreamReader. System/in))

(def console
  (init-proxy (Reader$ff19274a.)
              {"read" (fn ([this] (.read stdin))
                        ([this buf] (.read stdin buf))
                        ([this buf off len] (.read stdin buf (int off) (int len))))
               "close" (fn [this] (.close stdin))}))

(.setContextClassLoader (Thread/currentThread) class-loader)

;; The REPL's evaluations load classes through the class loader proxy too.
(with-bindings {clojure.lang.Compiler/LOADER class-loader
                #'*in* (LineNumberingPushbackReader. console)}
  (clojure.main/repl))

(.stop server)
(.close connection)
(System/exit 0)
