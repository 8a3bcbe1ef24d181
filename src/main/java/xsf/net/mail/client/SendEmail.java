/*
 * Sends one HTML e-mail over SMTP to one recipient, using a host and optional credentials fixed at
 * construction. sendEmail builds a JavaMail session from those fields and the configured port,
 * fills in a MimeMessage and hands it to Transport. No exception leaves the method: the outcome
 * comes back in a Result, marked true on success, or false with the exception text on failure.
 */
package xsf.net.mail.client;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import xsf.Config;
import xsf.Result;

public class SendEmail
{
    private String smtpHost;
    private String username;
    private String password;
    private boolean auth;

    /**
     * Stores the settings as given. Nothing is checked or connected until sendEmail runs, so a bad
     * host shows up only as a failed Result.
     */
    public SendEmail(final String smtpHost, final String username, final String password, boolean auth)
    {
        this.smtpHost = smtpHost;
        this.username = username;
        this.password = password;
        this.auth = auth;
    }

    public Result sendEmail(String toEmailAddress, String subject, String content, String fromEmailAddress)
    {
        Result result = new Result();
        Properties props = new Properties();
        props.put("mail.smtp.host", this.smtpHost);
        props.put("mail.smtp.port", String.valueOf(Config.MAIL_SMTP_PORT));
        // The same auth flag also decides below whether an Authenticator is attached, so the
        // property and the session always agree.
        props.put("mail.smtp.auth", String.valueOf(auth));
        try
        {
            Session session;
            if (auth)
            {
                // JavaMail calls this back when authentication is needed, and it reads the outer
                // username and password fields at that moment.
                Authenticator authenticator = new Authenticator()
                {
                    protected final PasswordAuthentication getPasswordAuthentication()
                    {
                        return new PasswordAuthentication(SendEmail.this.username, SendEmail.this.password);
                    }
                };
                session = Session.getInstance(props, authenticator);
            }
            else
                session = Session.getInstance(props);
            // Debug mode makes JavaMail print the SMTP dialogue to standard output on every send.
            session.setDebug(true);
            String[] lang = new String[] { "gb2312" };

            Multipart mp = createBody(content);

            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(fromEmailAddress));
            msg.setContent(mp);
            msg.setContentLanguage(lang);
            msg.setContent(content, "text/html; charset=gb2312");
            msg.setRecipient(Message.RecipientType.TO, new InternetAddress(toEmailAddress));
            msg.setSubject(subject);
            msg.setSentDate(new Date());
            msg.saveChanges();
            Transport transport = session.getTransport("smtp");
            // The static send connects through the message's session, so the Authenticator above
            // supplies the credentials.
            Transport.send(msg, msg.getAllRecipients());
            transport.close();
            result.setResult(true);
        }
        catch (Exception ex)
        {
            // Any failure, including a malformed address, is printed and becomes a false Result
            // whose message is the exception text.
            ex.printStackTrace();
            result.setResult(false);
            result.setMessage(ex.getMessage());
        }
        return result;
    }

    /**
     * Wraps the content in a one-part multipart marked as HTML in the gb2312 charset, or returns
     * null if JavaMail rejects the part.
     */
    private static Multipart createBody(String content)
    {
        MimeBodyPart mdp = new MimeBodyPart();
        Multipart mp = new MimeMultipart();
        String[] lang = new String[] { "gb2312" };
        try
        {
            mdp.setContentLanguage(lang);
            mdp.setContent(content, "text/html; charset=gb2312");
            mp.addBodyPart(mdp);
            return mp;
        }
        catch (MessagingException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
