/*
 * Wraps a JavaMail session and one mutable MimeMessage, with its multipart body held in fields.
 * The constructor fills the SMTP and POP3 properties and calls getSession to create the session,
 * message and multipart. Setters then fill in the message, and send attaches the multipart, opens
 * a fresh session from the same properties and delivers over SMTP with the stored credentials.
 * Because send reads the properties when it is called, setAuth and setSmtpHost take effect as long
 * as they are called before it.
 */
package xsf.net.mail.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import xsf.Config;

/**
 * Builds one message across several setter calls and sends it over SMTP; it also reads a POP3
 * folder with the credentials given to the constructor.
 */
public class SimpleMailClient
{

    private MimeMessage message;
    private Session sess;
    private Multipart mp;
    /**
     * Holds mail.smtp.host, the ports and the auth flag. The mail.smtp.host value is also the host
     * that both send and receive connect to.
     */
    private Properties props = new Properties();
	private String user;
	private String password;

    /**
     * Throws if getSession reports failure, so a constructed client always has a session, message
     * and multipart ready.
     */
    public SimpleMailClient(String smtp,String user,String password) throws Exception
    {
    	setSmtpHost(smtp);
    	props.put("mail.smtp.port", String.valueOf(Config.MAIL_SMTP_PORT));
    	props.put("mail.pop3.port", String.valueOf(Config.MAIL_POP3_PORT));
    	this.user=user;
        this.password=password;
        if (!getSession())
            throw new Exception("获取会话失败！");
    }

    public SimpleMailClient()throws Exception
    {
    	this(Config.MAIL_SERVER,Config.MAIL_USER,Config.MAIL_PASSWORD);
    }

    public void setSmtpHost(String host)
    {
        props.put("mail.smtp.host", host);
    }

    /**
     * Replaces the session, message and multipart, so calling it again discards any subject,
     * recipients and body parts already set. It returns false instead of throwing on failure.
     */
    public boolean getSession()
    {
        boolean result = false;
        try
        {
            sess = Session.getInstance(props, null);
            message = new MimeMessage(sess);
            mp = new MimeMultipart();
            result = true;
        }
        catch (Exception ex)
        {

        }
        return result;
    }

    public void setAuth(boolean isAuth)
    {
        props.put("mail.smtp.auth", isAuth ? "true" : "false");
    }

    public void setSubject(String subject) throws MessagingException
    {
        message.setSubject(subject);
    }

    /**
     * Each call appends another HTML part, so two calls give a two-part body. The given text is
     * prefixed with a meta tag before the part is created.
     */
    public void setBody(String emailBody) throws MessagingException
    {
        BodyPart mbp = new MimeBodyPart();
        mbp.setContent("<meta http-equiv=Content-Type content=text/html; charset=utf-8>"+emailBody, "text/html;charset=GB2312");
        mp.addBodyPart(mbp);
    }

    public void addAttachment(String file) throws MessagingException
    {
        MimeBodyPart mbp = new MimeBodyPart();
        mp.addBodyPart(mbp);
    }

    public void setFrom(String from) throws AddressException, MessagingException
    {
        message.setFrom(new InternetAddress(from));
    }

    public void setTo(String to) throws AddressException, MessagingException
    {
        // InternetAddress.parse accepts a comma-separated list, so one call can set several
        // recipients. Each call replaces the earlier TO list, and CC and BCC behave the same way.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
    }

    public void setCC(String cc) throws AddressException, MessagingException
    {
        message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
    }

    public void setBCC(String bcc) throws AddressException, MessagingException
    {
        message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
    }

    /**
     * TO, CC and BCC recipients are all passed to sendMessage. Every failure is swallowed and
     * returns false.
     */
    public boolean send()
    {
        boolean result = true;
        try
        {
            // Parts added by setBody are attached only now. They stay in the multipart, so a
            // second send repeats them along with any parts added since.
            message.setContent(mp);
            message.saveChanges();
            Session mailSession = Session.getInstance(props, null);
            Transport transport = mailSession.getTransport("smtp");
            String host=(String)props.get("mail.smtp.host");
            
            transport.connect(host, user, password);
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();
        }
        catch (Exception ex)
        {
            result = false;
        }
        return result;
    }
    
    /**
     * Runs send on a new thread and returns at once. The boolean result is dropped, so failures
     * are never reported to the caller.
     */
    public void asynSend(){
    	new Thread(){
    		@Override
    		public final void run(){
    			send();
    		};
    	}.start();
    }
    
    /**
     * Opens the named folder read-only, prints an index, sender and subject per message, and
     * returns copies of every message. A MessagingException from connecting or opening the folder
     * propagates to the caller.
     */
    public List<Message> receive(String fname) throws MessagingException{
    	List<Message> list=new ArrayList<Message>();
    	Store store = sess.getStore("pop3");
        // connect the store to the pop3 mailbox using a username and password
        store.connect((String) props.get("mail.smtp.host"), user, password);
        // open the folder with the given name, e.g. "INBOX"
        Folder inbox = store.getFolder(fname);
        inbox.open(Folder.READ_ONLY);
        // get the list of messages in the folder
        Message[] messages = inbox.getMessages();
        for(int i=0,n=messages.length;i<n;i++){
        	System.out.println( i + ": " + messages[i].getFrom()[0] + "/t" + messages[i].getSubject());
        	list.add(new MimeMessage((MimeMessage) messages[i]));// 关闭文件夹前复制，关闭后仍可读
        }
        inbox.close(false);
        store.close();
        return list;
    }
    /**
     * Sample run: builds a message from Config's account to a fixed address and sends it with
     * authentication turned on.
     */
    public static void main(String[] a) throws Exception
    {
        SimpleMailClient sm = new SimpleMailClient();
        sm.setAuth(true);
        sm.setSubject("标题");
        sm.setBody("<meta http-equiv=Content-Type content=text/html; charset=gb2312><div align=center><a href=http://www.csdn.net> csdn </a></div>");
        sm.setTo("recipient@mail.example");
        sm.setFrom(Config.MAIL_USER);
        sm.addAttachment("c:\\boot.ini");
        sm.send();
    }
}
