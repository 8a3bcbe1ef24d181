/*
 * Wraps an XMPP connection's roster to print contacts, groups and presence to standard output, to
 * log roster events, and to put every contact into a new group. It also reads and updates vCards
 * and checks whether a user is online. The roster is taken from the connection once, in the
 * constructor, so every roster method works on that same object. The vCard methods and the online
 * check use the connection itself. The online check goes outside XMPP: it asks the server's
 * presence plugin over HTTP and maps the first line of the reply to 0, 1 or 2.
 */
package com.ue.asf.openfire;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;

/**
 * 用户中心
 */
public class ASFRoster {
    
	/**
	 * Set once in the constructor and never reassigned, so a later roster from the same connection
	 * is not picked up.
	 */
	private Roster roster ;
	private XMPPConnection connection;
	
    public ASFRoster(XMPPConnection connection) {
        this.roster = connection.getRoster();
    	this.connection = connection;
    }
	  
    /**
     * 获取所有好友信息
     */
    public void getUsers() {
        // Prints one line per contact: name, JID, subscription type and group count, followed by
        // the status and sender of the presence the roster currently holds for that JID.
        for (RosterEntry entry : roster.getEntries()) {
            System.out.print(entry.getName() + " - " +entry.getUser() + " - " + entry.getType()+" - "+entry.getGroups().size());
            Presence presence = roster.getPresence(entry.getUser());
            System.out.println(" - " + presence.getStatus() + " - " + presence.getFrom());
        }
    }
    
    /**
     * 注册监听状态
     */
    public void addRosterListener() {
        // Each call registers one more listener, so calling this twice prints every event twice.
        roster.addRosterListener(new RosterListener() {
        	// 增加好友时
        	public final void entriesAdded(Collection<String> arg0) {
        		System.out.println("entriesAdded");
        	}
        	// 更新好友时
        	public final void entriesUpdated(Collection<String> arg0) {
        		System.out.println("entriesUpdated");        	}
        	// 删除好友时
        	public final void entriesDeleted(Collection<String> arg0) {
        		System.out.println("entriesDeleted");
        	}
        	// 好友状态发生变化时
        	public final void presenceChanged(Presence arg0) {
        		System.out.println("presenceChanged - >" + arg0.getStatus());
        	}
        });
    }

    // 获取所有组
    public void getGroups() {
    	System.out.println("======开始获取组及用户==========");
        Collection groups = roster.getGroups();
        System.out.println("组的个数：" + groups.size());
        RosterGroup groupName ;
        for (Iterator i = groups.iterator(); i.hasNext();) {
            // The collection is raw, so each element is cast to RosterGroup here.
            groupName = (RosterGroup) i.next();
            Collection<RosterEntry> entries = groupName.getEntries();
            
            System.out.println("=========groupName===" + groupName.getName()) ;
            for (RosterEntry entry : entries) {
                System.out.println("组成员名字：" + entry.getName()) ;
            }
        }
        System.out.println("======结束获取组及用户==========");
    }

    /**
     * 创建组，并将roster中所有的entry划分到group中
     */
    public boolean createGroup(String groupName) throws XMPPException{
    	// Each contact is added to the new group, including contacts already in other groups. An
    	// XMPPException from any addEntry stops the loop with the earlier entries already added,
    	// so the method either returns true or throws.
    	Collection<RosterEntry> entries = roster.getEntries() ;
        RosterGroup group = roster.createGroup(groupName) ;
        for(RosterEntry entry : entries){
        	group.addEntry(entry) ;
        }
		return true;
    }
    
	/**
	 * 修改头像
	 */
	public boolean changeImage(File file) {
		try {
			VCard vcard = new VCard();
			// The current user's vCard is loaded before saving so that its other fields are kept
			// and only the photo changes.
			vcard.load(connection);
			byte[] bytes = FileHelper.getFileContentBytes(file);
			// The Base64 text is computed once and used by all three photo setters below.
			String encodedImage = StringUtils.encodeBase64(bytes);
			vcard.setAvatar(bytes, encodedImage);
			vcard.setEncodedImage(encodedImage);
			// The final true writes the value as raw inner XML. The type is always image/jpg,
			// whatever format the file has.
			vcard.setField("PHOTO", "<TYPE>image/jpg</TYPE><BINVAL>" + encodedImage + "</BINVAL>", true);
			ByteArrayInputStream bais = new ByteArrayInputStream(vcard.getAvatar());
			vcard.save(connection);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, such as failing to read the file or to load or save the vCard, is printed
		// and reported as false.
		return false;
	}
	/**
	 * 获取用户的VCard资料
	 * @param username
	 * @return VCard
	 */
	public VCard getUserVCard(String username) {
		VCard vcard = new VCard();
		try {
			// A failed load is only printed, so the caller still gets a VCard object and never
			// null.
			vcard.load(connection, username);
		} catch (XMPPException e) {
			e.printStackTrace();
		}		
		return vcard;
	}
	
    /**
     * 通过服务器的presence插件查询用户在线状态
     * @return 0 未知或出错，1 在线，2 离线
     */
    public int isOnline(String sUserNameOther){
        // The user name is placed into the query unescaped.
        String sURL="http://"+connection.getServiceName()+":"+ASFApplication.PRESENCE_PORT+"/plugins/presence/status?jid="+sUserNameOther+"@"+connection.getServiceName()+"&type=xml";
        
        // Stays 0 when the request fails, when the first line is null and throws, or when the
        // reply matches none of the checks.
        int iUserLogState = 0;
        
        try{
            URL oURL = new URL(sURL);
            URLConnection oConnection;
            oConnection = oURL.openConnection();
            if(oConnection!=null){
                  BufferedReader oIn = new BufferedReader(new InputStreamReader(oConnection.getInputStream()));
                  // Only the first line of the reply is examined.
                  String strFlag = oIn.readLine();
                  oIn.close();
                  System.out.println("strFlag"+strFlag);
                  
                  if(strFlag.indexOf("type=\"unavailable\"")>=0){
                        iUserLogState = 2;
                  }
                  // This check runs after the unavailable check, so a line marked error returns 0
                  // even if it is also unavailable. A line that is unavailable without an error
                  // but carries priority or an id attribute ends as 1.
                  if(strFlag.indexOf("type=\"error\"")>=0){
                        iUserLogState = 0;
                  }
                  else if((strFlag.indexOf("priority")>=0) || (strFlag.indexOf("id=\"")>=0)){
                        iUserLogState = 1;
                  }
            }
        }
        catch(Exception e){
              e.printStackTrace();
        }
        
        return iUserLogState;
    }
	
}
