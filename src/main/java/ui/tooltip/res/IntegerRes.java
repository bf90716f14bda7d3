package ui.tooltip.res;

/**
 * Integer resource IDs for the tooltip animation duration and overlay alpha.
 */
public final class IntegerRes {
  // aapt resource value: 0x7f0a0051
  public static final int simpletooltip_animation_duration = 2131361873;

  // aapt resource value: 0x7f0a0052
  public static final int simpletooltip_overlay_alpha = 2131361874;
}
