/*
 * Publishes integer settings for the zenvitec bindings as static fields of one interface, each
 * filled by calling a matching static getter on zenvitecJNI. The getters run once, top to bottom,
 * the first time any field here is read, and the results then stay fixed for as long as the
 * interface stays loaded. Callers refer to the fields through the interface name or implement the
 * interface to use them unqualified.
 */
package zenvitec;

/**
 * Every field here is read from the native library through zenvitecJNI when this interface is
 * first initialized, not fixed in Java. Because the initializers are method calls, none of these
 * fields is a compile-time constant. They cannot be used as switch case labels, and the JVM reads
 * them at run time instead of copying them into the classes that use them.
 */
public interface zenvitecConstants {
  /**
   * Each getter call here and below is made exactly once; if any call throws, the interface fails
   * to initialize with ExceptionInInitializerError, and every later read of any field in it throws
   * NoClassDefFoundError instead.
   */
  public final static int SIZEOF_BITMAPHANDLE = zenvitecJNI.SIZEOF_BITMAPHANDLE_get();
  public final static int SIZEOF_DOCWRTRASTERPAGE = zenvitecJNI.SIZEOF_DOCWRTRASTERPAGE_get();
  public final static int SIZEOF_DOCWRTEMPTYPAGE = zenvitecJNI.SIZEOF_DOCWRTEMPTYPAGE_get();
  /**
   * This field and SIZEOF_DOCWRTEMFPAGE on the next line come from two separate getters, and
   * nothing in Java ties their values together, so code needing one must read that exact field.
   */
  public final static int SIZEOF_DOCWRT_DOCWRTEMFPAGE = zenvitecJNI.SIZEOF_DOCWRT_DOCWRTEMFPAGE_get();
  public final static int SIZEOF_DOCWRTEMFPAGE = zenvitecJNI.SIZEOF_DOCWRTEMFPAGE_get();
  public final static int SIZEOF_DOCWRTSVGPAGE = zenvitecJNI.SIZEOF_DOCWRTSVGPAGE_get();
  public final static int SIZEOF_DOCWRTALTOXMLOPTIONS = zenvitecJNI.SIZEOF_DOCWRTALTOXMLOPTIONS_get();
  public final static int SIZEOF_DOCWRTDOCOPTIONS = zenvitecJNI.SIZEOF_DOCWRTDOCOPTIONS_get();
  public final static int SIZEOF_DOCWRTDOCXOPTIONS = zenvitecJNI.SIZEOF_DOCWRTDOCXOPTIONS_get();
  public final static int SIZEOF_DOCWRTEMFOPTIONS = zenvitecJNI.SIZEOF_DOCWRTEMFOPTIONS_get();
  public final static int SIZEOF_DOCWRTHTMOPTIONS = zenvitecJNI.SIZEOF_DOCWRTHTMOPTIONS_get();
  public final static int SIZEOF_DOCWRTLTDOPTIONS = zenvitecJNI.SIZEOF_DOCWRTLTDOPTIONS_get();
  public final static int SIZEOF_DOCWRTMOBIOPTIONS = zenvitecJNI.SIZEOF_DOCWRTMOBIOPTIONS_get();
  public final static int SIZEOF_DOCWRTEPUBOPTIONS = zenvitecJNI.SIZEOF_DOCWRTEPUBOPTIONS_get();
  public final static int SIZEOF_DOCWRTSVGOPTIONS = zenvitecJNI.SIZEOF_DOCWRTSVGOPTIONS_get();
  public final static int SIZEOF_DOCWRTXLSOPTIONS = zenvitecJNI.SIZEOF_DOCWRTXLSOPTIONS_get();
  public final static int SIZEOF_DOCWRTXPSOPTIONS = zenvitecJNI.SIZEOF_DOCWRTXPSOPTIONS_get();
  public final static int SIZEOF_DOCWRTPDFOPTIONS = zenvitecJNI.SIZEOF_DOCWRTPDFOPTIONS_get();
  public final static int SIZEOF_DOCWRTTXTOPTIONS = zenvitecJNI.SIZEOF_DOCWRTTXTOPTIONS_get();
  public final static int SIZEOF_DOCWRTRTFOPTIONS = zenvitecJNI.SIZEOF_DOCWRTRTFOPTIONS_get();
  /**
   * Java applies no range check to any field, so each one holds exactly what its getter returns,
   * including zero or a negative number.
   */
  public final static int DOCWRT_FORCE_OPTIMIZEDFONTS = zenvitecJNI.DOCWRT_FORCE_OPTIMIZEDFONTS_get();
  public final static int DOCWRT_TXTOPT_UNFORMATTED = zenvitecJNI.DOCWRT_TXTOPT_UNFORMATTED_get();
  public final static int DOCWRT_MODE_LEADOCR = zenvitecJNI.DOCWRT_MODE_LEADOCR_get();
  /**
   * Code choosing among values like these must compare against the fields with ==, never against
   * literal numbers, since only the fields are sure to match what the getters return.
   */
  public final static int ALTERNATE = zenvitecJNI.ALTERNATE_get();
  public final static int WINDING = zenvitecJNI.WINDING_get();
  public final static int ANNOT_WRITER_PDF_MODE = zenvitecJNI.ANNOT_WRITER_PDF_MODE_get();
  public final static int TA_TOP = zenvitecJNI.TA_TOP_get();
  public final static int FF_DONTCARE = zenvitecJNI.FF_DONTCARE_get();
  public final static int DEFAULT_CHARSET = zenvitecJNI.DEFAULT_CHARSET_get();
  public final static int DEFAULT_QUALITY = zenvitecJNI.DEFAULT_QUALITY_get();
  public final static int CLIP_DEFAULT_PRECIS = zenvitecJNI.CLIP_DEFAULT_PRECIS_get();
  public final static int DEFAULT_PITCH = zenvitecJNI.DEFAULT_PITCH_get();
  public final static int OUT_DEFAULT_PRECIS = zenvitecJNI.OUT_DEFAULT_PRECIS_get();
  /**
   * Nothing here checks that the PS_ values differ from one another; if two getters returned the
   * same number, == tests could not tell those two fields apart.
   */
  public final static int BS_NULL = zenvitecJNI.BS_NULL_get();
  public final static int PS_NULL = zenvitecJNI.PS_NULL_get();
  public final static int PS_SOLID = zenvitecJNI.PS_SOLID_get();
  public final static int PS_DOT = zenvitecJNI.PS_DOT_get();
  public final static int PS_DASH = zenvitecJNI.PS_DASH_get();
  public final static int PS_DASHDOTDOT = zenvitecJNI.PS_DASHDOTDOT_get();
  /**
   * The order of the FW_ fields sets only the order of their getter calls, not any ordering of
   * their values.
   */
  public final static int FW_BLACK = zenvitecJNI.FW_BLACK_get();
  public final static int FW_DONTCARE = zenvitecJNI.FW_DONTCARE_get();
  public final static int FW_THIN = zenvitecJNI.FW_THIN_get();
  public final static int FW_EXTRALIGHT = zenvitecJNI.FW_EXTRALIGHT_get();
  public final static int FW_LIGHT = zenvitecJNI.FW_LIGHT_get();
  public final static int FW_NORMAL = zenvitecJNI.FW_NORMAL_get();
  public final static int FW_MEDIUM = zenvitecJNI.FW_MEDIUM_get();
  public final static int FW_SEMIBOLD = zenvitecJNI.FW_SEMIBOLD_get();
  public final static int FW_BOLD = zenvitecJNI.FW_BOLD_get();
  public final static int FW_EXTRABOLD = zenvitecJNI.FW_EXTRABOLD_get();
  public final static int FW_HEAVY = zenvitecJNI.FW_HEAVY_get();
  /**
   * Whether these font flag values can be combined depends on the numbers the getters return, not
   * on anything declared in this interface.
   */
  public final static int DOCWRT_FONT_FLAGS_DEFAULT = zenvitecJNI.DOCWRT_FONT_FLAGS_DEFAULT_get();
  public final static int DOCWRT_FONT_FLAGS_WOFF1 = zenvitecJNI.DOCWRT_FONT_FLAGS_WOFF1_get();
  public final static int DOCWRT_FONT_FLAGS_EOT = zenvitecJNI.DOCWRT_FONT_FLAGS_EOT_get();
  public final static int DOCWRT_FONT_FLAGS_TTF = zenvitecJNI.DOCWRT_FONT_FLAGS_TTF_get();
  public final static int DOCWRT_FONT_FLAGS_WOFF2 = zenvitecJNI.DOCWRT_FONT_FLAGS_WOFF2_get();
  public final static int DOCWRT_IMAGEOVERTEXT_SIZE_NONE = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_SIZE_NONE_get();
  public final static int DOCWRT_IMAGEOVERTEXT_SIZE_HALF = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_SIZE_HALF_get();
  public final static int DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER_get();
  /**
   * Each NONE field in the SIZE_ and MODE_ groups has its own getter, so the two are separate
   * fields and need not hold equal values.
   */
  public final static int DOCWRT_IMAGEOVERTEXT_MODE_NONE = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_MODE_NONE_get();
  public final static int DOCWRT_IMAGEOVERTEXT_MODE_STRICT = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_MODE_STRICT_get();
  public final static int DOCWRT_IMAGEOVERTEXT_MODE_RELAXED = zenvitecJNI.DOCWRT_IMAGEOVERTEXT_MODE_RELAXED_get();
  /**
   * Like every field here these are plain int rather than an enum, so the compiler cannot stop a
   * value from one group being passed where another group's value is expected.
   */
  public final static int DOCWRTDROPOBJECTSMODE_NONE = zenvitecJNI.DOCWRTDROPOBJECTSMODE_NONE_get();
  public final static int DOCWRTDROPOBJECTSMODE_DROPTEXT = zenvitecJNI.DOCWRTDROPOBJECTSMODE_DROPTEXT_get();
  public final static int DOCWRTDROPOBJECTSMODE_DROPIMAGES = zenvitecJNI.DOCWRTDROPOBJECTSMODE_DROPIMAGES_get();
  public final static int DOCWRTDROPOBJECTSMODE_DROPSHAPES = zenvitecJNI.DOCWRTDROPOBJECTSMODE_DROPSHAPES_get();
  public final static int DOCWRT_ALTOXML_Sort = zenvitecJNI.DOCWRT_ALTOXML_Sort_get();
  public final static int DOCWRT_ALTOXML_PlainText = zenvitecJNI.DOCWRT_ALTOXML_PlainText_get();
  public final static int DOCWRT_ALTOXML_ShowGlyphInfo = zenvitecJNI.DOCWRT_ALTOXML_ShowGlyphInfo_get();
  public final static int DOCWRT_ALTOXML_ShowGlyphVariants = zenvitecJNI.DOCWRT_ALTOXML_ShowGlyphVariants_get();
  public final static int PS_ENDCAP_ROUND = zenvitecJNI.PS_ENDCAP_ROUND_get();
  public final static int PS_ENDCAP_SQUARE = zenvitecJNI.PS_ENDCAP_SQUARE_get();
  public final static int PS_ENDCAP_FLAT = zenvitecJNI.PS_ENDCAP_FLAT_get();
  /**
   * PS_ENDCAP_MASK is not derived in Java from the three end-cap fields before it; it holds
   * whatever its own getter returns.
   */
  public final static int PS_ENDCAP_MASK = zenvitecJNI.PS_ENDCAP_MASK_get();
  /**
   * FF_DONTCARE was read near the top with the other font fields; these five FF_ fields are read
   * separately, after all the pen and weight values.
   */
  public final static int FF_ROMAN = zenvitecJNI.FF_ROMAN_get();
  public final static int FF_SWISS = zenvitecJNI.FF_SWISS_get();
  public final static int FF_MODERN = zenvitecJNI.FF_MODERN_get();
  public final static int FF_SCRIPT = zenvitecJNI.FF_SCRIPT_get();
  public final static int FF_DECORATIVE = zenvitecJNI.FF_DECORATIVE_get();
  /**
   * The PS_JOIN_ fields are initialized last, yet reading any of them still runs every getter
   * above first, because the interface is initialized as a whole.
   */
  public final static int PS_JOIN_ROUND = zenvitecJNI.PS_JOIN_ROUND_get();
  public final static int PS_JOIN_BEVEL = zenvitecJNI.PS_JOIN_BEVEL_get();
  public final static int PS_JOIN_MITER = zenvitecJNI.PS_JOIN_MITER_get();
  public final static int PS_JOIN_MASK = zenvitecJNI.PS_JOIN_MASK_get();
}
