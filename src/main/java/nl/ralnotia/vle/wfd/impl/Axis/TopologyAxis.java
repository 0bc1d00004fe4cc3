/*
 * Holds a workflow as live lists of modules, connections and task farming, plus the graph layout
 * and two service URIs. getXMLObject builds a VLETopology by asking each module for its own bean
 * and by converting connections and farming entries through their Axis classes. setXMLObject
 * rebuilds all three lists from such a bean with new Axis objects. CompositeModuleAxis nests this
 * conversion for its inner workflow, so a whole tree of beans is walked recursively.
 */
package nl.ralnotia.vle.wfd.impl.Axis;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import nl.ralnotia.vle.htopology.VLEAtomicModule;
import nl.ralnotia.vle.htopology.VLECompositeModule;
import nl.ralnotia.vle.htopology.VLEConnection;
import nl.ralnotia.vle.htopology.VLETaskFarming;
import nl.ralnotia.vle.htopology.VLETopology;
import nl.ralnotia.vle.wfd.ConnectionI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.TaskFarmingI;
import nl.ralnotia.vle.wfd.TopologyI;

public class TopologyAxis implements TopologyI {
	private List<ModuleI> modules = new ArrayList<ModuleI>();
	private List<ConnectionI> connections = new ArrayList<ConnectionI>();
	private List<TaskFarmingI> taskFarming = new ArrayList<TaskFarmingI>();
	/**
	 * The layout is never written to or read from the bean, so it survives setXMLObject and is
	 * absent from anything getXMLObject produces.
	 */
	private Object layout;
	private URI rtsmURI;
	/**
	 * Can only be set through TopologyI, yet it is still written to and read from the bean.
	 */
	private URI repositoryURI;

	public List<ModuleI> getModules() {
		return modules;
	}

	public void setModules(List<ModuleI> modules) {
		this.modules = modules;
	}

	public List<ConnectionI> getConnections() {
		return connections;
	}

	public void setConnections(List<ConnectionI> connections) {
		this.connections = connections;
	}

	public List<TaskFarmingI> getTaskFarming() {
		return taskFarming;
	}

	public void setTaskFarming(List<TaskFarmingI> taskFarming) {
		this.taskFarming = taskFarming;
	}

	public Object getLayout() {
		return layout;
	}

	public void setLayout(Object layout) {
		this.layout = layout;
	}

	public URI getRtsmURI() {
		return rtsmURI;
	}

	public void setRtsmURI(URI rtsmURI) {
		this.rtsmURI = rtsmURI;
	}

	public void setRepositoryURI(URI repositoryURI) {
		this.repositoryURI = repositoryURI;
	}

	public Object getXMLObject() {
		VLETopology bean = new VLETopology();
		List<VLEAtomicModule> atomic = new ArrayList<VLEAtomicModule>();
		List<VLECompositeModule> composite = new ArrayList<VLECompositeModule>();
		for (ModuleI m : modules) {
			Object xml = m.getXMLObject();
			// Modules are sorted by the class of the bean they return; any bean that is not a
			// VLECompositeModule must be a VLEAtomicModule, or the cast fails.
			if (xml instanceof VLECompositeModule)
				composite.add((VLECompositeModule) xml);
			else
				atomic.add((VLEAtomicModule) xml);
		}
		bean.setAtomicModule(atomic.toArray(new VLEAtomicModule[0]));
		bean.setCompositeModule(composite.toArray(new VLECompositeModule[0]));
		// Connections and farming entries must be this package's Axis classes, since their toBean
		// is reached through a cast.
		VLEConnection[] con = new VLEConnection[connections.size()];
		for (int i = 0; i < con.length; i++)
			con[i] = ((ConnectionAxis) connections.get(i)).toBean();
		bean.setConnection(con);
		VLETaskFarming[] farming = new VLETaskFarming[taskFarming.size()];
		for (int i = 0; i < farming.length; i++)
			farming[i] = ((TaskFarmingAxis) taskFarming.get(i)).toBean();
		bean.setTaskFarming(farming);
		// URIs travel as strings, and null stays null.
		bean.setRtsmURI(rtsmURI == null ? null : rtsmURI.toString());
		bean.setRepositoryURI(repositoryURI == null ? null : repositoryURI.toString());
		return bean;
	}

	/**
	 * Reads the modules, connections and task farming of a VLETopology; the layout stays.
	 */
	public void setXMLObject(Object xmlObject) {
		VLETopology bean = (VLETopology) xmlObject;
		// Atomic modules are read before composite ones, so a saved order of composite A then
		// atomic B comes back as B then A.
		modules = new ArrayList<ModuleI>();
		if (bean.getAtomicModule() != null)
			for (VLEAtomicModule m : bean.getAtomicModule()) {
				AtomicModuleAxis module = new AtomicModuleAxis();
				module.setXMLObject(m);
				modules.add(module);
			}
		if (bean.getCompositeModule() != null)
			for (VLECompositeModule m : bean.getCompositeModule()) {
				CompositeModuleAxis module = new CompositeModuleAxis();
				module.setXMLObject(m);
				modules.add(module);
			}
		connections = new ArrayList<ConnectionI>();
		if (bean.getConnection() != null)
			for (VLEConnection c : bean.getConnection())
				connections.add(ConnectionAxis.fromBean(c));
		taskFarming = new ArrayList<TaskFarmingI>();
		if (bean.getTaskFarming() != null)
			for (VLETaskFarming f : bean.getTaskFarming())
				taskFarming.add(TaskFarmingAxis.fromBean(f));
		// URI.create throws IllegalArgumentException if the bean holds a string that is not a
		// valid URI.
		rtsmURI = bean.getRtsmURI() == null ? null : URI.create(bean.getRtsmURI());
		repositoryURI = bean.getRepositoryURI() == null ? null : URI.create(bean.getRepositoryURI());
	}
}
