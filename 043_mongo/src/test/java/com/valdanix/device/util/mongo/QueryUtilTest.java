/*
 * Runs QueryUtil's query builders against an in-memory MongoDB server that is started once for the
 * class and holds five device documents, where d5 has no name. Each check turns Condition or
 * QueryCondition objects into a Spring Data Query, runs it through MongoTemplate and compares the
 * matched ids, joined in result order. The Condition-only ids helper always adds an ascending _id
 * sort, so its expected strings are stable.
 */
package com.valdanix.device.util.mongo;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.device.util.query.SortInfo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;

class QueryUtilTest {
    /**
     * Shared by all tests: created in start and closed in stop.
     */
    private static MongoServer server;
    private static MongoClient client;
    private static MongoTemplate template;

    @BeforeAll
    static void start() {
        server = new MongoServer(new MemoryBackend());
        // bind picks a free local port, and the client URL is built from that port.
        InetSocketAddress address = server.bind();
        client = MongoClients.create("mongodb://127.0.0.1:" + address.getPort());
        template = new MongoTemplate(client, "util");
        // d5 has no name, so it shows how NOT_LIKE, NOT_IN and NULL treat a missing field.
        template.insert(Arrays.asList(
                doc("d1", "car.a", 10), doc("d2", "car.b", 20), doc("d3", "bus.a", 30),
                doc("d4", "truck", 40), new Document("_id", "d5").append("speed", 50)), "device");
    }

    @AfterAll
    static void stop() {
        client.close();
        server.shutdown();
    }

    private static Document doc(String id, String name, int speed) {
        return new Document("_id", id).append("name", name).append("speed", speed);
    }

    private static String ids(Query query) {
        return template.find(query, Document.class, "device").stream()
                .map(d -> d.getString("_id")).collect(Collectors.joining(","));
    }

    private static String ids(Condition... conditions) {
        return ids(QueryUtil.withSort(List.of(new SortInfo("_id", "asc")),
                QueryUtil.getQueryByCondition(Arrays.asList(conditions))));
    }

    @Test
    void conditionSortAndPageSelectDocuments() {
        QueryCondition qc = new QueryCondition();
        // LIKE car keeps d1 and d2, speed >= 10 keeps both, and DESC on speed orders them d2 (20)
        // before d1 (10).
        qc.getFilterPropertyMap().add(new Condition("name", Operator.LIKE, "car"));
        qc.getFilterPropertyMap().add(new Condition("speed", Operator.GREATER_THAN_OR_EQUAL, 10));
        qc.getSortValueMap().add(new SortInfo("speed", "DESC"));
        assertEquals("d2,d1", ids(QueryUtil.getQuery(qc)));

        Query all = QueryUtil.withSort(List.of(new SortInfo("speed", "desc")), new Query());
        // Speed descending gives d5, d4, d3, d2, d1; page 1 of size 2 is d3,d2, so pages count
        // from zero.
        assertEquals("d3,d2", ids(QueryUtil.withPage(all, 1, 2)));
    }

    @Test
    void eachOperatorSelectsItsDocuments() {
        assertEquals("d2", ids(new Condition("name", Operator.EQUAL, "car.b")));
        assertEquals("d1,d3,d4,d5", ids(new Condition("name", Operator.NOT_EQUAL, "car.b")));
        // the value is quoted: "." matches only a dot
        assertEquals("d1,d3", ids(new Condition("name", Operator.LIKE, ".a")));
        // Every named document contains a except truck, and d5, which has no name, also matches.
        assertEquals("d4,d5", ids(new Condition("name", Operator.NOT_LIKE, "a")));
        // LEFT_LIKE matches a prefix and RIGHT_LIKE matches a suffix: car.a and car.b start with
        // car, while car.a and bus.a end with a.
        assertEquals("d1,d2", ids(new Condition("name", Operator.LEFT_LIKE, "car")));
        assertEquals("d1,d3", ids(new Condition("name", Operator.RIGHT_LIKE, "a")));
        assertEquals("d4,d5", ids(new Condition("speed", Operator.GREATER_THAN, 30)));
        assertEquals("d3,d4,d5", ids(new Condition("speed", Operator.GREATER_THAN_OR_EQUAL, 30)));
        assertEquals("d1", ids(new Condition("speed", Operator.LESS_THAN, 20)));
        assertEquals("d1,d2", ids(new Condition("speed", Operator.LESS_THAN_OR_EQUAL, 20)));
        assertEquals("d1,d4", ids(new Condition("name", Operator.IN, List.of("car.a", "truck"))));
        // NOT_IN also returns d5, whose name is missing.
        assertEquals("d2,d3,d5", ids(new Condition("name", Operator.NOT_IN, List.of("car.a", "truck"))));
        // NULL matches the missing name, and NOT_NULL matches the four documents that have one.
        assertEquals("d5", ids(new Condition("name", Operator.NULL, null)));
        assertEquals("d1,d2,d3,d4", ids(new Condition("name", Operator.NOT_NULL, null)));
        // two operators on one code make one range; an unknown operator adds nothing
        assertEquals("d2,d3", ids(new Condition("speed", Operator.GREATER_THAN, 10),
                new Condition("speed", Operator.LESS_THAN, 40), new Condition("speed", "BETWEEN", 0)));
    }

    @Test
    void pageParamsAreChecked() {
        // A null page fails with NullPointerException, while a negative page or a size over 1000
        // fails with IllegalStateException.
        assertThrows(NullPointerException.class, () -> QueryUtil.withPage(new Query(), null, 10));
        assertThrows(IllegalStateException.class, () -> QueryUtil.withPage(new Query(), -1, 10));
        assertThrows(IllegalStateException.class, () -> QueryUtil.withPage(new Query(), 0, 1001));
    }
}
