/*
 * Checks BeanUtil's property copy between two beans that differ only in int versus Integer speed,
 * its bean-to-map and map-to-bean conversion, and the Utils argument checks that throw
 * IllegalArgumentException.
 */
package com.valdanix.device.util.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BeanUtilTest {

	public static class Src {
		private String name;
		private int speed;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getSpeed() { return speed; }
		public void setSpeed(int speed) { this.speed = speed; }
	}

	/**
	 * Same properties as Src except that speed is boxed, so copy has to turn int 5 into Integer 5.
	 */
	public static class Dst {
		private String name;
		private Integer speed;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getSpeed() { return speed; }
		public void setSpeed(Integer speed) { this.speed = speed; }
	}

	private static Src src(String name, int speed) {
		Src s = new Src();
		s.setName(name);
		s.setSpeed(speed);
		return s;
	}

	@Test
	void copiesBeansAndLists() throws Exception {
		Dst d = BeanUtil.copy(src("a", 5), Dst.class);
		assertEquals("a", d.getName());
		assertEquals(5, d.getSpeed());
		// The cast selects the single-object overload; a null source gives null, not an empty Dst.
		assertNull(BeanUtil.copy((Object) null, Dst.class));

		// Three inputs with a null in the middle give two results: null elements are dropped, so y
		// moves to index 1.
		List<Dst> list = BeanUtil.copy(Arrays.asList(src("x", 1), null, src("y", 2)), Dst.class);
		assertEquals(2, list.size());
		assertEquals("y", list.get(1).getName());
		// A null list gives an empty list rather than null.
		assertTrue(BeanUtil.copy((List<Src>) null, Dst.class).isEmpty());
	}

	@Test
	void mapsBeanAndPopulatesFromMap() {
		Map<String, Object> map = BeanUtil.transBean2Map(src("a", 7));
		// Only name and speed appear, so no entry beyond the two properties is added, and speed
		// stays the Integer 7.
		assertEquals(2, map.size());
		assertEquals("a", map.get("name"));
		assertEquals(7, map.get("speed"));
		assertNull(BeanUtil.transBean2Map(null));

		Map<String, Object> props = new HashMap<>();
		props.put("name", "b");
		// Speed is given as the string 12, and populate converts it for the int property.
		props.put("speed", "12");
		Src s = new Src();
		BeanUtil.populate(s, props);
		assertEquals("b", s.getName());
		assertEquals(12, s.getSpeed());
	}

	@Test
	void checksThrowOnBadInput() {
		Utils.checkDeviceId("d1");
		assertThrows(IllegalArgumentException.class, () -> Utils.checkDeviceId(null));
		assertThrows(IllegalArgumentException.class, () -> Utils.checkDeviceId(""));

		// Page index from 0 and page size from 1 to 1000 pass; a null on either side, a negative
		// index, size 0 or size 1001 throws.
		Utils.checkPageParam(0, 1000);
		assertThrows(IllegalArgumentException.class, () -> Utils.checkPageParam(null, 10));
		assertThrows(IllegalArgumentException.class, () -> Utils.checkPageParam(0, null));
		assertThrows(IllegalArgumentException.class, () -> Utils.checkPageParam(-1, 10));
		assertThrows(IllegalArgumentException.class, () -> Utils.checkPageParam(0, 0));
		assertThrows(IllegalArgumentException.class, () -> Utils.checkPageParam(0, 1001));

		// Equal start and end pass; a start after the end throws.
		Utils.checkDateSpanParams(5L, 5L);
		assertThrows(IllegalArgumentException.class, () -> Utils.checkDateSpanParams(6L, 5L));

		long future = System.currentTimeMillis() + 60_000;
		// A time one minute in the future is pulled below its value, while a past time such as
		// 1000 comes back unchanged.
		assertTrue(Utils.adjustTimeLessThanNow(future) < future);
		assertEquals(1000L, Utils.adjustTimeLessThanNow(1000L));
	}
}
