/*
 * STAND-IN runner. Starts, on 127.0.0.1, the servers that the programs need and that this machine
 * lacks: an in-memory MongoDB (mongo-java-server) on 27017, a single-node Kafka broker (KRaft, topics
 * created on first use) on 9092, an ActiveMQ broker on 61616, and the HTTP stand-ins of the outside
 * services (each class says what it replaces). It runs until it is stopped.
 */
package com.valdanix.stubs.runner;

import org.apache.activemq.broker.BrokerService;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class StubRunner {

    public static final String HOST = "127.0.0.1";

    public static void main(String[] args) throws Exception {
        MongoServer mongo = new MongoServer(new MemoryBackend());
        mongo.bind(HOST, 27017);
        System.out.println("MongoDB   mongodb://" + HOST + ":27017");

        EmbeddedKafkaKraftBroker kafka = new EmbeddedKafkaKraftBroker(1, 1);
        kafka.brokerProperty("listeners", "EXTERNAL://" + HOST + ":9092,CONTROLLER://" + HOST + ":0");
        kafka.brokerProperty("advertised.listeners", "EXTERNAL://" + HOST + ":9092");
        kafka.brokerProperty("auto.create.topics.enable", "true");
        kafka.afterPropertiesSet();
        System.out.println("Kafka     " + kafka.getBrokersAsString());

        BrokerService activemq = new BrokerService();
        activemq.setPersistent(false);
        activemq.setUseJmx(false);
        activemq.addConnector("tcp://" + HOST + ":61616");
        activemq.start();
        System.out.println("ActiveMQ  tcp://" + HOST + ":61616");

        // HTTP stand-ins of outside services, one line each
        GpsOilDataStub.start();
        AlarmDataStub.start();
        AlarmSearchStub.start();
        PictureStub.start();
        DeviceTenantStub.start();
        AcsPlatFileStub.start();
        AcsUpgradeStub.start();
        Bb808DataStub.start();
        System.out.println("stand-ins started");
        Thread.currentThread().join();
    }
}
