/*
 * Loads a Log4j 2 XML configuration from src/values under the working directory and initializes
 * logging with it. It then logs one message at each of six levels, and which ones appear depends
 * on the levels that file configures.
 */
package Dtest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Configurator;

public class Tlog4j
{

	static Logger logger = null;
	
	
	public static void main(String[] args) throws FileNotFoundException, IOException
	{
		
		String root = System.getProperty("user.dir");
		String xml = root + "/src/values/Dlog4j.xml";
		
		FileInputStream in = new FileInputStream(xml);
		// The source keeps a copy of the file's bytes, so the stream is closed at once.
		ConfigurationSource source = new ConfigurationSource(in);
		in.close();
		// A null class loader leaves Log4j to choose its default.
		Configurator.initialize(null, source);
		
		// The logger is named by the full configuration file path.
		logger = LogManager.getLogger(xml);
		
		logger.trace("trace");
		logger.error("error");
		logger.info("info");
		logger.debug("debug");
		logger.warn("warn");
		logger.fatal("fatal");
		
	}
	
}
