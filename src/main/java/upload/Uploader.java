/*
 * Keeps a per-instance map from random string ids to uploader objects: putNew stores an object
 * under a fresh id and returns that id, which get and remove then use.
 */
package upload;

import base.ANlogger;
import base.LanguageBundle;

import java.util.HashMap;
import java.util.Random;

import objects.ANuploaderObject;

public class Uploader {
	private static final String sectionN = "Uploader";
	private static Random rand = new Random();
	
	private HashMap uploader = null;
	public Uploader()
	{
		this.uploader = new HashMap();
	}
	
	private void debug(String msg)
	{
		ANlogger.debug("Uploader: " + msg);
	}
	
	private void warn(String msg)
	{
		ANlogger.warn("Uploader: " + msg);
	}
	
	private String getMsg(String lang, String msgID) {
		return LanguageBundle.getMsg(lang,sectionN,msgID);
	}
	
	
	private String getUniqueID()
	{
		long l = Uploader.rand.nextLong();
		// Negative values are negated, so -42 gives "ID42"; zero takes the else branch and gives
		// "ID0".
		if (l > 0){
			return "ID"+l;
		} else {
			return "ID"+(-l);
		}
	}
	
	public ANuploaderObject get(String uploaderid) {
		// An empty map returns null, the same result an unknown id gets from the lookup below.
		if (this.uploader.isEmpty()){
			return null;
		}
		return (ANuploaderObject) this.uploader.get(uploaderid);
	}
	
	public void put(String id, ANuploaderObject uo)
	{
		// Storing under an id already in the map replaces the object held there.
		this.uploader.put(id,uo);
	}
	
	/**
	 * 
	 * @param uo {@link objects.ANuploaderObject} Uploader object 
	 * @return new unique id of uploader, for management of uploads etc.*/
	public String putNew(ANuploaderObject uo)
	{		
		String id = this.getUniqueID();
		this.put(id,uo);
		return id;
		
	}
	
	public void remove(String id)
	{
		this.uploader.remove(id);
	}
}
