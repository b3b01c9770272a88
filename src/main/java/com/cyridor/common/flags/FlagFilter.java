/*
 * Holds a bit mask that is tested against ServiceFlag masks; any shared set bit counts as present.
 */
package com.cyridor.common.flags;

import org.codehaus.jackson.annotate.JsonIgnore;

public class FlagFilter {
	
	public int flags;
	
	@JsonIgnore
	public boolean hasFlag(ServiceFlag flag)
	{
		return (flags & flag.getFlag())!=0;
	}


}
