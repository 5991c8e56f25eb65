/* Stand-in for the Easemob IM SDK's EMMessage: a text message with its receiver and time. */
package com.easemob.chat;

public class EMMessage {
	private final String to;
	private final TextMessageBody body;
	private final long time = System.currentTimeMillis();

	private EMMessage(String to, TextMessageBody body) {
		this.to = to;
		this.body = body;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(username, new TextMessageBody(content));
	}

	public String getTo() {
		return to;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return time;
	}
}
