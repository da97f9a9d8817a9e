/*
 * Reads a "gmg" configuration asset with a SAX parser to decide whether a more-games screen is
 * available, and launches that screen's activity. IsEnabled calls readConfiguration, which plugs a
 * GMGSaxHandler into an XMLReader, parses the asset and returns the handler with the attributes of
 * the "gmg" element copied into public fields. The asset is parsed again on every IsEnabled call;
 * nothing is cached. Show does not check IsEnabled, and both rely on SellevioActivity.s_activity
 * being set.
 */
package com.sellevio.android;

import android.content.Intent;

import com.ama.GMGActivity;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SellevioAmaGMG {
	
	/**
	 * Builds an explicit intent for GMGActivity and posts the launch through runOnUiThread, so
	 * callers on any thread can use it.
	 */
	public static void Show()
	{
		SellevioActivity.s_activity.runOnUiThread(new Runnable() {
        	@Override
        	public void run()
        	{
        		Intent more_game_intent = new Intent(SellevioActivity.s_activity, GMGActivity.class);
    		
        		SellevioActivity.s_activity.startActivity(more_game_intent);
        	}
        });
		
	}
	
	public static boolean IsEnabled()
	{
		GMGSaxHandler handler = readConfiguration();
		// no handler when the configuration could not be read
		return handler != null && handler.gmgEnabled;
	}
	
	/**
	 * Fields keep their defaults unless a "gmg" element is parsed; if several appear, the last
	 * one's attributes win.
	 */
	private static class GMGSaxHandler extends DefaultHandler {
		
		public boolean gmgEnabled = false;
		public String gmgBuildId = null;
		public String gmgEndpoint = null;
		public String gmgOrientation = null;
		public String gmgHookClassname = null;
		public float gmgStilltime = 0.0f;
		
		@Override
		public void startDocument() throws SAXException {

		}

		@Override
		public void endDocument() throws SAXException {

		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			
			if (localName.equals("gmg")) {
				
				// Only the exact string "1" enables the feature, so "true" or " 1" read as
				// disabled. If "active" is absent, getValue returns null and compareTo throws,
				// which ends the parse and makes readConfiguration return null.
				gmgEnabled = (atts.getValue("active").compareTo("1") == 0);
				gmgBuildId = atts.getValue("build");
				gmgEndpoint = atts.getValue("endpoint");
				gmgOrientation = atts.getValue("orientation");
				gmgHookClassname = atts.getValue("hook");
				
				String timeValue = atts.getValue("stilltime");
				// A missing stilltime gives 0. A non-numeric value throws NumberFormatException,
				// which aborts parsing the same way.
				if (timeValue != null)
					gmgStilltime = Float.parseFloat(timeValue);
				else
					gmgStilltime = 0.0f;
			}
			
	     }
		
		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {

		}

		@Override
		public void characters(char[] ch, int start, int length) {

		}

	}
	
	private static GMGSaxHandler readConfiguration()
	{
		try {
	    
			/* Create a new SAXParserFactory. */
	    	SAXParserFactory spf = SAXParserFactory.newInstance();
	    	/* Namespace aware, so that every parser fills localName. */
	    	spf.setNamespaceAware(true);
	    	/* Create a SAXParser from the factory. */
	    	SAXParser sp = spf.newSAXParser();
	    	/* Get the XMLReader of the SAXParser we created. */
	    	XMLReader xr = sp.getXMLReader();
	    	
	    	/* Create the handler reading the gmg configuration */
	    	GMGSaxHandler handler = new GMGSaxHandler();
	    	/* Set the Handler into the XMLReader. */
	    	xr.setContentHandler(handler);
	    	
	    	// The path is relative to the APK's assets root; a missing file throws IOException
	    	// here.
	    	InputStream stream = SellevioActivity.s_activity.getAssets().open("gmg/config.xml");
	    
	    	/* Parse the XML-data from the asset file. */
	    	xr.parse(new InputSource(stream));
	    	/* Parsing has finished. */
	    	
	    	stream.close();
	    
	    	return handler;
	     } catch (Exception e) {
	    	 e.printStackTrace();
	    	 // Every failure (missing asset, malformed XML, bad attribute) collapses to null,
	    	 // which IsEnabled reports as disabled.
	    	 return null;
	     }
	
	}

}
