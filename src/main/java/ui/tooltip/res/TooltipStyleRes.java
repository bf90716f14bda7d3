package ui.tooltip.res;

/**
 * Style resource ID for the default tooltip. The decimal equals the noted hex.
 */
public final class TooltipStyleRes {
  // aapt resource value: 0x7f12045e
  public static final int simpletooltip_default = 2131887198;
}
