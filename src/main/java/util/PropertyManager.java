/*
 * Keeps a subclass's settings in a Properties file, with fields copied in by propertiesToVar and
 * out by varToProperties. loadProperties reads the file if it exists, pushes the values into
 * fields, and writes a new file when none existed. saveProperties refreshes the entries from
 * fields before writing.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public abstract class PropertyManager {

   File file;
   Properties properties = new Properties();

   /**
    * Throws NumberFormatException when the key is missing or its value is not a decimal integer.
    */
   protected int getIntProperty (String key) {
      return Integer.parseInt (properties.getProperty (key));
   }

   protected String getStringProperty (String key) {
      return properties.getProperty (key);
   }

   public abstract void initProperties();

   public synchronized void loadProperties() throws IOException {
      if (file.exists()) {
         FileInputStream in = null;
         try {
            in = new FileInputStream (file);
            properties.load (in);
         }
         finally {
            if (in != null) {
               in.close();
            }
         }
      }
      propertiesToVar();
      if (!file.exists()) {
         saveProperties();
      }
   }

   public abstract void propertiesToVar();

   private PropertyManager () { }

   /**
    * initProperties runs inside this constructor, before any subclass constructor body.
    */
   public PropertyManager (File file) {
      this.file = file;
      initProperties();
   }

   protected void setProperty (String key, int value) {
      properties.put (key, String.valueOf (value));
   }

   protected void setProperty (String key, String value) {
      properties.put (key, value);
   }

   public synchronized void saveProperties() throws IOException {
      FileOutputStream out = null;
      varToProperties();
      try {
         out = new FileOutputStream (file);
         properties.save (out, this.toString());
      }
      finally {
         if (out != null) {
            out.close();
         }
      }
   }

   public abstract void varToProperties();
}
