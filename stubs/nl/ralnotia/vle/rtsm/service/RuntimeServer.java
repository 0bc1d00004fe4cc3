/*
 * Stand-in for the workflow runtime services: the resource manager (RM) and run-time system
 * manager (RTSM) factories and resources, served over HTTP on the loopback interface. Resources
 * are kept in memory by key. The RM farms a workflow into one workflow per combination of farmed
 * parameter values and runs each on its own RTSM; every atomic module of an RTSM runs for a few
 * seconds, and the changes of its status and output go to the subscribers of those topics.
 */
package nl.ralnotia.vle.rtsm.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.htopology.VLEAtomicModule;
import nl.ralnotia.vle.htopology.VLECompositeModule;
import nl.ralnotia.vle.htopology.VLEModule;
import nl.ralnotia.vle.htopology.VLEParameter;
import nl.ralnotia.vle.htopology.VLEParameterDescr;
import nl.ralnotia.vle.htopology.VLETaskFarming;
import nl.ralnotia.vle.htopology.VLETopology;
import nl.ralnotia.vle.htopology.RM.GetTopologiesRequestElement;
import nl.ralnotia.vle.htopology.RM.GetTopologiesResponseElement;
import nl.ralnotia.vle.htopology.RM.RMPortType;
import nl.ralnotia.vle.htopology.RM.ScheduleTopologyRequestElement;
import nl.ralnotia.vle.htopology.RM.SetRTSMFactoryRequestElement;
import nl.ralnotia.vle.htopology.RM.Factory.CreateRMRequestElement;
import nl.ralnotia.vle.htopology.RM.Factory.CreateRMResponseElement;
import nl.ralnotia.vle.htopology.RM.Factory.RMFactoryPortType;
import nl.ralnotia.vle.htopology.RTSM.ConnectVncRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetInnerRtsmRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetInnerRtsmResponseElement;
import nl.ralnotia.vle.htopology.RTSM.GetModuleRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetModuleResponseElement;
import nl.ralnotia.vle.htopology.RTSM.GetModuleStatusRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetParameterRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetRtsmStatusRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetStdErrLogRequestElement;
import nl.ralnotia.vle.htopology.RTSM.GetStdOutLogRequestElement;
import nl.ralnotia.vle.htopology.RTSM.ModulePortType;
import nl.ralnotia.vle.htopology.RTSM.RTSMPortType;
import nl.ralnotia.vle.htopology.RTSM.SetParameterRequestElement;
import nl.ralnotia.vle.htopology.RTSM.Factory.CreateRTSMResponseElement;
import nl.ralnotia.vle.htopology.RTSM.Factory.CreateRTSMTopologyRequestElement;
import nl.ralnotia.vle.htopology.RTSM.Factory.RTSMFactoryPortType;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.oasis.wsn.NotificationProducer;
import org.oasis.wsn.Subscribe;

import com.sun.net.httpserver.HttpServer;

public class RuntimeServer {
	public static final String SERVICES = "/wsrf/services/";
	static final String RUNNING = "RUNNING", DONE = "DONE";
	/** seconds from the start of a module to its output, and to its end */
	static final int OUTPUT_AFTER = 1, RUN_SECONDS = 3;
	private static final Class<?>[] DELIVER = { String.class, QName.class, EndpointReferenceType.class, String.class };

	private final HttpServer server;
	private final String base;
	private final Map<String, Object> resources = new ConcurrentHashMap<String, Object>();
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "runtime clock");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Starts serving at the port of the loopback interface; port 0 takes a free one.
	 */
	public RuntimeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://localhost:" + server.getAddress().getPort() + SERVICES;
		final Map<String, Object> factories = new HashMap<String, Object>();
		factories.put(SERVICES + "RMFactoryService", new RMFactory());
		factories.put(SERVICES + "RTSMFactoryService", new RTSMFactory());
		server.createContext(SERVICES, exchange -> RuntimeCall.serve(exchange,
				(call, path) -> call.getKey() == null ? factories.get(path) : resources.get(call.getKey())));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		clock.shutdownNow();
	}

	/**
	 * Keeps the resource under a fresh key and gives its endpoint reference at the service.
	 */
	EndpointReferenceType add(String service, Object resource) {
		String key = UUID.randomUUID().toString();
		resources.put(key, resource);
		try {
			return new EndpointReferenceType(new Address(base + service), key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static VLETopology copy(VLETopology topology) throws RemoteException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(topology);
			}
			return (VLETopology) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new RemoteException("Cannot copy the topology", e);
		}
	}

	static List<VLEModule> modules(VLETopology topology) {
		List<VLEModule> modules = new ArrayList<VLEModule>();
		if (topology.getAtomicModule() != null)
			modules.addAll(Arrays.asList(topology.getAtomicModule()));
		if (topology.getCompositeModule() != null)
			modules.addAll(Arrays.asList(topology.getCompositeModule()));
		return modules;
	}

	static VLEParameter parameter(VLETopology topology, String instanceID, String name) throws RemoteException {
		for (VLEModule m : modules(topology))
			if (m.getInstanceID().equals(instanceID) && m.getVLEParameter() != null)
				for (VLEParameter p : m.getVLEParameter())
					if (p.getName().equals(name))
						return p;
		throw new RemoteException("No parameter " + name + " of module " + instanceID);
	}

	/**
	 * The values of a farmed parameter: its range from begin to end by interval, or its list.
	 */
	static List<String> values(VLETaskFarming farming) throws RemoteException {
		if (farming.getList() != null)
			return Arrays.asList(farming.getList().getElement());
		List<String> values = new ArrayList<String>();
		BigDecimal interval = farming.getRange().getInterval();
		if (interval.signum() <= 0)
			throw new RemoteException("The interval of a range must be positive");
		for (BigDecimal v = farming.getRange().getBegin(); v.compareTo(farming.getRange().getEnd()) <= 0; v = v.add(interval))
			values.add(v.toPlainString());
		return values;
	}

	public class RMFactory implements RMFactoryPortType {
		public CreateRMResponseElement createRMTopology(CreateRMRequestElement request) {
			CreateRMResponseElement response = new CreateRMResponseElement();
			response.setEndpointReference(add("RMService", new RM()));
			return response;
		}
	}

	public class RM implements RMPortType {
		private String rtsmFactory;
		private final List<VLETopology> topologies = new ArrayList<VLETopology>();
		private final List<EndpointReferenceType> rtsms = new ArrayList<EndpointReferenceType>();
		private final List<String> descriptions = new ArrayList<String>();

		public void setRTSMFactory(SetRTSMFactoryRequestElement request) {
			rtsmFactory = request.getRtsmFactory();
		}

		public synchronized void scheduleTopology(ScheduleTopologyRequestElement request) throws RemoteException {
			if (rtsmFactory == null)
				throw new RemoteException("No RTSM factory set");
			VLETopology topology = copy(request.getTopology());
			VLETaskFarming[] farming = topology.getTaskFarming() == null ? new VLETaskFarming[0] : topology.getTaskFarming();
			topology.setTaskFarming(null);
			farm(topology, farming, 0, "", request.getEndpointReference());
		}

		/**
		 * Sets every value of the i-th farmed parameter in turn and farms the rest; with all
		 * set, runs a copy of the topology on its own RTSM.
		 */
		private void farm(VLETopology topology, VLETaskFarming[] farming, int i, String description,
				EndpointReferenceType credential) throws RemoteException {
			if (i == farming.length) {
				CreateRTSMTopologyRequestElement create = new CreateRTSMTopologyRequestElement();
				create.setTopology(copy(topology));
				create.setEndpointReference(credential);
				try {
					RTSMFactoryPortType factory = RuntimeCall.port(RTSMFactoryPortType.class,
							new EndpointReferenceType(new Address(rtsmFactory)));
					rtsms.add(factory.createRTSMTopology(create).getEndpointReference());
				} catch (RemoteException e) {
					throw e;
				} catch (Exception e) {
					throw new RemoteException("Cannot reach the RTSM factory " + rtsmFactory, e);
				}
				topologies.add(create.getTopology());
				descriptions.add(description);
				return;
			}
			VLEParameterDescr p = farming[i].getParameter();
			VLEParameter parameter = parameter(topology, p.getInstanceID(), p.getName());
			for (String value : values(farming[i])) {
				parameter.setValue(value);
				farm(topology, farming, i + 1, description + p.getInstanceID() + "," + p.getName() + "," + value + ";",
						credential);
			}
		}

		public synchronized GetTopologiesResponseElement getTopologies(GetTopologiesRequestElement request) {
			GetTopologiesResponseElement response = new GetTopologiesResponseElement();
			response.setTopologies(topologies.toArray(new VLETopology[0]));
			response.setEndpointReference(rtsms.toArray(new EndpointReferenceType[0]));
			response.setFarmedDesc(descriptions.toArray(new String[0]));
			return response;
		}
	}

	public class RTSMFactory implements RTSMFactoryPortType {
		public CreateRTSMResponseElement createRTSMTopology(CreateRTSMTopologyRequestElement request) {
			CreateRTSMResponseElement response = new CreateRTSMResponseElement();
			response.setEndpointReference(new RTSM(request.getTopology(), null).epr);
			return response;
		}
	}

	/**
	 * A resource whose properties are sent to the subscribers of each property's topic when they
	 * change, and at once when they subscribe.
	 */
	public abstract class Producer implements NotificationProducer {
		EndpointReferenceType epr;
		final Map<QName, String> values = new ConcurrentHashMap<QName, String>();
		private final List<Subscribe> subscribers = new CopyOnWriteArrayList<Subscribe>();

		public void subscribe(Subscribe request) {
			subscribers.add(request);
			send(request, (QName) request.getTopicExpression().getValue());
		}

		void set(QName topic, String value) {
			values.put(topic, value);
			for (Subscribe s : subscribers)
				if (topic.equals(s.getTopicExpression().getValue()))
					send(s, topic);
		}

		/**
		 * Sends the current value a moment later, after the subscription has been answered; one
		 * clock thread keeps the notifications in order.
		 */
		private void send(Subscribe s, QName topic) {
			final EndpointReferenceType consumer = s.getConsumerReference();
			final Object[] args = { consumer.resourceKey(), topic, epr, values.get(topic) };
			clock.schedule(() -> {
				try {
					RuntimeCall.send(consumer.getAddress().toString(),
							new RuntimeCall(consumer.resourceKey(), "deliver", DELIVER, args));
				} catch (Exception e) {
					System.err.println("Notification not delivered: " + e.getMessage());
				}
			}, 200, TimeUnit.MILLISECONDS);
		}
	}

	public class RTSM extends Producer implements RTSMPortType {
		private final VLETopology topology;
		private final RTSM outer;
		private final Map<String, Module> modules = new LinkedHashMap<String, Module>();
		private final Map<String, RTSM> inner = new HashMap<String, RTSM>();

		/**
		 * Starts every atomic module of the topology, and an inner RTSM for every composite one.
		 */
		RTSM(VLETopology topology, RTSM outer) {
			this.topology = topology;
			this.outer = outer;
			values.put(RTSMQNames.RP_STATUS, RUNNING);
			epr = add("RTSMService", this);
			for (VLEModule m : modules(topology)) {
				if (m instanceof VLECompositeModule)
					inner.put(m.getInstanceID(), new RTSM(((VLECompositeModule) m).getTopology(), this));
				else
					modules.put(m.getInstanceID(), new Module((VLEAtomicModule) m));
			}
			check();
		}

		/**
		 * Becomes DONE when every module and inner RTSM is done.
		 */
		synchronized void check() {
			if (DONE.equals(values.get(RTSMQNames.RP_STATUS)))
				return;
			for (Module m : modules.values())
				if (!DONE.equals(m.values.get(RTSMQNames.RP_MODULE_STATUS)))
					return;
			for (RTSM r : inner.values())
				if (!DONE.equals(r.values.get(RTSMQNames.RP_STATUS)))
					return;
			set(RTSMQNames.RP_STATUS, DONE);
			if (outer != null)
				outer.check();
		}

		public GetModuleResponseElement getModule(GetModuleRequestElement request) throws RemoteException {
			GetModuleResponseElement response = new GetModuleResponseElement();
			response.setEndpointReference(module(request.getInstanceID()).epr);
			return response;
		}

		private Module module(String instanceID) throws RemoteException {
			Module m = modules.get(instanceID);
			if (m == null)
				throw new RemoteException("No atomic module " + instanceID);
			return m;
		}

		/**
		 * Connects to the viewer as the module's VNC server would, with its version line.
		 */
		public void connectVnc(ConnectVncRequestElement request) throws RemoteException {
			module(request.getInstanceID());
			try (Socket socket = new Socket(request.getVncURL().getHostname(), request.getVncURL().getPort())) {
				OutputStream out = socket.getOutputStream();
				out.write("RFB 003.008\n".getBytes("US-ASCII"));
				out.flush();
			} catch (IOException e) {
				throw new RemoteException("Cannot connect to the VNC viewer", e);
			}
		}

		public String getParameter(GetParameterRequestElement request) throws RemoteException {
			synchronized (topology) {
				return parameter(topology, request.getInstanceID(), request.getParameterName()).getValue();
			}
		}

		public void setParameter(SetParameterRequestElement request) throws RemoteException {
			synchronized (topology) {
				parameter(topology, request.getInstanceID(), request.getParameterName())
						.setValue(request.getParameterValue());
			}
		}

		public GetInnerRtsmResponseElement getInnerRtsm(GetInnerRtsmRequestElement request) throws RemoteException {
			RTSM r = inner.get(request.getInstanceID());
			if (r == null)
				throw new RemoteException("No composite module " + request.getInstanceID());
			GetInnerRtsmResponseElement response = new GetInnerRtsmResponseElement();
			response.setEndpointReference(r.epr);
			return response;
		}

		public String getRTSMStatus(GetRtsmStatusRequestElement request) {
			return values.get(RTSMQNames.RP_STATUS);
		}

		/**
		 * A running atomic module: it writes one line naming itself, its host and its parameter
		 * values, and ends.
		 */
		public class Module extends Producer implements ModulePortType {
			Module(final VLEAtomicModule module) {
				values.put(RTSMQNames.RP_MODULE_STATUS, RUNNING);
				values.put(RTSMQNames.RP_STDOUT_LAST_STRING, "");
				values.put(RTSMQNames.RP_STDERR_LAST_STRING, "");
				epr = add("ModuleService", this);
				clock.schedule(() -> {
					StringBuilder line = new StringBuilder(module.getName() + " (" + module.getInstanceID() + ") on "
							+ module.getHost() + ":");
					synchronized (topology) {
						if (module.getVLEParameter() != null)
							for (VLEParameter p : module.getVLEParameter())
								line.append(" " + p.getName() + "=" + p.getValue());
					}
					set(RTSMQNames.RP_STDOUT_LAST_STRING, line.toString());
				}, OUTPUT_AFTER, TimeUnit.SECONDS);
				clock.schedule(() -> {
					set(RTSMQNames.RP_MODULE_STATUS, DONE);
					check();
				}, RUN_SECONDS, TimeUnit.SECONDS);
			}

			public String getStdErr(GetStdErrLogRequestElement request) {
				return values.get(RTSMQNames.RP_STDERR_LAST_STRING);
			}

			public String getStdOut(GetStdOutLogRequestElement request) {
				return values.get(RTSMQNames.RP_STDOUT_LAST_STRING);
			}

			public String getModuleStatus(GetModuleStatusRequestElement request) {
				return values.get(RTSMQNames.RP_MODULE_STATUS);
			}
		}
	}

	/**
	 * Serves at the port given, or else at the port of the resource manager factory's address in
	 * the settings.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Configuration.getInstance().getRmURI().getPort();
		RuntimeServer server = new RuntimeServer(port);
		System.out.println("Workflow runtime at http://localhost:" + server.getPort() + SERVICES
				+ "RMFactoryService and RTSMFactoryService");
	}
}
