/*
 * Builds a request as a map from method name to its string parameters. It serialises the map with
 * Gson and passes the JSON to MSCInterface.encode_packet to get the data to send. Method names are
 * unique per packet, the first addition wins, and null parameters become empty strings.
 */
package com.solvalor.opensdk;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

public class MSCPacket 
{
	/**
	 * HashMap keeps no insertion order, so methods may appear in the JSON in a different order
	 * from how they were added.
	 */
	private HashMap<String, ArrayList<String>>			method_table	= new HashMap<String, ArrayList<String>> ( ) ;		// 调用方法表
	
	public MSCPacket ( )
	{
	}
	
	public MSCPacket ( String method_name )
	{
		this.add_method ( method_name ) ;
	}
	
	/**
	 * Unlike add_method, this constructor stores nothing when no parameters are passed, and it
	 * reports no failure. A one-argument call such as new MSCPacket("x") resolves to the
	 * String-only constructor instead.
	 */
	public MSCPacket ( String method_name, String ... method_params ) 
	{															  
		// The do-while(false) lets each failed check break out to the end without nested ifs.
		do
		{
			if ( method_params == null || method_params.length <= 0 )
				break;
			
			if ( method_name == null || method_name.length ( ) <= 0 )
				break;
			
			if ( this.method_table == null || this.method_table.get ( method_name ) != null )
				break;
				
			ArrayList<String> new_method_params = new ArrayList<String> ( ) ;
			
			if ( method_params != null && method_params.length > 0 )
			{
				for ( int index = 0 ; index < method_params.length ; ++ index )
				{
					if ( method_params [ index ] == null )
					{
						new_method_params.add ( "" ) ;
					}
					else
					{
						new_method_params.add ( method_params [ index ] ) ;
					}
				}
			}
			
			this.method_table.put ( method_name, new_method_params ) ;
		}while ( false ) ;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//
	//	将 object 结构转 json 字符串数据
	//
	//////////////////////////////////////////////////////////////////////////
	public static String object_to_string ( Object object ) 
	{
		String result_string = null ;
		
		do
		{
			if ( object == null )
			{
				break ;
			}
			
			Gson gson = new Gson ( ) ;
			
			try
			{
				result_string = gson.toJson ( object ) ;
			}
			catch ( OutOfMemoryError e )
			{
				e.printStackTrace ( ) ;
			}
			catch ( JsonSyntaxException e )
			{
				e.printStackTrace ( ) ;
			}
			catch ( JsonParseException e )
			{
				e.printStackTrace ( ) ;
			}
			catch ( Exception e )
			{
				e.printStackTrace ( ) ;
			}
			catch ( Error e )
			{
				e.printStackTrace ( ) ;
			}
		}while ( false ) ;
		
		return result_string ;
	}
	
	/**
	 * Returns null for an empty table or failed serialisation. With one method
	 * "common_getRecipeById" and parameter "41644", the JSON handed to the native encoder is
	 * {"common_getRecipeById":["41644"]}.
	 */
	public final String build_method_data ( ) 
	{					
		String result_method_data = null ;
		
		do
		{
			if ( this.method_table == null || this.method_table.isEmpty ( ) )
			{
				break ;
			}
			
			String json_method_data = MSCPacket.object_to_string ( this.method_table ) ;
			
			if ( json_method_data == null || json_method_data.equals ( "" ) )
			{
				break ;
			}
			
			result_method_data = MSCInterface.encode_packet ( json_method_data ) ;
		}while ( false ) ;
		
		return result_method_data ;
	}
	
	/**
	 * Returns false for a null or empty name, or for one already present, and leaves the earlier
	 * parameters of that name unchanged. An empty parameter list still registers the method.
	 */
	public boolean add_method ( String method_name, String ... method_params ) 
	{													  
		boolean result = false ;
		
		do
		{
			if ( method_name == null || method_name.length ( ) <= 0 )
				break;
			
			if ( this.method_table == null || this.method_table.get ( method_name ) != null )
				break;
			
			ArrayList<String> new_method_params = new ArrayList<String> ( ) ;
			
			if ( method_params != null && method_params.length > 0 )
			{
				for ( int index = 0 ; index < method_params.length ; ++ index )
				{
					if ( method_params [ index ] == null )
					{
						new_method_params.add ( "" ) ;
					}
					else
					{
						new_method_params.add ( method_params [ index ] ) ;
					}
				}
			}
			
			this.method_table.put ( method_name, new_method_params ) ;
			result = true ;
		}while ( false ) ;
		
		return result ;
	}
	
	/**
	 * Same as the varargs form with no parameters: the name maps to an empty list, which
	 * serialises as [].
	 */
	public boolean add_method ( String method_name ) 
	{														  
		boolean result = false ;
		
		do
		{
			if ( method_name == null || method_name.length ( ) <= 0 )
				break;
			
			if ( this.method_table.get ( method_name ) != null )
				break;
			
			ArrayList<String> new_method_params = new ArrayList<String> ( ) ;
			
			this.method_table.put ( method_name, new_method_params ) ;
			result = true ;
		}while ( false ) ;
		
		return result;
	}
}
