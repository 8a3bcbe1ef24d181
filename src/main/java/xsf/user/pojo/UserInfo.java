/*
 * Stores one user's profile as plain fields plus a Hashtable of extra attributes. parse exposes
 * both by substituting bracketed placeholders in text, and toDictionary copies them under
 * S_-prefixed keys. Permission records are attached as a whole map by setVObject and read back by
 * checkObject and getObject.
 */
package xsf.user.pojo;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import xsf.user.IUserInfo;

public class UserInfo implements IUserInfo
{
	private static final long serialVersionUID = 1L;

	private long userId;
	private int avatar;
	private int sex;
	private int age;
	private String nick;
	private long tenantId;
	private int state;
	private Date lastActivityTime;
	private int type;
	private String trends;

	/**
	 * These start empty rather than null because parse and toDictionary use them without null
	 * checks. String.replace and Hashtable.put both throw NullPointerException on a null value.
	 */
	private String ip = "", host = "", name = "", passwordKey = "";

	private Hashtable<String, Object> attributes = new Hashtable<String, Object>();

	private Hashtable<Long, VObject> vObjects = null;

	@Override
	public long getId()
	{
		return this.userId;
	}

	@Override
	public void setId(long id)
	{
		this.userId = id;
	}

	@Override
	public Object get(String key)
	{
		return attributes.get(key);
	}

	@Override
	public void set(String key, Object value)
	{
		// Hashtable rejects null values, so a null is skipped and any existing value for the key
		// is kept.
		if (value != null)
			attributes.put(key, value);
	}

	@Override
	public long getID()
	{
		return userId;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public int getState()
	{
		return state;
	}

	@Override
	public long getTenantID()
	{
		return tenantId;
	}

	@Override
	public void setID(long id)
	{
		userId = id;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setState(int state)
	{
		this.state = state;
	}

	@Override
	public void setTenantID(long tenantID)
	{
		this.tenantId = tenantID;
	}

	@Override
	public String getPasswordKey() {
		return passwordKey;
	}

	@Override
	public void setPasswordKey(String passwordKey) {
		this.passwordKey = passwordKey;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public String getIP() {
		return ip;
	}

	@Override
	public void setHost(String host) {
		this.host=host;
	}

	@Override
	public String getNick() {
		return nick;
	}

	@Override
	public void setNick(String nick) {
		this.nick=nick;
	}

	@Override
	public int getAvatar() {
		return avatar;
	}

	@Override
	public void setAvatar(int avatar) {
		this.avatar=avatar;
	}

	@Override
	public int getSex() {
		return sex;
	}

	@Override
	public void setSex(int sex) {
		this.sex=sex;
	}

	@Override
	public int getAge() {
		return age;
	}

	@Override
	public void setAge(int age) {
		this.age=age;
	}

	@Override
	public void setIP(String ip) {
		this.ip=ip;
	}

	@Override
	public String parse(String origin)
	{
		// Built-in placeholders are replaced first, then one per attribute key. For example, with
		// name "li", userId 7 and attribute dept="HR", "[USERNAME]#[USERID] in [dept]" becomes
		// "li#7 in HR".
		String content = origin.replace("[USERID]", "" + userId).replace("[USERNAME]", name).replace("[PASSWORDKEY]", passwordKey).replace("[HOST]", host).replace("[IP]", ip);
		for (String key : attributes.keySet())
		{
			content = content.replace("[" + key + "]", "" + attributes.get(key));
		}
		return content;
	}

	@Override
	public Hashtable<String, Object> toDictionary()
	{
		Hashtable<String, Object> parms = new Hashtable<String, Object>();
		parms.put("S_USERID", userId);
		parms.put("S_USERNAME", name);
		parms.put("S_PASSWORDKEY", passwordKey);
		parms.put("S_HOST", host);
		if (ip != null)
			parms.put("S_IP", ip);
		for (String key : attributes.keySet())
		{
			// Keys are upper-cased, so attribute "dept" becomes S_DEPT, and an attribute named
			// "userid" would overwrite S_USERID.
			parms.put("S_" + key.toUpperCase(), attributes.get(key));
		}
		return parms;
	}

	@Override
	public Date getLastActivityTime()
	{
		return lastActivityTime;
	}

	@Override
	public void setLastActivityTime(Date lastActivityTime)
	{
		this.lastActivityTime = lastActivityTime;
	}

	/**
	 * The map is kept by reference, so later changes to it are seen by checkObject, getObject and
	 * getObjects.
	 */
	public void setVObject(Hashtable<Long, VObject> vObjects) {
		this.vObjects=vObjects;
	}

	@Override
	public boolean checkObject(Long objectID) {
		// Any id of zero or below passes without a lookup. A positive id needs an entry whose
		// actionIndexes is above zero. A null id fails on unboxing.
		if(objectID<=0)return true;
		return vObjects!=null&&vObjects.containsKey(objectID)&&vObjects.get(objectID).getActionIndexs()>0;
	}

	@Override
	public VObject getObject(Long objectID) {
		// Returns null for a non-positive id, a missing map, or an id that is not in the map.
		return objectID>0&&vObjects!=null&&vObjects.containsKey(objectID)?vObjects.get(objectID):null;
	}

	@Override
	public Map<Long,VObject> getObjects() {
		return vObjects;
	}

	@Override
	public String getTrends() {
		return this.trends;
	}

	@Override
	public void setTrends(String trends) {
		this.trends=trends;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type=type;
	}
}
