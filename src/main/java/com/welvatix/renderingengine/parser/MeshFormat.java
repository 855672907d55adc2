/*
 * Enum-like set of mesh file formats whose integer values are shared with native code.
 * FORMAT_INVALID takes its value from native code, each later constant takes the next integer, and
 * swigToEnum maps an integer back to its constant.
 */
package com.welvatix.renderingengine.parser;

/**
 * \brief  mesh 파일 형식을 나타낸다. mesh파일의 정상적으로 파싱하기 위해 파서와 함께 사용한다.
 */
public final class MeshFormat {
  public final static MeshFormat FORMAT_INVALID = new MeshFormat("FORMAT_INVALID", ParserFactory_ParserJNI.FORMAT_INVALID_get());
  public final static MeshFormat FORMAT_MD5 = new MeshFormat("FORMAT_MD5");
  public final static MeshFormat FORMAT_MOBI_BINARY = new MeshFormat("FORMAT_MOBI_BINARY");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static MeshFormat swigToEnum(int swigValue) {
    // Fast path: the value is its own index when the constants are numbered 0, 1, 2; otherwise the
    // linear scan below finds it.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + MeshFormat.class + " with value " + swigValue);
  }

  private MeshFormat(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private MeshFormat(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Moves the counter so the following no-argument constants continue from here: if the native
    // invalid value were 5, FORMAT_MD5 gets 6 and FORMAT_MOBI_BINARY gets 7.
    swigNext = swigValue+1;
  }

  private MeshFormat(String swigName, MeshFormat swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static MeshFormat[] swigValues = { FORMAT_INVALID, FORMAT_MD5, FORMAT_MOBI_BINARY };
  /**
   * This initializer runs after the three constants are built, so the field reads 0 afterwards and
   * only steers their numbering.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
