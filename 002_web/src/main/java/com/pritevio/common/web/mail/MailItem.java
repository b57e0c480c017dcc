/*
 * Holds one outgoing mail: the sender, the to, cc and bcc address lists, the subject, the body and
 * the attachment files. Addresses can be given as Address objects, arrays, lists, or strings of
 * the form "Name <email>", which generateAddress parses into InternetAddress values with a
 * B-encoded personal name. Every setter and adder for from, to, cc and bcc rebuilds the matching
 * display string field straight away. MailSenderService reads the lists and files when it builds
 * the MIME message.
 */
package com.pritevio.common.web.mail;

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

/**
 * 메일 발송 요청 정보를 가진 Vo
 */
public class MailItem extends AbsVo {


	protected Address from = null;
	protected List<Address> to = null;	// toString()을 위해서 List로 저장
	protected List<Address> cc = null;
	protected List<Address> bcc = null;
	protected String subject = null;
	protected String contents = null;
	protected List<File> file = null;
	protected String trId = null; 	// 발송이력ID
	protected String msgCode = null;
	/**
	 * These display strings are cached and rebuilt by the get*String methods from the address
	 * lists. A list passed to setTo(List) and later changed elsewhere does not update them until
	 * the getter runs again.
	 */
	protected String fromString = null;
	protected String toString = null;
	protected String ccString = null;
	protected String bccString = null;
	
	/**
	 * Matches optional text, then "<", the email, then ">" at the end of the input apart from
	 * whitespace. Group 1 is the name and group 2 is the email.
	 */
	protected Pattern addressPattern = Pattern.compile("\\s*([^<]*)<([^>]*)>\\s*$");
	protected String charSet = "utf-8";

	public MailItem() {
		super();
	}
	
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

	public Address getFrom() {
		return from;
	}

	public void setFrom(Address from) {
		this.from = from;
		// Refreshes fromString, which casts the address to InternetAddress, so any Address given
		// here must be of that type.
		this.getFromString();
	}

	public void setFrom(String from) {
		this.from = this.generateAddress(from);
		this.getFromString();
	}
	
	public void setFrom(String name, String email) {
		// 개별주소와 주소에 해당하는 이름이 따로 있는 경우
		this.from = this.generateAddress(name, email);
		this.getFromString();
	}
	
	/**
	 * 특서말아주세요. 유틸 메소드로 정의해 둔거예요.
	 * @param from
	 */
	public void setFromString(String from) {
		// Goes through the string parser, so both "Name <email>" and a bare email are accepted.
		this.setFrom(from);
		
		this.getFromString();
	}
	
	public String getFromString() {

		// With a personal name, the result is the decoded name directly followed by "<address>",
		// with no space between them. If decoding fails or there is no name, only the bare address
		// is used.
		if(((InternetAddress)this.getFrom()).getPersonal() != null) {
			try {
				fromString = MimeUtility.decodeText(((InternetAddress)this.getFrom()).getPersonal()) + "<"+ ((InternetAddress)this.getFrom()).getAddress() +">";
			} catch (UnsupportedEncodingException e) {
				fromString = ((InternetAddress)this.getFrom()).getAddress().toString();
			}
		} else {
			fromString = ((InternetAddress)this.getFrom()).getAddress().toString();
		}
		return fromString;
	}

	public List<Address> getTo() {
		return to;
	}

	/**
	 * Keeps the caller's list itself, so later addTo calls also add to that same list.
	 */
	public void setTo(List<Address> to) {
		this.to = to;
		
		this.getToString();
	}

	public void setTo(Address to[]) {
		List<Address> list = new ArrayList<Address>();
		for(int i=0; i<to.length; i++) {
			list.add(to[i]);
		}
		this.to = list;
		
		this.getToString();
	}

	public void setTo(String to[]) {
		List<Address> list = new ArrayList<Address>();
		for(int i=0; i<to.length; i++) {
			// Each string goes through generateAddress(String), so an entry that cannot be turned
			// into an address is stored as null.
			list.add(this.generateAddress(to[i]));
		}
		this.to = list;
		
		this.getToString();
	}

	public void addTo(Address to) {
		// Creates the list on first use so that repeated adds build up the recipients.
		if(this.to == null) this.to = new ArrayList<Address>();

		// 기존값 보전을 위해 add
		this.to.add(to);

		this.getToString();
	}
	
	public void addTo(String to) {
		if(this.to == null) this.to = new ArrayList<Address>();

		// 기존값 보전을 위해 add
		this.to.add(this.generateAddress(to));

		this.getToString();
	}

	public void addTo(String name, String email) {
		// 개별주소와 주소에 해당하는 이름이 따로 있는 경우
		if(to == null) to = new ArrayList<Address>();

		// 기존값 보전을 위해 add
		to.add(this.generateAddress(name, email));

		this.getToString();
	}
	
	/**
	 * 특서말아주세요. 유틸 메소드로 정의해 둔거예요.
	 * @param to
	 */
	public void setToString(String to) {
		
		// Appends one parsed recipient instead of replacing the list, so calling it twice gives
		// two recipients.
		this.addTo(to);
		
		this.getToString();
	}
	
	/**
	 * 이 서비스를 호출하기 위한 용도도 있고,
	 * 배열정보를 문자열정보로 저장하고도 있으므로
	 * 저장하려는 필드에는 값이 set 되지 않아도
	 * 그 정보를 유추하기 위한 method를 위해 return값이 있어야 한다.
	 * @return
	 */
	public String getToString() {
		StringBuffer toString = new StringBuffer();
		// Entries are joined with ", ". A named entry prints as its decoded name plus "<address>",
		// and an unnamed one prints through InternetAddress.toString(). One named and one bare
		// entry therefore give "Name<addr1>, addr2".
		for(int i=0; to!=null && i<to.size(); i++) {
			if(i>0) toString.append(", ");
			if(((InternetAddress)to.get(i)).getPersonal() != null) {
				try {
					toString.append(MimeUtility.decodeText(((InternetAddress)to.get(i)).getPersonal()) + "<"+ ((InternetAddress)to.get(i)).getAddress() +">");
				} catch (UnsupportedEncodingException e) {
					toString.append(((InternetAddress)to.get(i)).toString());
				}
			} else {
					toString.append(((InternetAddress)to.get(i)).toString());
			}
		}
		// Stores the result in the toString field as well as returning it, which is how every to
		// setter keeps that field current.
		this.toString = toString.toString();
		
		return this.toString;
	}

	public List<Address> getCc() {
		return cc;
	}
	
	/**
	 * Built the same way as getToString, but from the cc list.
	 */
	public String getCcString() {
		StringBuffer ccString = new StringBuffer();
		for(int i=0; cc!=null && i<cc.size(); i++) {
			if(i>0) ccString.append(", ");

			if(((InternetAddress)cc.get(i)).getPersonal() != null) {
				try {
					ccString.append(MimeUtility.decodeText(((InternetAddress)cc.get(i)).getPersonal()) + "<"+ ((InternetAddress)cc.get(i)).getAddress() +">");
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
		
		this.getCcString();
	}

	public void setCc(Address cc[]) {
		List<Address> list = new ArrayList<Address>();
		for(int i=0; i<cc.length; i++) {
			list.add(cc[i]);
		}
		this.cc = list;
		
		this.getCcString();
	}

	public void setCc(String cc[]) {
		List<Address> list = new ArrayList<Address>();
		for(int i=0; i<cc.length; i++) {
			list.add(this.generateAddress(cc[i]));
		}
		this.cc = list;
		
		this.getCcString();
	}
	
	public void addCc(Address cc) {
		if(this.cc == null) this.cc = new ArrayList<Address>();

		// 기존값 보전을 위해 add
		this.cc.add(cc);
		
		this.getCcString();
	}

	public void addCc(String cc) {
		if(this.cc == null) this.cc = new ArrayList<Address>();

		// 기존값 보전을 위해 add
		this.cc.add(this.generateAddress(cc));
		
		this.getCcString();
	}
	
	/**
	 * 특서말아주세요. 유틸 메소드로 정의해 둔거예요.
	 * @param cc
	 */
	public void setCcString(String cc) {
		// Appends to the cc list, just as setToString does for to.
		this.addCc(cc);
	}
	
	public List<Address> getBcc() {
		return bcc;
	}

	/**
	 * Uses the same joining rule as getToString; a null or empty bcc list gives an empty string.
	 */
	public String getBccString() {
		StringBuffer bccString = new StringBuffer();
		for(int i=0; bcc!=null && i<bcc.size(); i++) {
			if(i>0) bccString.append(", ");
			if(((InternetAddress)bcc.get(i)).getPersonal() != null) {
				try {
					bccString.append(MimeUtility.decodeText(((InternetAddress)bcc.get(i)).getPersonal()) + "<"+ ((InternetAddress)bcc.get(i)).getAddress() +">");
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
		
		this.getBccString();
	}

	public void setBcc(Address bcc[]) {
		List<Address> list = new ArrayList<Address>();
		for(int i=0; i<bcc.length; i++) {
			list.add(bcc[i]);
		}
		this.bcc = list;
		
		this.getBccString();
	}

	public void setBcc(String bcc[]) {
		List<Address> list = new ArrayList<Address>();
		for(int i=0; i<bcc.length; i++) {
			list.add(this.generateAddress(bcc[i]));
		}
		this.bcc = list;
		
		this.getBccString();
	}
	
	public void addBcc(Address bcc) {
		if(this.bcc == null) this.bcc = new ArrayList<Address>();

		// 기존값 보전을 위해 add
		this.bcc.add(bcc);
		
		this.getBccString();
	}
	
	public void addBcc(String bcc) {
		if(this.bcc == null) this.bcc = new ArrayList<Address>();

		// 기존값 보전을 위해 add
		this.bcc.add(this.generateAddress(bcc));
		
		this.getBccString();
	}
	
	
	/**
	 * 특서말아주세요. 유틸 메소드로 정의해 둔거예요.
	 * @param bcc
	 */
	public void setBccString(String bcc) {
		this.addBcc(bcc);
	}
	

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public List<File> getFile() {
		return file;
	}

	public void setFile(List<File> file) {
		this.file = file;
	}

	/**
	 * A null array leaves an empty list rather than null, whereas setFile(List) stores its
	 * argument as given.
	 */
	public void setFile(File file[]) {
		
		List<File> list = new ArrayList<File>();
		for(int i=0; file!=null && i<file.length; i++) {
			list.add(file[i]);
		}
		this.file = list;
	}

	public void setFile(String file[]) {
		
		List<File> list = new ArrayList<File>();
		for(int i=0; file!=null && i<file.length; i++) {
			// Only wraps the path; whether the file exists is checked when the mail is sent.
			list.add(new File(file[i]));
		}
		this.file = list;
	}

	public void addFile(File file) {
		if(this.file == null) this.file = new ArrayList<File>();

		// 기존값 보전을 위해 add
		this.file.add(file);
	}

	public void addFile(String file) {
		if(this.file == null) this.file = new ArrayList<File>();

		// 기존값 보전을 위해 add
		this.file.add(new File(file));
	}

	protected Address generateAddress(String name, String email) {
		
		InternetAddress iddr = null;
		try {
			// Without a name, only the email is parsed. Otherwise the name is B-encoded in charSet
			// and set as the personal part, which the get*String methods decode again.
			if(name == null)
				iddr = new InternetAddress(email);
			else
				iddr = new InternetAddress(email, MimeUtility.encodeText(name, charSet, "B"));
			
		} catch (UnsupportedEncodingException e) {
			// On an encoding or address error the trace is printed and null is returned, so the
			// caller stores a null address.
			e.printStackTrace();
		} catch (AddressException e) {
			e.printStackTrace();
		}
		
		return iddr;
	}

	protected Address generateAddress(String address) {
		
		Matcher matcher = addressPattern.matcher(address);
		
		String name = null;
		String email = null;
		// "Desk <box>" gives the name "Desk" and the email "box". "<box>" gives an empty name
		// rather than null, so the encoding branch is still taken. "a<b> c" does not match,
		// because text follows ">", so the whole trimmed string becomes the email and the name
		// stays null.
		if(matcher.find()) {
			name = matcher.group(1).trim();
			email = matcher.group(2).trim();
		}
		else {
			email = address.trim();
		}
		
		return this.generateAddress(name, email);
	}
}
