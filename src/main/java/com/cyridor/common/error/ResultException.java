/*
 * Exception carrying an integer result code where 0 means success, plus an optional JSON payload
 * and a silent flag. The static helpers throw only for a nonzero code or a failed requirement, so
 * a returned code can be passed straight through.
 */
package com.cyridor.common.error;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class ResultException extends Exception
{
	public static void throwIfError(int rc) throws ResultException
	{
		if (rc != 0) throw new ResultException(rc);
	}
	public static void throwIfErrorWithMessage(int rc,String message) throws ResultException
	{
		if (rc != 0) throw new ResultException(rc,message);
	}

	public static void requireOrThrow(boolean req, int rc, String message) throws ResultException
	{
		if (!req)
		{
			// A failed requirement must not carry the success code 0, so it becomes 1.
			if (rc==0) rc=1;
			throw new ResultException(rc,message);
		}
	}
	
	public int mResult=0;
	/**
	 * Defaults to true; only the constructor taking a boolean sets it otherwise.
	 */
	public boolean mSilent = true;
	public JSONObject jsonData;
	
	public JSONObject getJsonData()
	{
		return jsonData;
	}

	public ResultException(int result)
	{
		super();
		mResult=result;
	}

	public ResultException(int result, String message)
	{
		super(message);
		mResult = result;
	}
	
	/**
	 * Text that does not parse as a JSON object is dropped, leaving jsonData null while the
	 * exception is still built.
	 */
	public ResultException(int result, String message, String jsonData)
	{
		super(message);
		this.mResult = result;
		if (jsonData!=null)
		{
			try {
				this.jsonData = new JSONObject(jsonData);
			} catch (JSONException je) {
			}
		}
	}

	public ResultException(int result, String message, JSONObject jsonData)
	{
		super(message);
		this.mResult = result;
		this.jsonData = jsonData;

	}
	
	public ResultException(int result, String message, boolean silent)
	{
		super(message);
		mSilent=silent;
		mResult = result;
	}

	public ResultException(int result, Throwable cause)
	{
		super(cause);
		mResult=result;
	}

	/**
	 * Returns this so it can be chained after construction; a parse failure keeps the previous
	 * jsonData, while a null argument clears it.
	 */
	public ResultException withJsonData(String jsonData)
	{
		try {
			this.jsonData = jsonData != null ? new JSONObject(jsonData) : null;
		} catch (JSONException je)
		{
			
		}
		return this;
	}
	
	public boolean isSilent()
	{
		return mSilent;
	}
}
