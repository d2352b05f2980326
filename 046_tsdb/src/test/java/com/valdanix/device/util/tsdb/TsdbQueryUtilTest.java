/*
 * Tests the tsdb helpers on a Gps entity whose fields carry the time, tag and value annotations.
 * TsdbQueryUtil takes conditions named by Java field, while TsdbQueryUtilBak takes the names
 * stored in tsdb. Both build a Filters object with a time range, tag filters and value filters,
 * which the fields and tags helpers render as strings for comparison. The test also checks that
 * TsdbConfig creates a TsdbClient only when keys are set, the lookup of the time field's sort, and
 * TsdbUtil.isValidToSave.
 */
package com.valdanix.device.util.tsdb;

import static org.junit.jupiter.api.Assertions.*;

import com.baidubce.services.tsdb.TsdbClient;
import com.baidubce.services.tsdb.model.Filters;
import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.SortInfo;
import com.valdanix.device.util.tsdb.config.TsdbConfig;
import com.valdanix.tool.tsdb.orm.annotation.TagField;
import com.valdanix.tool.tsdb.orm.annotation.TimeField;
import com.valdanix.tool.tsdb.orm.annotation.ValueField;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class TsdbQueryUtilTest {

    /**
     * devId is stored as deviceId and speed as spd, while plate, status and online keep their
     * field names; the expected filter strings use these stored names.
     */
    static class Gps {
        @TimeField
        private long time;
        @TagField(name = "deviceId")
        private String devId;
        @TagField
        private String plate;
        @ValueField(name = "spd")
        private double speed;
        @ValueField
        private String status;
        @ValueField
        private boolean online;
    }

    /**
     * Enables configuration-property binding so TsdbConfig can read the tsdb values.
     */
    @EnableConfigurationProperties
    static class Config {
    }

    @Test
    void clientBeanOnlyWithAccessKey() {
        // With access key, secret and endpoint set, exactly one TsdbClient is created; with none
        // of them, no client bean exists.
        ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(Config.class, TsdbConfig.class);
        runner.withPropertyValues("tsdb.accessKey=ak", "tsdb.accessSecret=sk", "tsdb.endpoint=http://127.0.0.1:1")
                .run(context -> assertEquals(1, context.getBeansOfType(TsdbClient.class).size()));
        runner.run(context -> assertTrue(context.getBeansOfType(TsdbClient.class).isEmpty()));
    }

    private static String fields(Filters filters) {
        // Renders each value filter as its name and value followed by a semicolon.
        return filters.getFields().stream().map(f -> f.getField() + " " + f.getValue() + ";").collect(Collectors.joining());
    }

    /** tag, in, notIn, like of each tag filter */
    private static String tags(Filters filters) {
        return filters.getTagFilters().stream().map(t -> t.getTag() + t.getIn() + t.getNotIn() + t.getLike() + ";")
                .collect(Collectors.joining());
    }

    @Test
    void conditionsOnJavaFieldNamesBecomeFilters() {
        // GTE "1000" as a string becomes start 1000, and LT 2000 becomes end 2000. devId EQ d1
        // becomes tag deviceId with in [d1], RLIKE AB becomes like AB%, and NIN X fills only
        // notIn. speed GT 10 becomes spd > 10.0 because the field is a double, and status is
        // quoted as a string.
        Filters filters = TsdbQueryUtil.getFiltersByCondition(List.of(
                new Condition("time", "GTE", "1000"), new Condition("time", "LT", 2000L),
                new Condition("devId", "EQ", "d1"), new Condition("plate", "RLIKE", "AB"),
                new Condition("plate", "NIN", List.of("X")), new Condition("speed", "GT", "10"),
                new Condition("status", "EQ", "ok")), Gps.class);
        assertEquals(1000L, filters.getStart().asLong());
        assertEquals(2000L, filters.getEnd().asLong());
        assertEquals("deviceId[d1][]null;plate[][]AB%;platenull[X]null;",
                tags(filters));
        assertEquals("spd > 10.0;status = 'ok';", fields(filters));

        // EQ on the time field sets start and end to the same value.
        Filters noTime = TsdbQueryUtil.getFiltersByCondition(List.of(new Condition("time", "EQ", 5)), Gps.class);
        assertEquals(5L, noTime.getStart().asLong());
        assertEquals(5L, noTime.getEnd().asLong());
        // With no time condition the start falls back to a fixed default.
        assertEquals(946656000000L, TsdbQueryUtil.getFiltersByCondition(List.of(), Gps.class).getStart().asLong());

        // The tsdb name deviceId is not a Java field here, so it is rejected; String, which has
        // none of the annotations, is rejected too.
        assertThrows(RuntimeException.class,
                () -> TsdbQueryUtil.getFiltersByCondition(List.of(new Condition("deviceId", "EQ", "d1")), Gps.class));
        assertThrows(RuntimeException.class, () -> TsdbQueryUtil.getFiltersByCondition(List.of(), String.class));
    }

    @Test
    void booleanFieldComparesAsOneOrZero() {
        // A boolean field compares as 1 or 0: true gives = 1, and in the Bak version NE false
        // gives != 0.
        assertEquals("online = 1;", fields(TsdbQueryUtil.getFiltersByCondition(
                List.of(new Condition("online", "EQ", "true")), Gps.class)));
        assertEquals("online != 0;", fields(TsdbQueryUtilBak.getFiltersByCondition(
                List.of(new Condition("online", "NE", false)), Gps.class)));
        assertEquals(1L, TsdbQueryUtil.transValue(Boolean.class, true));
    }

    @Test
    void bakTakesTsdbNamesAndSkipsNullCodes() {
        // Bak accepts the tsdb names deviceId and spd, skips the condition whose code is null, and
        // turns IN A, B on plate into an in list.
        Filters filters = TsdbQueryUtilBak.getFiltersByCondition(List.of(
                new Condition("deviceId", "EQ", "d1"), new Condition("spd", "LTE", 50),
                new Condition(null, "EQ", "x"), new Condition("plate", "IN", List.of("A", "B"))), Gps.class);
        assertEquals(946656000000L, filters.getStart().asLong());
        assertEquals("spd <= 50.0;", fields(filters));
        assertEquals("plate[A, B]nullnull;", tags(filters));
        // Bak rejects the Java name devId.
        assertThrows(RuntimeException.class,
                () -> TsdbQueryUtilBak.getFiltersByCondition(List.of(new Condition("devId", "EQ", "d1")), Gps.class));
    }

    @Test
    void sortOfTimeFieldAndValidTime() {
        // getSort returns the direction of the entry that names the time field, here desc, and
        // null when no entry names it.
        List<SortInfo> sorts = List.of(new SortInfo("devId", "asc"), new SortInfo("time", "desc"));
        assertEquals("desc", TsdbQueryUtil.getSort(sorts, Gps.class));
        assertEquals("desc", TsdbQueryUtilBak.getSort(sorts, Gps.class));
        assertNull(TsdbQueryUtil.getSort(List.of(new SortInfo("devId", "asc")), Gps.class));

        // The current time is accepted for saving; a time six days ahead is not.
        assertTrue(TsdbUtil.isValidToSave(System.currentTimeMillis()));
        assertFalse(TsdbUtil.isValidToSave(System.currentTimeMillis() + 6 * 86_400_000L));
    }
}
