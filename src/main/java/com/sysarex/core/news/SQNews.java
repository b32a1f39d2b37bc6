/*
 * Fetches the newest news item from a server and shows it in a dialog once. checkForNews reads the
 * last shown id from the database setting "lastNews" (default "0") and posts it with product,
 * version, license and machine identifiers. It parses the XML reply and keeps the highest-id item
 * in the shared news field. displayNews then stores that id and opens the dialog, so it only has
 * something to show after a successful check. A single lazily created instance holds this state.
 */
package com.sysarex.core.news;

import com.sysarex.core.update.SQUpdateConsts;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQNews
{
	public static final Logger Log = LoggerFactory.getLogger("SQNews");
	
    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to obtain an object.
     */
    private static SQNews instance=null;
    
    /**
     * Newest item from the last successful check, or null when the reply had none; read by
     * newsExists and displayNews.
     */
    private SQNewsInfo news;
                    
    public static SQNews getInstance() 
    {
        if(instance==null) 
        {
            instance = new SQNews();
        }
        return instance;
    }

    private SQNews() 
    {
        
    }

    public boolean newsExists() 
    {
        return news!=null;
    }
    
    /**
     * If the request or parsing throws, news is not reassigned and keeps its earlier value; the
     * error is logged and rethrown wrapped.
     */
    public void checkForNews() throws Exception
    {
    	try {
	    	// get last news id from DB
	    	String lastNewsId = MainApp.getDb().getSetting("lastNews", "0");
	    	
	    	// get xml data with news 
	    	String text = getAvailableNews(lastNewsId);
	    	
	    	// get news from xml data
	    	news = parseNews(text);
	    	
    	} catch (Exception e) {
    		Log.error("There was a problem checking for news. Exc.", e);
    		throw new Exception("There was a problem checking for news. Exc.", e);
		}
    }
    
    /**
     * The id is stored before the dialog opens, so the next check sends this id even if the dialog
     * is closed at once.
     */
    public void displayNews() 
    {
        if(news==null) {
            return;
        }
        
        // save id to db
        MainApp.getDb().setSetting("lastNews", news.id + "");
        
        SQNewsDialog dlg = new SQNewsDialog(news);
        dlg.setVisible(true);        
    }

    /**
     * Returns null when there is no newsList element or it has no news children. A missing or
     * non-numeric id attribute makes Integer.valueOf throw, which reaches checkForNews. Because
     * the test is strictly greater, with equal ids the first item wins. With ids 3, 7 and 5 the
     * item with id 7 is returned, provided it exceeds the fresh SQNewsInfo's starting id.
     */
    private SQNewsInfo parseNews(String text) throws Exception
    {
    	// transform string to xml
        Document xml = SQUtils.stringToXml(text);
                
        // get root element
        Element elRoot = xml.getRootElement();  
        
        // get news element
        Element elNewsList = elRoot.getChild("newsList");
        if(elNewsList==null) return null;
        
        // get news array
        List<Element> children = elNewsList.getChildren("news");        
        if(children.isEmpty()) return null;
        
        // search the news with the highest id
        SQNewsInfo news = new SQNewsInfo();
        for (Element elNews : children) 
        {
            int id = Integer.valueOf(elNews.getAttributeValue("id"));
            if(id > news.id) {
                // found newer news
                news.id = id;
                news.text = elNews.getTextTrim();
                news.isUrl = isUrl(elNews);
            }
        }
        
        return news;
    }

    /**
     * The attribute is trimmed and lowercased first, so " TRUE " counts as true, while "yes" or a
     * missing attribute gives false.
     */
    private boolean isUrl(Element el)
    {
        String text = el.getAttributeValue("url");
        if(text==null) return false;
        text = text.trim().toLowerCase();
        if(text.equals("true")) return true;
        return false;
    }
    
    private String getAvailableNews(String id) throws Exception 
    {
        try {
            // send request to server and get xml data with news
            Log.info("Checking for news. Mode[" + MainApp.getMode() + "]");
            // Each key and value is URL-encoded and pairs are joined with "&", giving a form body
            // such as product=X&version=12&id=0.
            String data = URLEncoder.encode("product", "UTF-8") + "=" + URLEncoder.encode(MainApp.getProduct(), "UTF-8");
            data += "&" + URLEncoder.encode("version", "UTF-8") + "=" + URLEncoder.encode(MainApp.getAppVersion()+"", "UTF-8");
            data += "&" + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");           
            String license = MainApp.getLicenseCode();
            // A null license is sent as an empty value instead of making the encoder fail.
            if(license==null) license="";
            data += "&" + URLEncoder.encode("license", "UTF-8") + "=" + URLEncoder.encode(license, "UTF-8");   
                        
            data += "&" + URLEncoder.encode("mac", "UTF-8") + "=" + URLEncoder.encode(MainApp.getMACaddress(), "UTF-8");   
            data += "&" + URLEncoder.encode("disksn", "UTF-8") + "=" + URLEncoder.encode(MainApp.getDiskSN(), "UTF-8");   
            data += "&" + URLEncoder.encode("uniqid", "UTF-8") + "=" + URLEncoder.encode(MainApp.getUniqID(), "UTF-8");
            
            data += "&" + URLEncoder.encode("dateid", "UTF-8") + "=" + URLEncoder.encode(MainApp.getDateID()+"", "UTF-8");       
            data += "&" + URLEncoder.encode("hardwareid", "UTF-8") + "=" + URLEncoder.encode(MainApp.getHardwareID(), "UTF-8");
            data += "&" + URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(MainApp.getMode(), "UTF-8");
            
            // send data - the result is xml
            URL url = new URL(SQUpdateConsts.serverUrl("News.Server", "https://autoupdate.vendor.example/newscheck.php"));
            URLConnection urlConn = url.openConnection();
            // Enabling output makes the connection send the body as a request; over HTTP this
            // turns it into a POST.
            urlConn.setDoOutput(true);
            // The writer is closed before the response is read, so the whole body is sent first.
            try (OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream())) {
                wr.write(data);
                wr.flush();
            }
            
            // server response
            return SQUtils.inputStreamToString(urlConn.getInputStream());
            
    	} catch(IOException e) {
            // Only the exception's text goes into the new exception, not the exception itself as
            // cause; the full trace is in the log.
            Log.error("No internet connection!?", e);
            throw new Exception("No internet connection!? Exc. " + e);
            
    	} catch(Exception e) {
            Log.error("Unable to get a response from the SysaRex server.", e);
            throw new Exception("Unable to get a response from the SysaRex server. Exc." + e);
        }
    }

}
