/*
 * Holds named sets of retry parameters keyed by string. defaultConfig builds "wait" and "pob"
 * entries; both have tries set to 1 and differ in limit, delay and radius.
 */
package com.cyridor.common.retry;

import java.util.HashMap;

public class RetryConfigs {

	public HashMap<String, RetryParams> configs = new HashMap<String, RetryParams>();

	public static RetryConfigs defaultConfig() {
		RetryConfigs res = new RetryConfigs();
		RetryParams wait = new RetryParams();
		{
			wait.tries = 1;
			wait.limit = 10;
			wait.radius = 250;
			wait.delay = 7;
		}
		RetryParams pob = new RetryParams();
		{
			pob.tries = 1;
			pob.limit = 15;
			pob.delay = 10;
			pob.radius = 350;
		}
		res.configs.put("wait", wait);
		res.configs.put("pob",  pob);
		return res;
	}

	public static class RetryParams {
		public int tries;
		public int radius;
		public int delay;
		public int limit;
	}

}
