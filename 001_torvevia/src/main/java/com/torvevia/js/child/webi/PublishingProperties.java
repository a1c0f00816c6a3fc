/*
 * Loads the publishing settings: defaults bundled as a classpath resource, overridden by a
 * .properties file that is named after the jar holding this class and sits beside it. Keys in that
 * file but absent from the defaults are dropped. The file is rewritten when it was missing or lost
 * keys, so a new file gets every default written out. Getters read the merged set, with typed
 * variants for integers, booleans and MediaProperties names.
 */
package com.torvevia.js.child.webi;

import com.sap.tracelog.TraceLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class PublishingProperties
{
    private Properties properties = null;

    public PublishingProperties() throws IOException
    {
        properties = new Properties();
        
        // retrieve the jar file location and compute the properties file name
        String path = PublishingProperties.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // The code-source path is URL-encoded, so characters such as spaces are decoded before the
        // file name is built.
        String decodedPath = URLDecoder.decode(path, "UTF-8");
        // Example: /opt/app/webi.jar becomes /opt/app/webi, and the file read is
        // /opt/app/webi.properties. The path must contain .jar or substring throws.
        decodedPath = decodedPath.substring(0, decodedPath.lastIndexOf(".jar"));

        // load the default properties from the resource
        Set<Object> validKeys = new HashSet<Object>();
        InputStream ris = this.getClass().getResourceAsStream("/com/torvevia/js/child/webi/resources/default.properties");
        try
        {
            properties.load(ris);
            validKeys.addAll(properties.keySet());
        }
        finally
        {   
            ris.close();
        }
        
        // Starts true, so a missing file is created with the defaults. An existing file is
        // rewritten only when deprecated keys were removed. Example: with defaults a and b and a
        // file holding b and c, c is dropped, b keeps the file's value, and the file is rewritten
        // with a and b.
        boolean hasChanged = true;
        File file = new File(decodedPath + ".properties");
        if (file.exists())
        {
            HashSet<Object> deprecatedKeys = new HashSet<Object>();
            FileInputStream fis = new FileInputStream(file);
            try
            {
                properties.load(fis);
            }
            finally
            {
                fis.close();
            }
            
            TraceLog.XS(file.getAbsoluteFile() + " found");
            
            // we remove keys that are not in the default properties
            if (!validKeys.isEmpty())
            {
                // Keys are collected first and removed in a second loop, because removing while
                // iterating the Hashtable key set would throw ConcurrentModificationException.
                for(Object key : properties.keySet())
                {
                    if (!validKeys.contains(key))
                    {
                        deprecatedKeys.add(key);
                    }
                }
                hasChanged = !deprecatedKeys.isEmpty();
                for(Object key : deprecatedKeys)
                {
                    TraceLog.XS("removing deprecated key " + key.toString());
                    properties.remove(key);
                }
            }
        }
        
        if (hasChanged)
        {
            // update the current file system file
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                properties.store(fos, "webi scheduling/publishing properties");
            }
            finally
            {
                fos.close();
            }
            TraceLog.XS("new properties file: " + file.getAbsolutePath());
        }
        
        // trace all properties
        for(Object key : properties.keySet())
        {
            TraceLog.XS("property: " + key + "->" + properties.get(key));
        }
    }
    
    public String getProperty(String propName)
    {
        return properties.getProperty(propName);
    }
    
    /**
     * Throws NumberFormatException when the key is missing or its value is not a decimal integer.
     */
    public int getPropertyAsInteger(String propName)
    {
        return Integer.parseInt(properties.getProperty(propName));
    }
    
    /**
     * Only true or yes, in any case, give true; a missing key or any other value gives false.
     */
    public boolean getPropertyAsBoolean(String propName)
    {
        String value = properties.getProperty(propName) ;
        return value != null &&
               (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
    }
    
    public static enum MediaProperties
    {
        PDF_DPI("rendering.pdf.dpi");

        String property = null;

        MediaProperties(String name)
        {
            property = name;
        }

        public String getPropertyName()
        {
            return property;
        }
    };
    
    public String getProperty(MediaProperties mp)
    {
        return properties.getProperty(mp.getPropertyName());
    }
}
