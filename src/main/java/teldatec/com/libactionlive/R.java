package teldatec.com.libactionlive;

public final class R {
  public static final class attr {
    public static final int camera_id = 0x7f04005f;
    public static final int show_fps = 0x7f0401e4;
  }
  public static final class id {
    public static final int any = 0x7f090034;
    public static final int back = 0x7f090039;
    public static final int front = 0x7f0900fb;
  }
  public static final class raw {
    public static final int seeta_fd_frontal = 0x7f100017;
  }
  public static final class string {
    public static final int app_name = 0x7f11004d;
  }
  public static final class styleable {
    public static final int[] CameraBridgeViewBase = { 0x7f04005f, 0x7f0401e4 };
    public static final int CameraBridgeViewBase_camera_id = 0;
    public static final int CameraBridgeViewBase_show_fps = 1;
  }
}
