/*
 * Downloads daily price bars for one symbol from Yahoo Finance and saves them as a CSV file.
 * download first calls getCookieCrumb, which loads a quote page, keeps the last Set-Cookie header
 * in the cookieString field and scrapes a crumb token from the HTML. download then builds a query
 * URL with that crumb and passes the stored cookie to getUrlContent, which rebuilds it as a client
 * cookie and returns the response body. Each data row is reformatted and written to dirPath plus
 * symbol plus ".csv".
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.YahooFinance;

import com.sysarex.lib.files.CsvWriter;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.ChartItem.impl.HistoryTrend.HistoryTrendPopupPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Scanner;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YahooFinanceDataDownloader {

	public static final Logger Log =LoggerFactory.getLogger("YahooFinanceDataDownloader");
	
	// Directory which will be used for storing data
	private String dirPath;

	/**
	 * Raw value of the last Set-Cookie header, with name=value first and then its attributes;
	 * getCookieCrumb resets and fills it, and download reads it right after.
	 */
	private String cookieString;
	
	/*******************************************************************************************
	* Creates data downloader
	*******************************************************************************************/
	public YahooFinanceDataDownloader(String dirPath) {
		// The path is joined to the file name without a separator, so "data/" and "SPY" give
		// "data/SPY.csv".
		this.dirPath = dirPath;
	}


	/*******************************************************************************************
	* Downloads daily bars for the provided symbol and period and stores the bars in a .CSV file
	*******************************************************************************************/
	public String download(String symbol, SQTime startTime, SQTime endTime) throws Exception {

		// create path to store data
		String outFile = dirPath + symbol + ".csv";
		
		// the addresses (host and path) are settings of the history trend
		SQPluginSettings settings = new SQPluginSettings(new File(HistoryTrendPopupPanel.SETTINGS_FILE_PATH));
		String protocol = settings.getString("YahooFinance.Protocol", "https") + "://";

		// The SPY quote page is fetched whatever symbol is requested, only to obtain a cookie and
		// crumb; this call must come before the download, since it refreshes cookieString.
		String cookieCrumb = getCookieCrumb(protocol + settings.getString("YahooFinance.Server", "finance.yahoo.com/") + "quote/SPY");
		
		// startTime and endTime are inserted as getDateTime() returns them, and interval=1d asks
		// for daily bars.
		String urlStr = protocol + settings.getString("YahooFinance.DownloadServer", "query1.finance.yahoo.com/") + "v7/finance/download/" + URLEncoder.encode(symbol, "UTF-8") + 
				"?period1=" + startTime.getDateTime() + "&period2=" + endTime.getDateTime() + "&interval=1d&events=history&crumb=" + cookieCrumb;
		
		// read data with cookies
		String fileData = getUrlContent(urlStr, false, cookieString);
		// Invalid cookie?
		if( fileData.contains("Invalid cookie") ) {
			// getUrlContent is called with strictUrl false, so error bodies come back as text and
			// are detected by their content here.
			Log.error("Cannot download data from yahoo. Invalid cookie. " + urlStr);
			throw new Exception("Cannot download data from yahoo.");
		}
		
		// store bars into a CSV file		
		CsvWriter csvWriter = new CsvWriter(outFile);
		csvWriter.openFile(true);
		// The try/finally closes the CSV file even when a row fails to parse and the exception
		// propagates.
		try {
		              
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing makes a date such as 2020-02-30 throw instead of rolling over to
		// March 1.
		dateFormat1.setLenient(false);
		
		// Output dates use dots, so 2021-03-05 becomes 2021.03.05.
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd");		
		
		// Date,Open,High,Low,Close,Volume,Adj Close
		String[] rowData = new String[6];		
		String[] rowTmp;
		String row;
		Scanner sc = new Scanner(fileData);
		if(sc.hasNextLine()) {
			// The header row is skipped, and an empty body yields a file with no rows.
			sc.nextLine(); // skip first row
		}
		while(sc.hasNextLine()) {			
			row =  sc.nextLine();			
			// Each row needs at least six comma-separated fields, or the indexing below throws;
			// any fields past the sixth are dropped.
			rowTmp = row.split(",");						
			rowData[0] = dateFormat2.format(dateFormat1.parse(rowTmp[0]));
			rowData[1] = rowTmp[1];
			rowData[2] = rowTmp[2];
			rowData[3] = rowTmp[3];
			rowData[4] = rowTmp[4];
			rowData[5] = rowTmp[5];
						
			// The same rowData array is refilled and passed to write for every row.
			csvWriter.write(rowData);			
		}
		
		} finally {
		// close csv writer		
		csvWriter.closeFile();
		}
		
		return outFile;
	}
	
	private String getCookieCrumb(String quoteUrl) throws Exception {
		
		String cookieCrumb = null;
		// Cleared first so a cookie from an earlier call cannot carry over, and the final null
		// check catches responses without Set-Cookie.
		cookieString = null;
		
		BufferedReader in = null;
		CloseableHttpClient httpClient = null;
		
		try {
			HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
			
			httpClient = httpClientBuilder.build();
								
			HttpGet request = new HttpGet(quoteUrl);
			HttpResponse response;
						
			response = httpClient.execute(request);		
			
			// check , if url was found + read crumb
			int resultHttpCode = response.getStatusLine().getStatusCode();
			
			if(resultHttpCode != 200) {
				throw new Exception("HTML status code - " + response.getStatusLine().getStatusCode());				
			}
			
			// get cookie (the last Set-Cookie header wins)
			Header[] allHeaders = response.getAllHeaders();
			// Later headers overwrite earlier ones, so with two Set-Cookie headers only the second
			// is kept.
			for (Header curHeader : allHeaders) {
				if(curHeader.getName().equalsIgnoreCase("Set-Cookie")) {
					cookieString = curHeader.getValue();
				}				
			}
						
			InputStream is = response.getEntity().getContent();			
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			in = new BufferedReader(isr);
			
			// get crumb
			String crumbMask = "CrumbStore\":{\"crumb\":\"";
			String line = null;
			while((line = in.readLine()) != null) {				
				if(line.contains(crumbMask)) {
					int pos = line.indexOf(crumbMask);
					int posEnd = line.indexOf("\"", pos + crumbMask.length());
					// For a line containing CrumbStore":{"crumb":"abc"}, the substring starts
					// after the mask and ends at the next quote, giving "abc".
					cookieCrumb = line.substring(pos + crumbMask.length(), posEnd);
					break;
					
				}
			}
			
			in.close();
			
		} catch ( Error e ) {
			throw new Exception("Cannot get Yahoo cookie crumb. Exc.", e);
		} catch ( Exception e )	{
						
			// Errors and exceptions are both rethrown as one Exception with the original as cause.
			throw new Exception("Cannot get Yahoo cookie crumb. Exc.", e);
		} finally {
			if(in != null) in.close();
			if(httpClient != null) httpClient.close();
		}
		
		if(cookieCrumb == null || cookieString == null) {
			throw new Exception("Cannot get Yahoo cookies / crumb.");
		}
		
		return cookieCrumb;
	}
	
	/**
	 * Sends a GET carrying the given Set-Cookie value as a client cookie and returns the whole
	 * body as a string; with strictUrl false, non-200 bodies are returned too.
	 */
	private String getUrlContent(String urlStr, boolean strictUrl, String cookie) throws Exception {
		String result = "";
		CloseableHttpClient httpClient = null;
		
		try {			
			CookieStore cookieStore = new BasicCookieStore();
			
			// cookie format: name=value; expires=...; path=...; domain=...
			String cookieValue = cookie.split(";")[0];
			// The cookie must have at least four ;-separated parts: name=value, expires, path,
			// domain. "B=xyz; expires=...; path=/; domain=.yahoo.com" gives name B, value xyz,
			// path "/" and domain ".yahoo.com", and fewer parts throw.
			String cookieName = cookieValue.split("=")[0]; 
			cookieValue = cookieValue.replaceFirst(cookieName + "=", ""); 
			String expires = cookie.split(";")[1].split("=")[1]; 
			String path = cookie.split(";")[2].split("=")[1]; 
			String domain = cookie.split(";")[3].split("=")[1];
			
			SimpleDateFormat sdf = new SimpleDateFormat();
			
			
			BasicClientCookie cck = new BasicClientCookie(cookieName, cookieValue);
			
			cck.setPath(path);
			cck.setDomain(domain);
			
			cookieStore.addCookie(cck);
			
			// The store is the client's default, so the cookie is sent only if its domain and path
			// match the request URL.
			httpClient = HttpClientBuilder.create().setDefaultCookieStore(cookieStore).build();
			
			HttpGet request = new HttpGet(urlStr);
			HttpResponse response;
						
			response = httpClient.execute(request);		
			
			// check , if url was found			
			int resultHttpCode = response.getStatusLine().getStatusCode();
			
			if( strictUrl && resultHttpCode != 200) {
				throw new Exception("HTML status code - " + response.getStatusLine().getStatusCode());				
			}
			  
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			result = SQUtils.inputStreamToString(is);
			
		} catch ( Error e ) {
			throw new Exception("Unable to get data from the URL '" + urlStr + "'. Exc.", e);
		} catch ( Exception e )	{
						
			throw new Exception("Unable to get data from the URL '" + urlStr + "'. Exc.", e);
		} finally {
			// The body is read fully into result before the client is closed.
			if(httpClient != null) httpClient.close();
		}
		
		return result;
	}
	
}
