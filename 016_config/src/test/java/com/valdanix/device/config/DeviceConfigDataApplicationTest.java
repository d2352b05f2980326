/*
 * Exercises the endpoints under /device/data/config/ through MockMvc in a full Spring Boot
 * context, reaching the relational tables directly through JdbcTemplate and pointing Mongo at an
 * in-process server. Most tests first post a device setup with configDevice via configure, then
 * read it back through the datatype, interface and relation queries, or remove it with delete and
 * deleteByInterface and check what remains. Two further tests cover device types kept in Mongo and
 * the online-message lifecycle. Each response is a Result checked at $.rc, 0 meaning success, with
 * its payload at $.ret, lists appearing under items with rowCount.
 */
package com.valdanix.device.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * The running service against MariaDB (database device_config, from scripts/start-db.sh) and an in-process Mongo.
 * Each test uses its own device ids (prefix "test-"), removed again after each test.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DeviceConfigDataApplicationTest {

    /**
     * Common prefix; call and send append only the path below it.
     */
    private static final String P = "/device/data/config/";

    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // Binds to a free port and yields a connection string, to which the database name
        // device_config is appended.
        String uri = MONGO.bindAndGetConnectionString() + "/device_config";
        // The supplier returns the uri computed once, so reading the property again does not bind
        // again.
        registry.add("spring.data.mongodb.uri", () -> uri);
    }

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Runs before and after every test: before removes rows left by an aborted run, after leaves
     * the tables as found. Only rows whose device_id starts with test- are touched, and Mongo
     * device types are not cleaned here.
     */
    @BeforeEach
    @AfterEach
    void clean() {
        for (String table : new String[] { "device_interface", "device_data_type", "device_relation", "device_online_message" }) {
            jdbc.update("DELETE FROM " + table + " WHERE device_id LIKE 'test-%'");
        }
    }

    /**
     * Params are name/value pairs, e.g. ("deviceId", "test-d1") becomes ?deviceId=test-d1; an odd
     * count throws ArrayIndexOutOfBoundsException on the last name.
     */
    private ResultActions call(String path, String... params) throws Exception {
        var request = get(P + path);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    private ResultActions send(String path, String json) throws Exception {
        return mvc.perform(post(P + path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** device d: interface 1 carries extension device e (its data type "oil"), interface 2 has its own "gps" */
    private void configure(String d, String e) throws Exception {
        // Interface 1 (type 2, 9600 baud) carries the oilbox e, so its oil row belongs to e;
        // interface 2 (type 1) keeps a gps row for d itself. Fails the test unless rc is 0.
        send("configDevice", "[{\"deviceId\":\"" + d + "\",\"interfaceId\":1,\"type\":2,\"baudRate\":9600,"
                + "\"extendDeviceType\":\"oilbox\",\"extendDeviceId\":\"" + e + "\",\"businessDataType\":\"oil\",\"needQueryData\":true},"
                + "{\"deviceId\":\"" + d + "\",\"interfaceId\":2,\"type\":1,\"businessDataType\":\"gps\"}]")
                .andExpect(jsonPath("$.rc").value(0));
    }

    @Test
    void configDeviceShowsExtensionDataTypesThroughRelation() throws Exception {
        configure("test-d1", "test-e1");
        // Two rows, d's gps and e's oil, the latter found for d through the relation.
        call("datatype/getByDeviceId", "deviceId", "test-d1").andExpect(jsonPath("$.ret.rowCount").value(2))
                .andExpect(jsonPath("$.ret.items[*].deviceId", containsInAnyOrder("test-d1", "test-e1")));
        // The oil row is stored under e and has no interfaceId.
        call("datatype/getByDataType", "deviceId", "test-d1", "dataType", "oil")
                .andExpect(jsonPath("$.ret.items[0].deviceId").value("test-e1"))
                .andExpect(jsonPath("$.ret.items[0].interfaceId").isEmpty());
        call("datatype/getByInterfaceIdDataType", "deviceId", "test-d1", "interfaceId", "2", "dataType", "gps")
                .andExpect(jsonPath("$.ret.rowCount").value(1));
        // saving again replaces the interface's rows, it does not add to them
        configure("test-d1", "test-e1");
        call("datatype/getByDeviceId", "deviceId", "test-d1").andExpect(jsonPath("$.ret.rowCount").value(2));
    }

    @Test
    void configDeviceAgainReplacesExtensionDataTypeWithoutInterface() throws Exception {
        // Item without interfaceId; saved twice, it must still leave exactly one data-type row for
        // test-e8, counted straight in the table.
        String item = "[{\"deviceId\":\"test-d8\",\"extendDeviceType\":\"oilbox\",\"extendDeviceId\":\"test-e8\",\"businessDataType\":\"oil\"}]";
        send("configDevice", item).andExpect(jsonPath("$.rc").value(0));
        send("configDevice", item).andExpect(jsonPath("$.rc").value(0));
        long rows = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type WHERE device_id = 'test-e8'", Long.class);
        assertEquals(1, rows);
    }

    @Test
    void interfacesOfDevice() throws Exception {
        configure("test-d2", "test-e2");
        // Both interfaces from configure; interface 1 returns the type and baud rate that were
        // sent.
        call("interface/getByDeviceId", "deviceId", "test-d2").andExpect(jsonPath("$.ret.rowCount").value(2));
        call("interface/getByInterfaceIdDataType", "deviceId", "test-d2", "interfaceId", "1")
                .andExpect(jsonPath("$.ret.type").value(2)).andExpect(jsonPath("$.ret.baudRate").value(9600));
    }

    @Test
    void relations() throws Exception {
        configure("test-d3", "test-e3");
        // Interface 2 has no extension, yet its relation lists test-d3 itself as extendDeviceId,
        // next to test-e3 on interface 1.
        call("relation/getByDeviceId", "deviceId", "test-d3")
                .andExpect(jsonPath("$.ret.items[*].extendDeviceId", containsInAnyOrder("test-e3", "test-d3")));
        // Reverse lookup from the extension gives its host device and the interface it hangs on.
        call("relation/getByExtendDeviceId", "extendDeviceId", "test-e3")
                .andExpect(jsonPath("$.ret.deviceId").value("test-d3")).andExpect(jsonPath("$.ret.interfaceId").value(1));
        call("relation/getDeviceRelation", "deviceId", "test-d3", "interfaceId", "1")
                .andExpect(jsonPath("$.ret.extendDeviceType").value("oilbox"));
    }

    @Test
    void deletedRelationIsNoLongerFoundByExtendDeviceId() throws Exception {
        configure("test-d10", "test-e10");
        call("relation/getByExtendDeviceId", "extendDeviceId", "test-e10").andExpect(jsonPath("$.ret.deviceId").value("test-d10"));
        // A whole-device delete must drop the relation, after which ret is empty for the
        // extension.
        send("delete", "[\"test-d10\"]").andExpect(jsonPath("$.rc").value(0));
        call("relation/getByExtendDeviceId", "extendDeviceId", "test-e10").andExpect(jsonPath("$.ret").isEmpty());
        // Configured again so the second removal path runs on fresh data.
        configure("test-d10", "test-e10");
        call("relation/getByExtendDeviceId", "extendDeviceId", "test-e10").andExpect(jsonPath("$.ret.deviceId").value("test-d10"));
        // Deleting only interface 1 also drops test-e10's relation.
        send("deleteByInterface", "{\"deviceId\":\"test-d10\",\"interfaceId\":1}").andExpect(jsonPath("$.rc").value(0));
        call("relation/getByExtendDeviceId", "extendDeviceId", "test-e10").andExpect(jsonPath("$.ret").isEmpty());
    }

    @Test
    void pageListReportsTotalCount() throws Exception {
        configure("test-d4", "test-e4");
        // Counts the whole table, because pageList pages over every device, so rowCount must equal
        // this global total, not this test's two rows.
        long total = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type", Long.class);
        // Pages start at 0; limit 1 yields one item.
        call("datatype/pageList", "page", "0", "limit", "1").andExpect(jsonPath("$.ret.items.length()").value(1))
                .andExpect(jsonPath("$.ret.rowCount").value(total));
    }

    @Test
    void pageListGivesEachRowOfOneSaveExactlyOnce() throws Exception {
        StringBuilder json = new StringBuilder("[");
        // Seven interfaces of test-d9, each with its own data type t1..t7.
        for (int i = 1; i <= 7; i++) {
            json.append(i > 1 ? "," : "").append("{\"deviceId\":\"test-d9\",\"interfaceId\":").append(i)
                    .append(",\"type\":1,\"businessDataType\":\"t").append(i).append("\"}");
        }
        send("configDevice", json.append("]").toString()).andExpect(jsonPath("$.rc").value(0));
        long total = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type", Long.class);
        List<String> seen = new ArrayList<>();
        // Walks every page of 3 rows, e.g. a total of 17 gives pages 0 to 5 (offsets 0, 3, …, 15);
        // rows of other devices are dropped by the filter below.
        for (int page = 0; page * 3 < total; page++) {
            String body = call("datatype/pageList", "page", String.valueOf(page), "limit", "3")
                    .andReturn().getResponse().getContentAsString();
            // The JsonPath filter keeps only test-d9's rows and reads their data types.
            seen.addAll(JsonPath.read(body, "$.ret.items[?(@.deviceId == 'test-d9')].businessDataType"));
        }
        // containsInAnyOrder needs every value exactly once, so a row repeated across pages or
        // skipped between them fails the test.
        assertThat(seen, containsInAnyOrder("t1", "t2", "t3", "t4", "t5", "t6", "t7"));
    }

    @Test
    void deleteRemovesDeviceWithExtensionRows() throws Exception {
        configure("test-d5", "test-e5");
        send("delete", "[\"test-d5\"]").andExpect(jsonPath("$.rc").value(0));
        call("interface/getByDeviceId", "deviceId", "test-d5").andExpect(jsonPath("$.ret.items").isEmpty());
        call("relation/getByDeviceId", "deviceId", "test-d5").andExpect(jsonPath("$.ret").isEmpty());
        // test-e5's rows have no interface, so they are counted straight in the table.
        long left = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type WHERE device_id IN ('test-d5','test-e5')", Long.class);
        assertEquals(0, left);
    }

    @Test
    void deleteByInterfaceRemovesOnlyThatInterface() throws Exception {
        configure("test-d6", "test-e6");
        send("deleteByInterface", "{\"deviceId\":\"test-d6\",\"interfaceId\":1}").andExpect(jsonPath("$.rc").value(0));
        // Only interface 2 survives, together with its gps row and its relation.
        call("interface/getByDeviceId", "deviceId", "test-d6").andExpect(jsonPath("$.ret.items[*].interfaceId", containsInAnyOrder(2)));
        call("datatype/getByDeviceId", "deviceId", "test-d6").andExpect(jsonPath("$.ret.items[*].businessDataType", containsInAnyOrder("gps")));
        call("relation/getByDeviceId", "deviceId", "test-d6").andExpect(jsonPath("$.ret.items[*].interfaceId", containsInAnyOrder(2)));
        // without interfaceId the call fails and nothing is removed
        send("deleteByInterface", "{\"deviceId\":\"test-d6\"}").andExpect(jsonPath("$.rc", not(0)));
        // A count of 1 shows the failed call removed nothing.
        call("interface/getByDeviceId", "deviceId", "test-d6").andExpect(jsonPath("$.ret.rowCount").value(1));
    }

    @Test
    void deviceTypesInMongo() throws Exception {
        // Two types: one extensible with a baud-rate list, one not.
        send("saveDeviceType", "[{\"deviceType\":{\"value\":\"test-oilbox\",\"name\":\"oil box\"},\"extensible\":true,"
                + "\"baudRateList\":[{\"value\":9600,\"name\":\"9600\"}]},"
                + "{\"deviceType\":{\"value\":\"test-tracker\",\"name\":\"tracker\"},\"extensible\":false}]")
                .andExpect(jsonPath("$.rc").value(0));
        call("getDeviceType", "deviceType", "test-oilbox").andExpect(jsonPath("$.ret.deviceType.name").value("oil box"))
                .andExpect(jsonPath("$.ret.baudRateList[0].value").value(9600));
        // The exact match also requires that test-tracker, saved with extensible false, is left
        // out.
        call("getExtendDeviceType").andExpect(jsonPath("$.ret.items[*].deviceType.value", containsInAnyOrder("test-oilbox")));
        // a type without its value cannot be keyed: a failure Result
        send("saveDeviceType", "[{\"extensible\":true}]").andExpect(jsonPath("$.rc", not(0)));
    }

    @Test
    void onlineMessageLifecycle() throws Exception {
        // Stores one unsent message for test-d7.
        send("configOnlineMessage", "[{\"deviceId\":\"test-d7\",\"message\":\"reboot\"}]").andExpect(jsonPath("$.rc").value(0));
        String body = call("getOnlineMessageBySend", "deviceId", "test-d7", "send", "false")
                .andExpect(jsonPath("$.ret.items[0].message").value("reboot")).andReturn().getResponse().getContentAsString();
        // JsonPath may return an Integer or a Long, so the id is read as Number and passed on as
        // text.
        Number id = JsonPath.read(body, "$.ret.items[0].id");
        // Marking it by id moves it out of the unsent query and shows send = true afterwards.
        call("updateOnlineMessageById", "id", id.toString()).andExpect(jsonPath("$.rc").value(0));
        call("getOnlineMessageBySend", "deviceId", "test-d7", "send", "false").andExpect(jsonPath("$.ret.rowCount").value(0));
        call("getOnlineMessageByDeviceId", "deviceId", "test-d7").andExpect(jsonPath("$.ret.items[0].send").value(true));
        // The POST variant takes a JSON array of device ids and finds the message whatever its
        // send state.
        send("getOnlineMessage", "[\"test-d7\"]").andExpect(jsonPath("$.ret.rowCount").value(1));
        // Delete by device id leaves no message for it.
        send("deleteOnlineMessage", "[\"test-d7\"]").andExpect(jsonPath("$.rc").value(0));
        call("getOnlineMessageByDeviceId", "deviceId", "test-d7").andExpect(jsonPath("$.ret.rowCount").value(0));
    }
}
