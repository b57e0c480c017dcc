/*
 * Holds one outgoing mail: sender, To, CC and BCC address lists, subject, body text, attachment
 * files, and two plain string fields. Address setters take Address objects or strings such as "Ann
 * <ann@host>" or a bare address, and turn strings into InternetAddress values through
 * generateAddress. Every address setter and adder ends by calling the matching get...String
 * method, which rebuilds a cached display string from the list. Those getters cast each stored
 * Address to InternetAddress, so only that kind may be put in.
 */
package com.pritevio.common.tools.mail;

import com.pritevio.common.tools.utility.AbsVo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

public class MailItem extends AbsVo {
    protected Address        from   = null;
    protected List<Address>  to     = null;
    protected List<Address>  cc     = null;
    protected List<Address>  bcc    = null;
    protected String         subject = null;
    protected String         contents = null;
    protected List<File>     file   = null;

	protected String                     trId           = null;
	protected String                     msgCode        = null;
	
	protected String fromString = null;
	protected String toString = null;
	protected String ccString = null;
	protected String bccString = null;

    /**
     * Matches text ending in "<...>": group 1 is everything before the '<' and group 2 is what
     * lies inside the brackets. For " Ann <ann@host> " that gives "Ann " and "ann@host", which
     * generateAddress then trims.
     */
    protected Pattern addressPattern = Pattern.compile("\\s*([^<]*)<([^>]*)>\\s*$");
    /**
     * Charset used to B-encode the personal name when an address is built from a name and an
     * email.
     */
    protected String charSet = "utf-8";

	public String getTrId() {
		return trId;
	}

	public void setTrId(String trId) {
		this.trId = trId;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

    public Address getFrom() {return from;}
    /**
     * Refreshing fromString here needs a non-null InternetAddress, because getFromString casts it
     * and reads its personal part.
     */
    public void setFrom(Address from) {
        this.from = from;
        getFromString();
    }

    public void setFrom(String from) {
        this.from = generateAddress(from);
        getFromString();
    }

    public void setFrom(String name, String email) {
        from = generateAddress(name,email);
        getFromString();
    }
   
    /**
     * Replaces the sender; it does not append. Setting "Ann <ann@host>" reads back as
     * "Ann<ann@host>", because the display string has no space before '<'.
     */
    public void setFromString(String from) {
        setFrom(from);
        getFromString();
    }
    
    /**
     * The personal part is stored B-encoded, so it is decoded for display and joined to the
     * address as "name<address>". If there is no personal part, or decoding fails, only the bare
     * address is kept.
     */
    public String getFromString() {
    	if(((InternetAddress)getFrom()).getPersonal() != null){
        try {
			fromString = MimeUtility.decodeText(((InternetAddress)getFrom()).getPersonal())+"<"+((InternetAddress)getFrom()).getAddress()+">";
        } catch (UnsupportedEncodingException e) {
        	fromString = ((InternetAddress)getFrom()).getAddress().toString();
        }} else {
        	fromString = ((InternetAddress)getFrom()).getAddress().toString();
        }
    	return fromString;
    }

    public List<Address> getTo() {return to;}

	public void setTo(List<Address> to) {
        this.to = to;
        getToString();
    }

    /**
     * Copies the array into a new list, so later changes to the array do not reach this item. A
     * null array throws at to.length.
     */
    public void setTo(Address[] to) {
        List<Address> list = new ArrayList<Address>();
        for(int i = 0; i < to.length; i++) {
            list.add(to[i]);
        }
        this.to = list;
        getToString();
    }

    /**
     * Each string is parsed on its own. A malformed entry throws IllegalArgumentException from
     * generateAddress before this.to is replaced, so the old list stays in place.
     */
    public void setTo(String[] to) {
        List<Address> list = new ArrayList<Address>();
        for(int i = 0; i < to.length; i++) {
            list.add(generateAddress(to[i]));
        }
        this.to = list;
        getToString();
    }
    
    /**
     * The list is created on first use, so adding works both before and after any setTo.
     */
    public void addTo(Address to) {
        if(this.to == null) this.to = new ArrayList<Address>();
        this.to.add(to);
        getToString();
    }

    public void addTo(String to) {
        if(this.to == null) this.to = new ArrayList<Address>();
        this.to.add(generateAddress(to));
        getToString();
    }

    public void addTo(String name, String email) {
        if(to == null) to = new ArrayList<Address>();
        to.add(generateAddress(name,email));
        getToString();
    }
    
    /**
     * Appends one parsed address instead of replacing the list. Calling it twice with "a@h" and
     * "b@h" gives two recipients.
     */
    public void setToString(String to) {
    	addTo(to);
    	getToString();
    }
    
    /**
     * Joins the entries with ", ". A named entry shows as its decoded name followed by
     * "<address>". An entry without a name falls back to InternetAddress.toString, which is just
     * the address. An empty or null list gives "".
     */
    public String getToString() {
    	StringBuffer toString = new StringBuffer();
        for(int i = 0; to != null && i < to.size(); i++) {
        	if(i>0) toString.append(", ");
        	if(((InternetAddress)to.get(i)).getPersonal() != null){
        		try {
        			toString.append(MimeUtility.decodeText(((InternetAddress)to.get(i)).getPersonal())+"<"+((InternetAddress)to.get(i)).getAddress()+">");
        		} catch (UnsupportedEncodingException e) {
        			toString.append(((InternetAddress)to.get(i)).toString());
        		}
        	} else {
        		toString.append(((InternetAddress)to.get(i)).toString());
        	}
        }
        this.toString = toString.toString();
        return this.toString;
    }
    
    public List<Address> getCc() {return cc;}
    
    /**
     * Built the same way as getToString: decoded names, ", " between entries, and "" when the list
     * is null.
     */
    public String getCcString() {
    	StringBuffer ccString = new StringBuffer();
        for(int i = 0; cc != null && i < cc.size(); i++) {
        	if(i>0) ccString.append(", ");
        	if(((InternetAddress)cc.get(i)).getPersonal() != null){
        		try {
        			ccString.append(MimeUtility.decodeText(((InternetAddress)cc.get(i)).getPersonal())+"<"+((InternetAddress)cc.get(i)).getAddress()+">");
        		} catch (UnsupportedEncodingException e) {
        			ccString.append(((InternetAddress)cc.get(i)).toString());
        		}
        	} else {
        		ccString.append(((InternetAddress)cc.get(i)).toString());
        	}
        }
        this.ccString = ccString.toString();
        return this.ccString;
    }

    public void setCc(List<Address> cc) {
        this.cc = cc;
        getCcString();
    }

    public void setCc(Address[] cc) {
        List<Address> list = new ArrayList<Address>();
        for(int i = 0; i < cc.length; i++) {
            list.add(cc[i]);
        }
        this.cc = list;
        getCcString();
    }

    public void setCc(String[] cc) {
        List<Address> list = new ArrayList<Address>();
        for(int i = 0; i < cc.length; i++) {
            list.add(generateAddress(cc[i]));
        }
        this.cc = list;
        getCcString();
    }
    
    public void addCc(Address cc) {
        if(this.cc == null) this.cc = new ArrayList<Address>();
        this.cc.add(cc);
        getCcString();
    }
    
    public void addCc(String cc) {
        if(this.cc == null) this.cc = new ArrayList<Address>();
        this.cc.add(generateAddress(cc));
        getCcString();
    }

    /**
     * Adds to the CC list rather than replacing it. The cached string is refreshed through addCc.
     */
    public void setCcString(String cc) {
        addCc(cc);
    }

    public List<Address> getBcc() {return bcc;}
   
    /**
     * Built the same way as getToString, but over the BCC list.
     */
    public String getBccString() {
    	StringBuffer bccString = new StringBuffer();
        for(int i = 0; bcc != null && i < bcc.size(); i++) {
        	if(i>0) bccString.append(", ");
        	if(((InternetAddress)bcc.get(i)).getPersonal() != null){
        		try {
        			bccString.append(MimeUtility.decodeText(((InternetAddress)bcc.get(i)).getPersonal())+"<"+((InternetAddress)bcc.get(i)).getAddress()+">");
        		} catch (UnsupportedEncodingException e) {
        			bccString.append(((InternetAddress)bcc.get(i)).toString());
        		}
        	} else {
        		bccString.append(((InternetAddress)bcc.get(i)).toString());
        	}
        }
        this.bccString = bccString.toString();
        return this.bccString;
    }
    
    public void setBcc(List<Address> bcc) {
        this.bcc = bcc;
        getBccString();
    }

    public void setBcc(Address[] bcc) {
        List<Address> list = new ArrayList<Address>();
        for(int i = 0; i < bcc.length; i++) {
            list.add(bcc[i]);
        }
        this.bcc = list;
        getBccString();
    }
    
    public void setBcc(String[] bcc) {
        List<Address> list = new ArrayList<Address>();
        for(int i = 0; i < bcc.length; i++) {
            list.add(generateAddress(bcc[i]));
        }
        this.bcc = list;
        getBccString();
    }
    
    public void addBcc(Address bcc) {
        if(this.bcc == null) this.bcc = new ArrayList<Address>();
        this.bcc.add(bcc);
        getBccString();
    }

    public void addBcc(String bcc) {
        if(this.bcc == null) this.bcc = new ArrayList<Address>();
        this.bcc.add(generateAddress(bcc));
        getBccString();
    }
    
    /**
     * Adds to the BCC list rather than replacing it. The cached string is refreshed through
     * addBcc.
     */
    public void setBccString(String bcc) {
        addBcc(bcc);
    }
    
    public String getSubject() {return subject;}
    public void setSubject(String subject) {this.subject = subject;}
    public String getContents() {return contents;}
    public void setContents(String contents) {this.contents = contents;}

    public List<File> getFile() {return file;}
    public void setFile(List<File> file) {this.file = file;}

    /**
     * A null array leaves an empty list rather than null.
     */
    public void setFile(File[] file) {
        List<File> list = new ArrayList<File>();
        for(int i = 0; file != null && i < file.length; i++) {
            list.add(file[i]);
        }
        this.file = list;
    }

    /**
     * Each path becomes a File object here; whether the file exists is not checked.
     */
    public void setFile(String[] file) {
        List<File> list = new ArrayList<File>();
        for(int i = 0; file != null && i < file.length; i++) {
            list.add(new File(file[i]));
        }
        this.file = list;
    }

    public void addFile(File file) {
        if(this.file == null) this.file = new ArrayList<File>();
        this.file.add(file);
    }

    public void addFile(String file) {
        if(this.file == null) this.file = new ArrayList<File>();
        this.file.add(new File(file));
    }

    /**
     * With a name, the personal part is B-encoded in charSet before it is stored. On an encoding
     * error the stack trace is printed and null is returned. An address that does not parse
     * throws IllegalArgumentException, so no null is stored.
     */
    protected Address generateAddress(String name, String email) {
        InternetAddress iddr = null;
        try {
        	if(name==null){
        		iddr = new InternetAddress(email);
        	}else{
        		iddr = new InternetAddress(email, MimeUtility.encodeText(name, this.charSet, "B"));
        	}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (AddressException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
        return iddr;
    }
    
    
    /**
     * Text without a "<...>" part is taken whole, trimmed, as the address, and the name stays
     * null. For "<ann@host>" the name becomes the empty string, not null, so the two-argument
     * overload still encodes it as a personal part. A null argument throws when the matcher is
     * created.
     */
    protected Address generateAddress(String address) {
    	Matcher addrMatcher = this.addressPattern.matcher(address);
    	String name = null;
    	String email = null;
        if(addrMatcher.find()) {
    	name = addrMatcher.group(1).trim();
    	email  = addrMatcher.group(2).trim();
       }else{
       	email = address.trim();
       }
      return generateAddress(name, email);
    }
}
