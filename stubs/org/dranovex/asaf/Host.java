package org.dranovex.asaf;

import java.beans.PropertyChangeEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import javax.jws.Oneway;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.swing.JFrame;
import javax.xml.ws.Endpoint;

import org.apache.felix.framework.FrameworkFactory;
import org.dranovex.ws.test.Activator;
import org.dranovex.ws.test.views.WSTestView;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Stand-in for the ASAF host application: starts the module in an embedded OSGi framework, publishes the
 * sample web services on localhost, announces them to the view and shows it in a window.
 */
public class Host {

	public static void main(String[] args) throws Exception {
		WSTestView view = start();
		JFrame frame = new JFrame(view.getTitle());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(view);
		view.setVisible(true);
		frame.setSize(1100, 600);
		frame.setVisible(true);
	}

	public static WSTestView start() throws Exception {
		Framework framework = new FrameworkFactory().newFramework(Collections.singletonMap(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("asaf").toString()));
		framework.start();
		BundleContext context = framework.getBundleContext();
		new Activator().start(context);
		WSTestView view = new WSTestView();
		view.bundleContext = context;
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		publish(view, new AppWebService("calculator", port), new Calculator());
		publish(view, new AppWebService("rpc", port), new RpcCalculator());
		view.initView();
		return view;
	}

	private static void publish(AppView view, AppWebService service, Object implementor) {
		Endpoint.publish("http://localhost:" + service.getPort() + "/" + service.getURI(), implementor);
		view.processEvent(new PropertyChangeEvent(view, "webService", "addEndPoint", service));
	}

	/** Sample document/literal service: two arguments, a declared fault and a one-way operation. */
	@WebService
	public static class Calculator {
		public int divide(int dividend, int divisor) throws DivideByZeroException {
			if (divisor == 0)
				throw new DivideByZeroException("Division by zero");
			return dividend / divisor;
		}

		@Oneway
		public void log(String text) {
			System.out.println("Logged: " + text);
		}
	}

	public static class DivideByZeroException extends Exception {
		private static final long serialVersionUID = 1L;

		public DivideByZeroException(String message) {
			super(message);
		}
	}

	/** Sample rpc/literal service. */
	@WebService
	@SOAPBinding(style = SOAPBinding.Style.RPC)
	public static class RpcCalculator {
		public int add(int a, int b) {
			return a + b;
		}
	}
}
