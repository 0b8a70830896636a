/*
 * HTTP request methods, limited to GET and POST.
 */
package com.galnovio.hvFrame.http;

public enum HttpMethod {
	
	GET, POST;
}
