package nl.ralnotia.vle.webservice;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.namespace.QName;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CategoryI;
import nl.ralnotia.vle.wfd.GetXMLFactory;
import nl.ralnotia.vle.wfd.InputPortI;
import nl.ralnotia.vle.wfd.OutputPortI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.globus.wsrf.encoding.ObjectSerializer;

/**
 * This class serves two functions. Creating a VLE module or 
 * a WiG module from the interrogated webservice.
 * 
 * for creating a VLE module see {@link #writeConfigurations()}
 * for creating a WiG module see {@link #writeModuleXML()}
 * 
 */
public class ConfigurationBuilder
{
	/*
	 * WSDLParser that is currently used to examine the WSDL
	 */
	WSDLParser wsdlParser;
	/*
	 * Name of the operation this module is built for
	 */
	String operationName;
	/*
	 * Input parameter list, each entry a name/type vector
	 */
	List inputParameterList;
	/*
	 * Output parameter list, each entry a name/type vector
	 */
	List outputParameterList;

	/**
	 * Set by createModuleDirectory or writeConfigInDirectory. Every writer below resolves its file
	 * against it, so one of those must run first.
	 */
	File moduleDirectory = null;

	File iconDirectory = null;

	/**
	 * Starts true and is only ever cleared. Reusing an instance carries earlier failures into the
	 * later report.
	 */
	boolean noFailures = true;

	public ConfigurationBuilder(WSDLParser parser, String operation)
	{
		operationName = operation;
		wsdlParser = parser;

	}

	/**
	 * Write an xml representation of the set of the webservice given on operation
	 * to be used for WiG. The name of the module will be in the format of
	 * operationName.xml
	 */
	public void writeModuleXML()
	{
		// The directory and its script files are made before the XML. The XML file itself goes
		// beside that directory in getPathToMDF, not inside it.
		createModuleDirectory();
		writeMainScript();
		writeDependences();
		
		String filename = Configuration.getInstance()
				.getPathToMDF()
				+ File.separator + operationName + ".xml";
		System.out.println("Writing to " + filename);

		try
		{
			BufferedWriter out = new BufferedWriter(new FileWriter(filename));

			// If createAtomicModule returns null, getXMLObject throws inside createXML's try and
			// an empty string is written.
			String xmlString = createXML(createAtomicModule());
			System.out.println("THE XML STRING");
			System.out.println(xmlString);
			out.write(xmlString);

			out.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Create xml string
	 * 
	 * @param module
	 * @return the serialized module
	 */
	public String createXML(AtomicModuleI module)
	{
		StringWriter writer = new StringWriter();
		try {
			Object xmlObj = module.getXMLObject();
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// The root element is named after the simple class name of the XML object, in the
			// htopology namespace.
			ObjectSerializer.serialize(writer, xmlObj, new QName("http://vle.ralnotia.nl/htopology",xmlObj.getClass().getSimpleName()));
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * Translate webservice into atomic module object
	 */
	AtomicModuleI createAtomicModule()
	{
		VLEXMLFactory factory = null;
		AtomicModuleI module = null;
		try
		{
			factory = GetXMLFactory.get("Axis");
			module = factory.createAtomicModule();
			module.setName(operationName);
			module.setHost("gridhost.example/jobmanager-fork");
			CategoryI category = factory.createCategory();
			category.setCategoryName("Web_Services");
			category.setTaxonomyURI(wsdlParser.getWSDLURI());
			category.setTaxonomyValue(operationName);
			module.getCategory().add(category);

			// Each entry is a Vector with the name at index 0 and the type at index 1. A shorter
			// entry throws, and the whole module comes back null.
			inputParameterList = wsdlParser.getInputParameters(operationName);
			for (Object input : inputParameterList)
			{
				Vector nameType = (Vector)input;
				String Name = nameType.get(0).toString();
				String Type = nameType.get(1).toString();
				InputPortI inputPort = factory.createInputPort();
				inputPort.setName(Name);
				inputPort.setType(Type);
				module.getInputPorts().add(inputPort);
			}
			outputParameterList = wsdlParser.getOutputParameters(operationName);
			for (Object input : outputParameterList)
			{
				Vector nameType = (Vector)input;
				String Name = nameType.get(0).toString();
				String Type = nameType.get(1).toString();
				OutputPortI outputPort = factory.createOutputPort();
				outputPort.setName(Name);
				outputPort.setType(Type);
				module.getOutputPorts().add(outputPort);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return module;
	}

	/**
	 * Writes VLE module
	 */
	public void writeConfigurations()
	{
		// Directories come first because the icon, script and MDF are written into them. A failed
		// mkdir only clears noFailures; the later steps still write into an existing directory.
		createModuleDirectory();
		createIcon(operationName);
		writeMainScript();
		writeDependences();
		writeMDF();
		if (noFailures)
			System.out.println("Configuration for : " + operationName
					+ " written ");
	}

	/**
	 * Create the directory structure of the module
	 */
	private void createModuleDirectory()
	{
		// mkdir makes only the last level, so getPathToMDF must already exist.
		moduleDirectory = new File(Configuration.getInstance().getPathToMDF(),
				operationName);
		boolean succeed = moduleDirectory.mkdir();
		if (!succeed)
		{
			System.out.println("Failed to create " + operationName
					+ " directory, perhaps directory exist");
			noFailures = false;
		}
		iconDirectory = new File(moduleDirectory, "icon");
		succeed = iconDirectory.mkdir();
		if (!succeed)
		{
			System.out.println("Failed to create " + operationName
					+ " icon directory, perhaps directory exist ");
			noFailures = false;
		}
	}

	/**
	 * Create required directory for modules that will exist in directory dir
	 * Used for batch creation
	 */
	public void writeConfigInDirectory(String dir)
	{
		// Same steps as createModuleDirectory, but rooted at dir instead of getPathToMDF.
		moduleDirectory = new File(dir + "/" + operationName);
		boolean succeed = moduleDirectory.mkdir();
		if (!succeed)
		{
			System.out.println("Failed to create " + operationName
					+ " directory, perhaps directory exist");
			noFailures = false;
		}
		iconDirectory = new File(moduleDirectory, "icon");
		succeed = iconDirectory.mkdir();
		if (!succeed)
		{
			System.out.println("Failed to create " + operationName
					+ " icon directory, perhaps directory exist ");
			noFailures = false;
		}

		createIcon(operationName);
		writeMainScript();
		writeDependences();
		writeMDF();
		if (noFailures)
			System.out.println("Configuration for : " + operationName
					+ " written ");
	}

	/**
	 * Create icon for this operation
	 * 
	 * @param operationName
	 */
	private void createIcon(String operationName)
	{
		// The layers are a dark 3 px frame, a light inner rectangle, then a dark oval inset 4 px,
		// leaving light corners.
		int width = 120;
		int height = 60;

		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();

		// background color
		graphics.setColor(Color.darkGray);
		graphics.fillRect(0, 0, width, height);

		// border color
		graphics.setColor(Color.lightGray);
		graphics.fillRect(3, 3, width - 6, height - 6);

		// font background covering all area
		graphics.setColor(Color.darkGray);
		graphics.fillOval(4, 4, width - 8, height - 8);

		// font color, text centered
		graphics.setColor(Color.white);
		Rectangle2D bound = graphics.getFontMetrics().getStringBounds(
				operationName, graphics);
		// The int cast applies before the integer division. With text bounds 80x15 and font height
		// 15: x = (120-80)/2 = 20, baseline y = 45/2 + 15 = 37.
		graphics.drawString(operationName, (int) (width - bound.getWidth()) / 2,
				(int) (height - bound.getHeight()) / 2
						+ graphics.getFontMetrics().getHeight());

		try
		{
			ImageIO.write(image, "gif", new File(iconDirectory, "WSicon.gif"));

		}
		catch (IOException e)
		{
			e.printStackTrace();
			noFailures = false;
		}
	}

	/**
	 * writing the main.sh script for the module
	 */
	private void writeMainScript()
	{
		BufferedWriter writer = null;
		try
		{
			File mainScriptFile = new File(moduleDirectory, "main.sh");
			writer = new BufferedWriter(new FileWriter(mainScriptFile));
			writer.write("#!/bin/sh");
			writer.write("\n###");
			writer.write("\n# File   : main.sh");
			writer.write("\n# Module : " + singleLine(operationName) + " startup file");
			writer.write("\n# Info: ");
			writer.write("\n#   Startup script for the web service module");
			writer.write("\n#   from " + singleLine(wsdlParser.getWSDLURI()));
			writer.write("\n###");
			writer.write("\n\necho BASE_DIR      = $BASE_DIR");
			writer.write("\necho JAVA_HOME     = /usr/local/sun-java/jdk1.4/\n");
			writer.write("\necho CLASSPATH     = $CLASSPATH\n");
			writer
					.write("\n$JAVA_HOME/bin/java nl.ralnotia.vle.webservice.DynamicClient "
							+ shellQuote(wsdlParser.getWSDLURI()) + " "
							+ shellQuote(operationName));
			// Closed before chmod so the script is complete on disk. exec starts chmod without
			// waiting, so the mode may still be unchanged when this method returns.
			writer.close();
			// path passed as a single argument so spaces in it are kept
			Runtime.getRuntime().exec(new String[] { "chmod", "+x", mainScriptFile.getCanonicalPath() });
		}
		catch (IOException e)
		{
			System.out.println("Failed to write main script for : "
					+ operationName);
			noFailures = false;
			return;
		}

	}

	/**
	 * Quote a value as a single shell word
	 */
	private static String shellQuote(String value)
	{
		// Each quote becomes close, escaped quote, reopen: ab'c gives 'ab'\''c'. A null value
		// becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Keep a value on one line of a shell comment
	 */
	private static String singleLine(String value)
	{
		// A line break in the value would end the # comment and turn the rest into script lines.
		return String.valueOf(value).replace('\r', ' ').replace('\n', ' ');
	}

	/**
	 * Writing the dependencies file of the module
	 * 
	 */
	private void writeDependences()
	{
		BufferedWriter writer = null;
		try
		{
			File dependenciesFile = new File(moduleDirectory, "dependencies");
			writer = new BufferedWriter(new FileWriter(dependenciesFile));
			// Names the class that main.sh starts. No trailing newline is written.
			writer.write("DynamicClient");
			writer.close();
		}
		catch (IOException e)
		{
			System.out.println("Failed to write dependences");
			noFailures = false;
			return;
		}
	}

	/**
	 * Write the VLE module definition file from the schema parts, the module
	 * information and the ports information
	 */
	private void writeMDF()
	{
		// The MDF is assembled in fixed order: header, module info, midpart, ports, footer.
		BufferedWriter writer = null;
		BufferedReader reader = null;

		try
		{
			writer = new BufferedWriter(new FileWriter(new File(moduleDirectory,
					operationName + ".mdf")));
			// The schema paths are relative to the working directory of the process.
			reader = new BufferedReader(new FileReader("schema/header.mdf"));
			append(reader, writer);
			reader.close();

			// module name, description and category information
			writeMDFModuleInfo(writer);

			reader = new BufferedReader(new FileReader("schema/midpart.mdf"));
			append(reader, writer);
			reader.close();

			// ports information
			writeMDFPortInfo(writer);

			// write the footer of the file
			reader = new BufferedReader(new FileReader("schema/footer.mdf"));
			append(reader, writer);
			reader.close();
			writer.close();

		}
		catch (IOException e)
		{
			e.printStackTrace();
			noFailures = false;
		}
		finally
		{
			// Closing an already closed BufferedReader or BufferedWriter does nothing, so the
			// normal path is unaffected.
			try
			{
				if (reader != null)
					reader.close();
				if (writer != null)
					writer.close();
			}
			catch (IOException e)
			{
				noFailures = false;
			}
		}

	}

	/**
	 * write the module name, description and category information to the mdf
	 * file
	 * 
	 * @param writer
	 */
	private void writeMDFModuleInfo(BufferedWriter writer)
	{
		try
		{
			writer.write("\nmodule_name=" + operationName);
			writer.write("\nmodule_description=Web services call from "
					+ wsdlParser.wsdlURI + " for operation " + operationName);
			String classification = wsdlParser.wsdlURI.replace('/', '-');
			classification = classification.replaceAll("http:", "");
			writer.write("\nmodule_classification=WebService/" + classification
					+ "/");
			writer.write("\nmodule_registration_date=" + new Date().toString());
			writer.write("\nmodule_icon=WSicon.gif");
			writer.write("\nmodule_version=1");
			writer.write("\nmodule_manual=wsManual\n");
		}
		catch (IOException e)
		{
			System.out.println("Failed to write file");
			noFailures = false;
			e.printStackTrace();
		}

	}

	/**
	 * Get the input and output parameter from the wsdl and write them as
	 * input and output ports to the VLE module
	 * 
	 * @param writer
	 */
	private void writeMDFPortInfo(BufferedWriter writer)
	{
		// Fetched again here rather than reused, so the fields are overwritten even if
		// createAtomicModule ran before.
		inputParameterList = wsdlParser.getInputParameters(operationName);
		outputParameterList = wsdlParser.getOutputParameters(operationName);

		try
		{
			// Ranks are 1-based and restart for outputs: "Input parameter 1", "Input parameter 2",
			// then "Output parameter 1".
			int paramRank = 1;
			Iterator it = inputParameterList.iterator();
			while (it.hasNext())
			{
				Vector row = (Vector) it.next();
				String Name = row.elementAt(0).toString();
				String Type = row.elementAt(1).toString();
				writer.write("\nport_name=" + Name);
				writer
						.write("\nport_description= Input parameter "
								+ (paramRank++) + " of operation "
								+ operationName);
				writer.write("\nport_direction=in");
				writer.write("\ndataType=" + Type);
				writer.write("\ndataType_description=" + Type + "\n");
			}
			paramRank = 1;
			it = outputParameterList.iterator();
			while (it.hasNext())
			{
				Vector row = (Vector) it.next();
				String Name = row.elementAt(0).toString();
				String Type = row.elementAt(1).toString();
				writer.write("\nport_name=" + Name);
				writer
						.write("\nport_description= Output parameter "
								+ (paramRank++) + " of operation "
								+ operationName);
				writer.write("\nport_direction=out");
				writer.write("\ndataType=" + Type);
				writer.write("\ndataType_description=" + Type + "\n");
			}

		}
		catch (IOException e)
		{
			System.out.println("Failed to write file");
			noFailures = false;
			e.printStackTrace();
		}

	}

	/**
	 * Each line gets a leading newline, so source line endings become "\n" and nothing trailing is
	 * added.
	 */
	private void append(BufferedReader reader, BufferedWriter writer)
	{
		String line = null;
		do
		{
			try
			{
				line = reader.readLine();
				if (line != null)
					writer.write("\n" + line);
			}
			catch (IOException e)
			{
				System.out.println("Failed to append file");
				noFailures = false;
			}
		}
		while (line != null);
	}

}
