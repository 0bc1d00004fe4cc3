/*
 * Static point from which callers obtain a RepositoryClient.
 */
package nl.ralnotia.vle.gui.fe;

public class RepositoryClientFactory {

	public static RepositoryClient getClient(){
		return null;
	}
}
