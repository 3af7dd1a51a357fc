/*
 * Wraps an HttpClient Cookie so it can pass through Java serialization. Both cookie fields are
 * transient, so the object's state travels only through the custom writeObject and readObject
 * pair, which write and read eight cookie attributes in one fixed order. After deserialization,
 * readObject has rebuilt the data into a BasicClientCookie, and getCookie returns that copy in
 * place of the original.
 */
package com.solnevio.sdk.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

	/**
	 * The fixed UID keeps the class compatible only while writeObject and readObject keep the same
	 * field order and count.
	 */
	private static final long serialVersionUID = 6374381828722046732L;

	/**
	 * On a deserialized instance this stays null, because readObject cannot assign a final field.
	 */
	private final transient Cookie cookie;
	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	public Cookie getCookie() {
		// a cookie restored by deserialization takes precedence
		Cookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}

	/**
	 * The cookie must be non-null here. Any order change must be mirrored in readObject.
	 */
	private void writeObject(ObjectOutputStream outputStream) throws IOException {
		outputStream.writeObject(cookie.getName());
		outputStream.writeObject(cookie.getValue());
		outputStream.writeObject(cookie.getComment());
		outputStream.writeObject(cookie.getDomain());
		outputStream.writeObject(cookie.getExpiryDate());
		outputStream.writeObject(cookie.getPath());
		outputStream.writeInt(cookie.getVersion());
		outputStream.writeBoolean(cookie.isSecure());
	}

	private void readObject(ObjectInputStream inputStream) throws ClassNotFoundException, IOException {
		String name = (String) inputStream.readObject();
		String value = (String) inputStream.readObject();
		// Name and value can only be set through the constructor, so they are read before the
		// optional attributes.
		clientCookie = new BasicClientCookie(name, value);
		clientCookie.setComment((String) inputStream.readObject());
		clientCookie.setDomain((String) inputStream.readObject());
		clientCookie.setExpiryDate((Date) inputStream.readObject());
		clientCookie.setPath((String) inputStream.readObject());
		// Version and the secure flag are primitives, read with readInt and readBoolean to match
		// the writeInt and writeBoolean calls.
		clientCookie.setVersion(inputStream.readInt());
		clientCookie.setSecure(inputStream.readBoolean());
	}
}
