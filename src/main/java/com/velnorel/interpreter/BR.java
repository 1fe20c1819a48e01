/*
 * Declares the only binding id, 0, which the mapper's table resolves to "_all".
 */
package com.velnorel.interpreter;

public class BR {
	public static final int _all = 0;
}
