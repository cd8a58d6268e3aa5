/*
 * Holds fixed int arrays of attribute ids as public static constants; the class declares no
 * methods, so code reads the arrays directly. Each array lists its ids in ascending numeric order.
 * Several overlap: attrsGroupC is the last entry of attrsGroupD, attrsGroupE is attrsGroupD
 * without that entry, and attrsGroupA is a subset of attrsGroupJ.
 */
package app.preference;

/** Styleable attribute id arrays. */
public abstract class StyleableAttrs {
  public static final int[] attrsGroupA = {
    16843247, 16843248, 16843249, 2130969156, 2130970228, 2130970229
  };
  public static final int[] attrsGroupB = {
    16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969149, 2130969150,
    2130969151, 2130969155, 2130969940, 2130970021
  };
  public static final int[] attrsGroupC = {2130970575};
  public static final int[] attrsGroupD = {
    16842930, 16843256, 2130969320, 2130969321, 2130970575
  };
  public static final int[] attrsGroupE = {
    16842930, 16843256, 2130969320, 2130969321
  };
  public static final int[] attrsGroupF = {
    16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
    16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968666, 2130968668,
    2130969124, 2130969129, 2130969305, 2130969307, 2130969432, 2130969491, 2130969497, 2130969582, 2130969617,
    2130969630, 2130969962, 2130969992, 2130970099, 2130970119, 2130970151, 2130970227, 2130970441, 2130970639
  };
  public static final int[] attrsGroupG = {
    16843239, 2130969563, 2130969963
  };
  public static final int[] attrsGroupH = {
    16843039, 16843040, 2130969807, 2130969812
  };
  public static final int[] attrsGroupI = {
    16842994, 16843062, 2130968635, 2130969818, 2130970096, 2130970128, 2130970571
  };
  /**
   * attrsGroupJ adds four ids to attrsGroupA while keeping ascending order, so an id's index
   * differs between the two arrays.
   */
  public static final int[] attrsGroupJ = {
    16843247, 16843248, 16843249, 16843627, 16843628, 2130969156, 2130970228, 2130970229,
    2130970238, 2130970239
  };
  /**
   * Holds exactly the same ids in the same order as attrsGroupJ.
   */
  public static final int[] attrsGroupK = {
    16843247, 16843248, 16843249, 16843627, 16843628, 2130969156, 2130970228, 2130970229,
    2130970238, 2130970239
  };
}
