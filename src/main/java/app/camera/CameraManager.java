/*
 * Opens a hardware camera through the android.hardware.Camera API and wraps it, with its facing
 * and orientation, in an OpenCamera. A negative id asks for the first back-facing camera and falls
 * back to camera 0 when none faces back. A non-negative id is used as given, and the method
 * returns null when no camera has that id.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraManager
{
  private static final String LOG_TAG = "gd.c";

  public static OpenCamera open(int cameraId)
  {

    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0)
    {
      Log.w(LOG_TAG, "No cameras!");
      return null;
    }

    // Any negative id, such as -1, counts as no explicit request.
    boolean explicitRequest = cameraId >= 0;

    Camera.CameraInfo cameraInfo = null;
    int index = 0;
    if (!explicitRequest)
    {
      // Select a camera if no explicit camera requested
      while (index < numCameras)
      {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(index, cameraInfo);
        // The CameraInfo facing constant is used as an index into the enum, so the enum order
        // BACK, FRONT must match the constants 0 and 1.
        if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK)
        {
          break;
        }
        // If no camera faces back, the loop ends with index equal to numCameras, which sends
        // control to the camera 0 fallback below.
        index++;
      }

    }
    else
    {
      if (cameraId < numCameras)
      {
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
      }
      // With 2 cameras and cameraId 3, cameraInfo stays null and index is 3, so the explicit
      // branch below returns null before cameraInfo is read.
      index = cameraId;
    }


    Camera camera;
    if (index < numCameras)
    {
      Log.i(LOG_TAG, "Opening camera #" + index);
      camera = Camera.open(index);
    }
    else
    {
      if (explicitRequest)
      {
        Log.w(LOG_TAG, "Requested camera does not exist: " + cameraId);
        camera = null;
      }
      else
      {
        Log.i(LOG_TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
        camera = Camera.open(0);
        index = 0;
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
      }
    }

    if (camera == null)
    {
      return null;
    }

    return new OpenCamera(index, camera, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation);
  }




}
