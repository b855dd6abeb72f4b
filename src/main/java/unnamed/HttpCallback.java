/*
 * Response handler for HttpHelper: onResult is required and onFinish does nothing by default.
 */
package unnamed;

public abstract class HttpCallback {
	public abstract void onResult(String result); 
	public void onFinish(){
		
	}
}
