package ui.tooltip.res;

/**
 * Color resource IDs for the tooltip. Each decimal value equals the hex in its comment, so change
 * both together.
 */
public final class ColorRes2 {
  // aapt resource value: 0x7f0600ed
  public static final int colorAccent = 2131099885;

  // aapt resource value: 0x7f0603e5
  public static final int simpletooltip_arrow = 2131100645;

  // aapt resource value: 0x7f0603e6
  public static final int simpletooltip_background = 2131100646;

  // aapt resource value: 0x7f0603e7
  public static final int simpletooltip_text = 2131100647;
}
