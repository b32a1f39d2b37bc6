/*
 * Wraps a started Apache async HTTP client so that one GET can be sent and awaited like a blocking
 * call, and the client can later be closed.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.libs;

import java.net.URL;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;

public class DHttpClient {
	
	public CloseableHttpAsyncClient httpclient;
	/**
	 * One request object is reused by every call, with its URI replaced each time.
	 */
	public HttpGet request;
	
	public DHttpClient(){
		this.request = new HttpGet();
		this.httpclient = HttpAsyncClients.createDefault();
		// The client is started here because the async client must be running before execute() can
		// accept a request.
		this.httpclient.start();
	}
	
	public HttpResponse createHttpResponse(String url) throws Exception{
        this.request.setURI(new URL(url).toURI());
        Future<HttpResponse> f = httpclient.execute(this.request, null);
        // get() blocks until the response arrives, so the method behaves synchronously and
        // rethrows a failed exchange as an exception.
        HttpResponse response = f.get();

        return response;
    }
	
	public void close(){
		try {
			this.httpclient.close();
		} catch (Exception e) {
		}
	}

}
