package org.dranovex.asaf;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;

/** Stand-in for ASAF's SOAP helpers, on SAAJ. */
public class Utils {

	public static SOAPMessage createSOAPMessage(Document document) {
		try {
			SOAPMessage message = MessageFactory.newInstance().createMessage();
			if (document != null && document.getDocumentElement() != null)
				message.getSOAPBody().addDocument(document);
			message.saveChanges();
			return message;
		} catch (SOAPException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns the response, or null when none comes back. */
	public static SOAPMessage invokeWebService(String endpoint, SOAPMessage message) {
		try {
			SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
			try {
				return connection.call(message, endpoint);
			} finally {
				connection.close();
			}
		} catch (SOAPException e) {
			return null;
		}
	}
}
