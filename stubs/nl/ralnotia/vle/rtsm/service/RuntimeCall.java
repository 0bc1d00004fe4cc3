/*
 * Part of the stand-in for the workflow runtime services: a call of a method of a remote
 * resource, sent over HTTP on this machine with the call and its answer in Java serialization.
 */
package nl.ralnotia.vle.rtsm.service;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.message.addressing.EndpointReferenceType;

import com.sun.net.httpserver.HttpExchange;

public class RuntimeCall implements Serializable {
	private final String key;
	private final String method;
	private final Class<?>[] parameterTypes;
	private final Object[] args;

	public RuntimeCall(String key, String method, Class<?>[] parameterTypes, Object[] args) {
		this.key = key;
		this.method = method;
		this.parameterTypes = parameterTypes;
		this.args = args;
	}

	/**
	 * The key of the resource called, or null for the service at the address itself.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * A client port of the given interface for the resource of an endpoint reference.
	 */
	public static <T> T port(Class<T> type, EndpointReferenceType epr) throws ServiceException {
		if (epr == null || epr.getAddress() == null)
			throw new ServiceException("No address for " + type.getSimpleName());
		final String address = epr.getAddress().toString();
		final String key = epr.resourceKey();
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				if (m.getDeclaringClass() == Object.class)
					return m.invoke(this, args);
				return send(address, new RuntimeCall(key, m.getName(), m.getParameterTypes(), args));
			}

			public String toString() {
				return type.getSimpleName() + " at " + address + (key == null ? "" : " [" + key + "]");
			}
		}));
	}

	/**
	 * Sends the call to the address and gives its result; an exception of the call is thrown
	 * here.
	 */
	public static Object send(String address, RuntimeCall call) throws Exception {
		Object answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
				out.writeObject(call);
			}
			try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
				answer = in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new RemoteException("Cannot call " + call.method + " at " + address, e);
		}
		if (answer instanceof Exception)
			throw (Exception) answer;
		return answer;
	}

	/**
	 * Reads a call from the exchange, makes it on the target and answers its result or its
	 * exception.
	 */
	public static void serve(HttpExchange exchange, Target target) throws IOException {
		Object answer;
		try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
			RuntimeCall call = (RuntimeCall) in.readObject();
			Object object = target.find(call, exchange.getRequestURI().getPath());
			if (object == null)
				throw new RemoteException("No resource " + call.key + " at " + exchange.getRequestURI());
			answer = object.getClass().getMethod(call.method, call.parameterTypes).invoke(object, call.args);
		} catch (InvocationTargetException e) {
			answer = e.getCause() instanceof Exception ? e.getCause() : new RemoteException("Call failed", e.getCause());
		} catch (Exception e) {
			answer = e instanceof RemoteException ? e : new RemoteException("Call failed", e);
		}
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
		try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
			out.writeObject(answer);
		}
	}

	/**
	 * Finds the object that a call is made on.
	 */
	public interface Target {
		Object find(RuntimeCall call, String path);
	}
}
