package nl.ralnotia.vle.wfd;

/**
 * Gives the factory of a workflow description implementation by name.
 */
public class GetXMLFactory {
	/**
	 * @param name the implementation, "Axis" for nl.ralnotia.vle.wfd.impl.Axis
	 */
	public static VLEXMLFactory get(String name) throws Exception {
		// Loads impl.<name>.XMLFactory<name>, for example impl.Axis.XMLFactoryAxis. That class
		// needs a public no-argument constructor.
		return (VLEXMLFactory) Class.forName("nl.ralnotia.vle.wfd.impl." + name + ".XMLFactory" + name)
				.getDeclaredConstructor().newInstance();
	}
}
