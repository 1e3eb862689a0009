package org.dranovex.asaf;

/** Stand-in for a web service that the ASAF application publishes on localhost. */
public class AppWebService {
	private String uri;
	private int port;

	public AppWebService(String uri, int port) {
		this.uri = uri;
		this.port = port;
	}

	public String getURI() {
		return uri;
	}

	public int getPort() {
		return port;
	}
}
