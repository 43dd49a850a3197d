package app.camera;

/**
 * Order matters: values() is indexed by CameraInfo.facing, so BACK must keep ordinal 0 and FRONT
 * ordinal 1.
 */
public enum CameraFacing
{
  /**
   * Requested camera faces away from user, toward outdoors.
   */
  BACK,

  /**
   * Requested camera faces toward user.
   */
  FRONT
}
