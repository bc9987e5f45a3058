/*
 * Callbacks for an update check's outcome: up to date, update shown or hidden, several APKs,
 * unpublished, store or network error.
 */
package in.ixvorio.schoolapp;

public interface UpdateCheckerResult {
	
	public void returnUpToDate(String webVersion);
	
	public void foundUpdateAndShowIt(String webVersion);
	
	public void foundUpdateAndDontShowIt(String webVersion);
	
	public void returnMultipleApksPublished();
	
	public void returnAppUnpublished();
	
	public void returnStoreError();
	
	public void returnNetworkError();
	
}
