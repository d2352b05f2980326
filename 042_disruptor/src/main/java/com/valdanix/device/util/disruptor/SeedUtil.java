/*
 * Assigns a name to a bucket by summing its UTF-8 bytes modulo nums: calcSeedNum returns that
 * bucket, and the three-argument calcSeed checks whether the bucket equals id.
 */
package com.valdanix.device.util.disruptor;

import java.io.UnsupportedEncodingException;

public class SeedUtil {
	
	public static int calcSeedNum(String name, int nums) throws UnsupportedEncodingException {
		if (nums == 0) {
			return -1;
		}
		
		int seed = calcSeed(name, nums);
		return Math.abs(seed);
	}
	
	
	public static boolean calcSeed(String name, int nums, int id) throws UnsupportedEncodingException {
		if (nums == 0 && id == 0) {
			return true;
		}
		int seed = calcSeed(name, nums);
		return Math.abs(seed) == id;
	}
	
	private static int calcSeed(String name, int nums) throws UnsupportedEncodingException {
		int calcSeed = 0;
		if (name != null) {
			byte[] bytes = name.getBytes("UTF-8");
			int sum = 0;
			for (byte b : bytes) {
				sum += b;
			}
			// Java bytes are signed, so non-ASCII names can give a negative sum and remainder,
			// which is why callers apply Math.abs. For example, sum -7 with nums 3 gives -1,
			// reported as 1.
			calcSeed = sum%nums;
		}
		return calcSeed;
	}
}
