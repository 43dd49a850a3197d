/*
 * Holds an opened camera with its id, facing and orientation, all fixed at construction. The id is
 * read only by toString, which renders, for example, Camera #1 : BACK,90.
 */
package app.camera;

import android.hardware.Camera;

public final class OpenCamera
{
  private final int id;
  private final Camera camera;
  private final CameraFacing facing;
  private final int orientation;

  public OpenCamera(int id, Camera camera, CameraFacing facing, int orientation)
  {
    this.id = id;
    this.camera = camera;
    this.facing = facing;
    this.orientation = orientation;
  }

  public Camera getCamera()
  {
    return camera;
  }

  public CameraFacing getFacing()
  {
    return facing;
  }

  public int getOrientation()
  {
    return orientation;
  }

  @Override
  public String toString()
  {
    return "Camera #" + id + " : " + facing + ',' + orientation;
  }
}
