package com.tencent.appbooster.service;

import java.io.IOException;
import java.io.InputStream;

import app.assistant.AdapterConfig;
import app.assistant.PropertiesReader;
import com.tencent.pluginsdk.PluginContext;

public class AdaptManager {

	private final String TAG = "--AdaptManager--";
	
	private static AdaptManager sInstance;
	
	private String manufacturer;								// 手机厂商
	private boolean featureOne;					
	private boolean featureTwo;		
	private PlatformType platformType;
	private boolean featureThree;		
	private boolean featureFour;
	private String extraName;
	private String rootCommand;									// root权限的命令：一般为su
	private boolean featureFive;
	private boolean featureSix;
	private boolean featureSeven;
	private boolean featureEight;
	private boolean featureNine;
	
	public enum PlatformType{
		STANDARD
    }
	
	/**
	 * Reads adapter.properties from the plugin assets. The defaults below apply only when opening
	 * or reading throws IOException. An empty asset leaves strings and platformType null and every
	 * flag false.
	 */
	private AdaptManager(){
		InputStream in = null;
	    try{ 
	    	in = PluginContext.getApplicationContext().getAssets().open("adapter.properties");
		    int size = in.available();
		    if(size > 0){
		    	// The whole asset goes into one buffer sized by available().
		    	byte[] buffer = new byte[size];
			    in.read(buffer);
			    
			    PropertiesReader reader = new PropertiesReader();
			    reader.setEncoding("UTF-8");
			    reader.load(buffer);
			    AdapterConfig config = reader.read("manufacturer", new AdapterConfig());
			    
			    manufacturer = config.manufacturer;
			    
			    featureOne = config.featureOne;
			    
			    featureTwo = config.featureTwo;
			    
			    // Both branches give STANDARD, so any platformType value in the file maps to it.
			    if(config.platformType == 0){
			    	platformType = PlatformType.STANDARD;
				}
			    else{
			    	platformType = PlatformType.STANDARD;
			    }
			    
			    featureThree = config.featureThree;
			    
			    featureFour = config.featureFour;
			    
			    extraName = config.extraName;
			    
			    rootCommand = config.rootCommand;
			    
			    featureFive = config.featureFive;
			    
			    featureSix = config.featureSix;
			    
			    featureSeven = config.featureSeven;
			    
			    featureEight = config.featureEight;
			    
			    featureNine = config.featureNine;
		    }
	    } catch(IOException e){
	    	manufacturer = "";
			featureOne = true;
			featureTwo = true;
			platformType = PlatformType.STANDARD;
			featureThree = true;
			featureFour = true;
			extraName = "";
			rootCommand = "su";
			featureFive = true;
			featureSix = false;
			featureSeven = true;
			featureEight = true;
			featureNine = true;
	    } finally {
	    	if(in != null){
	    		try {
					in.close();
				} catch (IOException e) {}
	    	}
	    }
	}
	
	/**
	 * Created on the first call and then kept, so the properties file is read only when the
	 * instance is built.
	 */
	public static AdaptManager getInstance(){
		if(sInstance == null){
			sInstance = new AdaptManager();
		}
		return sInstance;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public boolean isFeatureOne() {
		return featureOne;
	}

	public boolean isFeatureTwo() {
		return featureTwo;
	}

	public PlatformType getPlatformType() {
		return platformType;
	}

	public boolean isFeatureThree() {
		return featureThree;
	}

	public boolean isFeatureFour() {
		return featureFour;
	}

	public String getExtraName() {
		return extraName;
	}

	public String getRootCommand() {
		return rootCommand;
	}

	public boolean isFeatureFive() {
		return featureFive;
	}

	public boolean isFeatureSix() {
		return featureSix;
	}

	public boolean isFeatureSeven() {
		return featureSeven;
	}

	public boolean isFeatureEight() {
		return featureEight;
	}

	public boolean isFeatureNine() {
		return featureNine;
	}
	
}
