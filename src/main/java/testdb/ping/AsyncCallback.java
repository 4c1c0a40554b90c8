/*
 * Callback that receives either a result of type T or the failure that prevented one.
 */
package testdb.ping;

public interface AsyncCallback<T> {

    public void onSuccess(T result);

    public void onFailure(Throwable caught);

}
