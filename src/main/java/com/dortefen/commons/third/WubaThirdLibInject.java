/*
 * Process-wide registry that maps names to IThirdCommon implementations, created lazily by the
 * holder class on the first getInstance call. Registering a name that already exists replaces the
 * earlier entry, and containsThirdCommon reports false for a name mapped to null.
 */
package com.dortefen.commons.third;

import java.util.HashMap;

public class WubaThirdLibInject {
	
	private HashMap<String, IThirdCommon> mThridLibs = new HashMap<String, IThirdCommon>();

	
	private static class ThridLibHandler{
		private static WubaThirdLibInject instance = new WubaThirdLibInject();
	}
	
	private WubaThirdLibInject(){}
	
	public static WubaThirdLibInject getInstance(){
		return ThridLibHandler.instance;
	}
	
	public synchronized void register(String name, IThirdCommon thirdCommon){
		mThridLibs.put(name, thirdCommon);
	}
	
	public synchronized void unRegister(String name){
		mThridLibs.remove(name);
	}
	
	public IThirdCommon getThirdCommon(String name){
		return mThridLibs.get(name);
	}
	
	public boolean containsThirdCommon(String name){
		return (mThridLibs.containsKey(name) && mThridLibs.get(name) != null);
	}
	
	public synchronized void clear(){
		mThridLibs.clear();
	}
	
	
}
