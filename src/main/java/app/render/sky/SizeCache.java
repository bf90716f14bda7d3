/*
 * Holds a size and a scaled size, storing copies of what is set and falling back to defaults when
 * unset.
 */
package app.render.sky;

public class SizeCache {
	private Size2 size;
	private Size2 scaledSize;

	public Size2 getSize() {
		return size == null ? new Size2() : size;
	}

	public Size2 getScaledSize() {
		// With no scaled size set, the plain size is returned, which is itself a fresh -1 by -1
		// Size2 when unset.
		return scaledSize == null ? getSize() : scaledSize;
	}

	public void setSize(Size2 size) {
		this.size = new Size2(size);
	}

	public void setScaledSize(Size2 scaledSize) {
		this.scaledSize = new Size2(scaledSize);
	}

	public static class Size2 {
		private int width;
		private int height;

		public Size2() {
			this(-1, -1);
		}

		public Size2(Size2 copy) {
			this(copy.getWidth(), copy.getHeight());
		}

		public Size2(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}
	}
}
