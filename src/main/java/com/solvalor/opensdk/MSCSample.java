/*
 * Shows how packets are sent. test starts a background thread that builds three MSCPacket
 * requests, posts each to API_URL through request, and logs the response or a failure message.
 * request performs one blocking form POST and returns the response body, or null on any failure.
 */
package com.solvalor.opensdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

public class MSCSample 
{
	public static final String API_URL = "https://api.meishichina.com/openapi.php" ;
	
	public static void test ( ) 
	{
		// The calls run on a separate thread because request blocks on network I/O, which Android
		// does not allow on the main thread.
		new Thread ( )
		{
			public void run ( ) 
			{
				MSCPacket MSCPacketObject = new MSCPacket ( "common_getRecipeById", "41644" ) ;
				String request_data = MSCPacketObject.build_method_data ( ) ;
				String response_data = MSCSample.request ( MSCSample.API_URL, request_data ) ;
				
			    if ( response_data != null )
			    {
			    	Log.e( "响应JSON", response_data ) ;
			    }
			    else
			    {
			    	Log.e( "响应JSON", "失败" ) ;
			    }
			    
			    MSCPacket MSCPacketObject2 = new MSCPacket ( "common_getRecipeNum" ) ;
				request_data = MSCPacketObject2.build_method_data ( ) ;
				response_data = MSCSample.request ( MSCSample.API_URL, request_data ) ;
				
			    if ( response_data != null )
			    {
			    	Log.e( "响应JSON", response_data ) ;
			    }
			    else
			    {
			    	Log.e( "响应JSON", "失败" ) ;
			    }
			    
			    // The third packet carries both methods in a single request, built with add_method
			    // rather than the constructors.
			    MSCPacket MSCPacketObject3 = new MSCPacket ( ) ;
			    MSCPacketObject3.add_method ( "common_getRecipeNum" ) ;
			    MSCPacketObject3.add_method ( "common_getRecipeById", "41644" ) ;
			    request_data = MSCPacketObject3.build_method_data ( ) ;
			    response_data = MSCSample.request ( MSCSample.API_URL, request_data ) ;
			    
			    if ( response_data != null )
			    {
			    	Log.e( "响应JSON", response_data ) ;
			    }
			    else
			    {
			    	Log.e( "响应JSON", "失败" ) ;
			    }
			};
		}.start ( ) ;
	}
	
	/**
	 * Returns null for a null or empty URL or payload, a malformed URL, a non-200 status or a read
	 * error. The connection and streams are closed on the way out where the code reaches them.
	 */
	public static String request( String url, String api_params )
	{
		String result = null ;
		
		do
		{
			if ( url == null || url.length ( ) <= 0 )
			{
				break ;
			}
		
			if ( api_params == null || api_params.length ( ) <= 0 )
			{
				break ;
			}
			
			URL request_url = null ;
			
			try
			{
				request_url = new URL ( url ) ;
			}
			catch ( MalformedURLException e ) 
			{
				e.printStackTrace ( ) ;
			}
			
			if ( request_url == null )
			{
				break ;
			}
			
			HttpURLConnection http_url_connection = null ;
			
			try 
			{
				http_url_connection = (HttpURLConnection) request_url.openConnection ( ) ;
			}
			catch ( IOException e ) 
			{
				e.printStackTrace ( ) ;
			}
			
			if ( http_url_connection == null )
			{
				break ;
			}
			
			// Output must be enabled before getOutputStream can send the POST body. Redirects are
			// followed automatically.
			http_url_connection.setDoOutput ( true ) ;
			http_url_connection.setDoInput ( true ) ;
			http_url_connection.setUseCaches ( false ) ;
			http_url_connection.setInstanceFollowRedirects ( true ) ;
			
			try
			{
				http_url_connection.setRequestMethod ( "POST" ) ;
			}
			catch ( ProtocolException e )
			{
				e.printStackTrace ( ) ;
				http_url_connection.disconnect ( ) ;
				break ;
			}
			
			String request_api_params = null ;
			
			try 
			{
				// The payload travels as one form field named p. URLEncoder turns spaces into "+"
				// and other reserved characters into %XX, so "a b" is sent as p=a+b.
				request_api_params = "p=" + URLEncoder.encode( api_params, "utf-8" ) ;
			}
			catch ( UnsupportedEncodingException e )
			{
				e.printStackTrace ( ) ;
			}
			
			if (request_api_params == null)
				break;
			
			byte[] send_api_params_bytes = null ;
			
			try 
			{
				send_api_params_bytes = request_api_params.getBytes ( "utf-8" ) ;
			} 
			catch ( UnsupportedEncodingException e )
			{
				e.printStackTrace ( ) ;
			}
			
			if ( send_api_params_bytes == null || send_api_params_bytes.length <= 0 )
			{
				http_url_connection.disconnect ( ) ;
				break ;
			}
			
			http_url_connection.setRequestProperty ( "Content-Type", "application/x-www-form-urlencoded" ) ;
			// Connection: Close asks the server not to keep the socket open after this single
			// request.
			http_url_connection.setRequestProperty ( "Connection", "Close" ) ;
			http_url_connection.setRequestProperty ( "Charset", "UTF-8" ) ;
			
			OutputStream outputStream = null ;
			
			try
			{
				outputStream = http_url_connection.getOutputStream ( ) ;
				outputStream.write ( send_api_params_bytes ) ;
				outputStream.close ( ) ;
				outputStream = null ;
			}
			catch ( IOException e )
			{
				e.printStackTrace ( ) ;
				if ( outputStream != null )
				{
					try
					{
						outputStream.close ( ) ;
						outputStream = null ;
					}
					catch ( IOException e1 ) 
					{
						e1.printStackTrace ( ) ;
					}
					http_url_connection.disconnect ( ) ;
					break ;
				}
			}		
			
			InputStream inputStream = null;
			
			try
			{
				// getResponseCode sends the request if it is not yet sent and waits for the
				// status. Only 200 leads to reading the body.
				int code = http_url_connection.getResponseCode ( ) ;
				
				if ( code == HttpURLConnection.HTTP_OK )
				{
					inputStream = http_url_connection.getInputStream ( ) ;
				}
				else
				{
					http_url_connection.disconnect ( ) ;
					break ;
				}
			}
			catch ( IOException e )
			{
				e.printStackTrace(); 
				http_url_connection.disconnect ( ) ;
				break ;
			}
			
			InputStreamReader inputStreamReader = null ;
			
			try 
			{
				// The response is decoded as UTF-8 regardless of any charset the server declares.
				inputStreamReader = new InputStreamReader( inputStream, "utf-8" ) ;
			}
			catch ( UnsupportedEncodingException e ) 
			{
				e.printStackTrace ( ) ;
				
				if ( inputStream != null )
				{
					try
					{
						inputStream.close ( ) ;
						inputStream = null ;
					}
					catch( IOException e1 ) 
					{
						e1.printStackTrace ( ) ;
					}
				}
				
				http_url_connection.disconnect ( ) ;
				break ;
			}
			
			BufferedReader reader = new BufferedReader ( inputStreamReader ) ;
			
			// readLine drops line endings and each line gets "\n" appended, so a body "a\r\nb"
			// comes back as "a\nb\n" with a trailing newline.
			String resultBuffer = "" ;
			String tempbuffer = "" ;
			
			try
			{
				while ( ( tempbuffer = reader.readLine ( ) ) != null )
				{
					resultBuffer += tempbuffer + "\n";
				}

				// result is set only after the whole body is read, so an IOException mid-read
				// leaves it null.
				result = resultBuffer ;
			} 
			catch ( IOException e )
			{
				e.printStackTrace();
				result = null ;
			}
			
			try 
			{
				// Closing the BufferedReader also closes the InputStreamReader and stream it
				// wraps.
				reader.close ( ) ;
				reader = null ;
			} 
			catch ( IOException e ) 
			{
				e.printStackTrace ( ) ;
			}
			
			try 
			{
				inputStreamReader.close ( ) ;
				inputStreamReader = null ;
			} 
			catch ( IOException e )
			{
				e.printStackTrace ( ) ;
			}
			
			try 
			{
				inputStream.close ( ) ;
				inputStream = null ;
			} 
			catch ( IOException e )
			{
				e.printStackTrace ( ) ;
			}
			
			// The connection is released last, after all streams are closed.
			http_url_connection.disconnect ( ) ;
		}while ( false );
		
		return result ;
	}
}
