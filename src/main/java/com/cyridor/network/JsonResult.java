/*
 * Holds the server's JSON envelope: the retcode, the data object and, on failure, err_msg.
 */
package com.cyridor.network;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
	public static final int STATUS_OK = 0;
	public static final int	STATUS_FAILURE = 1;
	
	
	public int mResult = STATUS_FAILURE;
	public JSONObject data = null;
	public String errorMessage = null;
	public JsonResult() {
		
	}
	public JsonResult(JSONObject obj) throws JSONException {
		
			// A missing retcode counts as failure (1). A retcode of 0 needs a data object, or
			// getJSONObject throws.
			mResult = obj.optInt("retcode",STATUS_FAILURE);
			
			if(mResult == STATUS_OK) {
				data = obj.getJSONObject("data");
			}
			else {
				this.data = obj.optJSONObject("data");
				errorMessage = obj.optString("err_msg");
			}
		
		
		
	}
}
