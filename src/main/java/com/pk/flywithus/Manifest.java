/*
 * Exposes a custom permission name as a compile-time string constant for other code.
 */
package com.pk.flywithus;

public final class Manifest
{

	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE = "com.pk.flywithus.permission.C2D_MESSAGE";
	}
}
