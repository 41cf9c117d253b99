package com.torravio.common.cache;

/**
 * A helper that keeps what it reads (its maps) between calls. The platform cleans every helper that
 * financial.properties names (helpercleaner) at the end of each request and of each account of the end of day, so
 * that nothing read in one is taken as current in another.
 */
public interface HelperCleaner
{

	/**
	 * Clears the map held in the field pType, or every map when pType is null.
	 */
	void clean(String pType);

	/**
	 * Takes the key out of the map held in the field pType.
	 */
	void cleanKey(String pType, String key);

}
