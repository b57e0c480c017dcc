package com.pritevio.common.tools.mail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.slf4j.LoggerFactory;

import com.icegreen.greenmail.util.GreenMail;

/**
 * GreenMail on 127.0.0.1 and a free port, loaded with its own copy of javax.mail: GreenMail takes
 * the JVM-wide default mail session without an authenticator, which MailSender's default session
 * with MailAuthentication refuses to share.
 */
class Smtp {
	final int port;
	final Class<?> gm;
	final Object server;

	Smtp() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		URL[] urls = Stream.of(GreenMail.class, Session.class, DataHandler.class, LoggerFactory.class)
				.map(c -> c.getProtectionDomain().getCodeSource().getLocation()).toArray(URL[]::new);
		ClassLoader cl = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Class<?> setup = cl.loadClass("com.icegreen.greenmail.util.ServerSetup");
		gm = cl.loadClass(GreenMail.class.getName());
		server = gm.getConstructor(setup).newInstance(setup.getConstructor(int.class, String.class, String.class).newInstance(port, "127.0.0.1", "smtp"));
		gm.getMethod("start").invoke(server);
	}

	/** Waits for count deliveries (one per recipient) and returns them parsed. */
	List<MimeMessage> received(int count) throws Exception {
		if (!(Boolean) gm.getMethod("waitForIncomingEmail", long.class, int.class).invoke(server, 5000L, count)) {
			throw new AssertionError("fewer than " + count + " mails arrived");
		}
		List<MimeMessage> list = new ArrayList<MimeMessage>();
		for (Object m : (Object[]) gm.getMethod("getReceivedMessages").invoke(server)) {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			m.getClass().getMethod("writeTo", OutputStream.class).invoke(m, raw);
			list.add(new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.toByteArray())));
		}
		return list;
	}

	void stop() throws Exception {
		gm.getMethod("stop").invoke(server);
	}
}
