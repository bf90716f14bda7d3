package ui.tooltip.res;

/**
 * Dimension resource IDs for tooltip sizes and spacing. Each decimal constant equals the hex noted
 * above it, so edit both together.
 */
public final class DimenRes {
  // aapt resource value: 0x7f0704c7
  public static final int simpletooltip_animation_padding = 2131166407;

  // aapt resource value: 0x7f0704c8
  public static final int simpletooltip_arrow_height = 2131166408;

  // aapt resource value: 0x7f0704c9
  public static final int simpletooltip_arrow_width = 2131166409;

  // aapt resource value: 0x7f0704ca
  public static final int simpletooltip_margin = 2131166410;

  // aapt resource value: 0x7f0704cb
  public static final int simpletooltip_overlay_offset = 2131166411;

  // aapt resource value: 0x7f0704cc
  public static final int simpletooltip_padding = 2131166412;
}
