/*
 * Checked throwable that keeps an optional id and the raw message; with an id, the Throwable
 * message reads "id[<id>] <message>".
 */
package com.pritevio.common.web.exception;

public class AuthorityException extends Throwable {
	protected String id;
	protected String message;

	public AuthorityException(String message) {
		super(message);
		this.message = message;
	}

	public AuthorityException(String id, String message) {
		super(new StringBuilder().append("id[").append(id).append("] ").append(message).toString());
		this.id = id;
		this.message = message;
	}
}
