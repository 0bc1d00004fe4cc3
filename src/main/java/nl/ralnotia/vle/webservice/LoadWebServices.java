/*
 * Builds modules in bulk from a text file that describes a directory tree of web services. Lines
 * starting with "/" open a subdirectory, lines starting with "\" step back to the parent, and
 * blank lines are skipped. Any other line, in the form "name => address", gets its own directory.
 * Every operation of that service's WSDL is written there as a module through
 * ConfigurationBuilder.
 */
package nl.ralnotia.vle.webservice;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javax.wsdl.Operation;

public class LoadWebServices
{
	Scanner scanner = null;

	File currentDir = null;

	WSDLParser wsdlParser = null;

	public LoadWebServices(String file, String rootModuleDir)
	{
		try
		{
			scanner = new Scanner(new File(file));
			currentDir = new File(rootModuleDir);
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			return;
		}

		generate();
		scanner.close();
		System.out.println("Create " + count + " modules");
	}

	void generate()
	{

		// currentDir is the cursor into the directory tree; each line moves it down, moves it up,
		// or uses it for one service entry.
		while (scanner.hasNext())
		{
			String ss = scanner.nextLine().trim();
			if (ss.startsWith("/"))
			{
				currentDir = new File(currentDir.getAbsolutePath() + "/" + ss);
				currentDir.mkdir();
				System.out.println(currentDir.getAbsolutePath());
			}
			else if (ss.startsWith("\\"))
			{
				// Steps back one level, undoing an earlier "/" line.
				currentDir = new File(currentDir.getParent());
			}
			else if (ss.equals(""))
			{
				continue;
			}
			else
			{
				// line format: directoryName => service address
				String[] ws = ss.split("=>");
				currentDir = new File(currentDir.getAbsolutePath() + "/"
						+ ws[0].trim());
				currentDir.mkdir();
				System.out.println(currentDir.getName());
				generateModule(ws[1].trim());
				// Returning to the parent keeps the next entry a sibling of this service instead
				// of nesting inside it.
				currentDir = new File(currentDir.getParent());
			}

		}
	}

	/**
	 * Incremented once per operation written and reported when the constructor finishes.
	 */
	int count = 0;

	private void generateModule(String wsdl)
	{
		// The address in the file is the bare service endpoint, so "?wsdl" is appended to fetch
		// its description.
		wsdl = wsdl + "?wsdl";
		wsdlParser = new WSDLParser(wsdl);
		if (!wsdlParser.canBeParsed())
			return;
		List opList = wsdlParser.getOperationList();
		Iterator it = opList.iterator();
		while (it.hasNext())
		{
			Operation op = (Operation) it.next();
			ConfigurationBuilder configXML = new ConfigurationBuilder(
					wsdlParser, op.getName());
			configXML.writeConfigInDirectory(currentDir.getAbsolutePath());
			count++;
		}

	}

	public static void main(String[] args)
	{
		new LoadWebServices("Addresses",
				"/home/vleuser/modules/WebService/SoapLab");
	}
}
