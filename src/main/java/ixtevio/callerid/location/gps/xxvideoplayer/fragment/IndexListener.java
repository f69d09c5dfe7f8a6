/*
 * Callback interface with one method that receives an int index.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

public interface IndexListener {
	public void onIndexChanged(int index);
}
