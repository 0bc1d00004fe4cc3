/*
 * Remote queries for one module's standard error, standard output and status text.
 */
package nl.ralnotia.vle.rt;

public interface ModuleClientI extends RemoteServiceI {
	
	public String getStdErr() throws java.rmi.RemoteException;

	public String getStdOut() throws java.rmi.RemoteException;
	
	public String getStatus() throws java.rmi.RemoteException;
}
