/*
 * Receives upload results: subclasses must implement onSuccess, while onFailure ignores errors
 * unless overridden.
 */
package upload;

public abstract class UploadCallback
{

    private String tag = UploadCallback.class.getSimpleName();

    public void onFailure(int stateCode, String errorMessage) {}

    public abstract void onSuccess(String response);

}
