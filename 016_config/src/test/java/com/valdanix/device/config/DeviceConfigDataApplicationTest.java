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
 * Each test uses its own device ids (prefix "h5t-"), removed again after each test.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DeviceConfigDataApplicationTest {

    private static final String P = "/device/data/config/";

    private static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        String uri = MONGO.bindAndGetConnectionString() + "/device_config";
        registry.add("spring.data.mongodb.uri", () -> uri);
    }

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    @AfterEach
    void clean() {
        for (String table : new String[] { "device_interface", "device_data_type", "device_relation", "device_online_message" }) {
            jdbc.update("DELETE FROM " + table + " WHERE device_id LIKE 'h5t-%'");
        }
    }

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
        send("configDevice", "[{\"deviceId\":\"" + d + "\",\"interfaceId\":1,\"type\":2,\"baudRate\":9600,"
                + "\"extendDeviceType\":\"oilbox\",\"extendDeviceId\":\"" + e + "\",\"businessDataType\":\"oil\",\"needQueryData\":true},"
                + "{\"deviceId\":\"" + d + "\",\"interfaceId\":2,\"type\":1,\"businessDataType\":\"gps\"}]")
                .andExpect(jsonPath("$.rc").value(0));
    }

    @Test
    void configDeviceShowsExtensionDataTypesThroughRelation() throws Exception {
        configure("h5t-d1", "h5t-e1");
        call("datatype/getByDeviceId", "deviceId", "h5t-d1").andExpect(jsonPath("$.ret.rowCount").value(2))
                .andExpect(jsonPath("$.ret.items[*].deviceId", containsInAnyOrder("h5t-d1", "h5t-e1")));
        call("datatype/getByDataType", "deviceId", "h5t-d1", "dataType", "oil")
                .andExpect(jsonPath("$.ret.items[0].deviceId").value("h5t-e1"))
                .andExpect(jsonPath("$.ret.items[0].interfaceId").isEmpty());
        call("datatype/getByInterfaceIdDataType", "deviceId", "h5t-d1", "interfaceId", "2", "dataType", "gps")
                .andExpect(jsonPath("$.ret.rowCount").value(1));
        // saving again replaces the interface's rows, it does not add to them
        configure("h5t-d1", "h5t-e1");
        call("datatype/getByDeviceId", "deviceId", "h5t-d1").andExpect(jsonPath("$.ret.rowCount").value(2));
    }

    @Test
    void configDeviceAgainReplacesExtensionDataTypeWithoutInterface() throws Exception {
        String item = "[{\"deviceId\":\"h5t-d8\",\"extendDeviceType\":\"oilbox\",\"extendDeviceId\":\"h5t-e8\",\"businessDataType\":\"oil\"}]";
        send("configDevice", item).andExpect(jsonPath("$.rc").value(0));
        send("configDevice", item).andExpect(jsonPath("$.rc").value(0));
        long rows = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type WHERE device_id = 'h5t-e8'", Long.class);
        assertEquals(1, rows);
    }

    @Test
    void interfacesOfDevice() throws Exception {
        configure("h5t-d2", "h5t-e2");
        call("interface/getByDeviceId", "deviceId", "h5t-d2").andExpect(jsonPath("$.ret.rowCount").value(2));
        call("interface/getByInterfaceIdDataType", "deviceId", "h5t-d2", "interfaceId", "1")
                .andExpect(jsonPath("$.ret.type").value(2)).andExpect(jsonPath("$.ret.baudRate").value(9600));
    }

    @Test
    void relations() throws Exception {
        configure("h5t-d3", "h5t-e3");
        call("relation/getByDeviceId", "deviceId", "h5t-d3")
                .andExpect(jsonPath("$.ret.items[*].extendDeviceId", containsInAnyOrder("h5t-e3", "h5t-d3")));
        call("relation/getByExtendDeviceId", "extendDeviceId", "h5t-e3")
                .andExpect(jsonPath("$.ret.deviceId").value("h5t-d3")).andExpect(jsonPath("$.ret.interfaceId").value(1));
        call("relation/getDeviceRelation", "deviceId", "h5t-d3", "interfaceId", "1")
                .andExpect(jsonPath("$.ret.extendDeviceType").value("oilbox"));
    }

    @Test
    void deletedRelationIsNoLongerFoundByExtendDeviceId() throws Exception {
        configure("h5t-d10", "h5t-e10");
        call("relation/getByExtendDeviceId", "extendDeviceId", "h5t-e10").andExpect(jsonPath("$.ret.deviceId").value("h5t-d10"));
        send("delete", "[\"h5t-d10\"]").andExpect(jsonPath("$.rc").value(0));
        call("relation/getByExtendDeviceId", "extendDeviceId", "h5t-e10").andExpect(jsonPath("$.ret").isEmpty());
        configure("h5t-d10", "h5t-e10");
        call("relation/getByExtendDeviceId", "extendDeviceId", "h5t-e10").andExpect(jsonPath("$.ret.deviceId").value("h5t-d10"));
        send("deleteByInterface", "{\"deviceId\":\"h5t-d10\",\"interfaceId\":1}").andExpect(jsonPath("$.rc").value(0));
        call("relation/getByExtendDeviceId", "extendDeviceId", "h5t-e10").andExpect(jsonPath("$.ret").isEmpty());
    }

    @Test
    void pageListReportsTotalCount() throws Exception {
        configure("h5t-d4", "h5t-e4");
        long total = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type", Long.class);
        call("datatype/pageList", "page", "0", "limit", "1").andExpect(jsonPath("$.ret.items.length()").value(1))
                .andExpect(jsonPath("$.ret.rowCount").value(total));
    }

    @Test
    void pageListGivesEachRowOfOneSaveExactlyOnce() throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 7; i++) {
            json.append(i > 1 ? "," : "").append("{\"deviceId\":\"h5t-d9\",\"interfaceId\":").append(i)
                    .append(",\"type\":1,\"businessDataType\":\"t").append(i).append("\"}");
        }
        send("configDevice", json.append("]").toString()).andExpect(jsonPath("$.rc").value(0));
        long total = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type", Long.class);
        List<String> seen = new ArrayList<>();
        for (int page = 0; page * 3 < total; page++) {
            String body = call("datatype/pageList", "page", String.valueOf(page), "limit", "3")
                    .andReturn().getResponse().getContentAsString();
            seen.addAll(JsonPath.read(body, "$.ret.items[?(@.deviceId == 'h5t-d9')].businessDataType"));
        }
        assertThat(seen, containsInAnyOrder("t1", "t2", "t3", "t4", "t5", "t6", "t7"));
    }

    @Test
    void deleteRemovesDeviceWithExtensionRows() throws Exception {
        configure("h5t-d5", "h5t-e5");
        send("delete", "[\"h5t-d5\"]").andExpect(jsonPath("$.rc").value(0));
        call("interface/getByDeviceId", "deviceId", "h5t-d5").andExpect(jsonPath("$.ret.items").isEmpty());
        call("relation/getByDeviceId", "deviceId", "h5t-d5").andExpect(jsonPath("$.ret").isEmpty());
        long left = jdbc.queryForObject("SELECT COUNT(*) FROM device_data_type WHERE device_id IN ('h5t-d5','h5t-e5')", Long.class);
        assertEquals(0, left);
    }

    @Test
    void deleteByInterfaceRemovesOnlyThatInterface() throws Exception {
        configure("h5t-d6", "h5t-e6");
        send("deleteByInterface", "{\"deviceId\":\"h5t-d6\",\"interfaceId\":1}").andExpect(jsonPath("$.rc").value(0));
        call("interface/getByDeviceId", "deviceId", "h5t-d6").andExpect(jsonPath("$.ret.items[*].interfaceId", containsInAnyOrder(2)));
        call("datatype/getByDeviceId", "deviceId", "h5t-d6").andExpect(jsonPath("$.ret.items[*].businessDataType", containsInAnyOrder("gps")));
        call("relation/getByDeviceId", "deviceId", "h5t-d6").andExpect(jsonPath("$.ret.items[*].interfaceId", containsInAnyOrder(2)));
        // without interfaceId the call fails and nothing is removed
        send("deleteByInterface", "{\"deviceId\":\"h5t-d6\"}").andExpect(jsonPath("$.rc", not(0)));
        call("interface/getByDeviceId", "deviceId", "h5t-d6").andExpect(jsonPath("$.ret.rowCount").value(1));
    }

    @Test
    void deviceTypesInMongo() throws Exception {
        send("saveDeviceType", "[{\"deviceType\":{\"value\":\"h5t-oilbox\",\"name\":\"oil box\"},\"extensible\":true,"
                + "\"baudRateList\":[{\"value\":9600,\"name\":\"9600\"}]},"
                + "{\"deviceType\":{\"value\":\"h5t-tracker\",\"name\":\"tracker\"},\"extensible\":false}]")
                .andExpect(jsonPath("$.rc").value(0));
        call("getDeviceType", "deviceType", "h5t-oilbox").andExpect(jsonPath("$.ret.deviceType.name").value("oil box"))
                .andExpect(jsonPath("$.ret.baudRateList[0].value").value(9600));
        call("getExtendDeviceType").andExpect(jsonPath("$.ret.items[*].deviceType.value", containsInAnyOrder("h5t-oilbox")));
        // a type without its value cannot be keyed: a failure Result
        send("saveDeviceType", "[{\"extensible\":true}]").andExpect(jsonPath("$.rc", not(0)));
    }

    @Test
    void onlineMessageLifecycle() throws Exception {
        send("configOnlineMessage", "[{\"deviceId\":\"h5t-d7\",\"message\":\"reboot\"}]").andExpect(jsonPath("$.rc").value(0));
        String body = call("getOnlineMessageBySend", "deviceId", "h5t-d7", "send", "false")
                .andExpect(jsonPath("$.ret.items[0].message").value("reboot")).andReturn().getResponse().getContentAsString();
        Number id = JsonPath.read(body, "$.ret.items[0].id");
        call("updateOnlineMessageById", "id", id.toString()).andExpect(jsonPath("$.rc").value(0));
        call("getOnlineMessageBySend", "deviceId", "h5t-d7", "send", "false").andExpect(jsonPath("$.ret.rowCount").value(0));
        call("getOnlineMessageByDeviceId", "deviceId", "h5t-d7").andExpect(jsonPath("$.ret.items[0].send").value(true));
        send("getOnlineMessage", "[\"h5t-d7\"]").andExpect(jsonPath("$.ret.rowCount").value(1));
        send("deleteOnlineMessage", "[\"h5t-d7\"]").andExpect(jsonPath("$.rc").value(0));
        call("getOnlineMessageByDeviceId", "deviceId", "h5t-d7").andExpect(jsonPath("$.ret.rowCount").value(0));
    }
}
