/*
 * Declares the user record contract: typed profile and login fields, a free-form attribute store,
 * a dictionary view, and lookups of per-object permission records keyed by id. Because it extends
 * Serializable and IParse, every implementation must be serializable and must provide parse.
 */
package xsf.user;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import xsf.IParse;
import xsf.user.pojo.VObject;

/**
 * @class remark：IUserInfo，用户信息统一存储接口
 */
public interface IUserInfo extends Serializable, IParse{
	int getAvatar();

	void setAvatar(int avatar);

	int getSex();

	void setSex(int sex);

	String getTrends();

	void setTrends(String trends);

	int getAge();

	void setAge(int age);

	void setNick(String nick);

	String getNick();

	int getType();

	void setType(int type);

	void setHost(String host);

	void setIP(String ip);

	long getId();

	/**
	 * Deprecated upper-case twins of setId and getId.
	 */
	@Deprecated
	void setID(long id);

	@Deprecated
	long getID();

	void setId(long id);

	String getName();

	void setName(String name);

	int getState();

	void setState(int state);

	long getTenantID();

	void setTenantID(long tenantID);

	String getPasswordKey();

	void setPasswordKey(String passwordKey);

	/**
	 * Untyped storage for attributes beyond the fixed fields.
	 */
	Object get(String key);

	void set(String key, Object value);

	String getHost();

	String getIP();

	Map<String, Object> toDictionary();

	boolean checkObject(Long objectID);

	VObject getObject(Long objectID);

	Map<Long, VObject> getObjects();

	public Date getLastActivityTime();

	public void setLastActivityTime(Date lastActivityTime);
}
