/*
 * Loads plugin configuration from a bundled asset. readWupObjectFromFile reads a whole asset into
 * memory and decodes one keyed object onto a template through PropertiesReader. loadPiConfig uses
 * it to read a PiMeta from "meriapp.m" and copies its versions, tag and plugin entries into a
 * PiConfig that the caller supplies. PiEntry and PiConfig are plain data holders.
 */
package app.assistant;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.pluginsdk.IPiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PiConfigReader {
    private static final String TAG = "PiDescriptorParser";
    private static final boolean DEBUG = false;
    
    public static class PiEntry {
        public int id;
        
        public int kind;
        
        public int level;
        
        public PiEntry() {
            
        }
        
        public PiEntry(int id, int kind, int level) {
            this.id = id;
            this.kind = kind;
            this.level = level;
        }
    }
    
    public static class PiConfig {
        public long timestamp = 0;
        
        public int appVersion = 0;
        public int configVersion = 0;
        public int dataVersion = 0;
        public String configTag = null;
        
        /**
         * Keyed by plugin id; loadPiConfig adds to this map without clearing it, so entries
         * already present stay unless their id is replaced.
         */
        public HashMap<Integer, IPiInfo> piEntries = new HashMap<Integer, IPiInfo> ();
        
        public PiConfig() {
            
        }
    }

    /**
     * Read a wup object from the given file.
     * 
     * @param assetManager
     * @param fName
     * @param keyName
     * @param template - the object for decoding from file
     * @return decoded object from file named <b>fName</b> 
     *      or null in case of an I/O error
     */
    public static <T> T readWupObjectFromFile (
            AssetManager assetManager, String fName, String keyName, T template) {
        
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        T result = null;
        
        // A null key or file name returns null before any I/O is done.
        if (null == keyName || null == fName) {
            return result;
        }
        
        try {
            inputStream = assetManager.open(fName);
            
            outputStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int n = -1;
            // Copies the asset 1,024 bytes at a time until read returns -1, so the whole file is
            // in memory before decoding starts.
            while ((n = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, n);
            }
            
            byte[] srcContent = outputStream.toByteArray();
            
            PropertiesReader reader = new PropertiesReader();
            reader.setEncodingName("UTF-8");
            reader.decode(srcContent);
            
            // The decoded object is built on template.
            result = reader.get(keyName, template);
            
        } catch (IOException e) {
            // An IOException is swallowed and result stays null; exceptions of other types thrown
            // during decoding propagate to the caller.
            String message = "readWupObjectFromFile, err: " + e.getMessage();
        } finally {
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
                
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                String message = "readWupObjectFromFile, err: " + e.getMessage();
            }
        }
        return result;
    }
    
    public static int loadPiConfig(Resources resource, long timestamp, PiConfig piConfig) {
        final PiMeta template = new PiMeta();
        PiMeta piMeta = readWupObjectFromFile(
                resource.getAssets(), "meriapp.m", "meriapp", template);
        if (piMeta == null) {
            // A missing or undecodable asset returns -1 and leaves piConfig unchanged.
            return -1;
        }
        
        piConfig.appVersion = piMeta.appVersion;
        piConfig.configVersion = piMeta.configVersion;
        piConfig.timestamp = piMeta.timestamp;
        piConfig.dataVersion = piMeta.dataVersion;
        piConfig.configTag = piMeta.configTag;
        
        // A matching timestamp returns 0 after the versions and tag are updated but before
        // piEntries is touched.
        if (piMeta.timestamp == timestamp) {
            return 0;
        }
        
        if (piMeta.skeletonMsgs != null) {
            for (PiSkeletonMsg skeletonMsg : piMeta.skeletonMsgs) {
                // Skeleton entries go in first, so a config entry below with the same id replaces
                // its skeleton entry, since HashMap.put overwrites.
                piConfig.piEntries.put(skeletonMsg.id, new IPiInfo(skeletonMsg, true, 2));
            }
        }
        
        if (piMeta.configMsgs != null) {
            // read all entry fields of a config
            int status = 1;
            // Config entries get status 1, or status 2 when CrashGuard.isDebuggable() is true.
            if (CrashGuard.isDebuggable()) {
                status = 2;
            }
            for (PiConfigMsg configMsg : piMeta.configMsgs) {
                piConfig.piEntries.put(configMsg.id, new IPiInfo(configMsg, status));
            }
        }
        
        return 0;
    }
}
