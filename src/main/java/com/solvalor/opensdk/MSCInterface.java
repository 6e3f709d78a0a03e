/*
 * Loads the msc_open_sdk native library on first use and exposes its two entry points.
 */
package com.solvalor.opensdk;

public class MSCInterface 
{
	static 
	{
		System.loadLibrary ( "msc_open_sdk" ) ;
	}
	
	public static final native int initialize ( Object in_params ) ;
	public static final native String encode_packet ( String request_data ) ;
}
